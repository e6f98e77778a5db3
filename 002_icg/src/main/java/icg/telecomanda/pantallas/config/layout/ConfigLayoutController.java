/*
 * Adds nothing to the base layout controller; it only gives IConfigLayoutController a concrete
 * class.
 */
package icg.telecomanda.pantallas.config.layout;

import icg.telecomanda.layout.TelecomandaLayoutController;

public class ConfigLayoutController extends TelecomandaLayoutController implements IConfigLayoutController {

}
