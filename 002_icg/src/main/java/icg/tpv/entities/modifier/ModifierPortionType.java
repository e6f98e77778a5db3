/*
 * Gives portion ids named by position (four quarters, four halves and ALL) a share of the full
 * amount and a localized, upper-cased label in parentheses.
 */
package icg.tpv.entities.modifier;

import icg.cloud.messages.MsgCloud;

public class ModifierPortionType {

	public static final int TOP_RIGHT 		= 1;
	public static final int BOTTOM_RIGHT 	= 2;
	public static final int BOTTOM_LEFT 	= 3;
	public static final int TOP_LEFT 		= 4;
	public static final int ALL 			= 5;
	public static final int TOP 			= 6;
	public static final int BOTTOM 			= 7;
	public static final int RIGHT 			= 8;
	public static final int LEFT 			= 9;
	
	
	public static double getPortionMultiplier(int portionId) {
		// Corners give 0.25 and sides give 0.5. ALL and any other id, 0 included, fall to the
		// default of 1 and count as the whole.
		switch (portionId) {
			case TOP_RIGHT:		return 0.25;
			case BOTTOM_RIGHT:	return 0.25;
			case BOTTOM_LEFT:	return 0.25;
			case TOP_LEFT:		return 0.25;
			case TOP:			return 0.5;
			case BOTTOM:		return 0.5;
			case RIGHT:			return 0.5;
			case LEFT:			return 0.5;
			default:			return 1;
			
		}
	}
	
	public static String getPortionName(int portionId) {
		// Each label is fetched from MsgCloud by key, upper-cased in the default locale and
		// wrapped as "(TEXT)". Unknown ids give an empty string, so callers can append the result
		// without a check.
		switch (portionId) {
			case TOP_RIGHT:		return "(" + MsgCloud.getMessage("PortionTopRigh").toUpperCase() + ")";
			case BOTTOM_RIGHT:	return "(" + MsgCloud.getMessage("PortionBottomRight").toUpperCase() + ")";
			case BOTTOM_LEFT:	return "(" + MsgCloud.getMessage("PortionBottomLeft").toUpperCase() + ")";
			case TOP_LEFT:		return "(" + MsgCloud.getMessage("PortionTopLeft").toUpperCase() + ")";
			case ALL:			return "(" + MsgCloud.getMessage("PortionAll").toUpperCase() + ")";
			case TOP:			return "(" + MsgCloud.getMessage("PortionTop").toUpperCase() + ")";
			case BOTTOM:		return "(" + MsgCloud.getMessage("PortionBottom").toUpperCase() + ")";
			case RIGHT:			return "(" + MsgCloud.getMessage("PortionRight").toUpperCase() + ")";
			case LEFT:			return "(" + MsgCloud.getMessage("PortionLeft").toUpperCase() + ")";
			default:			return "";
		}
	}
	
}
