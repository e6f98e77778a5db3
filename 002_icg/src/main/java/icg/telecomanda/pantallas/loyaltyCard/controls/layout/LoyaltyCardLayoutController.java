/*
 * Places a form as a band at x 0, y 90 across the full container width; the one-argument lay uses
 * a header height of 100 and delegates to the two-argument lay.
 */
package icg.telecomanda.pantallas.loyaltyCard.controls.layout;

import icg.telecomanda.controls.form.Form;
import icg.telecomanda.layout.TelecomandaLayoutController;

public class LoyaltyCardLayoutController extends TelecomandaLayoutController implements ILoyaltyCardLayoutController
{
    @Override
    public void lay(Form form)
    {
        int headerHeight = 100;

        lay(form, headerHeight);
    }

    @Override
    public void lay(Form form, int headerHeight)
    {
        int initialY = 90;

        layNormalized(form, 0, initialY, diContainerWidth(), headerHeight);
    }
}
