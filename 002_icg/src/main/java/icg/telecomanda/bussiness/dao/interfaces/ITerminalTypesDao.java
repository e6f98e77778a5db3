/*
 * Declares data access for terminal types: one method loads the list of types, the other loads the
 * settings of a single type, selected by its integer id.
 */
package icg.telecomanda.bussiness.dao.interfaces;

import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.entities.TerminalType;
import icg.telecomanda.bussiness.entities.TerminalTypeSettings;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public interface ITerminalTypesDao extends IBaseDao {
	List<TerminalType> loadTerminalTypes() throws IOException, XmlPullParserException, EICGException, Exception;
	TerminalTypeSettings loadTerminalSetting(int terminalTypeId) throws Exception;
}
