/*
 * Places a currency detail list and a form in the layout container through layNormalized. The
 * one-argument form overload passes a default height of 100.
 */
package icg.telecomanda.pantallas.tef.layout;

import icg.telecomanda.controls.form.Form;
import icg.telecomanda.layout.TelecomandaLayoutController;
import icg.telecomanda.pantallas.tef.controls.detailCurrency.DetailCurrencyList;

public class CurrencyItemLayoutController extends TelecomandaLayoutController implements ICurrencyItemLayoutController {
    @Override
    public void lay(DetailCurrencyList list) {
        // The top is 195 and the height is the container height minus 195, so the list's bottom
        // edge meets the container's bottom.
        layNormalized(list, 40, 195, 380, diContainerHeight() - 90-100-5);
    }

    @Override
    public void lay(Form form) {
    lay(form,100);
    }

    @Override
    public void lay(Form form,int m) {
        layNormalized(form, 0, 90, diContainerWidth(), m);
    }

}
