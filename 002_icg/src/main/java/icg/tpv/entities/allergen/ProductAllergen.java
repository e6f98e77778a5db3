package icg.tpv.entities.allergen;

/**
 * An allergen as a choice shown for a product or ingredient: whether it is selected, and whether
 * the choice is locked.
 */
public class ProductAllergen {

	public Allergen allergen;
	public boolean isSelected;
	public boolean isLocked;
}
