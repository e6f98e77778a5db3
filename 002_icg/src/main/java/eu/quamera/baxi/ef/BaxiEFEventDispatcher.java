/*
 * Extends the control event dispatcher with two card events and shares one listener list with the
 * superclass: the constructor passes the list up and also keeps it in its own field. Each card
 * event builds a line-per-field text and writes it to the trace log through fileAccessBaxiCtrl. It
 * then hands the argument object to the first registered BaxiEFEventListener. Events fired before
 * addBaxiEFListener has registered a listener are only traced. All the other fire_ overrides pass
 * their arguments straight to the superclass.
 */
package eu.quamera.baxi.ef;

import eu.quamera.baxi.client.BaxiCtrlEventDispatcher;
import eu.quamera.baxi.log.enTraceLevel;
import eu.quamera.baxi.util.EventListenerList;

public class BaxiEFEventDispatcher extends BaxiCtrlEventDispatcher {

    /**
     * Holds the same list object given to the superclass, so listeners added here sit in the list
     * the superclass also reads, keyed by BaxiEFEventListener.class.
     */
    private EventListenerList baxiEFEventListenerList;

    /**
     * The list must be the one used for this dispatcher's whole life, because both the superclass
     * and getListener read from it.
     */
    public BaxiEFEventDispatcher(EventListenerList listenerList) {
        super(listenerList);

        this.baxiEFEventListenerList = listenerList;
    }

    /**
     * Builds a "Label: value" line for each field of the event. String concatenation prints any
     * null field as "null", so a missing value still produces its line.
     */
    void fire_OnCardInfoAll(CardInfoAllArgs cargs){
        String msg;

        msg  = "VAS: " + cargs.getVAS() + "\n";
        msg += "Customer id: " + cargs.getCustomerId()  + "\n";
        msg += "Psp Command: " + cargs.getPspCommand()  + "\n";
        msg += "Status Code: " + cargs.getStatusCode()  + "\n";
        msg += "Information Field 1: " + cargs.getInformationField1()  + "\n";
        msg += "Information Field 2: " + cargs.getInformationField2()  + "\n";
        msg += "Psp Vas ID: " + cargs.getPspVasId()  + "\n";
        msg += "Card Validation: " + cargs.getCardValidation()  + "\n";
        msg += "ICC: " + cargs.getICCGroupId()  + "\n";
        // Card data is masked so it never reaches the trace log
        msg += "PAN: " + (cargs.getPAN() == null ? "null" : "****") + "\n";
        msg += "Issuer ID: " + cargs.getIssuerId()  + "\n";
        msg += "Country Code: " + cargs.getCountryCode() + "\n";
        msg += "Card Restrictions: " + cargs.getCardRestrictions() + "\n";
        msg += "Card Fee: " + cargs.getCardFee()  + "\n";
        msg += "Track2: " + (cargs.getTrack2() == null ? "null" : "****") + "\n";
        msg += "TCC: " + cargs.getTCC()  + "\n";
        msg += "Bank Agent: " + cargs.getBankAgent() + "\n";

        // The trace is written before the listener is looked up. The event is therefore logged
        // even when no listener is registered or when the listener throws.
        fileAccessBaxiCtrl.writeToLog(enTraceLevel.LOG_TRACE, "fire_OnCardinfoAll   :: (" + msg + ") ");

        // Only one listener receives the event: the first BaxiEFEventListener found in
        // registration order, as chosen by getListener.
        BaxiEFEventListener baxiEFEventListener = getListener();
        if (baxiEFEventListener != null)
            baxiEFEventListener.OnCardInfoAll(cargs);
    }

    /**
     * Traces the issuer and card status, then forwards the event to the first BaxiEFEventListener.
     */
    void fire_OnCard(CardEventArgs cargs){
        String msg;

        msg  = "IssuerID: " + cargs.getIssuerID() + "\n";
        // getValue is called on the status, so a null card status throws NullPointerException
        // here, before anything is logged or forwarded. The line shows the status's string form
        // followed by its numeric value in parentheses.
        msg += "CardStatus: " + cargs.getCardStatus() + "(" + cargs.getCardStatus().getValue()  + ")\n";

        fileAccessBaxiCtrl.writeToLog(enTraceLevel.LOG_TRACE, "fire_OnCard   :: (" + msg + ") ");

        BaxiEFEventListener baxiEFEventListener = getListener();
        if (baxiEFEventListener != null)
            baxiEFEventListener.OnCard(cargs);
    }

    /**
     * Registers under the BaxiEFEventListener.class key. That key is exactly what getListener
     * compares against, so a listener added under another class key would never receive card
     * events.
     */
    void addBaxiEFListener(BaxiEFEventListener listener) {
        baxiEFEventListenerList.add(BaxiEFEventListener.class, listener);
    }

    /**
     * Uses the same class key as addBaxiEFListener; removing with a different key would not match
     * the stored pair.
     */
    void removeBaxiEFListener(BaxiEFEventListener listener) {
        baxiEFEventListenerList.remove(BaxiEFEventListener.class, listener);
    }

    /**
     * This override and the ones that follow only call the superclass version with the same
     * arguments, so the superclass decides how each of these events is logged and delivered.
     */
    protected void fire_OnDisplayText(int row, int col, String text){
        super.fire_OnDisplayText(row, col, text);
    };
    protected void fire_OnTerminalReady() {
        super.fire_OnTerminalReady();
    };
    protected void fire_OnPrintText(String url){
        super.fire_OnPrintText(url);
   };
    /**
     * Takes 32 parameters and passes them on by position. Many neighbouring parameters share a
     * type (String or int), so swapping two of them still compiles but delivers wrong values.
     */
    protected void fire_OnLocalMode(String merchantID,
                                    int  acquirer,
                                    int  amount,
                                    int  currency,
                                    String bankTimeStamp,
                                    String retailerComment,
                                    int  trxMode,
                                    String terminalId,
                                    String issuerTrxId,
                                    String track2,
                                    int  nOfParameters,
                                    int  customerCopy,
                                    String posInterface,
                                    int nStatusCode,
                                    int nFLGroupId,
                                    String cardLang,
                                    String merchantName,
                                    String merchantTown,
                                    String city,
                                    String postCode,
                                    String eAuthCode,
                                    String eATS,
                                    String AUC,
                                    String cardName,
                                    String aid,
                                    String receiptHeader,
                                    String receiptFooter,
                                    String pan,
                                    String expiryDateText,
                                    String additionalInfo1,
                                    String additionalInfo2,
                                    String additionalInfo3
    ) {
        // The arguments must stay in exactly the superclass's parameter order, ending with
        // additionalInfo3.
        super.fire_OnLocalMode( merchantID,
                                acquirer,
                                amount,
                                currency,
                                bankTimeStamp,
                                retailerComment,
                                trxMode,
                                terminalId,
                                issuerTrxId,
                                track2,
                                nOfParameters,
                                customerCopy,
                                posInterface,
                                nStatusCode,
                                nFLGroupId,
                                cardLang,
                                merchantName,
                                merchantTown,
                                city,
                                postCode,
                                eAuthCode,
                                eATS,
                                AUC,
                                cardName,
                                aid,
                                receiptHeader,
                                receiptFooter,
                                pan,
                                expiryDateText,
                                additionalInfo1,
                                additionalInfo2,
                                additionalInfo3);
    };
    /**
     * Has 31 parameters: the same list as fire_OnLocalMode up to additionalInfo2, with no
     * additionalInfo3.
     */
    protected void fire_OnLastFinancialResult(String merchantId,
                                              int  acquirer,
                                              int  amount,
                                              int  currency,
                                              String bankTimeStamp,
                                              String retailerComment,
                                              int  trxMode,
                                              String terminalId,
                                              String issuerTrxId,
                                              String track2,
                                              int  nOfParameters,
                                              int  customerCopy,
                                              String posInterface,
                                              int  nStatusCode,
                                              int  nFLGroupId,
                                              String cardLang,
                                              String merchantName,
                                              String merchantTown,
                                              String city,
                                              String postCode,
                                              String eAuthCode,
                                              String eATS,
                                              String AUC,
                                              String cardName,
                                              String aid,
                                              String receiptHeader,
                                              String receiptFooter,
                                              String pan,
                                              String expiryDateText,
                                              String additionalInfo1,
                                              String additionalInfo2){
        // Positional pass-through again. The order must match the superclass signature field for
        // field, from merchantId to additionalInfo2.
        super.fire_OnLastFinancialResult(   merchantId,
                                            acquirer,
                                            amount,
                                            currency,
                                            bankTimeStamp,
                                            retailerComment,
                                            trxMode,
                                            terminalId,
                                            issuerTrxId,
                                            track2,
                                            nOfParameters,
                                            customerCopy,
                                            posInterface,
                                            nStatusCode,
                                            nFLGroupId,
                                            cardLang,
                                            merchantName,
                                            merchantTown,
                                            city,
                                            postCode,
                                            eAuthCode,
                                            eATS,
                                            AUC,
                                            cardName,
                                            aid,
                                            receiptHeader,
                                            receiptFooter,
                                            pan,
                                            expiryDateText,
                                            additionalInfo1,
                                            additionalInfo2);
    };
    /**
     * responseType and response are forwarded unchanged; this class adds no handling for errors.
     */
    protected void fire_OnError(int responseType, String response){
        super.fire_OnError(responseType, response);
    };
    protected void fire_OnStdRsp(String text){
        super.fire_OnStdRsp(text);
    };
    /**
     * The tlvToSendBack array is passed as the same reference, so any change the superclass or a
     * listener makes to it is visible to the caller.
     */
    protected void fire_OnTLDReceived(String tagList, byte[] tlvToSendBack){
        super.fire_OnTLDReceived(tagList, tlvToSendBack);
    };
    /**
     * The socket connect and disconnect events carry no data and are only delegated.
     */
    protected void fire_OnSocketConnected(){
        super.fire_OnSocketConnected();
    }
    protected void fire_OnSocketDisconnected(){
        super.fire_OnSocketDisconnected();
    }
    /**
     * The JSON text is forwarded as a string without being parsed here.
     */
    protected void fire_OnJsonReceived(String strJsonObject){
        super.fire_OnJsonReceived(strJsonObject);
    }
    /**
     * Barcode text is delegated unchanged, like the other non-card events.
     */
    protected void fire_OnBarcodeReader(String text){
        super.fire_OnBarcodeReader(text);
    }

    /**
     * Returns null when no BaxiEFEventListener is registered, and both card fire methods check for
     * that before calling.
     */
    protected BaxiEFEventListener getListener() {
        BaxiEFEventListener baxiEFEventListener = null;
        Object[] listeners = baxiEFEventListenerList.getListenerList();

        // The list holds (class, listener) pairs; return the first BaxiEFEventListener
        for (int i = 0; i < listeners.length; i += 2) {
            // The class objects are compared by identity, so only entries registered with exactly
            // BaxiEFEventListener.class match. An entry keyed by a subinterface or an implementing
            // class is skipped.
            if (listeners[i] == BaxiEFEventListener.class) {
                baxiEFEventListener = (BaxiEFEventListener) listeners[i + 1];
                break;
            }
        }
        return baxiEFEventListener;
    }
}
