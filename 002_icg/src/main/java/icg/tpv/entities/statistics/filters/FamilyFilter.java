/*
 * A statistics filter of type 4 on a family, by id and name, with a familyContainsSubfamilies
 * flag. clear resets the id, the flag and the name and marks the filter empty. The value shown is
 * the name, or "" when it is null.
 */
package icg.tpv.entities.statistics.filters;

import icg.cloud.messages.MsgCloud;

public class FamilyFilter extends StatisticsFilter {

	public int familyId;
	private String familyName = null;
	public boolean familyContainsSubfamilies = false;

	public FamilyFilter(){
		filterType = 4;
	}

	public String getFamilyName() {
		return familyName == null ? "" : familyName;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	@Override
	public void clear() {
		this.familyId = 0;
		this.familyContainsSubfamilies = false;
		this.setFamilyName(null);
		isEmpty = true;
	}

	@Override
	public String getTitle() {
		return MsgCloud.getMessage("Family");
	}

	@Override
	public String getValueAsString() {
		return this.getFamilyName();
	}
}
