/*
 * Integer codes for kiosk service types, with static tests on a code; the combined codes 3 and 5
 * count as active for both of their single services.
 */
package icg.tpv.entities.kiosk;

public class KioskServiceType
{
	public final static int LOCAL = 0;
	public final static int TAKEAWAY = 1;
	public final static int TABLE = 2;
	public final static int LOCAL_TAKEAWAY = 3;
	public final static int TAKEAWAY_TABLE = 5;
	
	/**
	 * True for TABLE, LOCAL_TAKEAWAY and TAKEAWAY_TABLE, since each of those codes is above
	 * TAKEAWAY.
	 */
	public final static boolean mustSelectServiceType(int kioskServiceType)
	{
		return (kioskServiceType > TAKEAWAY);
	}

	/**
	 * Codes below 3 give one option, while 3 and 5 give two.
	 */
	public final static int getOptionsCount(int kioskServiceType)
	{
		return (kioskServiceType < LOCAL_TAKEAWAY)?1:2;
	}
	
	public final static boolean isLocalServiceActive(int kioskServiceType)
	{
		return kioskServiceType == LOCAL || kioskServiceType == LOCAL_TAKEAWAY;
	}

	public final static boolean isTakeawayServiceActive(int kioskServiceType)
	{
		return kioskServiceType == TAKEAWAY || kioskServiceType == LOCAL_TAKEAWAY
				|| kioskServiceType == TAKEAWAY_TABLE;
	}
	
	public final static boolean isTableServiceActive(int kioskServiceType)
	{
		return kioskServiceType == TABLE || kioskServiceType == TAKEAWAY_TABLE;
	}
}
