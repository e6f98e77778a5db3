package icg.tpv.entities.document;

/**
 * Codes for how a sale is served.
 */
public class ServiceType {
	public static final int LOCAL = 1;
	public static final int TAKE_AWAY = 2; //take away
	public static final int DELIVERY = 3; //delivery
	public static final int DRIVE_THRU = 4; //drive thru
	public static final int TABLE = 5; //table
}
