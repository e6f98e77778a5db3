/*
 * Product search contract; a search takes a text pattern, optionally with a list type, and reports
 * to an OnProductsListSellectionControllerListener.
 */
package icg.telecomanda.bussiness.controllers.productslist;

import icg.telecomanda.bussiness.controllers.IBaseController;
import icg.telecomanda.bussiness.types.EProductsList;

public interface IProductsListController extends IBaseController {

	public void searchProducts(String Pattern);
	public void searchProducts(String Pattern, EProductsList type);

	public void setOnProductsListControllerListener(OnProductsListSellectionControllerListener listener);
}
