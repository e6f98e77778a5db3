package icg.common.datasource.connection;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.exceptions.UnfinishedConnectionPetitionException;

/**
 * Realiza peticiones <b><u>INSERT</u></b>, <b><u>UPDATE</u></b>, <b><u>DELETE</u></b> o de
 * definición de datos.
 */
public final class ExecutionPetition extends BasePetition<ExecutionPetition> {

    /**
     * true cuando la operación se ejecuta unitariamente, fuera de una transacción: go() confirma
     * o cancela.
     */
    private final boolean shouldCloseTransaction;

    ExecutionPetition(final Connection connection, final boolean shouldCloseTransaction, final String query)
            throws UnfinishedConnectionPetitionException {
        super(query, connection);
        this.shouldCloseTransaction = shouldCloseTransaction;
    }

    /**
     * Realiza la petición.
     *
     * @return cantidad de registros afectados.
     */
    public int go() throws ConnectionException {
        // marcar la petición como finalizada
        this.getConnection().openPetition = false;

        boolean allOk = false;
        try {
            final int result = this.getConnection().physicalConnection.execute(this);
            allOk = true;
            return result;
        } finally {
            if (this.shouldCloseTransaction) {
                if (allOk) {
                    this.getConnection().transactionCommit();
                } else {
                    this.getConnection().transactionRollback();
                }
            }
        }
    }
}
