/*
 * Moves the constructor-supplied TelecomandaConfig to and from storage through IConfigDao.
 * loadConfig passes the object to the DAO, which returns nothing, so the DAO fills that same
 * object in place; the message bundle is then reloaded. The save methods write the object back.
 * The pin-pad and Baxi methods act on the two TEF slots, config1 and config2, held inside it.
 */
package icg.telecomanda.bussiness.model.implementations;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.interfaces.IConfigDao;
import icg.telecomanda.bussiness.entities.ETipoConfigTef.TipoConfigTef;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.model.interfaces.IConfigModel;
import icg.telecomanda.messages.Messages;

import java.util.ResourceBundle;

public class ConfigModel extends BaseModel implements IConfigModel
{
	private final IConfigDao daoConfig;
	private final TelecomandaConfig config;
	/**
	 * Compared with getTipoTef() in getDeviceBaxi; a slot whose TEF type equals this value is sent
	 * to the DAO's Baxi lookup.
	 */
	public final static int BAXI = 3;
	
	@Inject
	public ConfigModel(TelecomandaConfig config, IConfigDao daoConfig) throws ConnectionException
	{
		this.config = config;
		this.daoConfig = daoConfig;
	}
	
	@Override
	public void loadConfig() throws ConnectionException
	{
		daoConfig.loadConfig(config);
		
		// clearCache is static, so calling it through the old instance clears the bundle cache for
		// this class loader. getBundle then reads the bundle again instead of returning the cached
		// one, and the result is published through the static Messages.messages field.
		ResourceBundle messages=Messages.messages;
        messages.clearCache();
        
		Messages.messages = ResourceBundle.getBundle("icg.telecomanda.messages.messages");
	}
	
	@Override
	public void saveConfig() throws Exception 
	{
		daoConfig.saveConfig(config);
	}

	@Override
	public void loadDevicePinPad() throws ConnectionException {
		// Each slot is handled only when its device text is non-empty, and the two slots are
		// checked independently, so either, both or neither may be loaded.
		if(!config.getTefConfig(TipoConfigTef.config1).getDeviceTefConfig().isEmpty())
			daoConfig.loadDeviceNamePinPad(config.getTefConfig(TipoConfigTef.config1),TipoConfigTef.config1);
		if(!config.getTefConfig(TipoConfigTef.config2).getDeviceTefConfig().isEmpty())
			daoConfig.loadDeviceNamePinPad(config.getTefConfig(TipoConfigTef.config2),TipoConfigTef.config2);
	}
	
	@Override
	public void saveDevicePinPad() throws ConnectionException {
		// Uses the same empty-device guard as loadDevicePinPad, applied before writing each slot.
		if(!config.getTefConfig(TipoConfigTef.config1).getDeviceTefConfig().isEmpty())
			daoConfig.saveDeviceNamePinPad(config.getTefConfig(TipoConfigTef.config1),TipoConfigTef.config1);
		if(!config.getTefConfig(TipoConfigTef.config2).getDeviceTefConfig().isEmpty())
			daoConfig.saveDeviceNamePinPad(config.getTefConfig(TipoConfigTef.config2),TipoConfigTef.config2);
	}

	@Override
	public void getDeviceBaxi() throws ConnectionException {
		// Slots are chosen by TEF type rather than by device text, so a Baxi slot with an empty
		// device is still passed to the DAO.
		if(config.getTefConfig(TipoConfigTef.config1).getTipoTef()==BAXI)
			daoConfig.getDeviceBaxi(config.getTefConfig(TipoConfigTef.config1),TipoConfigTef.config1);
		if(config.getTefConfig(TipoConfigTef.config2).getTipoTef()== BAXI)
			daoConfig.getDeviceBaxi(config.getTefConfig(TipoConfigTef.config2),TipoConfigTef.config2);
	}
	
	@Override
	public void saveConfigFront() throws ConnectionException, Exception
	{
		daoConfig.saveConfigFront(config);
	}
}
