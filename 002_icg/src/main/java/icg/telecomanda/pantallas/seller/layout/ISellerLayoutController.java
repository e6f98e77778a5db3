/*
 * Declares the layout contract for the seller screen, with one overloaded lay method per component
 * type; Java picks the overload from the argument's compile-time type.
 */
package icg.telecomanda.pantallas.seller.layout;

import com.google.inject.ImplementedBy;

import icg.telecomanda.bussiness.entities.Seller;
import icg.telecomanda.controls.Pager;
import icg.telecomanda.controls.SellersGrid.SellersGrid;
import icg.telecomanda.layout.ITelecomandaLayoutController;
import icg.telecomanda.pantallas.seller.ListViewerSellers;
import icg.telecomanda.pantallas.seller.PasswordPanel;
import icg.telecomanda.pantallas.seller.PopupPassword;

/**
 * Guice injects SellerLayoutController wherever this interface is requested and no explicit
 * binding overrides it.
 */
@ImplementedBy(SellerLayoutController.class)
public interface ISellerLayoutController extends ITelecomandaLayoutController {

	void lay(PasswordPanel element);

	void lay(Pager element);

	void lay(ListViewerSellers element);

	void lay(PopupPassword element);

	/**
	 * The grid must be typed to Seller entities to match this overload.
	 */
	void lay(SellersGrid<Seller> g);

}
