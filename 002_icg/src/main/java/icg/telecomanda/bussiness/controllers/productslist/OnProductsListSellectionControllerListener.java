/*
 * Callback for product searches, receiving typed messages, the match count with its list type, the
 * end of the search and the found products.
 */
package icg.telecomanda.bussiness.controllers.productslist;

import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.types.EProductsList;
import icg.telecomanda.bussiness.types.TMessage;

import java.util.List;

public interface OnProductsListSellectionControllerListener {

	public abstract void onMessage(String sMessage, TMessage iType);
	public abstract void onNumberProductsSearched(int iCount, EProductsList iType);
	public abstract void onSearchFinished();
	public abstract void onProductsSearched(List<Product> products);
}
