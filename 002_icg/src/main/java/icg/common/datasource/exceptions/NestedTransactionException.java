package icg.common.datasource.exceptions;

/**
 * Excepción generada al generar más de una transacción sobre una misma
 * conexión.
 * 
 */
public class NestedTransactionException extends ConnectionException {

    /**
     * Fixed serialVersionUID. Changing it makes instances serialized with the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 3470589030118802718L;

    /**
     * Crea una nueva instancia.
     */
    public NestedTransactionException() {
        // Each constructor only forwards to the matching ConnectionException constructor.
        super();
    }

    /**
     * Crea una nueva instancia con un mensaje de error.
     *
     * @param message mensaje de error.
     */
    public NestedTransactionException(final String message) {
        super(message);
    }

    /**
     * Crea una nueva instancia con una causa.
     *
     * @param cause causa.
     */
    public NestedTransactionException(final Throwable cause) {
        super(cause);
    }

    /**
     * Crea una nueva instancia con un mensaje de error y una causa.
     *
     * @param message mensaje de error.
     * @param cause causa.
     */
    public NestedTransactionException(final String message, final Throwable cause) {
        super(message, cause);
    }

}
