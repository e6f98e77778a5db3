package icg.common.datasource.transactions;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;

/**
 * Gestiona las transacciones sobre las conexiones de una fuente de datos.
 */
public interface ITransactionManager {

    void transactionOpen() throws ConnectionException;

    void transactionCommit() throws ConnectionException;

    void transactionRollback() throws ConnectionException;

    /**
     * @return la conexión de la transacción en curso, o una nueva si no hay ninguna.
     */
    Connection getConnection() throws ConnectionException;
}
