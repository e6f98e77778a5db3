/*
 * Lays the tip form out through layNormalized, passing 0 and 90 as position arguments, the full
 * container width and the caller's height.
 */
package icg.telecomanda.pantallas.propina.controls.layout;

import icg.telecomanda.controls.form.Form;
import icg.telecomanda.layout.TelecomandaLayoutController;

public class PropinaLayoutController extends TelecomandaLayoutController implements IPropinaLayoutController {

	@Override
	public void lay(Form form,int height) {		
		layNormalized(form,0, 90, diContainerWidth(), height);
	}
}
