package eu.quamera.baxi.ef;

import android.content.Context;

import eu.quamera.baxi.client.AdministrationArgs;
import eu.quamera.baxi.client.BaxiCtrl;
import eu.quamera.baxi.client.SendJsonArgs;
import eu.quamera.baxi.client.SendTldArgs;
import eu.quamera.baxi.client.TransferAmountArgs;
import eu.quamera.baxi.client.TransferCardDataArgs;
import eu.quamera.baxi.log.NetsError;
import eu.quamera.baxi.log.enTraceLevel;
import eu.quamera.baxi.threadIO.message.NetsMessageQueueMap;
import eu.quamera.baxi.util.EventListenerList;

import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Set;

/**
 * The BaxiEF object holds logic for Extra Functionality.
 *
 */

public class BaxiEF extends BaxiCtrl {
	
	/**
	 * Administration codes that stay allowed while extra functionality data is pending; every
	 * other code is rejected with 7998.
	 */
	static final int ADM_CANCEL = 12594;
	static final int ADM_FINISH = 12603;
	static final int APPROVED = 1;			
	static final int REJECTED = 0;
	static final int CARD_REQUEST = 1011;
	
	/**
	 * Drives which calls pass through: IDLE starts the card-info request, EFDATA blocks or caches
	 * calls, and TRANSACTION forwards them to the base class.
	 */
	private EFState state = EFState.IDLE;
	private TransferCardDataArgs tCDargs = null;
	private CardInfoAllArgs cIAArgs = null;
	private BaxiEFEventDispatcher efEventDispatcher;
	
	private TransferAmountArgs cachedTAArgs = null;
	
	Set<Integer> cgiIssuerIDSet = new HashSet<Integer>();

	/** Creates a new BaxiEF instance.
	 *  
	 * @param applicationContext holds the operating system resources to initialize the BaxiEF
	 */
	public BaxiEF(Context applicationContext){		
		
		super(applicationContext);		
	
		efEventDispatcher = new BaxiEFEventDispatcher(new EventListenerList());
		// The base class fires through the same dispatcher, so base and EF events reach one shared
		// listener list.
		eventDispatcher = efEventDispatcher;
	}
	
	int sendCustomerInfo(){

		// Request customer information from the terminal
		int retVal;
		// The order of the commands here sets the order of the fields in the request sent to the
		// terminal.
		TLDCommand[] tldCmdList = new TLDCommand[6];
		tldCmdList[0] = TLDCommand.VASCustomerInfo;
		tldCmdList[1] = TLDCommand.PspCommand;
		tldCmdList[2] = TLDCommand.CustomerId;
		tldCmdList[3] = TLDCommand.InformationField1;
		tldCmdList[4] = TLDCommand.CardValidation;
		tldCmdList[5] = TLDCommand.PspVasIdCustomerInfo;
		
		SendTldArgs sTArgs = new SendTldArgs();
		sTArgs.setTldType("REQ");
		try {
			sTArgs.setTldField(TLDCommand.getCommandListAsBytes(tldCmdList));
		} catch (UnsupportedEncodingException e) {

			// On encoding failure the error is logged and the TLD is still sent, but without the
			// field set.
			NetsError.getInstance().fatal("Extra Functionality could not understand TLD encoding");
		}

		// invoke the method of Super!
		retVal = super.sendTLD(sTArgs);

		return retVal;  
	}
	
	int sendCardInfoAllTags(){
		int retVal;
				
		TLDCommand tldCmdList = TLDCommand.CardInfoAllTags;
		
		SendTldArgs sTArgs = new SendTldArgs();
		sTArgs.setTldType("REQ");
		try {
			sTArgs.setTldField(tldCmdList.getBytes());
		} catch (UnsupportedEncodingException e) {

			NetsError.getInstance().fatal("Extra Functionality could not understand TLD encoding");
		}

		// invoke the method of Super!
		retVal = super.sendTLD(sTArgs);

		return retVal;  
	}
	
	void sendTransferCardData(){
		// Does nothing when no card data is cached, such as after clearEFCache.
		if(getTCDArgs() != null){
			super.transferCardData(getTCDArgs());
		}
	}
	
	/**
     * Opens the BAXI communication channel.
     * @return the result of opening the channel
     */
    @Override
    public int open(){
    	
    	// Resources and the message listener are created only on the first open; later opens reuse
    	// them so the EF listener is not replaced.
    	if(super.getBaxiCtrlMsgListener() == null) {
    		super.allocateBasicInternalResources();
    		
    		// set up the message queue map. Note: same message queue map for all POS clients!
    		_msgQueueMap = NetsMessageQueueMap.getInstance();
    		// The queue map is a singleton shared by every POS client, so init runs against the
    		// same instance each time.
    		_msgQueueMap.init(fileAccessBaxiCtrl);
    		
    		// create the BaxiControl message handler and pass it the Baxi event dispatcher object
    		super.setBaxiCtrlMsgListener(new BaxiEFMsgListener(fileAccessBaxiCtrl, _msgQueueMap, efEventDispatcher, this));        	
    	}
     	    
    	return super.open();
    }
    
    @Override
    public int transferCardData(TransferCardDataArgs tCDargs){

    	int retVal = 0;
    	
    	switch(state){
    	
    	case EFDATA:
    		// A second card data call while the first is still being enriched is rejected, not
    		// queued.
    		ctrlRejectMethodCall(7998);
    		break;
    		
    	case TRANSACTION:
    		retVal = super.transferCardData(tCDargs);
    		break;
    		
    	case IDLE:
    		// -1 means the track data passed validation; any other value is the reject code
    		// reported.
    		int rejectCode = _inputValidator.validateForTransferCardData(tCDargs.getTrackType(), tCDargs.getTrackData());
    		if(rejectCode==-1){
	    		// When card info is not supported the call returns 0 and sends nothing, not even
	    		// the plain card data.
	    		if(super.getCardInfoAll()){
	    			createCardInfoAllArgs();

	        		// The arguments are cached so sendTransferCardData can forward them once the
	        		// CardInfoAll reply has arrived.
	        		setTCDArgs(tCDargs);
	        		retVal = sendCardInfoAllTags();
	    		}
	    		//else EF Not supported
    		}
    		else
    			ctrlRejectMethodCall(rejectCode);	
    		
    		break;
    		
    	default:    		    		
    		// Should not be possible!
    		NetsError.getInstance().fatal("Non-existing state in BAXIEF TransferCardData");
    		break;  		
    	}
    		
    	return retVal;

    }
    
    void createCardInfoAllArgs(){
    	// The state is set before the request goes out, so calls made while waiting for the reply
    	// are already blocked.
    	setState(EFState.EFDATA);    	
    	setCIAArgs(new CardInfoAllArgs(this));    	
	}

	@Override
    protected void ctrlRejectMethodCall(int rejectCode){
    	
    	String rejectText = "Method Reject:" + Integer.toString(rejectCode) + " "   			     
    			 + EFMethodReject.getMethodRejectString(rejectCode);	 		
		
    	if (fileAccessBaxiCtrl != null){
    		fileAccessBaxiCtrl.writeToLog(enTraceLevel.LOG_ERR, rejectText);
    	}
		// The code is stored for callers to read back after the method returns without a result.
		_MethodRejectCode = rejectCode;
		_MethodRejectInfo = EFMethodReject.getMethodRejectString(rejectCode);   		
	
    }
    
    @Override
    public int transferAmount(TransferAmountArgs tAArgs){
    	
    	int retVal = 0;
    	
    	// cache method call
    	if(state == EFState.EFDATA){
    		// Only one amount call can be held; a second one during EFDATA is rejected with 7998.
    		if(getCachedTAArgs() != null){
    			ctrlRejectMethodCall(7998);
    		}
    		else{
    			setCachedTAArgs(tAArgs);
    			// Returns 1 as if the call had been accepted, although nothing has been sent to
    			// the terminal yet.
    			retVal = 1;
    		}
    	}
    	else{
        	// Any forwarded call moves to TRANSACTION, so later card data goes straight to the
        	// base class.
        	state = EFState.TRANSACTION;
        	retVal = super.transferAmount(tAArgs);
    		
    	}
    	
    	return retVal;
    }
    
    @Override
    public int administration(AdministrationArgs admArgs){
    	
    	int retVal = 0;
    	
    	// only cancel and finish are allowed while extra functionality data is pending
    	if((state == EFState.EFDATA) && ((admArgs.AdmCode != ADM_CANCEL) && (admArgs.AdmCode != ADM_FINISH))){
			ctrlRejectMethodCall(7998);						
    	}
    	else{
        	state = EFState.TRANSACTION;
        	retVal = super.administration(admArgs);
    		
    	}
    	
    	return retVal;
    }
    
    @Override
    public int close(){
    	// The state is reset before closing, but the cached arguments stay until clearEFCache
    	// runs.
    	state = EFState.IDLE;
    	return super.close();
    }
    
    @Override
    public int sendTLD(SendTldArgs sTArgs){
    	
    	int retVal = 0;
    	
    	// reject while extra functionality data is pending
    	if(state == EFState.EFDATA){
			ctrlRejectMethodCall(7998);						
    	}
    	else{
        	state = EFState.TRANSACTION;
        	retVal = super.sendTLD(sTArgs);
    		
    	}
    	
    	return retVal;
    }
    
    @Override
    public int sendJson(SendJsonArgs sJArgs){
    	
    	int retVal = 0;
    	
    	// reject while extra functionality data is pending
    	if(state == EFState.EFDATA){
			ctrlRejectMethodCall(7998);						
    	}
    	else{
        	state = EFState.TRANSACTION;
        	retVal = super.sendJson(sJArgs);
    		
    	}
    	
    	return retVal;
    }
    
    
    TransferCardDataArgs getTCDArgs(){
    	return tCDargs;
    }
    
    CardInfoAllArgs getCIAArgs(){
    	return cIAArgs;
    }
    
    void setTCDArgs(TransferCardDataArgs tCDargs){
    	this.tCDargs = tCDargs;
    }
    
    void setCIAArgs(CardInfoAllArgs cIAArgs){
    	this.cIAArgs = cIAArgs;
    }
    
	/** Returns the cached TransferAmount method call arguments.
	 * @return the cached arguments, or null if none
	 */
	TransferAmountArgs getCachedTAArgs() {
		return cachedTAArgs;
	}
    
	/** Sets a TransferAmount method call arguments
	 * @param cachedTAArgs the arguments to cache
	 */
	void setCachedTAArgs(TransferAmountArgs cachedTAArgs) {
		this.cachedTAArgs = cachedTAArgs;
	}
	
	/**
	 * Clears the EF cache data.
	 */
	void clearEFCache(){
		
		// Cached arguments are dropped before the state returns to IDLE, so no old call is
		// replayed on the next card.
		setCachedTAArgs(null);
		setCIAArgs(null);
		setTCDArgs(null);
		setState(EFState.IDLE);
	}
	
	/**
	 * Subscribe a event listener on events from Extra Functionality
	 * @param hand - handler to subscribe on events
	 */
	public void addBaxiEFListener(BaxiEFEventListener hand) {
		efEventDispatcher.addBaxiEFListener(hand);
	}

	/**
	 * Unsubscribe a event listener on events from Extra Functionality
	 * @param hand - handler to unsubscribe on events
	 */
	public void removeBaxiEFListener(BaxiEFEventListener hand) {
		efEventDispatcher.removeBaxiEFListener(hand);
	}
	
	public void clearCGIIssuerIDSet(){
		cgiIssuerIDSet.clear();
	}
	
	public void setCGIIssuerIDSet(Set<Integer> cgiIssuerIDSet){
		// The set given here is stored directly, so later add and remove calls change the caller's
		// set.
		this.cgiIssuerIDSet = cgiIssuerIDSet;
	}
	
	public Set<Integer> getCGIIssuerIDSet(){
		return cgiIssuerIDSet;
	}
	
	public void removeFromCGIIssuerIDSet(int issuerID){
		cgiIssuerIDSet.remove(issuerID);
	}
	public void addIntoCGIIssuerIDSet(int issuerID){
		cgiIssuerIDSet.add(issuerID);
	}
	
	EFState getState(){
		return state;
	}
	
	void setState(EFState state){
		this.state = state;
	}
	
	@Override 
    protected void setTerminalSwcVersion(String terminalSwcVersion) {
    	_TerminalSwcVersion = terminalSwcVersion;
    }
	
	@Override 
    protected void setTerminalType(String terminalType) {
    	_TerminalType = terminalType;
    }
	
	@Override 
    protected void setTerminalDeviceDataTLD(byte[] terminalDeviceData) {
    	_TerminalDeviceData_TLD = terminalDeviceData;
    }
	
	@Override
	protected void setSiteID(String siteID) {
		_SiteID = siteID;
	}

	@Override
	protected void ctrlError(int errorCode) {
		super.ctrlError(errorCode);
	}
	
	@Override
	protected int sendPendingPrintJsonMsg(){
		return super.sendPendingPrintJsonMsg();
	}

	@Override
	protected void cleanUpJsonMessagesToSendList() {
		super.cleanUpJsonMessagesToSendList();
	}
}
