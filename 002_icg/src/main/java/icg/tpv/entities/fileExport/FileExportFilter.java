/*
 * Holds the criteria for a file export and round-trips through Simple XML. Dates live in memory as
 * java.sql.Date and travel as coded strings. prepare encodes them before writing, commit decodes
 * them after reading and clears the strings, and release clears them after writing. The numeric
 * filters use -1 or 0 to mean unset, and each isFilteredBy method turns one field into a yes or
 * no.
 */
package icg.tpv.entities.fileExport;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.sql.Date;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict=false)
public class FileExportFilter extends XMLSerializable { 
	@Element(required=false)
	private String codedStartDate = null;
	private Date startDate = null;
	
	public UUID cashCountId = null;
	public long maxSaleId = -1;
	public long maxCashCountVersion = -1;
	
	@Element(required=false)
	private String codedEndDate = null;
	private Date endDate = null;
	
	@Element(required=false)
	public int shopId = -1;
	@Element(required=false)
	public int posId = -1;
	
	public long oldAnchor;
	public long newAnchor;
	
	@Element(required=false)
	public String columnDelimiter;
	@Element(required=false)
	public String decimalDelimiter;
	
	
	/**
	 * The defaults give no version window, pipe-separated columns and a dot as the decimal mark.
	 */
	public FileExportFilter()
	{
		this.oldAnchor = 0;
		this.newAnchor = 0;
		this.columnDelimiter = "|";
		this.decimalDelimiter = ".";
	}
	
	public Date getStartDate() {
		return startDate;
	}
	
	public void setStartDate(java.util.Date startDate) {
		// Copies into a new java.sql.Date, so later changes to the caller's object do not reach
		// the filter.
		this.startDate = startDate != null ? new Date(startDate.getTime()) : null;
	}

	public boolean isFilteredByCashCount()
	{
		return (cashCountId != null);
	}
		
	public boolean isFilteredByMaxSaleId()
	{
		return (maxSaleId > 0);
	}
		
	public boolean isFilteredByMaxCashCountVersion()
	{
		return (maxCashCountVersion > 0);
	}

	public Date getEndDate() {
		return endDate;
	}
	
	public void setEndDate(java.util.Date endDate) {
		this.endDate = endDate != null ? new Date(endDate.getTime()) : null;
	}	
	
	public boolean isFilteredByShop()
	{
		return (shopId > 0);
	}
	
	public boolean isFilteredByPos()
	{
		return (posId > 0);
	}

	public boolean isFilteredByVersion() {
		// Only newAnchor decides here; oldAnchor is not checked.
		return (newAnchor > 0);
	}
	
	/**
	 * Equal dates print once, and different ones print as start - end. If either date is missing,
	 * the localized All2 text is returned in upper case.
	 */
	public String getDatesAsString()
	{
		if (startDate != null && endDate != null)
		{
			if (startDate.compareTo(endDate) == 0)
				return DateUtils.getDateAsString(startDate, "dd MMM yyyy");
			else
				return DateUtils.getDateAsString(startDate, "dd MMM yyyy") + " - " + DateUtils.getDateAsString(endDate, "dd MMM yyyy");
		}
		else
			return MsgCloud.getMessage("All2").toUpperCase();
	}
	
	@Commit
	public void commit() throws ESerializationError{
		startDate = XmlDataUtils.getDate(codedStartDate);
		endDate = XmlDataUtils.getDate(codedEndDate);
		codedStartDate = null;
		codedEndDate = null;
	}
	
	@Complete 
	public void release(){
		codedStartDate = null;
		codedEndDate = null;
	}
	
	@Persist
	public void prepare(){
		codedStartDate = XmlDataUtils.getCodedDate(startDate);
		codedEndDate = XmlDataUtils.getCodedDate(endDate);
	}
}
