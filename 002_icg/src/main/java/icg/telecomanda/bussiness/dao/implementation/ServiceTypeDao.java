/*
 * Provides service types to callers by passing the request straight to an injected web service.
 */
package icg.telecomanda.bussiness.dao.implementation;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.dao.interfaces.IServiceTypeDao;
import icg.telecomanda.bussiness.entities.ServiceType;
import icg.telecomanda.bussiness.webservice.interfaces.IServiceTypeWebService;

import java.util.ArrayList;

public class ServiceTypeDao extends BaseDao implements IServiceTypeDao 
{
  @Inject
  IServiceTypeWebService ws;
    
  @Override
  public ArrayList<ServiceType> loadServiceTypes() throws Exception
  {
    // Throws ClassCastException unless the service's list is an ArrayList; its exceptions pass
    // through unchanged.
    return (ArrayList<ServiceType>) ws.loadServiceTypes();
  }   
}
