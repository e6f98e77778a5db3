/*
 * Carries the card-receipt data of one transaction as plain properties and fills them from the
 * ticket object nested in a transaction reply. ComerciaResponseTransaction passes that object to
 * setJSONResponse, and TefComercia reads the properties to lay out the printed voucher. Properties
 * start as null or zero and are overwritten only for keys the JSON contains. A second parse into
 * the same instance therefore keeps any values the newer JSON omits.
 */
package icg.telecomanda.tefs.comercia;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ComerciaTicket {
	private String AID;
	private String ARC;
	/**
	 * Printed on the voucher's transaction line, followed by AID.
	 */
	private String ATC;
	private String PSN;
	/**
	 * Stored as received; the voucher divides it by 100 before printing, so 1250 prints as 12.50.
	 */
	private double Amount;
	private String Authorization;
	private String CardBank;
	private String CardHolder;
	private String CardIssuer;
	private String CardNumber;
	private int CardTechnology;
	private String CardType;
	private String Currency;
	/**
	 * The voucher's date formatter expects this as yyyyMMdd and Time as HHmm; anything else makes
	 * the voucher print the current date and time instead.
	 */
	private String Date;
	private String Id;
	private String Language;
	/**
	 * Location and MerchantName each take a line of their own at the top of the voucher, under the
	 * operation title.
	 */
	private String Location;
	private String MerchantId;
	private String MerchantName;
	/**
	 * Stays null unless the JSON has the key, which then yields an empty list; the key's entries
	 * are not read.
	 */
	private List<String> Modifiers;
	private String OriginalTransactionDate;
	private String OriginalTransactionId;
	private String PinIndicator;
	private String SignatureImage;
	/**
	 * The voucher prints a signature area on the merchant copy only when this is exactly "1".
	 */
	private String SignatureIndicator;
	private int Status;
	private List<String> Templates;
	private String TerminalId;
	private String Time;
	private String Type;
	
	public String getAID() {
		return AID;
	}

	public void setAID(String aID) {
		AID = aID;
	}

	public String getARC() {
		return ARC;
	}

	public void setARC(String aRC) {
		ARC = aRC;
	}

	public String getATC() {
		return ATC;
	}

	public void setATC(String aTC) {
		ATC = aTC;
	}

	public String getPSN() {
		return PSN;
	}

	public void setPSN(String pSN) {
		PSN = pSN;
	}

	public double getAmount() {
		return Amount;
	}

	public void setAmount(double amount) {
		Amount = amount;
	}

	public String getAuthorization() {
		return Authorization;
	}

	public void setAuthorization(String authorization) {
		Authorization = authorization;
	}

	public String getCardBank() {
		return CardBank;
	}

	public void setCardBank(String cardBank) {
		CardBank = cardBank;
	}

	public String getCardHolder() {
		return CardHolder;
	}

	public void setCardHolder(String cardHolder) {
		CardHolder = cardHolder;
	}

	public String getCardIssuer() {
		return CardIssuer;
	}

	public void setCardIssuer(String cardIssuer) {
		CardIssuer = cardIssuer;
	}

	public String getCardNumber() {
		return CardNumber;
	}

	public void setCardNumber(String cardNumber) {
		CardNumber = cardNumber;
	}

	public int getCardTechnology() {
		return CardTechnology;
	}

	public void setCardTechnology(int cardTechnology) {
		CardTechnology = cardTechnology;
	}

	public String getCardType() {
		return CardType;
	}

	public void setCardType(String cardType) {
		CardType = cardType;
	}

	public String getCurrency() {
		return Currency;
	}

	public void setCurrency(String currency) {
		Currency = currency;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getLanguage() {
		return Language;
	}

	public void setLanguage(String language) {
		Language = language;
	}

	public String getLocation() {
		return Location;
	}

	public void setLocation(String location) {
		Location = location;
	}

	public String getMerchantId() {
		return MerchantId;
	}

	public void setMerchantId(String merchantId) {
		MerchantId = merchantId;
	}

	public String getMerchantName() {
		return MerchantName;
	}

	public void setMerchantName(String merchantName) {
		MerchantName = merchantName;
	}

	/**
	 * Returns the stored list instance itself, so changes made by the caller show in this ticket.
	 */
	public List<String> getModifiers() {
		return Modifiers;
	}

	public void setModifiers(List<String> modifiers) {
		Modifiers = modifiers;
	}

	public String getOriginalTransactionDate() {
		return OriginalTransactionDate;
	}

	public void setOriginalTransactionDate(String originalTransactionDate) {
		OriginalTransactionDate = originalTransactionDate;
	}

	public String getOriginalTransactionId() {
		return OriginalTransactionId;
	}

	public void setOriginalTransactionId(String originalTransactionId) {
		OriginalTransactionId = originalTransactionId;
	}

	public String getPinIndicator() {
		return PinIndicator;
	}

	public void setPinIndicator(String pinIndicator) {
		PinIndicator = pinIndicator;
	}

	public String getSignatureImage() {
		return SignatureImage;
	}

	public void setSignatureImage(String signatureImage) {
		SignatureImage = signatureImage;
	}

	public String getSignatureIndicator() {
		return SignatureIndicator;
	}

	public void setSignatureIndicator(String signatureIndicator) {
		SignatureIndicator = signatureIndicator;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public List<String> getTemplates() {
		return Templates;
	}

	public void setTemplates(List<String> templates) {
		Templates = templates;
	}

	public String getTerminalId() {
		return TerminalId;
	}

	public void setTerminalId(String terminalId) {
		TerminalId = terminalId;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}
		
	/**
	 * Does nothing when object is null. Strings are read with getString and integers with getInt.
	 * A value of the wrong kind raises JSONException partway through, leaving the properties
	 * before it already set.
	 */
	public void setJSONResponse(JSONObject object) throws JSONException{
		
		if (object != null) {
			// Amount is read first and apart from the rest: any exception while converting it is
			// swallowed and gives 0.0, so a bad Amount never stops the rest of the parse.
			Double amount = 0.0;
			try {
			  if (object.has("Amount")) amount = object.getDouble("Amount");
			  
			} catch (Exception e) {
				amount = 0.0;
			}		
			
			if (object.has("AID"))
				setAID(object.getString("AID"));
			
			if (object.has("ARC"))
				setARC(object.getString("ARC"));		
			
			if (object.has("ATC"))
				setATC(object.getString("ATC"));			
			
			if (object.has("PSN"))
				setPSN(object.getString("PSN"));
			
			// The key is tested again so that an absent Amount keeps the current value instead of
			// taking the 0.0 fallback.
			if (object.has("Amount"))
				setAmount(amount);
			
			if (object.has("Authorization"))
				setAuthorization(object.getString("Authorization"));
				  
			if (object.has("CardBank"))
				setCardBank(object.getString("CardBank"));
	
			if (object.has("CardHolder"))
				setCardHolder(object.getString("CardHolder"));
			
			if (object.has("CardIssuer"))
				setCardIssuer(object.getString("CardIssuer"));
			
			if (object.has("CardNumber"))
				setCardNumber(object.getString("CardNumber"));
			
			if (object.has("CardTechnology"))
				setCardTechnology(object.getInt("CardTechnology"));
			
			if (object.has("CardType"))
				setCardType(object.getString("CardType"));
			
			if (object.has("Currency"))
				setCurrency(object.getString("Currency"));
			
			if (object.has("Date"))
				setDate(object.getString("Date"));
			
			if (object.has("Id"))
				setId(object.getString("Id"));
			
			if (object.has("Language"))
				setLanguage(object.getString("Language"));
			
			if (object.has("Location"))
				setLocation(object.getString("Location"));
			
			if (object.has("MerchantId"))
				setMerchantId(object.getString("MerchantId"));
			
			if (object.has("MerchantName"))
				setMerchantName(object.getString("MerchantName"));
			
			if (object.has("Modifiers"))
				setModifiers(new ArrayList<String>()); 		
			
			if (object.has("OriginalTransactionDate"))
				setOriginalTransactionDate(object.getString("OriginalTransactionDate"));
			
			if (object.has("OriginalTransactionId"))
				setOriginalTransactionId(object.getString("OriginalTransactionId"));	
			
			if (object.has("PinIndicator"))
				setPinIndicator(object.getString("PinIndicator"));	
			
			if (object.has("SignatureImage"))
				setSignatureImage(object.getString("SignatureImage"));	
			
			if (object.has("SignatureIndicator"))
				setSignatureIndicator(object.getString("SignatureIndicator"));
			
			if (object.has("Status"))
				setStatus(object.getInt("Status"));
			
			// As with Modifiers, only the key's presence matters, and the stored list is always
			// empty.
			if (object.has("Templates"))
				setTemplates(new ArrayList<String>());
			
			if (object.has("Status"))
				setStatus(object.getInt("Status"));
			
			if (object.has("TerminalId"))
				setTerminalId(object.getString("TerminalId"));
			
			if (object.has("Status"))
				setStatus(object.getInt("Status"));
			
			if (object.has("Time"))
				setTime(object.getString("Time"));	
			
			if (object.has("Type"))
				setType(object.getString("Type"));	
		}
	}
	
}
