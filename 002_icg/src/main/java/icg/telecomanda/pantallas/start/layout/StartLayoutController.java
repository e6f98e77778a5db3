/*
 * Default Guice implementation of IStartLayoutController, adding nothing to
 * TelecomandaLayoutController.
 */
package icg.telecomanda.pantallas.start.layout;

import icg.telecomanda.layout.TelecomandaLayoutController;

public class StartLayoutController extends TelecomandaLayoutController implements IStartLayoutController {

}
