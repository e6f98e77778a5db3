/*
 * Layout controller type for the start screen; Guice injects StartLayoutController when no
 * explicit binding is given.
 */
package icg.telecomanda.pantallas.start.layout;

import com.google.inject.ImplementedBy;

import icg.telecomanda.layout.ITelecomandaLayoutController;

@ImplementedBy(StartLayoutController.class)
public interface IStartLayoutController extends ITelecomandaLayoutController {
}
