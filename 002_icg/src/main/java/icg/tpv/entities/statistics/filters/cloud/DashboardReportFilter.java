/*
 * Holds the dashboard report criteria for XML exchange through Simple XML. Start and end dates
 * live in memory as java.sql.Date and cross the wire as coded strings. Before a write, prepare
 * encodes them with XmlDataUtils. After a read, commit decodes them and clears the strings, and
 * release clears them after the write. Year, month, day, shop and cashier use -1 for unset, and
 * only positive values count as a filter.
 */
package icg.tpv.entities.statistics.filters.cloud;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.sql.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root (strict=false)
public class DashboardReportFilter
{
	@Element (required=false)
	public int reportDataToShow;
	@Element (required=false)
	public boolean isTaxIncluded = false;
	@Element (required=false)
	public int reportDataView = 0;
	@Element (required=false)
	private String codedStartDate = null;
	// Not annotated; it is serialized only through codedStartDate.
	private Date startDate = null;
	@Element (required=false)
	private String codedEndDate = null;
	private Date endDate = null;
	@Element (required=false)
	public int year = -1;
	@Element (required=false)
	public int month = -1;
	@Element (required=false)
	public int day = -1;
	@Element (required=false)
	public int shopId = -1;
	@Element (required=false)
	public int cashierId = -1;

	public DashboardReportFilter()
	{
	}

	public Date getStartDate()
	{
		return (startDate);
	}

	// Copies the instant into a new java.sql.Date instead of keeping the caller's object.
	public void setStartDate(java.util.Date startDate)
	{
		if (startDate != null)
			this.startDate = new Date (startDate.getTime());
		else
			this.startDate = null;
	}
	
	public Date getEndDate()
	{
		return (endDate);
	}

	public void setEndDate(java.util.Date endDate)
	{
		if (endDate != null)
			this.endDate = new Date (endDate.getTime());
		else
			this.endDate = null;
	}

	
	public boolean isFilteredByYear()
	{
		// Each date part is checked on its own, so a month can be set without a year.
		return (year > 0);
	}

	
	public boolean isFilteredByMonth()
	{
		return (month > 0);
	}

	public boolean isFilteredByDay()
	{
		return (day > 0);
	}

	public boolean isFilteredByShop()
	{
		return (shopId > 0);
	}

	public boolean isFilteredByCashier()
	{
		return (cashierId > 0);
	}

	@Commit
	public void commit() throws ESerializationError
	{
		startDate = XmlDataUtils.getDate(codedStartDate);
		endDate = XmlDataUtils.getDate(codedEndDate);
		// Clearing the decoded strings leaves the Date fields as the only copy of the range.
		codedStartDate = null;
		codedEndDate = null;
	}

	@Complete
	public void release()
	{
		codedStartDate = null;
		codedEndDate = null;
	}	

	@Persist
	public void prepare()
	{
		// Recomputed before every write, so changes made through the setters are always carried
		// into the XML.
		codedStartDate = XmlDataUtils.getCodedDate(startDate);
		codedEndDate = XmlDataUtils.getCodedDate(endDate);
	}
}
