/*
 * Contract for laying out a sales form inside a container of a given height.
 */
package icg.telecomanda.pantallas.sales.controls.layout;

import com.google.inject.ImplementedBy;

import icg.telecomanda.controls.form.Form;
import icg.telecomanda.layout.ITelecomandaLayoutController;

/**
 * Guice uses SalesLayoutController when no explicit binding exists.
 */
@ImplementedBy(SalesLayoutController.class)
public interface ISalesLayoutController extends ITelecomandaLayoutController {
	
	public void lay(Form form, int diContainerHeight);
	
}
