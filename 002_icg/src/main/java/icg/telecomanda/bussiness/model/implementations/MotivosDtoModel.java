/*
 * Serves discount reasons from a concrete DAO, split by one flag: false gives the line list and
 * true gives the total list. Connection failures become empty results.
 */
package icg.telecomanda.bussiness.model.implementations;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.implementation.MotivosDtoDao;
import icg.telecomanda.bussiness.entities.MotivoDto;
import icg.telecomanda.bussiness.model.interfaces.IMotivosDtoModel;

import java.util.ArrayList;
import java.util.List;

public class MotivosDtoModel extends BaseModel implements IMotivosDtoModel{

    @Inject
    MotivosDtoDao motivosDtoDao;

    @Override
    public List<MotivoDto> getMotivosDtoLineaList() {
        return getMotivosDtoByAplicable(false);
    }

    @Override
    public List<MotivoDto> getMotivosDtoTotalList() {
        return getMotivosDtoByAplicable(true);
    }

    private List<MotivoDto> getMotivosDtoByAplicable(boolean aplicable) {

        try {
            // Both public list methods go through here, so a connection failure gives an empty
            // list for either kind.
            return motivosDtoDao.getMotivoDtosByAplicable(aplicable);
        } catch (ConnectionException e) {
            return  new ArrayList<MotivoDto>();
        }

    }

    @Override
    public MotivoDto getMotivoDtoById (int id) {

        try {
            // A failed lookup by id returns a new default MotivoDto rather than throwing.
            return motivosDtoDao.getMotivoDtoById(id);
        } catch (ConnectionException e) {
            return new MotivoDto();
        }

    }


}
