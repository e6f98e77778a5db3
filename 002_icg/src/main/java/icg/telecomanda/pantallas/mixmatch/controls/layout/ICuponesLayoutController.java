/*
 * Declares the layout contract for the coupon screen: one overload places a form, one places a
 * form at a given height, and one places a coupon list at a given height.
 */
package icg.telecomanda.pantallas.mixmatch.controls.layout;

import com.google.inject.ImplementedBy;

import icg.telecomanda.controls.form.Form;
import icg.telecomanda.layout.ITelecomandaLayoutController;
import icg.telecomanda.pantallas.cuponesmixmatch.CuponesList;

@ImplementedBy(CuponesLayoutController.class)
public interface ICuponesLayoutController extends ITelecomandaLayoutController 
{
	void lay(Form Resumen);
	void lay(Form formulario, int height);
	void lay(CuponesList lineas, int height);
}
