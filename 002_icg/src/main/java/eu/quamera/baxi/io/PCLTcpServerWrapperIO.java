/*
 * Adapts a PCLTcpServerWrapper to the TerminalIO interface and also serves as that wrapper's
 * listener. Terminal-side calls such as open, connect, send and close are forwarded to the
 * wrapper, and they answer false when the wrapper is null. In the other direction, received bytes,
 * errors and connect or disconnect notices come back through the listener methods. Those methods
 * turn them into messages on the DFS13 low-level or controller queues of the shared
 * NetsMessageQueueMap, and write errors and log text through FileAccess.
 */
package eu.quamera.baxi.io;

import android.content.Context;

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

public class PCLTcpServerWrapperIO extends TerminalIO implements PCLTcpServerIOListener {
	
	/**
	 * Remembers the last connection notice sent to the controller queue, so a repeated connect or
	 * disconnect notice is sent only once per change.
	 */
	private boolean connectionStatus = false;
	private FileAccess fileAccess;
	private PCLTcpServerWrapper pclTcpWrapper;
	private NetsMessageQueueMap msgQMap = null;
	
	public PCLTcpServerWrapperIO(NetsMessageQueueMap msgQMap, int socketListenerPort, FileAccess fileAccess, Context applicationContext) {
		this.msgQMap = msgQMap;
		this.fileAccess = fileAccess;
		// The wrapper gets this object as its listener, so its callbacks arrive in the send
		// methods below.
		pclTcpWrapper = new PCLTcpServerWrapper(socketListenerPort, this, applicationContext);
	}

	@Override
	public void dispose() {
		if ((pclTcpWrapper != null)) {
			pclTcpWrapper.dispose();
		}
		
	}

	@Override
	public boolean connect() {
		if ((pclTcpWrapper != null)) {
			return pclTcpWrapper.connect();
		}
		return false;
	}

	@Override
	public boolean disconnect() {
		if ((pclTcpWrapper != null)) {
			return pclTcpWrapper.disconnect();
		}
		return false;
	}

	@Override
	public boolean open(int port, int baud, String deviceString) {
		if ((pclTcpWrapper != null)) {
			return pclTcpWrapper.open(port, baud, deviceString);
		}
		return false;
	}

	@Override
	public boolean isOpen() {
		return pclTcpWrapper.isOpen();
	}
	
	@Override
	public boolean close(boolean bUserClose) {
		if ((pclTcpWrapper != null)) {
			return pclTcpWrapper.close(bUserClose);
		}
		return false;
	}

	@Override
	public boolean sendMessage(byte[] buf, int length) {
		if ((pclTcpWrapper != null)) {
			return pclTcpWrapper.sendMessage(buf, length);
		}
		return false;
	}
	
	@Override
	public void sendErrorToLinkLayer(PCLTcpErrorReason reason, String message) {
		// Only Init, MessageLength and Timeout build a link-layer error message. Receive, Send,
		// SocketListenError and Close leave msg null, so they are only logged below.
		DFS13LinkLayerErrorMessage msg = null;
		switch (reason) {
		case Init:
			msg = new DFS13LinkLayerErrorMessage(DFS13LinkLayerErrorMessage.ErrorReason.INIT);
			break;
		case MessageLength:
			msg = new DFS13LinkLayerErrorMessage(DFS13LinkLayerErrorMessage.ErrorReason.MESSAGE_LENGTH);
			break;
		case Receive:
		case Send:
		case SocketListenError:
			break;
		case Timeout:
			msg = new DFS13LinkLayerErrorMessage(DFS13LinkLayerErrorMessage.ErrorReason.TIMEOUT);
			break;
		case Close:
			BaxiDebug.Print(message);
			break;
		default:
			NetsError.getInstance().fatal("TcpServerIO: Could not send error to link layer. Error unknown.");
			break;
		}
		
		
		
		// Every reason is written to the log at error level, including those that produce no queue
		// message.
		fileAccess.writeToLog(enTraceLevel.LOG_ERR, message);
		if (msg != null) {
			msgQMap.getMessageQueueHandler(QueueType.DFS_13_LOW_LEVEL).send("TerminalIO (TcpServerIO).sendErrorToLinkLayer", msg);
		}
	}

	@Override
	public void sendNotificationToLinkLayer(final PCLTcpNotificationType type) {
		ControlCommand cmd_connected = null;
		switch (type) {
		case SOCKET_CLIENT_CONNECTED:
			// Send a message saying that the terminal is connected.
			if (connectionStatus == false) {
			    cmd_connected = new ControlCommand(ControlCommand.EnCommand.SOCKET_CLIENT_CONNECTED, Message.UsrMsgType.SOCKET_CLIENT_CONNECTED);
				msgQMap.getMessageQueueHandler(QueueType.DFS_13_CONTROLLER).send("TerminalIO(TcpServerIO).ListenForClients", cmd_connected);
				connectionStatus = true;
			}
			break;
		case SOCKET_CLIENT_DISCONNECTED:
			// Send a message saying that the terminal is disconnected.
			if (connectionStatus == true) {
			    cmd_connected = new ControlCommand(ControlCommand.EnCommand.SOCKET_CLIENT_DISCONNECTED, Message.UsrMsgType.SOCKET_CLIENT_DISCONNECTED);
				msgQMap.getMessageQueueHandler(QueueType.DFS_13_CONTROLLER).send("TerminalIO(TcpServerIO).ListenForClients", cmd_connected);				connectionStatus = false;
			}
			break;
		default:
			NetsError.getInstance().fatal("TcpServerIO: Could not send Notification to link layer. Notification unknown.");
			break;
		}
		
	}


	@Override
	public void sendToLinkLayer(byte[] buffer) {
		// Received payload bytes are wrapped as a DATA message for the low-level DFS13 queue.
		DataReceived msg = new DataReceived(Message.Type.DATA);
		msg.setdata(buffer);
		msgQMap.getMessageQueueHandler(QueueType.DFS_13_LOW_LEVEL).send("TerminalIO (TcpServerIO).sendToLinkLayer", msg);
			
	}

	@Override
	public void sendLog(String message) {
		// Log text from the wrapper is written at LOG_ALWAYS, while errors use LOG_ERR.
		fileAccess.writeToLog(enTraceLevel.LOG_ALWAYS, message);
	}
}
