package icg.common.datasource.jdbc;

import icg.common.datasource.connection.DataSource;
import icg.common.datasource.exceptions.ConnectionException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Crea a partir de metadatos, una nueva fuente de datos <tt>DataSource</tt>
 * perteneciente al Jdbc.
 * 
 * @param <ConnectionMetadataType> define el tipo de metadatos a usar
 * 
 */
public class JdbcDataSource<ConnectionMetadataType extends JdbcConnectionMetadata<ConnectionMetadataType>> 
	extends DataSource<JdbcPhysicalConnection, ConnectionMetadataType> {

    /**
     * Crea una nueva fuente de datos.
     *
     * @param connectionMetadata metadatos con la información de la fuente de datos.
     */
	protected JdbcDataSource(final ConnectionMetadataType connectionMetadata) {		
        super(connectionMetadata);
    }
    
    /**
     * Crea una conexión a partir de la información de la fuente de datos.
     *
     * @return la nueva conexión.
     */
    @Override
    protected JdbcPhysicalConnection connect() throws ConnectionException {
        // The driver class is loaded before DriverManager.getConnection so that the driver can
        // register itself. Both failure kinds are printed and then wrapped in ConnectionException.
        try {
            return this.createPhysicalConnection();
        } catch (final ClassNotFoundException e) {
            e.printStackTrace();
            throw new ConnectionException(e);
        } catch (final SQLException e) {
            e.printStackTrace();
            throw new ConnectionException(e);
        }
    }

    /**
     * Crea una nueva conexión a partir de la información {@link #connectionMetadata}.
     *
     * @return nuevo objeto de conexión de tipo {@link JdbcPhysicalConnection}.
     * @throws ClassNotFoundException en caso de que ocurra un error al generar la conexión.
     * @throws SQLException en caso de que ocurra un error al generar la conexión.
     */
    JdbcPhysicalConnection createPhysicalConnection() throws ClassNotFoundException, SQLException {
    	//cargar el driver jdbc
    	Class.forName(this.connectionMetadata.getDriver());
    	
    	//obtener la conexión jdbc
        final Connection physicalConnection = 
        		DriverManager.getConnection(
        				this.connectionMetadata.getConnectionString(),
        				this.connectionMetadata.user,
        				this.connectionMetadata.password
        		);
        // The wrapper turns autocommit off, so nothing done through it persists without a commit.
        return new JdbcPhysicalConnection(physicalConnection);
    }

	@Override
	protected String genWhereCondition(String[] fields) {
		// Fields are joined with AND, each compared against a placeholder: {"ID", "CODE"} gives
		// "ID = ? AND CODE = ?". An empty array gives "".
		String where = "";
        for (final String key : fields) {
            if (where.length() > 0) {
                where += " AND ";
            }

            where += key + " = ?";
        }

        return where;
	}

	@Override
	protected String genUpdateSql(String intoTable, String[] fields, String whereSql) {
		// Table A, fields {X, Y} and where "ID = ?" give "UPDATE A SET X = ?, Y = ? WHERE ID = ?".
		// Parameters must list the SET values before the WHERE values.
		final StringBuilder query = new StringBuilder();
        query.append("UPDATE ");
        query.append(intoTable);
        query.append(" SET ");

        for (int i = 0; i < fields.length; i++) {
            if (i != 0) {
                query.append(", ");
            }

            query.append(fields[i]);
            query.append(" = ?");
        }

        query.append(" WHERE ");
        query.append(whereSql);
        return query.toString();
	}

	@Override
	protected String genInsertSql(String intoTable, String[] fields) {
		// Fields {X, Y} into table A give "INSERT INTO A (X, Y) VALUES (?, ?) ", with one
		// placeholder per field.
		final StringBuilder query = new StringBuilder();
        query.append("INSERT INTO ");
        query.append(intoTable);
        query.append(" (");

        for (int i = 0; i < fields.length; i++) {
            if (i != 0) {
                query.append(", ");
            }

            query.append(fields[i]);
        }

        query.append(") VALUES (");
        for (int i = 0; i < fields.length; i++) {
            if (i != 0) {
                query.append(", ");
            }

            query.append("?");
        }

        query.append(") ");
        return query.toString();
	}

	@Override
	protected String genDeleteSql(String fromTable, String whereSql) {
		// whereSql is inserted as given. Table and field names are concatenated into the SQL; only
		// values are bound as parameters.
		return "DELETE FROM " + fromTable + " WHERE " + whereSql;
	}
     
}
