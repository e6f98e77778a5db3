/*
 * Name filter for price lists; it applies only when the name is non-null and non-empty.
 */
package icg.tpv.entities.product;

public class PriceListFilter {

	public String name = null;

	public boolean isFilteredByName() {
		return name != null && !name.isEmpty();
	}

	@Override
	public String toString() {
		return super.toString()
				+ "name: "
				+ name + "\n";
	}
}
