/*
 * Callback for a ticket click; it passes no ticket data to the listener.
 */
package icg.telecomanda.pantallas.sell.controls.tiketbriefview;

public interface OnClickTicketListener 
{
	public void OnTicketClicked();	
}
