/*
 * Reads product modifier data from SQL tables through the inherited connection: a product's
 * modifiers for a rate, the products offered by one modifier, and a product's formats inside a
 * modifier. Each method builds a query, binds its positional parameters in order and turns rows
 * into entities with a mapper. The product and format mappers are first given the rate and the
 * injected product DAO. Two SQL fragments are spliced into the product query as derived tables.
 */
package icg.telecomanda.bussiness.dao.implementation;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.interfaces.IMenusDao;
import icg.telecomanda.bussiness.dao.interfaces.IProductDao;
import icg.telecomanda.bussiness.entities.Format;
import icg.telecomanda.bussiness.entities.Modifier;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.entities.mappers.FormatMapper;
import icg.telecomanda.bussiness.entities.mappers.FromModifierProductMapper;
import icg.telecomanda.bussiness.entities.mappers.ModifierMapper;

import java.util.List;

public class MenusDao extends BaseDao implements IMenusDao {
	/**
	 * Counts auto modifiers per product; all three ? take the rate id. A modifier counts when
	 * tariff filtering is off and its rate is empty, zero or the given one, or when filtering is
	 * on and a matching row exists in the rate link table.
	 */
	private static final String HAS_MODIFIERS_QUERY = "SELECT COUNT(CODMODIFICADOR) AS HAS_AUTO_MODIFIERS, CODARTICULO "
			+ "FROM MODIFICADORESARTICULOS "
			+ "WHERE AUTO = 1 AND (IDTARIFAV IS NULL OR IDTARIFAV = 0 OR IDTARIFAV = ?) "
			+ "AND ("
			+ "		(COALESCE(FILTRARTARIFAS,0) = 0"
			+ "		AND (COALESCE(IDTARIFAV,0)=0 OR IDTARIFAV=?))"
			+ "	    OR "
			+ "		((COALESCE(FILTRARTARIFAS,0) = 1) AND EXISTS ("
			+ "			SELECT MT.IDTARIFAV FROM MODIFICADORESARTICULOSTARIFASVENTA MT "
			+ "			WHERE MT.CODARTICULO = MODIFICADORESARTICULOS.CODARTICULO AND MT.CODMODIFICADOR = MODIFICADORESARTICULOS.CODMODIFICADOR "
			+ "			AND MT.IDTARIFAV = ?))"
			+ "    )"
			+ "GROUP BY CODARTICULO";
	/**
	 * VALOR is the lowest price increment and POSICION the first position per component product
	 * and discount flag; PORDOSIS is 1 when that product has several lines (two lines give 1, one
	 * gives 0). Its single ? is the modifier id.
	 */
	private static final String PRODUCTS_MODIFIERS_LIN_QUERY = "SELECT L.CODARTICULOCOM, MIN(L.INCPRECIO) AS VALOR, CASE WHEN COUNT(*) > 1 THEN 1 ELSE 0 END AS PORDOSIS, MIN(L.POSICION) AS POSICION, L.ESDTO "
			+ "FROM MODIFICADORESLIN L LEFT JOIN ARTICULOS A ON (A.CODARTICULO = L.CODARTICULOCOM) " 
			+ "WHERE L.ESARTICULO = 1 AND COALESCE(A.DESCATALOGADO,0) = 0 "
			+ "AND L.CODMODIFICADOR = ? "
			+ "GROUP BY L.CODARTICULOCOM, L.ESDTO";
	@Inject
	private IProductDao daoProduct;

	@Override
	public List<Modifier> getProductAutoModifiers(int productId, int rateId) throws ConnectionException {
		// Rows with a null or zero rate apply to every rate; parameters are product id, then rate
		// id.
		return this.getConnection().query(
				"SELECT M.CODMODIFICADOR, MC.DESCRIPCION, MC.DIVISIBLE, M.POSICION, M.MULTISELEC, M.MINIMO, M.LIMITE AS MAXIMO, M.AUTO, M.ORDEN, M.GRATIS "
				+ "FROM MODIFICADORESARTICULOS M LEFT JOIN MODIFICADORESCAB MC ON (M.CODMODIFICADOR = MC.CODMODIFICADOR) "
				+ "WHERE CODARTICULO = ? AND (IDTARIFAV IS NULL OR IDTARIFAV = 0 OR IDTARIFAV = ?)"
				+ "ORDER BY POSICION",
				ModifierMapper.INSTANCE)
				.withParameters(productId, rateId)
				.go();
	}
	
	@Override
	public List<Product> getAllProductsFromAModifier(int modifierId, int rateId) throws ConnectionException {
		FromModifierProductMapper mapper = new FromModifierProductMapper();
		// The mapper must be set up before the query runs, since it uses the rate and product DAO
		// while mapping rows.
		mapper.initClass(rateId, daoProduct);
		// Parameter order follows the ? positions: the PARENT_MODIFIER column, the line subquery's
		// modifier, then three rate ids for the auto modifier count. Menu products report zero
		// auto modifiers.
		return this.getConnection().query("SELECT A.*, CASE WHEN A.MENU <> 0 THEN 0 ELSE M.HAS_AUTO_MODIFIERS END AS HAS_AUTO_MODIFIERS, ? AS PARENT_MODIFIER, 0 AS ROOT_LEVEL_PRODUCT, L.PORDOSIS AS BYDOSE, L.VALOR "
				+ ",AF.CODARTICULO AS CODARTFORMATO , L.ESDTO , AKIT.CONTROLARUNIDADESKIT "
				+ "FROM ARTICULOS A "
				+ "INNER JOIN (" + PRODUCTS_MODIFIERS_LIN_QUERY + ") L ON (A.CODARTICULO = L.CODARTICULOCOM) "
				+ "LEFT JOIN (" + HAS_MODIFIERS_QUERY + ") M ON (A.CODARTICULO = M.CODARTICULO)  "
				+ "LEFT JOIN (SELECT DISTINCT CODARTICULO FROM FORMATOSARTICULOS) AF ON (A.CODARTICULO=AF.CODARTICULO)  "
				+ "LEFT JOIN (SELECT DISTINCT AK.CONTROLARUNIDADES AS CONTROLARUNIDADESKIT, K.CODARTICULO FROM ARTICULOS AK INNER JOIN KITS K ON (K.CODARTKIT = AK.CODARTICULO) WHERE AK.CONTROLARUNIDADES = 1) AKIT ON (AKIT.CODARTICULO = A.CODARTICULO) "
				+ "WHERE A.DESCATALOGADO = 0 "
				+ "ORDER BY L.POSICION",mapper)
				.withParameters(modifierId, modifierId, rateId, rateId, rateId).go();
	}

	@Override
	public List<Format> getProductFormats(int productId, int modifierId, int rateId) throws ConnectionException {
		FormatMapper mapper = new FormatMapper();
		// The rate id is not bound in this SQL; only the mapper receives it.
		mapper.initFormatMapper(rateId,daoProduct, productId);
		return this.getConnection().query("SELECT L.CODFORMATO, F.DESCRIPCION, L.INCPRECIO AS VALOR ,L.ESDTO FROM MODIFICADORESLIN L INNER JOIN FORMATOS F ON (F.CODFORMATO = L.CODFORMATO) WHERE CODMODIFICADOR = ? AND CODARTICULOCOM = ?", mapper)
					.withParameters(modifierId, productId).go();
	}
}
