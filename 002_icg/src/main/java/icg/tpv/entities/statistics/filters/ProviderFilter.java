/*
 * A statistics filter of type 8 on a provider, by id and name. clear resets the id to 0, nulls the
 * name and marks the filter empty. The value shown is the name, or "" when it is null, and the
 * title is the localized "Provider" message.
 */
package icg.tpv.entities.statistics.filters;

import icg.cloud.messages.MsgCloud;

public class ProviderFilter extends StatisticsFilter {
	
	public int providerId;
	private String providerName = null;

	public ProviderFilter(){
		filterType = 8;
	}

	public String getProviderName() {
		return providerName == null ? "" : providerName;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}
	
	@Override
	public String getTitle() {
		return MsgCloud.getMessage("Provider");
	}

	@Override
	public void clear() {
		this.providerId = 0;
		this.setProviderName(null);
		this.isEmpty = true;
	}
	
	@Override
	public String getValueAsString() {
		return this.getProviderName();
	}

}
