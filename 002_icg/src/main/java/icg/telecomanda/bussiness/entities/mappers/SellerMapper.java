/*
 * Maps one seller row into a Seller, copying the short and full names, the entry and registration
 * passwords in both forms, the employee type and the photo bytes; the INSTANCE is shared and keeps
 * no state.
 */
package icg.telecomanda.bussiness.entities.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.telecomanda.bussiness.entities.Seller;

import java.sql.ResultSet;
import java.sql.SQLException;

public class SellerMapper implements RecordMapper<Seller>
{
    
    public static final SellerMapper INSTANCE = new SellerMapper();
    
    private SellerMapper()
    {
        
    }
    
    @Override
    public Seller map(ResultSet rs) throws SQLException    
    {
        Seller seller = new Seller();
        
        // Password columns are copied as read, with no transformation, and a NULL column leaves
        // the matching field null.
        seller.setEntryPassword(rs.getString("BIGPASSENTRADA"));        
        seller.setName(rs.getString("NOMBRECORTO"));
        seller.setPasswordRegistro(rs.getString("BIGPASSREGISTRO"));
        // IMAGEN is read as raw bytes and is null when the column is NULL.
        seller.setPhoto(rs.getBytes("IMAGEN"));
        seller.setSellerId(rs.getInt("CODVENDEDOR"));
        seller.setTipoEmpleado(rs.getInt("TIPOEMPLEADO"));
        seller.setNombreCompleto(rs.getString("NOMBREVENDEDOR"));
        seller.setPasswordEntradaRFID(rs.getString("PASSWORDENTRADARFID"));
        seller.setPasswordRegistroRFID(rs.getString("PASSWORDREGISTRORFID"));
        
        return seller;
    }
    
}
