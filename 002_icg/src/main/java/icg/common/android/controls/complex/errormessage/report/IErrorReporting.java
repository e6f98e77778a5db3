package icg.common.android.controls.complex.errormessage.report;

/**
 * Sends an error report.
 */
public interface IErrorReporting {
	
	/**
	 * 
	 * @param error it can be null
	 * @param message it can be null
	 */
	void reportError(Throwable error, String message);
}
