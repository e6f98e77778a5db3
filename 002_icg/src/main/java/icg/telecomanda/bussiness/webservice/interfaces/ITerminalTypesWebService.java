/*
 * Declares a loader returning a List of TerminalType and a lookup returning TerminalTypeSettings
 * for an int idTerminalType.
 */
package icg.telecomanda.bussiness.webservice.interfaces;

import icg.telecomanda.bussiness.entities.TerminalType;
import icg.telecomanda.bussiness.entities.TerminalTypeSettings;

import java.util.List;

public interface ITerminalTypesWebService {

    public List<TerminalType> loadTerminalTypes() throws Exception;

    public TerminalTypeSettings loadTerminalTypeSettings(int idTerminalType) throws Exception;

}
