/*
 * Turns a numeric field-type code, together with a size, into the SQL column type text used for
 * that field.
 */
package icg.telecomanda.bussiness.types;

/**
 * 
 *  Field types and their corresponding SQL column type.
 */
public enum EDBTipoCampo
{
    DESCONOCIDO(0),
    FLOAT(1), 
    ENTERO(2), 
    STRING(3), 
    LOGICO(4), 
    FECHA(5), 
    FICHERO(6), 
    WEB(7), 
    HORA(8), 
    RTF(9), 
    FECHAHORA(10);

    private int tipo;

    private EDBTipoCampo(int tipo)
    {
        this.tipo = tipo;
    }

    private int getTipo()
    {
        return tipo;
    }
    
    /**
     * Looks for the first constant whose code equals tipo and maps it to a type name. For example,
     * (3, 40) gives "NVARCHAR(40)" and 8 gives "DATETIME". A code of 0, or one matching no
     * constant, leaves the result as an empty string.
     */
    public static String fromValue(int tipo, int size)
    {
    	String tipoStr = "";
    	
    	for(EDBTipoCampo tt : values())
    	{
    		if(tt.getTipo() == tipo)
    		{
    			switch(tt)
    			{
	    			case FLOAT:
	    				tipoStr = "FLOAT";
	    				break;
	    				
	    			case ENTERO:
	    				tipoStr = "INT";
	    				break;
	    				
	    			case FICHERO:
	    			case STRING:
	    			case WEB:
	    				tipoStr = "NVARCHAR(" + String.valueOf(size) + ")";
	    				break;
	    				
	    			case LOGICO:
	    				tipoStr = "BOOLEAN";
	    				break;
	    				
	    			case FECHA:
	    			case FECHAHORA:
	    				tipoStr = "DATETIME";
	    				break;
	    				
	    			case HORA:
	    				tipoStr = "DATETIME";
	    				break;
	    				
	    			case RTF:
	    				tipoStr = "TEXT";
	    				break;
    			}
    			
    			// Stops at the first matching code so that no other constant is examined.
    			break;
    		}
    	}
    	
    	return tipoStr;
    }
}
