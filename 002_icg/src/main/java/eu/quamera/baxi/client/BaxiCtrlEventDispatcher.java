/*
 * Turns terminal and connection events into calls on a single BaxiCtrlEventListener held in an
 * EventListenerList supplied by the constructor. Each fire_ method first writes a trace line
 * through the FileAccess set by setFileAccessBaxiCtrl. It then looks up the listener, wraps the
 * values in the matching event-args object and calls the callback directly on the calling thread.
 * BaxiCtrlMsgListener drives these protected fire_ methods from its message loop, while
 * registration goes through the package-private add and remove methods. With no listener
 * registered, events are still logged but otherwise dropped.
 */
package eu.quamera.baxi.client;

import eu.quamera.baxi.log.FileAccess;
import eu.quamera.baxi.log.enTraceLevel;
import eu.quamera.baxi.protocols.dfs13.TLDParser;
import eu.quamera.baxi.util.EventListenerList;

public class BaxiCtrlEventDispatcher {
	/**
	 * Every fire_ method calls writeToLog on this field before anything else, so it must be set
	 * before the first event; left null, the first event throws NullPointerException.
	 */
	protected FileAccess fileAccessBaxiCtrl;

	/**
	 * Held by reference, not copied, so registrations made through this dispatcher are seen by any
	 * other holder of the same list; getListener reads it as alternating class and listener
	 * entries.
	 */
	private EventListenerList baxiEventListenerList;

	
	public BaxiCtrlEventDispatcher(EventListenerList eventList) {
		baxiEventListenerList = eventList;
	}
	
	/**
	 * Registers under the BaxiCtrlEventListener class key; even if several are added, only the
	 * entry getListener finds first is notified.
	 */
	void addBaxiCtrlEventListener(BaxiCtrlEventListener baxiCtrlEventListener) {
		baxiEventListenerList.add(BaxiCtrlEventListener.class, baxiCtrlEventListener);
	}

	void removeBaxiCtrlEventListener(BaxiCtrlEventListener baxiCtrlEventListener) {
		baxiEventListenerList.remove(BaxiCtrlEventListener.class, baxiCtrlEventListener);
	}


	public void setFileAccessBaxiCtrl(FileAccess fileAccessBaxiCtrl) {
		this.fileAccessBaxiCtrl = fileAccessBaxiCtrl;
	}
	
	/**
	 * Logs source id, text id and text, then delivers them in a DisplayTextEventArgs; the message
	 * loop passes an empty string rather than null for the text.
	 */
	protected void fire_OnDisplayText(int displaytextSourceID, int displaytextID, String text) // displayText
	{
		fileAccessBaxiCtrl.writeToLog(enTraceLevel.LOG_TRACE, "fire_OnDisplayText   :: (" + Integer.toString(displaytextSourceID) + "," + Integer.toString(displaytextID) + ") " + text);

		BaxiCtrlEventListener listener = getListener();
		if (listener != null) 
		{
			DisplayTextEventArgs args = new DisplayTextEventArgs(this, displaytextSourceID, displaytextID, text);
			listener.OnDisplayText(args);
		}
	}

	/**
	 * Carries no data beyond this dispatcher as source.
	 */
	protected void fire_OnTerminalReady() // ready for transaction, or another transaction
	{
		fileAccessBaxiCtrl.writeToLog(enTraceLevel.LOG_TRACE, "fire_OnTerminalReady :: ");
		BaxiCtrlEventListener listener = getListener();
		if (listener != null) 
		{
			TerminalReadyEventArgs args = new TerminalReadyEventArgs(this);
			listener.OnTerminalReady(args);
		}
	}

	protected void fire_OnPrintText(String text) // Print text
	{
		fileAccessBaxiCtrl.writeToLog(enTraceLevel.LOG_TRACE, "fire_OnPrintText :: " + text);

		BaxiCtrlEventListener listener = getListener();
		if (listener != null) 
		{
			PrintTextEventArgs args = new PrintTextEventArgs(this, text);
			listener.OnPrintText(args);
		}
	}


	/**
	 * Copies all 32 values one by one into a LocalModeEventArgs, but only the raw result data
	 * string goes to the trace log. Many parameters share type String or int and are passed by
	 * position, so adding or reordering a field means changing this signature, the setter list and
	 * the call in BaxiCtrlMsgListener together; a swap compiles but mislabels data.
	 */
	protected void fire_OnLocalMode(
			String localModeResultData, int result, int accumulatorUpdate, int issuerId, String truncatedPAN, 
			String Timestamp, int verificationMethod, String sessionNumber, String stanAuth, String sequenceNumber,
			int totalAmount, int rejectionSource, String rejectionReason, int tipAmount, int surchargeAmount,
			String terminalID, String acquirerMerchantID, String cardIssuerName, String responseCode, 
			String TCC, String AID, String TVR, String TSI, String ATC, String AED, String IAC,
			String organisationNumber, String bankAgent, String encryptedPAN, String accountType, String optionalData,
			String XZCounter
			) // Local mode response
	{
		fileAccessBaxiCtrl.writeToLog(enTraceLevel.LOG_TRACE, "Fire_OnLocalMode     :: " + localModeResultData);
		BaxiCtrlEventListener listener = getListener();
		if (listener != null) 
		{
			LocalModeEventArgs args = new LocalModeEventArgs(this);
			args.setResultData(localModeResultData);
			args.setResult(result);
			args.setAccumulatorUpdate(accumulatorUpdate);
			args.setIssuerId(issuerId);
			args.setTruncatedPan(truncatedPAN);
			args.setTimestamp(Timestamp);
			args.setVerificationMethod(verificationMethod);
			args.setSessionNumber(sessionNumber);
			args.setStanAuth(stanAuth);
			args.setSequenceNumber(sequenceNumber);
			args.setTotalAmount(totalAmount);
			args.setRejectionSource(rejectionSource);
			args.setRejectionReason(rejectionReason);
			args.setTipAmount(tipAmount);
			args.setSurchargeAmount(surchargeAmount);
			args.setTerminalID(terminalID);
			args.setAcquirerMerchantID(acquirerMerchantID);
			args.setCardIssuerName(cardIssuerName);
			args.setResponseCode(responseCode);
			args.setTCC(TCC);
			args.setAID(AID);
			args.setTVR(TVR);
			args.setTSI(TSI);
			args.setATC(ATC);
			args.setAED(AED);
			args.setIAC(IAC);
			args.setOrganisationNumber(organisationNumber);
			args.setBankAgent(bankAgent);
			args.setEncryptedPAN(encryptedPAN);
			args.setAccountType(accountType);
			args.setOptionalData(optionalData);
			args.setXZCounter(XZCounter);
			listener.OnLocalMode(args);
		}
	}




	/**
	 * Same field mapping as fire_OnLocalMode without XZCounter, 31 values in all, delivered as
	 * LastFinancialResultEventArgs through OnLastFinancialResult. The first parameter keeps the
	 * local-mode name but carries this result's data.
	 */
	protected void fire_OnLastFinancialResult(
			String localModeResultData, int result, int accumulatorUpdate, int issuerId, String truncatedPAN, 
			String Timestamp, int verificationMethod, String sessionNumber, String stanAuth, String sequenceNumber,
			int totalAmount, int rejectionSource, String rejectionReason, int tipAmount, int surchargeAmount,
			String terminalID, String acquirerMerchantID, String cardIssuerName, String responseCode, 
			String TCC, String AID, String TVR, String TSI, String ATC, String AED, String IAC,
			String organisationNumber, String bankAgent, String encryptedPAN, String accountType, String optionalData
			) // Last financial transaction result.
	{
		fileAccessBaxiCtrl.writeToLog(enTraceLevel.LOG_TRACE, "Fire_OnLastFinancialResult     :: " + localModeResultData);
		BaxiCtrlEventListener listener = getListener();
		if (listener != null) 
		{
			LastFinancialResultEventArgs args = new LastFinancialResultEventArgs(this);
			args.setResultData(localModeResultData);
			args.setResult(result);
			args.setAccumulatorUpdate(accumulatorUpdate);
			args.setIssuerId(issuerId);
			args.setTruncatedPan(truncatedPAN);
			args.setTimestamp(Timestamp);
			args.setVerificationMethod(verificationMethod);
			args.setSessionNumber(sessionNumber);
			args.setStanAuth(stanAuth);
			args.setSequenceNumber(sequenceNumber);
			args.setTotalAmount(totalAmount);
			args.setRejectionSource(rejectionSource);
			args.setRejectionReason(rejectionReason);
			args.setTipAmount(tipAmount);
			args.setSurchargeAmount(surchargeAmount);
			args.setTerminalID(terminalID);
			args.setAcquirerMerchantID(acquirerMerchantID);
			args.setCardIssuerName(cardIssuerName);
			args.setResponseCode(responseCode);
			args.setTCC(TCC);
			args.setAID(AID);
			args.setTVR(TVR);
			args.setTSI(TSI);
			args.setATC(ATC);
			args.setAED(AED);
			args.setIAC(IAC);
			args.setOrganisationNumber(organisationNumber);
			args.setBankAgent(bankAgent);
			args.setEncryptedPAN(encryptedPAN);
			args.setAccountType(accountType);
			args.setOptionalData(optionalData);

			listener.OnLastFinancialResult(args);
		}
	}



	/**
	 * Both code and text go to the log and to BaxiErrorEventArgs; the listener method is
	 * OnBaxiError, not OnError.
	 */
	protected void fire_OnError(int errorCode, String errorString)
	{
		fileAccessBaxiCtrl.writeToLog(enTraceLevel.LOG_TRACE, "Fire_OnError         :: errorCode = " + Integer.toString(errorCode) + " " + errorString);
		BaxiCtrlEventListener listener = getListener();
		if (listener != null) 
		{
			BaxiErrorEventArgs args = new BaxiErrorEventArgs(this, errorCode, errorString);
			listener.OnBaxiError(args);
		}
	}


	/**
	 * The response content is passed through unchanged as a string.
	 */
	protected void fire_OnStdRsp(String respContent)
	{
		fileAccessBaxiCtrl.writeToLog(enTraceLevel.LOG_TRACE, "Fire_OnStdRsp        :: respContent = " + respContent);
		BaxiCtrlEventListener listener = getListener();
		if (listener != null) 
		{
			StdRspReceivedEventArgs args = new StdRspReceivedEventArgs(this, respContent);
			listener.OnStdRspReceived(args);
		}
	}


	/**
	 * The trace line renders the whole buffer through TLDParser.getTLDReadable even when no
	 * listener is registered. The listener then gets the type string and buffer inside a
	 * TLDReceivedEventArgs.
	 */
	protected void fire_OnTLDReceived(String type, byte[] buf)
	{
		fileAccessBaxiCtrl.writeToLog(enTraceLevel.LOG_TRACE, "Fire_OnTLDReceived   ::  \n" + TLDParser.getTLDReadable(buf));
		BaxiCtrlEventListener listener = getListener();
		if (listener != null) 
		{
			TLDReceivedEventArgs args = new TLDReceivedEventArgs(this, type, buf);
			listener.OnTLDReceived(args);
		}
	}

	/**
	 * OnConnected takes no arguments, so no event-args object is built.
	 */
	protected void fire_OnSocketConnected()
	{
		fileAccessBaxiCtrl.writeToLog(enTraceLevel.LOG_TRACE, "Fire_OnSocketConnected   ::  ");
		BaxiCtrlEventListener listener = getListener();
		if (listener != null) 
		{
			listener.OnConnected();
		}
	}

	/**
	 * Mirrors fire_OnSocketConnected: a trace line, then OnDisconnected with no arguments.
	 */
	protected void fire_OnSocketDisconnected()
	{
		fileAccessBaxiCtrl.writeToLog(enTraceLevel.LOG_TRACE, "Fire_OnSocketDisconnected   ::  ");
		BaxiCtrlEventListener listener = getListener();
		if (listener != null) 
		{
			listener.OnDisconnected();
		}
	}

	/**
	 * The JSON text is logged in full before delivery.
	 */
	protected void fire_OnJsonReceived(String jsonData) // JSON data recieved from terminal
	{
		fileAccessBaxiCtrl.writeToLog(enTraceLevel.LOG_TRACE, "Fire_OnJsonReceived   ::  " + jsonData);
		BaxiCtrlEventListener listener = getListener();
		if (listener != null) 
		{
			JsonReceivedEventArgs args = new JsonReceivedEventArgs(this, jsonData);
			listener.OnJsonReceived(args);
		}
	}

	/**
	 * Unlike the other args objects, this one is built from the text alone, without this
	 * dispatcher as source.
	 */
	protected void fire_OnBarcodeReader(String barcodeReaderText) 
	{
		fileAccessBaxiCtrl.writeToLog(enTraceLevel.LOG_TRACE, "Fire_OnBarcodeReader   ::  " + barcodeReaderText);
		BaxiCtrlEventListener listener = getListener();
		if (listener != null) 
		{
			BarcodeReaderEventArgs args = new BarcodeReaderEventArgs(barcodeReaderText);
			listener.OnBarcodeReader(args);
		}
	}

	/**
	 * Walks the array two entries at a time, treating index i as the class key and i + 1 as the
	 * listener. It returns the first listener whose key is exactly BaxiCtrlEventListener.class,
	 * compared by reference. Example: for [X.class, a, BaxiCtrlEventListener.class, b] it checks
	 * indices 0 and 2 and returns b. Returns null when no entry matches, which every fire_ method
	 * tests before calling.
	 */
	protected BaxiCtrlEventListener getListener() {
		BaxiCtrlEventListener listener = null;
		Object[] listeners = baxiEventListenerList.getListenerList();
		for (int i = 0; i < listeners.length; i = i + 2) {
			if (listeners[i] == BaxiCtrlEventListener.class) {
				listener = (BaxiCtrlEventListener) listeners[i + 1];
				break;
			}
		}
		return listener;
	}
}
