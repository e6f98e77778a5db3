/*
 * Contract for loading and saving configuration and pin-pad device settings, with all methods
 * returning void. Guice binds it to ConfigModel through @ImplementedBy.
 */
package icg.telecomanda.bussiness.model.interfaces;

import com.google.inject.ImplementedBy;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.model.implementations.ConfigModel;

/**
 * Lets Guice inject IConfigModel without an explicit binding, creating a ConfigModel instance.
 */
@ImplementedBy(ConfigModel.class)
public interface IConfigModel extends IBaseModel {
	
	public void loadConfig() throws ConnectionException;
	public void saveConfigFront() throws ConnectionException, Exception;
	public void saveConfig() throws ConnectionException, Exception;
	public void loadDevicePinPad() throws ConnectionException;
	public void getDeviceBaxi() throws ConnectionException;
	public void saveDevicePinPad() throws ConnectionException;
}
