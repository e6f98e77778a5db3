/*
 * Serves the list of terminal types and the settings of one type by passing each call unchanged to
 * the injected terminal-types web service. There is no database access here, although the class
 * extends BaseDao. These settings include the presence-check flag that SellerDao reads through
 * TelecomandaConfig.
 */
package icg.telecomanda.bussiness.dao.implementation;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.dao.interfaces.ITerminalTypesDao;
import icg.telecomanda.bussiness.entities.TerminalType;
import icg.telecomanda.bussiness.entities.TerminalTypeSettings;
import icg.telecomanda.bussiness.webservice.interfaces.ITerminalTypesWebService;

import java.util.List;

public class TerminalTypesDao extends BaseDao implements ITerminalTypesDao {

    @Inject
    private ITerminalTypesWebService ws;

    /**
     * Carga los tipos de terminal desde el servicio web
     */
    @Override
    public List<TerminalType> loadTerminalTypes() throws Exception {
        return ws.loadTerminalTypes();
    }

    /**
     * Carga la configuración del tipo de caja
     *
     * @param idTerminalType Id del tipo de terminal
     */
    @Override
    public TerminalTypeSettings loadTerminalSetting(int idTerminalType) throws Exception {
        // The id goes to the web service unchanged, and any failure there comes back as the
        // declared Exception.
        return ws.loadTerminalTypeSettings(idTerminalType);
    }
}
