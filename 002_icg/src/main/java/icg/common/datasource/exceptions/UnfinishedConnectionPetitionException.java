package icg.common.datasource.exceptions;

/**
 * Excepción generada cuando se intentó crear una nueva petición sobre
 * una conexión que tiene una petición en curso.
 */
public class UnfinishedConnectionPetitionException extends ConnectionException {

    /**
     * Fixed serialVersionUID. Changing it makes instances serialized with the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 2390826982281237072L;

    /**
     * Crea una nueva instancia.
     */
    public UnfinishedConnectionPetitionException() {
        // Each constructor only forwards to the matching ConnectionException constructor.
        super();
    }

    /**
     * Crea una nueva instancia con un mensaje de error.
     *
     * @param message mensaje de error.
     */
    public UnfinishedConnectionPetitionException(final String message) {
        super(message);
    }

    /**
     * Crea una nueva instancia con una causa.
     *
     * @param cause causa.
     */
    public UnfinishedConnectionPetitionException(final Throwable cause) {
        super(cause);
    }

    /**
     * Crea una nueva instancia con un mensaje de error y una causa.
     *
     * @param message mensaje de error.
     * @param cause causa.
     */
    public UnfinishedConnectionPetitionException(final String message, final Throwable cause) {
        super(message, cause);
    }

}
