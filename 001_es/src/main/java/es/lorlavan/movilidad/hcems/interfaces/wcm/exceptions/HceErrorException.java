/*
 * Checked exception carrying an integer error code beside the usual message and cause; each
 * constructor hands message or cause to Exception, then stores the code, which getErrorCode reads
 * back and setErrorCode may later overwrite.
 */
package es.lorlavan.movilidad.hcems.interfaces.wcm.exceptions;

/**
 * Clase para excepciones con código de error
 * @see Exception
 */
public class HceErrorException extends Exception {

	private static final long serialVersionUID = -5741284917467012733L;
	
	/**
	 * Every constructor assigns this, so the 0 default only survives when a caller passes 0.
	 */
	private int errorCode = 0;

	public HceErrorException(int theErrorCode) {
		super();
		this.errorCode = theErrorCode;
	}

	public HceErrorException(String detailMessage, int theErrorCode) {
		super(detailMessage);
		this.errorCode = theErrorCode;
	}

	public HceErrorException(String detailMessage, Throwable throwable, int theErrorCode) {
		super(detailMessage, throwable);
		this.errorCode = theErrorCode;
	}
	
	public HceErrorException(Throwable throwable, int theErrorCode) {
		super(throwable);
		this.errorCode = theErrorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

}
