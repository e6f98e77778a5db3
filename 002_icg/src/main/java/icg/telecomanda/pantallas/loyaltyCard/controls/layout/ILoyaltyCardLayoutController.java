/*
 * Declares a layout contract for placing a Form on screen, either without or with a height
 * percentage.
 */
package icg.telecomanda.pantallas.loyaltyCard.controls.layout;

import com.google.inject.ImplementedBy;

import icg.telecomanda.controls.form.Form;
import icg.telecomanda.layout.ITelecomandaLayoutController;

/**
 * Guice injects LoyaltyCardLayoutController wherever this interface is requested without an
 * explicit binding.
 */
@ImplementedBy(LoyaltyCardLayoutController.class)
public interface ILoyaltyCardLayoutController extends ITelecomandaLayoutController {
	void lay(Form form);
	void lay(Form form, int heightPercent);
}
