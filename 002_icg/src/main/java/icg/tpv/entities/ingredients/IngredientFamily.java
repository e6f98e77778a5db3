/*
 * Ingredient family as stored in XML. Its id is -1 until one is assigned, and its type stays
 * TYPE_INGREDIENT (0) unless set otherwise.
 */
package icg.tpv.entities.ingredients;

import icg.tpv.entities.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root (strict=false)
public class IngredientFamily extends BaseEntity {

	private static final long serialVersionUID = 6332373468841837141L;

	public static final int TYPE_INGREDIENT = 0;
	
	//Fields saved to XML
	@Element (required=false)
	public int id;
	@Element (required=false)
	public String name;
	@Element (required=false)
	public int type; //by default, TYPE_INGREDIENT
	@Element (required=false)
	public int position;
	
	//Local fields, not serialized
	public boolean isIngredientListLoaded;
	// Not serialized. getIngredientList creates it empty on first access, and
	// isIngredientListLoaded is a separate flag that this class never sets to true.
	private List <Ingredient> ingredientList;
	
	public IngredientFamily() {
		id = -1;
		isIngredientListLoaded = false;
		ingredientList = null;
		
	}
	
	public List <Ingredient> getIngredientList() {
		if (ingredientList == null)
			ingredientList = new ArrayList<Ingredient>();
		return ingredientList;
	}
	
	public void setIngredientList(List<Ingredient> ingredientList) {
		this.ingredientList = ingredientList;
	}
	
}
