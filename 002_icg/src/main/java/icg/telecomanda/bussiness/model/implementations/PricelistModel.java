/*
 * Serves the price list by passing each request to an injected DAO, keeping no state of its own.
 */
package icg.telecomanda.bussiness.model.implementations;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.dao.interfaces.IPricelistDao;
import icg.telecomanda.bussiness.entities.PricelistLine;
import icg.telecomanda.bussiness.model.interfaces.IPricelistModel;

import java.util.List;

public class PricelistModel extends BaseModel implements IPricelistModel {
	@Inject
	private IPricelistDao pricelistdao;

	@Override
	public List<PricelistLine> getPricelist() throws Exception { 
		// Reads from the DAO on every call; its exceptions pass through unchanged.
		return pricelistdao.getPricelist();
	}
}
