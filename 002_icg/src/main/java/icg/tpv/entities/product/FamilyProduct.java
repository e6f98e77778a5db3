/*
 * Lightweight grid entry for a family view, standing for either a product or a folder; isTopItem
 * is true only for a folder (isProduct false).
 */
package icg.tpv.entities.product;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.interfaces.IDragDropData;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

public class FamilyProduct extends BaseEntity implements IDragDropData {

	private static final long serialVersionUID = -6416214978446394593L;
	public int productId;
	private String name;
	public boolean isSized;
	public boolean isSoldByDosage;
	public int measuringUnitId;	
	public long color;
	public boolean isProduct;
	public int duration;
	public boolean isParentFolder;
	public boolean imageModified;
	private byte[] image;
	public boolean isUnavailable;
	
	private BigDecimal price;
	public boolean isOffer;
	
	/**
	 * price and isOffer are not set here, so price stays null until setPrice is called.
	 */
	public FamilyProduct(){
		this.productId = -1;
		this.name = "";
		this.isSized = false;
		this.isSoldByDosage = false;
		this.measuringUnitId = 0;
		this.color = 0;
		this.isProduct = true;
		this.duration = 0;
		this.isParentFolder = false;
		this.imageModified = false;
		this.image = null;
		this.isUnavailable = false;	
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public String getName(){		
		return this.name == null? "": this.name;
	}

	/**
	 * Marks the image as modified on every call, even with null or unchanged bytes.
	 */
	public void setImage(byte[] image){
		this.imageModified = true;
		this.image = image;
	}
	
	public byte[] getImage(){
		return this.image;
	}
	
	public BigDecimal getPrice() {
		return price;
	}
	
	/**
	 * Stores zero for null, so getPrice returns null only before any call here, and getPriceString
	 * then gives an empty string.
	 */
	public void setPrice(BigDecimal price) {
		if (price == null)
			this.price = BigDecimal.ZERO;
		else
			this.price = price;
	}	
	
	public String getPriceString(int decimals){
		return getPrice() == null ? "" : DecimalUtils.getAmountAsStringWithOneMoreDecimal(getPrice(), decimals);
	}	

	@Override
	public boolean isTopItem() {
		return !isProduct;
	}

	@Override
	public String toString() {
		return getName();
	}
}
