package icg.tpv.entities.portalrest;

import java.math.BigDecimal;

/**
 * Every String getter returns "" in place of null, so callers and toString never see null from
 * them.
 */
public class PortalRestBillingNotification {
	private String orderGuid = null;
	/**
	 * tk is read and written through getSaleGuid and setSaleGuid.
	 */
	private String tk;
	
	/**
	 * p1 is the amount as a whole number and p2 is its count of decimal places. For example, p1 =
	 * 1250 with p2 = 2 gives 12.50 from getAmount(). With neither set, the amount reads as -1.
	 */
	private int p1 = -1;
	private int p2 = 0;
	private String ci;
	private String d;
	
	/**
	 * @return the orderGuid
	 */
	public String getOrderGuid() {
		return orderGuid == null? "": orderGuid;
	}
	/**
	 * @param orderGuid the orderGuid to set
	 */
	public void setOrderGuid(String orderGuid) {
		this.orderGuid = orderGuid;
	}
	/**
	 * @return the saleGuid
	 */
	public String getSaleGuid() {
		return tk == null? "": tk;
	}
	/**
	 * @param saleGuid the saleGuid to set
	 */
	public void setSaleGuid(String saleGuid) {
		this.tk = saleGuid;
	}
	/**
	 * @return the amount
	 */
	public BigDecimal getAmount() {
		//p1 is an integer value, so it must be converted to the real amount, according to the decimal places in p2
		return p2 > 0? BigDecimal.valueOf(p1, this.p2): new BigDecimal(p1);  
	}
	/**
	 * @return the currencyCode
	 */
	public String getCurrencyCode() {
		return ci == null? "": ci;
	}
	/**
	 * @param currencyCode the currencyCode to set
	 */
	public void setCurrencyCode(String currencyCode) {
		this.ci = currencyCode;
	}
	/**
	 * @return the date
	 */
	public String getDate() {
		return d == null? "": d;
	}
	/**
	 * @param date the date to set
	 */
	public void setDate(String date) {
		this.d = date;
	}

	@Override
	public String toString() {
		String log = "";
		log += "\n\t" + " BILLING: ";
		log += getOrderGuid() + " " + getSaleGuid() + " " + getAmount() + getCurrencyCode() + getDate();
		return log;
	}

}
