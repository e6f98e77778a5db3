/*
 * Single-method callback contract that hands a TipoServicioTicketLine to its implementer.
 */
package icg.telecomanda.pantallas.tiposervicio;

import icg.telecomanda.bussiness.entities.TipoServicioTicketLine;

public interface OnTipoServicioClicked {
	public abstract void OnClicked(TipoServicioTicketLine line);
}
