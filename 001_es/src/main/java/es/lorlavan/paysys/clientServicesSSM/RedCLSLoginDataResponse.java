package es.lorlavan.paysys.clientServicesSSM;

import es.lorlavan.paysys.Operative.DTO.RedCLSLoginData;
import es.lorlavan.paysys.Operative.Managers.RedCLSMerchantConfigurationManager;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;

/**
 * Guarda la respuesta login
 *
 */
public class RedCLSLoginDataResponse {
	
	private RedCLSLoginData loginData;
	private RedCLSLoginSsmResponse loginResponse;
	
	public RedCLSLoginDataResponse(RedCLSLoginData loginData, RedCLSLoginSsmResponse loginResponse){
		this.loginData = loginData;
		this.loginResponse = loginResponse;
	}
	
	/**
	 * Obtiene los datos con los que se realizo el login
	 * @return Datos del login
	 */
	public RedCLSLoginData getLoginData() {
		return loginData;
	}
	
	/**
	 * Obtiene la respuesta del login
	 * @return Respuesta el login
	 */
	public RedCLSLoginSsmResponse getLoginResponse() {
		return loginResponse;
	}
	
	/*
	 * Retorna la concatenacion de la licencia, identificador del dispositivo, bundle, codigo de activacion y pwd
	 */
	public String getSignatureExtraParams(){
		return RedCLSConfigurationLibrary.getAppLicense() +
				RedCLSClientServicesSSMUtils.getUniqueDispotiveIdentifier(RedCLSMerchantConfigurationManager.context) + 
				RedCLSClientServicesSSMUtils.getAppBundle(RedCLSMerchantConfigurationManager.context) + 
				RedCLSUserInfoManager.getInfo(RedCLSMerchantConfigurationManager.context,loginData.getUser()).getCodAct() + 
				loginResponse.getPwd();
	}
}
