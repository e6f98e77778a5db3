/*
 * Returns the list of Idioma entries by delegating to the injected DAO, with no filtering or
 * caching in between.
 */
package icg.telecomanda.bussiness.model.implementations;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.dao.interfaces.IIdiomaDao;
import icg.telecomanda.bussiness.entities.Idioma;
import icg.telecomanda.bussiness.model.interfaces.IIdiomaModel;

import java.util.List;

public class IdiomaModel extends BaseModel implements IIdiomaModel
{
	@Inject private IIdiomaDao dao;

	@Override
	public List<Idioma> getIdiomas() 
	{
		return dao.getIdiomas();
	}
}
