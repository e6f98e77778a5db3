/*
 * Caches payment means loaded through the DAO, falling back to a default set when none are found,
 * and searches them by id or by currency. getPaymentMeans returns the cached list itself, which
 * stays empty until loadPaymentMeans runs.
 */
package icg.telecomanda.bussiness.model.implementations;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.dao.interfaces.IPaymentMeanDao;
import icg.telecomanda.bussiness.entities.PaymentMean;
import icg.telecomanda.bussiness.model.interfaces.ISourcePaymentMean;

import java.util.ArrayList;
import java.util.List;

public class SourcePaymentMean extends BaseModel implements ISourcePaymentMean 
{
	@Inject
	private IPaymentMeanDao paymentmeandao;

	private List<PaymentMean> FormasPago;
	
	public SourcePaymentMean()
	{
		FormasPago=new ArrayList<PaymentMean>();
	}

	@Override
	public List<PaymentMean> getPaymentMeans()
	{
		return this.FormasPago;
	}
	
	@Override
	public void loadPaymentMeans() throws Exception
	{
		if (FormasPago.size()==0)
			FormasPago=paymentmeandao.loadPaymentMeans();
		
		// Falls back to the defaults only when the DAO returned nothing.
		if (FormasPago.size()==0)
			FormasPago=paymentmeandao.loadPaymentMeansDefault();
	}
	
	@Override
	public PaymentMean getPaymentMeanByCode(int code)
	{
		for (PaymentMean pm:FormasPago)
		{
			if (pm.getId()==code)
			{
				// Returns the first payment mean with that id, or null.
				return pm;
			}
		}
		
		return null;
	}
	
	@Override
	public PaymentMean getCashPaymentMean(int currencyId)
	{
		for (PaymentMean pm:FormasPago)
		{
			// Returns the first cash payment mean in that currency, or null.
			if (pm.getCurrency().getCurrencyId()==currencyId && pm.isCash())
			{
				return pm;
			}
		}
		
		return null;
	}
	
	@Override
	public void clear()
	{
		// After clearing, the next loadPaymentMeans call reloads from the DAO.
		this.FormasPago.clear();
	}

	@Override
	public int count() 
	{
		return FormasPago.size();
	}
}
