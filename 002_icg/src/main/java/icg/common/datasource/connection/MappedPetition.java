package icg.common.datasource.connection;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.exceptions.UnfinishedConnectionPetitionException;
import icg.common.datasource.utilities.IgnorecaseMap;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * Realiza peticiones <b><u>SELECT</u></b> (consultas), devolviendo los valores de cada record como 
 * un <tt>Map(&#60;String, Object&#62;)</tt>(nombre del campo y su valor), convertidos al tipo 
 * Java equivalente.
 * 
 */
public final class MappedPetition extends BasePetition<MappedPetition> {

    /**
     * At most one of these is set, because each withFields clears the other. When both are null,
     * keys come from the column labels of the result set.
     */
    private String[] stringFields = null;
    private FieldMapper[] mapperFields = null;

    MappedPetition(final Connection connection, final String query) throws UnfinishedConnectionPetitionException {
        super(query, connection);
    }

    /**
     * Indica el nombre de los campos a obtener del <tt>ResultSet</tt>, permitiendo asi tener los 
     * nombres en la clave de los <tt>Map</tt> que devuelve la lista. <br/>
     * Los nombres de los campos se devolverán en mayúsculas. Se asignan por posición de columna.
     * 
     * @param fields nombres de los campos.
     * @return la misma instancia.
     */
    public MappedPetition withFields(final String... fields) {
        // A later call replaces whatever fields were configured before.
        this.mapperFields = null;
        this.stringFields = fields;
        return this;
    }

    /**
     * Indica los nombres de los campos a obtener del <tt>ResultSet</tt>, con 
     * el nombre del campo en la base de datos y el nombre del campo para devolver el resultado en 
     * la clave de los <tt>Map</tt> que devuelve la lista. <br/>Los nombres de los campos se 
     * mapearán en mayúsculas.
     * 
     * @param fields mappers de los campos.
     * @return la misma instancia.
     */
    public MappedPetition withFields(final FieldMapper... fields) {
        this.stringFields = null;
        this.mapperFields = fields;
        return this;
    }

    /**
     * Realiza la petición.
     * 
     * @return la lista de registros.
     * @throws ConnectionException error en la base de datos.
     */
    public List<Map<String, Object>> go() throws ConnectionException {
        // marcar la petición como finalizada
        this.getConnection().openPetition = false;

        final MapperPetition<Map<String, Object>> petition;

        // Neither is set: labels come from metadata. Only mappers are set: lookup is by column
        // name. Otherwise names are assigned by position.
        if (this.stringFields == null && this.mapperFields == null) {
            petition = this.goDB();
        } else if (this.stringFields == null) {
            petition = this.goMapper();
        } else {
            petition = this.goString();
        }

        // The parameters go to the inner query petition, which is the one that actually runs.
        return petition.withParameters(this.getParameters()).go();
    }

    private MapperPetition<Map<String, Object>> goDB() throws ConnectionException {
        return this.getConnection()
            .query(this.getQuery(), new RecordMapper<Map<String, Object>>() {
                @Override
                public Map<String, Object> map(final ResultSet resultSet) throws SQLException {
                    final Map<String, Object> result = new IgnorecaseMap();
                    final int count = resultSet.getMetaData().getColumnCount();
                    // JDBC columns are 1-based, hence i + 1. Labels that are equal after
                    // upper-casing overwrite each other, so the last such column wins.
                    for (int i = 0; i < count; i++) {
                        result.put(resultSet.getMetaData().getColumnLabel(i + 1).toUpperCase(),
                            resultSet.getObject(i + 1));
                    }
                    return result;
                }
            });
    }

    private MapperPetition<Map<String, Object>> goString() throws ConnectionException {
        return this.getConnection()
            .query(this.getQuery(), new RecordMapper<Map<String, Object>>() {
                @Override
                public Map<String, Object> map(final ResultSet resultSet) throws SQLException {
                    final Map<String, Object> result = new IgnorecaseMap();
                    // Names map by position, so stringFields[0] gets column 1. Extra trailing
                    // columns are ignored, and more names than columns makes getObject throw
                    // SQLException.
                    final int count = MappedPetition.this.stringFields.length;
                    for (int i = 0; i < count; i++) {
                        result.put(MappedPetition.this.stringFields[i].toUpperCase(),
                            resultSet.getObject(i + 1));
                    }
                    return result;
                }
            });
    }

    private MapperPetition<Map<String, Object>> goMapper() throws ConnectionException {
        return this.getConnection()
            .query(this.getQuery(), new RecordMapper<Map<String, Object>>() {
                @Override
                public Map<String, Object> map(final ResultSet resultSet) throws SQLException {
                    final Map<String, Object> result = new IgnorecaseMap();
                    final int count = MappedPetition.this.mapperFields.length;
                    for (int i = 0; i < count; i++) {
                        // Columns are read by their database name, so the mapper order need not
                        // match the select list.
                        result.put(MappedPetition.this.mapperFields[i].getEntityFieldName().toUpperCase(),
                            resultSet.getObject(MappedPetition.this.mapperFields[i].getDatasourceFieldName()));
                    }
                    return result;
                }
            });
    }
}
