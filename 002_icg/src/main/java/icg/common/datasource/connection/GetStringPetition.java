package icg.common.datasource.connection;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.exceptions.UnfinishedConnectionPetitionException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Realiza peticiones de obtención de cadenas de texto.
 * Cuando el valor de la columna indicada a la hora de ejecutar la petición es
 * null, se devuelve null.
 * 
 *
 */
public final class GetStringPetition extends BasePetition<GetStringPetition> {

    /**
     * valor por defecto.
     */
    private final String defaultValue;

    /**
     * The default value may be null; it is returned only when the query yields no row.
     */
    GetStringPetition(final Connection connection, final String query, final String defaultValue)
            throws UnfinishedConnectionPetitionException {
        super(query, connection);
        this.defaultValue = defaultValue;
    }

    /**
     * Realiza la petición.
     *
     * @return la cadena obtenida.
     * @throws ConnectionException wrap de errores individuales SQLException del JDBC.
     */
    @SuppressWarnings("unchecked")
    public String go() throws ConnectionException {
        // marcar la petición como finalizada
        this.getConnection().openPetition = false;

        final List<Object> r = this.getConnection()
            .query(this.getQuery(), new RecordMapper<Object>() {
                @Override
                public Object map(final ResultSet resultSet) throws SQLException {
                    // Only column 1 of each row is read, as in GetObjectPetition.
                    return resultSet.getMetaData().getColumnCount() < 1 ? null : resultSet.getObject(1);
                }
            }).withParameters(this.getParameters()).go();
        if (r == null || r.size() < 1) {
            return this.defaultValue;
        }
        String result = this.defaultValue;
        try {
            // A SQL NULL in the first row returns null rather than the default. Other values go
            // through toString, so an Integer 42 becomes "42".
            result = r.get(0) == null ? null : r.get(0).toString();
        } catch (final ClassCastException e) {
            result = this.defaultValue;
        }
        return result;
    }

}
