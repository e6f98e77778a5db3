/*
 * Adapts a TCP server connection to the terminal I/O contract. Lifecycle and send calls go to the
 * wrapped TcpServerWrapper, and that wrapper calls back through the listener methods below. The
 * callbacks turn errors, received bytes and client connect or disconnect events into messages on
 * the low-level or controller queue of the shared queue map, and they log error text. A connection
 * flag makes connect and disconnect notifications reach the controller strictly alternating,
 * starting with a connect.
 */
package eu.quamera.baxi.io;

import eu.quamera.baxi.log.BaxiDebug;
import eu.quamera.baxi.log.FileAccess;
import eu.quamera.baxi.log.NetsError;
import eu.quamera.baxi.log.enTraceLevel;
import eu.quamera.baxi.protocols.dfs13.ControlCommand;
import eu.quamera.baxi.protocols.dfs13.DFS13LinkLayerErrorMessage;
import eu.quamera.baxi.threadIO.DataReceived;
import eu.quamera.baxi.threadIO.message.Message;
import eu.quamera.baxi.threadIO.message.NetsMessageQueueMap;
import eu.quamera.baxi.threadIO.message.QueueType;

public class TcpServerWrapperIO extends TerminalIO implements TcpServerIOListener{
    
    /**
     * Queue map shared with the link layer: data and error messages go to the low-level queue, and
     * connection commands go to the controller queue.
     */
    private NetsMessageQueueMap msgQMap;
    private TcpServerWrapper tcpWrapper;
    private FileAccess fileAccess;
    /**
     * True from a forwarded client-connected command until the next forwarded disconnect. It
     * starts false, so a disconnect that arrives before any connect is dropped.
     */
    private boolean connectionStatus = false;
   
    /**
     * Creates the TCP server wrapper for the given listener port.
     * @param msgQMap
     * @param socketListenerPort 
     * @param fileAccess
    */
    public TcpServerWrapperIO(NetsMessageQueueMap msgQMap, int socketListenerPort, FileAccess fileAccess) {
        this.msgQMap = msgQMap;
        this.fileAccess = fileAccess;
        // The wrapper gets this object as its listener, so its socket events arrive in the
        // callback methods of this class.
        tcpWrapper = new TcpServerWrapper(socketListenerPort, this);
    }

    @Override
    public void dispose() {
        if(tcpWrapper != null)
            tcpWrapper.dispose();
    }

    @Override
    public boolean connect() {        
        // The forwarding methods return false when no wrapper exists, rather than throwing.
        return tcpWrapper != null ? tcpWrapper.connect() : false; 
    }

    @Override
    public boolean disconnect() {       
        return tcpWrapper != null ? tcpWrapper.disconnect() : false;
    }

    @Override
    public boolean open(int port, int baud, String deviceString) {       
        return tcpWrapper != null ? tcpWrapper.open(port, baud, deviceString) : false;
    }

    @Override
    public boolean close(boolean bUserClose) {
        return tcpWrapper != null ? tcpWrapper.close(bUserClose) : false;
    }

    @Override
    public boolean isOpen() {
        return tcpWrapper.isOpen();
    }

    @Override
    public boolean sendMessage(byte[] buf, int length) {       
        return tcpWrapper != null ? tcpWrapper.sendMessage(buf, length) : false;
    }
    
    @Override
    public void sendErrorToLinkLayer(TcpErrorReason reason, String message){                  
        // Only Init and MessageLength build a link-layer message. The other known reasons are only
        // logged, and Close is also printed to debug output.
        DFS13LinkLayerErrorMessage msg = null;        
        switch(reason) {               
            case Init:
                msg = new DFS13LinkLayerErrorMessage(DFS13LinkLayerErrorMessage.ErrorReason.INIT);
                break;
            case Receive:
                break;
            case Send:
                break;
            case Close:
                BaxiDebug.Print(message);
                break;                   
            case Timeout:                               
                break;        
            case MessageLength:
                msg = new DFS13LinkLayerErrorMessage(DFS13LinkLayerErrorMessage.ErrorReason.MESSAGE_LENGTH);
                break;
            case SocketListenError:
                break;                                 
            default:
                // An unrecognised reason goes to the fatal-error handler instead of producing a
                // link-layer message.
                NetsError.getInstance().fatal("TcpServerIO: Could not send error to link layer. Error unknown.");
        }          
        // The text is logged at error level for every handled reason, including the ones that send
        // nothing to the queue.
        fileAccess.writeToLog(enTraceLevel.LOG_ERR, message);

        if(msg != null)
            msgQMap.getMessageQueueHandler(QueueType.DFS_13_LOW_LEVEL).send("TerminalIO (TcpServerIO).sendErrorToLinkLayer", msg);
    }   
         
    @Override
    public void sendNotificationToLinkLayer(TcpNotificationType type) {       
        
        ControlCommand cmd;            
        switch(type) {              
            case SOCKET_CLIENT_CONNECTED:                
                // Only the first connect after construction or after a disconnect is forwarded.
                // Example: the events connect, connect, disconnect send one connected command and
                // one disconnected command.
                if(!connectionStatus){
                    cmd = new ControlCommand(ControlCommand.EnCommand.SOCKET_CLIENT_CONNECTED, Message.UsrMsgType.SOCKET_CLIENT_CONNECTED);                   
                    msgQMap.getMessageQueueHandler(QueueType.DFS_13_CONTROLLER).send("TerminalIO(TcpServerIO).ListenForClients", cmd);
                    connectionStatus = true;
                }    
            break;           
            case SOCKET_CLIENT_DISCONNECTED:   
                // A disconnect is forwarded only if a connect was, so the controller never gets a
                // disconnect for a client it was not told about.
                if(connectionStatus){
                    cmd = new ControlCommand(ControlCommand.EnCommand.SOCKET_CLIENT_DISCONNECTED, Message.UsrMsgType.SOCKET_CLIENT_DISCONNECTED);                   
                    msgQMap.getMessageQueueHandler(QueueType.DFS_13_CONTROLLER).send("TerminalIO(TcpServerIO).ListenForClients", cmd); 
                    connectionStatus = false;
                }                              
            break;  
            default:
                NetsError.getInstance().fatal("TcpServerIO: Could not send Notification to link layer. Notification unknown.");            
        }              
    }
     
    /**
     * Send received data to the dfs 13 low level msg queue.
     * @param buffer 
     */
    @Override
    public void sendToLinkLayer(byte[] buffer) {
        // Each received buffer goes to the low-level queue as one data message, with no framing or
        // splitting done here.
        DataReceived msg = new DataReceived(Message.Type.DATA);
        msg.setdata(buffer);
        msgQMap.getMessageQueueHandler(QueueType.DFS_13_LOW_LEVEL).send("TerminalIO (TcpServerIO).sendToLinkLayer", msg);
    } 
    
    @Override
    public void sendLog(String message){
        // Wrapper log text is written at the always trace level, not the error level used for
        // errors.
        fileAccess.writeToLog(enTraceLevel.LOG_ALWAYS, message);
    }        
}
