/*
 * Integer codes that classify cash movements and cash counts. CashTransactionFilter uses them as
 * indexes into its 15-slot visibility table, so any code above 14 can never be shown there.
 */
package icg.tpv.entities.cashCount;

/**
 * Cash movements (withdrawals, deposits, etc.) are classified in several cash types
 *
 */

public class CashType {
	public final static int DEPOSIT            = 1;
	public final static int CASH_IN            = 2;

	public final static int CASH_OUT           = 3;

	public final static int WITHDRAWAL         = 4;
	public final static int MISMATCH           = 5;
	public final static int Z                  = 6; 

	public final static int X                  = 7;
	public final static int EPAYMENT           = 8;

	public final static int CASH_IN_ROUNDING   = 9;
	public final static int CASH_OUT_ROUNDING = 10;	
}
