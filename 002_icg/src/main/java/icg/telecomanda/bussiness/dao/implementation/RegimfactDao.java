/*
 * Fetches the Regimfact list by forwarding to the injected web service, with no database access of
 * its own. Any failure of the service call is thrown to the caller.
 */
package icg.telecomanda.bussiness.dao.implementation;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.dao.interfaces.IRegimfactDao;
import icg.telecomanda.bussiness.entities.Regimfact;
import icg.telecomanda.bussiness.webservice.interfaces.IRegimfactWebService;

import java.util.List;

public class RegimfactDao extends BaseDao implements IRegimfactDao
{
	@Inject
	private IRegimfactWebService ws;

	@Override
	public List<Regimfact> getRegimfact() throws Exception
	{
		return ws.getRegimfact();
	}
}
