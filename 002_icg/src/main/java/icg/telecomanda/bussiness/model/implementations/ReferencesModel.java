/*
 * Looks up a References record by reference code or by barcode through the references DAO.
 */
package icg.telecomanda.bussiness.model.implementations;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.interfaces.IReferencesDao;
import icg.telecomanda.bussiness.entities.References;
import icg.telecomanda.bussiness.model.interfaces.IReferencesModel;

public class ReferencesModel extends BaseModel implements IReferencesModel {

    @Inject
    private IReferencesDao referencesDao;


    @Override
    public References loadReference(String referencia) throws ConnectionException {
        References referencias = new References();
        // The new References is replaced straight away by the DAO result, so the caller gets
        // exactly what the DAO returns, including null if it returns null.
        referencias= referencesDao.getReference(referencia);
        return referencias;
    }


    @Override
    public References loadFormatCodBarras(String codigobarras) throws ConnectionException {
        References referencias = new References();
        // The same rule holds for barcodes: only the DAO result is returned.
        referencias= referencesDao.getCodBarras(codigobarras);
        return referencias;
    }
	
}
