/*
 * Data source for ProductsGrid2: filtered pages of items, the page count and each item's
 * background colour.
 */
package icg.telecomanda.controls.productsgrid2;

import icg.telecomanda.bussiness.entities.accessors.AItemAccessor;

import java.util.List;

public interface IProductsGrid2Adapter<T extends AItemAccessor> {

    List<T> getPage(int page, String filter);

    boolean MacroNoDisponible(int macroId);

    int getPageCount();

	int getBackgroundColor(AItemAccessor item);

}
