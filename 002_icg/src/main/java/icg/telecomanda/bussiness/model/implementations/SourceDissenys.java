/*
 * Caches print designs loaded through the DAO and filters them by whether tax is included. Ticket
 * designs load lazily the first time the cache is empty. Albaran designs replace the same cache
 * when requested, so later getDissenys or getDisseysDefecto calls work on whichever list was
 * loaded last, unless it is empty.
 */
package icg.telecomanda.bussiness.model.implementations;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.dao.interfaces.IDissenysDao;
import icg.telecomanda.bussiness.entities.PrintDesign;
import icg.telecomanda.bussiness.model.interfaces.ISourceDissenys;
import icg.telecomanda.bussiness.types.TDocType;

import java.util.ArrayList;
import java.util.List;

public class SourceDissenys extends BaseModel implements ISourceDissenys 
{
	@Inject
	IDissenysDao dissenysdao;
	
	private List<PrintDesign> Dissenys;
	
	public SourceDissenys()
	{
		Dissenys = new ArrayList<PrintDesign>();
	}
	
	@Override
	public List<PrintDesign> getDissenys(boolean ivainc) throws Exception
	{
		if (Dissenys.size() == 0)
			this.loadDissenysTiquets();

		List<PrintDesign> ListaSalida = new ArrayList<PrintDesign>();
		
		// Keeps only designs whose isIvaInc matches the flag, so each design lands in exactly one
		// of the two results.
		for (PrintDesign dis : Dissenys)
		{
			if (ivainc && dis.isIvaInc())
				ListaSalida.add(dis);
			
			if (!ivainc && !dis.isIvaInc())
				ListaSalida.add(dis);
		}
		
		return ListaSalida;
	}

	@Override
	public void loadDissenysTiquets() throws Exception
	{
		if (Dissenys.size() == 0)
			Dissenys = dissenysdao.loadDissenysTiquets();
	}
	
	@Override
	public void clear()
	{
		if (Dissenys!=null)
			Dissenys.clear();
	}

	@Override
	public List<PrintDesign> getDissenysByTipoDoc(boolean ivaInc,TDocType tdoc) throws Exception
	{
		if (tdoc==TDocType.tdTiquet)
		{
			// Clearing forces a fresh ticket-design load, replacing any albaran list left in the
			// cache.
			Dissenys.clear();
			return getDissenys(ivaInc);
		}
		else if (tdoc==TDocType.tdAlbaran)
		{
			List<PrintDesign> listaSalida = new ArrayList<PrintDesign>();
			
			// Overwrites the shared cache with albaran designs on every call.
			Dissenys = dissenysdao.loadDissenysAlbarans();
			
			for (PrintDesign dis : Dissenys)
			{
				if (ivaInc && dis.isIvaInc())
					listaSalida.add(dis);
				
				if (!ivaInc && !dis.isIvaInc())
					listaSalida.add(dis);
			}
			
			return listaSalida;
		}
		else
		{
			// Any other document type gets an empty list.
			return new ArrayList<PrintDesign>();
		}
	}

	@Override
	public PrintDesign getDisseysDefecto(boolean ivaInc) throws Exception
	{
		PrintDesign disseny = null;
		
		if (Dissenys.size() == 0)
			this.loadDissenysTiquets();

		// Returns the first default design whose tax flag matches, or null if there is none.
		for (PrintDesign dis : Dissenys)
		{
			if (dis.isDefecto())
			{
				if ((ivaInc && dis.isIvaInc()) || (!ivaInc && !dis.isIvaInc()))
				{
					disseny = dis;
					
					break;
				}
			}
		}
		return disseny;
	}
}
