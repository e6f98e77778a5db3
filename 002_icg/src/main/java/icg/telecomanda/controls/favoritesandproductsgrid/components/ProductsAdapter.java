/*
 * Feeds the products grid by delegating paging, page count and background color to the grid
 * controller. Pages therefore always come from the currently selected favorite. Macro availability
 * is asked of the injected ISourceMacro.
 */
package icg.telecomanda.controls.favoritesandproductsgrid.components;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.guice.InjectorAccess;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.entities.accessors.AItemAccessor;
import icg.telecomanda.bussiness.model.interfaces.ISourceMacro;
import icg.telecomanda.controls.productsgrid2.IProductsGrid2Adapter;

import java.util.List;

public class ProductsAdapter implements IProductsGrid2Adapter<Product>
{
	@Inject private ISourceMacro macros;
	
	private final FavoritesAndProductsGridController controller;
	
	public ProductsAdapter(FavoritesAndProductsGridController controller)
	{ this.controller = controller; InjectorAccess.inject(this); }

	@Override 
	public List<Product> getPage(int pageIndex, String filter) 
	{ return controller.getProducts(pageIndex); }

	@Override 
	public int getPageCount() 
	{ return controller.getPagesCount(); }

	@Override
	public int getBackgroundColor(AItemAccessor item) 
	{ return (int)controller.getProductsBackgroundColor(); }
	
	@Override
	public boolean MacroNoDisponible(int idMacro){
		boolean macroNoDisponible;
		try {
			macroNoDisponible = macros.MacroDisponible(idMacro);
		} catch (ConnectionException e) {
			// On a connection failure the macro is reported as not unavailable (false).
			return false;
		}
		
		// The source reports availability, so the result is negated
		return !macroNoDisponible; 
	}
}
