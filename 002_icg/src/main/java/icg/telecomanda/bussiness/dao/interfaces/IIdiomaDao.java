/*
 * Lists Idioma entities or fetches one by its int code, declaring no checked exceptions.
 */
package icg.telecomanda.bussiness.dao.interfaces;

import icg.telecomanda.bussiness.entities.Idioma;

import java.util.List;

public interface IIdiomaDao extends IBaseDao
{
    List<Idioma> getIdiomas();

    Idioma getIdiomaByCod(int langCod);
}
