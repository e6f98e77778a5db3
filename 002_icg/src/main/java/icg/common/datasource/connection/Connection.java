package icg.common.datasource.connection;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.exceptions.InvalidTransactionException;
import icg.common.datasource.exceptions.NestedTransactionException;

/**
 * Conexión lógica a una fuente de datos, de la que se crean las peticiones.
 *
 * Fuera de una transacción abierta con {@link #transactionOpen()}, cada petición
 * <tt>query</tt>/<tt>execute</tt> se ejecuta en su propia transacción, que su <tt>go()</tt>
 * confirma o cancela. La conexión física se toma del pool de la fuente de datos al abrir la
 * transacción y se devuelve al cerrarla.
 */
public class Connection {

    private final DataSource<?, ?> dataSource;

    /**
     * Conexión física de la transacción en curso; null si no hay ninguna.
     */
    PhysicalConnection physicalConnection = null;

    /**
     * true desde que se crea una petición hasta que se llama a su go().
     */
    boolean openPetition = false;

    Connection(final DataSource<?, ?> dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Crea una petición <b><u>SELECT</u></b> cuyos registros convierte el mapper.
     */
    public <T> MapperPetition<T> query(final String query, final RecordMapper<T> mapper) throws ConnectionException {
        final boolean unit = this.physicalConnection == null;
        final MapperPetition<T> petition = new MapperPetition<T>(this, unit, query, mapper);
        if (unit) {
            this.openUnitFor();
        }
        return petition;
    }

    /**
     * Crea una petición <b><u>INSERT</u></b>, <b><u>UPDATE</u></b>, <b><u>DELETE</u></b> o DDL.
     */
    public ExecutionPetition execute(final String query) throws ConnectionException {
        final boolean unit = this.physicalConnection == null;
        final ExecutionPetition petition = new ExecutionPetition(this, unit, query);
        if (unit) {
            this.openUnitFor();
        }
        return petition;
    }

    /**
     * Crea una petición que obtiene la primera columna del primer registro como número, o null.
     */
    public GetObjectPetition<Number> getNumber(final String query) throws ConnectionException {
        return new GetObjectPetition<Number>(this, query, null);
    }

    public GetObjectPetition<Number> getNumber(final String query, final Number defaultValue)
            throws ConnectionException {
        return new GetObjectPetition<Number>(this, query, defaultValue);
    }

    /**
     * Crea una petición que obtiene la primera columna del primer registro como texto, o null.
     */
    public GetStringPetition getString(final String query) throws ConnectionException {
        return new GetStringPetition(this, query, null);
    }

    public GetStringPetition getString(final String query, final String defaultValue) throws ConnectionException {
        return new GetStringPetition(this, query, defaultValue);
    }

    /**
     * Crea una petición que obtiene la primera columna del primer registro, o null.
     */
    public GetObjectPetition<Object> getObject(final String query) throws ConnectionException {
        return new GetObjectPetition<Object>(this, query, null);
    }

    public <T> GetObjectPetition<T> getObject(final String query, final T defaultValue) throws ConnectionException {
        return new GetObjectPetition<T>(this, query, defaultValue);
    }

    /**
     * Crea una petición que obtiene la entidad del primer registro, o null.
     */
    public <T> GetEntityPetition getEntity(final String query, final RecordMapper<T> mapper)
            throws ConnectionException {
        return new GetEntityPetition(this, query, mapper);
    }

    /**
     * Abre una transacción: las peticiones siguientes comparten la conexión física hasta
     * {@link #transactionCommit()} o {@link #transactionRollback()}.
     *
     * @throws NestedTransactionException si ya hay una transacción abierta.
     */
    public void transactionOpen() throws ConnectionException {
        if (this.physicalConnection != null) {
            throw new NestedTransactionException();
        }
        this.openUnit();
    }

    /**
     * Confirma la transacción en curso y devuelve la conexión física al pool.
     *
     * @throws InvalidTransactionException si no hay transacción abierta.
     */
    public void transactionCommit() throws ConnectionException {
        final PhysicalConnection current = this.closeUnit();
        try {
            current.txCommit();
        } finally {
            this.dataSource.release(current);
        }
    }

    /**
     * Cancela la transacción en curso y devuelve la conexión física al pool.
     *
     * @throws InvalidTransactionException si no hay transacción abierta.
     */
    public void transactionRollback() throws ConnectionException {
        final PhysicalConnection current = this.closeUnit();
        try {
            current.txRollback();
        } finally {
            this.dataSource.release(current);
        }
    }

    /**
     * Opens the transaction of a petition just created; if it cannot be opened, the petition is
     * dropped so the connection takes new ones.
     */
    private void openUnitFor() throws ConnectionException {
        try {
            this.openUnit();
        } catch (final ConnectionException e) {
            this.openPetition = false;
            throw e;
        }
    }

    private void openUnit() throws ConnectionException {
        final PhysicalConnection current = this.dataSource.take();
        try {
            current.txOpen();
        } catch (final ConnectionException e) {
            this.dataSource.release(current);
            throw e;
        }
        this.physicalConnection = current;
    }

    private PhysicalConnection closeUnit() throws InvalidTransactionException {
        final PhysicalConnection current = this.physicalConnection;
        if (current == null) {
            throw new InvalidTransactionException();
        }
        this.physicalConnection = null;
        this.openPetition = false;
        return current;
    }
}
