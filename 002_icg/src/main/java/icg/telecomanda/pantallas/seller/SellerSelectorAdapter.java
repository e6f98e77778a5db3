/*
 * Adapts the seller-selection controller to the sellers grid. Page count, page contents, loading
 * state and current page index are all read live from the controller's seller collection on each
 * call, so the grid always reflects whatever paging state the controller holds when it asks.
 */
package icg.telecomanda.pantallas.seller;

import icg.common.utilities.Nulls;
import icg.telecomanda.bussiness.controllers.sellersellection.IControllerSellerSellection;
import icg.telecomanda.bussiness.entities.Seller;
import icg.telecomanda.bussiness.entities.accessors.ASellerAccessor;
import icg.telecomanda.controls.SellersGrid.ISellersGridAdapter;

import java.util.List;

public class SellerSelectorAdapter implements ISellersGridAdapter<Seller> {
	public SellerSelectorAdapter(IControllerSellerSellection controller)
	{
		Nulls.check(controller);
		this.controller = controller;
	}
	
	private IControllerSellerSellection controller;
	public static final int ITEMS_PER_PAGE = 9;
	
	
	@Override
	public int getPageCount() {
		// When the seller collection has no page object yet, one page is reported so the grid
		// still has a page to draw.
		if (controller.getSellers().getPage() != null)
			return controller.getSellers().getPage().getTotalPages();
		else
			return 1;
	}

	@Override
	public List<Seller> getPage(int page) {
		return controller.getSellersPage(page);
	}

	@Override
	public boolean isLoading() {
		return controller.getSellers().isLoading();
	}

	@Override
	public int getIndexActualPage() {
		return controller.getSellers().getCurrentPage();
	}

	@Override
	public int getBackgroundColor(ASellerAccessor seller) {
		return 0;
	}
}
