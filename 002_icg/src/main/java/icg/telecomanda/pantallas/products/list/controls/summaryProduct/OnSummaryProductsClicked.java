/*
 * Callback that receives the ProductsList tied to a summary-list click.
 */
package icg.telecomanda.pantallas.products.list.controls.summaryProduct;

import icg.telecomanda.bussiness.entities.ProductsList;

public interface OnSummaryProductsClicked {
	void onClicked(ProductsList producto);
}
