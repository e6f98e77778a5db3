/*
 * Pairs one category id with one product id, forming one link of a product to a category.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

/**
 * Asociación de un producto con una de sus categorías.
 */
public class ProductosCategorias {
	private int idCategoria;
	private int idProducto;

	/**
	 * Category comes first and product second; both are ints, so swapped arguments compile without
	 * any warning.
	 */
	public ProductosCategorias(int idCategoria, int idProducto) {
		this.idCategoria = idCategoria;
		this.idProducto = idProducto;
	}

	public int getIdCategoria() {
		return idCategoria;
	}

	public void setIdCategoria(int idCategoria) {
		this.idCategoria = idCategoria;
	}

	public int getIdProducto() {
		return idProducto;
	}

	public void setIdProducto(int idProducto) {
		this.idProducto = idProducto;
	}
}
