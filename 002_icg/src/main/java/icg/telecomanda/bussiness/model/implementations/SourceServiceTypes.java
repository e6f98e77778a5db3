/*
 * Supplies the list of service types by passing the call straight to an injected DAO, adding no
 * filtering or caching.
 */
package icg.telecomanda.bussiness.model.implementations;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.dao.interfaces.IServiceTypeDao;
import icg.telecomanda.bussiness.entities.ServiceType;
import icg.telecomanda.bussiness.model.interfaces.ISourceServiceTypes;

import java.util.ArrayList;

public class SourceServiceTypes extends BaseModel implements ISourceServiceTypes {

	/**
	 * Set by Guice field injection, so instances must come from the injector; one built with new
	 * keeps this null.
	 */
	@Inject
	private IServiceTypeDao servicetypesdao;
	
	
	@Override
	public ArrayList<ServiceType> getServiceTypes() throws Exception {
		// DAO exceptions propagate unchanged to the caller.
		return servicetypesdao.loadServiceTypes();
	}

}
