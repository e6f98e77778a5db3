/*
 * Builds the list of product sections shown as favourites. It lists only sections that have at
 * least one article that is not discontinued and is for sale. The flag chooses whether articles
 * marked as menus count toward that. Results are mapped to Favorite with IS_SECCION fixed at 1 and
 * appended to the list the caller supplies.
 */
package icg.telecomanda.bussiness.dao.implementation;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.interfaces.ISeccionDao;
import icg.telecomanda.bussiness.entities.Favorite;
import icg.telecomanda.bussiness.entities.mappers.FavoriteMapper;

import java.util.List;

public class SeccionDao extends icg.telecomanda.bussiness.dao.implementation.BaseDao implements ISeccionDao {

    public SeccionDao() {
    }

    /**
     * Carga las secciones con artículos a la venta, con los colores y descripcion
     *
     * @param includeMenus True si se incluyen las secciones que solo tienen menús
     */
    @Override
    public void loadSecciones(List<Favorite> favorites, boolean includeMenus) throws ConnectionException {
        String sql;
        // Without menus, articles with MENU = 1 are excluded, so a section that holds only menu
        // articles drops out of the result.
        if (!includeMenus) {
            sql = "SELECT S.SECCION AS CODFAVORITO, S.DESCRIPCION, "
                    + "S.COLORFONDO, S.COLORTEXTO, 1 AS IS_SECCION "
                    + "FROM SECCIONES S "
                    + " INNER JOIN ARTICULOS A ON (A.SECCION=S.SECCION) "
                    + " WHERE A.DESCATALOGADO=0 AND A.SEVENDE=1  AND A.MENU=0 ";
        } else {
            sql = "SELECT S.SECCION AS CODFAVORITO, S.DESCRIPCION, "
                    + "S.COLORFONDO, S.COLORTEXTO, 1 AS IS_SECCION "
                    + "FROM SECCIONES S "
                    + " INNER JOIN ARTICULOS A ON (A.SECCION=S.SECCION) "
                    + " WHERE A.DESCATALOGADO=0 AND A.SEVENDE=1 ";
        }
        // The inner join gives one row per article. GROUP BY collapses them to one row per
        // section, and HAVING COUNT(*)>0 keeps any section left after the join. Sections are
        // ordered by REFTECLADO, then by section code.
        sql += " GROUP BY S.SECCION, S.DESCRIPCION, S.COLORFONDO, S.COLORTEXTO "
                + " HAVING COUNT(*)>0 "
                + " ORDER BY S.REFTECLADO,S.SECCION ";

        List<Favorite> secciones = getConnection().query(sql, FavoriteMapper.INSTANCE).go();
        // Sections are appended, not replaced, so the caller must clear the list first to avoid
        // duplicates.
        favorites.addAll(secciones);
    }
}
