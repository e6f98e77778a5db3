/*
 * Stacks a coupon form below an 85-unit header and puts the coupon list under it down to the
 * container bottom.
 */
package icg.telecomanda.pantallas.mixmatch.controls.layout;

import icg.telecomanda.controls.form.Form;
import icg.telecomanda.layout.TelecomandaLayoutController;
import icg.telecomanda.pantallas.cuponesmixmatch.CuponesList;

public class CuponesLayoutController extends TelecomandaLayoutController implements ICuponesLayoutController{

	@Override
	public void lay(Form cuponList){
		// The default height is 100, so the form spans 85–185.
		lay(cuponList, 100);
	}

	@Override
	public void lay(Form cuponList, int h){
		layNormalized(cuponList, 0, 85, diContainerWidth(), h);
	}

	@Override
	public void lay(CuponesList cuponList, int h){
		// Passing the same h used for the form leaves a 5-unit gap below it, since the form ends
		// at 85+h.
		layNormalized(cuponList, 0, h+90, diContainerWidth(), diContainerHeight() - h-90);
	}

}
