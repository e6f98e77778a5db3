/*
 * Reads discount reasons from MOTIVOSDTO, either as a list filtered by whether they are applicable
 * or as one row looked up by IDMOTIVO. The list uses MotivoDtoMapper and the single lookup uses
 * MotivosDtoMapper.
 */
package icg.telecomanda.bussiness.dao.implementation;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.interfaces.IMotivosDtoDao;
import icg.telecomanda.bussiness.entities.MotivoDto;
import icg.telecomanda.bussiness.entities.mappers.MotivoDtoMapper;
import icg.telecomanda.bussiness.entities.mappers.MotivosDtoMapper;

import java.util.ArrayList;
import java.util.List;

public class MotivosDtoDao extends BaseDao implements IMotivosDtoDao {

    /**
     * Obtiene los motivos de descuentos
     *
     * @param aplicable True si se han de obtener los aplicables, False si se
     * necesitan los no aplicables que permiten dto. sobre dto.
     */
    @Override
    public List<MotivoDto> getMotivoDtosByAplicable(boolean aplicable) throws ConnectionException {
        List<MotivoDto> motivos = new ArrayList<MotivoDto>();

        // Only reasons with TIPO 0 or 1 are ever listed, and the boolean becomes the literal 1 or
        // 0 for APLICABLE.
        String sql = "SELECT * FROM MOTIVOSDTO WHERE TIPO <= 1 AND APLICABLE = " + (aplicable ? "1" : "0");

        // Non-applicable reasons are further narrowed to those with SOBREDTO = 1; applicable ones
        // get no such filter.
        if (!aplicable) {
            sql += " AND SOBREDTO = 1";
        }

        motivos = getConnection().query(sql, MotivoDtoMapper.INSTANCE).go();

        return motivos;
    }

    /**
     * Devuelve el motivo por su id
     */
    @Override
    public MotivoDto getMotivoDtoById(int idMotivo) throws ConnectionException {
        String sql = "SELECT * FROM MOTIVOSDTO WHERE IDMOTIVO = " + idMotivo;

        return (MotivoDto) getConnection().getEntity(sql, MotivosDtoMapper.INSTANCE).go();
    }

}
