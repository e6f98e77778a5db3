/*
 * Carries a modifier product's catalogue data for XML serialization with the Simple framework,
 * including its prices for each price list. The current priceListId chooses which
 * ModifierPriceRecord getPrice reads and setPrice writes, and setPrice adds a new record when none
 * matches. The image is carried as an encoded string: prepare encodes it before writing, commit
 * decodes it after reading, and both commit and release then clear the encoded copy.
 */
package icg.tpv.entities.modifier;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.StringUtils;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

public class ModifierRecord extends BaseEntity {
	private static final long serialVersionUID = -7848701024404606147L;

	public ModifierRecord() {
		this.isSized = false;
		this.isSoldByDosage = false;
		this.imageModified = false;
	}
	
	@Element (required = false)
	public int productId;
	
	@Element (required = false)
	public int productSizeId;
	
	@Element (required = false)
	public int modifiersGroupId;
	
	@Element (required = false)
	private String name;
	
	@Element (required = false)
	public BigDecimal measure;
	
	@Element (required = false)
	public int measuringUnitId;
	
	public String measuringUnitName;
	
	@Element (required = false)
	public int position;
	
	/**
	 * Unannotated, so it is not written directly; it goes through codedImage.
	 */
	public byte[] image;

	public long color;
	/**
	 * Key used by getPrice and setPrice to choose among modifierPrices.
	 */
	public int priceListId;
	
	@Element (required = false)
	public int productType;
	
	public boolean isSized;
	public boolean isSoldByDosage;
	
	@Element (required = false)
	public boolean imageModified;
	
	@ElementList (required = false)
	private List<ModifierPriceRecord> modifierPrices;
	
	public int measuringFamilyId;

	public String sizeName;

	@Element (required = false)
	private String codedImage;
	
	public String getName() {
		return this.name != null ? this.name : "";
	}

	public void setName(String name) {
		// Passed through cutStringIfNeeded with a limit of 100.
		this.name = StringUtils.cutStringIfNeeded(name, 100);
	}
	
	/**
	 * Appends the size name after a space, so "Sauce" and "Large" give "Sauce Large"; reads the
	 * raw field, not getName.
	 */
	public String getFullName() {
		if(sizeName == null || sizeName.isEmpty()) {
			return name;
		}else {
			return name + " " + sizeName;
		}
	}
	
	public BigDecimal getMeasure() {
		// A missing measure counts as one.
		return this.measure == null ? BigDecimal.ONE : measure;
	}
	
	public String getMeasuringUnitName() {
		return this.measuringUnitName == null ? "" : this.measuringUnitName;
	}
	
	public List<ModifierPriceRecord> getModifierPrices() {
		if (modifierPrices == null) {
			modifierPrices = new ArrayList<ModifierPriceRecord>(); //avoid null exceptions
		}
		
		return modifierPrices;
	}

	public void setModifierPrices(List<ModifierPriceRecord> modifierPrices) {
		this.modifierPrices = modifierPrices;
	}
	
	/**
	 * Price of the entry matching priceListId, or zero when none matches; the stored double is
	 * converted to BigDecimal through its canonical decimal form.
	 */
	public BigDecimal getPrice() {
		BigDecimal price = BigDecimal.ZERO;
		
		for (ModifierPriceRecord mpr : getModifierPrices()) {
			if (mpr.priceListId == priceListId) {
				price = BigDecimal.valueOf(mpr.price);
				break;
			}
		}
		
		return price;
	}

	/**
	 * Updates the first entry that matches priceListId and marks it modified; otherwise appends a
	 * new record marked new. newPrice must not be null because doubleValue is called on it.
	 */
	public void setPrice(BigDecimal newPrice) {
		boolean priceUpdated = false;
		
		//set price of a saved price list 
		for (ModifierPriceRecord mpr : getModifierPrices()) {
			if (mpr.priceListId == priceListId) {
				mpr.price = newPrice.doubleValue();
				mpr.setModified(true);
				priceUpdated = true;
				break;
			}
		}
		
		//if the price was not saved 
		if (!priceUpdated) {
			ModifierPriceRecord mpr = createNewPrice(newPrice);
			getModifierPrices().add(mpr);
		}
	}

	@Commit
	public void commit() throws ESerializationError {
		// Runs after deserialization and rebuilds the byte array from the encoded text.
		image = XmlDataUtils.getImage(codedImage);
		codedImage = null; //save memory
	}
	
	@Complete
	public void release() {
		codedImage = null; //save memory
	}
	
	@Persist
	public void prepare() {
		// Runs before serialization so the image goes out as encoded text.
		codedImage = XmlDataUtils.getCodedImage(image);
	}

	/**
	 * This method creates a new ModifierPriceRecord instance for the current price list.
	 * @return A new ModifierPriceRecord instance. 
	 */
	private ModifierPriceRecord createNewPrice(BigDecimal newPrice) {
		// Copies the group, size and price list ids so the new record matches the key that
		// getPrice looks up.
		ModifierPriceRecord mprice = new ModifierPriceRecord();
		mprice.modifiersGroupId = this.modifiersGroupId;
		mprice.productSizeId = this.productSizeId;
		mprice.priceListId = this.priceListId;
		mprice.price = newPrice.doubleValue();
		mprice.setNew(true);
		return mprice;
	}
}
