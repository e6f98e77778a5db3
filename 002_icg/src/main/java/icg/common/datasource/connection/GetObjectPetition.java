package icg.common.datasource.connection;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.exceptions.UnfinishedConnectionPetitionException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Realiza peticiones de obtención de objetos genéricos.
 * 
 * <b>IMPORTANTE</b>: debe usarse solo cuando se está seguro de que en el results set solo existe
 * una columna, ya que se realiza una conversión de objeto mediante casting a genérico que podría
 * producir un error en tiempo de ejecución.
 * 
 *
 * @param <T> clase con el tipo de valor que se va a obtener.
 */
public final class GetObjectPetition<T> extends BasePetition<GetObjectPetition<T>> {

    /**
     * valor por defecto.
     */
    private final T defaultValue;

    /**
     * Package-private, so instances come only from this package. The default value may be null and
     * stands in for every missing or null result.
     */
    GetObjectPetition(final Connection connection, final String query, final T defaultValue)
            throws UnfinishedConnectionPetitionException {
        super(query, connection);
        this.defaultValue = defaultValue;
    }

    /**
     * Realiza la petición y obtiene el objeto genérico.
     *
     * @return el objeto genérico, o el valor por defecto si no hay resultado o es null.
     * @throws ConnectionException error en la base de datos.
     */
    @SuppressWarnings("unchecked")
    public T go() throws ConnectionException {
        // marcar la petición como finalizada
        this.getConnection().openPetition = false;

        // The flag is cleared before the inner query is built, because that query opens a new
        // petition on the same connection.
        final List<Object> r = this.getConnection()
            .query(this.getQuery(), new RecordMapper<Object>() {
                @Override
                public Object map(final ResultSet resultSet) throws SQLException {
                    // Only column 1 of each row is read; a row with no columns maps to null.
                    return resultSet.getMetaData().getColumnCount() < 1 ? null : resultSet.getObject(1);
                }
            }).withParameters(this.getParameters()).go();
        // With no rows the default is returned; rows after the first are ignored.
        if (r == null || r.size() < 1) {
            return this.defaultValue;
        }
        T result = this.defaultValue;
        try {
            result = (T) r.get(0);
            if (result == null) {
                result = this.defaultValue;
            }
        } catch (final ClassCastException e) {
            result = this.defaultValue;
        }
        return result;
    }
}
