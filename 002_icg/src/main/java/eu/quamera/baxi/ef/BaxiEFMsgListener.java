/*
 * Runs the EF controller's receive loop: it takes each message from the control receive queue,
 * updates the shared BaxiEF state and the terminal data, and fires the matching dispatcher event.
 * With card-info-all enabled, SEND_DATA TLDs drive a multi-step card-info exchange. A
 * CardInsertedStatus tag goes through handleCardInserted. While the state is EFDATA, further TLDs
 * go to OnEFDataReceived, which fills the CardInfoAllArgs held on BaxiEF step by step. The
 * exchange ends by returning to IDLE, firing OnCardInfoAll and replaying any cached transfer
 * amount. The EFState stored on BaxiEF is read and written by the loop and by both helpers, so the
 * order of state changes and event firing matters.
 */
package eu.quamera.baxi.ef;

import eu.quamera.baxi.client.BaxiCtrlMsgListener;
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

import java.io.UnsupportedEncodingException;

/**
 * Extends the generic control listener, replacing its loop and narrowing the dispatcher and
 * controller to their EF types through the overrides at the end.
 */
public class BaxiEFMsgListener extends BaxiCtrlMsgListener {

    /**
     * Hands everything to the base constructor; the dispatcher and controller are declared with
     * their EF types, which matches the casts in getDispatcher and getBaxi.
     */
    public BaxiEFMsgListener(FileAccess fileAccess, NetsMessageQueueMap msgQueuemap, BaxiEFEventDispatcher ef_Dispatcher, BaxiEF baxi_ef) {
        super(fileAccess, msgQueuemap, ef_Dispatcher, baxi_ef);
    }

    /**
     * main threadloop waiting for messages and dispatching events based on msg content
     */
    @Override
    protected void msgLoop() {

        Message loopMsg;
        // The loop runs while the inherited running flag stays true; nothing in this method clears
        // it, so stopping depends on code outside this method.
        running = true;

        //Main threadloop waiting for messages and dispatching events based on msg content
        while(running)
        {
            // Takes the next message from the control receive queue; the string labels the caller,
            // and a null result is handled by the checks below.
            loopMsg =  msgQueueMap.getMessageQueueHandler(QueueType.BAXI_CTRL_MSG_REC).receive("BaxiCtrl.DoMainBaxiEFMessageReceiverLoop",0);
            // Collects both null checks into one flag so a single branch handles every bad
            // message.
            boolean LoopMessageFailure = false;

            // -----------------------------------------------------------------------------------------------
            // Message null pointer check
            // -----------------------------------------------------------------------------------------------

            if( loopMsg == null ) {

                fileAccess.writeToLog(enTraceLevel.LOG_ERR,"BaxiCtrl.msgLoop message == null");
                // Go to safe state
                LoopMessageFailure = true;

            } else if( loopMsg.getUserMessageType() == null ) {

                fileAccess.writeToLog(enTraceLevel.LOG_ERR,"BaxiCtrl.msgLoop message.getUserMessageType() == null");
                // Go to safe state
                LoopMessageFailure = true;

            }

            // After a bad message, the thread pauses for one second before the next receive, so a
            // queue that keeps returning null does not spin at full speed.
            if( LoopMessageFailure == true ) {

                // Have a nap so we don't use all CPU
                try {

                    Thread.sleep(1000);

                } catch (InterruptedException e) {

                    // An interrupt during the pause is reported as fatal, but the loop itself
                    // keeps going while running stays true.
                    NetsError.getInstance().fatal("BaxiCtrl: msgloop interrupted");

                }

            } else { // Message pointer is okay

                // Each case reads only the getters that belong to its message kind.
                switch( loopMsg.getUserMessageType() )
                {
                    case CLOSE:
                        fileAccess.writeToLog(enTraceLevel.LOG_DEBUG,"Closing Baxi");
                        break;
                    case SRR_TLD:
                        // Copies the terminal's identity (ID, version, serial number and device
                        // data) from the TLD entries onto BaxiEF.
                        getBaxi().setTerminalID(loopMsg.getTLDEntryAsString(TLDParser.TLD_TAG_TERMINAL_ID));
                        getBaxi().setTerminalType(loopMsg.getTLDEntryAsString(TLDParser.TLD_TAG_TERMINAL_VERSION));
                        getBaxi().setTerminalSerialNumber(loopMsg.getTLDEntryAsString(TLDParser.TLD_TAG_ITU_SERIAL_NO));
                        getBaxi().setTerminalDeviceDataTLD(loopMsg.getTerminalDeviceData());
                        break;
                    case DISPLAY_TEXT:
                        // State is EFDATA waiting for first 1011
                        if(getBaxi().getState() == EFState.EFDATA && loopMsg.getDisplayTextID() == 1011) {
                            // In EFDATA, a display text with ID 1011 is not shown to the
                            // application; it triggers sendTransferCardData instead.
                            getBaxi().sendTransferCardData();
                        } else {
                            // Outside that case, a 1011 text moves the state to TRANSACTION, and
                            // every display text, 1011 or not, is forwarded to the application.
                            if(loopMsg.getDisplayTextID() == 1011)
                                getBaxi().setState(EFState.TRANSACTION);
                            getDispatcher().fire_OnDisplayText(loopMsg.getDisplayTextSourceID(), loopMsg.getDisplayTextID(), loopMsg.getDisplayText());
                        }
                        break;
                    case TERMINAL_READY:
                        // A terminal-ready message always resets the state to IDLE, even in the
                        // middle of an EFDATA exchange, which is only traced.
                        if(getBaxi().getState() == EFState.EFDATA) {
                           fileAccess.writeToLog(enTraceLevel.LOG_TRACE, "Terminal ready event when in EFState.EFDATA");
                        }
                        getBaxi().setState(EFState.IDLE);
                        getDispatcher().fire_OnTerminalReady();
                       break;
                    case PRINT_TEXT:
                        getDispatcher().fire_OnPrintText(loopMsg.getPrintText());
                        break;
                    case LOCAL_MODE:
                        // The EF cache on BaxiEF is cleared before the local-mode result is fired;
                        // the last-financial-result case below does not clear it and passes no XZ
                        // counter.
                        getBaxi().clearEFCache();
                        getDispatcher().fire_OnLocalMode(loopMsg.getLMResultData(), loopMsg.getLMResult(), loopMsg.getLMAckUpdate(), loopMsg.getLMIssuer(), loopMsg.getLMTruncatedPan(),
                                loopMsg.getLMTimeStamp(), loopMsg.getLMVerificationMethod(), loopMsg.getLMSessionNumber(), loopMsg.getLMStanAuth(), loopMsg.getLMSequenceNumber(),
                                loopMsg.getLMTotalAmount(), loopMsg.getLMRejectionSource(), loopMsg.getLMRejectionReason(), loopMsg.getLMTipAmount(), loopMsg.getLMSurchargeAmount(), loopMsg.getLM_TerminalID(),
                                loopMsg.getLM_AcquirerMerchantID(), loopMsg.getLM_CardIssuerName(), loopMsg.getLM_ResponseCode(),
                                loopMsg.getLM_TCC(), loopMsg.getLM_AID(), loopMsg.getLM_TVR(), loopMsg.getLM_TSI(), loopMsg.getLM_ATC(), loopMsg.getLM_AED(), loopMsg.getLM_IAC(),
                                loopMsg.getLM_OrganisationNumber(), loopMsg.getLM_BankAgent(), loopMsg.getLM_EncryptedPAN(), loopMsg.getLM_AccountType(), loopMsg.getLM_OptionalData(),
                                loopMsg.getLM_XZCounter());
                        break;
                    case LAST_FINANCIAL_RESULT:
                        getDispatcher().fire_OnLastFinancialResult(loopMsg.getLMResultData(), loopMsg.getLMResult(), loopMsg.getLMAckUpdate(), loopMsg.getLMIssuer(), loopMsg.getLMTruncatedPan(),
                                loopMsg.getLMTimeStamp(), loopMsg.getLMVerificationMethod(), loopMsg.getLMSessionNumber(), loopMsg.getLMStanAuth(), loopMsg.getLMSequenceNumber(),
                                loopMsg.getLMTotalAmount(), loopMsg.getLMRejectionSource(), loopMsg.getLMRejectionReason(), loopMsg.getLMTipAmount(), loopMsg.getLMSurchargeAmount(), loopMsg.getLM_TerminalID(),
                                loopMsg.getLM_AcquirerMerchantID(), loopMsg.getLM_CardIssuerName(), loopMsg.getLM_ResponseCode(), loopMsg.getLM_TCC(), loopMsg.getLM_AID(),
                                loopMsg.getLM_TVR(), loopMsg.getLM_TSI(), loopMsg.getLM_ATC(), loopMsg.getLM_AED(), loopMsg.getLM_IAC(), loopMsg.getLM_OrganisationNumber(),
                                loopMsg.getLM_BankAgent(), loopMsg.getLM_EncryptedPAN(), loopMsg.getLM_AccountType(), loopMsg.getLM_OptionalData());
                        break;
                    case SEND_DATA:
                        // A SEND_DATA message is parsed both as a TLD and as JSON. Non-empty JSON
                        // takes precedence; otherwise the TLD is used. If neither parse yields
                        // anything, ctrlError(7015) is raised, the same code the error switch uses
                        // for UNKNOWN_TERMINAL_FRAME.
                        TLDDataObject receivedTLD_DO = TLDParser.parseDFS13SendDataMessage((DFS13SendDataMessage)loopMsg);
                        String jsonString = DFS13JsonParser.createJsonStringFromReceivedSendData((DFS13SendDataMessage)loopMsg);
                        if(jsonString != null && !jsonString.isEmpty())
                        {
                            getDispatcher().fire_OnJsonReceived(jsonString);
                            // After JSON is delivered, the next pending print JSON message is
                            // sent; any return other than 1 is logged, and the list of JSON
                            // messages waiting to be sent is cleared.
                            if(getBaxi().sendPendingPrintJsonMsg() != 1)
                            {
                                fileAccess.writeToLog(enTraceLevel.LOG_DEBUG, "Send Pending print JSON message failed in BaxiEF.Ctrl.");
                                getBaxi().cleanUpJsonMessagesToSendList();
                            }
                        }
                        else if (receivedTLD_DO != null)
                        {
                            // When card-info-all is off, every TLD goes straight to the
                            // application.
                            if (!(getBaxi().getCardInfoAll()))
                            {
                                getDispatcher().fire_OnTLDReceived(receivedTLD_DO.getTldTypeAsString(), receivedTLD_DO.getTldField());
                            }
                            else
                            {
                                // With card-info-all on, a TLD is routed in this order: a
                                // CardInsertedStatus tag goes to handleCardInserted, any other TLD
                                // goes to OnEFDataReceived while in EFDATA, and otherwise it is
                                // forwarded to the application.
                                byte[] data = getBaxi().getTLDTag(TLDTag.CardInsertedStatus, receivedTLD_DO.getTldField());
                                if (data != null)
                                {
                                    handleCardInserted(data, receivedTLD_DO);
                                }
                                else if (getBaxi().getState() == EFState.EFDATA)
                                {
                                    OnEFDataReceived(receivedTLD_DO.getTldTypeAsString(), receivedTLD_DO.getTldField());
                                }
                                else
                                {
                                    getDispatcher().fire_OnTLDReceived(receivedTLD_DO.getTldTypeAsString(), receivedTLD_DO.getTldField());
                                }
                            }
                        }
                        else
                            getBaxi().ctrlError(7015);
                        break;
                    case STANDARD_RESPONSE:
                        try
                        {
                            // Standard responses are not forwarded while the EF exchange is in
                            // EFDATA; a null pointer raised while reading the response code is
                            // only logged.
                            if(getBaxi().getState() != EFState.EFDATA)
                                getDispatcher().fire_OnStdRsp(loopMsg.getStdRspCodeString());
                        }
                        catch (NullPointerException e )
                        {
                            fileAccess.writeToLog(enTraceLevel.LOG_DEBUG, "Nullpointer in BaxiCtrl, Standard Response");
                        }
                        break;
                    case BARCODE_READER_TEXT:
                        try
                        {
                            // A null pointer raised while reading the barcode text is logged, and
                            // no event is fired.
                            getDispatcher().fire_OnBarcodeReader(loopMsg.getBarcodeReaderText());
                        }
                        catch (NullPointerException e)
                        {
                            fileAccess.writeToLog(enTraceLevel.LOG_DEBUG, "Nullpointer in BaxiCtrl, Barcode_Reader");
                        }
                        break;
                    case ERROR:
                        // Only ERROR messages that are control commands produce an error code; any
                        // other ERROR message is dropped without a log entry.
                        if (loopMsg.getMsgType() == Message.Type.CONTROL_COMMAND)
                        {
                            ControlCommand ctrlCmd = (ControlCommand)loopMsg;
                            int errCode = 0;

                            // Translates each control command into the numeric code given to
                            // ctrlError; any command not listed is printed to the debug output and
                            // gets 7001.
                            switch (ctrlCmd.getctrlCmd())
                            {
                                case NO_RESPONSE_FROM_TERMINAL:
                                    errCode = 7009;
                                    break;
                                case BAXI_LOCKED:
                                    errCode = 6006;
                                    break;
                                case SEND_LOW_LEVEL_FAIL:
                                    errCode = 2011;
                                    break;
                                case OBSOLETE_TERMINAL_VERSION:
                                    errCode = 7007;
                                    break;
                                case UNEXPECTED_TERMINAL_FRAME:
                                    errCode = 7012;
                                    break;
                                case UNKNOWN_TERMINAL_FRAME:
                                    errCode = 7015;
                                    break;
                                case MSGROUTER_CONNECTION_ERROR:
                                    errCode = 2106;
                                    break;
                                case MSGROUTER_GENERAL_ERROR:
                                    errCode = 2101;
                                    break;
                                case MSGROUTER_MESSAGE_LENGTH_ERROR:
                                    errCode = 2104;
                                    break;
                                case MSGROUTER_SENDING_OF_MESSAGE_FAILED:
                                    errCode = 2105;
                                    break;
                                case MSGROUTER_SOCKET_ERROR:
                                    errCode = 2103;
                                    break;
                                case MSGROUTER_TIMEOUT:
                                    errCode = 2102;
                                    break;
                                case HOST_CONNECT_FAILED:
                                    errCode = 7008;
                                    break;
                                case SOCKET_CONNECTION_ERROR:
                                    errCode = 2116;
                                    break;
                                case SOCKET_RECEIVE_GENERAL_ERROR:
                                    errCode = 2111;
                                    break;
                                case SOCKET_MESSAGE_LENGTH_ERROR:
                                    errCode = 2114;
                                    break;
                                case SOCKET_SENDING_OF_MESSAGE_FAILED:
                                    errCode = 2115;
                                    break;
                                case SOCKET_SOCKET_ERROR:
                                    errCode = 2113;
                                    break;
                                case SOCKET_TIMEOUT:
                                    errCode = 2112;
                                    break;
                                case TERMINAL_REBOOT_DETECTED:
                                    errCode = 7016;
                                    break;
                                case USB_DEVICE_NOT_FOUND:
                                    errCode = 8002;
                                    break;
                                case USB_SCAN_FAILED:
                                    errCode = 8003;
                                    break;
                                case USB_READ_FAILED:
                                    errCode = 8004;
                                    break;
                                case USB_WRITE_FAILED:
                                    errCode = 8005;
                                    break;
                                case USB_CONNECTION_FAILED:
                                    errCode = 8006;
                                    break;
                                case USB_GENERAL_ERROR:
                                    errCode = 8001;
                                    break;
                                default:
                                    BaxiDebug.Print("Unknown ControlCommand > " + ctrlCmd.getctrlCmd().toString());
                                    errCode = 7001;
                                    break;
                            }

                            getBaxi().ctrlError(errCode);
                        }
                        break;
                    case SOCKET_CLIENT_CONNECTED:
                        // Socket connect and disconnect notices are forwarded without touching the
                        // EF state.
                        getDispatcher().fire_OnSocketConnected();
                        break;
                    case SOCKET_CLIENT_DISCONNECTED:
                        getDispatcher().fire_OnSocketDisconnected();
                        break;
                    default:
                        // An unknown message type is reported as fatal, and the loop then
                        // continues with the next message.
                        NetsError.getInstance().fatal("Controller_OnBaxiCtrlUserMessage unexp UserMessageType");
                        break;
                }
            }
        }

    }

    /**
     * Parses the card status and the issuer from their tag text as decimal digits, fires OnCard,
     * and then may continue the exchange depending on the state. Example: a status of "1" and an
     * issuer of "42" in IDLE gives INSERTED and issuer 42, fires OnCard, then calls
     * OnEFDataReceived, which sees the CardInsertedStatus tag again and starts card-info
     * collection. If either parse fails, the failure is reported as fatal before any event is
     * fired.
     */
    private void handleCardInserted(byte[] data, TLDDataObject receivedTLD_DO)
    {
        try
        {
            int statusCode = Integer.parseInt(new String(data, "UTF-8"));
            byte[] issuerData = getBaxi().getTLDTag(TLDTag.IssuerId, receivedTLD_DO.getTldField());
            // A missing issuer tag leaves issuerId at 0, which blocks the IDLE continuation below.
            int issuerId = 0;

            if (issuerData != null)
            {
                issuerId = Integer.parseInt(new String(issuerData, "UTF-8"));
            }

            CardEventArgs cardEventArgs = new CardEventArgs(this);
            cardEventArgs.setIssuerID(issuerId);
            // getMatch returns null for any status other than 0, 1 or 2, so listeners can receive
            // a null card status.
            cardEventArgs.setCardStatus(CardStatus.getMatch(statusCode));
            getDispatcher().fire_OnCard(cardEventArgs);

            if (getBaxi().getState() == EFState.TRANSACTION)
            {
                // During a transaction, listeners get a card-info event in which only the issuer
                // is filled and every other field is an empty string.
                CardInfoAllArgs cardArgs = getEmptyCardInfoAllArgs();
                cardArgs.setIssuerId(issuerId);
                getDispatcher().fire_OnCardInfoAll(cardArgs);
            }

            // Collection of EF data starts only from IDLE, with a known issuer, and when the card
            // was inserted or swiped; a withdrawn card (status 0) never starts it.
            if (getBaxi().getState() == EFState.IDLE && issuerId > 0 && (statusCode == CardStatus.INSERTED.getValue() || statusCode == CardStatus.SWIPED.getValue()) )
            {
                this.OnEFDataReceived(receivedTLD_DO.getTldTypeAsString(), receivedTLD_DO.getTldField());
            }
        }
        catch (NumberFormatException | UnsupportedEncodingException e)
        {
            NetsError.getInstance().fatal("Controller_OnBaxiCtrlUserMessage could not parse cardInserted");
        }
    }

    /**
     * Builds an args object in which every string is empty and the issuer is 0, so listeners never
     * see null fields; the caller then overwrites the issuer.
     */
    private CardInfoAllArgs getEmptyCardInfoAllArgs()
    {
        CardInfoAllArgs cardEventArgs = new CardInfoAllArgs(this);
        cardEventArgs.setVAS("");
        cardEventArgs.setPspVasId("");
        cardEventArgs.setPspCommand("");
        cardEventArgs.setCustomerId("");
        cardEventArgs.setStatusCode("");
        cardEventArgs.setInformationField1("");
        cardEventArgs.setInformationField2("");
        cardEventArgs.setCardValidation("");
        cardEventArgs.setICCGroupId("");
        cardEventArgs.setPAN("");
        cardEventArgs.setIssuerId(0);
        cardEventArgs.setCountryCode("");
        cardEventArgs.setCardRestrictions("");
        cardEventArgs.setCardFee("");
        cardEventArgs.setTrack2("");
        cardEventArgs.setTCC("");
        cardEventArgs.setBankAgent("");

        return cardEventArgs;
    }


    /**
     * Chooses the step by which tag the TLD carries, checked in this order: CardInsertedStatus,
     * then VAS, then ICC. The first match wins, so a TLD that carries several of these tags is
     * handled only by the earliest branch.
     */
    private void OnEFDataReceived(String tldType, byte[] tldField)
    {
        if (getBaxi().getTLDTag(TLDTag.CardInsertedStatus, tldField) != null)
        {
            // Starts a fresh CardInfoAllArgs on BaxiEF and requests the card-info tags. The VAS
            // and ICC branches below fill this object, and they report a fatal error if it was
            // never created.
            getBaxi().createCardInfoAllArgs();
            getBaxi().sendCardInfoAllTags();
        }
        else if (getBaxi().getTLDTag(TLDTag.VAS, tldField) != null)
        {
            if (getBaxi().getCIAArgs() != null)
            {
                byte[] vasArg = getBaxi().getTLDTag(TLDTag.VAS, tldField);
                // Each VAS-related tag is copied as text; a missing tag becomes an empty string
                // through getDataString.
                getBaxi().getCIAArgs().setVAS(getDataString(vasArg));
                vasArg = getBaxi().getTLDTag(TLDTag.PspVasId, tldField);
                getBaxi().getCIAArgs().setPspVasId(getDataString(vasArg));
                vasArg = getBaxi().getTLDTag(TLDTag.PspCommand, tldField);
                getBaxi().getCIAArgs().setPspCommand(getDataString(vasArg));
                vasArg = getBaxi().getTLDTag(TLDTag.CustomerID, tldField);
                getBaxi().getCIAArgs().setCustomerId(getDataString(vasArg));
                vasArg = getBaxi().getTLDTag(TLDTag.StatusCode, tldField);
                getBaxi().getCIAArgs().setStatusCode(getDataString(vasArg));
                vasArg = getBaxi().getTLDTag(TLDTag.InformationField1, tldField);
                getBaxi().getCIAArgs().setInformationField1(getDataString(vasArg));
                vasArg = getBaxi().getTLDTag(TLDTag.InformationField2, tldField);
                getBaxi().getCIAArgs().setInformationField2(getDataString(vasArg));
                vasArg = getBaxi().getTLDTag(TLDTag.CardValidation, tldField);
                getBaxi().getCIAArgs().setCardValidation(getDataString(vasArg));
                // The exchange finishes here. The state returns to IDLE before listeners get the
                // filled args, and only then is a cached transfer amount replayed.
                getBaxi().setState(EFState.IDLE);
                getDispatcher().fire_OnCardInfoAll(getBaxi().getCIAArgs());
                triggerCachedTransferAmount();
            }
            else
            {
                NetsError.getInstance().fatal("CardInfoAllArgs not created in extra functionality::CustomerInfo");
            }
        }
        else if (getBaxi().getTLDTag(TLDTag.ICC, tldField) != null)
        {
            if (getBaxi().getCIAArgs() != null)
            {
                byte[] iccData = getBaxi().getTLDTag(TLDTag.ICC, tldField);
                // Copies the ICC group, PAN and issuer first, because the issuer decides below
                // whether the customer-info step runs.
                getBaxi().getCIAArgs().setICCGroupId(getDataString(iccData));
                iccData = getBaxi().getTLDTag(TLDTag.PAN, tldField);
                getBaxi().getCIAArgs().setPAN(getDataString(iccData));
                iccData = getBaxi().getTLDTag(TLDTag.IssuerId, tldField);
                // A missing issuer tag gives "" here, and parseInt then throws NumberFormatException,
                // which is reported as fatal and ends this step of the exchange.
                try
                {
                    getBaxi().getCIAArgs().setIssuerId(Integer.parseInt(getDataString(iccData)));
                }
                catch (NumberFormatException e)
                {
                    NetsError.getInstance().fatal("IssuerID could not be converted to Integer");
                    return;
                }
                iccData = getBaxi().getTLDTag(TLDTag.CountryCode, tldField);
                getBaxi().getCIAArgs().setCountryCode(getDataString(iccData));
                iccData = getBaxi().getTLDTag(TLDTag.CardRestrictions, tldField);
                getBaxi().getCIAArgs().setCardRestrictions(getDataString(iccData));
                iccData = getBaxi().getTLDTag(TLDTag.CardFee, tldField);
                getBaxi().getCIAArgs().setCardFee(getDataString(iccData));
                iccData = getBaxi().getTLDTag(TLDTag.Track2, tldField);
                getBaxi().getCIAArgs().setTrack2(getDataString(iccData));
                iccData = getBaxi().getTLDTag(TLDTag.TCC, tldField);
                getBaxi().getCIAArgs().setTCC(getDataString(iccData));
                iccData = getBaxi().getTLDTag(TLDTag.BankAgent, tldField);
                getBaxi().getCIAArgs().setBankAgent(getDataString(iccData));
                try
                {
                    // An empty issuer set means every issuer qualifies. For example, with the set
                    // {5} and issuer 7, the exchange ends here; with an empty set or issuer 5,
                    // sendCustomerInfo is called and no event fires yet.
                    if (getBaxi().cgiIssuerIDSet.isEmpty() || getBaxi().cgiIssuerIDSet.contains(getBaxi().getCIAArgs().getIssuerId()))
                    {
                        getBaxi().sendCustomerInfo();
                    }
                    else
                    {
                        // On this path the VAS fields keep whatever was set before, the empty
                        // strings if the object was created empty, and the ICC fields are
                        // delivered.
                        getBaxi().setState(EFState.IDLE);
                        getDispatcher().fire_OnCardInfoAll(getBaxi().getCIAArgs());
                        triggerCachedTransferAmount();
                    }
                }
                catch (NumberFormatException e)
                {
                    NetsError.getInstance().fatal("IssuerID could not be converted to Integer");
                }

            }
            else
            {
                NetsError.getInstance().fatal("CardInfoAllArgs not created in extra functionality::CardInfoAllTags");
            }
        }
        else
        {
            // A TLD without any of the three tags is only logged, and the state is left unchanged.
            fileAccess.writeToLog(enTraceLevel.LOG_ERR, "Unexpected TLD recieved in EF: " + tldField); 
        }

    }

    /**
     * Decodes tag bytes as UTF-8 text and turns a missing tag (null) into an empty string, so the
     * setters above never receive null.
     */
    private String getDataString(byte[] dataArray)
    {
        String dataString;
        try
        {
            dataString = dataArray != null ? new String(dataArray, "UTF-8") : "";
        }
        catch (UnsupportedEncodingException e)
        {
            dataString = new String(dataArray);
        }
        return dataString;
    }

    /**
     * Replays a transfer-amount request that was cached on BaxiEF, if one exists, after a
     * card-info exchange ends.
     */
    private void triggerCachedTransferAmount()
    {
        if (getBaxi().getCachedTAArgs() != null)
        {
            int rspCode = getBaxi().transferAmount(getBaxi().getCachedTAArgs());
            if (rspCode != 1)
            {
            }
        }
    }

    /**
     * Narrows the inherited dispatcher to the EF type; the cast relies on the base field holding
     * the dispatcher passed to the constructor.
     */
    @Override
    protected BaxiEFEventDispatcher getDispatcher() {

        return (BaxiEFEventDispatcher)eventDispatcher;

    }   
    
    /**
     * Narrows the inherited controller to BaxiEF, relying in the same way on the object passed to
     * the constructor.
     */
    @Override
    protected BaxiEF getBaxi() {

        return (BaxiEF)baxi;

    }
    
}
