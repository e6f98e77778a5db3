/*
 * Holds the header of an order received from the portal: order identity and date, shop, customer
 * contact and address, card, payment and price list ids, totals, delivery and pick-up settings,
 * and currency. Every String getter returns an empty string in place of null, the BigDecimal
 * totals fall back to zero, and getOrderDate supplies the current time when no date was set. Many
 * fields are public ints with no accessors and are read and written directly. toString builds a
 * one-line summary for logging.
 */
package icg.tpv.entities.portalrest;

import java.math.BigDecimal;
import java.util.Date;

public class PortalRestOrderHeader {
	/**
	 * Plain int codes with no enum behind them, so a field set from them accepts any int and an
	 * unlisted value passes unchecked.
	 */
	public static final int CREDIT_CARD_OR_CASH_ON_DELIVERY = 0;
	public static final int DELIVERY_HOME = 1;
	public static final int DELIVERY_IN_LOCAL = 2;
	public static final int DELIVERY_TAKE_AWAY = 3;
	public static final int DELIVERY_TABLE = 4;    
	public static final int DELIVERY_CUSTOM = 5;
	public static final int LOYALITY = -1;

	/**
	 * pickUpMode starts at 0, which matches none of these three modes until a value is assigned.
	 */
	public static final int PICKUP_MODE_NOW = 1;
	public static final int PICKUP_MODE_LATER = 2;
	public static final int PICKUP_MODE_CUSTOM_DATE = 3;	
			
	private String orderGuid = null;
	
	private Date orderDate = null;
	
	public int shopId = 0;
	private String shopName = null;
	
	private String custLang = null;
	public int cusId = 0;
	private String cusName = null;
	private String cusEmail = null;
	private String cusPhone = null;
	public int addressId = 0;
	private String address = null;
	private String zip = null;
	private String city = null;
	
	public int cardId; 
	public int cardType;
	
	public int paymentMean; 
	public int priceList;	

	private String observations = null;

	/**
	 * Starts at zero, but setTotalPrice can store null; getTotalPrice then writes zero back into
	 * the field.
	 */
	private BigDecimal totalPrice = BigDecimal.ZERO;
	private String totalPriceTxt = null;
	
	private BigDecimal totalUds = BigDecimal.ZERO;
	
	public int delivery = 0;
	private Date deliveryDate;
	public Date deliveryTime;	
	private String deliveryCustomOpt = null;

	private String curIso = null;
	
	public int pickUpMode = 0;
	
	public int tableNumber = 0;

	
	public String getOrderGuid() {
		return orderGuid == null? "": orderGuid;
	}
	
	
	public void setOrderGuid(String orderGuid) {
		this.orderGuid = orderGuid;
	}

	
	/**
	 * @return the orderDate
	 */
	public Date getOrderDate() {
		// The first call with no date stores the current time, so later calls return that same
		// instant; calling setOrderDate(null) makes the next call store a fresh time.
		if (orderDate == null) {
			orderDate = new Date();
		}
		return orderDate;
	}


	/**
	 * @param orderDate the orderDate to set
	 */
	public void setOrderDate(Date orderDate) {
		this.orderDate = orderDate;
	}


	/**
	 * @return the shopName
	 */
	public String getShopName() {
		return shopName == null? "": shopName;
	}


	/**
	 * @param shopName the shopName to set
	 */
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	
	
	/**
	 * @return the custLang
	 */
	public String getCustLang() {
		// Unlike the other String getters, this one writes the empty string back into the field.
		if (custLang == null) {
			custLang = "";
		}
		return custLang;
	}


	/**
	 * @param custLang the custLang to set
	 */
	public void setCustLang(String custLang) {
		this.custLang = custLang;
	}


	public String getCustomerName() {
		return cusName == null? "": cusName; 
	}

	
	public void setCustomerName(String customerName) {
		this.cusName = customerName;
	}

	
	public String getCustomerEmail() {
		return cusEmail == null? "": cusEmail;
	}

	
	public void setCustomerEmail(String customerEmail) {
		this.cusEmail = customerEmail;
	}

	
	public String getCustomerPhone() {
		return cusPhone == null? "": cusPhone;
	}

	public void setCustomerPhone(String customerPhone) {
		this.cusPhone = customerPhone;
	}

	
	public String getAddress() {
		return address == null? "": address;
	}


	public void setAddress(String customerAddress) {
		this.address = customerAddress;
	}


	public String getZip() {
		return zip == null? "": zip;
	}


	public void setZip(String zip) {
		this.zip = zip;
	}


	public String getCity() {
		return city == null? "": city;
	}


	public void setCity(String city) {
		this.city = city;
	}


	public String getObservations() {
		return observations == null? "": observations;
	}


	public void setObservations(String observations) {
		this.observations = observations;
	}


	public BigDecimal getTotalPrice() {
		if (totalPrice == null) {
			totalPrice = BigDecimal.ZERO;
		}
		return totalPrice;
	}


	public void setTotalPrice(BigDecimal netAmount) {
		this.totalPrice = netAmount;
	}


	public String getTotalPriceTxt() {
		return totalPriceTxt == null? "": totalPriceTxt;
	}


	public void setTotalPriceTxt(String totalPriceTxt) {
		this.totalPriceTxt = totalPriceTxt;
	}


	/**
	 * Pairs with setTotalUds despite the different name; both read and write totalUds.
	 */
	public BigDecimal getTotalUnits() {
		if (totalUds == null) {
			totalUds = BigDecimal.ZERO;
		}
		return totalUds;
	}


	public void setTotalUds(BigDecimal totalUds) {
		this.totalUds = totalUds;
	}


	/**
	 * No default here: returns null when no delivery date was set, unlike getOrderDate.
	 */
	public Date getDeliveryDate() {
		return deliveryDate;
	}


	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}


	/**
	 * deliveryTime is public, so it can be set around this accessor.
	 */
	public Date getDeliveryTime() {
		return deliveryTime;
	}


	public void setDeliveryTime(Date deliveryTime) {
		this.deliveryTime = deliveryTime;
	}


	public String getDeliveryCustomOpt() {
		return deliveryCustomOpt == null? "": deliveryCustomOpt;
	}


	public void setDeliveryCustomOpt(String deliveryCustomOpt) {
		this.deliveryCustomOpt = deliveryCustomOpt;
	}


	/**
	 * @return the curIso
	 */
	public String getCurIso() {
		return curIso == null? "": curIso;
	}


	/**
	 * @param curIso the curIso to set
	 */
	public void setCurIso(String curIso) {
		this.curIso = curIso;
	}


	@Override
	public String toString() {
		String log = "";
		log += "\n\t" + " HEADER: ";
		// Goes through the getters, so null fields print as empty text and a null total prints as
		// 0. For example, with only orderGuid "A" and delivery 1 set, the text after the label is
		// "A     0 1".
		log += getOrderGuid() + " " + getCustomerName() + " " + getCustomerEmail() + " " + getCustomerPhone() + " " + getAddress() + " " + getTotalPrice() + " " + delivery;
		return log;
	}
	
}
