/*
 * Base class for every item passed through the message queues. Each instance carries a routing
 * Type fixed at construction, plus a UsrMsgType that defaults to UNKNOWN and can be changed later.
 * Subclasses override getName for trace output and override only the data accessors that match
 * what they carry. The base versions of those accessors throw, so a caller must check the type
 * before calling one.
 */
package eu.quamera.baxi.threadIO.message;

import eu.quamera.baxi.threadIO.NotImplementedException;

public class Message {

    /**
     * Top-level kind used to tell messages apart; receive in NetsMessageQueueHandler creates a
     * bare Message of type TIMEOUT when a wait expires.
     */
    public enum Type {
        TIMEOUT, DATA, DFS_13_FRAME, GUI_COMMAND, GUI_COMMAND_RESP, CONTROL_COMMAND, LOG_COMMAND, LINK_LAYER_CONTROL,
                LINK_LAYER_ERROR, CLOSE
    }

    /**
     * Finer kind for messages handed to the user layer; UNKNOWN until a subclass or caller sets
     * it.
     */
    public enum UsrMsgType {
        UNKNOWN, PRINT_TEXT, DISPLAY_TEXT, LOCAL_MODE, SEND_DATA, SRR_TLD, SRR, STANDARD_RESPONSE, TERMINAL_READY, ERROR,
        LAST_FINANCIAL_RESULT, SOCKET_CLIENT_CONNECTED, SOCKET_CLIENT_DISCONNECTED, BARCODE_READER_TEXT,
        CLOSE
    }

    /**
     * Kept by subclasses that do not override it, so ErrorMessage and the TIMEOUT message created
     * by receive both trace under this text.
     */
    public String getName() {
        return "virtual Message";
    }

    /**
     * Throws for any message that does not override it; the same holds for every throwing accessor
     * below.
     */
    public String getReceivedData() {
        throw new UnsupportedOperationException();
    }

    // The accessors below are overridden by subclasses that carry the data

    public String getPrintText() {
        throw new UnsupportedOperationException();
    }

    public String getDisplayText() {
        throw new UnsupportedOperationException();
    }

    public int getDisplayTextSourceID() {
        throw new UnsupportedOperationException();
    }

    public int getDisplayTextID() {
        throw new UnsupportedOperationException();
    }

    /**
     * Defaults to true, so messages without a format check pass.
     */
    public boolean isFormatOK() {
        return true;
    }

    public int getLMResult() {
        throw new UnsupportedOperationException();
    }

    public int getLMAckUpdate() {
        throw new UnsupportedOperationException();
    }

    public int getLMIssuer() {
        throw new UnsupportedOperationException();
    }

    public String getLMResultData() {
        throw new UnsupportedOperationException();
    }

    public String getLMTruncatedPan() {
        throw new UnsupportedOperationException();
    }

    public String getLMTimeStamp() {
        throw new UnsupportedOperationException();
    }

    public int getLMVerificationMethod() {
        throw new UnsupportedOperationException();
    }

    public String getLMSessionNumber() {
        throw new UnsupportedOperationException();
    }

    public String getLMStanAuth() {
        throw new UnsupportedOperationException();
    }

    public String getLMSequenceNumber() {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws NotImplementedException rather than UnsupportedOperationException, as do most
     * accessors below; a caller handling failures must allow for both.
     */
    public int getLMTotalAmount() {
        throw new NotImplementedException();
    }

    public int getLMRejectionSource() {
        throw new NotImplementedException();
    }

    public String getLMRejectionReason() {
        throw new UnsupportedOperationException();
    }

    public int getLMTipAmount() {
        throw new NotImplementedException();
    }

    public int getLMSurchargeAmount() {
        throw new NotImplementedException();
    }

    public String getLM_TerminalID() {
        throw new NotImplementedException();
    }

    public String getLM_AcquirerMerchantID() {
        throw new NotImplementedException();
    }

    public String getLM_CardIssuerName() {
        throw new NotImplementedException();
    }

    public String getLM_ResponseCode() {
        throw new NotImplementedException();
    }

    public String getLM_TCC() {
        throw new NotImplementedException();
    }

    public String getLM_AID() {
        throw new NotImplementedException();
    }

    public String getLM_TVR() {
        throw new NotImplementedException();
    }

    public String getLM_TSI() {
        throw new NotImplementedException();
    }

    public String getLM_ATC() {
        throw new NotImplementedException();
    }

    public String getLM_AED() {
        throw new NotImplementedException();
    }

    public String getLM_IAC() {
        throw new NotImplementedException();
    }

    public String getLM_OrganisationNumber() {
        throw new NotImplementedException();
    }

    public String getLM_BankAgent() {
        throw new NotImplementedException();
    }

    public String getLM_EncryptedPAN() {
        throw new NotImplementedException();
    }

    public String getLM_AccountType() {
        throw new NotImplementedException();
    }

    public String getLM_OptionalData() {
        throw new NotImplementedException();
    }

    public String getLM_XZCounter() {
        throw new NotImplementedException();
    }

    public byte[] getTerminalDeviceData() {
        throw new NotImplementedException();
    }

    /**
     * The base version ignores the tag and throws.
     */
    public String getTLDEntryAsString(byte[] tldTag) {
        throw new NotImplementedException();
    }

    public String getStdRspCodeString() {
        throw new NotImplementedException();
    }

    public String getLogText() {
        throw new NotImplementedException();
    }

    public String getBarcodeReaderText() {
        throw new NotImplementedException();
    }

    /**
     * Set by the constructor and replaceable through setMsgType.
     */
    private Type _msgType;
    /**
     * Protected so subclasses can assign it directly; it starts as UNKNOWN for every new message.
     */
    protected UsrMsgType _usrMsgType = UsrMsgType.UNKNOWN;

    /**
     * Every subclass passes its fixed Type here; only the type is set by this constructor.
     */
    public Message(Type type) {
        _msgType = type;
    }

    public UsrMsgType getUserMessageType() {
        return _usrMsgType;
    }

    public void setUserMessageType(UsrMsgType value) {
        _usrMsgType = value;
    }

    public Type getMsgType() {
        return _msgType;
    }

    public void setMsgType(Type value) {
        _msgType = value;
    }

}
