/*
 * Declares a single parameterless query returning a List of Regimfact.
 */
package icg.telecomanda.bussiness.webservice.interfaces;

import icg.telecomanda.bussiness.entities.Regimfact;

import java.util.List;

public interface IRegimfactWebService {

    public List<Regimfact> getRegimfact() throws Exception;
}
