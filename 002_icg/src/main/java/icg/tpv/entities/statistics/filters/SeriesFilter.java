/*
 * Holds a series string under SERIES_FILTER; null reads back as an empty string, which is also the
 * shown value, and clear nulls it and marks the filter empty.
 */
package icg.tpv.entities.statistics.filters;

import icg.cloud.messages.MsgCloud;

public class SeriesFilter extends StatisticsFilter{
	
	private String serie;
	
	public SeriesFilter(){
		serie = null;
		filterType = StatisticsFilter.SERIES_FILTER;
	}
	
	public String getSerie() {
		return serie == null ? "" : serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	@Override
	public void clear() {
		setSerie(null);
		isEmpty = true;		
	}

	@Override
	public String getTitle() {
		return MsgCloud.getMessage("Series");
	}
	
	@Override
	public String getValueAsString(){
		return getSerie();
	}
	
}
