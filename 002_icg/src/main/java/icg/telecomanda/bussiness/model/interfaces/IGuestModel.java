package icg.telecomanda.bussiness.model.interfaces;

import icg.telecomanda.bussiness.entities.GuestLine;

import java.util.List;

public interface IGuestModel extends IBaseModel {
	
	/**
	 * Obtiene el listado de clientes de la base de datos del servidor.
	 */
	List<GuestLine> getGuest(int customerId, int animalId, String customerName) throws Exception;
}
