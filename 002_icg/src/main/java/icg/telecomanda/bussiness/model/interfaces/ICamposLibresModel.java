/*
 * Loads free-field entries either for one article, selected by its integer code, or for all
 * articles at once; both calls can fail with ConnectionException.
 */
package icg.telecomanda.bussiness.model.interfaces;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.entities.CampoLibre;

import java.util.List;

public interface ICamposLibresModel {
	List<CampoLibre> loadCamposLibresFromArticulo(int iCodArticulo) throws ConnectionException;
	List<CampoLibre> loadCamposLibresArticulos() throws ConnectionException;
}
