/*
 * Declares how the lines-ticket screen lays out its LinesTicket control, extending the shared
 * telecomanda layout contract.
 */
package icg.telecomanda.pantallas.linesticket.layout;

import com.google.inject.ImplementedBy;

import icg.telecomanda.controls.ticket.LinesTicket;
import icg.telecomanda.layout.ITelecomandaLayoutController;

@ImplementedBy(LinesTicketLayoutController.class)
public interface ILinesTicketLayoutController extends ITelecomandaLayoutController 
{

	void lay(LinesTicket lineas);

}
