package es.lorlavan.paysys.Operative.Managers;

import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Picks service endpoints from RedCLSConfigurationLibrary.getiEntorno(); each method reads it on
 * every call, so a change of environment applies to the next URL requested.
 */
class EndpointUrls {

	/**
	 * Genera la URL de los namespaces para los WS
	 * 
	 * @return URL namespace
	 */
	static URL getNamespaceUrl() {
		// Stays null if the URL cannot be built; callers must handle a null namespace.
		URL aux = null;
		try {
			// Every branch builds the same namespace, so the environment value does not change the
			// result here.
			if (RedCLSConfigurationLibrary.getiEntorno() == 0)
				aux = new URL("http://ws-namespace.payments.example/");

			else if (RedCLSConfigurationLibrary.getiEntorno() == 1)
				aux = new URL("http://ws-namespace.payments.example/");

			else if (RedCLSConfigurationLibrary.getiEntorno() == 3)
				aux = new URL("http://ws-namespace.payments.example/");
			else
				aux = new URL("http://ws-namespace.payments.example/");
		} catch (MalformedURLException Malformed) {
			// The failure is only logged; the method goes on and returns null.
			Log.e("RedCLSManagerUtils",
					"MarformedURLException in \"dameURLNameSpace\"");
		}

		// Null only when URL construction failed.
		return aux;
	}

    /**
     * chequeo terminal y permisos
     * @param value terminal a verificar
     * @param terminalType tipo terminal
     * @param permission permiso a verificar
     * @param operativeResponse respuesta operativa
     * @return correcto
     */
    static boolean checkTerminal(RedCLSTerminalData value, int terminalType, String permission, RedCLSGenericOperativeResponse operativeResponse) {
        // False unless the terminal type and permission checks pass.
        boolean correct = false;
        // A null terminal skips both checks and returns true without touching operativeResponse.
        if (value != null && value.getType() != terminalType) {
            // Code 1022 is used for a type mismatch; the type check runs before the permission
            // check, so a wrong type never reports 1023.
            operativeResponse.fillWithException(RedCLSErrorCodes.getExceptionFromCode(
                    1022,
                    "Terminal no válido (Esperado: " + terminalType + ", recibido " + value.getType() + ")"));
        } else if (value != null && !TerminalPermissionChecker.hasPermission(value, permission)) {
            operativeResponse.fillWithException(RedCLSErrorCodes.getExceptionFromCode(
                    1023,
                    "El terminal no tiene los permisos necesarios (" +
                            permission + ")"));
        } else {
            // Only this path leaves operativeResponse unchanged.
            correct = true;
        }

        return  correct;
    }

	/**
	 * Genera la URL para el WS iTPVPC
	 * 
	 * @return URL iTPVPC
	 */
	static URL getTpvpcUrl() {
		// Null is returned if the chosen URL is malformed.
		URL aux = null;
		try {
			// Values 0, 1, 3 and 4 pick dev, int, cert and partner; any other value, including 2,
			// falls to prod.
			if (RedCLSConfigurationLibrary.getiEntorno() == 0)
				aux = new URL("https://dev.payments.example/TPV_PC/services/SerClsWSiTPVPC");

			else if (RedCLSConfigurationLibrary.getiEntorno() == 1)
				aux = new URL("https://int.payments.example:27443/TPV_PC/services/SerClsWSiTPVPC");

			else if (RedCLSConfigurationLibrary.getiEntorno() == 3)
				aux = new URL("https://cert.payments.example:29443/TPV_PC/services/SerClsWSiTPVPC");
			else if (RedCLSConfigurationLibrary.getiEntorno() == 4)
				aux = new URL("https://partner.payments.example/TPV_PC/services/SerClsWSiTPVPC");
			else
				aux = new URL("https://prod.payments.example/TPV_PC/services/SerClsWSiTPVPC");
		} catch (MalformedURLException e) {
			// Logged only; the caller receives null.
			Log.e("RedCLSManagerUtils", "MarformedURLException in \"dameURLiTPVPC\"");
		}

		return aux;
	}

	/**
	 * Genera la URL para el servicio de firma
	 * 
	 * @return URL Servicio de firma
	 */
	static String getSignatureServiceUrl() {
		// Has no branch for 4, so environment 4 gets the prod signature URL while getTpvpcUrl
		// gives it the partner host.
		if (RedCLSConfigurationLibrary.getiEntorno() == 0)
			return "https://dev.payments.example/firma/services/SerClsWSFirma";

		else if (RedCLSConfigurationLibrary.getiEntorno() == 1)
			return "https://int.payments.example:27443/firma/services/SerClsWSFirma";
		else if (RedCLSConfigurationLibrary.getiEntorno() == 3)
			return "https://cert.payments.example:29443/firma/services/SerClsWSFirma";
		else
			return "https://prod.payments.example/firma/services/SerClsWSFirma";
	}

	/**
	 * Genera la URL para el servicio de boletas
	 * 
	 * @return URL Servicio de boletas
	 */
	static String getTicketManagementUrl() {
		// Environment 3 uses the int host here, unlike the cert host chosen in getTpvpcUrl; 4
		// falls to prod.
		if (RedCLSConfigurationLibrary.getiEntorno() == 0)
			return "https://dev.payments.example:443/TPV_PC/services/SerClsWSGestionBoletas";

		else if (RedCLSConfigurationLibrary.getiEntorno() == 1)
			return "https://int.payments.example:27443/TPV_PC/services/SerClsWSGestionBoletas";

		else if (RedCLSConfigurationLibrary.getiEntorno() == 3)
			return "https://int.payments.example:27443/TPV_PC/services/SerClsWSGestionBoletas";
		else
			return "https://prod.payments.example/TPV_PC/services/SerClsWSGestionBoletas";
	}

	/**
	 * Genera la URL para el servicio de taxfree
	 * 
	 * @return URL Servicio de taxfree
	 */
	static String getTaxFreeServiceUrl() {
		// Tests 4 before 3; the order does not matter since the values are distinct.
		if (RedCLSConfigurationLibrary.getiEntorno() == 0)
			return "https://dev.payments.example:443/TPV_PC/services/SerClsWSOperTaxFree";

		else if (RedCLSConfigurationLibrary.getiEntorno() == 1)
			return "https://int.payments.example:27443/TPV_PC/services/SerClsWSOperTaxFree";

		else if (RedCLSConfigurationLibrary.getiEntorno() == 4)
				return "https://partner.payments.example:443/TPV_PC/services/SerClsWSOperTaxFree";

		else if (RedCLSConfigurationLibrary.getiEntorno() == 3)
			return "https://int.payments.example:27443/TPV_PC/services/SerClsWSOperTaxFree";

		else
			return "https://prod.payments.example:443/TPV_PC/services/SerClsWSOperTaxFree";
	}

	/**
	 * Genera la URL para el servicio de peticion SOAP WSDL
	 * 
	 * @return URL Servicio de peticion WSDL
	 */
	static String getSoapWsdlUrl() {
		// Same host mapping as getTpvpcUrl, with the ?WSDL query added to the service path.
		if (RedCLSConfigurationLibrary.getiEntorno() == 0)
			return "https://dev.payments.example:443/TPV_PC/services/SerClsWSPeticionSOAP?WSDL";

		else if (RedCLSConfigurationLibrary.getiEntorno() == 1)
			return "https://int.payments.example:27443/TPV_PC/services/SerClsWSPeticionSOAP?WSDL";

		else if (RedCLSConfigurationLibrary.getiEntorno() == 3)
			return "https://cert.payments.example:29443/TPV_PC/services/SerClsWSPeticionSOAP?WSDL";
		else if (RedCLSConfigurationLibrary.getiEntorno() == 4)
			return "https://partner.payments.example/TPV_PC/services/SerClsWSPeticionSOAP?WSDL";
		else
			return "https://prod.payments.example/TPV_PC/services/SerClsWSPeticionSOAP?WSDL";
	}

	/**
	 * Genera la URL para el servicio de peticion WS
	 * 
	 * @return URL Servicio de peticion WS
	 */
	static String getSoapServiceUrl() {
		// Same host mapping as getSoapWsdlUrl, without the ?WSDL query.
		if (RedCLSConfigurationLibrary.getiEntorno() == 0)
			return "https://dev.payments.example:443/TPV_PC/services/SerClsWSPeticionSOAP";

		else if (RedCLSConfigurationLibrary.getiEntorno() == 1)
			return "https://int.payments.example:27443/TPV_PC/services/SerClsWSPeticionSOAP";

		else if (RedCLSConfigurationLibrary.getiEntorno() == 3)
			return "https://cert.payments.example:29443/TPV_PC/services/SerClsWSPeticionSOAP";
		else if (RedCLSConfigurationLibrary.getiEntorno() == 4)
			return "https://partner.payments.example/TPV_PC/services/SerClsWSPeticionSOAP";
		else
			return "https://prod.payments.example/TPV_PC/services/SerClsWSPeticionSOAP";
	}
}
