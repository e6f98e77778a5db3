/*
 * Turns the current row of a free-field configuration query into a CampoLibre, reading seven
 * columns one at a time. Each column read is guarded on its own, so a row that lacks a column or
 * fails to read it still yields an object, with 0 or an empty string in that field.
 */
package icg.telecomanda.bussiness.entities.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.telecomanda.bussiness.entities.CampoLibre;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class CamposLibresConfigMapper implements  RecordMapper<CampoLibre> {

    /**
     * The mapper holds no state, so this single shared instance can serve every query; the private
     * constructor prevents others.
     */
    public static final CamposLibresConfigMapper INSTANCE = new CamposLibresConfigMapper();

    private CamposLibresConfigMapper() {
    }

    @Override
    public CampoLibre map(ResultSet rs) throws SQLException {
        CampoLibre campoLibre = new CampoLibre();
        // Catching per column keeps one bad column from discarding the whole row; for example, a
        // query without TAMANY still fills the other six fields and sets tamaño to 0.
        try {
            campoLibre.setTabla(rs.getInt("TABLA"));
        } catch (Exception es) {
            campoLibre.setTabla(0);
        }
        try {
            // The catch only runs on an exception: a SQL NULL in CAMPO makes getString return
            // null, which is stored as null rather than as an empty string.
            campoLibre.setCampo(rs.getString("CAMPO"));
        } catch (Exception es) {
            campoLibre.setCampo("");
        }
        try {
            campoLibre.setEtiqueta(rs.getString("ETIQUETA"));
        } catch (Exception es) {
            campoLibre.setEtiqueta("");
        }
        try {
            // For the int columns a SQL NULL already reads as 0 under JDBC, so a NULL and a
            // missing column give the same value.
            campoLibre.setPosicion(rs.getInt("POSICION"));
        } catch (Exception es) {
            campoLibre.setPosicion(0);
        }
        try {
            campoLibre.setTipo(rs.getInt("TIPO"));
        } catch (Exception es) {
            campoLibre.setTipo(0);
        }
        try {
            campoLibre.setTamaño(rs.getInt("TAMANY"));
        } catch (Exception es) {
            campoLibre.setTamaño(0);
        }
        try {
            campoLibre.setTipoValor(rs.getInt("TIPOVALOR"));
        } catch (Exception es) {
            campoLibre.setTipoValor(0);
        }

        return campoLibre;

    }
}
