package icg.telecomanda.bussiness.entities;

/**
 * Stock check of a product: the request (product, units, and whether the product is to be added
 * once checked) and its outcome (an empty message when the check passed, else the reason).
 */
public class ComprobarStockArticulo extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private Product product;
	private double units;
	private boolean addProduct;
	private String message = "";

	public ComprobarStockArticulo(Product product, double units, boolean addProduct) {
		this.product = product;
		this.units = units;
		this.addProduct = addProduct;
	}

	public ComprobarStockArticulo(Product product, String message) {
		this.product = product;
		this.message = message;
	}

	public Product getProduct() {
		return product;
	}

	public double getUnits() {
		return units;
	}

	public boolean isAddProduct() {
		return addProduct;
	}

	public String getMessage() {
		return message;
	}
}
