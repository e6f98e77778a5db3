/*
 * Holds terminal types loaded from the DAO and loads them lazily the first time getTerminalTypes
 * finds the list empty. Settings for a single type are read straight from the DAO on each call,
 * without caching.
 */
package icg.telecomanda.bussiness.model.implementations;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.dao.interfaces.ITerminalTypesDao;
import icg.telecomanda.bussiness.entities.TerminalType;
import icg.telecomanda.bussiness.entities.TerminalTypeSettings;
import icg.telecomanda.bussiness.model.interfaces.ISourceTerminalTypes;

import java.util.ArrayList;
import java.util.List;

public class SourceTerminalTypes extends BaseModel implements ISourceTerminalTypes {
	@Inject
	ITerminalTypesDao terminaltypesdao;
	
	private List<TerminalType> terminales;
	
	public SourceTerminalTypes()
	{
		terminales = new ArrayList<TerminalType>();
	}
	
	@Override
	public ArrayList<TerminalType> getTerminalTypes() throws Exception
	{
		if(terminales.size() == 0)
			loadTerminalTypes();
				
		// The cast succeeds only if the DAO returned an ArrayList; any other List implementation
		// raises ClassCastException.
		return (ArrayList<TerminalType>) terminales;
	}

	@Override
	public void loadTerminalTypes() throws Exception
	{
		// Reloads unconditionally and replaces any cached list.
		terminales = terminaltypesdao.loadTerminalTypes();
	}
	
	@Override
	public TerminalTypeSettings loadTerminalTypeSettings(int terminalTypeId) throws Exception
	{
		return terminaltypesdao.loadTerminalSetting(terminalTypeId);
	}
}
