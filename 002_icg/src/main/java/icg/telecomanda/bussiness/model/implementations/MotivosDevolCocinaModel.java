/*
 * Supplies the kitchen return reasons, as a list or by id, from the injected DAO. A
 * ConnectionException never reaches the caller: the list becomes empty and a lookup by id returns
 * a new MotivoDevolCocina, so callers get an object rather than an error.
 */
package icg.telecomanda.bussiness.model.implementations;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.implementation.MotivosDevolCocinaDao;
import icg.telecomanda.bussiness.entities.MotivoDevolCocina;
import icg.telecomanda.bussiness.model.interfaces.IMotivosDevolCocinaModel;

import java.util.ArrayList;
import java.util.List;

public class MotivosDevolCocinaModel extends BaseModel implements IMotivosDevolCocinaModel
{
	@Inject MotivosDevolCocinaDao motivosDevolCocinaDao;

	@Override
	public List<MotivoDevolCocina> getMotivosDevolCocinaList() 
	{
		return this.getMotivosDevolCocina();
	}
	
	private List<MotivoDevolCocina> getMotivosDevolCocina()
	{
		List<MotivoDevolCocina> motivosDevolCocinaListLines;
		
		try
		{
			// Only ConnectionException is caught; any other exception from the DAO still
			// propagates.
			motivosDevolCocinaListLines = motivosDevolCocinaDao.getMotivosDevolCocinaListLines();
		}
		catch(ConnectionException e)
		{
			motivosDevolCocinaListLines = new ArrayList<MotivoDevolCocina>();
		}
		
		return motivosDevolCocinaListLines;
	}

	@Override
	public MotivoDevolCocina getMotivoDevolCocinaById(int idMotivoDevolCocina) 
	{
		MotivoDevolCocina motivoDevolCocinaById;

		try
		{
			motivoDevolCocinaById = motivosDevolCocinaDao.getMotivoDevolCocinaById(idMotivoDevolCocina);
		}
		catch(ConnectionException e)
		{
			// A default-constructed object is returned instead of null, so callers need no null
			// check after a connection failure.
			motivoDevolCocinaById = new MotivoDevolCocina();
		}

		return motivoDevolCocinaById;
	}
}
