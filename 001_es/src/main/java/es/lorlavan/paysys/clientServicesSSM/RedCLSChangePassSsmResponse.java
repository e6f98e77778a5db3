package es.lorlavan.paysys.clientServicesSSM;

/**
 * Respuesta del SSM al cambio de password: solo los campos comunes (código, descripción,
 * operación).
 */
public class RedCLSChangePassSsmResponse extends RedCLSGenericLibraryResponse {

	protected RedCLSChangePassSsmResponse() {
	}

	protected String inString() {
		StringBuilder sb = new StringBuilder();
		sb.append("\nCode: " + getCode());
		sb.append("\nDesc: " + getDesc());
		sb.append("\nOperation: " + getOperation());
		return sb.toString();
	}
}
