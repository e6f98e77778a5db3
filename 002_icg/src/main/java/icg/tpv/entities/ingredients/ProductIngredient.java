/*
 * Ingredient as used by a product, sorted by position and priced per price list. Only modifierId,
 * type, position, measure and prices are XML elements. priceListId chooses which price
 * getPriceAmount and setPriceAmount work on, so it must be set before calling them.
 */
package icg.tpv.entities.ingredients;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.product.Price;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class ProductIngredient extends BaseEntity implements Comparable <ProductIngredient>{

	private static final long serialVersionUID = -1285649577811528320L;
	
	/**
	 * Type codes are spaced 10 apart; OPTIONAL (0) is the constructor's default.
	 */
	public static class Type {
		public static final int OPTIONAL = 0;
		public static final int SUGGESTED = 10;
		public static final int INCLUDED = 20;
		public static final int COMPONENT = 30; 
		public static final int COMMENT = 40;
	}
	
	@Element (required=false)
	public int modifierId;
	public int priceListId;
	
	public String name;
	
	@Element (required=false)
	public int type;
	@Element (required=false)
	public int position;
	@Element (required=false)
	public double measure;
	public String measuringUnit;
	public double referenceMeasure;
	public byte [] image;	
	
	@ElementList (required=false)
	private List<Price> prices;
	
	public String codedAllergens;
	
	public ProductIngredient () {
		type = Type.OPTIONAL;
		measure = 1.0;
		referenceMeasure = 1.0;
		measuringUnit = "";
		image = null;		
		codedAllergens = null;
	}
	
	public List<Price> getPrices() {
		if (prices == null)
			prices = new ArrayList<Price>();		
		return prices;
	}
	
	public void setPrices(List<Price> prices) {
		this.prices = prices;
	}
		
	/**
	 * Returns the price of the first entry whose priceListId matches, or zero when none does. For
	 * example, with priceListId 2 and no entry for list 2, the result is BigDecimal.ZERO.
	 */
	public BigDecimal getPriceAmount() {
		//getPrices creates the prices collection if it is not loaded yet
		for (Price price : this.getPrices()) {
			if (price.priceListId == priceListId)
				return price.getPrice();
		}
		return BigDecimal.ZERO;
	}
	
	/**
	 * Updates the first matching entry and flags it modified; otherwise appends a new entry
	 * flagged new. Repeated calls for the same list therefore keep reusing one entry.
	 */
	public void setPriceAmount(BigDecimal price) {
		for (Price productPrice : this.getPrices()) {
			if (productPrice.priceListId == priceListId) {
				productPrice.setPrice(price);
				productPrice.setModified(true);
				return;
			}
		}
		getPrices().add(createNewPrice(price));
	}
	
	private Price createNewPrice (BigDecimal price) {
		Price newPrice = new Price();
		// The new price takes modifierId as its product size id.
		newPrice.productSizeId = this.modifierId;
		newPrice.priceListId = this.priceListId;
		newPrice.setPrice(price);
		newPrice.setNew(true);
		return newPrice;
	}

	/**
	 * Orders ascending by position only, so positions 3 and 5 give -1, and equal positions compare
	 * as 0 whatever else differs.
	 */
	@Override
	public int compareTo(ProductIngredient anotherIngredient) {
		if (position > anotherIngredient.position)
			return 1;
		else {
			if (position < anotherIngredient.position)
				return -1;
			else
				return 0;
		}
	}
}
