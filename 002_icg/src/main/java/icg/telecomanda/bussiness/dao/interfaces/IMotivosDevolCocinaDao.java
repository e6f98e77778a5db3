/*
 * Lists MotivoDevolCocina entries and fetches one by id. Guice's default binding points to
 * MotivosDtoDao, the same class IMotivosDtoDao is bound to, so that class must implement both
 * interfaces.
 */
package icg.telecomanda.bussiness.dao.interfaces;

import com.google.inject.ImplementedBy;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.implementation.MotivosDtoDao;
import icg.telecomanda.bussiness.entities.MotivoDevolCocina;

import java.util.List;

@ImplementedBy(MotivosDtoDao.class)
public interface IMotivosDevolCocinaDao
{
    List<MotivoDevolCocina> getMotivosDevolCocinaListLines() throws ConnectionException;

    MotivoDevolCocina getMotivoDevolCocinaById(int motivoDevolCocinaId) throws ConnectionException;
}
