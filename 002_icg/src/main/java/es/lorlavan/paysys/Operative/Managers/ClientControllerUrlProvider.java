/*
 * Returns the client-controller POST endpoint for the environment code read from
 * RedCLSConfigurationLibrary.getiEntorno() on each call.
 */
package es.lorlavan.paysys.Operative.Managers;

import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;

class ClientControllerUrlProvider {

	/**
	 * Genera la URL para manejar el controller de peticiones POST
	 * 
	 * @return URL clientController
	 */
	public static String getClientControllerUrl() {

		String URLClientController_TL5 = "https://msg-dev.payments.example:45443/PaysysWebService/clienteControllerCE"; // Test

		String URLClientController_PREP = "https://msg-int.payments.example:45443/PaysysWebService/clienteControllerCE"; // Integracion y certificacion

		String URLClientController_PRODUC = "https://msg.payments.example/PaysysWebService/clienteControllerCE"; // Produccion

		// Code 0 selects the test host, 1 or 3 the integration and certification host, and any
		// other value, such as 2 or 4, falls through to production.
		if (RedCLSConfigurationLibrary.getiEntorno() == 0) {
			return new String(URLClientController_TL5);
		}
		else if (RedCLSConfigurationLibrary.getiEntorno() == 1
				|| RedCLSConfigurationLibrary.getiEntorno() == 3) {
			return new String(URLClientController_PREP);
		} else {
			return new String(URLClientController_PRODUC);
		}
	}

}
