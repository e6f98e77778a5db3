/*
 * Declares two lookups that return CampoLibre lists, one taking no argument and one keyed by an
 * article id; Guice injects CamposLibresDao when no other binding is given.
 */
package icg.telecomanda.bussiness.dao.interfaces;

import com.google.inject.ImplementedBy;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.implementation.CamposLibresDao;
import icg.telecomanda.bussiness.entities.CampoLibre;

import java.util.List;

@ImplementedBy(CamposLibresDao.class)
public interface ICamposLibresDao extends IBaseDao
{
    List<CampoLibre> getCamposLibresArticulos() throws ConnectionException;

    List<CampoLibre> getCamposLibresFromArticulo(int articleId) throws ConnectionException;
}
