/*
 * Turns a reference row into a References object that holds the reference text in upper case, its
 * CODIGO and its TIPOREF; the shared INSTANCE keeps no state.
 */
package icg.telecomanda.bussiness.entities.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.telecomanda.bussiness.entities.References;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class ProductReferenceMapper implements RecordMapper<References>
{    
    public static final ProductReferenceMapper INSTANCE = new ProductReferenceMapper();    
    
    private ProductReferenceMapper()
    {
        
    }
    
    @Override
    public References map(ResultSet rs) throws SQLException
    {
        References referenceObject = new References();
        String referencia = rs.getString("REFERENCIA");
        
        // REFERENCIA must not be NULL, because toUpperCase is called on it directly; upper-casing
        // makes "ab12" and "AB12" map to the same text.
        referenceObject.setReferencia(referencia.toUpperCase());
        referenceObject.setCodigo(rs.getInt("CODIGO"));
        referenceObject.setTipoRef(rs.getInt("TIPOREF"));
        
        return referenceObject;
    }
}
