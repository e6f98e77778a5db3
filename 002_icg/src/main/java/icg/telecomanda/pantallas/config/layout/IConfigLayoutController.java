/*
 * Layout contract with no methods of its own; ImplementedBy tells Guice to inject
 * ConfigLayoutController by default.
 */
package icg.telecomanda.pantallas.config.layout;

import com.google.inject.ImplementedBy;

import icg.telecomanda.layout.ITelecomandaLayoutController;

@ImplementedBy(ConfigLayoutController.class)
public interface IConfigLayoutController extends ITelecomandaLayoutController {

}
