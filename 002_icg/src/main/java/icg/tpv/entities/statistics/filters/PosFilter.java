/*
 * A statistics filter of type 13 on a POS, by id and number. The value shown is "POS " followed by
 * the number padded to two digits, so 7 gives "POS 07" and 12 gives "POS 12". A number of zero or
 * less shows "".
 */
package icg.tpv.entities.statistics.filters;

import icg.cloud.messages.MsgCloud;

public class PosFilter extends StatisticsFilter {

	public int posId = 0;
	public int posNumber = 0;

	public PosFilter(){
		filterType = 13;
	}

	public String getPosName() {
		String posName = posNumber > 0 ? "POS " + this.getPosNumberAsString() : "";
		return posName;
	}

	/**
	 * Only one-character strings get the leading zero, so 123 stays "123".
	 */
	private String getPosNumberAsString(){
		String result = String.valueOf(posNumber);

	    if (result.length() == 1)
	    	result = "0" + result;

	    return result;
	}

	@Override
	public void clear(){
    	this.posId = 0;
    	this.posNumber = 0;
    	isEmpty = true;
	}

	@Override
	public String getTitle() {
		return MsgCloud.getMessage("Pos");
	}

	@Override
	public String getValueAsString() {
		return this.getPosName();
	}
}
