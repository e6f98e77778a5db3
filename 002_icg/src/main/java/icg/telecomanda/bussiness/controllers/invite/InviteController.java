/*
 * Invitation changes are made on a clone and merged back later. setTicket keeps the original and
 * builds an unselected copy, and must come first. inviteLine marks the line passed in, and
 * inviteAll marks the lines of the copy; both set HayCambios. applyUpdates copies the work into
 * the original only when that flag is set.
 */
package icg.telecomanda.bussiness.controllers.invite;

import icg.common.utilities.DoubleUtils;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.bussiness.types.TMessage;

public class InviteController implements IInviteController {

	private Ticket ticketOriginal;
	private Ticket ticketCopia;	
	private OnInviteControllerListener listener;
	/**
	 * Set by any invitation and never cleared here, so every applyUpdates call after the first
	 * change repeats the merge.
	 */
	private boolean HayCambios=false;
	
	
	@Override
	public void setTicket(Ticket ticket) {
		this.ticketOriginal=ticket;
		this.ticketCopia = ticket.clone();
		
		this.ticketCopia.unSelectAllLines();
	}	
	
	@Override
	public Ticket getTicketTrabajo() {
		return this.ticketCopia;		
	}

	@Override
	public void inviteLine(TicketLine line) {
		try
		{
			// Offer products are skipped. Unlike inviteAll, lines already served are not skipped
			// here, and inviteLine receives false rather than true.
			if (line.getProduct().isEsOferta()==false){
				line.inviteLine(false);
				line.setModified(true);
				
				// Sin unidades abonadas, se marcan con -999 para forzar el abono.
				if ( line.getUdsAbonadas()==0 )
					line.setUdsAbonadas(-999);
				
				HayCambios=true;		
			}
		} 
		catch (Exception e) {

			if (listener!=null)
				listener.onMessage(e.getMessage(), TMessage.TERROR);
		}		
	}

	@Override
	public void inviteAll() {
		try
		{
			for(TicketLine linea : ticketCopia.getLineas()){
				
				if(linea.getProduct().isEsOferta()==false && linea.getServido()==false){
					linea.inviteLine(true);
					linea.setModified(true);
					
					// Sin unidades abonadas, se marcan con -999 para forzar el abono.
					if ( linea.getUdsAbonadas()==0 )
						linea.setUdsAbonadas(-999);
					
					HayCambios=true;					
				}
			}
		} 
		catch (Exception e) {

			if (listener!=null)
				listener.onMessage(e.getMessage(), TMessage.TERROR);
		}
	}

	@Override
	public void setOnInviteControllerListener(OnInviteControllerListener listener) {
		this.listener=listener;	
	}

	@Override
	public void applyUpdates() {
		
		if (HayCambios==true){
		
			// Lines are appended and units synced only when the copy has more lines than the
			// original; with equal counts only the amounts are cloned. Example: original 3 lines,
			// copy 5, so indexes 3 and 4 are appended, then the units of all 5 are compared.
			if(ticketCopia.getLineas().size()>ticketOriginal.getLineas().size()){
				
				for (int x=ticketOriginal.getLineas().size();x<ticketCopia.getLineas().size();x++){
					
					ticketOriginal.getLineas().add(ticketCopia.getLineas().get(x));
				}
				
				for (int x=0;x<ticketOriginal.getLineas().size();x++){
					
					if (DoubleUtils.equals(ticketCopia.getLineas().get(x).getUnits(), ticketOriginal.getLineas().get(x).getUnits())==false){
						
						ticketOriginal.getLineas().get(x).setUnits(ticketCopia.getLineas().get(x).getUnits(),1.0,1);
					}
				}
			}
			
			//Clonar los importes modificados en ticket original
			ticketOriginal.cloneImportesModificados(this.ticketCopia);	
		}
	}
	
}
