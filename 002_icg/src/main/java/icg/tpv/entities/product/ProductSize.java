/*
 * Holds one sellable or purchasable size of a product for XML exchange, with its measure,
 * visibility, cost, bar codes, modifier groups, menu placements and per-price-list prices. The
 * priceListId field picks which Price entry getPriceAmount reads and setPriceAmount writes.
 * Writing updates the matching entry and marks it modified, or appends a new entry flagged as new,
 * so a later save can tell edits from inserts. Most list getters create their list on first use so
 * callers can add to it directly.
 */
package icg.tpv.entities.product;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.cost.Cost;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ProductSize extends BaseEntity {

	private static final long serialVersionUID = -4192355095113020689L;
	
	public static final int FIELD_PRICE = 10;
	public static final int FIELD_COST = 11;
	public static final int FIELD_MARGIN = 12;
	public static final int FIELD_MARGIN_PERCENTAGE = 13;
	
	public static final int VISIBILITY_ALL = 0;
	public static final int VISIBILITY_SALE = 1;
	public static final int VISIBILITY_PURCHASE = 2;
	
	@Element(required = false)
	public int productSizeId;
	
	@Element(required = false)
	public int productId;
	
	public int measuringUnitId;
	
	public String measuringUnitName;
	
	public BigDecimal formatMeasure;
	
	public BigDecimal measuringUnitFactor;
	
	/**
	 * Key used to find the entry in prices; set it before reading or writing the price amount.
	 */
	public int priceListId;
	
	@Element(required = false)
	public int measuringFormatId;
	
	@Element(required = false)
	public int visibility; //0: Venta y compra. 1: venta. 2: Compra
	
	@Element(required = false)
	private String name = null;
	
	@Element(required = false)
	public boolean isSold = true;
	
	@Element(required = false)
	public boolean isPurchased = true;
	
	public boolean isCombinable = false;
	
	public boolean isUnavailable = false;
	
	@Element(required = false)
	public int position;
	
	@Element(required = false)
	public int Kcal;
	
	@Element(required = false)
	public boolean discontinued;
	
	public boolean isCostLoaded = false; //asignado a true cuando se carga el coste
	
	@Element(required = false)
	public Cost cost = null; //el coste no se asigna automáticamente al cargar un ProductSize. Es responsabilidad del llamador de hacerlo.
	
	@Element(required = false)
	public boolean isCostStockReference;
	
	/**
	 * A null name reads as an empty string here, while getDefaultName replaces both null and empty
	 * with the shared without-size text.
	 */
	public String getName() {
		return name == null? "": name;
	}
	
	/**
	 * Returns the size name. If is null or empty, returns the "WithoutSize" message
	 */
	public String getDefaultName() {
		return (name == null) || (name.isEmpty())? WithoutSizeName: name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * A missing measure reads as zero and a missing unit factor as one, so callers can multiply by
	 * them without null checks.
	 */
	public BigDecimal getFormatMeasure() {
		return formatMeasure == null? BigDecimal.ZERO: formatMeasure; 
	}
	
	public BigDecimal getMeasuringUnitFactor() {
		return measuringUnitFactor == null? BigDecimal.ONE: measuringUnitFactor; 
	}

	/**
	 * Looked up once through MsgCloud when the class is initialised and used as the fallback in
	 * getDefaultName.
	 */
	public static String WithoutSizeName = MsgCloud.getMessage("WithoutSize");

	@ElementList(required = false)
	private List<BarCode> barCodes = new ArrayList<BarCode>();
	
	public List<BarCode> getBarCodes() {
		return barCodes;
	}
	
	public void addBarCode(BarCode barCode) {
		barCodes.add(barCode);
	}
	
	public String priceRange = null;
	public String offerPriceRange = null;

	
	@ElementList(required = false)
	private List<ProductModifiersGroup> productModifiersGroups;
	
	/**
	 * Creates and stores the list on first call, so items a caller adds to the returned list stay
	 * on this size; the menu order, deleted menu order and price getters behave the same way.
	 */
	public List<ProductModifiersGroup> getProductModifiersGroups() {
		if (productModifiersGroups == null) {
			productModifiersGroups = new ArrayList<ProductModifiersGroup>();
		}
		return productModifiersGroups;
	}
	
	public void setProductModifiersGroups(List<ProductModifiersGroup> productModifiersGroups) {
		this.productModifiersGroups = productModifiersGroups;
	}
	
	// Información sobre los distintos menúes donde está asignado el producto
	@ElementList(required = false)
	private List<MenuOrder> menuOrders;
		
	public List<MenuOrder> getMenuOrders() {
		if (menuOrders == null) {
			menuOrders = new ArrayList<MenuOrder>();
		}
		return menuOrders;
	}
	
	public void setMenuOrders(List<MenuOrder> menuOrders) {
		this.menuOrders = menuOrders;
	}
	
	@ElementList(required = false)
	private List<Integer> deletedMenuOrders;
	
	public List<Integer> getDeletedMenuOrders() {
		if (deletedMenuOrders == null)
			deletedMenuOrders = new ArrayList<Integer>();
		return deletedMenuOrders;
	}
	
	public void setDeletedMenuOrders(List<Integer> deletedMenuOrders) {
		this.deletedMenuOrders = deletedMenuOrders;
	}
	
	@ElementList(required = false)
	private List<Price> prices;
	
	public List<Price> getPrices() {
		if (prices == null) {
			prices = new ArrayList<Price>();
		}
		return prices;
	}
	
	public void setPrices(List<Price> prices) {
		this.prices = prices;
	}
	
	public Price price;
	
	/**
	 * Returns the first price whose list id equals priceListId. With priceListId 3 and prices for
	 * lists 1 and 3, it returns list 3's amount; with no match it returns zero.
	 */
	public BigDecimal getPriceAmount() {
		for (Price price: getPrices()) {
			if (price.priceListId == priceListId) {
				return price.getPrice();
			}
		}
		
		return BigDecimal.ZERO;
	}
	
	/**
	 * Only the first matching entry is changed. If none matches, a new Price built from this
	 * size's ids is appended to the stored list.
	 */
	public void setPriceAmount(BigDecimal newPrice) {
		for (Price price: getPrices()) {
			if (price.priceListId == priceListId) {
				price.setPrice(newPrice);
				price.setModified(true);
				
				return;
			}
		}
		
		//si no existe añadimos el precio
		getPrices().add(createNewPrice(newPrice)); 

	}
	
	/**
	 * Copies the size, product and current price list ids so the new entry matches later lookups,
	 * and flags it as new.
	 */
	private Price createNewPrice(BigDecimal newPrice) {
		Price price = new Price();
		
		price.productSizeId = productSizeId;
		price.priceListId = priceListId;
		price.productId = productId;
		price.setPrice(newPrice);
		price.setNew(true);
		
		return price;
	}
	
	/**
	 * Case-insensitive match, so "ab12" finds a stored "AB12"; stops at the first hit.
	 */
	public boolean existsBarCode(String sBarCode) {
		for (BarCode barCode: getBarCodes()) {
			if (barCode.getBarCode().compareToIgnoreCase(sBarCode) == 0)
				return true;
		}
		
		return false;
	}

}
