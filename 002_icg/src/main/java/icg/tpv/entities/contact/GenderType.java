/*
 * Maps gender codes to display text: MAN and WOMAN are looked up in MsgCloud by key, while UNKNOWN
 * and any other code give an empty string.
 */
package icg.tpv.entities.contact;

import icg.cloud.messages.MsgCloud;

public class GenderType {
	
	public final static int MAN = 1;
	public final static int WOMAN = 2;
	public final static int UNKNOWN = 0;
	
	
	public static String getGenderLiteral(int gender) {
		
		String genderType;
		
		switch (gender) {
		case MAN:
			genderType = MsgCloud.getMessage("Man");
			break;
		case WOMAN:
			genderType = MsgCloud.getMessage("Woman");
			break;
		default:
			genderType = "";
			break;
		}
		
		return genderType;
	}
}
