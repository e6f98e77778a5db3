/*
 * Passes kitchen-printing requests to a web service: it lists kitchen print targets, finds the
 * description for an id, reads the message printer settings, and sends or stores kitchen messages.
 * No local database query appears in this class.
 */
package icg.telecomanda.bussiness.dao.implementation;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.dao.interfaces.IImpresionCocinaDao;
import icg.telecomanda.bussiness.entities.ImpresionCocina;
import icg.telecomanda.bussiness.entities.ParamsMensajesCocina;
import icg.telecomanda.bussiness.webservice.interfaces.IImpresionCocinaWebService;

import java.util.ArrayList;
import java.util.List;

public class ImpresionCocinaDao extends BaseDao implements IImpresionCocinaDao
{
	@Inject
    private IImpresionCocinaWebService ws;
	
	@Override
	public List<ImpresionCocina> getImpresionesCocina() throws Exception
	{
		// A null result from the service becomes an empty list, so callers can always iterate it.
		List<ImpresionCocina> impresionesCocinas = ws.getImpresionesCocina();
		
		if (impresionesCocinas == null)
			impresionesCocinas = new ArrayList<ImpresionCocina>();
		
		return impresionesCocinas;
	}
	
	@Override
	public String getDescImpresionCocina(int posicion) throws Exception
	{
		// Fetches the list from the service again on each call. The loop does not stop at a match,
		// so if ids repeat the last match wins; with no match the result is an empty string.
		String descImpresionCocina = "";
		List<ImpresionCocina> impresionesCocinas = getImpresionesCocina();

		for (ImpresionCocina impresionCocina : impresionesCocinas)
			if (impresionCocina.getId() == posicion)
				descImpresionCocina = impresionCocina.getDescription();
		
		return descImpresionCocina;
	}

	@Override
	public ParamsMensajesCocina getImpresorasMensajesCocina() throws Exception 
	{
		return ws.getImpresorasMensajesCocina();
	}

	@Override
	public void sendMessageCocina(String mensaje, String empresa, int posImpresora, int cantidad) throws Exception 
	{
		ws.sendMessageCocina(mensaje, empresa, posImpresora, cantidad);
	}

	@Override
	public void insertDeleteMensajeCocina(String mensaje, boolean insert) throws Exception 
	{
		ws.insertDeleteMensajeCocina(mensaje, insert);
	}
}
