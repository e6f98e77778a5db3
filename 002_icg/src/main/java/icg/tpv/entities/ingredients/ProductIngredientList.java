/*
 * The getters create empty lists on first access when the field is null, so they never return
 * null. The setters accept null, which brings back that lazy creation. Every field is an optional
 * XML element.
 */
package icg.tpv.entities.ingredients;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

//Holds the ingredient list of a product size and the deleted ingredients
public class ProductIngredientList extends XMLSerializable {

	@Element (required=false)
	public int productSizeId;
	@ElementList (required=false)
	private List <ProductIngredient> ingredients;
	/**
	 * Deleted ingredients are listed as integers, not as ProductIngredient objects.
	 */
	@ElementList (required=false)
	private List<Integer> deletedIngredients;
	
	public List <ProductIngredient> getIngredients() {
		if (ingredients == null)
			ingredients = new ArrayList<ProductIngredient>();
		return ingredients;
	}
	
	public void setIngredients(List <ProductIngredient> ingredients) {
		this.ingredients = ingredients;
	}
	
	public List<Integer> getDeletedIngredients() {
		if (deletedIngredients == null)
			deletedIngredients = new ArrayList<Integer>();
		return deletedIngredients;
	}
	
	public void setDeletedIngredients(List<Integer> deletedIngredients) {
		this.deletedIngredients = deletedIngredients;
	}
	
}
