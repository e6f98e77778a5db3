/*
 * Reads product formats and their sale prices for a rate. getProductFormats fetches an article's
 * formats together with a price subquery for the rate. For each format whose price came back null,
 * it asks the injected ISaleRateDao for the rate's alternative and prices that format through
 * getProductFormatPrice, which keeps following alternative rates and ends at zero. The other
 * methods fetch one format, count an article's formats, and build a map of the formats named by
 * ticket lines. Those queries select 0 AS VALOR, since no price is needed there.
 */
package icg.telecomanda.bussiness.dao.implementation;

import com.google.inject.Inject;

import icg.common.datasource.connection.GetEntityPetition;
import icg.common.datasource.connection.GetObjectPetition;
import icg.common.datasource.connection.MapperPetition;
import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.interfaces.IFormatDao;
import icg.telecomanda.bussiness.dao.interfaces.ISaleRateDao;
import icg.telecomanda.bussiness.entities.Format;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.bussiness.entities.mappers.FormatHashMapper;
import icg.telecomanda.bussiness.entities.mappers.FormatMapper;
import icg.telecomanda.bussiness.entities.tools.Amount;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class FormatDao extends BaseDao implements IFormatDao {

    /**
     * Injected by Guice; used only to find a rate's alternative rate while pricing, so it must be
     * set before getProductFormats runs.
     */
    @Inject
    private ISaleRateDao daoSaleRate;

    @Override
    public List<Format> getProductFormats(int codArticulo, int codTarifa) throws ConnectionException {
        List<Format> formats;

        FormatMapper formatMapper = new FormatMapper();
        formatMapper.initFormatMapper(codTarifa, null, codArticulo);

        // The subquery prices rate ?. If that price row is DESCATALOGADO=1, it takes the price
        // from the rate named by TARIFAALTERNATIVA instead. Otherwise it uses VALOR2 while today
        // lies between DESDE2 and HASTA2, else VALOR. The LEFT JOIN keeps formats that have no
        // price row. Parameters bind in order, so codTarifa (subquery) must come before
        // codArticulo (outer WHERE).
        MapperPetition mapperPetition = getConnection().query("SELECT F.CODFORMATO, F.DESCRIPCION, F.COMBINADO, F.CODFAVORITO, " +
                        "COALESCE(PV.VALOR,0.0) AS VALOR, " +
                        "0 AS ESDTO, F.REFERENCIA, F.IMAGEN FROM FORMATOS F " +
                        "INNER JOIN FORMATOSARTICULOS FA ON (F.CODFORMATO = FA.CODFORMATO) " +
                        "LEFT JOIN ( " +
                        "SELECT   P.CODFORMATO,   P.IDTARIFAV,   P.CODARTICULO,   " +
                        "CASE WHEN P.DESCATALOGADO = 1 THEN (   " +
                        "SELECT     CASE WHEN (CURRENT_DATE() BETWEEN P2.DESDE2 AND P2.HASTA2) THEN     " +
                        "P2.VALOR2 ELSE P2.VALOR END    " +
                        "FROM PRECIOSVENTA P2    " +
                        "INNER JOIN TARIFASVENTA T ON (P2.IDTARIFAV=CAST(T.TARIFAALTERNATIVA AS INT))    " +
                        "WHERE (P2.DESCATALOGADO=0 OR P2.DESCATALOGADO IS NULL)    " +
                        "  AND P2.CODARTICULO = P.CODARTICULO    " +
                        "  AND T.IDTARIFAV = P.IDTARIFAV    " +
                        "  AND P2.CODFORMATO = P.CODFORMATO   ) ELSE (    " +
                        "CASE WHEN (CURRENT_DATE() BETWEEN P.DESDE2 AND P.HASTA2) THEN    " +
                        "P.VALOR2 ELSE P.VALOR END   ) END   AS VALOR  " +
                        "FROM PRECIOSVENTA P  " +
                        "WHERE P.IDTARIFAV = ? ) PV " +
                        "ON (F.CODFORMATO = PV.CODFORMATO AND FA.CODARTICULO = PV.CODARTICULO) " +
                        "WHERE FA.CODARTICULO = ? ORDER BY F.REFERENCIA",
                formatMapper).withParameters(codTarifa, codArticulo);

        formats = mapperPetition.go();

        for (Format format : formats) {
            // The alternative rate is looked up again for every format with a null price. A result
            // of 0 or less means there is none, and the format's price is left untouched.
            if(format.isPrecioNull()){
                int tarifaAlt = daoSaleRate.getSaleRateAlternative(codTarifa);

                if(tarifaAlt > 0)
                    format.setPrice(getProductFormatPrice(codArticulo, format.getId(), tarifaAlt));
            }
        }

        return formats;
    }

    /**
     * Returns the price of one article format in rate idTarifa and never returns null. If rate 3
     * has no price and its alternative 7 holds 2.50, the result is 2.50. If 7 also has none and
     * has no alternative of its own, the result is Amount(0).
     */
    private Amount getProductFormatPrice(int codArticulo, int codFormato, int idTarifa) throws ConnectionException {
        Amount price;

        StringBuffer b = new StringBuffer();
        b.append("SELECT CASE WHEN (CURRENT_DATE() BETWEEN P.DESDE2 AND P.HASTA2) THEN P.VALOR2 ELSE P.VALOR END AS VALOR ");
        b.append("FROM PRECIOSVENTA P ");
        b.append("WHERE P.CODARTICULO = ? AND P.CODFORMATO = ? AND P.IDTARIFAV = ? ");

        GetEntityPetition petition = getConnection().getEntity(b.toString(), new RecordMapper<Amount>() {

            @Override
            public Amount map(ResultSet rs) throws SQLException {

                //A null VALOR yields no amount
                double valor = rs.getDouble("VALOR");
                // getDouble returns 0 for SQL NULL. Without wasNull a missing price would look
                // like a real price of 0 and stop the fallback to the alternative rate.
                if (!rs.wasNull())
                    return new Amount(valor);
                else
                    return null;
            }
        }).withParameters(codArticulo, codFormato, idTarifa);

        price = petition.go();

        // Only a non-null amount ends the search at this rate; anything else moves on to the
        // alternative rate.
        if(price != null)
            return price;

        int tarifaAlt = daoSaleRate.getSaleRateAlternative(idTarifa);

        if (tarifaAlt > 0)
            price = getProductFormatPrice(codArticulo, codFormato, tarifaAlt);

        //No alternative rate, or no price in it either
        if (price == null)
            price = new Amount(0);

        return price;
    }

    @Override
    public Format getFormat(int codFormato) throws ConnectionException {
        FormatMapper formatMapper = new FormatMapper();
        // The mapper gets -1 for rate and article because this query has no pricing and VALOR is
        // fixed at 0.
        formatMapper.initFormatMapper(-1, null, -1);

        GetEntityPetition petition = getConnection().getEntity("SELECT F.CODFORMATO, F.DESCRIPCION, " +
                "F.COMBINADO, F.CODFAVORITO, 0 AS VALOR " +
                "FROM FORMATOS F WHERE F.CODFORMATO = ? ", formatMapper).withParameters(codFormato);

        return petition.go();
    }

    @Override
    public boolean hasProductFormats(int codArticulo) throws ConnectionException {
        GetObjectPetition objectPetition = getConnection().getNumber("SELECT COUNT(FA.CODFORMATO)  " +
                "FROM FORMATOSARTICULOS FA  " +
                "WHERE FA.CODARTICULO = ? ", 0).withParameters(codArticulo);

        // The count is read through Number, so whatever numeric type the driver returns converts
        // to double.
        double formatsQty = ((Number) objectPetition.go()).doubleValue();

        return formatsQty > 0;
    }

    @Override
    public HashMap<Integer, Format> getFormatsHashByIds(List<TicketLine> ticketLines) throws ConnectionException {
        StringBuffer b = new StringBuffer();
        b.append("SELECT F.CODFORMATO, F.DESCRIPCION, F.COMBINADO, F.CODFAVORITO, 0 AS VALOR ");
        // The list starts with -1 so the SQL stays valid when ticketLines is empty. Format ids 4
        // and 9 give "IN (-1 ,4,9)"; repeated ids are harmless inside IN.
        b.append("FROM FORMATOS F WHERE F.CODFORMATO IN (-1 ");

        for (TicketLine ticketLine : ticketLines) {
            // Every ticket line must have a non-null format. Ids are ints concatenated into the
            // text, not bound as parameters.
            b.append(","+ticketLine.getFormat().getId());
        }
        b.append(")");

        FormatHashMapper mapper = new FormatHashMapper();
        mapper.initFormatMapper(-1, null, -1);

        MapperPetition petition = getConnection().query(b.toString(), mapper);
        // The return value of go() is ignored. FormatHashMapper gathers the rows itself, so go()
        // must run before getFormats is read.
        petition.go();

        return mapper.getFormats();
    }
}
