/*
 * Loads secciones into a caller-supplied Favorite list, with an onlyItems flag that is passed
 * through to the implementation.
 */
package icg.telecomanda.bussiness.dao.interfaces;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.entities.Favorite;

import java.util.List;

public interface ISeccionDao extends IBaseDao {
    void loadSecciones(List<Favorite> seccionesList, boolean onlyItems) throws ConnectionException;
}
