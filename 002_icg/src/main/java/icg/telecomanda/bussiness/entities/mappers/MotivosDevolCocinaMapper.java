/*
 * Turns one JDBC result row into a MotivoDevolCocina by copying the CODMOTIVO column into its code
 * and DESCRIPCION into its description. A single stateless shared instance serves every caller.
 */
package icg.telecomanda.bussiness.entities.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.entities.MotivoDevolCocina;

import java.sql.ResultSet;
import java.sql.SQLException;

public class MotivosDevolCocinaMapper implements RecordMapper<MotivoDevolCocina> {
    public static final MotivosDevolCocinaMapper INSTANCE = new MotivosDevolCocinaMapper();

    private MotivosDevolCocinaMapper() {
        // Private constructor to prevent instantiation
    }

    @Override
    public MotivoDevolCocina map(ResultSet resultSet) throws SQLException, ConnectionException {

        // Reads only the current row, so the caller positions the cursor. A SQL NULL code becomes
        // 0 and a NULL description becomes null.
        MotivoDevolCocina MotivoDevolCocinaLine = new MotivoDevolCocina();
        MotivoDevolCocinaLine.setCodigo(resultSet.getInt("CODMOTIVO"));
        MotivoDevolCocinaLine.setDescripcion(resultSet.getString("DESCRIPCION"));

        return MotivoDevolCocinaLine;
    }
}
