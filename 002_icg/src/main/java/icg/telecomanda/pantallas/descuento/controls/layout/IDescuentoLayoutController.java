/*
 * Layout contract for the discount screen; Guice injects DescuentoLayoutController unless another
 * binding is configured.
 */
package icg.telecomanda.pantallas.descuento.controls.layout;

import com.google.inject.ImplementedBy;

import icg.telecomanda.controls.form.Form;
import icg.telecomanda.layout.ITelecomandaLayoutController;

@ImplementedBy(DescuentoLayoutController.class)
public interface IDescuentoLayoutController extends ITelecomandaLayoutController {

    /**
     * Receives the form to arrange and the container height.
     */
    void lay(Form form, int diContainerHeight);
}
