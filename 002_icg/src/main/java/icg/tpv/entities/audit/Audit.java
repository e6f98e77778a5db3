/*
 * Gathers the integer codes of audit actions as named constants, so callers can use names instead
 * of bare numbers; the values do not form a continuous range.
 */
package icg.tpv.entities.audit;

public class Audit {
	//Acciones de auditoria	
	public static final int DAILY_CASHCOUNT=50;
	public static final int MONTHLY_CASHCOUNT=60;
	public static final int EXIT_PROGRAM=40;
	public static final int START_PROGRAM=80;
	public static final int DISCONNECTION_START=70;
	public static final int DISCONNECTION_END=120;
	public static final int DOCUMENT_RETURN=190;	
	public static final int DATA_EXPORT=110;
	public static final int DATA_IMPORT=140;
	public static final int BACKUP_COPY=230;
	public static final int RESTORE=220;
	public static final int VERSION_UPDATE=250;
	public static final int INITIALIZATION=260;
	public static final int NEW_USER=130;
	public static final int EXTERNAL_DATA_IMPORT=210;
	public static final int PRINTER_NOT_AVAILABLE=150;
	
	/**
	 * The seller codes sit apart from the others, at the adjacent values 300 and 301.
	 */
	public static final int SELLER_IN = 300;
	public static final int SELLER_OUT = 301;
}
