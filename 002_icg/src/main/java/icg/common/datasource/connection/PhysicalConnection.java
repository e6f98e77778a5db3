package icg.common.datasource.connection;

import icg.common.datasource.exceptions.ConnectionException;

import java.util.List;

/**
 * Conexión física a la base de datos. La fuente de datos las crea y las guarda en su pool; una
 * {@link Connection} usa una mientras dura cada transacción.
 */
public abstract class PhysicalConnection {

    /**
     * @return true mientras la conexión no esté cerrada.
     */
    public abstract boolean isAlive();

    /**
     * @return true si la base de datos responde por esta conexión.
     */
    public abstract boolean isValid();

    protected abstract void txOpen() throws ConnectionException;

    protected abstract void txCommit() throws ConnectionException;

    protected abstract void txRollback() throws ConnectionException;

    protected abstract <P extends AMapperPetition<P, T>, T> List<T> query(P petition) throws ConnectionException;

    protected abstract int execute(ExecutionPetition petition) throws ConnectionException;

    protected abstract void close() throws ConnectionException;
}
