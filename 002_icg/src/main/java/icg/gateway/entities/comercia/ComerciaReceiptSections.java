package icg.gateway.entities.comercia;

/**
 * Sections of a Comercia card receipt that a TransactionResponse can carry extra print lines for
 * (see TransactionResponse.addCustomReceiptPrintLine); a section's id is its ordinal.
 */
public enum ComerciaReceiptSections {
	PREMIA_AMOUNTS,
	COMMERCE_PROMO_LINES,
	CUSTOMER_PROMO_LINES,
	CUSTOMER_AGREEMENT
}
