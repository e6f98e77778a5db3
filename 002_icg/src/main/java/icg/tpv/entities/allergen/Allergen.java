package icg.tpv.entities.allergen;

/**
 * The fourteen allergens that must be declared on food (EU Regulation 1169/2011, Annex II). The id
 * is the allergen's position in the coded allergens text (see AllergensHelper).
 */
public enum Allergen {

	GLUTEN(0),
	CRUSTACEANS(1),
	EGGS(2),
	FISH(3),
	PEANUTS(4),
	SOYBEANS(5),
	MILK(6),
	NUTS(7),
	CELERY(8),
	MUSTARD(9),
	SESAME(10),
	SULPHITES(11),
	LUPIN(12),
	MOLLUSCS(13);

	public final int id;

	Allergen(int id) {
		this.id = id;
	}
}
