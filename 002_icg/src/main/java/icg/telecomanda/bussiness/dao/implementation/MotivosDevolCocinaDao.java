/*
 * Reads kitchen return reasons from the MOTIVOSDEVOLUCIONCOCINA table through the BaseDao
 * connection, either all rows or one row by its code, with each row mapped by
 * MotivosDevolCocinaMapper.
 */
package icg.telecomanda.bussiness.dao.implementation;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.interfaces.IMotivosDevolCocinaDao;
import icg.telecomanda.bussiness.entities.MotivoDevolCocina;
import icg.telecomanda.bussiness.entities.mappers.MotivosDevolCocinaMapper;

import java.util.ArrayList;
import java.util.List;

public class MotivosDevolCocinaDao extends BaseDao implements IMotivosDevolCocinaDao {

    @Override
    public List<MotivoDevolCocina> getMotivosDevolCocinaListLines() throws ConnectionException {

        List<MotivoDevolCocina> motivos = new ArrayList<MotivoDevolCocina>();

        String sql = "SELECT * FROM MOTIVOSDEVOLUCIONCOCINA";

        // No ORDER BY is given, so the rows come back in the order the database returns them.
        return getConnection().query(sql, MotivosDevolCocinaMapper.INSTANCE).go();
    }

    @Override
    public MotivoDevolCocina getMotivoDevolCocinaById(int idMotivoDevolCocina) throws ConnectionException {
        // The numeric id is written directly into the SQL text, so no parameters are bound.
        String sql = "SELECT * FROM MOTIVOSDEVOLUCIONCOCINA WHERE CODMOTIVO = " + idMotivoDevolCocina;

        MotivoDevolCocina motivosDevolCocina = getConnection().getEntity(sql, MotivosDevolCocinaMapper.INSTANCE).go();

        return motivosDevolCocina;
    }
}
