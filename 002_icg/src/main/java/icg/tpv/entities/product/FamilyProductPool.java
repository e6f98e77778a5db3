package icg.tpv.entities.product;

import java.util.ArrayList;
import java.util.List;

//this is a pool of familyProduct instances, reused instead of
//creating new ones each time the products of a family are retrieved
public class FamilyProductPool {
	public static final FamilyProductPool INSTANCE = new FamilyProductPool();
	
	/**
	 * Index of the last instance handed out. Entries after it are free for reuse, and -1 means
	 * none are in use.
	 */
	private int indexOfLastValid = -1;
	private List<FamilyProduct> products;
	
	private FamilyProductPool() {
		products = new ArrayList<FamilyProduct>();	
	}
	
	//keeps the instances but marks them all as available again
	public void reset(){
		indexOfLastValid = -1;
		
		for (FamilyProduct familyProduct : products) {
			// Only these four fields are cleared (productId to 0, price to zero). Flags, color and
			// units keep values from earlier use, so callers must set every field they read.
			familyProduct.productId = 0;
			familyProduct.setName(null);
			familyProduct.setImage(null);
			familyProduct.setPrice(null);
		}
	}
	
	//discards all the instances
	public void clearPool(){
		// Instances handed out earlier remain usable but are never reused.
		products.clear();
		indexOfLastValid = -1;
	}
	
	public FamilyProduct getNewFamilyProduct(){
		FamilyProduct familyProduct;
		
		// When every instance is in use, the list grows; otherwise the next free instance is
		// reused.
		if (indexOfLastValid == products.size() - 1){
			//create a new instance
			familyProduct = new FamilyProduct();
			
			//add the instance to the list
			products.add(familyProduct);
			
			//update the last valid index
			indexOfLastValid = products.size() - 1;
			
		}else{
			//return an existing instance
			indexOfLastValid ++;
			familyProduct = products.get(indexOfLastValid);
		}
		
		return familyProduct;
	}
}
