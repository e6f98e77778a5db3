/*
 * Exposes article free-field definitions by delegating to the injected ICamposLibresDao, which
 * runs the query and may throw ConnectionException.
 */
package icg.telecomanda.bussiness.model.implementations;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.interfaces.ICamposLibresDao;
import icg.telecomanda.bussiness.entities.CampoLibre;
import icg.telecomanda.bussiness.model.interfaces.ICamposLibresModel;

import java.util.List;

public class CamposLibresModel extends BaseModel implements ICamposLibresModel {

    @Inject
    private ICamposLibresDao camposLibresDao;

    /**
     * Returns the list exactly as the DAO builds it, with no filtering or caching in this layer.
     */
    @Override
    public List<CampoLibre> loadCamposLibresArticulos() throws ConnectionException {
            
        return camposLibresDao.getCamposLibresArticulos();
    }

    @Override
    public List<CampoLibre> loadCamposLibresFromArticulo(int articuloId) throws ConnectionException {
               
        return camposLibresDao.getCamposLibresFromArticulo(articuloId);
    }
}
