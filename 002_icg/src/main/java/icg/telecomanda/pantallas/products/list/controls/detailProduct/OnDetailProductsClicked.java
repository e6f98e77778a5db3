/*
 * Callback contract that hands the clicked product to a listener.
 */
package icg.telecomanda.pantallas.products.list.controls.detailProduct;

import icg.telecomanda.bussiness.entities.Product;

public interface OnDetailProductsClicked {
	void OnClicked(Product p);
}
