/*
 * Command message posted with Type.GUI_COMMAND that names an operation through enCommand and
 * carries its parameters in plain fields. A sender picks the command through the constructor or
 * setCmd, fills whichever fields that command needs, and places the object on a queue; the
 * receiver reads the fields back through the getters. getName turns the command into the label
 * used in queue traces. None of the setters validate or cross-check values, so every field keeps
 * its Java default until set.
 */
package eu.quamera.baxi.threadIO;

import eu.quamera.baxi.log.NetsError;
import eu.quamera.baxi.threadIO.message.Message;

public class GuiCommand extends Message {

    private int _AdminCode;
    private String OptionalData;
    /**
     * Null until set; getName needs it set, because a switch on a null enum throws
     * NullPointerException.
     */
    private enCommand _Cmd;

    /**
     * Accessed with get/setAdminCode.
     *
     * @return Current value of - int - _AdminCode
     */
    public int getAdminCode() {
        return _AdminCode;
    }

    /**
     * Accessed with get/setAdminCode.
     *
     * @param value Wanted value of - int - _AdminCode
     */
    public void setAdminCode(int value) {
        _AdminCode = value;
    }

    public String getOptionalData() {
        return OptionalData;
    }

    public void setOptionalData(String value) {
        OptionalData = value;
    }

    /**
     * Each constant carries an integer code in _value, assigned once by the enum constructor.
     */
    public enum enCommand {
        GUICMD_INVALID(-1),
        GUICMD_INTERNAL_RESEND(0),
        GUICMD_OPEN_REQUEST(1),
        GUICMD_OPEN(2),
        GUICMD_CLOSE(3),
        GUICMD_ADMINISTRATION(4),
        GUICMD_INJECTED_ADMIN_CANCEL(5),
        GUICMD_TRANSACTION(6),
        GUICMD_SENDDATA(7),
        GUICMD_TRANSFER_CARDDATA(8),
        GUICMD_BIB_TRANSACTION(9),
        GUICMD_BIB_ADMINISTRATION(10);

        private int _value;

        enCommand(int value) {
            _value = value;
        }


    }// enCommand

    public enCommand getCmd() {
        return _Cmd;
    }

    public void setCmd(enCommand cmd) {
        _Cmd = cmd;
    }

    @Override
    public String getName() {
        // Stays null when the default branch is taken, so GUICMD_INVALID yields null after the
        // fatal report.
        String commandName = null;

        switch (getCmd()) {
        // Labels are not uniform: some use the GUI_ prefix and others keep the full constant name,
        // so code matching on these strings must use the exact text.
        case GUICMD_OPEN:
            commandName = "GUI_OPEN";
            break;

        case GUICMD_CLOSE:
            commandName = "GUICMD_CLOSE";
            break;

        case GUICMD_OPEN_REQUEST:
            commandName = "GUI_OPEN_REQUEST";
            break;

        case GUICMD_ADMINISTRATION:
            commandName = "GUI_ADMINISTRATION";
            break;

        case GUICMD_TRANSACTION:
            commandName = "GUI_TRANSACTION";
            break;

        case GUICMD_SENDDATA:
            commandName = "GUI_SENDDATA";
            break;

        case GUICMD_INTERNAL_RESEND:
            commandName = "GUI_INTERNAL_RESEND";
            break;

        case GUICMD_TRANSFER_CARDDATA:
            commandName = "GUICMD_TRANSFER_CARDDATA";
            break;

        case GUICMD_INJECTED_ADMIN_CANCEL:
            commandName = "GUICMD_INJECTED_ADMIN_CANCEL";
            break;

        case GUICMD_BIB_ADMINISTRATION:
            commandName = "GUICMD_BIB_ADMINISTRATION";
            break;

        case GUICMD_BIB_TRANSACTION:
            commandName = "GUICMD_BIB_TRANSACTION";
            break;

        // Reached only by GUICMD_INVALID, the one constant without its own case; the failure goes
        // to NetsError and null is returned if fatal returns.
        default:
            NetsError.getInstance().fatal("unknown gui cmd");
            break;
        }

        return commandName;
    }


    /**
     * Leaves the command null; call setCmd before getName or before the message is traced.
     */
    public GuiCommand() {
        super(Type.GUI_COMMAND);
    }

    /**
     * Sets the command directly, the same as the default constructor followed by setCmd.
     */
    public GuiCommand(enCommand enCmd) {
        super(Type.GUI_COMMAND);
        _Cmd = enCmd;
    }


    /************************************************************************************************/
    /************************************************************************************************/
    /* GuiCommand properties */
    /************************************************************************************************/
    /************************************************************************************************/

    private String OperID;
    /**
     * Three type and amount pairs stored as independent ints; nothing here ties a type to its
     * amount or checks ranges, and unset values read as 0.
     */
    private int Type1;
    private int Amount1;
    private int Type2;
    private int Amount2;
    private int Type3;
    private int Amount3;
    private String Data;
    private String ArticleDetails;
    /**
     * Held as a single byte, so values outside -128 to 127 cannot be stored.
     */
    private byte TrackType;
    private String TrackData;
    private String PaymentConditionCode;

    /**
     * bibData and bibAmount are plain holders like the rest; bibAmount reads as 0 until set.
     */
    private String bibData;
    private int bibAmount;

    private String AuthCode;


    public String getOperID() {
        return OperID;
    }

    public void setOperID(String operID) {
        OperID = operID;
    }

    public int getType1() {
        return Type1;
    }

    public void setType1(int type1) {
        Type1 = type1;
    }

    public int getAmount1() {
        return Amount1;
    }

    public void setAmount1(int amount1) {
        Amount1 = amount1;
    }

    public int getType2() {
        return Type2;
    }

    public void setType2(int type2) {
        Type2 = type2;
    }

    public int getAmount2() {
        return Amount2;
    }

    public void setAmount2(int amount2) {
        Amount2 = amount2;
    }

    public int getType3() {
        return Type3;
    }

    public void setType3(int type3) {
        Type3 = type3;
    }

    public int getAmount3() {
        return Amount3;
    }

    public void setAmount3(int amount3) {
        Amount3 = amount3;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }

    public String getArticleDetails() {
        return ArticleDetails;
    }

    public void setArticleDetails(String articleDetails) {
        ArticleDetails = articleDetails;
    }

    public byte getTrackType() {
        return TrackType;
    }

    public void setTrackType(byte trackType) {
        TrackType = trackType;
    }

    public String getTrackData() {
        return TrackData;
    }

    public void setTrackData(String trackData) {
        TrackData = trackData;
    }

    public String getPaymentConditionCode() {
        return PaymentConditionCode;
    }

    public void setPaymentConditionCode(String paymentConditionCode) {
        PaymentConditionCode = paymentConditionCode;
    }


    public String getBibData() {
        return bibData;
    }

    public void setBibData(String bibData) {
        this.bibData = bibData;
    }

    public int getBibAmount() {
        return bibAmount;
    }

    public void setBibAmount(int bibAmount) {
        this.bibAmount = bibAmount;
    }

    public String getAuthCode() {
        return AuthCode;
    }

    public void setAuthCode(String authCode) {
        AuthCode = authCode;
    }

}// GuiCommand
