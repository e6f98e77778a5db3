/*
 * Carries the result of a card-inserted TLD from BaxiEFMsgListener: the parsed issuer ID (0 when
 * the tag is missing) and a card status that is null for unmapped codes.
 */
package eu.quamera.baxi.ef;

import java.util.EventObject;

public class CardEventArgs extends EventObject
{

	private static final long serialVersionUID = -4386125554556427924L;
	private int issuerID;
	private CardStatus cardStatus;

	public CardEventArgs(Object source)
	{
		super(source);
	}

	public int getIssuerID()
	{
		return issuerID;
	}

	public void setIssuerID(int issuerID)
	{
		this.issuerID = issuerID;
	}

	public CardStatus getCardStatus()
	{
		return cardStatus;
	}

	public void setCardStatus(CardStatus status)
	{
		this.cardStatus = status;
	}
}
