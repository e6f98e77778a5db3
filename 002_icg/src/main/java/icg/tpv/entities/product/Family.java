/*
 * Models a family node of the product catalogue, with XML-mapped fields, lazily created lists of
 * sub-families and products, and flags that record what has been loaded. The image travels in XML
 * as an encoded string: prepare encodes it before writing, release drops the string after writing,
 * and commit decodes it back into bytes after reading. Families sort by position.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.interfaces.IDragDropData;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root (strict = false)
public class Family extends BaseEntity implements IDragDropData, Comparable<Family> {		
	private static final long serialVersionUID = -1119153232486640147L;

	@Element (required = false)
	public int familyId;
	@Element (required = false)
	public int parentFamilyId;
	@Element (required = false)
	public String name;
	@Element (required = false)
	public int familyLevel; //0: level 0, 1: level 1
	@Element (required = false)
	public int position;
	public boolean selected;
	public boolean isVisibleInKiosk;
	
	@Element (required = false)
	private String codedImage;
	public byte [] image;
	
	@Element (required = false)
	public boolean isImageModified;
	public boolean isUnavailable;
	
	private List<Family> subFamilies;
	public boolean isSubFamiliesLoaded;
	
	private List<Product> products;
	private boolean isProductsLoaded;
	public boolean isPricesLoaded;
	
	// The ids start at -1 to mean unset, while familyLevel and position stay 0.
	public Family() {
		familyId = -1;
		parentFamilyId = -1;
		selected = false;
		isVisibleInKiosk = false;
		
		isImageModified = false;
		isUnavailable = false;
		
		isSubFamiliesLoaded = false;
		isProductsLoaded = false;
		isPricesLoaded = false;
	}
	
	// Builds a level 0 family; parentFamilyId stays -1.
	public Family(int iCod, String sName, int iPosition){	
		this();
		
		familyId = iCod;
		name = sName;
		familyLevel = 0;
		position = iPosition;
	}
	
	// Builds a level 1 family under the given parent.
	public Family(int iCod, int parentId, String sName, int position){
		this();
		
		familyId = iCod;
		parentFamilyId = parentId;
		name = sName;
		familyLevel = 1;
		this.position = position;
	}	
	
	public List<Family> getSubFamilies(){
		if (subFamilies == null)
			subFamilies = new ArrayList<Family>();
		
		return subFamilies;
	}
	
	// Scans only the direct sub-families and returns the first match, or null; the call creates
	// the empty list if needed.
	public Family getSubFamilyById(int id){
		//find in main subfamilies
		for (Family family: getSubFamilies()){
			if (family.familyId == id)
				return family;
		}
		
		return null;
	}
	
	public boolean isProductsLoaded(){
		return isProductsLoaded;
	}
	
	// Clearing the products flag also clears isPricesLoaded; setting it to true leaves the price
	// flag alone.
	public void setProductsLoaded(boolean isProductsLoaded){
		this.isProductsLoaded = isProductsLoaded;
		
		if (!isProductsLoaded)
			isPricesLoaded = false;
	}
	
	
	public List<Product> getProducts(){
		if (products == null)
			products = new ArrayList<Product>();
		
		return products;
	}
	
	public Product getProductById(int id){
		//find in main products
		for (Product product: getProducts()){
			if (product.productId == id)
				return product;
		}
		
		return null;
	}	

	// Returns -1 for a family with no products.
	public int getMaxProductPosition(){
		int max = -1;
		
		for (Product product: getProducts()){
			if (product.familyPosition > max)
				max = product.familyPosition;			
		}
		
		return max;
	}
	
	@Override
	public boolean isTopItem() {
		return false;
	}
	
	// Runs after reading, turning the encoded string into image bytes and dropping the string.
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
	
	// Copies only id, level, name, parent and position; image, flags and both child lists get the
	// no-argument constructor's defaults.
	@Override
	public Family clone(){
		Family clonedFamily = new Family();

		clonedFamily.familyId = familyId;
		clonedFamily.familyLevel = familyLevel;
		clonedFamily.name = name;
		clonedFamily.parentFamilyId = parentFamilyId;
		clonedFamily.position = position;
		
		return clonedFamily;
	}	
	
	// Orders by position, lowest first; positions 3 and 5 give -1, and equal positions give 0.
	@Override
	public int compareTo(Family other) {
		if (this.position > other.position){
			return 1;
			
		}else if (this.position < other.position){
			return -1;
		}
		
		return 0;
	}
	
	// Falls back to the inherited text when name is null.
	@Override
	public String toString() {
		return name == null? super.toString(): name;
	}
}
