package icg.common.datasource.exceptions;

/**
 * Excepción generada por un error en el acceso a la base de datos. Envuelve las
 * <tt>SQLException</tt> del driver.
 */
public class ConnectionException extends Exception {

    private static final long serialVersionUID = -4108722917328617384L;

    public ConnectionException() {
        super();
    }

    public ConnectionException(final String message) {
        super(message);
    }

    public ConnectionException(final Throwable cause) {
        super(cause);
    }

    public ConnectionException(final String message, final Throwable cause) {
        super(message, cause);
    }

}
