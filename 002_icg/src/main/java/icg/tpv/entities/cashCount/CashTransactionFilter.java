/*
 * A filter for cash transactions, serialized to XML, holding a number, a date range, seller,
 * contact, shop and POS ids, and a per-type visibility table. The dates travel as coded strings
 * that prepare() fills before writing and commit() decodes after reading. The filter also builds a
 * display label for the selected period.
 */
package icg.tpv.entities.cashCount;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.sql.Date;
import java.util.Arrays;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict = false)
public class CashTransactionFilter extends XMLSerializable {

	/**
	 * -1 is the default when no transaction number is set.
	 */
	@Element(required = false)
	public int cashTransactionNumber = -1;

	@Element(required = false)
	private String codedStartDate = null;	

	/**
	 * This field is not serialized; commit() sets it from codedStartDate.
	 */
	private Date startDate = null;

	
	@Element(required = false)
	private String codedEndDate = null;	
	
	private Date endDate = null;

	@Element(required = false)
	private int sellerId = -1;

	@Element(required = false)
	private int contactId = -1;
	
	public String sellerName;
	public String contactName;
	
	@Element(required = false)
	public int shopId = 0;
		
	@Element(required = false)
	public int posId = 0;
	
	public String posNumber;
	
	//cashType is used as index in a boolean array
	@ElementArray(required = false)
	private boolean[] cashTypeFilter = null;
	
	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(java.util.Date date) {
		// The given value is converted to a java.sql.Date with the same milliseconds, and null
		// clears the start date.
		this.startDate = date != null ? new Date(date.getTime()) : null;
	}
	
	public Date getEndDate() {
		return endDate;
	}
	
	public void setEndDate(java.util.Date date) {
		this.endDate = date != null ? new Date(date.getTime()) : null;
	}
	
	public int getSellerId() {
		return sellerId;
	}
	
	public void setSellerId(int sellerId) {
		this.sellerId = sellerId;
		
		// An id below 1 means no seller is selected, so the stored name is blanked.
		if (this.sellerId < 1) {
			this.sellerName = "";
		}
	}
	
	public int getContactId() {
		return contactId; 
	}
	
	public void setContactId(int contactId) {
		this.contactId = contactId;
		
		if (contactId < 1)
			this.contactName = "";
	}
	
	public boolean isCashTypeVisible(int cashType) {
		// A negative index, an index past the end, or a table that was never allocated all give
		// false.
		if (cashType >= 0 && cashTypeFilter != null && cashType < cashTypeFilter.length)
			return cashTypeFilter[cashType];
		else
			return false;
	}
	
	public void setCashTypeVisible(int cashType, boolean isVisible) {
		if (cashTypeFilter == null) {
			// The table is created on first write with 15 slots, all hidden.
			cashTypeFilter = new boolean[15];
			Arrays.fill(cashTypeFilter, false);
		}

		// Codes outside 0 to 14 are ignored without error.
		if (cashType >= 0 && cashType < 15)
			cashTypeFilter[cashType] = isVisible;
	}
	
	/**
	 * Only CASH_IN and CASH_OUT are changed here; other types keep their current state.
	 */
	public void setAllCashTypesVisible(boolean isVisible) {
		setCashTypeVisible(CashType.CASH_IN, isVisible);
		setCashTypeVisible(CashType.CASH_OUT, isVisible);
	}
	
	/**
	 * Copies visibility for CASH_IN, CASH_OUT and CASH_IN_ROUNDING from the other filter.
	 */
	public void assignDocumentTypes(CashTransactionFilter filter) {
		setCashTypeVisible(CashType.CASH_IN, filter.isCashTypeVisible(CashType.CASH_IN));
		setCashTypeVisible(CashType.CASH_OUT, filter.isCashTypeVisible(CashType.CASH_OUT));
		setCashTypeVisible(CashType.CASH_IN_ROUNDING, filter.isCashTypeVisible(CashType.CASH_IN_ROUNDING));
	}
	
	public String getDatesAsString() {
		if (startDate != null && endDate != null){
			// For example, identical dates give "05 Mar 2021", while different ones give "05 Mar -
			// 09 Mar" without the year.
			if (startDate.compareTo(endDate) == 0) { //the same date
				return DateUtils.getDateAsString(startDate, "dd MMM yyyy");
			} else { //different dates
				return DateUtils.getDateAsString(startDate, "dd MMM") + " - " + DateUtils.getDateAsString(endDate, "dd MMM");
			}
		} else {
			// A missing start or end date shows the localized "All2" text in upper case.
			return MsgCloud.getMessage("All2").toUpperCase(); //no dates defined
		}
	}
	
	public CashTransactionFilter() {
	}

	@Commit	
	public void commit() throws ESerializationError {
		startDate = XmlDataUtils.getDate(codedStartDate);
		endDate = XmlDataUtils.getDate(codedEndDate);
		
		codedStartDate = null;
		codedEndDate = null;
	}
	
	@Complete
	public void release() {
		codedStartDate = null;
		codedEndDate = null;
	}
	
	@Persist
	public void prepare() {
		codedStartDate = XmlDataUtils.getCodedDate(startDate);
		codedEndDate = XmlDataUtils.getCodedDate(endDate);
	}
}
