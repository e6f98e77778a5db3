/*
 * Places the sales form at vertical offset 90 across the full container width, using a height the
 * caller supplies.
 */
package icg.telecomanda.pantallas.sales.controls.layout;

import icg.telecomanda.controls.form.Form;
import icg.telecomanda.layout.TelecomandaLayoutController;

public class SalesLayoutController extends TelecomandaLayoutController implements ISalesLayoutController {
    public SalesLayoutController() {
    }

    @Override
    public void lay(Form form, int height) {
        layNormalized(form, 0, 90, diContainerWidth(), height);
    }
}
