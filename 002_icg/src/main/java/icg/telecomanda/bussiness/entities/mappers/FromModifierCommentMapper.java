/*
 * Maps a row of a modifier query to a Product that stands for a comment entry. It copies the ids,
 * texts, root-level and parent-modifier details and the price, and reads the position only when
 * the query has it.
 */
package icg.telecomanda.bussiness.entities.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.entities.tools.Amount;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class FromModifierCommentMapper implements RecordMapper<Product>
{
	public static final FromModifierCommentMapper INSTANCE = new FromModifierCommentMapper();

	private FromModifierCommentMapper()
	{

	}
	@Override
	public Product map(ResultSet rs) throws SQLException
	{
		Product product = new Product();
		product.setProductId(rs.getInt("CODARTICULO"));
		product.setDescription(rs.getString("DESCRIPCION"));
		product.setReference(rs.getString("REFERENCIA"));
		product.setRootLevelProduct(rs.getBoolean("ROOT_LEVEL_PRODUCT"));
		product.setParentModifier(rs.getInt("PARENT_MODIFIER"));	
		product.setComment(rs.getBoolean("IS_COMMENT"));
		// VALOR is wrapped in an Amount as read, with no null or discount handling, unlike the
		// format mappers.
		product.setPrice(new Amount(rs.getBigDecimal("VALOR")));

		// Only a SQLException, such as one from a missing POSICION column, is ignored; the product
		// then keeps whatever position Product starts with.
		try
		{
			product.setPosition(rs.getInt("POSICION"));
		}
		catch (SQLException e){}
		return product;
	}

}
