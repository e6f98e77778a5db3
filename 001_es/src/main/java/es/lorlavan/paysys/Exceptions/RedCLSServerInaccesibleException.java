package es.lorlavan.paysys.Exceptions;

/**
 * Clase RedCLSServerInaccesibleException
 * 
 * Error de servidor inaccesible
 * */


public class RedCLSServerInaccesibleException  extends Exception {

	private static final long serialVersionUID = -3371166544561137544L;

}
