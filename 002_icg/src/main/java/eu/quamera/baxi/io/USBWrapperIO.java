/*
 * Adapts a USB device wrapper to the terminal I/O contract. open, close, send and isOpen go to the
 * UsbWrapper built in the constructor, while connect, disconnect and dispose do nothing. As that
 * wrapper's listener, this class turns USB errors into link-layer USB error messages and data into
 * data messages on the low-level queue. It also turns connect and disconnect events into
 * controller commands. A connection flag makes those commands alternate, and a device-not-found
 * error also clears the flag.
 */
package eu.quamera.baxi.io;

import android.content.Context;

import eu.quamera.baxi.log.BaxiDebug;
import eu.quamera.baxi.log.FileAccess;
import eu.quamera.baxi.log.NetsError;
import eu.quamera.baxi.log.enTraceLevel;
import eu.quamera.baxi.protocols.dfs13.ControlCommand;
import eu.quamera.baxi.protocols.dfs13.DFS13LinkLayerUSBErrorMessage;
import eu.quamera.baxi.threadIO.DataReceived;
import eu.quamera.baxi.threadIO.message.Message;
import eu.quamera.baxi.threadIO.message.NetsMessageQueueMap;
import eu.quamera.baxi.threadIO.message.QueueType;

public class USBWrapperIO extends TerminalIO implements USBIOListener {                 
    private NetsMessageQueueMap msgQMap;
    private UsbWrapper usbWrapper;    
    private FileAccess fileAccess;
    /**
     * Set when a connected command is forwarded. Cleared by a forwarded disconnect or by a
     * DeviceNotFound error.
     */
    private boolean connectionStatus = false;
    
    /**
     * Constructor
     * @param msgQMap
     * @param deviceName
     * @param terminalVendor
     * @param fileAccess
     * @param applicationContext
     */  
    public USBWrapperIO(NetsMessageQueueMap msgQMap, String deviceName, String terminalVendor, FileAccess fileAccess, Context applicationContext) {
        this.msgQMap = msgQMap;
        this.fileAccess = fileAccess;
        // The wrapper gets this object as its listener, so its USB events arrive in the callback
        // methods of this class.
        usbWrapper = new UsbWrapper(applicationContext, this, terminalVendor, deviceName);
    }
    
    @Override
    public void dispose() {
        
    }

    /**
     * connect and disconnect do no work and always return true, because the device link is handled
     * by open and close.
     */
    @Override
    public boolean connect() {
        return true;
    }

    @Override
    public boolean disconnect() {
        return true;
    }

    @Override
    public boolean open(int port, int baud, String deviceString) {        
        return usbWrapper != null ? usbWrapper.open(port, baud, deviceString) : false;
    }

    @Override
    public boolean isOpen() {
        return usbWrapper.isOpen();
    }

    @Override
    public boolean close(boolean bUserClose) {        
        return usbWrapper.close(bUserClose);        
    }

    @Override
    public boolean sendMessage(byte[] buf, int length) {
        // Returns true whenever a wrapper exists, whatever the wrapper's send reports.
        boolean result;

        if(usbWrapper != null) {
            usbWrapper.sendMessage(buf,length);
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public void sendErrorToLinkLayer(USBErrorReason reason, String message) {                  
        // Every reason except Close builds a USB error message, and an unrecognised reason becomes
        // a GENERAL error rather than a fatal report. Close is only printed and logged.
        DFS13LinkLayerUSBErrorMessage msg = null;

        switch(reason) {               
            case Init:
                msg = new DFS13LinkLayerUSBErrorMessage(DFS13LinkLayerUSBErrorMessage.ErrorReason.INIT);
                break;
            case Close:
                BaxiDebug.Print(message);
                break;                               
            case Connect:                        
                msg = new DFS13LinkLayerUSBErrorMessage(DFS13LinkLayerUSBErrorMessage.ErrorReason.CONNECTION);
                break;                    
            case Read:                
                msg = new DFS13LinkLayerUSBErrorMessage(DFS13LinkLayerUSBErrorMessage.ErrorReason.READ);
                break;
            case Scan:                
                msg = new DFS13LinkLayerUSBErrorMessage(DFS13LinkLayerUSBErrorMessage.ErrorReason.SCAN);
                break;                      
            case Write:                
                msg = new DFS13LinkLayerUSBErrorMessage(DFS13LinkLayerUSBErrorMessage.ErrorReason.WRITE);
                break;
            case DeviceNotFound:
                msg = new DFS13LinkLayerUSBErrorMessage(DFS13LinkLayerUSBErrorMessage.ErrorReason.DEVICE_NOT_FOUND);
                // Clearing the flag lets a later connect notification through, even though no
                // disconnect command was sent.
                connectionStatus = false;
                break;
            default:
                msg = new DFS13LinkLayerUSBErrorMessage(DFS13LinkLayerUSBErrorMessage.ErrorReason.GENERAL);
        }        

        // The text is logged at error level for every reason, before any queue send.
        fileAccess.writeToLog(enTraceLevel.LOG_ERR, message);

        if(msg != null)
            msgQMap.getMessageQueueHandler(QueueType.DFS_13_LOW_LEVEL).send("TerminalIO (USBWrapperIO).sendErrorToLinkLayer", msg);
    }

    /**
     * Send received data to the dfs 13 low level msg queue.
     * @param buffer
     */
    @Override
    public void sendToLinkLayer(byte[] buffer) {
        // Each received buffer goes to the low-level queue as one data message.
        DataReceived msg = new DataReceived(Message.Type.DATA);
        msg.setdata(buffer);
        msgQMap.getMessageQueueHandler(QueueType.DFS_13_LOW_LEVEL).send("TerminalIO (USBWrapperIO).sendToLinkLayer ", msg);
    }         

    @Override
    public void sendNotificationToLinkLayer(USBNotificationType type) {

        ControlCommand cmd;
        switch(type) {
            case CLIENT_CONNECTED:
                // A repeated connect is dropped while the flag is true. The commands reuse the
                // socket-client command and message types.
                if(!connectionStatus) {
                    cmd = new ControlCommand(ControlCommand.EnCommand.SOCKET_CLIENT_CONNECTED, Message.UsrMsgType.SOCKET_CLIENT_CONNECTED);
                    msgQMap.getMessageQueueHandler(QueueType.DFS_13_CONTROLLER).send("TerminalIO(UsbWrapperIO).ListenForClients", cmd);
                    connectionStatus = true;
                }
                break;
            case CLIENT_DISCONNECTED:
                // A disconnect is forwarded only after a forwarded connect.
                if(connectionStatus) {
                    cmd = new ControlCommand(ControlCommand.EnCommand.SOCKET_CLIENT_DISCONNECTED, Message.UsrMsgType.SOCKET_CLIENT_DISCONNECTED);
                    msgQMap.getMessageQueueHandler(QueueType.DFS_13_CONTROLLER).send("TerminalIO(UsbWrapperIO).ListenForClients", cmd);
                    connectionStatus = false;
                }
                break;
            default:
                // Unknown notification types go to the fatal-error handler.
                NetsError.getInstance().fatal("UsbWrapperIO: Could not send Notification to link layer. Notification unknown.");
        }
    }

    @Override
    public void sendLog(String message) {
        // Wrapper log text is written at the always trace level, not the error level used for
        // errors.
        fileAccess.writeToLog(enTraceLevel.LOG_ALWAYS, message);
    }
}
