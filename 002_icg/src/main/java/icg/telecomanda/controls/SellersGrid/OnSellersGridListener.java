/*
 * Callbacks that report a page change by its index and a chosen seller.
 */
package icg.telecomanda.controls.SellersGrid;

import icg.telecomanda.bussiness.entities.accessors.ASellerAccessor;

public interface OnSellersGridListener<T extends ASellerAccessor> {
    public void onPageChanged(int pageIndex);

    public void onSellerSelected(ASellerAccessor seller);
}
