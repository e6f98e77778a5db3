/*
 * Callbacks that the seller-selection controller's listener implements: messages, cancellation,
 * successful authentication, loaded seller pages, finished reprints, loaded photos and time-clock
 * movements.
 */
package icg.telecomanda.bussiness.controllers.sellersellection;

import icg.telecomanda.bussiness.entities.Page;
import icg.telecomanda.bussiness.entities.Seller;
import icg.telecomanda.bussiness.types.TMessage;

public
interface OnControllerSellerSellectionListener
{
	public
	enum TMovimientoCheck
	{
		TCHECKIN, TCHECKOUT
	}

	void onMessage(String message,
			icg.telecomanda.bussiness.types.TMessage messageType);

	void onCancel();

	void onSellerAuthenticated(int sellerId);

	void onPageSellerLoaded(Page<Seller> page, boolean isRPagination);

	void onFinishReimprimir();

	void onTest();

	void onFotoLoaded(int codVendedor);

	void onCheckinCheckout(int sellerId,
			final String sellerName,
			icg.telecomanda.bussiness.controllers.sellersellection.OnControllerSellerSellectionListener.TMovimientoCheck check);
}
