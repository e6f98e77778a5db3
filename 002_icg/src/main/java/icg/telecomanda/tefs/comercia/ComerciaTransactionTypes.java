/*
 * Enumerates three transaction kinds as constants: initialization, payment and refund.
 */
package icg.telecomanda.tefs.comercia;

public enum ComerciaTransactionTypes {
	Initialization,
	Payment,
	Refund;
}
