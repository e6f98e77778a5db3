/*
 * Pairs a unit count with a product in an immutable value whose fields are set only by the
 * constructor.
 */
package icg.telecomanda.bussiness.entities;

public class ProductSelection {
	private final int units;
	private final Product product;

	public int getUnits() {
		return units;
	}


	public Product getProduct() {
		return product;
	}


	public ProductSelection(int units, Product product)
	{
		this.units=units;
		this.product=product;
	}
}
