/*
 * Opens a cash drawer by forwarding the given id to the utilities web service.
 */
package icg.telecomanda.bussiness.model.implementations;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.model.interfaces.IUtilsModel;
import icg.telecomanda.bussiness.webservice.interfaces.IUtilsWebService;

public class UtilsModel extends BaseModel implements IUtilsModel {

    @Inject
    IUtilsWebService utilsWS;

    @Override
    public void abrirCajon(int Id) throws Exception {
        utilsWS.abrirCajon(Id);
    }

    
}
