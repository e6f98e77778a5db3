/*
 * Runs a dedicated thread that takes messages from the BAXI_CTRL_MSG_REC queue of a
 * NetsMessageQueueMap and routes each one by its user message type. Terminal identity data is
 * stored on BaxiCtrl, and most other types become a fire_ call on the BaxiCtrlEventDispatcher.
 * Error control commands are mapped to numeric codes passed to BaxiCtrl.ctrlError. The loop runs
 * until stopThread clears the volatile running flag. Listener callbacks execute on this thread, so
 * a slow callback holds up all later messages.
 */
package eu.quamera.baxi.client;

import eu.quamera.baxi.log.BaxiDebug;
import eu.quamera.baxi.log.FileAccess;
import eu.quamera.baxi.log.NetsError;
import eu.quamera.baxi.log.enTraceLevel;
import eu.quamera.baxi.protocols.dfs13.ControlCommand;
import eu.quamera.baxi.protocols.dfs13.DFS13JsonParser;
import eu.quamera.baxi.protocols.dfs13.DFS13SendDataMessage;
import eu.quamera.baxi.protocols.dfs13.TLDDataObject;
import eu.quamera.baxi.protocols.dfs13.TLDParser;
import eu.quamera.baxi.threadIO.message.Message;
import eu.quamera.baxi.threadIO.message.NetsMessageQueueMap;
import eu.quamera.baxi.threadIO.message.QueueType;

public class BaxiCtrlMsgListener extends Thread {
	/**
	 * Volatile so the false written by stopThread from another thread is seen by the loop, which
	 * re-reads it only at the top of each pass.
	 */
	protected volatile boolean running = false;
	protected FileAccess fileAccess;
	protected BaxiCtrlEventDispatcher eventDispatcher;
	protected BaxiCtrl baxi;
	
	protected NetsMessageQueueMap msgQueueMap;

	/**
	 * Only stores collaborators; nothing is received until the caller invokes start() on this
	 * Thread, which calls run.
	 */
	public BaxiCtrlMsgListener(FileAccess fileAccess, NetsMessageQueueMap queueMap, BaxiCtrlEventDispatcher eventDispatcher, BaxiCtrl baxi) {
		this.fileAccess = fileAccess;
		this.eventDispatcher = eventDispatcher;
		this.baxi = baxi;
		this.msgQueueMap = queueMap;
	}

	@Override
	public void run() {
		msgLoop();
	}

	protected void msgLoop()
	{
		this.running = true;

		while (running == true)
		{
			// wait for a message ....
			Message message = msgQueueMap.getMessageQueueHandler(QueueType.BAXI_CTRL_MSG_REC)
					.receive("BaxiCtrl.DoMainBaxiCtrlMessageReceiverLoop", 0);
			// A null message or a null user message type is logged and skipped after a one-second
			// pause, which keeps a queue that keeps returning null from spinning the loop.
			boolean nullFound = false;
			if (message == null)
			{
				fileAccess.writeToLog(enTraceLevel.LOG_ERR, "BaxiCtrl.msgLoop message == null");
				nullFound = true;
			}
			else if (message.getUserMessageType() == null)
			{
				fileAccess.writeToLog(enTraceLevel.LOG_ERR, "BaxiCtrl.msgLoop message.getUserMessageType() == null");
				nullFound = true;
			}
			if (nullFound)
			{
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// An interrupt during the pause is reported as fatal through NetsError instead
					// of being rethrown.
					NetsError.getInstance().fatal("BaxiCtrl: msgloop interrupted");
				}
				continue;
			}				

			switch (message.getUserMessageType()) 
			{
			// CLOSE only writes a log line; leaving the loop still requires stopThread.
			case CLOSE: 
				fileAccess.writeToLog(enTraceLevel.LOG_DEBUG, "Closing Baxi");
				break;
			case SRR_TLD:
				// Copies terminal identity fields out of the message's TLD entries onto BaxiCtrl,
				// plus the raw device data, then logs four of them by reading them back through
				// BaxiCtrl's getters.
				getBaxi().setTerminalID(message.getTLDEntryAsString(TLDParser.TLD_TAG_TERMINAL_ID));
				getBaxi().setTerminalType(message.getTLDEntryAsString(TLDParser.TLD_TAG_TERMINAL_VERSION));
				getBaxi().setTerminalSerialNumber(message.getTLDEntryAsString(TLDParser.TLD_TAG_ITU_SERIAL_NO));
				getBaxi().setTerminalDeviceDataTLD(message.getTerminalDeviceData());
				getBaxi().setSiteID(message.getTLDEntryAsString(TLDParser.TLD_TAG_SITE_ID));
				getBaxi().setTerminalSwcVersion(message.getTLDEntryAsString(TLDParser.TLD_TAG_SWC_VERSION));
				fileAccess.writeToLog(enTraceLevel.LOG_TRACE, "BaxiCtrl.msgLoop() SRR_TLD \n"  				
						+ "TerminalID:            " + getBaxi().getTerminalID()				
						+ "\nTerminalSerialNumber: " + getBaxi().getTerminalSerialNumber()				
						+ "\nSiteID:               " + getBaxi().getSiteID()
						+ "\nTerminalSwcVersion:   " + getBaxi().getTerminalSwcVersion()								
				);
				break;
			case DISPLAY_TEXT: {
				String displaytext;

				// A null display text becomes an empty string, so this path never hands null text
				// to the dispatcher.
				if (message.getDisplayText() != null) 
					displaytext = message.getDisplayText();
				else {
					displaytext = "";
				}
				getDispatcher().fire_OnDisplayText(message.getDisplayTextSourceID(), message.getDisplayTextID(), displaytext);
				break;
			}
			case TERMINAL_READY:
				getDispatcher().fire_OnTerminalReady();
				break;
			case PRINT_TEXT: {
				getDispatcher().fire_OnPrintText(message.getPrintText());
				break;
			}
			case LOCAL_MODE: {
				// Arguments are positional and match the fire_OnLocalMode parameter list one to
				// one, 32 in all; their order must follow that list exactly.
				getDispatcher().fire_OnLocalMode(
						message.getLMResultData(), 
						message.getLMResult(), 
						message.getLMAckUpdate(), 
						message.getLMIssuer(), 
						message.getLMTruncatedPan(), 
						message.getLMTimeStamp(), 
						message.getLMVerificationMethod(), 
						message.getLMSessionNumber(), 
						message.getLMStanAuth(),
						message.getLMSequenceNumber(),
						message.getLMTotalAmount(), 
						message.getLMRejectionSource(), 
						message.getLMRejectionReason(), 
						message.getLMTipAmount(), 
						message.getLMSurchargeAmount(),
						message.getLM_TerminalID(),
						message.getLM_AcquirerMerchantID(),
						message.getLM_CardIssuerName(),
						message.getLM_ResponseCode(),
						message.getLM_TCC(),
						message.getLM_AID(),
						message.getLM_TVR(),
						message.getLM_TSI(),
						message.getLM_ATC(),
						message.getLM_AED(),
						message.getLM_IAC(),
						message.getLM_OrganisationNumber(),
						message.getLM_BankAgent(),
						message.getLM_EncryptedPAN(),
						message.getLM_AccountType(),
						message.getLM_OptionalData(),
						message.getLM_XZCounter()
						);
				break;
			}
			case LAST_FINANCIAL_RESULT: {      
				// Same getters in the same order as LOCAL_MODE except getLM_XZCounter, which
				// fire_OnLastFinancialResult does not take.
				getDispatcher().fire_OnLastFinancialResult(
						message.getLMResultData(), 
						message.getLMResult(), 
						message.getLMAckUpdate(), 
						message.getLMIssuer(), 
						message.getLMTruncatedPan(), 
						message.getLMTimeStamp(), 
						message.getLMVerificationMethod(), 
						message.getLMSessionNumber(), 
						message.getLMStanAuth(),
						message.getLMSequenceNumber(),
						message.getLMTotalAmount(), 			 
						message.getLMRejectionSource(), 
						message.getLMRejectionReason(), 
						message.getLMTipAmount(),
						message.getLMSurchargeAmount(), 
						message.getLM_TerminalID(),
						message.getLM_AcquirerMerchantID(), 
						message.getLM_CardIssuerName(),
						message.getLM_ResponseCode(),
						message.getLM_TCC(),
						message.getLM_AID(),
						message.getLM_TVR(),
						message.getLM_TSI(),
						message.getLM_ATC(),
						message.getLM_AED(),
						message.getLM_IAC(),
						message.getLM_OrganisationNumber(),
						message.getLM_BankAgent(),
						message.getLM_EncryptedPAN(),
						message.getLM_AccountType(),
						message.getLM_OptionalData()
						);
				break;
			}
			case SEND_DATA:
			{
				// Both parsers run on each SEND_DATA message, and both casts require the message
				// to be a DFS13SendDataMessage; otherwise the ClassCastException leaves run and
				// ends this thread.
				String jsonStr = DFS13JsonParser.createJsonStringFromReceivedSendData((DFS13SendDataMessage)message);
				TLDDataObject tldObject = TLDParser.parseDFS13SendDataMessage((DFS13SendDataMessage)message);
				// Non-empty JSON takes priority and the TLD result is used only when no JSON was
				// produced. If neither is available, error 7015 is raised, the same code the ERROR
				// branch uses for UNKNOWN_TERMINAL_FRAME.
				if ((jsonStr != null) && (jsonStr.isEmpty() == false))
				{
					getDispatcher().fire_OnJsonReceived(jsonStr);
					// after JSON data is received, any pending print JSON message is sent
					if (getBaxi().sendPendingPrintJsonMsg() != 1) // 1 = success
					{
						fileAccess.writeToLog(enTraceLevel.LOG_DEBUG, "Send Pending print JSON message failed in BaxiCtrl.");
						// Any result other than 1 from the pending print send is logged, and the
						// list of JSON messages waiting to be sent is cleared.
						getBaxi().cleanUpJsonMessagesToSendList();
					}
				}
				else if (tldObject != null)
				{
					getDispatcher().fire_OnTLDReceived(tldObject.getTldTypeAsString(), tldObject.getTldField());
				}
				else
				{
					getBaxi().ctrlError(7015);
				}
				break;
			}
			case STANDARD_RESPONSE: 
			{
				// The catch covers a NullPointerException from the getter, the dispatcher or the
				// listener callback, since the callback runs inside this try. The message is then
				// dropped with only a debug log line.
				try
				{
					getDispatcher().fire_OnStdRsp(message.getStdRspCodeString());
				}
				catch(NullPointerException npe)
				{
					fileAccess.writeToLog(enTraceLevel.LOG_DEBUG, "Nullpointer in BaxiCtrl, Standard Response");
				}				
				break;
			}
			case BARCODE_READER_TEXT:
			{
				// Same handling as STANDARD_RESPONSE: a NullPointerException from any step,
				// including the listener, is logged and the message dropped.
				try
				{
					getDispatcher().fire_OnBarcodeReader(message.getBarcodeReaderText());
				}
				catch(NullPointerException npe)
				{
					fileAccess.writeToLog(enTraceLevel.LOG_DEBUG, "Nullpointer in BaxiCtrl, Barcode_Reader");
				}				
				break;
			}
			case ERROR: 
			{
				// ERROR messages whose type is not CONTROL_COMMAND pass through with no report at
				// all.
				if (message.getMsgType() == Message.Type.CONTROL_COMMAND)
				{
					ControlCommand ctrlCmd = (ControlCommand)message;	
					int errorCode;
					// Maps each control command to a numeric code: USB to 8001–8006, message
					// router to 2101–2106, socket to 2111–2116, terminal cases to 7007–7016,
					// BAXI_LOCKED to 6006 and SEND_LOW_LEVEL_FAIL to 2011. For example,
					// SOCKET_TIMEOUT gives 2112 and MSGROUTER_TIMEOUT gives 2102.
					switch(ctrlCmd.getctrlCmd())
					{
					case UNKNOWN_TERMINAL_FRAME:		errorCode = 7015; 				break;
					case OBSOLETE_TERMINAL_VERSION:		errorCode = 7007; 			break;
					case UNEXPECTED_TERMINAL_FRAME:		errorCode = 7012; 			break;

					// USB errors
					case USB_DEVICE_NOT_FOUND:			errorCode = 8002; 				break;
					case USB_SCAN_FAILED:				errorCode = 8003;						break;
					case USB_READ_FAILED:				errorCode = 8004;						break;
					case USB_WRITE_FAILED:				errorCode = 8005;						break;
					case USB_CONNECTION_FAILED:			errorCode = 8006;				break;
					case USB_GENERAL_ERROR:				errorCode = 8001;					break;
					
					// msgRouter errors
					case MSGROUTER_CONNECTION_ERROR:	errorCode = 2106;			break;
					case MSGROUTER_GENERAL_ERROR:		errorCode = 2101;				break;
					case MSGROUTER_TIMEOUT:				errorCode = 2102;					break;
					case MSGROUTER_SOCKET_ERROR:		errorCode = 2103;				break;
					case MSGROUTER_MESSAGE_LENGTH_ERROR: errorCode = 2104;		break;
					case MSGROUTER_SENDING_OF_MESSAGE_FAILED: errorCode = 2105; break;

					// socket errors
					case SOCKET_CONNECTION_ERROR:		errorCode = 2116;				break;
					case SOCKET_RECEIVE_GENERAL_ERROR:	errorCode = 2111;			break;
					case SOCKET_TIMEOUT:				errorCode = 2112;					   	break;
					case SOCKET_SOCKET_ERROR: 			errorCode = 2113;					break;
					case SOCKET_MESSAGE_LENGTH_ERROR:   errorCode = 2114;			break;
					case SOCKET_SENDING_OF_MESSAGE_FAILED: errorCode = 2115;	break;
					
					case NO_RESPONSE_FROM_TERMINAL:		errorCode = 7009;			break;
					case TERMINAL_REBOOT_DETECTED:		errorCode = 7016;				break;
					case HOST_CONNECT_FAILED:			errorCode = 7008;       			break;
                    case BAXI_LOCKED:					errorCode = 6006;       					break;
                    case SEND_LOW_LEVEL_FAIL:			errorCode = 2011;       			break;

                    // A command not listed above is printed for debugging and reported as 7001, so
                    // a new command must be added here to get its own code.
                    default: 
						BaxiDebug.Print("Unknown ControlCommand > " + ctrlCmd.getctrlCmd().toString());
						errorCode = 7001; 										break;
					}
					getBaxi().ctrlError(errorCode);
				}					        			 	
				break;
			}
			case SOCKET_CLIENT_CONNECTED:
				getDispatcher().fire_OnSocketConnected();
				break;
			case SOCKET_CLIENT_DISCONNECTED:
				getDispatcher().fire_OnSocketDisconnected();
				break;
			// A user message type with no case above is reported as fatal through NetsError.
			default: 
				// unexpected message type
				NetsError.getInstance().fatal("Controller_OnBaxiCtrlUserMessage unexp UserMessageType");
				break;
			}
		}
	}

	/**
	 * Only clears the flag; it neither interrupts nor waits for the thread, so the loop ends only
	 * after the current receive returns and that message is handled.
	 */
	public void stopThread() {
		this.running = false;
	}

	/**
	 * All dispatches and BaxiCtrl calls in the loop go through these two protected accessors, so a
	 * subclass can redirect them.
	 */
	protected BaxiCtrlEventDispatcher getDispatcher() {
		return eventDispatcher;
	}
	protected BaxiCtrl getBaxi() {
		return baxi;
	}

}
