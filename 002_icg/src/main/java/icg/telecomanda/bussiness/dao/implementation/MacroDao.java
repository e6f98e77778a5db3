/*
 * Decides whether a macro is available by looking for any article in its lines that has
 * NODISPONIBLE=1.
 */
package icg.telecomanda.bussiness.dao.implementation;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.interfaces.IMacroDao;

public class MacroDao extends BaseDao implements IMacroDao 
{
	@Override
	public boolean MacroDisponible(int idMacro) throws ConnectionException 
	{
		boolean disponible = false;
		// Passed as the default to getNumber; getting it back means no unavailable article was
		// found, so it must not match a real article code.
		int valor_incorrecto = -999;
		
		String sql = "SELECT TOP 1 A.CODARTICULO " + 
			" FROM MACROSCAB C" + 
				" INNER JOIN MACROSLIN L ON (C.CODMACRO=L.CODMACRO) " + 
				" INNER JOIN ARTICULOS A ON (L.CODARTICULO=A.CODARTICULO) " + 
			" WHERE C.CODMACRO=? AND A.NODISPONIBLE=1";
		
		// Example: if macro 5 holds an article flagged NODISPONIBLE=1, that article's code comes
		// back and the method returns false.
		int CODARTICULO_int = getConnection().getNumber(sql, valor_incorrecto).
				withParameters(idMacro).go().intValue();	
		
		//Disponible si ningún artículo de la macro está marcado como no disponible
		if(CODARTICULO_int == valor_incorrecto)
			disponible = true;
		
		return disponible;
	}

}
