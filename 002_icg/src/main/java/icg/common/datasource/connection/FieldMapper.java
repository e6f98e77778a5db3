package icg.common.datasource.connection;

/**
 * Asocia el nombre de un campo en la base de datos con el nombre con el que se devuelve.
 */
public class FieldMapper {

    private final String datasourceFieldName;

    private final String entityFieldName;

    public FieldMapper(final String datasourceFieldName, final String entityFieldName) {
        this.datasourceFieldName = datasourceFieldName;
        this.entityFieldName = entityFieldName;
    }

    public String getDatasourceFieldName() {
        return this.datasourceFieldName;
    }

    public String getEntityFieldName() {
        return this.entityFieldName;
    }
}
