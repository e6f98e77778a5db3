package icg.common.datasource.jdbc;

import icg.common.datasource.connection.AMapperPetition;
import icg.common.datasource.connection.BasePetition;
import icg.common.datasource.connection.ExecutionPetition;
import icg.common.datasource.connection.Parameter;
import icg.common.datasource.connection.PhysicalConnection;
import icg.common.datasource.exceptions.ConnectionException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Conexion física de base de datos.
 */
public class JdbcPhysicalConnection extends PhysicalConnection {

    /**
     * Representa la conexión Jdbc a base de datos. 
     */
    private final Connection jdbcConnection;

    /**
     * Crea una nueva instancia a partir de una conexión Jdbc, desactivando el autocommit.
     *
     * @param jdbcConnection conexión Jdbc a base de datos.
     * @exception SQLException ocurre cuando no se logra desactivar el autocommit de la conexión.
     */
    public JdbcPhysicalConnection(final Connection jdbcConnection) throws SQLException {
        // Autocommit is turned off here, so every statement joins an implicit transaction until
        // txCommit or txRollback. txOpen relies on this.
        this.jdbcConnection = jdbcConnection;
        this.jdbcConnection.setAutoCommit(false);
    }

    @Override
    public boolean isAlive() {
        // Only isClosed is checked; a SQLException is printed and reported as not alive.
        boolean result = false;
        try {
            if (!jdbcConnection.isClosed()) {
                result = true;
            }
        } catch (final SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean isValid() {
    	boolean result;
        try {
            // A SQLException is printed and reported as invalid rather than thrown.
            result = this.jdbcConnection.isValid(2000);
        } catch (final SQLException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Abre una nueva transacción.
     */
    @Override
    protected void txOpen() throws ConnectionException {
        // no hace nada: con el autocommit desactivado la transacción se inicia implícitamente
    }

    /**
     * Ejecuta un comando <tt>COMMIT</tt> sobre la transacción actual de la conexión.
     */
    @Override
    protected void txCommit() throws ConnectionException {
        try {
            this.jdbcConnection.commit();
        } catch (final SQLException e) {
            throw new ConnectionException(e);
        }
    }

    /**
     * Ejecuta un comando <tt>ROLLBACK</tt> sobre la transacción actual de la conexión.
     */
    @Override
    protected void txRollback() throws ConnectionException {
        try {
            this.jdbcConnection.rollback();
        } catch (final SQLException e) {
            throw new ConnectionException(e);
        }
    }

    /**
     * Ejecuta una petición <tt>SELECT</tt>.
     *
     * @param <T> representa el tipo de dato de cada record incluido en la lista
     * devuelta por la base de datos.
     * @param <P> representa un tipo para definir el tipo genérico de mapeo {@code <T>}
     * @param petition describe el comando a ejecutar
     * @return la lista de registros de <T>
     */
    @Override
    protected <P extends AMapperPetition<P, T>, T> List<T> query(final P petition) throws ConnectionException {
        // The result set and statement are closed in finally, even when the mapper throws. A
        // SQLException from execution, mapping or closing is wrapped in ConnectionException.
        final List<T> result = new ArrayList<T>();
        try {
            final PreparedStatement statement = this.prepareStatement(petition);
            ResultSet resultSet = null;
            try {
                resultSet = statement.executeQuery();
                while (resultSet.next()) {
                    // The mapper is called once per row and receives the result set already
                    // positioned on that row.
                    result.add(petition.getMapper().map(resultSet));
                }
                return result;
            } finally {
                if (resultSet != null) {
                    resultSet.close();
                }
                if (statement != null) {
                    statement.close();
                }
            }
        } catch (final SQLException e) {
            throw new ConnectionException(e);
        }
    }

    /**
     * Ejecuta una petición <tt>INSERT</tt>, <tt>UPDATE</tt> o <tt>DELETE</tt>.
     *
     * @param petition describe el comando a ejecutar
     * @return cantidad de registros afectados por el comando
     */
    @Override
    protected int execute(final ExecutionPetition petition) throws ConnectionException {
        // The statement is closed in finally. A failure while closing it throws
        // ConnectionException, which replaces the update count or any earlier exception.
        PreparedStatement statement = null;
        try {
            statement = this.prepareStatement(petition);
            return statement.executeUpdate();
        } catch (final SQLException e) {
            throw new ConnectionException(e);
        } finally {
            try {
                if (statement != null) {
                    statement.close();
                }
            } catch (final SQLException e) {
                throw new ConnectionException(e);
            }
        }
    }

    /**
     * Cierra la conexión.
     */
    @Override
    protected void close() throws ConnectionException {
        try {
            // Any SQLException on close is wrapped in ConnectionException.
            this.jdbcConnection.close();
        } catch (final SQLException e) {
            throw new ConnectionException(e);
        }
    }

    //PRIVATES ************************************************************************************

    /**
     * Crea una nueva sentencia preparada para enviar un comando a la base de datos.
     *
     * @param petition describe el comando a construir
     * @return sentencia preparada
     * @throws SQLException ocurre si se generó un error al generar la sentencia
     */
    private PreparedStatement prepareStatement(final BasePetition<?> petition) throws SQLException {
        // Parameters bind 1-based in array order, so element 0 goes to the first ? and the array
        // order must follow the placeholder order. Values beyond the statement's placeholders are
        // not bound (callers pass one list for statement variants with fewer placeholders).
        final PreparedStatement statement = this.jdbcConnection.prepareStatement(petition.getQuery());
        try {
        final int count = Math.min(petition.getParameters().length, statement.getParameterMetaData().getParameterCount());
        for (int i = 1; i <= count; i++) {
        	final Object item = petition.getParameters()[i - 1];

            // A Parameter carries an optional SQL type and size. Plain values get only the
            // Character and Date conversions below.
            if (item instanceof Parameter) {
            	final Parameter parameter = (Parameter) item;
                // A null value with no type is passed to setObject as is; with a type, setNull
                // uses that type.
                if (parameter.getValue() == null) {
                    if (parameter.getDataType() == null) {
                        statement.setObject(i, parameter.getValue());
                    } else {
                        statement.setNull(i, parameter.getDataType());
                    }
                } else {
                    if (parameter.getDataType() == null) {
                        // A Character is bound as a one-character String, so 'A' becomes "A".
                        if (((Parameter) item).getValue() instanceof Character) {
                            statement.setObject(i, "" + ((Character) ((Parameter) item).getValue()).charValue());
                        } else if (((Parameter) item).getValue() instanceof Date) {
                            // Any java.util.Date, including its java.sql subclasses, is bound as a
                            // Timestamp with the same milliseconds, which keeps the time of day.
                            statement.setObject(i, new Timestamp(((Date) ((Parameter) item).getValue()).getTime()));
                        } else {
                            statement.setObject(i, ((Parameter) item).getValue());
                        }
                    } else {
                        if (parameter.getSize() == null) {
                            if (((Parameter) item).getValue() instanceof Character) {
                                statement.setObject(i, "" + ((Character) ((Parameter) item).getValue()).charValue(),
                                    parameter.getDataType());
                            } else if (((Parameter) item).getValue() instanceof Date) {
                                // The declared type picks the java.sql class. DATE and TIME get
                                // their own class; every other type, even a non-temporal one, gets
                                // Timestamp.
                                switch (parameter.getDataType()) {
                                    case java.sql.Types.DATE:
                                        statement.setObject(i,
                                            new java.sql.Date(((Date) ((Parameter) item).getValue()).getTime()),
                                            parameter.getDataType());
                                        break;
                                    case java.sql.Types.TIME:
                                        statement.setObject(i,
                                            new Time(((Date) ((Parameter) item).getValue()).getTime()),
                                            parameter.getDataType());
                                        break;
                                    case java.sql.Types.TIMESTAMP:
                                    default:
                                        statement.setObject(i,
                                            new Timestamp(((Date) ((Parameter) item).getValue()).getTime()),
                                            parameter.getDataType());
                                        break;
                                }
                            } else {
                                // The declared type is passed as the targetSqlType argument of
                                // setObject.
                                statement.setObject(i, parameter.getValue(), parameter.getDataType());
                            }
                        } else {
                            // This follows the branch above, except that size is passed as the
                            // scaleOrLength argument.
                            if (((Parameter) item).getValue() instanceof Character) {
                                statement.setObject(i, "" + ((Character) ((Parameter) item).getValue()).charValue(),
                                    parameter.getDataType(), parameter.getSize());
                            } else if (((Parameter) item).getValue() instanceof Date) {
                                switch (parameter.getDataType()) {
                                    case java.sql.Types.DATE:
                                        statement.setObject(i,
                                            new java.sql.Date(((Date) ((Parameter) item).getValue()).getTime()),
                                            parameter.getDataType(), parameter.getSize());
                                        break;
                                    case java.sql.Types.TIME:
                                        statement.setObject(i,
                                            new Time(((Date) ((Parameter) item).getValue()).getTime()),
                                            parameter.getDataType(), parameter.getSize());
                                        break;
                                    case java.sql.Types.TIMESTAMP:
                                    default:
                                        statement.setObject(i,
                                            new Timestamp(((Date) ((Parameter) item).getValue()).getTime()),
                                            parameter.getDataType(), parameter.getSize());
                                        break;

                                }
                            } else {
                                statement.setObject(i, parameter.getValue(), parameter.getDataType(),
                                    parameter.getSize());
                            }
                        }
                    }
                }
            } else {
            	//conversión específica para algunos tipos de datos
                if (item instanceof Character) {
                    // Untyped values get the same conversions as a Parameter without a type:
                    // Character to String and Date to Timestamp.
                    statement.setObject(i, "" + ((Character) item).charValue());
                } else if (item instanceof Date) {
                    statement.setObject(i, new Timestamp(((Date) item).getTime()));
                } else {
                    statement.setObject(i, item);
                }
            }
        }
        } catch (final SQLException e) {
            statement.close();
            throw e;
        }
        return statement;
    }
    
}
