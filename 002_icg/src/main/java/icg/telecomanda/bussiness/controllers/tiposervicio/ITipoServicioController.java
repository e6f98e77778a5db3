/*
 * Contract for assigning service types to ticket lines, with listeners for error messages and
 * initialization, plus operations to load lines, change a line's type, and apply or cancel
 * changes.
 */
package icg.telecomanda.bussiness.controllers.tiposervicio;

import icg.common.guice.events.IOnValueEventListener;
import icg.telecomanda.bussiness.entities.TipoServicio;
import icg.telecomanda.bussiness.entities.TipoServicioTicketLine;

import java.util.List;

public interface ITipoServicioController {
  
	//Listeners
	void addOnError(IOnValueEventListener<String> listener);
	/**
	 * Listener typed with Void, so it receives no payload.
	 */
	void addOnInicializado(IOnValueEventListener<Void> listener);
	
	void setTicketAndAdapter(List<TipoServicioTicketLine> lines);	
	void applyChanges();
	void cancelChanges();
	boolean cambiarTipoServicio(TipoServicioTicketLine l, int tipoServicio);
	
	List<TipoServicioTicketLine> getLines();
	void inicializar(final int numTipoServicio);

	List<TipoServicio> getListaTipoServicios();


}
