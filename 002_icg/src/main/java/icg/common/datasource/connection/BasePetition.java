package icg.common.datasource.connection;

import icg.common.datasource.exceptions.UnfinishedConnectionPetitionException;

/**
 * Base de las peticiones sobre una conexión: la sentencia y sus parámetros.
 *
 * Una conexión admite una sola petición en curso: crear otra antes de llamar a <tt>go()</tt> de
 * la anterior genera {@link UnfinishedConnectionPetitionException}.
 *
 * @param <P> tipo de la propia petición, devuelto por {@link #withParameters(Object...)}.
 */
public abstract class BasePetition<P extends BasePetition<P>> {

    private final String query;

    private final Connection connection;

    private Object[] parameters = new Object[] {};

    protected BasePetition(final String query, final Connection connection)
            throws UnfinishedConnectionPetitionException {
        if (connection.openPetition) {
            throw new UnfinishedConnectionPetitionException();
        }
        connection.openPetition = true;
        this.query = query;
        this.connection = connection;
    }

    /**
     * Indica el valor de cada parámetro (<tt>?</tt>) de la sentencia, en orden. Admite valores
     * simples o {@link Parameter}.
     *
     * @return la misma instancia.
     */
    @SuppressWarnings("unchecked")
    public P withParameters(final Object... parameters) {
        this.parameters = parameters == null ? new Object[] {} : parameters;
        return (P) this;
    }

    public String getQuery() {
        return this.query;
    }

    /**
     * @return los parámetros, nunca null.
     */
    public Object[] getParameters() {
        return this.parameters;
    }

    protected Connection getConnection() {
        return this.connection;
    }
}
