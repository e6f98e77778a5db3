/*
 * Client connect and disconnect events sent through the USB listener's notification callback.
 */
package eu.quamera.baxi.io;

public enum USBNotificationType{
        CLIENT_CONNECTED,
        CLIENT_DISCONNECTED
}
