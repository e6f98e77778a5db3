/*
 * Reads return and kitchen-return reasons from two tables, MOTIVOSDEVOLUCION and
 * MOTIVOSDEVOLUCIONCOCINA. Each table has a full-list query and a single-row lookup by CODMOTIVO.
 * Rows become entities through MotivosDevolucionMapper or MotivosDevolucionCocinaMapper. Every
 * query goes through the connection from BaseDao.
 */
package icg.telecomanda.bussiness.dao.implementation;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.interfaces.IMotivosDevolucionDao;
import icg.telecomanda.bussiness.entities.MotivoDevolucion;
import icg.telecomanda.bussiness.entities.MotivoDevolucionCocina;
import icg.telecomanda.bussiness.entities.mappers.MotivosDevolucionCocinaMapper;
import icg.telecomanda.bussiness.entities.mappers.MotivosDevolucionMapper;

import java.util.ArrayList;
import java.util.List;

public class MotivosDevolucionDao extends BaseDao implements IMotivosDevolucionDao {

    /**
     * Devuelve una lista con todos los motivos de devolución
     */
    @Override
    public List<MotivoDevolucion> getListaMotivosDevolucion() throws ConnectionException {
        List<MotivoDevolucion> listaMotivos = new ArrayList<MotivoDevolucion>();

        StringBuilder select = new StringBuilder();
        select.append("SELECT * FROM MOTIVOSDEVOLUCION");

        // The empty list built above is replaced by the query result, so the caller gets whatever
        // list the connection returns.
        listaMotivos = getConnection().query(select.toString(), MotivosDevolucionMapper.INSTANCE).go();

        return listaMotivos;
    }

    /**
     * Devuelve el motivo de devolución mediante su id
     */
    @Override
    public MotivoDevolucion getMotivoDevolucion(int codMotivo) throws ConnectionException {
        // %d formats the int code as a decimal literal, so only a number can reach the WHERE
        // clause; for example, 3 gives "... WHERE CODMOTIVO = 3".
        String sql = String.format("SELECT * FROM MOTIVOSDEVOLUCION WHERE CODMOTIVO = %d", codMotivo);
        return (MotivoDevolucion) getConnection().getEntity(sql, MotivosDevolucionMapper.INSTANCE).go();
    }

    @Override
    public List<MotivoDevolucionCocina> getListaMotivosDevolucionCocina() throws ConnectionException {
        List<MotivoDevolucionCocina> listaMotivos = new ArrayList<MotivoDevolucionCocina>();

        StringBuilder select = new StringBuilder();
        select.append("SELECT * FROM MOTIVOSDEVOLUCIONCOCINA");

        // The kitchen table is mapped with its own mapper, so kitchen and ordinary reasons are
        // never mixed in one list.
        listaMotivos = getConnection().query(select.toString(), MotivosDevolucionCocinaMapper.INSTANCE).go();

        return listaMotivos;
    }

    @Override
    public MotivoDevolucionCocina getMotivoDevolucionCocina(int codMotivo) throws ConnectionException {
        // The int is concatenated straight into the SQL, so codMotivo 3 becomes "... CODMOTIVO =
        // 3".
        String sql = "SELECT * FROM MOTIVOSDEVOLUCIONCOCINA WHERE CODMOTIVO = " + codMotivo;

        return (MotivoDevolucionCocina) getConnection().getEntity(sql, MotivosDevolucionCocinaMapper.INSTANCE).go();
    }
}
