/*
 * Maps a barcode row to a References object that ties the barcode to its product code and format
 * code.
 */
package icg.telecomanda.bussiness.entities.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.telecomanda.bussiness.entities.References;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class FormatCodBarrasMapper implements RecordMapper<References>
{
	public static final FormatCodBarrasMapper INSTANCE = new FormatCodBarrasMapper();

	private FormatCodBarrasMapper()
	{

	}

	@Override
	public References map(ResultSet rs) throws SQLException
	{
		References references = new References();
		// The barcode is stored upper-cased; toUpperCase is called directly on the column value,
		// so this line requires CODBARRAS to be non-null.
		references.setReferencia(rs.getString("CODBARRAS").toUpperCase());
		references.setCodigo(rs.getInt("CODARTICULO"));
		references.setTipoRef(rs.getInt("CODFORMATO"));

		return references;
	}
}
