/*
 * Reads return reasons and kitchen return reasons from one concrete DAO, turning every connection
 * failure into an empty result instead of an exception.
 */
package icg.telecomanda.bussiness.model.implementations;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.implementation.MotivosDevolucionDao;
import icg.telecomanda.bussiness.entities.MotivoDevolucion;
import icg.telecomanda.bussiness.entities.MotivoDevolucionCocina;
import icg.telecomanda.bussiness.model.interfaces.IMotivosDevolucionModel;

import java.util.ArrayList;
import java.util.List;

public class MotivosDevolucionModel extends BaseModel implements IMotivosDevolucionModel {

    @Inject
    MotivosDevolucionDao motivosDevolucionCocinaDao;

    @Override
    public List<MotivoDevolucion> getListaMotivosDevolucion() {
        try {
            // On a connection failure callers get a new empty list, the same as when no reasons
            // exist.
            return motivosDevolucionCocinaDao.getListaMotivosDevolucion();
        } catch (ConnectionException e) {
            return new ArrayList<MotivoDevolucion>();
        }
    }

    @Override
    public MotivoDevolucion getMotivoDevolucion(int motivoDevolucionId) {
        try {
            // A failed single lookup returns a new MotivoDevolucion instead of propagating, so
            // callers get an object holding only its no-argument constructor's defaults.
            return motivosDevolucionCocinaDao.getMotivoDevolucion(motivoDevolucionId);
        } catch (ConnectionException e) {
            return new MotivoDevolucion();
        }
    }

    @Override
    public List<MotivoDevolucionCocina> getListaMotivosDevolucionCocina() {
        try {
            return motivosDevolucionCocinaDao.getListaMotivosDevolucionCocina();
        } catch (ConnectionException e) {
            return new ArrayList<MotivoDevolucionCocina>();
        }
    }

    @Override
    public MotivoDevolucionCocina getMotivoDevolucionCocina(int MotivoDevolucionCocinaId) {
        try {
            // Kitchen reasons follow the same rule: a connection failure yields a new default
            // MotivoDevolucionCocina.
            return motivosDevolucionCocinaDao.getMotivoDevolucionCocina(MotivoDevolucionCocinaId);
        } catch (ConnectionException e) {
            return new MotivoDevolucionCocina();
        }
    }

}
