/*
 * Ingredient record exchanged as XML, where the image travels as an encoded string and the
 * allergens travel as an encoded string that is decoded on demand. The XML hooks keep the two
 * image fields apart. Before writing, prepare fills codedImage from image, and release clears it
 * once writing is done. After reading, commit decodes codedImage into image and then drops the
 * string. The name and measuring unit getters return an empty string instead of null.
 */
package icg.tpv.entities.ingredients;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.allergen.Allergen;
import icg.tpv.entities.allergen.AllergensHelper;
import icg.tpv.entities.allergen.ProductAllergen;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

public class Ingredient extends BaseEntity
{
	private static final long serialVersionUID = -7848701024404606147L;
	public static final int INGREDIENT_MODIFIERS_GROUP = 100000000;
	@Element (required=false)
	public int ingredientFamilyId;
	@Element (required=false)
	public int position;
	@Element (required=false)
	public int productId;
	@Element (required=false)
	public int productSizeId;
	@Element (required=false)
	private String name;
	@Element (required=false)
	private String measuringUnit;
	@Element (required=false)
	public double referenceMeasure;	
	
	public boolean isChecked;
	
	public byte [] image; //decoded from codedImage on commit

	@Element (required=false)
	private String codedImage; //serialized image
	@Element (required=false)
	public boolean imageModified;
	@Element (required=false)
	public String codedAllergens;
	@Element (required=false)
	public boolean allergensModified;
	
	/**
	 * Decoded from codedAllergens on the first getAllergens call and then kept; while it is
	 * non-null, later changes to codedAllergens are not picked up.
	 */
	private Set <Allergen> allergens;
	
	public Ingredient() {
		// A reference measure of 1 stays in place when the XML omits the element, because the
		// constructor sets it before reading.
		referenceMeasure = 1;
		isChecked = false;
		imageModified = false;
		codedAllergens = null;
		allergensModified = false;
		allergens = null;
	}
	
	public String getName() {
		return name != null ? name : "";
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getMeasuringUnit() {
		return measuringUnit != null ? measuringUnit : "";
	}
	
	public void setMeasuringUnit(String measuringUnit) {
		this.measuringUnit = measuringUnit;
	}
	
	public Set<Allergen> getAllergens() {
		if (allergens == null)
			allergens = AllergensHelper.getAllergens(codedAllergens);
		return allergens;
	}
	
	public List <ProductAllergen> getAllergensList() {
		List<ProductAllergen> allergensList = new ArrayList<ProductAllergen>();
		ProductAllergen newAllergen;
		
		// Builds one entry for each Allergen constant in declaration order. An entry is selected
		// when the decoded set contains that allergen, and no entry is locked.
		for (Allergen allergen :Allergen.values()) {
			newAllergen = new ProductAllergen();
			newAllergen.allergen = allergen;
			newAllergen.isSelected = getAllergens().contains(allergen);
			newAllergen.isLocked = false;
			allergensList.add(newAllergen);
		}
		return allergensList;
	}
	
	@Commit
	public void commit() throws ESerializationError {
		image = XmlDataUtils.getImage(codedImage);
		codedImage = null;
	}
	
	@Complete 
	public void release() {
		codedImage = null;
	}
	
	@Persist
	public void prepare() {
		codedImage = XmlDataUtils.getCodedImage(image);
	}
}
