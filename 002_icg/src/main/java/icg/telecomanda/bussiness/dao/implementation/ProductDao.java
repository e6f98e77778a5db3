/*
 * Reads and updates product data for the sales screens, building SQL over ARTICULOS, PRECIOSVENTA,
 * FAVORITOS, MACROSCAB and the modifier tables and running it through the connection that BaseDao
 * supplies. The list loaders first fetch rows whose price and modifier columns are literal zeros.
 * They then fill each Product with follow-up queries: getMacroPrice or the private getProductPrice
 * for the price, two modifier counts, and daoFormat for formats, so one list costs about four
 * extra queries per row. Pricing follows one rule throughout: take VALOR2 while today falls within
 * DESDE2..HASTA2, otherwise VALOR, and fall back to the TARIFAALTERNATIVA rate and finally to
 * zero.
 */
package icg.telecomanda.bussiness.dao.implementation;

import com.google.inject.Inject;

import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.utilities.ICGDateUtils;
import icg.telecomanda.bussiness.dao.interfaces.IFormatDao;
import icg.telecomanda.bussiness.dao.interfaces.IProductDao;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.bussiness.entities.mappers.ProductHashMapper;
import icg.telecomanda.bussiness.entities.mappers.ProductMapper;
import icg.telecomanda.bussiness.entities.tools.Amount;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Both injected fields must be set by Guice before any method runs, because the loaders
 * dereference them without null checks.
 */
public class ProductDao extends BaseDao implements IProductDao
{	
	/**
	 * Read only by the paged loaders, where isPaintImagesOnSell decides whether the real image
	 * column or null AS IMAGEN is selected.
	 */
	@Inject private TelecomandaConfig configuration;
	/**
	 * Consulted once per non-menu product for the hasFormats flag, and again inside the private
	 * getProductPrice for by-dose products, where it decides whether rows with format 0 are
	 * excluded.
	 */
	@Inject private IFormatDao daoFormat;
	
	/**
	 * Takes two placeholders, the rate and the article. For each PRECIOSVENTA row of that rate and article it computes VALOR: a
	 * row with DESCATALOGADO = 1 takes its price from the same article in the rate named by
	 * TARIFASVENTA.TARIFAALTERNATIVA, and any other row takes VALOR2 inside DESDE2..HASTA2 and
	 * VALOR outside it. TOP 1 with ORDER BY VALOR ASC leaves a single row, the lowest VALOR of the
	 * article in the rate, which getProduct then joins by CODARTICULO.
	 */
	private static final String TARIFA_QUERY = "SELECT TOP 1  P.IDTARIFAV,  P.CODARTICULO,  "
                + "CASE WHEN P.DESCATALOGADO = 1 THEN (  SELECT TOP 1    CASE WHEN (CURRENT_DATE() BETWEEN P2.DESDE2 AND P2.HASTA2) THEN    P2.VALOR2 ELSE P2.VALOR END   FROM PRECIOSVENTA P2  "
                + " INNER JOIN TARIFASVENTA T ON (P2.IDTARIFAV=CAST(T.TARIFAALTERNATIVA AS INT))  "
                + " WHERE (P2.DESCATALOGADO=0 OR P2.DESCATALOGADO IS NULL)     AND P.IDTARIFAV = T.IDTARIFAV AND P2.CODARTICULO = P.CODARTICULO  ) "
                + "ELSE (   CASE WHEN (CURRENT_DATE() BETWEEN P.DESDE2 AND P.HASTA2) THEN   P.VALOR2 ELSE P.VALOR END  ) END  AS VALOR "
                + "FROM PRECIOSVENTA P "
                + "WHERE P.IDTARIFAV = ? AND P.CODARTICULO = ? "
                + "ORDER BY VALOR ASC";
	
	 /**
	  * Takes three placeholders, all the rate. Counts, per article, the AUTO = 1 modifiers that
	  * apply to the rate. A modifier applies when FILTRARTARIFAS is 0 or null and its IDTARIFAV is
	  * null, 0 or the rate, or when FILTRARTARIFAS = 1 and MODIFICADORESARTICULOSTARIFASVENTA
	  * lists the rate for it. It must also have at least one MODIFICADORESLIN line whose component
	  * is not DESCATALOGADO; the LEFT JOIN with COALESCE lets a line with no matching article
	  * count as well.
	  */
	 private static final String HAS_MODIFIERS_QUERY = "SELECT COUNT(MA.CODMODIFICADOR) AS HAS_AUTO_MODIFIERS, MA.CODARTICULO "
	    		+ "FROM MODIFICADORESARTICULOS MA "
	    		+ "WHERE MA.AUTO = 1 AND (MA.IDTARIFAV IS NULL OR MA.IDTARIFAV = 0 OR MA.IDTARIFAV = ?) "
	    		+ "AND ("
	    		+ "\t\t(COALESCE(MA.FILTRARTARIFAS,0) = 0"
	    		+ "\t\tAND (COALESCE(MA.IDTARIFAV,0)=0 OR MA.IDTARIFAV=?))"
	    		+ "\t    OR "
	    		+ "\t\t((COALESCE(MA.FILTRARTARIFAS,0) = 1) AND EXISTS ("
	    		+ "\t\t\tSELECT MT.IDTARIFAV FROM MODIFICADORESARTICULOSTARIFASVENTA MT "
	    		+ "\t\t\tWHERE MT.CODARTICULO = MA.CODARTICULO AND MT.CODMODIFICADOR = MA.CODMODIFICADOR "
	    		+ "\t\t\tAND MT.IDTARIFAV = ?))"
	    		+ "    ) "	    		
	    		+ "AND EXISTS ("
	    		+ "       SELECT ML.CODARTICULOCOM"
	    		+ "       FROM MODIFICADORESLIN ML"
	    		+ "       LEFT JOIN ARTICULOS A ON (A.CODARTICULO = ML.CODARTICULOCOM)"
	    		+ "       WHERE COALESCE(A.DESCATALOGADO,0) = 0 AND ML.CODMODIFICADOR = MA.CODMODIFICADOR"
	    		+ "     ) "	    		
	    		+ "GROUP BY MA.CODARTICULO";
	    
    /**
     * Takes one placeholder, the rate. It uses the same per-article count and the same
     * component-line check as the auto query, but for AUTO = 0 and without the FILTRARTARIFAS
     * branch. Only IDTARIFAV being null, 0 or the rate is tested.
     */
    private static final String HAS_MODIFIERSNOAUTO_QUERY = "SELECT COUNT(MA.CODMODIFICADOR) AS HAS_NOAUTO_MODIFIERS, MA.CODARTICULO "
    		+ "FROM MODIFICADORESARTICULOS MA "
    		+ "WHERE MA.AUTO = 0 AND (MA.IDTARIFAV IS NULL OR MA.IDTARIFAV = 0 OR MA.IDTARIFAV = ?)"
    		+ "AND EXISTS ("
    		+ "       SELECT ML.CODARTICULOCOM"
    		+ "       FROM MODIFICADORESLIN ML"
    		+ "       LEFT JOIN ARTICULOS A ON (A.CODARTICULO = ML.CODARTICULOCOM)"
    		+ "       WHERE COALESCE(A.DESCATALOGADO,0) = 0 AND ML.CODMODIFICADOR = MA.CODMODIFICADOR"
    		+ "     ) "
    		+ "GROUP BY MA.CODARTICULO";
    
	/**
	 * Unlike the list loaders, this overload gets price and modifier counts in one SQL statement
	 * rather than through follow-up calls. VALOR is the TARIFA_QUERY row when it matches the
	 * article, otherwise the article's non-discontinued row in the alternative rate. Menus (MENU
	 * <> 0) always report 0 for both modifier counts.
	 */
	@Override
	public Product getProduct(int productId, int rate) throws ConnectionException 
	{
        String query = "SELECT A.*, "
        		+ "CASE WHEN A.MENU <> 0 THEN 0 ELSE M.HAS_AUTO_MODIFIERS END AS HAS_AUTO_MODIFIERS, "
        		+ "CASE WHEN A.MENU <> 0 THEN 0 ELSE M1.HAS_NOAUTO_MODIFIERS END AS HAS_NOAUTO_MODIFIERS, COALESCE(PV.VALOR,P2.VALOR) AS VALOR, "
        		+ "0 AS IS_MACRO ,AF.CODARTICULO AS CODARTFORMATO "
                + "FROM ARTICULOS A  " 
        		+ "LEFT JOIN (" 
                +   "SELECT DISTINCT CODARTICULO " 
        		+   "FROM FORMATOSARTICULOS) AF ON (A.CODARTICULO=AF.CODARTICULO) " 
        		+   "LEFT JOIN (" + TARIFA_QUERY + ") PV ON (A.CODARTICULO = PV.CODARTICULO) "
        		+ "LEFT JOIN TARIFASVENTA T ON (T.IDTARIFAV = ?)"
        		+ "LEFT JOIN PRECIOSVENTA P2 ON (P2.IDTARIFAV = CAST(T.TARIFAALTERNATIVA AS INT) AND COALESCE(P2.DESCATALOGADO,0)=0 AND P2.CODARTICULO = A.CODARTICULO) "        		
        		+ "LEFT JOIN ("+ HAS_MODIFIERS_QUERY + ") M ON (A.CODARTICULO = M.CODARTICULO) "
        		+ "LEFT JOIN ("+ HAS_MODIFIERSNOAUTO_QUERY + ") M1 ON (A.CODARTICULO = M1.CODARTICULO) "
                + "WHERE A.CODARTICULO = ?";

        // The parameters follow the placeholders in textual order: rate and productId for
        // TARIFA_QUERY, one rate for the TARIFASVENTA join, three for HAS_MODIFIERS_QUERY, one for
        // HAS_MODIFIERSNOAUTO_QUERY, then productId. Moving or adding a subquery means reordering
        // this list.
        return getConnection().getEntity(query, ProductMapper.INSTANCE).withParameters(rate, productId, rate, rate, rate, rate, rate, productId).go();
	}

	/**
	 * With no rate there is nothing to price, so VALOR, IS_MACRO and both modifier columns are
	 * literal 0 and ProductMapper still finds every column it reads. SELECT DISTINCT in the AF
	 * join keeps one row per article, so CODARTFORMATO is non-null exactly when FORMATOSARTICULOS
	 * has any row for the article.
	 */
	@Override
	public Product getProduct(int productId) throws ConnectionException {
        String query = "SELECT A.*, 0 AS HAS_AUTO_MODIFIERS, 0 AS VALOR, 0 AS IS_MACRO ,AF.CODARTICULO AS CODARTFORMATO ,0 AS HAS_NOAUTO_MODIFIERS "
        		+ "FROM ARTICULOS A  " 
        		+ "LEFT JOIN (" 
        		+   "SELECT DISTINCT CODARTICULO " 
        		+   "FROM FORMATOSARTICULOS) AF ON (A.CODARTICULO=AF.CODARTICULO) " 
                + "WHERE A.CODARTICULO = ?";

        return getConnection().getEntity(query, ProductMapper.INSTANCE).withParameters(productId).go();
	}

	/**
	 * Returns article favourites (TIPO = 1) and macro favourites (TIPO = 2) of one favourite
	 * group, merged and ordered by POSICION. A shiftId of -1 disables the shift condition.
	 */
	@Override
	public List<Product> loadFavoriteProducts(int favoriteId, int rate, int shiftId, boolean showMenusSection, String searchFilter) throws ConnectionException 
	{
		String turno = "";
		String on_leftJoin = "";
		if (shiftId != -1)
		{
			// The shift id is an int concatenated into the SQL, so no extra bind parameter is
			// added and the parameter list below stays at two.
			on_leftJoin = "LEFT JOIN TURNOSARTICULOS TA ON (A.CODARTICULO = TA.CODARTICULO AND TA.CODTURNO = " + shiftId + ") ";
			// Keeps non-menu articles, menus marked SELECCIONABLEALLTURNOS, and menus with a
			// TURNOSARTICULOS row for this shift. It is appended to the WHERE clause, after the
			// TURNOSARTICULOS join.
			turno = " AND (A.MENU=0 OR A.SELECCIONABLEALLTURNOS = 1 OR TA.CODTURNO IS NOT NULL)  ";
		}
				
		String query = "SELECT  F.POSICION, A.PORPESO,A.COLORFONDO,A.DESCATALOGADO,A.DESCRIPCION, A.ORDEN,A.CODARTICULO,A.CODTASA1,A.MENU, A.REFERENCIA, A.COLORTEXTO,A.ESKIT,"
				+ "A.CODTASA2,A.PORDOSIS,A.IMAGEN, 0 as HAS_AUTO_MODIFIERS, 0 as VALOR, 0 AS IS_MACRO, "
				+ "A.NODISPONIBLE, A.PRECIOLIBRE, A.PRECIOMAX, A.PRECIOMIN, A.ESOFERTA  "
				+ ",AF.CODARTICULO AS CODARTFORMATO " 
				+ ",A.NODTOAPLICABLE "
				+ ",0 AS HAS_NOAUTO_MODIFIERS "
				+ ",A.FORZARUDSENTERASVENTA "
				+ ",A.COMPLETARPLATOSMENU "
				+ ",A.ALERGENOS,A.SOLICITARCOMENTARIO,A.CONTROLARUNIDADES,AKIT.CONTROLARUNIDADESKIT "
				+ "FROM  "
				+ "FAVORITOS  F  "
				+ "INNER JOIN ARTICULOS A ON (A.CODARTICULO = F.CODARTICULO AND F.TIPO=1 AND A.DESCATALOGADO=0 AND A.SEVENDE=1 ";
		
		// Both branches must end with ")" because that closes the ON clause opened by the inner
		// join above. Hiding menus adds A.MENU=0.
		if (!showMenusSection)
			query = query + " AND A.MENU=0 " + ")";
		else
			query = query + ")";
		
		// AKIT takes one row per kit whose component has CONTROLARUNIDADES = 1, so
		// CONTROLARUNIDADESKIT is set for each such kit and is null for every other article.
		query = query + on_leftJoin + " LEFT JOIN (SELECT DISTINCT CODARTICULO FROM FORMATOSARTICULOS) AF ON (A.CODARTICULO=AF.CODARTICULO) "
				+ " LEFT JOIN (SELECT DISTINCT AK.CONTROLARUNIDADES AS CONTROLARUNIDADESKIT, K.CODARTICULO FROM ARTICULOS AK INNER JOIN KITS K ON (K.CODARTKIT = AK.CODARTICULO) WHERE AK.CONTROLARUNIDADES = 1) AKIT ON (AKIT.CODARTICULO = A.CODARTICULO) "
				+ "WHERE F.CODFAVORITO = ? ";		
		
		String cad = "";
		query = query + turno;
		// searchFilter must be non-null. The filter is a prefix match on the uppercased
		// description over as many characters as the filter has, with quotes doubled for the SQL
		// literal. For example "caf" becomes SUBSTRING(UPPER(A.DESCRIPCION),1,3)='CAF'. Here it
		// applies only to the article branch, because the macro branch is appended after it.
		if (!searchFilter.equalsIgnoreCase("")) 
		{
        	cad = searchFilter.toUpperCase();
        	query = query + " AND  SUBSTRING(UPPER(A.DESCRIPCION),1," + cad.length() + ")='"+ cad.replace("'", "''") +"' ";
        }		
				
		// UNION ALL pairs columns by position, so this list must keep the same count and order as
		// the article branch. Constants fill the article-only fields, IS_MACRO = 1 marks the row,
		// and CODMACRO is returned as CODARTICULO. The final ORDER BY POSICION sorts the combined
		// result.
		query = query + " UNION ALL "
				+ "SELECT       F.POSICION, 0 AS PORPESO, M.COLORFONDO, 0 AS DESCATALOGADO, M.DESCRIPCION, 1 AS ORDEN,"
				+ "       M.CODMACRO AS CODARTICULO, -1 AS CODTASA1, 0  AS MENU, M.REFERENCIA,"
				+ "       M.COLORTEXTO,0 AS ESKIT, -1 AS CODTASA2, 0 PORDOSIS, M.IMAGEN, 0 as HAS_AUTO_MODIFIERS,"
				+ "      0 as VALOR, 1 AS IS_MACRO, 0 AS NODISPONIBLE,"
				+ "      0 AS PRECIOLIBRE, 0 AS PRECIOMAX, 0 AS PRECIOMIN, 0 AS ESOFERTA"
				+ "      ,0 AS CODARTFORMATO"
				+ "      ,0 AS NODTOAPLICABLE"
				+ "      ,0 AS HAS_NOAUTO_MODIFIERS"				
				+ "      ,0 AS FORZARUDSENTERASVENTA"
				+ "      ,0 AS COMPLETARPLATOSMENU"
				+ "      ,'' AS ALERGENOS"
				+ "     ,0 AS SOLICITARCOMENTARIO"
				+ "      ,0 AS CONTROLARUNIDADES"
				+ "      ,0 AS CONTROLARUNIDADESKIT "
				+ "FROM      FAVORITOS  F      INNER JOIN MACROSCAB M ON (F.CODARTICULO=M.CODMACRO AND F.TIPO=2) "
				+ " WHERE       F.CODFAVORITO = ? "
				+ " ORDER BY POSICION ";

		// favoriteId is passed twice, once for each branch's F.CODFAVORITO placeholder.
		List<Product> products = getConnection().query(query, ProductMapper.INSTANCE).withParameters(favoriteId, favoriteId).go();
		for (Product product : products) 
		{
			// IS_MACRO selects the price table: macros are priced from PRECIOSVENTAMACROS and
			// articles through the private getProductPrice with the alternative-rate fallback
			// enabled.
			if (product.isMacro())
				product.setPrice(getMacroPrice(product.getProductId(), rate));
			else
				product.setPrice(getProductPrice(product.getProductId(), rate, product.isByDose(), false));

			// Menus skip the modifier and format lookups, which saves three queries per menu;
			// their flags are not set here.
			if (!product.isMenu())
			{
				product.setAutoModifiers(getProductHasAutoModifiers(rate, product.getProductId()));
				product.setModifiersNoAuto(getProductHasNoAutoModifiers(rate, product.getProductId()));
				product.setHasFormats(daoFormat.hasProductFormats(product.getProductId()));
			}
		}

		return products;
	}
	
	/**
	 * Returns VALOR2 when ICGDateUtils.isInRange places today within DESDE2..HASTA2, otherwise
	 * VALOR. When the macro has no row for the rate it returns Amount(0), with no alternative-rate
	 * retry. For example, VALOR 4.0 and VALOR2 3.0 with today inside the range gives 3.0.
	 */
	private Amount getMacroPrice(int macroId, int rate) throws ConnectionException 
	{
        String query = "SELECT VALOR,DESDE2,HASTA2,VALOR2 FROM PRECIOSVENTAMACROS WHERE IDTARIFAV=? "
        		+ " AND CODMACRO=? ";

        Amount a = getConnection().getEntity(query, new RecordMapper<Amount>() {

		@Override
		public Amount map(ResultSet record) throws SQLException 
		{
			if (ICGDateUtils.isInRange(ICGDateUtils.getCurrentDate(), record.getDate("DESDE2"), record.getDate("HASTA2")))
				return new Amount( record.getDouble("VALOR2"));
			else
				return new Amount( record.getDouble("VALOR"));
		}
		
		}).withParameters(rate, macroId).go();
        
        if (a != null)
        	return a;
        
		return new Amount(0);
	}

	/**
	 * Price of an article for a rate. The inner query picks one PRECIOSVENTA row for the rate and
	 * article, the one with the lowest VALOR. If that row is DESCATALOGADO its IDTARIFAV is
	 * swapped for the alternative rate holding a live row for the same article and format, and the
	 * outer join re-reads that row's VALOR, DESDE2, HASTA2 and VALOR2. searchAlternativeRate marks
	 * the single recursive retry.
	 */
	private Amount getProductPrice(int productId, int rate, boolean byDose, boolean searchAlternativeRate) 
			throws ConnectionException 
	{
		StringBuffer query = new StringBuffer();
		query.append("SELECT TOP 1 PP.VALOR, PP.DESDE2, PP.HASTA2, PP.VALOR2 ");
		query.append("FROM ( ");
		// With several formats the cheapest row wins: rows with VALOR 3.5 in format 0 and 2.0 in
		// format 2 select format 2.
		query.append(" SELECT TOP 1 ");
		query.append("  CASE WHEN P.DESCATALOGADO = 1 THEN ( ");
		query.append("   SELECT TOP 1 ");
		query.append("     P2.IDTARIFAV ");
		query.append("   FROM PRECIOSVENTA P2 ");
		query.append("   INNER JOIN TARIFASVENTA T ON (P2.IDTARIFAV=CAST(T.TARIFAALTERNATIVA AS INT)) ");
		query.append("   WHERE (P2.DESCATALOGADO=0 OR P2.DESCATALOGADO IS NULL) ");
		query.append("     AND P.IDTARIFAV = T.IDTARIFAV ");
		query.append("     AND P2.CODARTICULO = P.CODARTICULO ");
		query.append("     AND P2.CODFORMATO = P.CODFORMATO ");
		query.append("  ) ");
		query.append("  ELSE P.IDTARIFAV END ");
		query.append("  AS IDTARIFAV, ");
		query.append("  P.CODARTICULO, P.CODFORMATO ");
		query.append(" FROM PRECIOSVENTA P ");
		query.append(" WHERE P.IDTARIFAV = ? ");
		query.append("   AND P.CODARTICULO = ? ");
		
		/*
		* No siempre podemos obtener el precio SIN formato. Para evitar esto simplemente no cogeremos
		* el precio del formato 0 aquellos productos que por sus operaciones con formatos deban tener precio con formato.
		* */
		if(byDose && daoFormat.hasProductFormats(productId))
		{
			// When no row with a format above 0 exists, the query returns nothing, so the code
			// moves on to the alternative rate and then to zero instead of using the format 0
			// price.
			query.append("   AND P.CODFORMATO > 0 ");
		}

		query.append(" ORDER BY VALOR ASC"); 
		query.append(") PV ");
		query.append("INNER JOIN PRECIOSVENTA PP ON (PP.IDTARIFAV = PV.IDTARIFAV ");
		query.append("                               AND PP.CODARTICULO = PV.CODARTICULO");
		query.append("                               AND PP.CODFORMATO = PV.CODFORMATO)");
        
		// Same date rule as getMacroPrice: VALOR2 inside DESDE2..HASTA2, VALOR otherwise.
		Amount a = getConnection().getEntity(query.toString(), new RecordMapper<Amount>() {

		@Override
		public Amount map(ResultSet record) throws SQLException 
		{
			if (ICGDateUtils.isInRange(ICGDateUtils.getCurrentDate(), record.getDate("DESDE2"), record.getDate("HASTA2")))
				return new Amount( record.getDouble("VALOR2"));
			else
				return new Amount( record.getDouble("VALOR"));
		}
		
		}).withParameters(rate, productId).go();
		// a is null when the rate has no row for the article. It is also null when a DESCATALOGADO
		// row finds no alternative match, because the CASE then yields NULL and the inner join
		// drops the row.
		if (a != null)
			return a;
        else { //en caso de no existir precio para la tarifa actual, intentaremos obtener el precio de la tarifa alternativa
        	// The retry passes true, so at most one extra rate is tried. For example, rate 5 with
        	// alternative 7: if 7 also has no price, the result is Amount(0) and 7's own
        	// alternative is never consulted, so chains or cycles of alternative rates cannot
        	// recurse.
        	if (!searchAlternativeRate) 
        	{
	        	// A value of 0 skips the retry. Any other value triggers one lookup with it,
	        	// including -1, which getSaleRateAlternative returns when no number comes back.
	        	int alternativeRate = getSaleRateAlternative(rate);	        	
	        	if (alternativeRate != 0)
	        		a = getProductPrice(productId, alternativeRate, byDose, true);
				if (a != null)
					return a;
        	}
		}
		//Si no encontramos el precio ni para la tarifa de venta ni para la tarifa alternativa devolveremos 0
		return new Amount(0);
	}
	
	/**
	 * Reads TARIFAALTERNATIVA for the rate through getNumber and returns -1 when no number is
	 * returned.
	 */
	private int getSaleRateAlternative(int rate) throws ConnectionException 
	{		
		StringBuffer query = new StringBuffer();
		query.append("SELECT TARIFAALTERNATIVA ");
		query.append("FROM TARIFASVENTA ");
		query.append("WHERE IDTARIFAV = ? ");
		
		Number a = getConnection().getNumber(query.toString()).withParameters(rate).go();
		
		if (a != null)
			return a.intValue();
		else
			return -1;
		
	}
	
	/**
	 * Single-article form of HAS_MODIFIERS_QUERY with the same rate and component-line conditions.
	 * The rate is bound three times, then productId, and any count above zero means true.
	 */
	private boolean getProductHasAutoModifiers(int rate, int productId) throws ConnectionException 
	{
		String query = "SELECT COUNT(MA.CODMODIFICADOR) "
	    		+ "FROM MODIFICADORESARTICULOS MA "
	    		+ "WHERE MA.AUTO = 1 AND (MA.IDTARIFAV IS NULL OR MA.IDTARIFAV = 0 OR MA.IDTARIFAV = ?) "
	    		+ "AND ("
	    		+ "\t\t(COALESCE(MA.FILTRARTARIFAS,0) = 0"
	    		+ "\t\tAND (COALESCE(MA.IDTARIFAV,0)=0 OR MA.IDTARIFAV=?))"
	    		+ "\t    OR "
	    		+ "\t\t((COALESCE(MA.FILTRARTARIFAS,0) = 1) AND EXISTS ("
	    		+ "\t\t\tSELECT MT.IDTARIFAV FROM MODIFICADORESARTICULOSTARIFASVENTA MT "
	    		+ "\t\t\tWHERE MT.CODARTICULO = MA.CODARTICULO AND MT.CODMODIFICADOR = MA.CODMODIFICADOR "
	    		+ "\t\t\tAND MT.IDTARIFAV = ?))"	    		
	    		+ "    )"
	    		+ "AND EXISTS ("
	    		+ "       SELECT ML.CODARTICULOCOM"
	    		+ "       FROM MODIFICADORESLIN ML"
	    		+ "       LEFT JOIN ARTICULOS A ON (A.CODARTICULO = ML.CODARTICULOCOM)"
	    		+ "       WHERE COALESCE(A.DESCATALOGADO,0) = 0 AND ML.CODMODIFICADOR = MA.CODMODIFICADOR"
	    		+ "     ) "
	    		+ "AND MA.CODARTICULO = ?  ";
		
		Long n = getConnection().getObject(query, new Long(0)).withParameters(rate, rate, rate, productId).go();
		return n > 0;
	}
	
	/**
	 * Single-article form of HAS_MODIFIERSNOAUTO_QUERY with the same rate and component-line
	 * conditions.
	 */
	private boolean getProductHasNoAutoModifiers(int rate, int productId) throws ConnectionException 
	{
		String query = "SELECT COUNT(MA.CODMODIFICADOR) FROM MODIFICADORESARTICULOS MA WHERE MA.AUTO = 0 AND (MA.IDTARIFAV IS NULL OR MA.IDTARIFAV = 0 OR MA.IDTARIFAV = ?) AND EXISTS (SELECT ML.CODARTICULOCOM FROM MODIFICADORESLIN ML LEFT JOIN ARTICULOS A ON (A.CODARTICULO = ML.CODARTICULOCOM) WHERE COALESCE(A.DESCATALOGADO,0) = 0 AND ML.CODMODIFICADOR = MA.CODMODIFICADOR) AND MA.CODARTICULO= ?  ";
		
		Long n = getConnection().getObject(query, new Long(0)).withParameters(rate, productId).go();
		return n > 0;
	}

	/**
	 * All non-discontinued, sellable articles of a section, ordered by REFERENCIA then
	 * CODARTICULO, each priced and flagged by follow-up calls. There are no macros here.
	 */
	@Override
	public List<Product> loadSectionProducts(int sectionId, int rate, int shiftId, boolean showMenusSection, String searchFilter) throws ConnectionException 
	{
		String query = "SELECT  A.PORPESO,A.COLORFONDO,A.DESCATALOGADO,A.DESCRIPCION,A.ORDEN,A.CODARTICULO,A.CODTASA1,A.MENU, A.REFERENCIA, A.COLORTEXTO,A.ESKIT,A.CODTASA2,A.PORDOSIS, 0 as HAS_AUTO_MODIFIERS,A.IMAGEN, 0 AS VALOR, A.NODISPONIBLE, A.PRECIOLIBRE, A.PRECIOMAX, A.PRECIOMIN, A.ESOFERTA  ,AF.CODARTICULO AS CODARTFORMATO ,A.NODTOAPLICABLE ,0 as HAS_NOAUTO_MODIFIERS ,A.FORZARUDSENTERASVENTA ,A.COMPLETARPLATOSMENU ,A.ALERGENOS,A.SOLICITARCOMENTARIO,A.CONTROLARUNIDADES,AKIT.CONTROLARUNIDADESKIT "
        		+ "FROM ARTICULOS A  " 
        		+ "LEFT JOIN (" 
        		+   "SELECT DISTINCT CODARTICULO " 
        		+   "FROM FORMATOSARTICULOS) AF ON (A.CODARTICULO=AF.CODARTICULO) " 
        		+ " LEFT JOIN (SELECT DISTINCT AK.CONTROLARUNIDADES AS CONTROLARUNIDADESKIT, K.CODARTICULO FROM ARTICULOS AK INNER JOIN KITS K ON (K.CODARTKIT = AK.CODARTICULO) WHERE AK.CONTROLARUNIDADES = 1) AKIT ON (AKIT.CODARTICULO = A.CODARTICULO) "
                + "WHERE A.SECCION = ? "
                + "AND A.DESCATALOGADO = 0 AND A.SEVENDE = 1 ";
		
		// When menus are hidden the whole statement is rebuilt with A.MENU=0 appended, so any
		// change to the column list above must be repeated in this copy.
		if (!showMenusSection)
			query = "SELECT  A.PORPESO,A.COLORFONDO,A.DESCATALOGADO,A.DESCRIPCION,A.ORDEN,A.CODARTICULO,A.CODTASA1,A.MENU, A.REFERENCIA, A.COLORTEXTO,A.ESKIT,A.CODTASA2,A.PORDOSIS, 0 as HAS_AUTO_MODIFIERS,A.IMAGEN, 0 AS VALOR, A.NODISPONIBLE, A.PRECIOLIBRE, A.PRECIOMAX, A.PRECIOMIN, A.ESOFERTA  ,AF.CODARTICULO AS CODARTFORMATO ,A.NODTOAPLICABLE ,0 as HAS_NOAUTO_MODIFIERS ,A.FORZARUDSENTERASVENTA ,A.COMPLETARPLATOSMENU ,A.ALERGENOS,A.SOLICITARCOMENTARIO,A.CONTROLARUNIDADES,AKIT.CONTROLARUNIDADESKIT "
	        		+ "FROM ARTICULOS A  " 
	        		+ "LEFT JOIN (" 
	        		+   "SELECT DISTINCT CODARTICULO " 
	        		+   "FROM FORMATOSARTICULOS) AF ON (A.CODARTICULO=AF.CODARTICULO) " 
	        		+ " LEFT JOIN (SELECT DISTINCT AK.CONTROLARUNIDADES AS CONTROLARUNIDADESKIT, K.CODARTICULO FROM ARTICULOS AK INNER JOIN KITS K ON (K.CODARTKIT = AK.CODARTICULO) WHERE AK.CONTROLARUNIDADES = 1) AKIT ON (AKIT.CODARTICULO = A.CODARTICULO) "
	                + "WHERE A.SECCION = ? "
	                + "AND A.DESCATALOGADO = 0 AND A.SEVENDE = 1 " + " AND A.MENU=0 ";
		
		String cad = "";
		if (!searchFilter.equalsIgnoreCase("")) 
		{
        	cad = searchFilter.toUpperCase();
        	query = query + " AND  SUBSTRING(UPPER(A.DESCRIPCION),1," + cad.length() + ")='"+ cad.replace("'", "''") +"' ";
        }
		
		query = query + "ORDER BY A.REFERENCIA, A.CODARTICULO";

		// sectionId is the only bind parameter, because the search filter is inlined as a literal.
		List<Product> products = getConnection().query(query, ProductMapper.INSTANCE).withParameters(sectionId).go();
		for (Product product : products) 
		{
			// Every row, menu or not, is priced through the private getProductPrice with the
			// alternative-rate fallback enabled.
			product.setPrice(getProductPrice(product.getProductId(), rate, product.isByDose(), false));
			if (!product.isMenu())
			{
				product.setAutoModifiers(getProductHasAutoModifiers(rate, product.getProductId()));
				product.setModifiersNoAuto(getProductHasNoAutoModifiers(rate, product.getProductId()));
				product.setHasFormats(daoFormat.hasProductFormats(product.getProductId()));
			}
		}

		return products;
	}
	
	/**
	 * Counts with the same section, DESCATALOGADO, SEVENDE, menu and prefix conditions as
	 * loadSectionProducts, so the total matches the rows that the paged loader can page through.
	 */
	@Override
	public int countSectionProducts(int sectionId, int rate, int shiftId, boolean showMenusSection, String searchFilter) throws ConnectionException {
		String query = "SELECT COUNT(A.CODARTICULO)"
				+ "FROM ARTICULOS A "
				+ "WHERE A.SECCION = ? AND A.DESCATALOGADO = 0 AND "
				+ "" + "A.SEVENDE = 1 ";
		
		if (!showMenusSection)
			query = query + " AND A.MENU=0";
		
		String cad = "";
		if (!searchFilter.equalsIgnoreCase("")) 
		{
        	cad = searchFilter.toUpperCase();
        	query = query + " AND  SUBSTRING(UPPER(A.DESCRIPCION),1," + cad.length() + ")='"+ cad.replace("'", "''") +"' ";
        }

        // A COUNT always returns one row, so go() yields a number and intValue() is applied
        // directly.
        return getConnection().getNumber(query).withParameters(sectionId).go().intValue();
    }
	
	/**
	 * Total for a favourite group: article favourites that pass the discontinued, sellable, menu
	 * and prefix filters, plus every macro favourite of the group.
	 */
	@Override
	public int countFavoriteProducts(int favoriteId, int rate, int shiftId, boolean showMenusFavorites, String searchFilter) throws ConnectionException 
	{
		String query = "SELECT COUNT(A.CODARTICULO) " +
				" FROM ARTICULOS A INNER JOIN FAVORITOS F ON (A.CODARTICULO = F.CODARTICULO AND F.TIPO=1 AND A.DESCATALOGADO = 0  AND A.SEVENDE = 1 ";
		
		// Both branches close the inner join's ON clause with ")" before the WHERE clause, the
		// same way loadFavoriteProducts builds its join.
		if (!showMenusFavorites)
			query = query + " AND A.MENU=0 " + "" + ") " + "" + "WHERE F.CODFAVORITO = ? ";
		else
			query = query + "" + ") " + "" + "WHERE F.CODFAVORITO = ? ";
		
		String cad = "";
		if (!searchFilter.equalsIgnoreCase("")) 
		{
        	cad = searchFilter.toUpperCase();
        	query = query + " AND  SUBSTRING(UPPER(A.DESCRIPCION),1," + cad.length() + ")='"+ cad.replace("'", "''") +"' ";
        }

        int n = getConnection().getNumber(query).withParameters(favoriteId).go().intValue();
        
		// The second count covers TIPO = 2 rows and is added to n; no search filter is applied to
		// it.
		query = "SELECT COUNT(F.CODARTICULO) " +
				" FROM  FAVORITOS F WHERE F.CODFAVORITO = ? AND F.TIPO=2";
		
		n = n + getConnection().getNumber(query).withParameters(favoriteId).go().intValue();
        
        return n;
	}
	
	/**
	 * Paged section loader. With isPaintImagesOnSell it selects A.* plus the synthetic columns;
	 * otherwise it names each column and returns null AS IMAGEN, so no image data is read. LIMIT
	 * and OFFSET are bound after sectionId: limit 20 with offset 40 returns rows 41 to 60 in
	 * REFERENCIA, CODARTICULO order.
	 */
	@Override
	public List<Product> loadSectionProducts(int sectionId, int rate, int shiftId, int limit, int offset, boolean showMenusSection, String searchFilter) throws ConnectionException 
	{
        String query =  "SELECT " + (configuration.getTerminalTypeSettings().isPaintImagesOnSell() ? "A.*,0 as HAS_AUTO_MODIFIERS, 0 as VALOR, 0 AS IS_MACRO, "
        		+ "AF.CODARTICULO AS CODARTFORMATO,0 as HAS_NOAUTO_MODIFIERS " : "null AS IMAGEN, A.CODARTICULO," +
           	 "A.REFERENCIA,A.REFTECLADO,A.DESCRIPCION,A.DESCRIPADICIONAL,A.DPTO,A.SECCION,A.UNIDADES," +
           	 "A.CODTASA1,A.CODTASA2, A.ESKIT,A.PORDOSIS,A.SECOMPRA,A.SEVENDE,A.ORDEN,A.UNIDADMEDIDA,A.NOCOMBINAR," +
           	 "A.MENU,A.PORPESO,A.PRECIOLIBRE,A.PRECIOMAX,A.PRECIOMIN,A.UDSELABORACION," +
           	 "A.COLORFONDO,A.COLORTEXTO,A.TIPOARTICULO,A.DESCATALOGADO,A.SELECCIONABLEALLTURNOS," +
           	 "A.MARCA,A.LINEA,A.TARA,A.IDTALONARIO,A.MEDIDA2,A.NODTOAPLICABLE,A.NODISPONIBLE,"
           	 + "0 as HAS_AUTO_MODIFIERS,0 as VALOR, 0 AS IS_MACRO, AF.CODARTICULO AS CODARTFORMATO,0 as HAS_NOAUTO_MODIFIERS, A.FORZARUDSENTERASVENTA, A.COMPLETARPLATOSMENU, A.ALERGENOS, A.SOLICITARCOMENTARIO, A.CONTROLARUNIDADES, AKIT.CONTROLARUNIDADESKIT " ) 
        		+ "FROM ARTICULOS A  " 
        		+ "LEFT JOIN (" 
        		+   "SELECT DISTINCT CODARTICULO " 
        		+   "FROM FORMATOSARTICULOS) AF ON (A.CODARTICULO=AF.CODARTICULO) " 
                + " LEFT JOIN (SELECT DISTINCT AK.CONTROLARUNIDADES AS CONTROLARUNIDADESKIT, K.CODARTICULO FROM ARTICULOS AK INNER JOIN KITS K ON (K.CODARTKIT = AK.CODARTICULO) WHERE AK.CONTROLARUNIDADES = 1) AKIT ON (AKIT.CODARTICULO = A.CODARTICULO) "
                + ""
                + "WHERE A.SECCION = ? AND A.DESCATALOGADO = 0 AND "
                + ""
                + "A.SEVENDE = 1 ";
        // Appended after SEVENDE = 1 in the WHERE clause, so no parenthesis is needed here, unlike
        // in the favourites queries.
        if (!showMenusSection)
        	query = query + " AND A.MENU=0 ";
        
        String cad = "";
		if (!searchFilter.equalsIgnoreCase("")) 
		{
        	cad = searchFilter.toUpperCase();
        	query = query + " AND  SUBSTRING(UPPER(A.DESCRIPCION),1," + cad.length() + ")='"+ cad.replace("'", "''") +"' ";
        }

        // The ORDER BY must precede LIMIT and OFFSET so that pages are cut from a stable ordering.
        query = query + "ORDER BY A.REFERENCIA,A.CODARTICULO LIMIT ? OFFSET ?";
        
        // The parameter order is sectionId, then limit, then offset, matching the placeholders.
        List<Product> products = getConnection().query(query, ProductMapper.INSTANCE).withParameters(sectionId, limit, offset).go();
        for (Product product : products)
        {
			product.setPrice(getProductPrice(product.getProductId(), rate, product.isByDose(), false));
			if (!product.isMenu()) 
			{
				product.setAutoModifiers(getProductHasAutoModifiers(rate, product.getProductId()));
				product.setModifiersNoAuto(getProductHasNoAutoModifiers(rate, product.getProductId()));
				product.setHasFormats(daoFormat.hasProductFormats(product.getProductId()));
			}
		}

        return products;
	}

	/**
	 * Paged favourites, merged with macros. Unlike loadFavoriteProducts, the search filter is
	 * applied to each branch separately, on A.DESCRIPCION and on M.DESCRIPCION, and ORDER BY
	 * POSICION with LIMIT and OFFSET applies to the merged result, so a page can mix articles and
	 * macros.
	 */
	@Override
	public List<Product> loadFavoriteProducts(int favoriteId, int rate, int shiftId, int limit, int offset, boolean showMenusFavorites, String searchFilter) throws ConnectionException {
		String query = "SELECT  F.POSICION, "
				+ (configuration.getTerminalTypeSettings().isPaintImagesOnSell() ? " A.IMAGEN, " : " null AS IMAGEN, ")
				+ " A.PORPESO, A.COLORFONDO, A.COLORTEXTO, A.DESCATALOGADO, A.DESCRIPCION, A.CODARTICULO, A.CODTASA1,  A.MENU, "
				+ "A.REFERENCIA, A.COLORTEXTO, 0 AS HAS_AUTO_MODIFIERS, A.ESKIT, 0 AS VALOR, "
				+ "A.CODTASA2, A.PORDOSIS, A.SELECCIONABLEALLTURNOS, A.ORDEN, 0 AS IS_MACRO, "
				+ "A.NODISPONIBLE,  A.PRECIOLIBRE, A.PRECIOMAX, A.PRECIOMIN, A.ESOFERTA , "
				+ "AF.CODARTICULO AS CODARTFORMATO , "
				+ "A.NODTOAPLICABLE , "
				+ "0 AS HAS_NOAUTO_MODIFIERS , "				
				+ "A.FORZARUDSENTERASVENTA  , "
				+ "A.COMPLETARPLATOSMENU , "
				+ "A.ALERGENOS , "
				+ "A.SOLICITARCOMENTARIO , "
				+ "A.CONTROLARUNIDADES , "
				+ "AKIT.CONTROLARUNIDADESKIT  "
				+ "FROM        FAVORITOS F        INNER JOIN ARTICULOS A ON (F.CODARTICULO=A.CODARTICULO AND F.TIPO=1 "
				+ "AND A.DESCATALOGADO = 0 AND  A.SEVENDE = 1 ";
		
		// The trailing ")" closes the inner join's ON clause whether or not A.MENU=0 is added.
		query = query + (showMenusFavorites ? "" :  " AND A.MENU=0 ") + ") " 
				  + " LEFT JOIN (SELECT DISTINCT CODARTICULO FROM FORMATOSARTICULOS) AF ON (A.CODARTICULO=AF.CODARTICULO) "
				  + " LEFT JOIN (SELECT DISTINCT AK.CONTROLARUNIDADES AS CONTROLARUNIDADESKIT, K.CODARTICULO FROM ARTICULOS AK INNER JOIN KITS K ON (K.CODARTKIT = AK.CODARTICULO) WHERE AK.CONTROLARUNIDADES = 1) AKIT ON (AKIT.CODARTICULO = A.CODARTICULO) "
				  + " WHERE        F.CODFAVORITO= ? ";
		
		String cad = "";
		if (!searchFilter.equalsIgnoreCase("")) 
		{
        	cad = searchFilter.toUpperCase();
        	query = query + " AND  SUBSTRING(UPPER(A.DESCRIPCION),1," + cad.length() + ")='"+ cad.replace("'", "''") +"' ";
        }

		// The image expression repeats the same configuration test so both branches return IMAGEN
		// in the same position. The macro's id comes from F.CODARTICULO, which equals M.CODMACRO
		// through the join.
		query = query + " UNION ALL SELECT  F.POSICION, "
				+ (configuration.getTerminalTypeSettings().isPaintImagesOnSell() ? " M.IMAGEN, " : " null AS IMAGEN,")
				+ " 0 AS PORPESO, M.COLORFONDO, M.COLORTEXTO, 0 AS DESCATALOGADO, M.DESCRIPCION, F.CODARTICULO, -1 AS CODTASA1,  "
				+ "0 AS MENU, "
				+ "M.REFERENCIA, M.COLORTEXTO, 0 AS HAS_AUTO_MODIFIERS, 0 AS ESKIT, 0 AS VALOR, "
				+ "-1  AS CODTASA2, 0 AS PORDOSIS, 1 AS SELECCIONABLEALLTURNOS, 1 AS ORDEN, 1 AS IS_MACRO, "
				+ "0 AS NODISPONIBLE,  0 AS PRECIOLIBRE, 0 AS PRECIOMAX, 0 AS PRECIOMIN, 0 AS ESOFERTA  "
				+ ", 0 AS CODARTFORMATO  "
				+ ", 0 AS NODTOAPLICABLE  "
				+ ", 0 AS HAS_NOAUTO_MODIFIERS  " 
				+ ", 0 AS FORZARUDSENTERASVENTA  "
				+ ", 0 AS COMPLETARPLATOSMENU  "
				+ ", '' AS ALERGENOS  "
				+ ", 0 AS SOLICITARCOMENTARIO  "
				+ ", 0 AS CONTROLARUNIDADES  "
				+ ", 0 AS CONTROLARUNIDADESKIT  "
				+ "FROM        FAVORITOS F        INNER JOIN MACROSCAB M ON (F.CODARTICULO=M.CODMACRO AND F.TIPO=2 ) "  
				+ "  WHERE        F.CODFAVORITO= ? ";
		
		// cad is reset before the macro branch reuses the same prefix rule against M.DESCRIPCION.
		cad = "";
		if (!searchFilter.equalsIgnoreCase("")) 
		{
        	cad = searchFilter.toUpperCase();
        	query = query + " AND  SUBSTRING(UPPER(M.DESCRIPCION),1," + cad.length() + ")='"+ cad.replace("'", "''") +"' ";
        }

        // Placed after both branches, this sorts and pages the whole union rather than the macro
        // branch alone.
        query = query + " ORDER BY"
        		+ " POSICION LIMIT ? OFFSET ? " ;     

        // Parameters: favoriteId for each branch, then limit and offset for the final clause.
        List<Product> products = getConnection().query(query, ProductMapper.INSTANCE).withParameters(favoriteId, favoriteId, limit, offset).go();
		
        for (Product product : products)  
        {
        	// IS_MACRO decides the pricing path, as in loadFavoriteProducts.
        	if (product.isMacro())
				product.setPrice(getMacroPrice(product.getProductId(), rate));
			else
				product.setPrice(getProductPrice(product.getProductId(), rate, product.isByDose(), false));

			if (!product.isMenu())
			{
				product.setAutoModifiers(getProductHasAutoModifiers(rate, product.getProductId()));
				product.setModifiersNoAuto(getProductHasNoAutoModifiers(rate, product.getProductId()));
				product.setHasFormats(daoFormat.hasProductFormats(product.getProductId()));
			}
		}

        return products;
	}
	
	@Override
	public String getProductDescription(int productId) throws ConnectionException
	{		
		String query = "SELECT DESCRIPCION FROM ARTICULOS WHERE CODARTICULO=?";
		
		String description = getConnection().getString(query, "").withParameters(productId).go();
		return description;
	}
	
	/**
	 * on chooses the NODISPONIBLE value as a literal, so only the article id is ever bound.
	 */
	@Override
	public void setNoDisponible(int codarticulo, boolean on) throws ConnectionException
	{
		String query = "UPDATE ARTICULOS SET ";
		
		if (on)
			query = query + " NODISPONIBLE=1 ";
		else
			query = query + " NODISPONIBLE=0 ";
		
		// -1 is a sentinel meaning every article. Any other id updates just that row.
		if (codarticulo!=-1)
		{
			query = query + " WHERE CODARTICULO=? ";
			getConnection().execute(query).withParameters(codarticulo).go();
		}
		else //Si el codart = -1, comprobaremos el valor on para saber si tenemos que devolver todos los articulos a no disponible o a disponible.
		{
			// Restricting the bulk update to rows currently holding the opposite value leaves rows
			// that already match untouched.
			if (on)//Pasaremos todos los articulos "disponibles" a "no disponibles"
				query = query + " WHERE NODISPONIBLE=0 ";
			else //Pasaremos todos los articulos "no disponibles" a "disponibles"
				query = query + " WHERE NODISPONIBLE=1 ";
			
			getConnection().execute(query).go();
		}		
	}
	
	/**
	 * First looks for the lowest VALOR2 among non-discontinued rows of the rate, article and
	 * format whose DESDE2..HASTA2 contains today; the current date is bound twice, once for each
	 * bound. If none is found it takes the lowest VALOR with no date test, and returns Amount(0)
	 * if that also yields nothing.
	 */
	@Override
	public Amount getMinProductPrice(int productId, int rate, int format) throws ConnectionException 
	{
		String query = "SELECT TOP 1 MIN(VALOR2) AS VALOR " +
		" FROM PRECIOSVENTA WHERE IDTARIFAV=? " +
		"AND DESCATALOGADO=0 AND " +
		" CODARTICULO=? AND CODFORMATO = ? " + 
		"AND DESDE2<=? AND HASTA2>=? ";
        
		Amount a = getConnection().getEntity(query, new RecordMapper<Amount>() {

			@Override
			public Amount map(ResultSet record) throws SQLException 
			{
				// MIN returns one row even when nothing matches, with VALOR as SQL NULL. Testing
				// getString for null turns that case into a null Amount, which triggers the
				// fallback below.
				if (record.getString("VALOR") != null)
					return new Amount(record.getDouble("VALOR"));
				else
					return null;
			}
		
		}).withParameters(rate, productId, format, ICGDateUtils.getCurrentDate(), ICGDateUtils.getCurrentDate() ).go();
		
		if (a == null){
			query = "SELECT TOP 1 MIN(VALOR) AS VALOR" +
			" FROM PRECIOSVENTA WHERE IDTARIFAV=? " +
			"AND DESCATALOGADO=0 AND " +
			" CODARTICULO=? AND CODFORMATO = ? ";

			a = getConnection().getEntity(query, new RecordMapper<Amount>() {

				@Override
				public Amount map(ResultSet record) throws SQLException 
				{
					// With no matching rows MIN(VALOR) is NULL, and getDouble returns 0 for SQL
					// NULL, so this yields Amount(0.0) rather than null.
					return new Amount(record.getDouble("VALOR"));
				}

			}).withParameters(rate, productId, format).go();
			
			if (a != null)
				return a;
			else
				return new Amount(0);
			
		}else
			return a;
	}
	
	/**
	 * Same row selection as the private getProductPrice, but restricted to one CODFORMATO. It has
	 * no by-dose rule and no retry on another rate: only the in-SQL redirect for DESCATALOGADO
	 * rows applies. When nothing matches it returns Amount(0.0).
	 */
	@Override
	public Amount getProductPrice(int productId, int format, int rate) throws ConnectionException 
	{
		// Captured once and declared final so the anonymous mapper can read it; every comparison
		// uses this single instant.
		final Date currentDate = ICGDateUtils.getCurrentDate();
		StringBuffer query = new StringBuffer();
		query.append("SELECT TOP 1 PP.VALOR, PP.DESDE2, PP.HASTA2, PP.VALOR2 ");
		query.append("FROM ( ");
		query.append(" SELECT TOP 1 ");
		query.append("  CASE WHEN P.DESCATALOGADO = 1 THEN ( ");
		query.append("   SELECT TOP 1 ");
		query.append("     P2.IDTARIFAV ");
		query.append("   FROM PRECIOSVENTA P2 ");
		query.append("   INNER JOIN TARIFASVENTA T ON (P2.IDTARIFAV=CAST(T.TARIFAALTERNATIVA AS INT)) ");
		query.append("   WHERE (P2.DESCATALOGADO=0 OR P2.DESCATALOGADO IS NULL) ");
		query.append("     AND P.IDTARIFAV = T.IDTARIFAV ");
		query.append("     AND P2.CODARTICULO = P.CODARTICULO ");
		query.append("     AND P2.CODFORMATO = P.CODFORMATO ");
		query.append("  ) ");
		query.append("  ELSE P.IDTARIFAV END ");
		query.append("  AS IDTARIFAV, ");
		query.append("  P.CODARTICULO, P.CODFORMATO ");
		query.append(" FROM PRECIOSVENTA P ");
		query.append(" WHERE P.IDTARIFAV = ? ");//rate
		query.append("   AND P.CODARTICULO = ? ");//productId
		query.append("   AND P.CODFORMATO = ? ");//format
		query.append(" ORDER BY VALOR ASC"); 
		query.append(") PV ");
		query.append("INNER JOIN PRECIOSVENTA PP ON (PP.IDTARIFAV = PV.IDTARIFAV ");
		query.append("                               AND PP.CODARTICULO = PV.CODARTICULO");
		query.append("                               AND PP.CODFORMATO = PV.CODFORMATO)");
		
		Amount a = getConnection().getEntity(query.toString(), new RecordMapper<Amount>() {

		@Override
		public Amount map(ResultSet record) throws SQLException 
		{
			Date dateFrom = record.getDate("DESDE2");
			Date dateTo = record.getDate("HASTA2");

			// A missing DESDE2 or HASTA2 means no VALOR2 window, so VALOR is used. Both bounds are
			// inclusive: a row with DESDE2 and HASTA2 both equal to currentDate returns VALOR2.
			if (dateFrom != null && dateTo != null) 
			{
				if (dateFrom.compareTo(currentDate) <= 0 && dateTo.compareTo(currentDate) >= 0)
					return new Amount( record.getDouble("VALOR2"));
				else
					return new Amount( record.getDouble("VALOR"));
			}
			else
				return new Amount( record.getDouble("VALOR"));
			
		}
		
		}).withParameters(rate, productId, format).go();
		
		return a == null ? new Amount(0.0) : a;
	}
	
	/**
	 * The IN list starts with -1 so it stays valid SQL when ticketLines is empty, giving IN (-1).
	 * Ids are appended as ints, each ticket line must have a non-null product, and duplicate ids
	 * simply repeat in the list.
	 */
	@Override
	public HashMap<Integer, Product> getProductsHashByIds(List<TicketLine> ticketLines) throws ConnectionException 
	{		
        StringBuffer query = new StringBuffer();
        
        query.append("SELECT A.*, 0 AS HAS_AUTO_MODIFIERS, 0 AS VALOR, 0 AS IS_MACRO ,AF.CODARTICULO AS CODARTFORMATO,0 AS HAS_NOAUTO_MODIFIERS ");
        query.append("FROM ARTICULOS A LEFT JOIN (SELECT DISTINCT CODARTICULO FROM FORMATOSARTICULOS) AF ON (A.CODARTICULO=AF.CODARTICULO) " );       
        query.append("WHERE A.CODARTICULO IN (-1");
        
        for (TicketLine ticketLine : ticketLines) 
        	query.append("," + ticketLine.getProduct().getId());
        query.append(")");
		
        // The value returned by go() is ignored; the products are read back from this mapper
        // instance afterwards, so each call needs a new mapper.
        ProductHashMapper productMapper = new ProductHashMapper();
		getConnection().query(query.toString(), productMapper).go();
		return productMapper.getProducts();			
	}
	
	/**
	 * Checks for a TURNOSARTICULOS row linking the article to the shift, reading CODARTICULO
	 * through getString with "" as the default.
	 */
	@Override
	public boolean getProductInTurn(int productId, int shiftId) throws ConnectionException 
	{
		String query = "SELECT CODARTICULO FROM TURNOSARTICULOS WHERE CODARTICULO=? AND CODTURNO=?";
		String turn = getConnection().getString(query, "").withParameters(productId, shiftId).go();
		return (turn != null && turn.trim() != "");
	}
	
	@Override
	public boolean getComponentesControlUnidades(int productId) throws  ConnectionException
	{
		/*Nos sirve para comprobar si hay algún componente que se controle por unidades en 
		el kit del artículo seleccionado.*/
		String query = "SELECT AK.CONTROLARUNIDADES FROM ARTICULOS A INNER JOIN KITS K ON (A.CODARTICULO = K.CODARTICULO) INNER JOIN ARTICULOS AK ON (K.CODARTKIT = AK.CODARTICULO) WHERE AK.CONTROLARUNIDADES = 1 AND A.CODARTICULO = ?";
		// Joins the article to its KITS rows and then to each component article, keeping only
		// components with CONTROLARUNIDADES = 1.
		String turn = getConnection().getString(query, "").withParameters(productId).go();
		return (turn != null && turn.trim() != "");
	}
}
