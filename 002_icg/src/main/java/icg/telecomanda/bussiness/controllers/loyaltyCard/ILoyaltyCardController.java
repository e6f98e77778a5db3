/*
 * Declares a loyalty card lookup by number whose results go to a listener; Guice uses
 * LoyaltyCardController by default.
 */
package icg.telecomanda.bussiness.controllers.loyaltyCard;

import com.google.inject.ImplementedBy;

import icg.telecomanda.bussiness.controllers.IBaseController;

@ImplementedBy(LoyaltyCardController.class)
public interface ILoyaltyCardController extends IBaseController {

	void getInfoLoyaltyCard(String cardNumber);

	void setOnLoyaltyCardControllerListener(OnLoyaltyCardControllerListener listener);
}
