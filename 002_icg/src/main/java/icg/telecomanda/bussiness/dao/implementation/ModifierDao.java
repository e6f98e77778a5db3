/*
 * Reads modifier data from SQL tables: which modifiers attach to a product under a sale tariff,
 * and the product, comment, format and nested-modifier lines inside a modifier. Each method builds
 * a query and runs it through the connection from BaseDao as query, getEntity, getNumber or
 * getString, then withParameters, then go; the placeholder order in the SQL text must match the
 * argument order. Mappers turn rows into Modifier, Product or Format objects, and two mappers are
 * also given the tariff and the product DAO. The only shared state is the list of modifiers
 * already expanded, which the public product-listing method resets before it recurses into nested
 * modifiers.
 */
package icg.telecomanda.bussiness.dao.implementation;

import com.google.inject.Inject;

import icg.common.datasource.connection.GetEntityPetition;
import icg.common.datasource.connection.GetObjectPetition;
import icg.common.datasource.connection.MapperPetition;
import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.interfaces.IModifierDao;
import icg.telecomanda.bussiness.dao.interfaces.IProductDao;
import icg.telecomanda.bussiness.entities.Format;
import icg.telecomanda.bussiness.entities.Modifier;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.entities.mappers.FormatMapper;
import icg.telecomanda.bussiness.entities.mappers.FromModifierCommentMapper;
import icg.telecomanda.bussiness.entities.mappers.FromModifierProductMapper;
import icg.telecomanda.bussiness.entities.mappers.ModifierMapper;
import icg.telecomanda.bussiness.types.TModifierType;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * All tariff-aware queries here use the same filter: a link row with FILTRARTARIFAS 0 or null
 * applies when its IDTARIFAV is null, 0 or the given tariff; a row with FILTRARTARIFAS 1 applies
 * only when MODIFICADORESARTICULOSTARIFASVENTA lists that tariff for the same product and modifier
 * pair.
 */
public class ModifierDao extends BaseDao implements IModifierDao {
    /**
     * Groups the comment lines (ESARTICULO 0) of one modifier by comment code, keeping the lowest
     * price increment and position. Its single placeholder is the modifier code, and it is
     * embedded as a derived table in getAllCommentsFromAModifier.
     */
    private final static String COMMENTS_MODIFIERS_LIN_QUERY = "SELECT CODARTICULOCOM, MIN(INCPRECIO) AS VALOR, MIN(POSICION) AS POSICION " +
                                                                "FROM MODIFICADORESLIN " +
                                                                "WHERE ESARTICULO = 0 AND CODMODIFICADOR = ? " +
                                                                "GROUP BY CODARTICULOCOM";

    /**
     * Counts, per product, the auto-applied modifiers that pass the tariff filter and still have
     * at least one line whose article is not discontinued. Because the article join is a LEFT JOIN
     * with COALESCE, a line with no matching article also counts. It takes three tariff
     * placeholders, and products with no qualifying rows get no row at all.
     */
    private final static String HAS_MODIFIERS_QUERY = "SELECT COUNT(MA.CODMODIFICADOR) AS HAS_AUTO_MODIFIERS, MA.CODARTICULO " +
                                                    "FROM MODIFICADORESARTICULOS MA " +
                                                    "WHERE MA.AUTO = 1 AND (MA.IDTARIFAV IS NULL OR MA.IDTARIFAV = 0 OR MA.IDTARIFAV = ?) AND " +
                                                    "(" +
                                                    "\t\t(COALESCE(MA.FILTRARTARIFAS,0) = 0" +
                                                    "\t\tAND (COALESCE(MA.IDTARIFAV,0)=0 OR MA.IDTARIFAV=?))" +
                                                    "\t    OR " +
                                                    "\t\t((COALESCE(MA.FILTRARTARIFAS,0) = 1) AND EXISTS (" +
                                                    "\t\t\tSELECT MT.IDTARIFAV FROM MODIFICADORESARTICULOSTARIFASVENTA MT " +
                                                    "\t\t\tWHERE MT.CODARTICULO = MA.CODARTICULO AND MT.CODMODIFICADOR = MA.CODMODIFICADOR " +
                                                    "\t\t\tAND MT.IDTARIFAV = ?))" +
                                                    "    )" +
                                                    "AND EXISTS (" +
                                                    "       SELECT ML.CODARTICULOCOM" +
                                                    "       FROM MODIFICADORESLIN ML" +
                                                    "       LEFT JOIN ARTICULOS A ON (A.CODARTICULO = ML.CODARTICULOCOM)" +
                                                    "       WHERE COALESCE(A.DESCATALOGADO,0) = 0 AND ML.CODMODIFICADOR = MA.CODMODIFICADOR" +
                                                    "     ) " +
                                                    "GROUP BY MA.CODARTICULO";


    /**
     * Collects the product lines (ESARTICULO 1) of one modifier per article and discount flag,
     * skipping discontinued articles. PORDOSIS is 1 when an article has more than one line, or
     * exactly one line with a non-null format code above 0. For example, lines for formats 1 and 2
     * give a count of 2 and so 1, while a single line with format 0 gives 0.
     */
    private final static String PRODUCTS_MODIFIERS_LIN_QUERY = "SELECT L.CODARTICULOCOM, MIN(L.INCPRECIO) AS VALOR, " +
                                                               "CASE " +
                                                               "WHEN (COUNT(*) > 1) OR ((COUNT(L.CODFORMATO) = 1) AND MAX(L.CODFORMATO) > 0) THEN 1 ELSE 0 " +
                                                               "END AS PORDOSIS, MIN(L.POSICION) AS POSICION, L.ESDTO " +
                                                               "FROM MODIFICADORESLIN L " +
                                                               "LEFT JOIN ARTICULOS A ON (A.CODARTICULO = L.CODARTICULOCOM) " +
                                                               "WHERE L.ESARTICULO = 1 AND COALESCE(A.DESCATALOGADO,0) = 0 AND L.CODMODIFICADOR = ? " +
                                                               "GROUP BY L.CODARTICULOCOM, L.ESDTO ";

    /**
     * Handed to the product and format mappers so they can look up product data while mapping
     * rows.
     */
    @Inject
    private IProductDao daoProduct;
    /**
     * Codes of modifiers already expanded during one call to getAllProductsFromAModifier. It is
     * instance state, cleared at the start of each such call.
     */
    private List<Integer> modificadoresTratados = new ArrayList<>();

    @Override
    public List<Modifier> getProductAutoModifiers(final int codArticulo, final int idTarifa) throws ConnectionException {
            // With a tariff, the full FILTRARTARIFAS filter is added after the simple IDTARIFAV
            // check. With tariff 0, only the simple check remains, so any row with a null or 0
            // tariff passes.
            String sql = (idTarifa != 0) ? "SELECT M.CODMODIFICADOR, MC.DESCRIPCION, MC.DIVISIBLE, MC.COBRARDIVCARA,M.POSICION, M.MULTISELEC, M.MINIMO, M.LIMITE AS MAXIMO, M.AUTO, M.ORDEN, M.GRATIS, M.ORDENOPCIONAL " +
                                           "FROM MODIFICADORESARTICULOS M " +
                                           "LEFT JOIN MODIFICADORESCAB MC ON (M.CODMODIFICADOR = MC.CODMODIFICADOR) " +
                                           "WHERE AUTO = 1 " +
                                           "AND CODARTICULO = ? " +
                                           "AND (IDTARIFAV IS NULL OR IDTARIFAV = 0 OR IDTARIFAV = ?) AND " +
                                           "(" +
                                           "\t\t(COALESCE(M.FILTRARTARIFAS,0) = 0"+
                                           "\t\tAND (COALESCE(M.IDTARIFAV,0)=0 OR M.IDTARIFAV=?))"+
                                           "\tOR " +
                                           "\t\t((COALESCE(M.FILTRARTARIFAS,0) = 1) AND EXISTS (" +
                                           "\t\t\tSELECT MT.IDTARIFAV FROM MODIFICADORESARTICULOSTARIFASVENTA MT " +
                                           "\t\t\tWHERE MT.CODARTICULO = M.CODARTICULO AND MT.CODMODIFICADOR = M.CODMODIFICADOR " +
                                           "\t\t\tAND MT.IDTARIFAV = ?)) " +
                                           ")" :
                                          "SELECT M.CODMODIFICADOR, MC.DESCRIPCION, MC.DIVISIBLE, MC.COBRARDIVCARA,M.POSICION, M.MULTISELEC, M.MINIMO, M.LIMITE AS MAXIMO, M.AUTO, M.ORDEN, M.GRATIS, M.ORDENOPCIONAL " +
                                           "FROM MODIFICADORESARTICULOS M " +
                                           "LEFT JOIN MODIFICADORESCAB MC ON (M.CODMODIFICADOR = MC.CODMODIFICADOR) " +
                                           "WHERE AUTO = 1 " +
                                           "AND CODARTICULO = ? " +
                                           "AND (IDTARIFAV IS NULL OR IDTARIFAV = 0 OR IDTARIFAV = ?) ";
            // Appended after the ternary so both variants are ordered by position. The first
            // variant ends with a closing parenthesis, so the ORDER BY needs no leading space
            // there.
            sql += "ORDER BY POSICION";

           // Arguments follow the placeholder order: the product code, then the tariff for the
           // simple check, the FILTRARTARIFAS branch and the EXISTS subquery.
           return getConnection().query(sql, ModifierMapper.INSTANCE)
                    .withParameters(codArticulo, idTarifa, idTarifa, idTarifa)
                    .go();
    }

    @Override
    public List<Modifier> getAllProductModifiers(final int codArticulo, final int idTarifa) throws ConnectionException {
            // Same two variants as getProductAutoModifiers, but without the AUTO = 1 condition, so
            // it returns both automatic and optional modifiers.
            String sql = (idTarifa != 0) ? "SELECT M.CODMODIFICADOR, MC.DESCRIPCION, MC.DIVISIBLE, MC.COBRARDIVCARA,M.POSICION, M.MULTISELEC, M.MINIMO, M.LIMITE AS MAXIMO, M.AUTO, M.ORDEN, M.GRATIS, M.ORDENOPCIONAL " +
                                           "FROM MODIFICADORESARTICULOS M " +
                                           "LEFT JOIN MODIFICADORESCAB MC ON (M.CODMODIFICADOR = MC.CODMODIFICADOR) " +
                                           "WHERE CODARTICULO = ? " +
                                           "AND (IDTARIFAV IS NULL OR IDTARIFAV = 0 OR IDTARIFAV = ?) " +
                                           "  AND " +
                                           "(" +
                                           "\t\t(COALESCE(M.FILTRARTARIFAS,0) = 0"+
                                           "\t\tAND (COALESCE(M.IDTARIFAV,0)=0 OR M.IDTARIFAV=?))"+
                                           "\t    OR " +
                                           "\t\t((COALESCE(M.FILTRARTARIFAS,0) = 1) AND EXISTS (" +
                                           "\t\t\tSELECT MT.IDTARIFAV FROM MODIFICADORESARTICULOSTARIFASVENTA MT " +
                                           "\t\t\tWHERE MT.CODARTICULO = M.CODARTICULO AND MT.CODMODIFICADOR = M.CODMODIFICADOR " +
                                           "\t\t\tAND MT.IDTARIFAV = ?))"+
                                           "    )" :
                                          "SELECT M.CODMODIFICADOR, MC.DESCRIPCION, MC.DIVISIBLE, MC.COBRARDIVCARA,M.POSICION, M.MULTISELEC, M.MINIMO, M.LIMITE AS MAXIMO, M.AUTO, M.ORDEN, M.GRATIS, M.ORDENOPCIONAL " +
                                           "FROM MODIFICADORESARTICULOS M " +
                                           "LEFT JOIN MODIFICADORESCAB MC ON (M.CODMODIFICADOR = MC.CODMODIFICADOR) " +
                                           "WHERE CODARTICULO = ? " +
                                           "AND (IDTARIFAV IS NULL OR IDTARIFAV = 0 OR IDTARIFAV = ?)";

            sql += " ORDER BY POSICION ";

            return getConnection().query(sql, ModifierMapper.INSTANCE)
                    .withParameters(codArticulo, idTarifa, idTarifa, idTarifa)
                    .go();
    }

    /**
     * Clears the visited list before starting, so a modifier expanded in an earlier call is
     * expanded again here.
     */
    @Override
    public List<Product> getAllProductsFromAModifier(int codModifier, int idTarifa) throws ConnectionException {
        modificadoresTratados.clear();
        return getAllProductsFromAModifierPrivate(codModifier, idTarifa, false);
    }

    /**
     * Returns the modifier's own products ordered by position, followed by the products of its
     * nested modifiers when isNested is false. Recursion goes only one level deep because nested
     * calls pass true.
     */
    private List<Product> getAllProductsFromAModifierPrivate(int codModifier, int idTarifa, boolean isNested) throws ConnectionException {
        List<Product> result = new ArrayList<>();

        // Recorded before any query runs, so a nested line that points back to this modifier is
        // skipped by the contains check below.
        modificadoresTratados.add(codModifier);

        //Productos individuales
        FromModifierProductMapper mapper = new FromModifierProductMapper();
        // The mapper needs the tariff and product DAO before the query runs, because each row is
        // mapped with them.
        mapper.initClass(idTarifa, daoProduct);
        // The outer query joins each product line to its article, its auto-modifier count, whether
        // it has formats and a kit flag. Menu articles get HAS_AUTO_MODIFIERS 0 whatever the count
        // says, and articles without auto modifiers get NULL from the LEFT JOIN.
        result.addAll(getConnection().query("SELECT A.*, CASE WHEN A.MENU <> 0 THEN 0 ELSE M.HAS_AUTO_MODIFIERS END AS HAS_AUTO_MODIFIERS, ? AS PARENT_MODIFIER, 0 AS ROOT_LEVEL_PRODUCT, L.PORDOSIS AS BYDOSE, L.VALOR ,AF.CODARTICULO AS CODARTFORMATO ,L.ESDTO, L.POSICION ,AKIT.CONTROLARUNIDADESKIT " +
                                                    "FROM ARTICULOS A " +
                                                    "INNER JOIN ("  +  PRODUCTS_MODIFIERS_LIN_QUERY + ") L ON (A.CODARTICULO = L.CODARTICULOCOM) " +
                                                    "LEFT JOIN (" + HAS_MODIFIERS_QUERY + ") M ON (A.CODARTICULO = M.CODARTICULO)  " +
                                                    "LEFT JOIN (SELECT DISTINCT CODARTICULO FROM FORMATOSARTICULOS) AF ON (A.CODARTICULO=AF.CODARTICULO)  " +
                                                    "LEFT JOIN (SELECT DISTINCT AK.CONTROLARUNIDADES AS CONTROLARUNIDADESKIT, K.CODARTICULO FROM ARTICULOS AK INNER JOIN KITS K ON (K.CODARTKIT = AK.CODARTICULO) WHERE AK.CONTROLARUNIDADES = 1) AKIT ON (AKIT.CODARTICULO = A.CODARTICULO) " +
                                                    "WHERE A.DESCATALOGADO = 0 " +
                                                    "ORDER BY L.POSICION",
                mapper)
                .withParameters(codModifier, codModifier, idTarifa, idTarifa, idTarifa)
                .go());

        // Only the root modifier looks for nested modifiers, which stops chains such as A to B to
        // C at B.
        if (!isNested) {
            //Modificadores anidados
            List<Integer> anidados = getConnection().query("SELECT ML.CODARTICULOCOM FROM MODIFICADORESLIN ML  " +
                                                           "INNER JOIN MODIFICADORESLIN ML2 ON (ML.CODARTICULOCOM=ML2.CODMODIFICADOR)  " +
                                                           "WHERE ML.ESARTICULO=2 AND ML2.ESARTICULO=1 AND ML.CODMODIFICADOR=?",
                                                           new RecordMapper<Integer>() {
                                                               @Override
                                                               public Integer map(ResultSet set) throws SQLException {
                                                                   return set.getInt("CODARTICULOCOM");
                                                               }
                                                           })
                                             .withParameters(codModifier)
                                             .go();

            // Duplicates from the join are harmless: the first occurrence adds the code to
            // modificadoresTratados inside the recursive call, so later occurrences fail the
            // contains check.
            for (Integer anidado : anidados) {
                if (!modificadoresTratados.contains(anidado)) {
                    List<Product> productosAnidados = getAllProductsFromAModifierPrivate(anidado, idTarifa, true);
                    //Multiplicamos su posición por 1000 para situar estos artículos por debajo
                    for (Product product : productosAnidados) {
                        // Scaling puts nested products after root ones when positions are
                        // compared. For example, position 3 becomes 3000, which sorts after any
                        // root product positioned below 3000.
                        product.setPosition(product.getPosition() * 1000);
                    }
                    // Nested products are appended after all root products, so list order also
                    // keeps them below.
                    result.addAll(productosAnidados);
                }
            }
        }

        return result;
    }

    @Override
    public List<Format> getProductFormats(final int codArticulo, final int codModifier, final int idTarifa) throws ConnectionException {
        // The mapper is told the tariff, product DAO and article code so each format row can be
        // tied back to that article.
        FormatMapper mapper = new FormatMapper();
        mapper.initFormatMapper(idTarifa, daoProduct, codArticulo);
        // Returns the format lines of one article inside one modifier, with the line's price
        // increment as VALOR. The inner join to FORMATOS drops lines with no matching format.
        return getConnection().query("SELECT L.CODFORMATO, F.DESCRIPCION, 0 AS CODFAVORITO, 0 AS COMBINADO, L.INCPRECIO AS VALOR ,L.ESDTO " +
                                     "FROM MODIFICADORESLIN L " +
                                     "INNER JOIN FORMATOS F ON (F.CODFORMATO = L.CODFORMATO) " +
                                     "WHERE CODMODIFICADOR = ? AND CODARTICULOCOM = ?",
                mapper)
                .withParameters(codModifier, codArticulo)
                .go();
    }

    @Override
    public List<Product> getAllCommentsFromAModifier(int codModifier) throws ConnectionException {
        // Maps comments as Product rows: the comment code becomes CODARTICULO, IS_COMMENT is 1 and
        // the modifier code is echoed as PARENT_MODIFIER. The first placeholder is that echoed
        // code and the second is the derived table's modifier filter, so the code is passed twice.
        return getConnection().query("SELECT C.CODCOMENTARIO AS CODARTICULO, C.DESCRIPCION, C.REFERENCIA, ? AS PARENT_MODIFIER, 1 AS IS_COMMENT, 0 AS ROOT_LEVEL_PRODUCT, L.VALOR, L.POSICION " +
                                             "FROM COMENTARIOS C " +
                                             "INNER JOIN (" + COMMENTS_MODIFIERS_LIN_QUERY + ") L ON (C.CODCOMENTARIO = L.CODARTICULOCOM) " +
                                             "ORDER BY L.POSICION",
                FromModifierCommentMapper.INSTANCE)
                .withParameters(codModifier, codModifier)
                .go();
    }

    @Override
    public Modifier getModifierFromId(int codModifier) throws ConnectionException {
        // The query has no product filter or ORDER BY. When several products link this modifier,
        // the per-product columns come from rows in no fixed order.
        return getConnection().getEntity("SELECT M.CODMODIFICADOR, MC.DESCRIPCION, MC.DIVISIBLE, MC.COBRARDIVCARA,M.POSICION, M.MULTISELEC, M.MINIMO, M.LIMITE AS MAXIMO, M.AUTO, M.ORDEN, M.GRATIS, M.ORDENOPCIONAL " +
                                         "FROM MODIFICADORESARTICULOS M " +
                                         "LEFT JOIN MODIFICADORESCAB MC ON (M.CODMODIFICADOR = MC.CODMODIFICADOR) " +
                                         "WHERE M.CODMODIFICADOR = ?",
                ModifierMapper.INSTANCE)
                .withParameters(codModifier)
                .go();
    }

    @Override
    public List<Modifier> getModifiers(int codArticulo, int idTarifa) throws ConnectionException {
        // Chooses between the product's own non-menu modifiers and the full non-menu catalogue,
        // depending on whether any link row passes the tariff filter.
        if (productHasModifiers(codArticulo, idTarifa)) {
            // Returns link settings such as position, limits and auto for this product, ordered by
            // position and then by description for equal positions.
            return getConnection().query("SELECT M.*, MA.POSICION, MA.MULTISELEC, MA.MINIMO, MA.LIMITE AS MAXIMO, MA.AUTO, MA.GRATIS, MA.ORDEN, MA.ORDENOPCIONAL " +
                                         " FROM MODIFICADORESCAB M " +
                                         "INNER JOIN MODIFICADORESARTICULOS MA ON (M.CODMODIFICADOR=MA.CODMODIFICADOR) " +
                                         " WHERE M.ESMENU=0 AND MA.CODARTICULO=? " +
                                         " AND (\t(COALESCE(MA.FILTRARTARIFAS,0) = 0 "+
                                         "\tAND (COALESCE(MA.IDTARIFAV,0)=0 OR MA.IDTARIFAV=?))"+
                                         "\tOR " +
                                         "\t((COALESCE(MA.FILTRARTARIFAS,0) = 1) AND EXISTS (" +
                                         "\t\tSELECT MT.IDTARIFAV FROM MODIFICADORESARTICULOSTARIFASVENTA MT " +
                                         "\t\tWHERE MT.CODARTICULO = MA.CODARTICULO AND MT.CODMODIFICADOR = MA.CODMODIFICADOR " +
                                         "\t\tAND MT.IDTARIFAV = ?)) "+
                                         "   ) "+
                                         " ORDER BY MA.POSICION,M.DESCRIPCION ",
                    ModifierMapper.INSTANCE)
                    .withParameters(codArticulo, idTarifa, idTarifa)
                    .go();
        } else {
            // Supplies zeroed per-product columns so ModifierMapper finds the same column names as
            // in the linked branch.
            return getConnection().query("SELECT *, 0 AS POSICION, 0 AS MULTISELEC, 0 AS MINIMO, 0 AS MAXIMO, 0 AS AUTO, 0 AS GRATIS, 0 AS ORDEN, 0 AS ORDENOPCIONAL " +
                    "FROM MODIFICADORESCAB " +
                    "WHERE ESMENU=0 " +
                    "ORDER BY DESCRIPCION",
                    ModifierMapper.INSTANCE)
                    .go();
        }
    }

    /**
     * Reads only the modifier header and fills the per-product columns with fixed values:
     * multi-select on, limits 0 and not automatic.
     */
    @Override
    public Modifier getModifierWithoutItem(int codModifier) throws ConnectionException {
        return getConnection().getEntity("SELECT MC.CODMODIFICADOR, MC.DESCRIPCION, MC.DIVISIBLE, MC.COBRARDIVCARA, " +
                                         "0 AS POSICION, 1 AS MULTISELEC, 0 AS MINIMO, 0 AS MAXIMO, 0 AS AUTO, 0 AS ORDEN, 0 AS GRATIS, 0 AS ORDENOPCIONAL" +
                " FROM  MODIFICADORESCAB MC " +
                " WHERE MC.CODMODIFICADOR = ?  " ,
                ModifierMapper.INSTANCE)
                .withParameters(codModifier)
                .go();
    }


    @Override
    public boolean productHasModifiers(int codArticulo, int idTarifa) throws ConnectionException {
        // TOP 1 is enough because only the existence of a row matters. Without a tariff, every
        // link row for the product counts.
        String sql = (idTarifa != 0) ? "SELECT TOP 1 M.CODMODIFICADOR FROM MODIFICADORESARTICULOS M "
                                      +"WHERE M.CODARTICULO=?"
                                      +"   AND (\t\t(COALESCE(M.FILTRARTARIFAS,0) = 0"
                                      +"\t\tAND (COALESCE(M.IDTARIFAV,0)=0 OR M.IDTARIFAV=?))"
                                      +"\t    OR "
                                      +"\t\t((COALESCE(M.FILTRARTARIFAS,0) = 1) AND EXISTS ("
                                      +"\t\t\tSELECT MT.IDTARIFAV FROM MODIFICADORESARTICULOSTARIFASVENTA MT "
                                      +"\t\t\tWHERE MT.CODARTICULO = M.CODARTICULO AND MT.CODMODIFICADOR = M.CODMODIFICADOR "
                                      +"\t\t\tAND MT.IDTARIFAV = ?))"
                                      +"    )" : "SELECT TOP 1 M.CODMODIFICADOR FROM MODIFICADORESARTICULOS M WHERE M.CODARTICULO=?";

        // -999 is the value returned when no row comes back, so any found modifier code, including
        // 0, counts as true.
        return getConnection().getNumber(sql, -999)
                .withParameters(codArticulo, idTarifa, idTarifa)
                .go().intValue() != -999;
    }

    @Override
    public Modifier getModifier(int codModifier, int codArticulo) throws ConnectionException {
        // Reads one modifier as linked to one product; the placeholders are the product first,
        // then the modifier.
        return getConnection().getEntity("SELECT M.*, MA.POSICION, MA.MULTISELEC, MA.MINIMO, MA.LIMITE AS MAXIMO, MA.AUTO, MA.GRATIS, MA.ORDEN, MA.ORDENOPCIONAL " +
                                         " FROM MODIFICADORESCAB M " +
                                         "INNER JOIN MODIFICADORESARTICULOS MA ON (M.CODMODIFICADOR=MA.CODMODIFICADOR) " +
                                         " WHERE MA.CODARTICULO=? " +
                                         " AND M.CODMODIFICADOR=?" +
                                         " ORDER BY MA.POSICION,M.DESCRIPCION",
                ModifierMapper.INSTANCE)
                .withParameters(codArticulo, codModifier)
                .go();
    }

    @Override
    public TModifierType getTypeModifier(int codArticulo) throws ConnectionException {
        // The result starts as NoModifiers and stays so when the product has no link rows.
        TModifierType result = TModifierType.NoModifiers;
        List<TModifierType> list = getConnection().query("SELECT CODMODIFICADOR, AUTO FROM MODIFICADORESARTICULOS WHERE CODARTICULO=?",
                                                          new RecordMapper<TModifierType>() {
                                                              @Override
                                                              public TModifierType map(ResultSet rset) throws SQLException {
                                                                  // Each link row becomes Auto or NoAuto depending on
                                                                  // its AUTO flag.
                                                                  if (rset.getBoolean("AUTO")) {
                                                                      return TModifierType.ModifiersAuto;
                                                                  } else {
                                                                      return TModifierType.ModifiersNoAuto;
                                                                  }
                                                              }
                                                          })
                                                  .withParameters(codArticulo)
                                                  .go();
        // Any row raises the result to at least ModifiersNoAuto, and any AUTO row makes it
        // ModifiersAuto, which later rows cannot lower. For example, rows false, true, false give
        // NoAuto, then Auto, then stay at Auto.
        if (list != null && list.size() > 0) {
            for (TModifierType item : list) {
                if (result == TModifierType.NoModifiers )
                    result = TModifierType.ModifiersNoAuto;
                if (item == TModifierType.ModifiersAuto)
                    result = TModifierType.ModifiersAuto;
            }
        }
        return result;
    }

    public Product getComment(int codComentario) throws ConnectionException {
        // Builds a single comment as a root-level Product with fixed zeros for the parent modifier
        // and value, in the column shape FromModifierCommentMapper reads.
        return getConnection().getEntity("SELECT C.CODCOMENTARIO AS CODARTICULO, C.DESCRIPCION, C.REFERENCIA, 0 AS ROOT_LEVEL_PRODUCT, 0 AS PARENT_MODIFIER, 1 AS IS_COMMENT, 0 AS VALOR " +
                                          "FROM COMENTARIOS C WHERE C.CODCOMENTARIO = ? ",
                FromModifierCommentMapper.INSTANCE)
                .withParameters(codComentario)
                .go();
    }

    @Override
    public boolean isDefaultModifier(int codModifier, int codArticulo) throws ConnectionException {
        // PREDETERMINADO is read as text and compared with TRUE ignoring case, so only that string
        // counts as default.
        return getConnection().getString("SELECT PREDETERMINADO FROM MODIFICADORESLIN WHERE CODMODIFICADOR = ? AND CODARTICULOCOM = ?").withParameters(codModifier, codArticulo).go().equalsIgnoreCase("TRUE");
    }

    @Override
    public boolean hasDefaultModifiers(int codModifier) throws ConnectionException {
        // The count comes back as a string and is parsed with Integer.valueOf. Any value above 0
        // means at least one line is marked default, matching the stored text exactly against
        // 'TRUE'.
        return Integer.valueOf(getConnection().getString("SELECT COUNT(*) FROM MODIFICADORESLIN WHERE CODMODIFICADOR = ? AND PREDETERMINADO = 'TRUE'").withParameters(codModifier).go()) > 0;
    }
}
