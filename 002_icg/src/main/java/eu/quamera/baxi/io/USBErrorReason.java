/*
 * Error categories that USB code passes to the listener's error callback.
 */
package eu.quamera.baxi.io;

public enum USBErrorReason{
        Init,
        Scan,
        Read,
        Write,        
        Close,
        Connect,        
        DeviceNotFound,
}
