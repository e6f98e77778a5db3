/*
 * Declares how the charge-room screen lays out a summary form, a form of given height, and an
 * occupants view at a given position and size.
 */
package icg.telecomanda.pantallas.chargeroomsihot.controls.layout;

import com.google.inject.ImplementedBy;

import icg.telecomanda.controls.form.Form;
import icg.telecomanda.layout.ITelecomandaLayoutController;
import icg.telecomanda.pantallas.sell.controls.sihotocupantesview.SiHotOcupantesView;

/**
 * Guice binds this interface to ChargeRoomSihotLayoutController when no explicit binding is given.
 */
@ImplementedBy(ChargeRoomSihotLayoutController.class)
public interface IChargeRoomSihotLayoutController extends ITelecomandaLayoutController{

	void lay(Form resumen);

	void lay(Form formulario, int formHeight);
	
	void lay(SiHotOcupantesView ocupantes, int y, int width, int height);
}
