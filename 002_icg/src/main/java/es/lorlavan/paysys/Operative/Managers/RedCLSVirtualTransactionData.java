/*
 * Holds the data of one payment transaction as plain fields and lets Android pass it between
 * components as a Parcelable. Values arrive either through setters or through readFromParcel,
 * which the Parcel constructor and CREATOR use. Several setters take raw strings and parse them
 * into int or boolean, logging and keeping the old value when parsing fails. writeToParcel and
 * readFromParcel share one fixed field order, so the two must always change together. The public
 * constants hold fixed code strings and two integers, and nothing in this class assigns or checks
 * them.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.os.Parcel;
import android.os.Parcelable;

import es.lorlavan.paysys.Utils.Log;

/**
 * <p>
 * Contiene toda la informacion sobre la operativa de una transaccion
 */

public class RedCLSVirtualTransactionData implements Parcelable {

    /**
     * Tag passed to Log.e by the string-parsing setters so their failures can be told apart in the
     * log.
     */
    private final String logTag = "RedCLSVirtualTransactionData";

    /**
     * Type codes are strings of one or two characters, for example "A" and "15", so a check on
     * only the first character would confuse "1" with "15".
     */
    public static final String TRANSACTION_TYPE_AUTORIZATION = "0";
    public static final String TRANSACTION_TYPE_PREAUTORIZATION = "1";
    public static final String TRANSACTION_TYPE_CONFIRMATION = "2";
    public static final String TRANSACTION_TYPE_REFUND = "3";
    public static final String TRANSACTION_TYPE_REFERENCE_PAYMENT = "4";
    public static final String TRANSACTION_TYPE_INITIAL_RECURRENT = "5";
    public static final String TRANSACTION_TYPE_NEXT_RECURRENT = "6";
    public static final String TRANSACTION_TYPE_AUTENTICATION = "7";
    public static final String TRANSACTION_TYPE_CONFIRMATION_SEPARATE = "8";
    public static final String TRANSACTION_TYPE_ANULATED = "9";
    public static final String TRANSACTION_TYPE_TRADICIONAL_PAYMENT = "A";
    public static final String TRANSACTION_TYPE_RECHARGE_PREPAID_CARD = "D";
    public static final String TRANSACTION_TYPE_CHECKED_PREPAID_CARD_AMOUNT = "E";
    public static final String TRANSACTION_TYPE_TWO_PHASES_PAY = "F";
    public static final String TRANSACTION_TYPE_RETURNED_PREPAID_CARD_AMOUNT = "I";
    public static final String TRANSACTION_TYPE_CONFIRMATION_DELAYED = "P";
    public static final String TRANSACTION_TYPE_PREAUTHORIZTION_DELAYED = "O";
    public static final String TRANSACTION_TYPE_CANCELATION_DELAYED = "Q";
    public static final String TRANSACTION_TYPE_INITIAL_RECURRENT_DELAYED = "R";
    public static final String TRANSACTION_TYPE_NEXT_RECURRENT_DELAYED = "S";
    public static final String TRANSACTION_TYPE_INITIAL_FILE_CARD = "L";
    public static final String TRANSACTION_TYPE_NEXT_FILE_CARD = "M";
    public static final String TRANSACTION_TYPE_PAYGOLD_REQUEST = "15";
    public static final String TRANSACTION_TYPE_PAYGOLD_CONFIRMED = "38";
    public static final String TRANSACTION_TYPE_PAYMENT_BET_AWARD = "37";

    /**
     * State codes reuse letters that the type codes also use ("I", "E", "P", "A"), so a value only
     * means something within the group of its own field; "P" is both TYPE_CONFIRMATION_DELAYED and
     * STATE_IN_PROCESS.
     */
    public static final String STATE_SPECIAL_INCIDENCE = "I";
    public static final String STATE_FORMAT_ERROR = "E";
    public static final String STATE_IN_PROCESS = "P";
    public static final String STATE_AUTHENTICATING = "A";
    public static final String STATE_NO_RESPONSE = "T";
    public static final String STATE_REQUESTED = "S";
    public static final String STATE_TEMPORAL = "W";
    public static final String STATE_FINALIZED = "F";


    /**
     * Integer codes of the same int form as the response field.
     */
    public static final int RESPONSE_DEVOLUTION = 900;
    public static final int RESPONSE_UNFINISHED = -1;

    private String merchant = null;
    private String terminal = null;
    private String order = null;
    private String type;
    private double amount;
    private int currency;
    private boolean securePayment;
    private String state;
    private String cardCountry;
    private String cardType;

    /**
     * Defaults to 0 until set; it is filled from an int directly or parsed by setResponse(String).
     */
    private int response;

    private String dsResponse = null;

    private String authorizationCode = null;
    private String language = null;
    private String merchantData = null;
    private String operationDate;
    private String operationHour;
    private String url2Phases = null;
    private String processedPayMethod = null;
    private String rtpDescription = null;
    private String rtpResponse = null;

    /**
     * Leaves every field at its default: null strings, 0 for amount, currency and response, and
     * false for securePayment.
     */
    public RedCLSVirtualTransactionData() {
        super();

    }

    /**
     * Rebuilds an instance by reading the parcel in the order writeToParcel wrote it; CREATOR
     * calls this.
     */
    public RedCLSVirtualTransactionData(Parcel in) {
        super();
        readFromParcel(in);
    }

    /**
     * Returns 0 because the parcel holds only strings and numbers, no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field named CREATOR to unparcel the class;
     * createFromParcel delegates to the Parcel constructor and newArray supplies typed arrays.
     */
    public static final Creator<RedCLSVirtualTransactionData> CREATOR = new Creator<RedCLSVirtualTransactionData>(){

        @Override
        public RedCLSVirtualTransactionData createFromParcel(Parcel in){
            return new RedCLSVirtualTransactionData(in);
        }

        @Override
        public RedCLSVirtualTransactionData[] newArray(int size){
            return new RedCLSVirtualTransactionData[size];
        }
    };

    public double getAmount() {
        return amount;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public String getCardCountry() {
        return cardCountry;
    }

    public String getCardType() {
        return cardType;
    }

    public int getCurrency() {
        return currency;
    }

    public String getDsResponse() {
        return dsResponse;
    }

    public String getLanguage() {
        return language;
    }

    public String getMerchant() {
        return merchant;
    }

    public String getMerchantData() {
        return merchantData;
    }

    public String getOperationDate() {
        return operationDate;
    }

    public String getOperationHour() {
        return operationHour;
    }

    public String getOrder() {
        return order;
    }

    public int getResponse() {
        return response;
    }

    public String getState() {
        return state;
    }

    public String getTerminal() {
        return terminal;
    }

    public String getType() {
        return type;
    }

    public String getUrl2Phases() {
        return url2Phases;
    }

    public boolean isSecurePayment() {
        return securePayment;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a Parcel has no field names, so
     * adding, moving or removing one read without the matching write shifts every later value into
     * the wrong field. Because it is public, it can also refill an existing instance.
     */
    public void readFromParcel(Parcel in) {
        setMerchant(in.readString());
        setTerminal(in.readString());
        setOrder(in.readString());
        setType(in.readString());
        setOperationDate(in.readString());
        setOperationHour(in.readString());
        setAmount(in.readDouble());
        setCurrency(in.readInt());
        // The boolean travels as an int: 1 means true, and any other value, including 0, means
        // false.
        setSecurePayment(in.readInt() == 1);
        setState(in.readString());
        setResponse(in.readInt());
        setCardCountry(in.readString());
        setCardType(in.readString());
        setDsResponse(in.readString());
        setAuthorizationCode(in.readString());
        setLanguage(in.readString());
        setMerchantData(in.readString());
        setUrl2Phases(in.readString());
        setProcessedPayMethod(in.readString());
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    protected void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    protected void setCardCountry(String cardCountry) {
        this.cardCountry = cardCountry;
    }

    protected void setCardType(String cardType) {
        this.cardType = cardType;
    }

    protected void setCurrency(int currency) {
        this.currency = currency;
    }

    /**
     * Parses a decimal string and stores it through the int setter; on failure it only logs, so
     * currency keeps its previous value. For example "42" stores 42, while "4x2", "" or null throw
     * NumberFormatException and leave it unchanged.
     */
    protected void setCurrency(String currency) {
        try {
            int temporalCurrency = Integer.parseInt(currency);
            setCurrency(temporalCurrency);
        } catch (NumberFormatException e) {
            Log.e(logTag, "Imposible parseInt: " + currency);
        }
    }

    protected void setDsResponse(String dsResponse) {
        this.dsResponse = dsResponse;
    }

    protected void setLanguage(String language) {
        this.language = language;
    }

    protected void setMerchant(String merchant) {
        this.merchant = merchant;
    }

    protected void setMerchantData(String merchantData) {
        this.merchantData = merchantData;
    }

    protected void setOperationDate(String operationDate) {
        this.operationDate = operationDate;
    }

    protected void setOperationHour(String operationHour) {
        this.operationHour = operationHour;
    }

    protected void setOrder(String order) {
        this.order = order;
    }

    protected void setResponse(int response) {
        this.response = response;
    }

    /**
     * Same rule as setCurrency(String): "-1" stores -1, while "abc" or null only log and leave
     * response as it was, which is 0 on a fresh object.
     */
    protected void setResponse(String response) {
        try {
            this.response = Integer.parseInt(response);
        } catch (NumberFormatException e) {
            Log.e(logTag, "No se ha podido convertir " + response + "en int");
        }
    }

    /**
     * Accepts only one-character strings: "1" gives true, "0" gives false, and any other single
     * character such as "Y" gives false with a log entry. Null, empty or longer strings like "10"
     * are only logged and leave the current value untouched.
     */
    protected void setSecurePayment(String securePayment) {
        if (securePayment == null || securePayment.length() != 1) {
            Log.e(logTag, "SecurePayment null, empty or longer than 1");
        } else if (securePayment.equals("0"))
            setSecurePayment(false);
        else if (securePayment.equals("1"))
            setSecurePayment(true);
        else {
            setSecurePayment(false);
            Log.e(logTag, "Securepayment incorrect value - Make it false");
        }
    }

    protected void setSecurePayment(boolean securePayment) {
        this.securePayment = securePayment;
    }

    /**
     * Public like setAmount and setType, whereas most other setters are protected and so limited
     * to this package and subclasses.
     */
    public void setState(String state) {
        this.state = state;
    }

    protected void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public void setType(String type) {
        this.type = type;
    }

    protected void setUrl2Phases(String url2Phases) {
        this.url2Phases = url2Phases;
    }

    protected void setProcessedPayMethod(String processedPayMethod) {
        this.processedPayMethod = processedPayMethod;
    }

    protected void setRtpDescription(String rtpDescription) {
        this.rtpDescription = rtpDescription;
    }

    protected void setRtpResponse(String rtpResponse) {
        this.rtpResponse = rtpResponse;
    }

    /**
     * Builds a one-line description of the fields for logging; type, state and the numeric fields
     * are printed without quotes.
     */
    @Override
    public String toString() {
        return "RedCLSVirtualTransactionData{" +
                "merchant='" + merchant + '\'' +
                ", terminal='" + terminal + '\'' +
                ", order='" + order + '\'' +
                ", type=" + type +
                ", amount=" + amount +
                ", currency=" + currency +
                ", securePayment=" + securePayment +
                ", state=" + state +
                ", cardCountry='" + cardCountry + '\'' +
                ", cardType='" + cardType + '\'' +
                ", response=" + response +
                ", dsResponse='" + dsResponse + '\'' +
                ", authorizationCode='" + authorizationCode + '\'' +
                ", language='" + language + '\'' +
                ", merchantData='" + merchantData + '\'' +
                ", operationDate='" + operationDate + '\'' +
                ", operationHour='" + operationHour + '\'' +
                ", url2Phases='" + url2Phases + '\'' +
                '}';
    }

    /**
     * Writes fields in the order readFromParcel reads them; strings may be null, which Parcel
     * keeps as null. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getMerchant());
        dest.writeString(getTerminal());
        dest.writeString(getOrder());
        dest.writeString(getType());
        dest.writeString(getOperationDate());
        dest.writeString(getOperationHour());
        dest.writeDouble(getAmount());
        dest.writeInt(getCurrency());
        // Encodes the boolean as 1 or 0 to match the readInt() == 1 check when reading.
        dest.writeInt(isSecurePayment() ? 1 : 0);
        dest.writeString(getState());
        dest.writeInt(getResponse());
        dest.writeString(getCardCountry());
        dest.writeString(getCardType());
        dest.writeString(getDsResponse());
        dest.writeString(getAuthorizationCode());
        dest.writeString(getLanguage());
        dest.writeString(getMerchantData());
        dest.writeString(getUrl2Phases());
        // Reads the field directly because the class has no getter for processedPayMethod.
        dest.writeString(processedPayMethod);
    }
}
