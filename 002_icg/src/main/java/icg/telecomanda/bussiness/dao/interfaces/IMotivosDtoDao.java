/*
 * Reads MotivoDto entries selected by the line flag, or one by id; Guice binds MotivosDtoDao by
 * default, the same class IMotivosDevolCocinaDao uses.
 */
package icg.telecomanda.bussiness.dao.interfaces;

import com.google.inject.ImplementedBy;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.implementation.MotivosDtoDao;
import icg.telecomanda.bussiness.entities.MotivoDto;

import java.util.List;

@ImplementedBy(MotivosDtoDao.class)
public interface IMotivosDtoDao
{
    List<MotivoDto> getMotivoDtosByAplicable(boolean line) throws ConnectionException;

    MotivoDto getMotivoDtoById(int motivoDtoId) throws ConnectionException;
}
