/*
 * Holds the audit report criteria as a Simple XML element, with the sort column and direction
 * inherited from ReportOrderFilter. Start and end dates are kept in memory as java.sql.Date, but
 * they travel in XML as coded strings. Before writing, prepare encodes the dates through
 * XmlDataUtils. After reading, commit decodes them and clears the strings, and release clears the
 * strings once a write completes. Numeric ids default to -1, and the isFilteredBy methods count
 * only positive values as set.
 */
package icg.tpv.entities.statistics.filters.cloud;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root (strict=false)
public class AuditReportFilter extends ReportOrderFilter
{
	@Element (required=false)
	private String codedStartDate = null;
	// Not annotated, so it is never written directly; it reaches XML only through codedStartDate.
	private Date startDate = null;
	@Element (required=false)
	public boolean isRetail=false;
	@Element (required=false)
	private String codedEndDate = null;
	private Date endDate = null;
	@Element (required=false)
	public int shopId = -1;	
	@Element (required=false)
	public int posId = -1;
	@Element (required=false)	
	public int cashCountNumber = -1;
	@Element (required=false)	
	public int cashierId = -1;
	@Element (required=false)	
	public int customerId = -1;
	@Element (required=false)	
	public int familyId = -1;
	@Element (required=false)	
	public int productSizeId = -1;
	// Not annotated, so it is never serialized and is always null after reading until it is first
	// accessed.
	private List<Integer> familyIds = null;
	
	
	public AuditReportFilter()
	{
	}

	public Date getStartDate()
	{
		return (startDate);
	}

	// Copies the instant into a new java.sql.Date, so later changes to the caller's object do not
	// alter this filter.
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

	public boolean isFilteredByShop()
	{
		return (shopId > 0);
	}

	public boolean isFilteredByPos()
	{
		// A POS filter needs a shop filter too: posId 3 with shopId -1 returns false.
		return (posId > 0 && this.isFilteredByShop());
	}

	public boolean isFilteredByCashCount()
	{
		// Chains through isFilteredByPos, so this needs a positive shop, POS and cash count
		// number.
		return (cashCountNumber > 0 && this.isFilteredByPos());
	}

	public boolean isFilteredByCashier()
	{
		return (cashierId > 0);
	}

	public boolean isFilteredByCustomer()
	{
		return (customerId> 0);
	}

	public boolean isFilteredByFamily()
	{
		return (familyId> 0);
	}


	public List<Integer> getFamilyIds()
	{
		// Creates the list lazily, so callers never receive null; after setFamilyIds(null), the
		// next call makes a fresh empty list.
		if (familyIds == null)
			familyIds = new ArrayList<Integer>();
		return familyIds;
	}

	public void setFamilyIds(List<Integer> familyIds)
	{
		this.familyIds = familyIds;
	}


	@Commit
	public void commit() throws ESerializationError
	{
		startDate = XmlDataUtils.getDate(codedStartDate);
		endDate = XmlDataUtils.getDate(codedEndDate);
		// The coded strings are cleared once decoded, so only the Date fields hold the values
		// between reads and writes.
		codedStartDate = null;
		codedEndDate = null;
	}

	@Complete
	public void release()
	{
		// Runs after a write completes and drops the strings that prepare built for it.
		codedStartDate = null;
		codedEndDate = null;
	}	

	@Persist
	public void prepare()
	{
		codedStartDate = XmlDataUtils.getCodedDate(startDate);
		codedEndDate = XmlDataUtils.getCodedDate(endDate);
	}
}
