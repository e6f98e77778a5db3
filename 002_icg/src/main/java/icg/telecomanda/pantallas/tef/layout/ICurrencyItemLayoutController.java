/*
 * Layout contract for a currency item screen, with overloads of lay that place a title form, a
 * form at a given height, and a currency detail list.
 */
package icg.telecomanda.pantallas.tef.layout;

import icg.telecomanda.controls.form.Form;
import icg.telecomanda.layout.ITelecomandaLayoutController;
import icg.telecomanda.pantallas.tef.controls.detailCurrency.DetailCurrencyList;

public interface ICurrencyItemLayoutController extends ITelecomandaLayoutController {
    void lay(Form titulo);
    void lay(Form formulario, int height);
    void lay(DetailCurrencyList detail);
}
