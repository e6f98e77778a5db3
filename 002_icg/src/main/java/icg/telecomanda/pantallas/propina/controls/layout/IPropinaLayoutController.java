/*
 * Layout contract for a form; Guice supplies PropinaLayoutController by default wherever this
 * interface is injected without an explicit binding.
 */
package icg.telecomanda.pantallas.propina.controls.layout;

import com.google.inject.ImplementedBy;

import icg.telecomanda.controls.form.Form;
import icg.telecomanda.layout.ITelecomandaLayoutController;

@ImplementedBy(PropinaLayoutController.class)
public interface IPropinaLayoutController extends ITelecomandaLayoutController {
    public void lay(Form form, int diContainerHeight);
}
