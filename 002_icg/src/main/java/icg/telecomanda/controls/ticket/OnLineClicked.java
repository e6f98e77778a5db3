/*
 * Callback that a ticket line list uses to report which TicketLine was tapped.
 */
package icg.telecomanda.controls.ticket;

import icg.telecomanda.bussiness.entities.TicketLine;

public interface OnLineClicked {

	/**
	 * Ejecutado cuando clicamos una línea
	 * de la ticket list
	 * @param linea La linea donde se hizo click.
	 */
	public void OnClicked(TicketLine linea);
}
