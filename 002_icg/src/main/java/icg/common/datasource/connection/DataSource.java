package icg.common.datasource.connection;

import icg.common.datasource.exceptions.ConnectionException;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Fuente de datos: crea las conexiones y guarda en un pool las conexiones físicas libres para
 * reutilizarlas.
 *
 * @param <PhysicalConnectionType> tipo de conexión física que crea.
 * @param <ConnectionMetadataType> tipo de los metadatos de conexión.
 */
public abstract class DataSource<PhysicalConnectionType extends PhysicalConnection, ConnectionMetadataType> {

    /**
     * Metadatos con la información de la fuente de datos.
     */
    protected final ConnectionMetadataType connectionMetadata;

    /**
     * Conexiones físicas libres.
     */
    private final Deque<PhysicalConnection> pool = new ArrayDeque<PhysicalConnection>();

    protected DataSource(final ConnectionMetadataType connectionMetadata) {
        this.connectionMetadata = connectionMetadata;
    }

    /**
     * @return una nueva conexión lógica; la física se obtiene al ejecutar cada transacción.
     */
    public Connection getConnection() {
        return new Connection(this);
    }

    /**
     * Cierra todas las conexiones físicas libres del pool.
     */
    public void emptyPool() {
        synchronized (this.pool) {
            while (!this.pool.isEmpty()) {
                this.discard(this.pool.pop());
            }
        }
    }

    /**
     * Toma una conexión física libre y válida del pool o, si no hay, crea una nueva.
     */
    PhysicalConnection take() throws ConnectionException {
        synchronized (this.pool) {
            while (!this.pool.isEmpty()) {
                final PhysicalConnection physicalConnection = this.pool.pop();
                if (physicalConnection.isAlive() && physicalConnection.isValid()) {
                    return physicalConnection;
                }
                this.discard(physicalConnection);
            }
        }
        return this.connect();
    }

    /**
     * Devuelve una conexión física al pool.
     */
    void release(final PhysicalConnection physicalConnection) {
        if (physicalConnection.isAlive()) {
            synchronized (this.pool) {
                this.pool.push(physicalConnection);
            }
        }
    }

    private void discard(final PhysicalConnection physicalConnection) {
        try {
            physicalConnection.close();
        } catch (final ConnectionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Crea una nueva conexión física.
     */
    protected abstract PhysicalConnectionType connect() throws ConnectionException;

    protected abstract String genWhereCondition(String[] fields);

    protected abstract String genUpdateSql(String intoTable, String[] fields, String whereSql);

    protected abstract String genInsertSql(String intoTable, String[] fields);

    protected abstract String genDeleteSql(String fromTable, String whereSql);
}
