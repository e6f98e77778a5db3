/*
 * Supplies a seller grid with paged seller lists, the page count, the loading state, the current
 * page index and a background color for each seller.
 */
package icg.telecomanda.controls.SellersGrid;

import icg.telecomanda.bussiness.entities.accessors.ASellerAccessor;

import java.util.List;

public  interface ISellersGridAdapter<T extends ASellerAccessor> {
    List<T> getPage(int index);

    int getPageCount();

    boolean isLoading();

    int getIndexActualPage();


    int getBackgroundColor(ASellerAccessor seller);
}
