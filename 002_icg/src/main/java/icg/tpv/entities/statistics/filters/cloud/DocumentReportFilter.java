/*
 * Holds the criteria for document-based reports as a Simple XML element, including the sort
 * settings inherited from ReportOrderFilter. Dates use the same round trip as the other cloud
 * filters: prepare codes startDate and endDate into strings before writing, commit decodes them
 * after reading and clears the strings, and release clears them after a write. Numeric ids default
 * to -1, and a filter counts as active only when its id is positive. The serie filter is active
 * only when the string is non-blank.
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
public class DocumentReportFilter extends ReportOrderFilter
{
	@Element (required=false)	
	public boolean isTaxIncluded = false;
	@Element (required=false)	
	public boolean onlyReturns = false;
	// Defaults to an empty string rather than null; no isFilteredBy method checks it.
	@Element (required=false)	
	public String countryIsoCode="";

	@Element (required=false)
	private String codedStartDate = null;
	// Not annotated, so it reaches XML only through codedStartDate.
	private Date startDate = null;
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
	public String serie = null;
	@Element (required=false)
	public int discountReasonId = -1;
	@Element (required=false)
	public int cashierId = -1;
	// A single field for either a customer or a provider id; ReportFilterContainer fills it from
	// whichever of the two filters it sees last.
	@Element (required=false)
	public int contactId = -1;
	@Element (required=false)
	public int familyId = -1;
	@Element (required=false)
	public boolean familyContainsSubfamilies = false;
	@Element (required=false)
	public int priceListId = -1;
	// Not annotated, so the list never crosses the XML boundary.
	private List<Integer> familyIds = null;
	@Element (required=false)
	public int productId = -1;
	@Element (required=false)
	public int sellerId = -1;
	@Element (required=false)
	public int paymentMeanId = -1;
	@Element (required=false)
	public int taxId = -1;

	public DocumentReportFilter()
	{
	}

	public Date getStartDate()
	{
		return (startDate);
	}

	// Copies the instant into a new java.sql.Date; null clears the start date.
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
		// A POS id counts only together with a shop id: posId 2 with shopId 0 returns false.
		return (posId > 0 && this.isFilteredByShop());
	}

	public boolean isFilteredByCashCount()
	{
		// Needs a positive cash count number, POS id and shop id.
		return (cashCountNumber > 0 && this.isFilteredByPos());
	}

	public boolean isFilteredBySerie()
	{
		// Trims before comparing, so a value of "  " counts as unfiltered, the same as null.
		return (serie != null && !serie.trim().equals(""));
	}

	public boolean isFilteredByCashier()
	{
		return (cashierId > 0);
	}

	public boolean isFilteredByContact()
	{
		return (contactId > 0);
	}

	public boolean isFilteredByFamily()
	{
		return (familyId> 0);
	}

	public boolean isFilteredByPriceList()
	{
		return (priceListId> 0);
	}	

	public List<Integer> getFamilyIds()
	{
		// Lazily creates an empty list, so callers can add ids without a null check.
		if (familyIds == null)
			familyIds = new ArrayList<Integer>();
		return familyIds;
	}

	public void setFamilyIds(List<Integer> familyIds)
	{
		this.familyIds = familyIds;
	}

	public boolean isFilteredByProduct()
	{
		return (productId > 0);
	}

	public boolean isFilteredBySeller()
	{
		return (sellerId > 0);
	}

	public boolean isFilteredByPaymentMean()
	{
		return (paymentMeanId > 0);
	}

	public boolean isFilteredByTax()
	{
		return (taxId > 0);
	}

	@Commit
	public void commit() throws ESerializationError
	{
		startDate = XmlDataUtils.getDate(codedStartDate);
		endDate = XmlDataUtils.getDate(codedEndDate);
		// Drops the coded strings once decoded; the Date fields hold the range from here on.
		codedStartDate = null;
		codedEndDate = null;
	}

	@Complete
	public void release()
	{
		// Runs after a write and discards the strings that prepare produced.
		codedStartDate = null;
		codedEndDate = null;
	}	

	@Persist
	public void prepare()
	{
		codedStartDate = XmlDataUtils.getCodedDate(startDate);
		// Encodes the current Date fields, so setter changes made after the last read are written.
		codedEndDate = XmlDataUtils.getCodedDate(endDate);
	}
}
