/*
 * Supplies a ticket-line wizard with paged products, selection counts, background colours and
 * macro availability, delegating to the sell controller given at construction plus an injected
 * TelecomandaConfig and ISourceMacro. The page size comes from the config's getViewVenderConRefs
 * flag: 12 items when it is false and 9 when it is true. getPage and getPageCount choose the size
 * the same way, so page offsets and the page count always agree.
 */
package icg.telecomanda.pantallas.sell.controls.products.adapter;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.utilities.Nulls;
import icg.telecomanda.bussiness.controllers.sell.declaration.ISellController;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.accessors.AItemAccessor;
import icg.telecomanda.bussiness.model.interfaces.ISourceMacro;
import icg.telecomanda.controls.ticketlinewizard.adapter.ATicketLineWizardAdapter;

import java.util.List;

public class ProductSelectorAdapter extends ATicketLineWizardAdapter {

	public static final int ITEMS_PER_PAGE = 12;
	public static final int ITEMS_PER_PAGE_MIN = 9;
	
	@Inject
	private TelecomandaConfig configTelecomanda;
	@Inject
	private ISourceMacro macros;

	private final ISellController controller;

	public ProductSelectorAdapter(ISellController controller) {
		Nulls.check(controller);
		this.controller = controller;
	}
	
	@Override
	public double getNumSelectedProducts(Product item) {
		return controller.getNumSelectedProducts(item);
	}

	@Override
	public double getUnitsAdd() {
		return controller.getUnitsAdd();
	}

	@Override
	public List<Product> getPage(int pageNumber, String filter) {
		// Pages are zero-based and the offset is pageNumber times the page size, so at 12 per
		// page, page 2 starts at item 24.
		return controller.getProducts(!configTelecomanda.getViewVenderConRefs() ? ITEMS_PER_PAGE : ITEMS_PER_PAGE_MIN, pageNumber * (!configTelecomanda.getViewVenderConRefs() ? ITEMS_PER_PAGE : ITEMS_PER_PAGE_MIN), filter);
	}

	@Override
	public int getPageCount() {
		int pageCount;
		int itemsCount = getItemsCount();
		
		// Integer division gives the full pages, and the next line adds one page for any
		// remainder: 25 items at 12 per page gives 2 + 1 = 3 pages, and 0 items gives 0 pages.
		pageCount = itemsCount / (!configTelecomanda.getViewVenderConRefs() ? ITEMS_PER_PAGE : ITEMS_PER_PAGE_MIN);
		pageCount += itemsCount % (!configTelecomanda.getViewVenderConRefs() ? ITEMS_PER_PAGE : ITEMS_PER_PAGE_MIN) == 0 ? 0 : 1;
		
		return pageCount;
	}

	private int getItemsCount() {
		Integer itemsCount = controller.getProductsCount();
		// A null count from the controller is treated as 0, which yields zero pages.
		return itemsCount == null ? 0 : itemsCount.intValue();
	}

	@Override
	public int getBackgroundColor(AItemAccessor item) {
		// A colour of 0 on the item counts as unset, so the selected favourite's colour is used
		// instead.
		if (item.getBackgroundColor() != 0)
			return item.getBackgroundColor();
		else
			return (int) controller.getSelectedFavorite().getBackgroundColor();
	}

	@Override
	public boolean MacroNoDisponible(int xidMacro) {
		boolean MacroDisp;
		try {
			MacroDisp = macros.MacroDisponible(xidMacro);
		}
		catch (ConnectionException e) {
			return false;
		}
		
		return !MacroDisp;
	}
}
