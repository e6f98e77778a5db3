/*
 * Declares the layout contract for the update-sell screen. It has one lay overload each for
 * LinesTicket, PConsumicionMinima and PTotal controls, and Guice's @ImplementedBy binds it to
 * UpdateSellLayoutController by default.
 */
package icg.telecomanda.pantallas.updatesell.layout;

import com.google.inject.ImplementedBy;

import icg.telecomanda.controls.ticket.LinesTicket;
import icg.telecomanda.layout.ITelecomandaLayoutController;
import icg.telecomanda.pantallas.updatesell.PConsumicionMinima;
import icg.telecomanda.pantallas.updatesell.PTotal;

@ImplementedBy(UpdateSellLayoutController.class)
public interface IUpdateSellLayoutController extends ITelecomandaLayoutController {
	public void lay(LinesTicket control);
	public void lay(PConsumicionMinima control);
	public void lay(PTotal control);
}
