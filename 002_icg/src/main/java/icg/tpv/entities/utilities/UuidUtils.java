package icg.tpv.entities.utilities;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

public class UuidUtils {

    public static final int STRING_UUID_SIZE = 36;
    
    /**
     * Extract UUID from ResultSet, whether the column holds it as a 36-character string or as a UUID object.
     */
    public static UUID getUUID(ResultSet resultSet, String fieldName) throws SQLException{
        
        UUID result = null;
        
        int columnIndex = resultSet.findColumn(fieldName);
        
        // A SQL NULL gives a null UUID.
        if (resultSet.getObject(columnIndex) != null){
            
            //if we receive as String
            if (resultSet.getMetaData().getColumnDisplaySize(columnIndex) == STRING_UUID_SIZE){
                result = UUID.fromString(resultSet.getString(columnIndex));
            }else //get normal 
                result = (UUID) resultSet.getObject(columnIndex);
        }
        
        return result;
    }
}
