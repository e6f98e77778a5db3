/*
 * Checked exception carrying its own message and a numeric error id, either one of the four
 * constants or any other int set through setErrorId.
 */
package icg.gateway.entities;

public class ElectronicPaymentException extends Exception {

	/* Error Identifications */
	public static final int GENERIC_ERROR = 1;
	public static final int TIMEOUT_ERROR = 2;
    public static final int APP_CRASH_ERROR = 3;
    public static final int REFUSAL_TRANS_ERROR = 4;
	private int errorId;
	
	private String message;
	
	/**
	 * Calls super() without a message, so Throwable's own detail stays null; the text lives in the
	 * message field and errorId defaults to GENERIC_ERROR.
	 */
	public ElectronicPaymentException(String message) {		
		super();		
		this.message = message;
		this.errorId = GENERIC_ERROR;
	}
	
	public ElectronicPaymentException(String message, int errorId) {		
		super();		
		this.message = message;
		this.errorId = errorId;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String getMessage() {
		return message == null ? "" : message;
	}
	
	public void setErrorId (int errorId) {
		this.errorId = errorId;
	}
	
	public int getErrorId () {
		return this.errorId;
	}
	
	private static final long serialVersionUID = 8202926602141997399L;
}
