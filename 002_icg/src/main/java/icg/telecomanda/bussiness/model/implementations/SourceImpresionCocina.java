/*
 * Passes kitchen-print queries straight to the injected DAO with no caching, so every call reaches
 * the DAO and any exception it throws reaches the caller.
 */
package icg.telecomanda.bussiness.model.implementations;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.dao.interfaces.IImpresionCocinaDao;
import icg.telecomanda.bussiness.entities.ImpresionCocina;
import icg.telecomanda.bussiness.model.interfaces.ISourceImpresionCocina;

import java.util.List;

public class SourceImpresionCocina  extends BaseModel implements ISourceImpresionCocina
{
	@Inject
	IImpresionCocinaDao daoImpresionCocina;

	@Override
	public List<ImpresionCocina> getImpresionesCocina() throws Exception
	{
		return daoImpresionCocina.getImpresionesCocina();
	}

	@Override
	public String getDescImpresionCocina(int idimpresionCola) throws Exception
	{
		return daoImpresionCocina.getDescImpresionCocina(idimpresionCola);
	}
}
