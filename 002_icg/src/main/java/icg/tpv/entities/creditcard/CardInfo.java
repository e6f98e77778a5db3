package icg.tpv.entities.creditcard;

/**
 * What the magnetic tracks of a card tell: the raw tracks, number, holder, expiry (two-digit year
 * and month), the card type found from the number, and whether the data is complete and valid.
 */
public class CardInfo {

	public String track1;
	public String track2;
	public String cardNumber;
	public String holder;
	public String expirationYear;
	public String expirationMonth;
	public CreditCardType cardType;
	public boolean isValid;
}
