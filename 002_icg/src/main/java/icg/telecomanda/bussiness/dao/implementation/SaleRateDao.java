/*
 * Reads sale rates from TARIFASVENTA. It can load a full rate by IDTARIFAV, find the alternative
 * rate configured for one, or check that an id exists. When the id is missing, the check falls
 * back to the lowest existing id. All lookups bind the id as a parameter and turn a null numeric
 * result into a fallback value instead of an exception.
 */
package icg.telecomanda.bussiness.dao.implementation;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.interfaces.ISaleRateDao;
import icg.telecomanda.bussiness.entities.SaleRate;
import icg.telecomanda.bussiness.entities.mappers.SaleRateMapper;

public class SaleRateDao extends BaseDao implements ISaleRateDao {

    /**
     * Obtiene una tarifa por su id
     */
    @Override
    public SaleRate getSaleRate(int idSaleRate) throws ConnectionException {
        return (SaleRate) getConnection().getEntity(
                "SELECT  * FROM  TARIFASVENTA WHERE  IDTARIFAV = ?  ",
                SaleRateMapper.INSTANCE)
                .withParameters(idSaleRate)
                .go();
    }

    /**
     * Obtiene la tarifa de venta alternativa para la tarifa indicada
     *
     * @param idSaleRate La tarifa de la que se desea obtener la alternativa
     * @return La tarifa de venta alternativa para la tarifa indicada
     */
    @Override
    public int getSaleRateAlternative(int idSaleRate) throws ConnectionException {
        StringBuffer sqlBuffer = new StringBuffer()
                .append("SELECT TARIFAALTERNATIVA ")
                .append("FROM TARIFASVENTA ")
                .append("WHERE IDTARIFAV = ? ");

        Number alternative = getConnection().getNumber(sqlBuffer.toString())
                .withParameters(idSaleRate)
                .go();
        // A missing rate or an empty TARIFAALTERNATIVA gives -1.
        return (alternative != null ? alternative.intValue() : -1);
    }

    /**
     * Valida que una tarifa exista, si no existe devuelve la primera que
     * encuentre en la tabla
     *
     * @param idSaleRate La tarifa que se desea validar
     * @return La tarifa recibida si existe, si no devuelve la primera tarifa de
     * la tabla.
     */
    @Override
    public int validateSaleRate(int idSaleRate) throws ConnectionException {
        StringBuffer sqlBuffer = new StringBuffer()
                .append("SELECT IDTARIFAV ")
                .append("FROM TARIFASVENTA ")
                .append("WHERE IDTARIFAV = ? ");
        Number alternative = getConnection().getNumber(sqlBuffer.toString())
                .withParameters(idSaleRate)
                .go();
        // Any non-null result means the row exists, so the id given is returned unchanged.
        if (alternative != null) {
            return idSaleRate;
        } else {
            // The fallback takes the lowest IDTARIFAV through ORDER BY with LIMIT 1.
            sqlBuffer = new StringBuffer()
                    .append("SELECT IDTARIFAV ")
                    .append("FROM TARIFASVENTA ")
                    .append("ORDER BY IDTARIFAV ")
                    .append("LIMIT 1 ");
            alternative = getConnection().getNumber(sqlBuffer.toString()).go();
            // For example, if id 7 is missing and the table holds 2 and 5, the result is 2. If the
            // table is empty, 7 is returned unchanged even though it does not exist.
            return (alternative != null ? alternative.intValue() : idSaleRate);
        }
    }
}
