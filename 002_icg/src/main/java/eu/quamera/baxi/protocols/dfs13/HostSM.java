package eu.quamera.baxi.protocols.dfs13;

import eu.quamera.baxi.io.SocketIO;
import eu.quamera.baxi.log.NetsError;
import eu.quamera.baxi.threadIO.DataReceived;
import eu.quamera.baxi.threadIO.message.Message;
import eu.quamera.baxi.threadIO.message.NetsMessageQueueMap;
import eu.quamera.baxi.threadIO.message.QueueType;

/***********************************************************************************
 * <p>Purpose: This class creates a client socket IO instance, sends/receives messages
 * to and from the host and passes the response on to the DFS-13 controller.</p>
 *
 ***********************************************************************************/
public class HostSM extends Thread{

	public static final int MAX_SIZE_HOST_RECEIVE_BUF = 2048;
	public static final int APPLICATION_TIMEOUT = 60000;

	private SocketIO _clientSocketIO;
	private int _recTimeoutInMilliSeconds;
	private volatile boolean running = false;
	private NetsMessageQueueMap _msgQueueMap;
	public volatile boolean _exitThread = false;
	private byte[] _receivebuffer = new byte[MAX_SIZE_HOST_RECEIVE_BUF];

	/**
	 * HostSM class constructor.
	 * @param queueMap - A reference to the application message queue.
	 */
	public HostSM(NetsMessageQueueMap queueMap){
		_msgQueueMap = queueMap;
		_exitThread = false;
	}


	/**
	 * Creates the socket IO instance for host communication.
	 */
	public void startHostSM(int port, String ipAddress, int receiveTimeout) {
		_recTimeoutInMilliSeconds = receiveTimeout;
		_clientSocketIO = new SocketIO(port, ipAddress);
	}
	
	/**
	 * Closes the host socket, if any.
	 */
	public void stopHostSM() {
		if (_clientSocketIO != null) {
			_clientSocketIO.socketClose();
		} 
	}

	/**
	 * This method reports to the DFS-13 controller when an error has occurred when communicating
	 * with the host.
	 * @param cmd - The error command type
	 */
	private void reportToController(ControlCommand.EnCommand cmd) {
		ControlCommand controlCommand = new ControlCommand(cmd, Message.UsrMsgType.ERROR);
		_msgQueueMap.getMessageQueueHandler(QueueType.DFS_13_CONTROLLER).send("HostSM.ReportToController",
				controlCommand);
	}
	
	/**
	 * This method sends information to the host, if the hostSM is not connected the socket IO will try
	 * to connect to the host.
	 * @param dataToHost - The data to send to the host.
	 * @return A boolean representing the result of the request.
	 */
	private boolean handleSendToHostRequest(DataReceived dataToHost) {
		boolean bSuccess = false;
		boolean bConnected = _clientSocketIO.isConnected();

		if (!bConnected) {
			bConnected = _clientSocketIO.connect();
		}
		if (bConnected) {
			int sentBytes = _clientSocketIO.send(dataToHost.getdata(), _recTimeoutInMilliSeconds);
			if (sentBytes == dataToHost.getdata().length) {
				bSuccess = true;
			} else { 
				reportToController(ControlCommand.EnCommand.HOST_SEND_FAIL);
			}
		} else { 
			reportToController(ControlCommand.EnCommand.HOST_CONNECT_FAILED);
		}
		if (!bSuccess) {
			// After any failed send or connect, a reconnect is tried for the next request; the
			// failure of this request is still returned.
			_clientSocketIO.connect();
		}
		return bSuccess;
	}
	
	/**
	 * This method receives information from the host.
	 */
	private void receiveHostResponse() {
		// Every response must fit the fixed receive buffer; zero or a negative length is reported
		// as no response.
		int receiveLength = _clientSocketIO.pollReceive(_receivebuffer, MAX_SIZE_HOST_RECEIVE_BUF, _recTimeoutInMilliSeconds);
		if (receiveLength > 0) {
			//receive succeeded, send the data to the DFS-13 controller
			DataReceived dataMsg = new DataReceived (Message.Type.DATA);
			// Copies out of the shared buffer so the next receive cannot overwrite data already
			// queued to the controller.
			dataMsg.setdata(new byte[receiveLength]);
			System.arraycopy(_receivebuffer, 0, dataMsg.getdata(), 0, receiveLength);
			_msgQueueMap.getMessageQueueHandler(QueueType.DFS_13_CONTROLLER)
			.send("HostSM.ReceiveHostResponse", dataMsg);
		} else { //The host failed to answer in time
			reportToController(ControlCommand.EnCommand.HOST_NO_RESPONSE);						
		}
	}
	
	/**
	 * This method ends the DoMainHostSMLoop
	 */
	public void stopThread() {
		running = false;
	}
	
	/**
	 * This is the main loop in the HostSM, this loop waits for requests from the DFS-13 controller.
	 */
	public void doMainHostSMLoop(){
		Message msg;
		running = true;
		while (running) {
			msg = _msgQueueMap.getMessageQueueHandler(QueueType.HOST)
			.receive("HostSM.DoMainHostSMLoop", 0);
			// Checked before dispatch so a message received after the exit flag is set is dropped.
			if (_exitThread) {
				break;
			}
			switch (msg.getMsgType()) {
			case DATA ://Send data to host
				DataReceived dataToHost = (DataReceived)msg;
				// A response is awaited only when the send step reports success.
				if (handleSendToHostRequest(dataToHost)) {
					receiveHostResponse();
				}
				break;
			case CONTROL_COMMAND://Disconnect from host
				ControlCommand cmd = (ControlCommand)msg;
				if (cmd.getctrlCmd() == ControlCommand.EnCommand.HOST_DISCONNECT_REQ) {
					// The socket is only closed here; the next DATA request reconnects.
					_clientSocketIO.socketClose();
				}
				break;
			case CLOSE:
				stopHostSM();
				break;
			default:
				NetsError.getInstance().fatal("DoMainHostSMLoop unknown message.");
				break;
			}
		}
	}
	
	
	@Override 
	public void run() {
		doMainHostSMLoop();
	}
}
