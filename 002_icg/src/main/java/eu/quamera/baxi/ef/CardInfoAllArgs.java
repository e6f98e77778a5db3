/*
 * Collects card-info results across the steps of the EF exchange. BaxiEFMsgListener fills the
 * ICC-related fields first and may fill the VAS-related fields in a later step, then hands the
 * whole object to fire_OnCardInfoAll. Until a setter runs, the strings are null and issuerId is 0.
 * The listener's empty factory sets every string to "", and getDataString turns missing tags into
 * "", so objects built through the listener carry empty strings rather than nulls.
 */
package eu.quamera.baxi.ef;

import java.util.EventObject;

public class CardInfoAllArgs extends EventObject {
    private static final long serialVersionUID = -4610638609519249561L;
    /**
     * vas, customerId, pspCommand, statusCode, the two information fields, pspVasId and
     * cardValidation are filled together from a TLD that carries the VAS tag.
     */
    private String vas;
	private String customerId;;
	private String pspCommand;
	private String statusCode;
	private String informationField1;
	private String informationField2;
	private String pspVasId;
	private String cardValidation;
	/**
	 * iccGroupId through bankAgent are filled together from a TLD that carries the ICC tag.
	 */
	private String iccGroupId;
	private String pan;
	/**
	 * Holds the issuer parsed as an integer from its tag text; the listener compares it against
	 * the controller's issuer set to decide whether a customer-info step follows, and 0 means no
	 * issuer was read.
	 */
	private int issuerId;
	private String countryCode;
	private String cardRestrictions;
	private String cardFee;
	private String track2;
	private String tcc;
	private String bankAgent;
	
	public CardInfoAllArgs(Object source)
	{
		super(source);
	}
	
	public String getVAS()
	{
	    return this.vas;
	}
	
    public void setVAS(String vAS)
    {
        vas = vAS;
    }

    public String getCustomerId()
    {
        return customerId;
    }
    
    public void setCustomerId(String customerId)
    {
       this.customerId = customerId;
    }
    
    public String getPspCommand()
    {
        return pspCommand;
    }
    
    public void setPspCommand(String PspCommand)
    {
        pspCommand = PspCommand;
    }
    
    public String getStatusCode()
    {
        return statusCode;
    }
    
    public void setStatusCode(String statuscode)
    {
        statusCode = statuscode;
    }
    
    public String getInformationField1()
    {
        return informationField1;
    }
    
    public void setInformationField1(String value)
    {
        informationField1 = value;
    }
    
    public String getInformationField2()
    {
        return informationField2;
    }
    
    public void setInformationField2(String value)
    {
        informationField2 = value;
    }
    
    public String getPspVasId()
    {
        return pspVasId;
    }
    
    public void setPspVasId(String pspVASID)
    {
        pspVasId = pspVASID;
    }
    
    public String getCardValidation()
    {
        return cardValidation;
    }
    
    public void setCardValidation(String CardValidation)
    {
        cardValidation = CardValidation;
    }
    
    public String getICCGroupId()
    {
        return iccGroupId;
    }
    
    public void setICCGroupId(String iccGroup)
    {
        iccGroupId = iccGroup;
    }
    
    //PAN : Primary account number
    public String getPAN()
    {
        return pan;
    }
    
    public void setPAN(String PAN)
    {
        pan = PAN;
    }
    
    public int getIssuerId()
    {
        return issuerId;
    }
    
    public void setIssuerId(int IssuerId)
    {
        issuerId = IssuerId;
    }
    
    public String getCountryCode()
    {
        return countryCode;
    }
    
    public void setCountryCode(String ctryCode)
    {
        countryCode = ctryCode;
    }
    
    public String getCardRestrictions()
    {
        return cardRestrictions;
    }
    
    public void setCardRestrictions(String cardrestr)
    {
        cardRestrictions = cardrestr;
    }

    public String getCardFee()
    {
        return cardFee;
    }
    
    public void setCardFee(String fee)
    {
        cardFee = fee;
    }

    public String getTrack2()
    {
        return track2;
    }
    
    public void setTrack2(String track)
    {
        track2 = track;
    }

    public String getTCC()
    {
        return tcc;
    }
    
    public void setTCC(String TCC)
    {
        tcc = TCC;
    }

    public String getBankAgent()
    {
        return bankAgent;
    }
    
    public void setBankAgent(String bankagent)
    {
        bankAgent = bankagent;
    }

}
