package es.lorlavan.paysys.Exceptions;

/**
 * Clase RedCLSNoConnectionException
 * 
 * Error de no existe conexión a internet
 * */


public class RedCLSNoConnectionException  extends Exception {

	private static final long serialVersionUID = -4286069289642958118L;

}
