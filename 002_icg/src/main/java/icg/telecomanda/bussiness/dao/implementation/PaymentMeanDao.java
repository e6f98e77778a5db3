/*
 * Serves payment means from the injected web service rather than the database. Both methods
 * forward the call unchanged, so any exception from the service reaches the caller.
 */
package icg.telecomanda.bussiness.dao.implementation;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.dao.interfaces.IPaymentMeanDao;
import icg.telecomanda.bussiness.entities.PaymentMean;
import icg.telecomanda.bussiness.webservice.interfaces.IPaymentMeanWebService;

import java.util.List;

public class PaymentMeanDao extends BaseDao implements IPaymentMeanDao
{
	@Inject
	private IPaymentMeanWebService ws;

	@Override
	public List<PaymentMean> loadPaymentMeans() throws Exception
	{
		return ws.loadPaymentMeans();
	}
	
	@Override
	public List<PaymentMean> loadPaymentMeansDefault() throws Exception
	{
		return ws.loadPaymentMeansDefault();
	}
}
