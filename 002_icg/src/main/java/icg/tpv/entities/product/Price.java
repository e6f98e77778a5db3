/*
 * Holds the price of a product size in a price list, with an optional offer price and offer date
 * range. The offer dates are kept as java.sql.Date values and travel through XML as coded strings.
 * Simple XML calls prepare before writing to encode them, release after writing to clear the
 * strings, and commit after reading to decode them and clear the strings again. The display and
 * profit fields are not annotated, so they stay out of the XML, but assign copies them along with
 * the rest.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.math.BigDecimal;
import java.sql.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

/**
 * Price of a product size in a price list, with an optional offer price and offer date range.
 */

@Root(strict = false)
public class Price extends BaseEntity {
	private static final long serialVersionUID = 5397506167661845694L;

	public static final int FIELD_PRICELIST_NAME = 100;
	public static final int FIELD_PRICE = 101;
	public static final int FIELD_OFFER_RANGE = 102;
	public static final int FIELD_OFFER_PRICE = 103;
	public static final int FIELD_SIZE = 104;
	public static final int FIELD_OFFER_DELETE = 105;

	@Element(required = false)
	public int priceListId;

	@Element(required = false)
	public int productId;

	@Element(required = false)
	public int productSizeId;

	@Element(required = false)
	private BigDecimal price;

	/**
	 * Not annotated, so these dates are never serialized directly; they only pass through the
	 * coded string fields.
	 */
	private Date offerStartDate;			//for internal use
	private Date offerEndDate;				//for internal use

	/**
	 * Non-null only between prepare and release, or between reading and commit.
	 */
	@Element(required = false)
	private String codedOfferStartDate = null;   //for the serializer

	@Element(required = false)
	private String  codedOfferEndDate = null;    //for the serializer

	@Element(required = false)
	private BigDecimal offerPrice;

	//additional information of the price
	public String priceListName;
	public String sizeName;
	public BigDecimal profit;
	public double margin;

	//additional offer financial information
	public BigDecimal offerProfit;
	public double offerMargin;

	public BigDecimal getPrice() {
		return this.price == null ? BigDecimal.ZERO : this.price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public Date getOfferStartDate() {
		return offerStartDate;
	}

	/**
	 * Stores a new java.sql.Date for the same instant, so later changes to the caller's object do
	 * not reach this price; the end-date setter does the same.
	 */
	public void setOfferStartDate(java.util.Date offerStartDate) {
		this.offerStartDate = offerStartDate != null ? new Date(offerStartDate.getTime()) : null;
	}

	public Date getOfferEndDate() {
		return offerEndDate;
	}

	public void setOfferEndDate(java.util.Date offerEndDate) {
		this.offerEndDate = offerEndDate != null ? new Date(offerEndDate.getTime()) : null;
	}

	public BigDecimal getOfferPrice() {
		return this.offerPrice == null ? BigDecimal.ZERO : this.offerPrice;
	}

	public void setOfferPrice(BigDecimal offerPrice) {
		this.offerPrice = offerPrice;
	}

	/**
	 * A null argument leaves this price unchanged. The coded strings are not copied, and the date
	 * objects are shared with the source instead of being copied as the setters do.
	 */
	public void assign(Price price) {
		if (price != null) {
			this.priceListId = price.priceListId;
			this.productId = price.productId;
			this.productSizeId = price.productSizeId;
			this.price = price.price;
			this.offerStartDate = price.offerStartDate;
			this.offerEndDate = price.offerEndDate;
			this.offerPrice = price.offerPrice;
			this.priceListName = price.priceListName;
			this.sizeName = price.sizeName;
			this.profit = price.profit;
			this.margin = price.margin;
			this.offerProfit = price.offerProfit;
			this.offerMargin = price.offerMargin;
		}
	}

	/**
	 * Runs after Simple XML has filled the fields. It turns the coded strings into dates and then
	 * drops the strings; the declared ESerializationError lets a decoding failure reach the
	 * reader.
	 */
	@Commit
	public void commit () throws ESerializationError {
		this.offerStartDate = XmlDataUtils.getDate(this.codedOfferStartDate);
		this.codedOfferStartDate = null;

		this.offerEndDate = XmlDataUtils.getDate(this.codedOfferEndDate);
		this.codedOfferEndDate= null;
	}

	/**
	 * Runs after writing, so the coded strings do not linger once the XML is produced.
	 */
	@Complete
	public void release () {
		this.codedOfferStartDate = null;
		this.codedOfferEndDate= null;
	}

	/**
	 * Runs before writing, so the XML carries the current offer dates rather than stale strings.
	 */
	@Persist
	public void prepare () {
		this.codedOfferStartDate = XmlDataUtils.getCodedDate(this.offerStartDate);
		this.codedOfferEndDate = XmlDataUtils.getCodedDate(offerEndDate);
	}
}
