/*
 * Returns price list lines by forwarding to the injected price list web service. No database query
 * runs here, and service errors propagate to the caller.
 */
package icg.telecomanda.bussiness.dao.implementation;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.dao.interfaces.IPricelistDao;
import icg.telecomanda.bussiness.entities.PricelistLine;
import icg.telecomanda.bussiness.webservice.interfaces.IPricelistWebService;

import java.util.List;

public class PricelistDao extends BaseDao implements IPricelistDao
{
	@Inject
	private IPricelistWebService ws;

	@Override
	public List<PricelistLine> getPricelist() throws Exception
	{
		return ws.getPricelist();
	}
}
