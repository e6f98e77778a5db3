/*
 * Declares access to tipo servicio records: one method fills a caller's list, another maps a
 * position to an integer.
 */
package icg.telecomanda.bussiness.dao.interfaces;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.entities.TipoServicio;

import java.util.List;

public interface ITipoServicioDao extends IBaseDao {
	/**
	 * Fills the list passed in rather than returning a new one, so the caller must create it.
	 */
	void loadTipoServicios(List<TipoServicio> listTipo) throws ConnectionException;
	int getTipoServicioPorPosicion(int posicion) throws ConnectionException;
}
