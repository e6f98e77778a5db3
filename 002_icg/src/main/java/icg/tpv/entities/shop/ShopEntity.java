/*
 * Bundles a Shop with its customer screen and its lists of sellers, price lists, currencies,
 * payment means, discount reasons and label designs into one XML document, with every element
 * optional.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.customerScreen.CustomerScreen;
import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ShopEntity extends XMLSerializable {
	@Element(required = false)
	public Shop shop;
	@Element(required = false)
	public CustomerScreen customerScreen;
	/**
	 * The five ShopRelationRecord lists share one record type. They are told apart only by their
	 * element names, which default to the field names.
	 */
	@ElementList(required = false)
	private List<ShopSellerRecord> shopSellers;
	@ElementList(required = false)
	private List<ShopRelationRecord> shopPriceLists;
	@ElementList(required = false)
	private List<ShopRelationRecord> shopCurrencies;
	@ElementList(required = false)
	private List<ShopRelationRecord> shopPaymentMeans;
	@ElementList(required = false)
	private List<ShopRelationRecord> shopDiscountReasons;
	@ElementList(required = false)
	private List<ShopRelationRecord> shopLabelDesigns;

	public ShopEntity() {
	}

	/**
	 * Unlike Shop's lazy getters, a null list here yields a fresh empty list that is not stored in
	 * the field. Items added to it never reach this entity, so populate the field through the
	 * setter.
	 */
	public List<ShopSellerRecord> getShopSellers() {
		return shopSellers == null ? new ArrayList<ShopSellerRecord>() : shopSellers;
	}

	public void setShopSellers(List<ShopSellerRecord> shopSellers) {
		this.shopSellers = shopSellers;
	}

	public List<ShopRelationRecord> getShopPriceLists() {
		return shopPriceLists == null ? new ArrayList<ShopRelationRecord>() : shopPriceLists;
	}

	public void setShopPriceLists(List<ShopRelationRecord> shopPriceLists) {
		this.shopPriceLists = shopPriceLists;
	}

	public List<ShopRelationRecord> getShopCurrencies() {
		return shopCurrencies == null ? new ArrayList<ShopRelationRecord>() : shopCurrencies;
	}

	public void setShopCurrencies(List<ShopRelationRecord> shopCurrencies) {
		this.shopCurrencies = shopCurrencies;
	}

	public List<ShopRelationRecord> getShopPaymentMeans() {
		return shopPaymentMeans == null ? new ArrayList<ShopRelationRecord>() : shopPaymentMeans;
	}

	public void setShopPaymentMeans(List<ShopRelationRecord> shopPaymentMeans) {
		this.shopPaymentMeans = shopPaymentMeans;
	}

	public List<ShopRelationRecord> getShopDiscountReasons() {
		return shopDiscountReasons == null ? new ArrayList<ShopRelationRecord>() : shopDiscountReasons;
	}

	public void setShopDiscountReasons(List<ShopRelationRecord> shopDiscountReasons) {
		this.shopDiscountReasons = shopDiscountReasons;
	}

	public List<ShopRelationRecord> getShopLabelDesigns() {
		return shopLabelDesigns == null ? new ArrayList<ShopRelationRecord>() : shopLabelDesigns;
	}

	public void setShopLabelDesigns(List<ShopRelationRecord> shopLabelDesigns) {
		this.shopLabelDesigns = shopLabelDesigns;
	}
}
