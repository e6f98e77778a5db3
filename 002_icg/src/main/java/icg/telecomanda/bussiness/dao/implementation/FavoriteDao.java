/*
 * Loads favorite groups (rows of TIPOFAVORITOS) for a terminal type, for a shift, or one group by
 * its code, using SQL run on the connection from BaseDao and rows mapped by FavoriteMapper. The
 * two list loaders return nothing and instead append their results to a list the caller passes in.
 * All three queries keep only groups visible for sale whose optional FECHAINI/FECHAFIN window
 * contains today. The list queries also join through FAVORITOS to ARTICULOS, so a group appears
 * only if it holds at least one article that is sold and not discontinued, and rows come back in
 * the POSICION order of the assignment table.
 */
package icg.telecomanda.bussiness.dao.implementation;

import icg.common.datasource.connection.MapperPetition;
import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.interfaces.IFavoriteDao;
import icg.telecomanda.bussiness.entities.Favorite;
import icg.telecomanda.bussiness.entities.mappers.FavoriteMapper;

import java.util.List;

public class FavoriteDao extends BaseDao implements IFavoriteDao {

    @Override
    public void loadFavoritosTipoTerminal(int idTipoTerminal,
                                          List<Favorite> favoritos, boolean hideProductsWithoutFormat) throws ConnectionException {
        String qry;

        // A null bound counts as open. With FECHAINI null and FECHAFIN tomorrow the group passes;
        // with FECHAFIN yesterday it is dropped.
        qry = "SELECT FC.CODFAVORITO, FC.DESCRIPCION, FC.COLORFONDO, FC.COLORTEXTO, 0 AS IS_SECCION FROM FAVORITOSTIPOSTERMINAL FTT " +
                " INNER JOIN TIPOFAVORITOS FC ON (FC.CODFAVORITO = FTT.CODFAVORITO) " +
                " INNER JOIN FAVORITOS F ON\tFC.CODFAVORITO=F.CODFAVORITO " +
                " INNER JOIN ARTICULOS A ON  F.CODARTICULO =A.CODARTICULO " +
                "WHERE FTT.IDTIPOTERMINAL = ? " +
                " AND A.SEVENDE=1 " +
                " AND A.DESCATALOGADO=0 " +
                " AND ((FC.FECHAINI IS NULL AND FC.FECHAFIN IS NULL) " +
                "   OR (FC.FECHAINI IS NULL AND FC.FECHAFIN >= CURRENT_DATE()) " +
                "   OR (FC.FECHAINI <= CURRENT_DATE() AND FC.FECHAFIN IS NULL) " +
                "  OR (FC.FECHAINI <= CURRENT_DATE() AND FC.FECHAFIN >= CURRENT_DATE())) ";

        qry += "AND FC.VISIBLEVENTA = 1 ";
        // When hideProductsWithoutFormat is false, articles with MENU other than 0 are left out of
        // the join. When it is true, no MENU filter is added.
        qry += !hideProductsWithoutFormat ? " AND A.MENU=0 " : "";
        // The joins give one row per article in a group; grouping by the group's columns collapses
        // them back to one row per group.
        qry += " GROUP BY FC.CODFAVORITO, FC.DESCRIPCION ,FC.COLORFONDO ,FC.COLORTEXTO  HAVING COUNT(*)>0 " + " ORDER BY FTT.POSICION" ;

        MapperPetition petition = getConnection().query(qry, FavoriteMapper.INSTANCE).withParameters(idTipoTerminal);
        // Rows are appended and existing entries are kept, so passing a list that already holds
        // groups, or calling twice with it, leaves duplicates.
        favoritos.addAll(petition.<Favorite>go());
    }

    @Override
    public void loadFavoritosPorTurno(int codTurno, List<Favorite> favoritos, boolean agrupado) throws ConnectionException {
        String qry;

        qry = "SELECT FC.CODFAVORITO, FC.DESCRIPCION, FC.COLORFONDO, FC.COLORTEXTO, 0 AS IS_SECCION FROM FAVORITOSTURNO FTT" +
                " INNER JOIN TIPOFAVORITOS FC ON (FC.CODFAVORITO = FTT.CODFAVORITO) " +
                " INNER JOIN FAVORITOS F ON\tFC.CODFAVORITO=F.CODFAVORITO " +
                " INNER JOIN ARTICULOS A ON  F.CODARTICULO =A.CODARTICULO " +
                " WHERE FTT.CODTURNO = ? " +
                "      AND A.SEVENDE=1 " +
                "      AND A.DESCATALOGADO=0 " +
                "      AND ((FC.FECHAINI IS NULL AND FC.FECHAFIN IS NULL) " +
                "        OR (FC.FECHAINI IS NULL AND FC.FECHAFIN >= CURRENT_DATE()) " +
                "        OR (FC.FECHAINI <= CURRENT_DATE() AND FC.FECHAFIN IS NULL) " +
                "       OR (FC.FECHAINI <= CURRENT_DATE() AND FC.FECHAFIN >= CURRENT_DATE())) " +
                "     AND FC.VISIBLEVENTA = 1 ";

        // Same MENU switch as the terminal-type query, driven by agrupado: the MENU=0 filter is
        // added only when agrupado is false.
        qry += !agrupado ? " AND A.MENU=0 " : "";
        qry += " GROUP BY FC.CODFAVORITO,FC.DESCRIPCION,FC.COLORFONDO,FC.COLORTEXTO " +
                " HAVING COUNT(*)>0 " +
                " ORDER BY FTT.POSICION ";

        MapperPetition petition = getConnection().query(qry, FavoriteMapper.INSTANCE).withParameters(codTurno);
        favoritos.addAll(petition.<Favorite>go());
    }

    @Override
    public Favorite loadFavorito(int codFavorito) throws ConnectionException {
        // No article join here, so a group is returned even if none of its articles is currently
        // sold; only the date window and VISIBLEVENTA are checked.
        String qry = "SELECT FC.CODFAVORITO, FC.DESCRIPCION, FC.COLORFONDO, FC.COLORTEXTO, 0 AS IS_SECCION FROM " +
                " TIPOFAVORITOS FC " +
                "  WHERE FC.CODFAVORITO = ? " +
                "  AND ((FC.FECHAINI IS NULL AND FC.FECHAFIN IS NULL) " +
                "    OR (FC.FECHAINI IS NULL AND FC.FECHAFIN >= CURRENT_DATE()) " +
                "    OR (FC.FECHAINI <= CURRENT_DATE() AND FC.FECHAFIN IS NULL) " +
                "   OR (FC.FECHAINI <= CURRENT_DATE() AND FC.FECHAFIN >= CURRENT_DATE())) " +
                " AND FC.VISIBLEVENTA = 1 ";

        Favorite fav = getConnection().getEntity(qry, FavoriteMapper.INSTANCE).withParameters(codFavorito).go();

        return fav;
    }
}
