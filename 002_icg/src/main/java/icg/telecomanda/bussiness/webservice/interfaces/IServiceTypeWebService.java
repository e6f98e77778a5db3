/*
 * Declares a single parameterless loader returning a List of ServiceType.
 */
package icg.telecomanda.bussiness.webservice.interfaces;

import icg.telecomanda.bussiness.entities.ServiceType;

import java.util.List;

public interface IServiceTypeWebService {

    public List<ServiceType> loadServiceTypes() throws Exception;

}
