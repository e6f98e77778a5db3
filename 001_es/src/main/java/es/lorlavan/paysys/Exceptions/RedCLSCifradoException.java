package es.lorlavan.paysys.Exceptions;

/**
 * Error al calcular un resumen o cifrar los datos de una petición.
 */
public class RedCLSCifradoException extends Exception {

	public RedCLSCifradoException(String message) {
		super(message);
	}
}
