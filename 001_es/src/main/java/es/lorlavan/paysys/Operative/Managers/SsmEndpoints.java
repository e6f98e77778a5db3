/*
 * Picks the client-controller gateway URL from the configured environment code: 0 selects the dev
 * host, 1 or 3 the int host, and any other value the default host.
 */
package es.lorlavan.paysys.Operative.Managers;

import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;

class SsmEndpoints {
	
	public static String getClientControllerUrl () {
		
		if (RedCLSConfigurationLibrary.getiEntorno() == 0) {
			
			// Each call returns a new String copied from the literal.
			return new String("https://gateway-dev.example:45443/PaysysWebService/clienteControllerCE");
			
		} else if (RedCLSConfigurationLibrary.getiEntorno() == 1 ||
				   RedCLSConfigurationLibrary.getiEntorno() == 3) {
			
			return new String("https://gateway-int.example:45443/PaysysWebService/clienteControllerCE");
		
		} else {
			
			return new String("https://gateway.example/PaysysWebService/clienteControllerCE");
			
		}
	}

}
