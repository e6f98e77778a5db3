/*
 * Resolves product references from the database. One lookup matches REFERENCIAS by exact
 * reference. The other matches a barcode in FORMATOSARTICULOS, which yields the barcode, article
 * code and format code. Both bind the value as a parameter and return a single References entity
 * through their mapper.
 */
package icg.telecomanda.bussiness.dao.implementation;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.interfaces.IReferencesDao;
import icg.telecomanda.bussiness.entities.References;
import icg.telecomanda.bussiness.entities.mappers.FormatCodBarrasMapper;
import icg.telecomanda.bussiness.entities.mappers.ProductReferenceMapper;

public class ReferencesDao extends BaseDao implements IReferencesDao {

    @Override
    public References getReference(String referencia) throws ConnectionException {
        // This match is exact and case-sensitive, unlike getCodBarras below.
        return (References) getConnection().getEntity("SELECT R.* FROM REFERENCIAS R WHERE R.REFERENCIA = ?", ProductReferenceMapper.INSTANCE)
                .withParameters(referencia)
                .go();
    }

    /**
     * Returns the reference matching the barcode (case insensitive)
     */
    @Override
    public References getCodBarras(String referencia) throws ConnectionException {
        // Upper-casing both the column and the argument makes the match case-insensitive; a null
        // referencia throws NullPointerException before the query runs.
        return (References) getConnection()
                .getEntity("SELECT CODBARRAS, CODARTICULO, CODFORMATO FROM FORMATOSARTICULOS WHERE UPPER(CODBARRAS) = ?", FormatCodBarrasMapper.INSTANCE)
                .withParameters(referencia.toUpperCase())
                .go();
    }

}
