/*
 * Holds the state of one loyalty card: its kind, expiry, accumulated points, units, amount and
 * tickets, its balance and its validity. The integer type chooses among three kinds and drives the
 * derived answers: which text getTypeDescription shows, whether the card has a balance, how
 * getState is judged and whether it is a client card. Amount fields are replaced with new Amount
 * objects built from float values rather than changed in place.
 */
package icg.telecomanda.bussiness.entities;

import icg.telecomanda.bussiness.entities.tools.Amount;
import icg.telecomanda.messages.Messages;

import java.util.Date;

public class LoyaltyCard
{
	/**
	 * Type codes; the 0 set by the constructor matches none of them.
	 */
	private static final int TARJETA_CONSUMICION = 1;
	private static final int TARJETA_PREPAGO = 2;
	private static final int TARJETA_CLIENTE = 3;
		
	private int type;
	private String typeDescription;
	private String client;
	private Date caducity;
	private int accumulatedPoints;
	private int accumulatedUnits;
	private Amount accumulatedAmount;
	private int accumulatedTickets;
	private Amount cardBalance; //el saldo
	private boolean valid;

	private Amount cardAmount;
	
	public LoyaltyCard()
	{
		type = 0;
		client = "";
		typeDescription = "";
		caducity = new Date();
		accumulatedPoints = 0;
		accumulatedUnits = 0;
		accumulatedAmount = new Amount();
		accumulatedTickets = 0;
		cardBalance = new Amount();
		valid = true;
		cardAmount = new Amount();
	}
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getClient() {
		return client;
	}
	public void setClient(String client) {
		this.client = client;
	}
	
	/**
	 * Types 1 and 2 show the client text instead of the stored description; type 3 and any
	 * unlisted type, including the default 0, return typeDescription.
	 */
	public String getTypeDescription() 
	{
		switch (type)
		{
			case TARJETA_CONSUMICION:
				return client;

			case TARJETA_PREPAGO:
				return client;
				
			case TARJETA_CLIENTE:
				return typeDescription;
		}
		
		return typeDescription;
	}
	
	public void setTypeDescription(String typeDescription) 
	{
		this.typeDescription = typeDescription;
	}
	
	public Date getCaducity() {
		return caducity;
	}
	public void setCaducity(Date caducity) {
		this.caducity = caducity;
	}
	public int getAccumulatedPoints() {
		return accumulatedPoints;
	}
	public void setAccumulatedPoints(int accumulatedPoints) {
		this.accumulatedPoints = accumulatedPoints;
	}
	public int getAccumulatedUnits() {
		return accumulatedUnits;
	}
	public void setAccumulatedUnits(int accumulatedUnits) {
		this.accumulatedUnits = accumulatedUnits;
	}
	public Amount getAccumulatedAmount() {
		return accumulatedAmount;
	}
	public void setAccumulatedAmount(float accumulatedAmount) {
		this.accumulatedAmount = new Amount(accumulatedAmount);
	}
	public int getAccumulatedTickets() {
		return accumulatedTickets;
	}
	public void setAccumulatedTickets(int accumulatedTickets) {
		this.accumulatedTickets = accumulatedTickets;
	}
	public Amount getCardBalance() {
		return cardBalance;
	}
	public void setCardBalance(float cardBalance) {
		this.cardBalance = new Amount(cardBalance);
	}
	public boolean isValid() {
		return valid;
	}
	public void setValid(boolean valid) {
		this.valid = valid;
	}
	
	/**
	 * True for every type from 2 up, so prepaid, client and any higher code count as having a
	 * balance; 0 and 1 do not.
	 */
	public boolean hasSaldo()
	{
		if (type < TARJETA_PREPAGO)
			return false;
		else
			return true;
	}
	
	/**
	 * The validity flag is only checked for types 3 and 1, so a prepaid card is never reported as
	 * not valid. Otherwise a card is expired when its expiry is strictly before now. Because the
	 * constructor sets the expiry to the creation time, a card whose expiry is never set reads as
	 * expired from the next millisecond on. The texts come from the message bundle.
	 */
	public String getState()
	{
		if ( (type == TARJETA_CLIENTE || type == TARJETA_CONSUMICION) && !valid)
			return Messages.messages.getString( "CardStateNoValid" );
		else if (caducity.before(new Date()))
			return Messages.messages.getString( "CardStateExpired" );
		else
			return Messages.messages.getString( "CardStateValid" );
	}
	
	public boolean isClientCard()
	{
		if (type == TARJETA_CLIENTE)
			return true;
		else
			return false;
	}

	public Amount getCardAmount() 
	{
		return cardAmount;
	}

	public void setCardAmount(float value) 
	{
		this.cardAmount = new Amount(value);
	}
}
