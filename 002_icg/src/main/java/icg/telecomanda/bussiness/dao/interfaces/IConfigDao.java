/*
 * Declares how terminal configuration is read and written: a whole TelecomandaConfig is loaded
 * into, or saved from, the object passed in; the kitchen-print setting is read as an int; and
 * pin-pad data for a TefConfig is loaded, saved or fetched for one of the two slots chosen by
 * ETipoConfigTef.TipoConfigTef.
 */
package icg.telecomanda.bussiness.dao.interfaces;

import com.google.inject.ImplementedBy;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.implementation.ConfigDao;
import icg.telecomanda.bussiness.entities.ETipoConfigTef;
import icg.telecomanda.bussiness.entities.TefConfig;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;

/**
 * Guice uses ConfigDao when this interface is injected without an explicit binding.
 */
@ImplementedBy(ConfigDao.class)
public interface IConfigDao extends IBaseDao{
	/**
	 * Carga los datos de configuración de base de datos
	 * @throws ConnectionException
	 */
	void loadConfig(TelecomandaConfig config) throws ConnectionException;
	/**
	 * Guarda los datos de configuración de base de datos
	 * @param config
	 * @throws ConnectionException
	 */
	void saveConfig(TelecomandaConfig config) throws ConnectionException, Exception;
	
	void saveConfigFront(TelecomandaConfig telecomandaConfig) throws ConnectionException, Exception;
	

	int loadConfigImpresionCocina() throws ConnectionException;

	// Baxi
	void loadDeviceNamePinPad(TefConfig tefConfig, ETipoConfigTef.TipoConfigTef tipoConfigTef) throws ConnectionException;

	void saveDeviceNamePinPad(TefConfig telecomandaConfig, ETipoConfigTef.TipoConfigTef tipoConfigTef) throws ConnectionException;

	void getDeviceBaxi(TefConfig telecomandaConfig, ETipoConfigTef.TipoConfigTef tipoConfigTef) throws ConnectionException;
}
