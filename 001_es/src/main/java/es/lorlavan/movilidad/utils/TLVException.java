package es.lorlavan.movilidad.utils;

/**
 * Clase de error para excepciones en el manejo de codificación TLV
 */
public class TLVException extends Exception {

	private static final long serialVersionUID = 3603643636564072553L;
	
	/**
	 * Constructores sin argumentos ni mensaje
	 */
	public TLVException() {}

	/**
	 * Constructor con mensaje
	 */
	public TLVException(String msg) {
		super(msg);
	}
}
