/*
 * A menu group entry pointing to a product size, with a position, an optional price and discount,
 * and a seven-day availability mask that can be exchanged as a string of '1' and '0' characters.
 * Absent prices read as zero. The image field is not annotated, so the Simple XML mapping skips
 * it.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.BaseEntity;

import java.math.BigDecimal;
import java.util.Arrays;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * MenuProducts are references to other products, which appear in a MenuOrder group and may be ordered
 */

@Root(strict = false)
public class MenuOrderProduct extends BaseEntity {

	private static final long serialVersionUID = -3027827821543277039L;

	@Element(required = false)
	public int menuOrderId;

	@Element(required = false)
	public int productSizeId;

	@Element(required = false)
	public String productName;

	@Element(required = false)
	public int position;

	@Element(required = false)
	private boolean[] daysOfWeek;

	public byte[] image;

	@Element(required = false)
	public boolean usePriceList = false;

	@Element(required = false)
	private BigDecimal price;

	@Element(required = false)
	private BigDecimal priceListDiscount;

	//an array of boolean value of 7 elements for each day of the week
	public boolean[] getDaysOfWeek() {
		// An unset mask becomes seven true values, so a product with no mask is available every
		// day.
		if (this.daysOfWeek == null) {
			daysOfWeek = new boolean[7];
			Arrays.fill(daysOfWeek, true);
		}

		return daysOfWeek;
	}

	/**
	 * A null string or one shorter than seven characters leaves the mask unchanged, and characters
	 * past the seventh are ignored. Any character other than '1' clears that day, so "1100000"
	 * enables only the first two days. The getDaysOfWeek call in the loop condition creates the
	 * array before the first write.
	 */
	public void setDaysOfWeek(String daysOfWeekStr) {
		if (daysOfWeekStr != null && daysOfWeekStr.length() >= 7) {
			//a '1' marks the day as selected
			for (int i = 0; i < getDaysOfWeek().length; i++) {
				daysOfWeek[i] = daysOfWeekStr.charAt(i) == '1';
			}
		}
	}

	/**
	 * Inverse of setDaysOfWeek; an unset mask yields "1111111".
	 */
	public String getDaysOfWeekStr() {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < this.getDaysOfWeek().length; i++) {
			sb.append(this.getDaysOfWeek()[i] ? "1" : "0");
		}

		return sb.toString();
	}

	public BigDecimal getPrice() {
		return this.price == null ? BigDecimal.ZERO : this.price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public BigDecimal getPriceListDiscount() {
		return this.priceListDiscount == null ? BigDecimal.ZERO : this.priceListDiscount;
	}

	public void setPriceListDiscount(BigDecimal priceListDiscount) {
		this.priceListDiscount = priceListDiscount;
	}
}
