/*
 * A narrower listener with just the message and photo-loaded callbacks, whose signatures match the
 * seller-selection listener's.
 */
package icg.telecomanda.bussiness.controllers.sellersellection;

import icg.telecomanda.bussiness.types.TMessage;

public
interface OnPhotoLoadingListener
{
	void onMessage(String message,
			icg.telecomanda.bussiness.types.TMessage messageType);

	void onFotoLoaded(int codVendedor);
}
