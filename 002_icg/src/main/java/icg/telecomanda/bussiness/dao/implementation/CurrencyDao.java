/*
 * Supplies currencies by passing the request to the injected currency web service, returning its
 * list and any exception unchanged.
 */
package icg.telecomanda.bussiness.dao.implementation;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.dao.interfaces.ICurrencyDao;
import icg.telecomanda.bussiness.entities.Currency;
import icg.telecomanda.bussiness.webservice.interfaces.ICurrencyWebService;

import java.util.List;

public class CurrencyDao extends BaseDao implements ICurrencyDao {

	/**
	 * Set by Guice field injection, so instances must come from the injector.
	 */
	@Inject
	private ICurrencyWebService ws;
	
	@Override
	public List<Currency> loadCurrencies() throws Exception {
		return ws.loadCurrencies();
	}

}
