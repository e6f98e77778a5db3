/*
 * Reads Favorite entities; the two bulk loaders put their results into a list the caller supplies
 * rather than returning one, and Guice injects FavoriteDao by default.
 */
package icg.telecomanda.bussiness.dao.interfaces;

import com.google.inject.ImplementedBy;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.implementation.FavoriteDao;
import icg.telecomanda.bussiness.entities.Favorite;

import java.util.List;

@ImplementedBy(FavoriteDao.class)
public interface IFavoriteDao extends IBaseDao
{
    /**
     * The caller creates and owns the list that receives the results, and the tableAvailable flag
     * is passed through to the implementation.
     */
    void loadFavoritosPorTurno(int tipoTurno, List<Favorite> favorites, boolean tableAvailable) throws ConnectionException;

    void loadFavoritosTipoTerminal(int tipoTerminal, List<Favorite> favorites, boolean tableAvailable) throws ConnectionException;

    Favorite loadFavorito(int favoriteId) throws ConnectionException;
}
