/*
 * Runs a single-threaded state machine that sits between a controlling application, a host
 * connection and a payment terminal link, and all traffic passes through queues taken from one
 * shared queue map. The loop blocks on the controller queue with a timeout chosen by the current
 * state, then hands GUI commands, host data, terminal frames, control commands and timeouts to
 * their handlers. Handlers acknowledge the terminal on the low-level queue, forward results on the
 * control-receive queue and report command status on the control queue. changeState moves the
 * machine and also sets the next receive timeout. Only one accepted GUI command is tracked at a
 * time; the terminal's completing reply or an error clears it.
 */
package eu.quamera.baxi.protocols.dfs13;

import android.content.Context;

import eu.quamera.baxi.log.BaxiDebug;
import eu.quamera.baxi.log.FileAccess;
import eu.quamera.baxi.log.NetsError;
import eu.quamera.baxi.log.enTraceLevel;
import eu.quamera.baxi.threadIO.DataReceived;
import eu.quamera.baxi.threadIO.GuiCommand;
import eu.quamera.baxi.threadIO.GuiCommandResp;
import eu.quamera.baxi.threadIO.message.Message;
import eu.quamera.baxi.threadIO.message.NetsMessageQueueMap;
import eu.quamera.baxi.threadIO.message.QueueType;

/**
 * Thread whose run method drives loop; running is volatile so stopThread, called from another
 * thread, ends the loop once the current receive returns and its message is handled.
 */
public class DFS13_ControllerSM extends Thread {
	public void run(){
		loop();
	}


	

	/**
	 * CLOSED is the start state and GUICMD_CLOSE returns here. WAIT_FOR_CLIENT follows
	 * GUICMD_OPEN. WAIT_SRR waits for the 'c' reply to device attributes. Each WAIT_SR_x waits for
	 * a 0x5B response and then returns to x. LM, BM and TM are the idle, command-active and TM
	 * modes between which commands are accepted.
	 */
	enum States {
		CLOSED, WAIT_FOR_CLIENT, WAIT_SRR, WAIT_SR_TM, WAIT_SR_LM, WAIT_SR_BM, TM, LM, BM
	}

	/**
	 * These timeouts are passed to receive through dfs13ControllerTimeout, which changeState picks
	 * per target state: BM uses the reset-timer value, every WAIT_SR state and WAIT_SRR use the
	 * response value, and TM uses either the terminal-ready or the host-disconnect value.
	 */
	private static final int TIMEOUT_RESET_TIMER = 58500;
	private static final int TIMEOUT_RESPONSE = 58000;
	private static final int TIMEOUT_WAIT_FOR_TERMINAL_READY = 60500;
	private static final int TIMEOUT_CLIENT_CONNECT = 5000;
	private static final int TIMEOUT_WAIT_FOR_HOST_DISCONNECT = 5000;
	private static final int MAX_RESEND_ATTEMPTS = 3;

	private NetsMessageQueueMap _msgQueueMap;
	private States _state;
	/**
	 * Timeout for every receive in loop; changeState sets it, and a CMD 'C' frame in BM overwrites
	 * it with the terminal's reset time until the next state change.
	 */
	private int dfs13ControllerTimeout;
	/**
	 * Replaced by a newly built frame on each host data message; the initial 3072-byte array is
	 * only a placeholder until then.
	 */
	private byte[] _receiveSendDataFrame;
	private FileAccess _fileAccess;
	private DeviceAttributesData _DAData;
	private TamperingProtect _tamperingProtect;
	/**
	 * Set when host data is forwarded to the terminal, so the terminal's 0x5B acknowledging that
	 * data is not passed to the controlling side; the 0x5B handler or entry to CLOSED or LM clears
	 * it.
	 */
	private boolean _suppressStandardResponseOnHostMsg;
	/**
	 * A value of 1 makes a CMD '`' in BM trigger handlePowerCycle; both settings are also handed
	 * to each new TamperingProtect.
	 */
	private int _PowerCycleCheck;
	private int _TidSupervision;
	/**
	 * Set by any 'c' frame, or on a USB socket connect; cleared only by GUICMD_CLOSE. It decides
	 * whether collisions repost the frame and land in BM, and whether the handshake is restarted
	 * after 'D' or terminal ready.
	 */
	private boolean _isItuHandShakeDone;

	private volatile boolean running = false;

	/**
	 * Read and cleared only by checkDARepost, which then resends device attributes and waits in
	 * WAIT_SRR.
	 */
	private boolean afterCollisionRepostDAAfterSR = false;
	/**
	 * Guards the delayed admin cancel in handlePowerCycle so it is injected once; admin commands
	 * also set it and a new transaction clears it to re-arm the cancel.
	 */
	private boolean bCancelTAAfterITURebooted = false;
	/**
	 * The accepted command kept for GUICMD_INTERNAL_RESEND; while non-null, new GUI commands get
	 * REJECT_BUSY_WITH_REQ.
	 */
	private GuiCommand _currentGuiCommand = null;
	private int _resendCounter = 0;
	/**
	 * Counts host data requeued during collisions; hostMessageCollision gives up after 10, and a
	 * 0x5B frame or sM_HandleError resets it.
	 */
	private int _hostResendCounter = 0;
	/**
	 * Copied from the device attributes' TerminalReady flag on each entry to CLOSED or LM; it
	 * chooses TM or LM after a 'D' frame and whether errors send a TERMINAL_READY notice.
	 */
	private boolean _waitForTerminalReady;
	private Context applicationContext;
	private String currentWrapper;


	/**
	 * Starts in CLOSED with a zero timeout without calling changeState, so _waitForTerminalReady
	 * stays false until the first CLOSED or LM entry. The wrapper string is later compared
	 * case-insensitively with "usb", "ip" and "ingenico".
	 */
	public DFS13_ControllerSM(DeviceAttributesData da, int powerCycleCheck,
			int tidSupervision, NetsMessageQueueMap queueMap,
			FileAccess fileAccess, Context context , String wrapper) {

		_DAData = da;
		_msgQueueMap = queueMap;
		_state = States.CLOSED;
		dfs13ControllerTimeout = 0;
		_receiveSendDataFrame = new byte[3072];
		_fileAccess = fileAccess;
		_tamperingProtect = null;
		_suppressStandardResponseOnHostMsg = false;
		_PowerCycleCheck = powerCycleCheck;
		_TidSupervision = tidSupervision;
		_isItuHandShakeDone = false;
		this.applicationContext = context;
		this.currentWrapper = wrapper;
	}

	/**
	 * Each handshake builds a new TamperingProtect from the current supervision settings before
	 * queuing device attributes, so the 'c' handler's superviseTID uses the protector from the
	 * latest call.
	 */
	private void sendDeviceAttributesToITU() {
		_tamperingProtect = new TamperingProtect(_TidSupervision,
				_PowerCycleCheck, _fileAccess, this.applicationContext);
		sendAndLog(enTraceLevel.LOG_TRACE, QueueType.DFS_13_LOW_LEVEL,
				new DFS13DeviceAttributesMessage(_DAData));

	}

	/**
	 * Gives the log name of a state for transition and error logs; the default branch reports
	 * fatal and returns null.
	 */
	private String getStateName(States state) {
		String name = null;

		switch (state) {
		case CLOSED:
			name = "CLOSED";
			break;
		case WAIT_FOR_CLIENT:
			name = "WAIT_FOR_CLIENT";
			break;
		case WAIT_SR_LM:
			name = "WAIT_SR_LM";
			break;
		case WAIT_SR_BM:
			name = "WAIT_SR_BM";
			break;
		case WAIT_SRR:
			name = "WAIT_SRR";
			break;
		case LM:
			name = "LM";
			break;
		case BM:
			name = "BM";
			break;
		case TM:
			name = "TM";
			break;
		case WAIT_SR_TM:
			name = "WAIT_SR_TM";
			break;
		default:
			NetsError.getInstance().fatal("GetStateName unexp state");
			;
			break;
		}
		return name;
	}

	/**
	 * Sends the power-cycle rejection text for both display and print to the control-receive side,
	 * then injects a delayed admin cancel only if one has not already been armed since the last
	 * transaction.
	 */
	private void handlePowerCycle() {
		Message msgDisplayText = new DFS13DisplayTextMessage(
				TamperingProtect.getRejectOnPowercycle());
		Message msgPrintText = new DFS13PrintTextMessage(
				TamperingProtect.getRejectOnPowercycle());

		sendAndLog(enTraceLevel.LOG_DEBUG, QueueType.BAXI_CTRL_MSG_REC,
				msgDisplayText);
		sendAndLog(enTraceLevel.LOG_DEBUG, QueueType.BAXI_CTRL_MSG_REC,
				msgPrintText);

		InjectAbort myAdminAbort = new InjectAbort(_msgQueueMap);

		if (false == bCancelTAAfterITURebooted) {
			myAdminAbort.delayedAdminCancel();
			bCancelTAAfterITURebooted = true;
		}
	}

	/**
	 * Shows and prints the locked rejection text, then runs the normal error path with
	 * BAXI_LOCKED, which clears the pending command and moves the state as sM_HandleError does for
	 * the current state.
	 */
	private void reportBaxiLocked() {
		Message msgDisplayText = new DFS13DisplayTextMessage(
				TamperingProtect.getRejectOnLockedBaxi());
		Message msgPrintText = new DFS13PrintTextMessage(
				TamperingProtect.getRejectOnLockedBaxi());

		sendAndLog(enTraceLevel.LOG_DEBUG, QueueType.BAXI_CTRL_MSG_REC,
				msgDisplayText);
		sendAndLog(enTraceLevel.LOG_DEBUG, QueueType.BAXI_CTRL_MSG_REC,
				msgPrintText);
		sM_HandleError(ControlCommand.EnCommand.BAXI_LOCKED);
	}

	/**
	 * Passes placeFirst to the queue handler. The log labels true as a repost and false as an
	 * internal resend with the resend counter; the only shown caller passes true, from collision
	 * handling.
	 */
	private void sendAndLog(enTraceLevel tracelevel, QueueType to, Message msg,
			boolean placeFirst) {
		_msgQueueMap.getMessageQueueHandler(to).send("SendAndLog()  ::", msg,
				placeFirst);
		String logString;
		if (placeFirst) {
			logString = ("Repost:" + msg.getName());
		} else {
			logString = "Activating internal resend:" + msg.getName()
					+ "resend no:" + Integer.toString(_resendCounter);
		}
		_fileAccess.writeToLog(tracelevel, logString);
	}

	private void sendAndLog(enTraceLevel tracelevel, QueueType to, Message msg) {
		_msgQueueMap.getMessageQueueHandler(to).send("SendAndLog", msg);
		// Messages to the control-receive queue and null messages are sent but not logged here.
		if (to != QueueType.BAXI_CTRL_MSG_REC && msg != null) {
			_fileAccess.writeToLog(tracelevel,
					"SendAndLog()            :: <" + msg.getName() + "> => queue."
							+ to.toString());
		}
	}

	/**
	 * True for WAIT_FOR_CLIENT, WAIT_SRR and the three WAIT_SR states; collision handling uses it
	 * to treat a stray frame as the implied reply.
	 */
	private boolean isWaitForReplyState() {
		boolean bWaitForReply;
		switch (_state) {
		case WAIT_FOR_CLIENT:
		case WAIT_SR_LM:
		case WAIT_SR_BM:
		case WAIT_SRR:
		case WAIT_SR_TM:
			bWaitForReply = true;
			break;
		default:
			bWaitForReply = false;
			break;
		}
		return bWaitForReply;
	}

	/**
	 * Logs the transition and sets the next receive timeout before _state is assigned, so the TM
	 * branch can still test the old state.
	 */
	private void changeState(States newState) {
		String stateChange = "ChangeState()           :: ("
				+ getStateName(_state) + ") -> (" + getStateName(newState) + ")";
		_fileAccess.writeToLog(enTraceLevel.LOG_DEBUG, stateChange);
		switch (newState) {
		case CLOSED:
		case LM:
			_suppressStandardResponseOnHostMsg = false;
			dfs13ControllerTimeout = 0;
			// Refreshing here means a later change to the device attributes' TerminalReady takes
			// effect at the next CLOSED or LM entry.
			_waitForTerminalReady = (_DAData.TerminalReady == 1);
			break;

		case WAIT_FOR_CLIENT:


			 // With a USB wrapper the client wait lasts only 50 instead of TIMEOUT_CLIENT_CONNECT,
			 // so the timeout handler starts the device-attribute handshake almost at once.
			 if(this.currentWrapper.equalsIgnoreCase("usb")) {
			 dfs13ControllerTimeout = 50;
			 }

			else {
				dfs13ControllerTimeout = TIMEOUT_CLIENT_CONNECT;
			}
			break;
		case BM:
			dfs13ControllerTimeout = TIMEOUT_RESET_TIMER;
			break;
		case WAIT_SR_LM:
		case WAIT_SR_BM:
		case WAIT_SRR:
		case WAIT_SR_TM:
			dfs13ControllerTimeout = TIMEOUT_RESPONSE;
			break;

		case TM:
			// Arriving from LM, for example on data sent to the host, always uses the
			// host-disconnect timeout of 5000. Arriving from BM after a 'D' with the flag set
			// gives 60500.
			if (_state == States.LM) {
				_waitForTerminalReady = false;
			}
			if (_waitForTerminalReady) {
				dfs13ControllerTimeout = TIMEOUT_WAIT_FOR_TERMINAL_READY;
			} else {
				dfs13ControllerTimeout = TIMEOUT_WAIT_FOR_HOST_DISCONNECT;
			}
			break;

		default:
			NetsError.getInstance().fatal("ChangeState Unexpected state.\n");
			break;
		}

		_state = newState;
	}

	/**
	 * Requeues host data to this controller's own queue after a 300 ms pause, while a terminal
	 * reply is pending. The sleep blocks the whole loop. An interrupt is only logged and the
	 * resend still happens. The 11th collision in a row ends in NO_RESPONSE_FROM_TERMINAL.
	 */
	private void hostMessageCollision(Message msg) {
		if (_hostResendCounter < 10) {
			try {
				Thread.sleep(300);
			}
			catch (InterruptedException e) {
				_fileAccess.writeToLog(enTraceLevel.LOG_ALWAYS, "Thread interrupted in hostMessageCollision in DFS13ControllerSM");
			}
			_hostResendCounter++;
			sendAndLog(enTraceLevel.LOG_DEBUG, QueueType.DFS_13_CONTROLLER, msg);
		} else {
			sM_HandleError(ControlCommand.EnCommand.NO_RESPONSE_FROM_TERMINAL);
		}
	}

	/**
	 * Clears the pending command and both counters, then reports per state. WAIT_SRR moves to
	 * CLOSED before generateTerminalReady, so that check uses the flag just refreshed from the
	 * device attributes. BM and WAIT_SR_BM call it first and use the old flag. TM and WAIT_SR_TM
	 * send no error message, only the terminal-ready notice.
	 */
	private void sM_HandleError(ControlCommand.EnCommand errCmd) {
		_currentGuiCommand = null;
		_resendCounter = 0;
		_hostResendCounter = 0;
		_fileAccess.writeToLog(enTraceLevel.LOG_ERR,
				"SM_HandleError in state " + getStateName(_state));
		_fileAccess.writeToLog(enTraceLevel.LOG_ERR,
				"Error (enCommand) was : " + errCmd);
		// send the correct response to the GUI
		switch (_state) {
		case CLOSED:
		case WAIT_FOR_CLIENT:
		case LM:
			generateError(errCmd);
			break;
		case WAIT_SR_LM:
			generateError(errCmd);
			changeState(States.LM);
			break;
		case BM:
		case WAIT_SR_BM:
			generateError(errCmd);
			generateUnknownLocalMode();
			generateTerminalReady(errCmd);
			changeState(States.LM);
			break;
		case WAIT_SRR:
			generateError(errCmd);
			generateUnknownLocalMode();
			changeState(States.CLOSED);
			generateTerminalReady(errCmd);
			break;
		case TM:
		case WAIT_SR_TM:
			generateTerminalReady(errCmd);
			changeState(States.LM);
			break;

		default:
			NetsError.getInstance().fatal("SM_HandleError unexpected state");
			;
			break;
		}
	}

	/**
	 * Wraps the error code as an ERROR control command for the control-receive side.
	 */
	private void generateError(ControlCommand.EnCommand errCmd) {

		ControlCommand controlCommand = new ControlCommand(errCmd,
				Message.UsrMsgType.ERROR);
		sendAndLog(enTraceLevel.LOG_ERR, QueueType.BAXI_CTRL_MSG_REC,
				controlCommand);

	}

	/**
	 * Sends a local-mode result with the SIMPLE_UNKNOWN template, so the controlling side gets a
	 * result for the command the error interrupted.
	 */
	private void generateUnknownLocalMode() {
		DFS13LocalModeMessage lm = new DFS13LocalModeMessage(
				DFS13LocalModeMessage.EnLMMessageTemplate.SIMPLE_UNKNOWN);
		sendAndLog(enTraceLevel.LOG_ERR, QueueType.BAXI_CTRL_MSG_REC, lm);
	}

	/**
	 * Sends the error as a TERMINAL_READY notice only while the machine is waiting for terminal
	 * ready; otherwise nothing is sent.
	 */
	private void generateTerminalReady(ControlCommand.EnCommand errCmd) {
		if (_waitForTerminalReady) {
			ControlCommand controlCommand = new ControlCommand(errCmd,
					Message.UsrMsgType.TERMINAL_READY);
			sendAndLog(enTraceLevel.LOG_ERR, QueueType.BAXI_CTRL_MSG_REC,
					controlCommand);
		}
	}

	/**
	 * A frame that arrives in the wrong state is handled here, after the caller has usually
	 * acknowledged it. In a waiting state the frame stands for the missing reply: WAIT_SR_LM goes
	 * to LM, WAIT_SR_TM goes to TM, and the other three go to BM once the handshake is done or to
	 * CLOSED before it.
	 */
	private void sM_ApplicationLevelCollision(DFS13Message dfs13msg) {
		_fileAccess.writeToLog(enTraceLevel.LOG_ERR,
				"Protocol collision, received:" + dfs13msg.getName()
						+ " in state " + getStateName(_state));

		if (isWaitForReplyState()) {
			// assume response has been received. take approriate action and
			// continue with transition
			switch (_state) {
			case WAIT_SR_LM:
				changeState(States.LM);
				break;
			case WAIT_FOR_CLIENT:
			case WAIT_SR_BM:
			case WAIT_SRR:
				if (_isItuHandShakeDone == true) {
					changeState(States.BM);
				} else {
					changeState(States.CLOSED);
				}
				break;
			case WAIT_SR_TM:
				changeState(States.TM);
				break;
			default:
				NetsError.getInstance().fatal(
						"SM_ApplicationLevelCollision unexpected state");
			}
			// Message is reposted first in the queue once the ITU handshake is done
			if (_isItuHandShakeDone == true) {
				sendAndLog(enTraceLevel.LOG_ERR,
						QueueType.DFS_13_CONTROLLER, dfs13msg, true);
			}
		} else {
			// Outside waiting states a stray frame is an error, except in CLOSED, where it is only
			// logged.
			if (_state != States.CLOSED) {
				sM_HandleError(ControlCommand.EnCommand.UNEXPECTED_TERMINAL_FRAME);
			}
		}
	}

	/**
	 * Handles the loop's receive timeout; CLOSED and LM only log it, and the waiting states and BM
	 * treat it as no answer from the terminal.
	 */
	private void sM_HandleTimeout() {
		_fileAccess.writeToLog(enTraceLevel.LOG_TRACE,
				"SM_HandleTimeout()       :: <>");

		switch (_state) {
		case CLOSED:
		case LM:
			_fileAccess.writeToLog(enTraceLevel.LOG_TRACE,
					"Logged sm_HandleTimeout in Closed or localmode state");
			break;
		case WAIT_FOR_CLIENT:
			// Send device attributes and connect to check that ITU is still there.
			sendDeviceAttributesToITU();
			sendAndLog(enTraceLevel.LOG_TRACE, QueueType.DFS_13_LOW_LEVEL,
					new DFS13LinkLayerControlMessage(
							DFS13LinkLayerControlMessage.LinkControl.CONNECT));
			changeState(States.WAIT_SRR);
			break;
		case WAIT_SR_LM:
		case WAIT_SR_BM:
		case WAIT_SRR:
		case BM:
		case WAIT_SR_TM:
			sM_HandleError(ControlCommand.EnCommand.NO_RESPONSE_FROM_TERMINAL);
			break;
		case TM:
			// In case the timer ran out while waiting for the TR flag we must
			// notify the GUI
			// that it has a terminal ready, and then move to LM.
			if (_DAData.TerminalReady == 1) {
				ControlCommand controlCommand = new ControlCommand(
						ControlCommand.EnCommand.TERMINAL_READY,
						Message.UsrMsgType.TERMINAL_READY);
				sendAndLog(enTraceLevel.LOG_DEBUG,
						QueueType.BAXI_CTRL_MSG_REC, controlCommand);
			}
			changeState(States.LM);

			break;
		default:
			NetsError.getInstance().fatal("SM_HandleTimeout unexpected state");
			break;
		}
	}

	/**
	 * Maps link and transport events to state changes or to error handling; any command not listed
	 * is reported as fatal.
	 */
	private void sM_HandleControlCommand(ControlCommand controlCommand) {
		switch (controlCommand.getctrlCmd()) {
		case SEND_LOW_LEVEL_FAIL:
			sM_HandleError(ControlCommand.EnCommand.SEND_LOW_LEVEL_FAIL);
			break;
		case HOST_SEND_FAIL:
		case HOST_NO_RESPONSE:
		case HOST_CONNECT_FAILED:
			// Host failures are turned into an error frame for the terminal. BM and TM then wait
			// for its response. In WAIT_SR_BM a response is already pending, so nothing changes.
			// In other states the failure goes to error handling after the frame is sent.
			byte[] sendDataErrorCmdFrame = DFS13SendDataMessage
					.createErrorCommandFromECRToITUFrame(controlCommand
							.getctrlCmd());
			DFS13SendDataMessage sendDataFromHost = new DFS13SendDataMessage(
					sendDataErrorCmdFrame, sendDataErrorCmdFrame.length);
			sendAndLog(enTraceLevel.LOG_TRACE, QueueType.DFS_13_LOW_LEVEL,
					sendDataFromHost);
			if (_state == States.BM) {
				changeState(States.WAIT_SR_BM);
			} else if (_state == States.TM) {
				changeState(States.WAIT_SR_TM);
			} else if (_state == States.WAIT_SR_BM) {
				// Skip
			} else {
				sM_HandleError(controlCommand.getctrlCmd());
			}

			break;
		case UNKNOWN_TERMINAL_FRAME:
			sM_HandleError(ControlCommand.EnCommand.UNKNOWN_TERMINAL_FRAME);
			break;
		case SOCKET_CLIENT_CONNECTED:

			// Normally this is for register in ITU
			if (_isItuHandShakeDone == false
					&& (this.currentWrapper.equalsIgnoreCase("ip") || this.currentWrapper.equalsIgnoreCase("ingenico"))) {

				sendDeviceAttributesToITU();
				changeState(States.WAIT_SRR);

			} else if (_isItuHandShakeDone == false && this.currentWrapper.equalsIgnoreCase("usb")){
				_isItuHandShakeDone = true;

			}

			ControlCommand cmdConnected = new ControlCommand(
					ControlCommand.EnCommand.SOCKET_CLIENT_CONNECTED,
					Message.UsrMsgType.SOCKET_CLIENT_CONNECTED);
			sendAndLog(enTraceLevel.LOG_TRACE, QueueType.BAXI_CTRL_MSG_REC,
					cmdConnected);
			break;
		case SOCKET_CLIENT_DISCONNECTED:

			ControlCommand cmdDisconnected = new ControlCommand(
					ControlCommand.EnCommand.SOCKET_CLIENT_DISCONNECTED,
					Message.UsrMsgType.SOCKET_CLIENT_DISCONNECTED);
			sendAndLog(enTraceLevel.LOG_TRACE, QueueType.BAXI_CTRL_MSG_REC,
					cmdDisconnected);
			break;
		case MSGROUTER_CONNECTION_ERROR:
		case MSGROUTER_GENERAL_ERROR:
		case MSGROUTER_MESSAGE_LENGTH_ERROR:
		case MSGROUTER_SENDING_OF_MESSAGE_FAILED:
		case MSGROUTER_SOCKET_ERROR:
		case MSGROUTER_TIMEOUT:

		case SOCKET_CONNECTION_ERROR:
		case SOCKET_RECEIVE_GENERAL_ERROR:
		case SOCKET_MESSAGE_LENGTH_ERROR:
		case SOCKET_SENDING_OF_MESSAGE_FAILED:
		case SOCKET_SOCKET_ERROR:
		case SOCKET_TIMEOUT:

		case USB_DEVICE_NOT_FOUND:
		case USB_SCAN_FAILED:
		case USB_READ_FAILED:
		case USB_WRITE_FAILED:
		case USB_CONNECTION_FAILED:
		case USB_GENERAL_ERROR:

			// Every message-router, socket and USB fault listed above falls through to here and is
			// reported with its own code.
			sM_HandleError(controlCommand.getctrlCmd());
			break;
		default:
			NetsError.getInstance().fatal(
					"SM_HandleControlCommand unexpected cmd");
			;
			break;
		}
	}

	/**
	 * Marks the tracked GUI command as finished, so new commands are accepted and an internal
	 * resend has nothing to replay.
	 */
	private void handlePerformedGuiCommand() {
		_currentGuiCommand = null;
		_resendCounter = 0;
	}

	/**
	 * Logs identity fields from the 'c' frame. The hardware label is picked from the version
	 * divided by 100, so 3012 selects case 30. A missing or non-numeric version leaves 0, which
	 * falls to "unknown HW".
	 */
	private void logSRR_TLD(DFS13Message dfs13msg) {
		String strTermSOFT = "Terminal ID = "
				+ dfs13msg.getTLDEntryAsString(TLDParser.TLD_TAG_TERMINAL_ID);
		_fileAccess.writeToLog(enTraceLevel.LOG_TRACE, "   " + strTermSOFT);

		String strTermSITE = "Site ID     = "
				+ dfs13msg.getTLDEntryAsString(TLDParser.TLD_TAG_SITE_ID);
		_fileAccess.writeToLog(enTraceLevel.LOG_TRACE, "   " + strTermSITE);

		String strTermHW;
		int terminalType = 0;
		try {
			terminalType = Integer.parseInt(dfs13msg
					.getTLDEntryAsString(TLDParser.TLD_TAG_TERMINAL_VERSION));
		} catch (RuntimeException e) {
		}
		switch (terminalType / 100) {
		case 1:
			strTermHW = "i5100";
			break;
		case 30:
			strTermHW = "ICT220E (Ethernet)";
			break;
		case 31:
			strTermHW = "ICT220EG (Ethernet+GPRS)";
			break;
		case 32:
			strTermHW = "IPP350";
			break;
		case 33:
			strTermHW = "IWL220";
			break;
		case 5:
			strTermHW = "i7910";
			break;
		case 9:
			strTermHW = "i9500";
			break;
		case 41:
			strTermHW = "ICMP122";
			break;
		case 11:
			strTermHW = "Banjo";
			break;
		case 13:
			strTermHW = "Banksys Smash";
			break;
		case 15:
			strTermHW = "i6400";
			break;
		default:
			strTermHW = "unknown HW";
			break;
		}
		_fileAccess.writeToLog(enTraceLevel.LOG_TRACE, "   Terminal HW = "
				+ strTermHW);

	}

	private void logLocalMode(DFS13Message dfs13msg) {
		_fileAccess.writeToLog(enTraceLevel.LOG_TRACE, "   AccUpdate = "
				+ Integer.toString(dfs13msg.getLMAckUpdate()));
		_fileAccess.writeToLog(enTraceLevel.LOG_TRACE, "   Issuer = "
				+ Integer.toString(dfs13msg.getLMIssuer()));
		_fileAccess
				.writeToLog(enTraceLevel.LOG_TRACE, "   VerificationMethod = "
						+ Integer.toString(dfs13msg.getLMVerificationMethod()));
		_fileAccess.writeToLog(enTraceLevel.LOG_TRACE, "   TotalAmount = "
				+ Integer.toString(dfs13msg.getLMTotalAmount()));
		_fileAccess.writeToLog(enTraceLevel.LOG_TRACE, "   TimeStamp = "
				+ dfs13msg.getLMTimeStamp());
		_fileAccess.writeToLog(enTraceLevel.LOG_TRACE, "   SessionNumber = "
				+ dfs13msg.getLMSessionNumber());
		_fileAccess.writeToLog(enTraceLevel.LOG_TRACE, "   StanAuth = "
				+ dfs13msg.getLMStanAuth());
		_fileAccess.writeToLog(enTraceLevel.LOG_TRACE, "   ResultData = "
				+ dfs13msg.getLMResultData());

	}

	/**
	 * Nearly every frame is acknowledged with a positive response on the low-level queue before it
	 * is forwarded or handed to collision handling. 0x5B, 0x62, 0x63 in WAIT_SRR, 0x60 and unknown
	 * codes are not acknowledged here.
	 */
	private void sM_HandleTerminalFrame(DFS13Message dfs13msg) {
		_fileAccess.writeToLog(enTraceLevel.LOG_TRACE,
				"SM_HandleTerminalFrame():: <" + dfs13msg.getName() + ">");

		switch (dfs13msg.getCmd()) {
		// Accepted in BM, LM and TM; only the ITU-facing acknowledgement precedes the forward.
		case (byte) 0xBC:
			// CMD BC
			if (_state == States.BM || _state == States.LM
					|| _state == States.TM) {
				sendAndLog(enTraceLevel.LOG_TRACE, QueueType.DFS_13_LOW_LEVEL,
						new DFS13ResponseMessage(true));
				sendAndLog(enTraceLevel.LOG_DEBUG,
						QueueType.BAXI_CTRL_MSG_REC, dfs13msg);

			} else {
				sendAndLog(enTraceLevel.LOG_TRACE, QueueType.DFS_13_LOW_LEVEL,
						new DFS13ResponseMessage(true));
				sM_ApplicationLevelCollision(dfs13msg);
			}
			break;
		case 0x41:
			// CMD 'A'
			if (_state == States.BM) {
				sendAndLog(enTraceLevel.LOG_TRACE, QueueType.DFS_13_LOW_LEVEL,
						new DFS13ResponseMessage(true));
				sendAndLog(enTraceLevel.LOG_DEBUG,
						QueueType.BAXI_CTRL_MSG_REC, dfs13msg);

			} else {
				sendAndLog(enTraceLevel.LOG_TRACE, QueueType.DFS_13_LOW_LEVEL,
						new DFS13ResponseMessage(true));
				sM_ApplicationLevelCollision(dfs13msg);
			}
			break;
		case 0x42:
			// CMD 'B'
			if (_state == States.BM) {
				String strTrimmedPrintText = "\r\n" + dfs13msg.getPrintText();
				_fileAccess.writeToLog(enTraceLevel.LOG_TRACE,
						strTrimmedPrintText);
				sendAndLog(enTraceLevel.LOG_TRACE, QueueType.DFS_13_LOW_LEVEL,
						new DFS13ResponseMessage(true));
				sendAndLog(enTraceLevel.LOG_DEBUG,
						QueueType.BAXI_CTRL_MSG_REC, dfs13msg);

			} else {
				sendAndLog(enTraceLevel.LOG_TRACE, QueueType.DFS_13_LOW_LEVEL,
						new DFS13ResponseMessage(true));
				sM_ApplicationLevelCollision(dfs13msg);
			}
			break;

		case 0x43:
			// CMD 'C'
			if (_state == States.BM) {
				// The terminal supplies its own timeout while BM lasts; the cast relies on frames
				// with code 0x43 being built as DFS13ResetTimerMessage.
				dfs13ControllerTimeout = ((DFS13ResetTimerMessage) dfs13msg)
						.getResetTime();
				sendAndLog(enTraceLevel.LOG_TRACE, QueueType.DFS_13_LOW_LEVEL,
						new DFS13ResponseMessage(true));
			} else {
				sendAndLog(enTraceLevel.LOG_TRACE, QueueType.DFS_13_LOW_LEVEL,
						new DFS13ResponseMessage(true));
				sM_ApplicationLevelCollision(dfs13msg);
			}
			break;
		case 0x44:
			// CMD 'D'
			if (_state == States.BM) {
				// Completes the current command. The state becomes TM when terminal ready is
				// awaited, otherwise LM, and without a finished handshake it moves on to WAIT_SRR
				// after resending device attributes. The 'D' frame is forwarded after these
				// changes.
				handlePerformedGuiCommand();
				logLocalMode(dfs13msg);
				sendAndLog(enTraceLevel.LOG_TRACE, QueueType.DFS_13_LOW_LEVEL,
						new DFS13ResponseMessage(true));
				if (_waitForTerminalReady) {
					changeState(States.TM);
				} else {
					changeState(States.LM);
					
					// Only send DeviceAttributes only
					// In case of "late" 'D'
					// In case of TR
					if (_isItuHandShakeDone == false
							) {
						sendDeviceAttributesToITU();
						changeState(States.WAIT_SRR);
					}

				}
				sendAndLog(enTraceLevel.LOG_TRACE,
						QueueType.BAXI_CTRL_MSG_REC, dfs13msg);
			} else if(_state == States.LM || _state == States.TM) {
				// GUI received AdminReq and immediately returns
				// with LM in the same way as in DLL.
				handlePerformedGuiCommand();
				sendAndLog(enTraceLevel.LOG_TRACE, QueueType.DFS_13_LOW_LEVEL,
						new DFS13ResponseMessage(true));
				sendAndLog(enTraceLevel.LOG_TRACE,
						QueueType.BAXI_CTRL_MSG_REC, dfs13msg);
				
			}else {
				// A 'D' arriving while closed moves straight to TM; the TM timeout then depends on
				// the flag last set on CLOSED entry.
				if (_state == States.CLOSED) {
					changeState(States.TM);
					sendAndLog(enTraceLevel.LOG_TRACE,
							QueueType.BAXI_CTRL_MSG_REC, dfs13msg);
					sendAndLog(enTraceLevel.LOG_TRACE,
							QueueType.DFS_13_LOW_LEVEL, new DFS13ResponseMessage(
									true));
				} else {
					sendAndLog(enTraceLevel.LOG_TRACE,
							QueueType.DFS_13_LOW_LEVEL, new DFS13ResponseMessage(
									true));
					sM_ApplicationLevelCollision(dfs13msg);
				}

			}
			break;
		case 0x45:
			// CMD 'E'
			if (_state == States.BM) {
				sendAndLog(enTraceLevel.LOG_TRACE, QueueType.DFS_13_LOW_LEVEL,
						new DFS13ResponseMessage(true));
				sendAndLog(enTraceLevel.LOG_DEBUG,
						QueueType.BAXI_CTRL_MSG_REC, dfs13msg);
			} else {
				sendAndLog(enTraceLevel.LOG_TRACE, QueueType.DFS_13_LOW_LEVEL,
						new DFS13ResponseMessage(true));
				sM_ApplicationLevelCollision(dfs13msg);
			}
			break;
		case 0x49:
			sM_HandleTerminalSendDataFrame((DFS13SendDataMessage) dfs13msg);
			break;
		// A 0x5B ends whichever wait is active and completes the command; when it answers
		// forwarded host data, the suppress flag swallows it once. The host collision counter is
		// reset in every state, including unexpected ones.
		case 0x5B:
			if (_state == States.WAIT_SR_BM) {
				changeState(States.BM);
				// "Fake" BM success message to GUI
				handlePerformedGuiCommand();

				if (_suppressStandardResponseOnHostMsg) {
					_suppressStandardResponseOnHostMsg = false;
				} else {
					sendAndLog(enTraceLevel.LOG_DEBUG,
							QueueType.BAXI_CTRL_MSG_REC, dfs13msg);
				}
			} else if (_state == States.WAIT_SR_LM) {
				changeState(States.LM);
				handlePerformedGuiCommand();
				if (_suppressStandardResponseOnHostMsg) {
					_suppressStandardResponseOnHostMsg = false;
				} else {
					sendAndLog(enTraceLevel.LOG_DEBUG,
							QueueType.BAXI_CTRL_MSG_REC, dfs13msg);
				}

			} else if (_state == States.WAIT_SR_TM) {
				changeState(States.TM);
				handlePerformedGuiCommand();
				if (_suppressStandardResponseOnHostMsg) {
					_suppressStandardResponseOnHostMsg = false;
				} else {
					sendAndLog(enTraceLevel.LOG_DEBUG,
							QueueType.BAXI_CTRL_MSG_REC, dfs13msg);
				}
			}
			// else do nothing. Unexpected response is given, best be quiet.
			_hostResendCounter = 0;
			break;

		case 0x60:
			// CMD '`'
			if (_state == States.BM) {

				// Resends device attributes directly, without building a new TamperingProtect, and
				// waits for the 'c' reply; with power-cycle checking on, the rejection text and
				// delayed cancel follow.
				sendAndLog(enTraceLevel.LOG_TRACE, QueueType.DFS_13_LOW_LEVEL,
						new DFS13DeviceAttributesMessage(_DAData));

				changeState(States.WAIT_SRR);
				if (_PowerCycleCheck == 1) {
					handlePowerCycle();
				}
			} else {
				sM_ApplicationLevelCollision(dfs13msg);
			}
			break;
		case 0x62:
			// CMD 'b'
			sM_HandleError(ControlCommand.EnCommand.OBSOLETE_TERMINAL_VERSION);

			break;

		case 0x63:
			// CMD 'c'
			_isItuHandShakeDone = true;
			if (_state == States.WAIT_SRR) {
				sendAndLog(enTraceLevel.LOG_DEBUG,
						QueueType.BAXI_CTRL_MSG_REC, dfs13msg);
				handlePerformedGuiCommand();

				// Uses the protector created by the last sendDeviceAttributesToITU call to
				// supervise the terminal ID and serial number carried in the 'c' frame.
				_tamperingProtect
						.superviseTID(
								dfs13msg.getTLDEntryAsString(TLDParser.TLD_TAG_TERMINAL_ID),
								dfs13msg.getTLDEntryAsString(TLDParser.TLD_TAG_ITU_SERIAL_NO));
				logSRR_TLD(dfs13msg);
				changeState(States.BM);

			} else {
				sendAndLog(enTraceLevel.LOG_TRACE, QueueType.DFS_13_LOW_LEVEL,
						new DFS13ResponseMessage(true));
				sM_ApplicationLevelCollision(dfs13msg);
			}
			break;
		default:
			sM_HandleError(ControlCommand.EnCommand.UNKNOWN_TERMINAL_FRAME);
			break;
		}

	}

	/**
	 * Send-data frames are accepted only in BM, LM, TM and WAIT_FOR_CLIENT; in other states they
	 * go through collision handling.
	 */
	private void sM_HandleTerminalSendDataFrame(
			DFS13SendDataMessage dfs13SendDataMsg) {

		if (_state != States.BM && _state != States.LM && _state != States.TM
				&& _state != States.WAIT_FOR_CLIENT) {
			sM_ApplicationLevelCollision(dfs13SendDataMsg);
		} else {
			switch (dfs13SendDataMsg.getSendDataCode()) {
			case HOST_DISCONNECT:
				ControlCommand controlCommand = new ControlCommand(
						ControlCommand.EnCommand.HOST_DISCONNECT_REQ,
						Message.UsrMsgType.UNKNOWN);
				sendAndLog(enTraceLevel.LOG_TRACE, QueueType.DFS_13_LOW_LEVEL,
						new DFS13ResponseMessage(true));
				sendAndLog(enTraceLevel.LOG_DEBUG, QueueType.HOST,
						controlCommand);
				// While terminal ready is awaited, TM is kept after a host disconnect so the TR
				// flag can still end it.
				if (_state == States.TM && _waitForTerminalReady == false) {
					changeState(States.LM);
				}
				break;
			case DATA_FROM_ITU_TO_HOST:
				DataReceived dataMsg = new DataReceived(Message.Type.DATA);
				dataMsg.setdata(dfs13SendDataMsg
						.createDataFromITUToHostSendBuffer());
				sendAndLog(enTraceLevel.LOG_TRACE, QueueType.DFS_13_LOW_LEVEL,
						new DFS13ResponseMessage(true));
				// A null buffer from the frame is treated as an unknown terminal frame instead of
				// being sent to the host.
				if (dataMsg.getdata() != null) {
					sendAndLog(enTraceLevel.LOG_DEBUG, QueueType.HOST, dataMsg);
					// Sending data to the host from LM opens TM, with the host-disconnect timeout.
					if (_state == States.LM) {
						changeState(States.TM);
					}
				} else {
					sM_HandleError(ControlCommand.EnCommand.UNKNOWN_TERMINAL_FRAME);
				}
				break;
			// In TM this ends the wait and returns to LM, restarting the handshake if needed; in
			// LM or BM the notice is just acknowledged and forwarded.
			case TERMINAL_READY:
				if (_state == States.TM) {
					changeState(States.LM);
					controlCommand = new ControlCommand(
							ControlCommand.EnCommand.TERMINAL_READY,
							Message.UsrMsgType.TERMINAL_READY);
					sendAndLog(enTraceLevel.LOG_DEBUG,QueueType.DFS_13_LOW_LEVEL,
							new DFS13ResponseMessage(true));
					sendAndLog(enTraceLevel.LOG_DEBUG,
							QueueType.BAXI_CTRL_MSG_REC, controlCommand);
					// Only send DeviceAttributes only
					// In case of "late" 'D'
					// In case of TR
					if (_isItuHandShakeDone == false
							) {
						sendDeviceAttributesToITU();
						changeState(States.WAIT_SRR);
					}
				} else if (_state == States.LM || _state == States.BM) {
					// Only "to ignore" if in LM or BM
					controlCommand = new ControlCommand(
							ControlCommand.EnCommand.TERMINAL_READY,
							Message.UsrMsgType.TERMINAL_READY);
					sendAndLog(enTraceLevel.LOG_TRACE,QueueType.DFS_13_LOW_LEVEL,
							new DFS13ResponseMessage(true));
					sendAndLog(enTraceLevel.LOG_DEBUG,
							QueueType.BAXI_CTRL_MSG_REC, controlCommand);

				} else {
					sendAndLog(enTraceLevel.LOG_TRACE,
							QueueType.DFS_13_LOW_LEVEL, new DFS13ResponseMessage(
									true));
					sM_ApplicationLevelCollision(dfs13SendDataMsg);
				}
				break;

			case TLD_TERM_STAT_FROM_ITU_TO_ECR:
			case JSON_RESPONSE_FROM_ITU_TO_ECR:
			case TLD_RESPONSE_FROM_ITU_TO_ECR:
			case TOPUP_DATA_FROM_ITU_TO_ECR:
			case ENCR_CARD_NUM:
			case ENCR_CARD_NUM_AND_ISSUER_ID:
			case REC_DATA_AMOUNTS:
			case REPORTS_DATA_HEADER:
			case TURNOVER_DATA_AMOUNTS:
			case X_REPORT_DATA_AMOUNTS:
			case Z_REPORT_DATA_AMOUNTS:
			case INFO_FIELD:
			case JSON_REQUEST_PIN_BYPASS:
				// The state test repeats the outer guard, so in practice these frames are always
				// acknowledged and forwarded.
				if (_state == States.BM || _state == States.LM
						|| _state == States.TM || _state == States.WAIT_FOR_CLIENT ) {
					sendAndLog(enTraceLevel.LOG_TRACE,QueueType.DFS_13_LOW_LEVEL,
							new DFS13ResponseMessage(true));

					sendAndLog(enTraceLevel.LOG_DEBUG,
							QueueType.BAXI_CTRL_MSG_REC, dfs13SendDataMsg);
				}
				// A terminal-status frame showing a reboot in BM or TM is treated as an error,
				// which moves the state to LM and reports it.
				if (dfs13SendDataMsg.getSendDataCode() == DFS13SendDataMessage.SendDataCode.TLD_TERM_STAT_FROM_ITU_TO_ECR
						&& (_state == States.BM || _state == States.TM)
						&& TLDParser.isTerminalReboot(dfs13SendDataMsg)) {
					sM_HandleError(ControlCommand.EnCommand.TERMINAL_REBOOT_DETECTED);
				}
				checkDARepost();
				break;
			default:
				String unknownSendDataStr = "Unkown Senddata "
						+ dfs13SendDataMsg.getSendDataCode() + " received";
				_fileAccess.writeToLog(enTraceLevel.LOG_ERR, unknownSendDataStr);
				break;
			}
		}
	}

	/**
	 * Resends device attributes and waits in WAIT_SRR only when the repost flag is set, and clears
	 * the flag first so it fires once.
	 */
	private void checkDARepost() {
		if (afterCollisionRepostDAAfterSR) {
			afterCollisionRepostDAAfterSR = false;
			sendDeviceAttributesToITU();
			changeState(States.WAIT_SRR);
		}
	}

	/**
	 * GUICMD_CLOSE resets all state with no reply. Internal resend replays the tracked command
	 * with no reply. Any other command is rejected busy while one is tracked. Otherwise it is
	 * refused if the supervision file is locked, except for the open commands, or handed to
	 * sM_ActOnGuiCommand.
	 */
	private void handleGuiCommand(GuiCommand guiCommand) {
		_fileAccess.writeToLog(enTraceLevel.LOG_TRACE,
				"HandleGuiCommand()      :: <" + guiCommand.getName() + ">");
		GuiCommandResp.Status guiStatusReport;
		if (guiCommand.getCmd() == GuiCommand.enCommand.GUICMD_CLOSE) {
			guiStatusReport = GuiCommandResp.Status.REJECT;
			changeState(States.CLOSED);
			_currentGuiCommand = null;
			_resendCounter = 0;
			_hostResendCounter = 0;
			_isItuHandShakeDone = false;
		} else if (guiCommand.getCmd() == GuiCommand.enCommand.GUICMD_INTERNAL_RESEND) {
			if (_currentGuiCommand != null) {
				sM_ActOnGuiCommand(_currentGuiCommand);
			}
		} else if (_currentGuiCommand == null) {

			if (TidSupervision.isTIDSupervisionFileLocked(_fileAccess, this.applicationContext)
					&& guiCommand.getCmd() != GuiCommand.enCommand.GUICMD_OPEN_REQUEST
					&& guiCommand.getCmd() != GuiCommand.enCommand.GUICMD_OPEN) {
				guiStatusReport = GuiCommandResp.Status.REJECT;
				reportBaxiLocked();
			} else {
				guiStatusReport = sM_ActOnGuiCommand(guiCommand);
				// Open commands are never tracked, so they don't block later commands or get
				// replayed by an internal resend.
				if (guiStatusReport == GuiCommandResp.Status.ACCEPT
						&& guiCommand.getCmd() != GuiCommand.enCommand.GUICMD_OPEN_REQUEST
						&& guiCommand.getCmd() != GuiCommand.enCommand.GUICMD_OPEN) {
					_currentGuiCommand = guiCommand;
				}
			}
			// An injected admin cancel gets no status reply, since the controlling side did not
			// send it.
			if (guiCommand.getCmd() != GuiCommand.enCommand.GUICMD_INJECTED_ADMIN_CANCEL
					&& guiStatusReport != null){
				sendAndLog(enTraceLevel.LOG_DEBUG, QueueType.BAXI_CTRL,
						new GuiCommandResp(guiStatusReport));
			}


		} else {
			guiStatusReport = GuiCommandResp.Status.REJECT_BUSY_WITH_REQ;
			sendAndLog(enTraceLevel.LOG_DEBUG, QueueType.BAXI_CTRL,
					new GuiCommandResp(guiStatusReport));
		}
	}

	/**
	 * Starts from a state-based rejection and lets each command override it. For example, a
	 * transaction in WAIT_SR_TM keeps REJECT_BUSY_WITH_ADM, and the same command in LM becomes
	 * ACCEPT, sends connect plus the transfer message and waits in WAIT_SR_BM.
	 */
	private GuiCommandResp.Status sM_ActOnGuiCommand(GuiCommand guiCommand) {
		GuiCommandResp.Status guiStatusReport;
		if (_state == States.WAIT_SR_BM || _state == States.WAIT_SR_LM) {
			guiStatusReport = GuiCommandResp.Status.REJECT_BUSY_WITH_REQ;
		} else if (_state == States.TM || _state == States.WAIT_SR_TM) {
			guiStatusReport = GuiCommandResp.Status.REJECT_BUSY_WITH_ADM;
		} else {
			guiStatusReport = GuiCommandResp.Status.REJECT;
		}
		switch (guiCommand.getCmd()) {
		case GUICMD_OPEN_REQUEST:
			if (_state == States.CLOSED) {
				guiStatusReport = GuiCommandResp.Status.ACCEPT;
			}
			break;
		case GUICMD_OPEN:
			if (_state == States.CLOSED) {
				guiStatusReport = GuiCommandResp.Status.ACCEPT;
				changeState(States.WAIT_FOR_CLIENT);
			}

			break;
		case GUICMD_ADMINISTRATION:
		case GUICMD_BIB_ADMINISTRATION:
		case GUICMD_INJECTED_ADMIN_CANCEL:
			if (_state == States.CLOSED) {
				guiStatusReport = GuiCommandResp.Status.REJECT_CLOSED;
			}
			// LM accepts any admin code; BM accepts only the three codes listed, and every other
			// code keeps the state-based rejection.
			if (_state == States.LM
					|| (_state == States.BM && (guiCommand.getAdminCode() == 0x3132
							|| guiCommand.getAdminCode() == 0x313B || guiCommand
							.getAdminCode() == 0x3135))) {

				guiStatusReport = GuiCommandResp.Status.ACCEPT;
				sendAndLog(enTraceLevel.LOG_TRACE, QueueType.DFS_13_LOW_LEVEL,
						new DFS13LinkLayerControlMessage(
								DFS13LinkLayerControlMessage.LinkControl.CONNECT));
				if (guiCommand.getCmd() == GuiCommand.enCommand.GUICMD_BIB_ADMINISTRATION) {
					sendAndLog(enTraceLevel.LOG_TRACE,
							QueueType.DFS_13_LOW_LEVEL, new DFS13BibAdministration(
									guiCommand));
				} else {
					sendAndLog(enTraceLevel.LOG_TRACE,
							QueueType.DFS_13_LOW_LEVEL,
							new DFS13AdministrationMessage(guiCommand));
				}

				changeState(States.WAIT_SR_BM);

				/* To prevent AdminCancel being sent after any GFC-msg */
				if (false == bCancelTAAfterITURebooted) {
					bCancelTAAfterITURebooted = true;
				}
			}
			break;
		case GUICMD_BIB_TRANSACTION:
			if (_state == States.CLOSED) {
				guiStatusReport = GuiCommandResp.Status.REJECT_CLOSED;
			}
			if (_state == States.LM) {
				guiStatusReport = GuiCommandResp.Status.ACCEPT;
				sendAndLog(enTraceLevel.LOG_TRACE, QueueType.DFS_13_LOW_LEVEL,
						new DFS13LinkLayerControlMessage(
								DFS13LinkLayerControlMessage.LinkControl.CONNECT));
				sendAndLog(enTraceLevel.LOG_TRACE, QueueType.DFS_13_LOW_LEVEL,
						new DFS13BibTransaction(guiCommand));

				changeState(States.WAIT_SR_BM);
			}
			break;
		case GUICMD_TRANSACTION:
			if (_state == States.CLOSED) {
				guiStatusReport = GuiCommandResp.Status.REJECT_CLOSED;
				break;
			} else {
				if (_state == States.LM || _state == States.BM) {
					guiStatusReport = GuiCommandResp.Status.ACCEPT;
					sendAndLog(enTraceLevel.LOG_TRACE,
							QueueType.DFS_13_LOW_LEVEL,
							new DFS13LinkLayerControlMessage(
									DFS13LinkLayerControlMessage.LinkControl.CONNECT));
					sendAndLog(enTraceLevel.LOG_TRACE,
							QueueType.DFS_13_LOW_LEVEL,
							new DFS13TransferAmountMessage(guiCommand));

					// Clearing the flag re-arms the single delayed admin cancel for a power cycle
					// during this transaction.
					bCancelTAAfterITURebooted = false;
					changeState(States.WAIT_SR_BM);
				}
			}
			break;
		case GUICMD_TRANSFER_CARDDATA:
			if (_state == States.CLOSED) {
				guiStatusReport = GuiCommandResp.Status.REJECT_CLOSED;
			}
			if (_state == States.BM) {
				guiStatusReport = GuiCommandResp.Status.ACCEPT;
				sendAndLog(enTraceLevel.LOG_TRACE, QueueType.DFS_13_LOW_LEVEL,
						new DFS13LinkLayerControlMessage(
								DFS13LinkLayerControlMessage.LinkControl.CONNECT));
				sendAndLog(enTraceLevel.LOG_TRACE, QueueType.DFS_13_LOW_LEVEL,
						new DFS13TransferCardDataMessage(guiCommand));

				changeState(States.WAIT_SR_BM);

			}
			break;

		case GUICMD_SENDDATA:
			if (_state == States.CLOSED) {
				guiStatusReport = GuiCommandResp.Status.REJECT_CLOSED;
				break;
			} else if (_state == States.LM || _state == States.BM) {
				// Send data is OK in bankMode also
				DFS13SendDataMessage msg = new DFS13SendDataMessage(guiCommand);

				guiStatusReport = GuiCommandResp.Status.ACCEPT;
				sendAndLog(enTraceLevel.LOG_TRACE, QueueType.DFS_13_LOW_LEVEL,
						new DFS13LinkLayerControlMessage(
								DFS13LinkLayerControlMessage.LinkControl.CONNECT));
				sendAndLog(enTraceLevel.LOG_TRACE, QueueType.DFS_13_LOW_LEVEL, msg);

				// From LM, card-number requests and bank-mode TLD or JSON requests wait in
				// WAIT_SR_BM, so their 0x5B lands in BM; other send-data requests return to LM.
				if (_state == States.LM) {
					if (msg.getSendDataCode() == DFS13SendDataMessage.SendDataCode.REQ_ENCR_CARD_NUM
							|| msg.getSendDataCode() == DFS13SendDataMessage.SendDataCode.REQ_ENCR_CARD_NUM_AND_ISSUER_ID
							|| TLDParser.isBankModeSendDataTLDRequest(guiCommand)
							|| DFS13JsonParser.isBankModeSendDataJsonRequest(guiCommand)) {
						changeState(States.WAIT_SR_BM);
					} else {
						changeState(States.WAIT_SR_LM);

					}
				} else {
					changeState(States.WAIT_SR_BM);
				}
			}
			break;

		case GUICMD_INTERNAL_RESEND:
			break;
		default:
			NetsError.getInstance().fatal(
					"PerformGUICommand, invalid guiCommand value.");
			break;
		}
		return guiStatusReport;
	}

	/**
	 * CLOSED and LM drop host data. A pending terminal reply triggers a delayed requeue. BM and TM
	 * wrap the data into a send-data frame for the terminal and wait for its response.
	 */
	private void sM_HandleHostResponse(DataReceived dataReceived) {
		_fileAccess.writeToLog(enTraceLevel.LOG_TRACE,
				"SM_HandleHostResponse() :: <Data>");
		switch (_state) {
		case CLOSED:
			// Skip
			break;
		case LM:
			break;
		case WAIT_SR_BM:
		case WAIT_SR_TM:
			hostMessageCollision(dataReceived);
			break;
		case BM:
		case TM:
			// Set before changeState, because entering a WAIT_SR state leaves the flag alone, so
			// the matching 0x5B is not forwarded.
			_suppressStandardResponseOnHostMsg = true;
			if (_state == States.TM) {
				changeState(States.WAIT_SR_TM);
			} else {
				changeState(States.WAIT_SR_BM);
			}
			_receiveSendDataFrame = DFS13SendDataMessage
					.createFromHostToITUSendDataFrame(dataReceived.getdata(),
							dataReceived.getdata().length);
			int receiveSendDataFrameLength = _receiveSendDataFrame.length;
			DFS13SendDataMessage sendDataFromHost = new DFS13SendDataMessage(
					_receiveSendDataFrame, receiveSendDataFrameLength);
			sendAndLog(enTraceLevel.LOG_TRACE, QueueType.DFS_13_LOW_LEVEL,
					sendDataFromHost);

			break;
		default:
			NetsError.getInstance().fatal(
					"Host response in state " + getStateName(_state));
			break;
		}
	}

	/**
	 * Each receive waits at most the current state's timeout. The queue returns a message whose
	 * type selects the handler, and a TIMEOUT type goes to sM_HandleTimeout. running is checked
	 * only after a message has been handled.
	 */
	public void loop() {
		running = true;
		while (running) {
			Message msg;

			msg = _msgQueueMap.getMessageQueueHandler(
					QueueType.DFS_13_CONTROLLER).receive("Loop()                  ::",
					dfs13ControllerTimeout);

			switch (msg.getMsgType()) {
			case GUI_COMMAND:
				handleGuiCommand((GuiCommand) msg);
				break;
			case GUI_COMMAND_RESP:
				BaxiDebug.Print("GUICommandResp on wrong queue in DFS13Controller");
				break;
			case DATA:
				sM_HandleHostResponse((DataReceived) msg);
				break;

			case DFS_13_FRAME:
				sM_HandleTerminalFrame((DFS13Message) msg);
				break;

			case TIMEOUT:
				sM_HandleTimeout();
				break;
			case CONTROL_COMMAND:
				sM_HandleControlCommand((ControlCommand) msg);
				break;
			case LOG_COMMAND:
				_fileAccess.writeToLog(enTraceLevel.LOG_TRACE, "" + msg.getLogText());
				break;
			default:
				NetsError.getInstance().fatal(
						"Loop()             :: < <unknown message>"
								+ msg.getName() + " " + msg.getMsgType());
				break;
			}
		}
	}

	/**
	 * Only clears the flag; the loop ends after its current receive returns.
	 */
	public void stopThread(){
		running = false;
	}
}
