/*
 * Callbacks for LoyaltyCardController: the fetched card on success, or an error message with its
 * TMessage type.
 */
package icg.telecomanda.bussiness.controllers.loyaltyCard;

import icg.telecomanda.bussiness.entities.LoyaltyCard;
import icg.telecomanda.bussiness.types.TMessage;

public interface OnLoyaltyCardControllerListener  {

	void onFinishInfoLoyaltyCard(LoyaltyCard loyaltyCard);

	void onMessage(String message, TMessage tmessage);
}
