package icg.tpv.entities.creditcard;

import java.util.regex.Pattern;

/**
 * Card schemes, told apart by the leading digits (and length) of the card number.
 */
public enum CreditCardType {

	VISA("^4\\d{12}(\\d{3}){0,2}$"),
	MASTERCARD("^(5[1-5]\\d{2}|222[1-9]|22[3-9]\\d|2[3-6]\\d{2}|27[01]\\d|2720)\\d{12}$"),
	AMERICAN_EXPRESS("^3[47]\\d{13}$"),
	DINERS_CLUB("^3(0[0-5]|[68]\\d)\\d{11}$"),
	DISCOVER("^6(011|5\\d{2})\\d{12}$"),
	JCB("^35\\d{14}$"),
	UNKNOWN(null);

	private final Pattern pattern;

	CreditCardType(String regex) {
		this.pattern = regex == null ? null : Pattern.compile(regex);
	}

	/**
	 * @return the scheme of the card number (spaces ignored), UNKNOWN when none matches or there
	 *         is no number
	 */
	public static CreditCardType getCreditCardTypeFromNumber(String cardNumber) {
		if (cardNumber != null) {
			String digits = cardNumber.replaceAll(" ", "");
			for (CreditCardType type : values())
				if (type.pattern != null && type.pattern.matcher(digits).matches())
					return type;
		}
		return UNKNOWN;
	}
}
