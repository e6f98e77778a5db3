package icg.tpv.entities.ingredients;

import icg.tpv.entities.modifier.ModifierGroupRecord;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.serializable.XMLSerializable;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

//Conveys the information about usages of an ingredient.
@Root (strict=false)
public class IngredientUsage extends XMLSerializable {
	@ElementList (required=false)
	public List <Product> products;	
	@ElementList (required=false)
	public List <ModifierGroupRecord> modifierGroups;
	
	public IngredientUsage () {
		products = null;
		modifierGroups = null;
	}
	
	//returns true if there are any usages of the ingredient
	public boolean isInUse () {
		// Null and empty lists both count as no usage.
		return ((products != null && !products.isEmpty()) || (modifierGroups != null && !modifierGroups.isEmpty()));
	}

}
