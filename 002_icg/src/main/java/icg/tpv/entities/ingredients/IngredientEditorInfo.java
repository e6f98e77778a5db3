/*
 * Bundle of ingredient families and ingredients to save, plus the families and ingredients to
 * delete, given as integers. Each getter creates an empty list when its field is null, so callers
 * can add to the result directly. The setters store whatever they receive, including null, and the
 * next getter call replaces a null with a fresh empty list.
 */
package icg.tpv.entities.ingredients;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class IngredientEditorInfo extends XMLSerializable {

	/**
	 * All four lists are optional in XML, so a document without one of them leaves that field null
	 * until its getter runs.
	 */
	@ElementList (required=false)
	private List <IngredientFamily> ingredientFamilyList;
	@ElementList (required=false)
	private List <Integer> deletedIngredientFamilyList;
	@ElementList (required=false)
	private List <Ingredient> ingredientList;
	@ElementList (required=false)
	private List <Integer> deletedIngredientList;
	
	public List<IngredientFamily> getIngredientFamilyList() {
		if (ingredientFamilyList == null)
			ingredientFamilyList = new ArrayList <IngredientFamily> ();
		return ingredientFamilyList;
	}
	
	public void setIngredientFamilyList(List<IngredientFamily> ingredientFamilyList) {
		this.ingredientFamilyList = ingredientFamilyList;
	}
	
	public List<Integer> getDeletedIngredientFamilyList() {
		if (deletedIngredientFamilyList == null)
			deletedIngredientFamilyList = new ArrayList <Integer> ();
		return deletedIngredientFamilyList;
	}
	
	public void setDeletedIngredientFamilyList( List<Integer> deletedIngredientFamilyList) {
		this.deletedIngredientFamilyList = deletedIngredientFamilyList;
	}	
		
	public List<Ingredient> getIngredientList() {
		if (ingredientList == null)
			ingredientList = new ArrayList <Ingredient> ();
		return ingredientList;
	}
	
	public void setIngredientList(List<Ingredient> ingredientList) {
		this.ingredientList = ingredientList;
	}
	
	public List<Integer> getDeletedIngredientList() {
		if (deletedIngredientList == null)
			deletedIngredientList = new ArrayList <Integer> ();
		return deletedIngredientList;
	}
	
	public void setDeletedIngredientList(List<Integer> deletedIngredientList) {
		this.deletedIngredientList = deletedIngredientList;
	}	
}
