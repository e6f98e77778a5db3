package es.lorlavan.paysys.Operative.Managers;

import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Clase con las direcciones de los servicios según el entorno.
 */
class ServiceEndpoints {

	/** Método que devuelve la ruta al servicio de consulta de ticket */
	static String getTicketServiceUrl () {

		// Settings 1 and 3 return the same address here.
		if (RedCLSConfigurationLibrary.getiEntorno() == 0) {

			return "https://pos-dev.example:27443/TPV_PC/services/SerClsWSGestionBoletas";

		} else if (RedCLSConfigurationLibrary.getiEntorno() == 1) {

			return "https://pos-int.example:27443/TPV_PC/services/SerClsWSGestionBoletas";

		} else if (RedCLSConfigurationLibrary.getiEntorno() == 3) {

			return "https://pos-int.example:27443/TPV_PC/services/SerClsWSGestionBoletas";

		} else {

			return "https://pos.example/TPV_PC/services/SerClsWSGestionBoletas";
		}
	}

	/** Método que devuelve la ruta al servicio de operativa de taxfree */
	static String getTaxFreeServiceUrl () {

		// Only this method and the iTPVPC and WSDL methods give setting 4 its own address.
		// Elsewhere, 4 falls to the last branch.
		if (RedCLSConfigurationLibrary.getiEntorno() == 0) {

			return "https://pos-dev.example:27443/TPV_PC/services/SerClsWSOperTaxFree";

		} else if (RedCLSConfigurationLibrary.getiEntorno() == 1 ||
				   RedCLSConfigurationLibrary.getiEntorno() == 3 ) {

			return "https://pos-int.example:27443/TPV_PC/services/SerClsWSOperTaxFree";

		} else if (RedCLSConfigurationLibrary.getiEntorno() == 4) {

			return "https://partner.pos.example:443/TPV_PC/services/SerClsWSOperTaxFree";

		} else {

			return "https://pos.example:443/TPV_PC/services/SerClsWSOperTaxFree";

		}

	}

	/**
	 * Validaciones del terminal antes de realizar cualquier operativa: Comprobación de que sea el 
	 * terminal válido y de que tenga en sus permisos permiso del servicio que invoca el llamante.
	 * En caso de que falle la validación deja informada la respuesta.
	 * @param terminalData
	 * @param terminalValue
	 * @param service
	 * @param response
	 * @return True en caso de que la validación sea positiva y el terminal sea válido. False en caso
	 * contrario
	 */
	static boolean validateTerminal (RedCLSTerminalData terminalData, int terminalValue, String service, 
			RedCLSGenericOperativeResponse response) {

		// A null terminalData skips both checks and the method returns true.
		if (terminalData != null && terminalData.getType() != terminalValue) {

			// Error 1022 carries the expected and received type in its message. For example,
			// "Esperado: 2, recibido 1".
			response.fillWithException(RedCLSErrorCodes.getExceptionFromCode(
					1022, "Terminal no válido (Esperado: "
							+ terminalValue + ", recibido "+terminalData.getType()+")"));

			return false;

		} else if (terminalData != null && !TerminalPermissions.hasService(terminalData, service)) {

			// This branch writes to response, so response must be non-null whenever terminalData
			// is non-null and fails a check.
			response.fillWithException(RedCLSErrorCodes.getExceptionFromCode(
					1023,
					"El terminal no tiene los permisos necesarios (" + service + ")"));

			return false;

		} else {

			return true;

		}

	}

	/** Método que devuelve la ruta al raíz del servicio */
	static URL getNamespaceUrl () {

		URL theUrl = null;

		try {
			// Every branch builds the same address, so the result does not depend on the
			// environment setting.
			if (RedCLSConfigurationLibrary.getiEntorno() == 0) {

				theUrl = new URL("http://webservices.pos.example/");

			} else if (RedCLSConfigurationLibrary.getiEntorno() == 1) {

				theUrl = new URL("http://webservices.pos.example/");

			} else if (RedCLSConfigurationLibrary.getiEntorno() == 3) {

				theUrl = new URL("http://webservices.pos.example/");

			} else {

				theUrl = new URL("http://webservices.pos.example/");

			}
		} catch (MalformedURLException e) {
			Log.e("RedCLSManagerUtils", "MarformedURLException in \"dameURLNameSpace\"");
		}
		// Null is returned only if building the URL failed. That failure is logged, not thrown.
		return theUrl;
	}

	/** Método que devuelve la ruta al servicio de firma de operaciones */
	static String getSignatureServiceUrl () {

		// Setting 3 has its own host and port here, unlike the ticket and taxfree services.
		if (RedCLSConfigurationLibrary.getiEntorno() == 0) {

			return "https://pos-dev.example:27443/firma/services/SerClsWSFirma";

		} else if (RedCLSConfigurationLibrary.getiEntorno() == 1) {

			return "https://pos-int.example:27443/firma/services/SerClsWSFirma";

		} else if (RedCLSConfigurationLibrary.getiEntorno() == 3) {
			
			return "https://pos-cert.example:29443/firma/services/SerClsWSFirma";
			
		} else {

			return "https://pos.example/firma/services/SerClsWSFirma";

		}
	}

	/** Método que devuelve la ruta al servicio de iTPVPC */
	static URL getITpvpcServiceUrl () {

		// Stays null if the URL cannot be built. Callers get null instead of an exception.
		URL theUrl = null;

		try {
			if (RedCLSConfigurationLibrary.getiEntorno() == 0) {

				theUrl = new URL("https://pos-dev.example:27443/TPV_PC/services/SerClsWSiTPVPC");

			} else if (RedCLSConfigurationLibrary.getiEntorno() == 1) {

				theUrl = new URL("https://pos-int.example:27443/TPV_PC/services/SerClsWSiTPVPC");

			} else if (RedCLSConfigurationLibrary.getiEntorno() == 3) {

				theUrl = new URL("https://pos-cert.example:29443/TPV_PC/services/SerClsWSiTPVPC");
				
			} else if (RedCLSConfigurationLibrary.getiEntorno() == 4) {
				
				theUrl = new URL("https://partner.pos.example/TPV_PC/services/SerClsWSiTPVPC");
				
			} else {

				theUrl = new URL("https://pos.example/TPV_PC/services/SerClsWSiTPVPC");

			}
			
		} catch (MalformedURLException e) {
			Log.e("RedCLSManagerUtils", "MarformedURLException in \"dameURLiTPVPC\"");
		}
		return theUrl;
	}

	/** Método que devuelve la ruta al servicio de peticiones SOAP */
	static String getSoapServiceUrl () {

		if (RedCLSConfigurationLibrary.getiEntorno() == 0) {

			return "https://pos-dev.example:27443/TPV_PC/services/SerClsWSPeticionSOAP";

		} else if (RedCLSConfigurationLibrary.getiEntorno() == 1) {

			return "https://pos-int.example:27443/TPV_PC/services/SerClsWSPeticionSOAP";

		}else if (RedCLSConfigurationLibrary.getiEntorno() == 3) {

			return "https://pos-cert.example:29443/TPV_PC/services/SerClsWSPeticionSOAP";

		} else if (RedCLSConfigurationLibrary.getiEntorno() == 4) {

			return "https://partner.pos.example/TPV_PC/services/SerClsWSPeticionSOAP";

		} else {

			return "https://pos.example/TPV_PC/services/SerClsWSPeticionSOAP";

		}
	}

	/** Método que devuelve la ruta al WSDL */
	static String getSoapWsdlUrl () {

		// Each address is the SOAP service address plus "?WSDL", except setting 4. That one has no
		// matching entry in the SOAP service method.
		if (RedCLSConfigurationLibrary.getiEntorno() == 0) {
			return "https://pos-dev.example:27443/TPV_PC/services/SerClsWSPeticionSOAP?WSDL";
		} else if (RedCLSConfigurationLibrary.getiEntorno() == 1) {

			return "https://pos-int.example:27443/TPV_PC/services/SerClsWSPeticionSOAP?WSDL";

		} else if (RedCLSConfigurationLibrary.getiEntorno() == 3) {

			return "https://pos-cert.example:29443/TPV_PC/services/SerClsWSPeticionSOAP?WSDL";

		} else if (RedCLSConfigurationLibrary.getiEntorno() == 4) {

			return "https://partner.pos.example/TPV_PC/services/SerClsWSPeticionSOAP?WSDL";

		} else {

			return "https://pos.example/TPV_PC/services/SerClsWSPeticionSOAP?WSDL";

		}
	}

}
