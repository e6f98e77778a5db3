package icg.common.datasource.exceptions;

/**
 * Excepción generada al confirmar o cancelar una transacción que no está abierta.
 */
public class InvalidTransactionException extends ConnectionException {

    private static final long serialVersionUID = -2702214461094213410L;

    public InvalidTransactionException() {
        super();
    }

}
