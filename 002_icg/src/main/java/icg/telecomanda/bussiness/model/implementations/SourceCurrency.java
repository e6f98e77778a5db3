/*
 * Keeps an in-memory list of currencies loaded through the injected DAO, finds the main currency
 * or a currency by id, and converts amounts between currencies. Conversion always passes through
 * the main currency: the amount is first turned into main-currency units using the old currency's
 * rate, then into the target using the new currency's rate. loadCurrencies must run before
 * lookups, because until then the list is empty and every lookup returns null.
 */
package icg.telecomanda.bussiness.model.implementations;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.dao.interfaces.ICurrencyDao;
import icg.telecomanda.bussiness.entities.Currency;
import icg.telecomanda.bussiness.model.interfaces.ISourceCurrency;
import icg.telecomanda.bussiness.utils.Importes;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SourceCurrency extends BaseModel implements ISourceCurrency
{
	@Inject
    private ICurrencyDao currencydao;

	/**
	 * Cached currencies, empty until loadCurrencies fills them; reloaded only when empty or when a
	 * refresh is forced.
	 */
	private List<Currency> Monedas;
	private Currency main=null;
	
	public SourceCurrency()
	{
		Monedas=new ArrayList<Currency>();
	}

	@Override
	public void loadCurrencies(boolean forceRefresh) throws Exception
	{
		if (Monedas.size()==0 || forceRefresh)
			Monedas=currencydao.loadCurrencies();

		// Clearing the cached main currency makes getMainCurrency rescan the possibly new list
		// instead of returning the previous list's main.
		main=null;
		
		main=this.getMainCurrency();
	}
	
	@Override
	public Currency getMainCurrency()
	{
		if (main!=null)
			return main;
		else
		{
			Currency found=null;
			
			// Takes the first currency flagged as main and returns null if none is flagged.
			for (Currency moneda:Monedas)
			{
				if (moneda.isMain())
				{
					found=moneda;
					break;
				}
			}
			return found;
		}
	}
	
	@Override
	public Currency getCurrencyById(int id)
	{
		Currency selectedCurrency=null;

		// The loop never breaks, so with duplicate ids the last match wins; an unknown id falls
		// back to the main currency.
		for (Currency cur:Monedas)
		{
			if (cur.getCurrencyId()==id)
			{
				selectedCurrency=cur;
			}
		}
		
		if (selectedCurrency==null)
			return this.getMainCurrency();
		else
			return selectedCurrency;
	}
	
	@Override
	public BigDecimal convertImport(int oldCurrencyId, int newCurrencyId, BigDecimal value, Date date)
	{
		BigDecimal result;

		if (newCurrencyId==oldCurrencyId)
		{
			//el resultat està en la mateixa moneda
			result=Importes.crearImporte(0, value.scale());
			// The zero from Importes.crearImporte sets the starting scale, and BigDecimal.add
			// keeps the larger of the two scales.
			result=result.add(value);
		}
		else
		{
			Currency currNew=this.getCurrencyById(newCurrencyId);
			
			result=Importes.crearImporte(0, currNew.getDecimals());
			result=result.add(value);
			
			//les cotitzacions estan en relacio a la moneda principal
			Currency currMain=this.getMainCurrency();
			Currency currOld=this.getCurrencyById(oldCurrencyId);

			//si la moneda original es la moneda principal, no cal convertir perque ja estem
			//en la moneda principal
			if (oldCurrencyId!=currMain.getCurrencyId())
			{
				float oldCotDef=currOld.getCotDef();//cantidad de moneda principal por una de la moneda original
				
				// A zero or negative rate is treated as 1, so the amount passes through that step
				// unchanged.
				if (oldCotDef<=0)
					oldCotDef=1;
				
				// Into main units: with rate 2, 10 becomes 20 when the rate is a numerator and 5
				// when it is a denominator.
				if (currOld.getNumerador())
				{
					//la cotitzacio esta en numerador
					result=result.multiply(new BigDecimal(Float.toString(oldCotDef)));
				}
				else
				{
					//la cotitzacio esta en denominador
					result=result.multiply(new BigDecimal(Float.toString(1/oldCotDef)));
				}
			}

			//si la moneda final no es la moneda principal, la convertirem de la principal a la nova
			if (newCurrencyId!=currMain.getCurrencyId())
			{
				//i ara la convertim a la final
				float newCotDef=currNew.getCotDef();//cantidad de moneda principal por una de la moneda final
				
				if (newCotDef<=0)
					newCotDef=1;
				
				// Out of main units the roles are reversed: with numerator rate 4, 20 main units
				// become 5.
				if (currNew.getNumerador())
				{
					//la cotitzacio esta en numerador
					result=result.multiply(new BigDecimal(Float.toString(1/newCotDef)));
				}
				else
				{
					//la cotitzacio esta en denominador
					result=result.multiply(new BigDecimal(Float.toString(newCotDef)));
				}
			}

			result=result.setScale(currNew.getDecimals(), RoundingMode.HALF_UP);
		}

		return result;
	}
}
