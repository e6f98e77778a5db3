/*
 * Answers whether a macro code is available by delegating to the injected DAO, with no caching; a
 * ConnectionException reaches the caller.
 */
package icg.telecomanda.bussiness.model.implementations;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.interfaces.IMacroDao;
import icg.telecomanda.bussiness.model.interfaces.ISourceMacro;

public class SourceMacro extends BaseModel implements ISourceMacro
{
	@Inject
	private IMacroDao macrodao;

	@Override
	public boolean MacroDisponible(int codMacro) throws ConnectionException
	{
		return macrodao.MacroDisponible(codMacro);
	}

}
