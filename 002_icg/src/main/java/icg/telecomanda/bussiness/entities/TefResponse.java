/*
 * Holds the data of a payment transaction response: commerce and terminal data, card,
 * authorization and transaction ids, amount, response text, and flags for DCC and PIN
 * authentication. The constructor sets every string to empty, every flag to false and the currency
 * to 0, so getters return non-null values unless a setter is given null. Values are stored as
 * given; only setAppLblType transforms its input.
 */
package icg.telecomanda.bussiness.entities;

public class TefResponse extends BaseEntity
{
    private static final long serialVersionUID = 3937962507382630518L;

	private String commerceName;
    private String terminalNumber;
    /**
     * Exposed through getCardNumber and setCardNumber rather than under its own name.
     */
    private String card;
    private String authorizationNumber;
    private String transactionId;
    /**
     * Kept as text, so no numeric parsing or rounding happens here.
     */
    private String totalAmount;
    private String response;
    private String commerceNumber;
    private String timeStamp;
    private String transactionType;    
    private String appLbl;
    private boolean DCC;
    private String transCount;
    private String resVerification;
    /**
     * Set only through its setter; literalPinAuth holds separate text and is not derived from this
     * flag.
     */
    private boolean pinAuthenticated;
    private String literalPinAuth;
    /**
     * Stored as an int, with 0 meaning not set since construction.
     */
    private int transactionCurrencyISO;    
    private String authorizationId;




    public TefResponse()
    {
    	setCommerceName("");
        setCommerceNumber("");
        setTimeStamp("");
        setTerminalNumber("");
        setCardNumber("");
        setAuthorizationNumber("");
        setTransactionId("");
        setTotalAmount("");
        setResponse("");
        setTransactionType("");  
        setAppLbl("");
        setDCC(false);
        setTransCount("");
        setResVerification("");
        setPinAuthenticated(false);
        setLiteralPinAuth("");        
        setTransactionCurrencyISO(0);        
        setAuthorizationId("");
    }

    public String getCommerceName()
    {
        return commerceName;
    }

    public void setCommerceName(String commerceName)
    {
        this.commerceName = commerceName;
    }

    public String getTerminalNumber()
    {
        return terminalNumber;
    }

    public void setTerminalNumber(String terminalNumber)
    {
        this.terminalNumber = terminalNumber;
    }

    public String getCardNumber()
    {
        return card;
    }

    public void setCardNumber(String card)
    {
        this.card = card;
    }

    public String getAuthorizationNumber()
    {
        return authorizationNumber;
    }

    public void setAuthorizationNumber(String authorizationNumber)
    {
        this.authorizationNumber = authorizationNumber;
    }


    public String getTransactionId()
    {
        return transactionId;
    }

    public void setTransactionId(String transactionId)
    {
        this.transactionId = transactionId;
    }

    public String getTotalAmount()
    {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount)
    {
        this.totalAmount = totalAmount;
    }

    public String getResponse()
    {
        return response;
    }

    public void setResponse(String response)
    {
        this.response = response;
    }

	public String getCommerceNumber() {
		return commerceNumber;
	}

	public void setCommerceNumber(String commerceNumber) {
		this.commerceNumber = commerceNumber;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}


	public String getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(String transactionType) {
		this.transactionType = transactionType;
	}

	public String getAppLbl() {
		return appLbl;
	}

	public void setAppLbl(String appLbl) {
		this.appLbl = appLbl;
	}
	
	/**
	 * Maps a one-digit brand code to a card brand name: "1" VISA, "2" MASTERCARD, "6" DINNERS, "8"
	 * AMEX, "9" JCB, "0" DISCOVER. Any other value, e.g. "5", is stored unchanged. The argument
	 * must be non-null, since equalsIgnoreCase is called on it. It writes the same field as
	 * setAppLbl.
	 */
	public void setAppLblType(String appLbl) {
		if(appLbl.equalsIgnoreCase("1"))	
			this.appLbl = "VISA";
		else if(appLbl.equalsIgnoreCase("2"))	
			this.appLbl = "MASTERCARD";
		else if(appLbl.equalsIgnoreCase("6"))	
			this.appLbl = "DINNERS";
		else if(appLbl.equalsIgnoreCase("8"))	
			this.appLbl = "AMEX";
		else if(appLbl.equalsIgnoreCase("9"))	
			this.appLbl = "JCB";
		else if(appLbl.equalsIgnoreCase("0"))	
			this.appLbl = "DISCOVER";
		else
			this.appLbl = appLbl;
	}
	public boolean isDCC() {
		return DCC;
	}

	/**
	 * The parameter dCC is assigned straight to the field DCC, the only field here written without
	 * this.
	 */
	public void setDCC(boolean dCC) {
		DCC = dCC;
	}

	public String getTransCount() {
		return transCount;
	}

	public void setTransCount(String transCount) {
		this.transCount = transCount;
	}

	public String getResVerification() {
		return resVerification;
	}

	public void setResVerification(String resVerification) {
		this.resVerification = resVerification;
	}

	public boolean isPinAuthenticated() {
		return pinAuthenticated;
	}

	public void setPinAuthenticated(boolean pinAuthenticated) {
		this.pinAuthenticated = pinAuthenticated;
	}

	public String getLiteralPinAuth() {
		return literalPinAuth;
	}

	public void setLiteralPinAuth(String literalPinAuth) {
		this.literalPinAuth = literalPinAuth;
	}

	public int getTransactionCurrencyISO() {
		return transactionCurrencyISO;
	}

	public void setTransactionCurrencyISO(int transactionCurrencyISO) {
		this.transactionCurrencyISO = transactionCurrencyISO;
	}

	public String getAuthorizationId() {
		return authorizationId;
	}

	public void setAuthorizationId(String authorizationId) {
		this.authorizationId = authorizationId;
	}


}
