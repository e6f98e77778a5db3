package es.lorlavan.paysys.logger;

/**
 * Invalid key data given to LoggerCipherKey.
 */
public class LoggerCipherException extends Exception {

	public LoggerCipherException(String message) {
		super(message);
	}
}
