package icg.tpv.entities.portalrest;

import java.math.BigDecimal;

/**
 * Numeric getters replace null with zero and store it. productId and numLin stay -1 until
 * assigned.
 */
public class PortalRestOrderLine {
	private String _id = null;
	public int productId = -1;
	public int numLin = -1;
	private BigDecimal uds = BigDecimal.ZERO;
	private BigDecimal price = BigDecimal.ZERO;
	private BigDecimal basePrice = BigDecimal.ZERO;
	private PortalRestOrderDish dish = null;
	private BigDecimal subtotal = BigDecimal.ZERO;
	private String subtotalTxt = null;
	public boolean allowEdit = false;
	

	/**
	 * @return the _id
	 */
	public String get_Id() {
		return _id == null? "": _id;
	}


	/**
	 * @param _id the _id to set
	 */
	public void set_Id(String _id) {
		this._id = _id;
	}


	/**
	 * @return the uds
	 */
	public BigDecimal getUds() {
		if (uds == null) {
			uds = BigDecimal.ZERO; 
		}
		return uds;
	}


	/**
	 * @param units the uds to set
	 */
	public void setUds(BigDecimal units) {
		this.uds = units;
	}


	/**
	 * @return the price
	 */
	public BigDecimal getPrice() {
		if (price == null) {
			price = BigDecimal.ZERO; 
		}
		return price;
	}


	/**
	 * @param price the price to set
	 */
	public void setPrice(BigDecimal price) {
		this.price = price;
	}


	/**
	 * @return the basePrice
	 */
	public BigDecimal getBasePrice() {
		if (basePrice == null) {
			basePrice = BigDecimal.ZERO;
		}
		return basePrice;
	}


	/**
	 * @param basePrice the basePrice to set
	 */
	public void setBasePrice(BigDecimal basePrice) {
		this.basePrice = basePrice;
	}


	/**
	 * @return the dish
	 */
	public PortalRestOrderDish getDish() {
		// dish gets no default and may be null.
		return dish;
	}


	/**
	 * @param dish the dish to set
	 */
	public void setDish(PortalRestOrderDish dish) {
		this.dish = dish;
	}


	/**
	 * @return the subtotal
	 */
	public BigDecimal getSubtotal() {
		if (subtotal == null) {
			subtotal = BigDecimal.ZERO;
		}
		return subtotal;
	}


	/**
	 * @param netAmount the subtotal to set
	 */
	public void setSubtotal(BigDecimal netAmount) {
		this.subtotal = netAmount;
	}


	/**
	 * @return the subtotalTxt
	 */
	public String getSubtotalTxt() {
		// Writes "" back, so the field is non-null after the first read.
		if (subtotalTxt == null) {
			subtotalTxt = ""; 
		}
		return subtotalTxt;
	}


	/**
	 * @param subtotalTxt the subtotalTxt to set
	 */
	public void setSubtotalTxt(String subtotalTxt) {
		this.subtotalTxt = subtotalTxt;
	}

	
	@Override
	public String toString() {
		String log = "";
		log += "\n\t" + " LINE: ";
		// _id is read directly here, so a missing id prints as "null", while get_Id() would give
		// "".
		log += _id + " " + productId + " " + getUds() + " " + getPrice() + " " + getSubtotal();  
		return log;
	}	
}
