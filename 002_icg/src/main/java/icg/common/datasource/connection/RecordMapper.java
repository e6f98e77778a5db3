package icg.common.datasource.connection;

import icg.common.datasource.exceptions.ConnectionException;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Convierte el registro actual de un <tt>ResultSet</tt> en un objeto.
 *
 * @param <T> tipo del objeto obtenido de cada registro.
 */
public interface RecordMapper<T> {

    /**
     * @param resultSet posicionado en el registro a convertir; no debe moverse.
     * @return el objeto del registro.
     */
    T map(ResultSet resultSet) throws SQLException, ConnectionException;
}
