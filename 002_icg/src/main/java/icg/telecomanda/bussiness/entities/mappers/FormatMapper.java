/*
 * Builds a Format from a row, choosing the price by the ESDTO column. When ESDTO is absent, null
 * or false, VALOR is used as a fixed price. When ESDTO is true, VALOR is a percentage taken off
 * the product price from the dao given to initFormatMapper, so that method must be called before
 * discounted rows are mapped. It also marks one case of missing price and attaches an image when
 * the query provides one.
 */
package icg.telecomanda.bussiness.entities.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.interfaces.IProductDao;
import icg.telecomanda.bussiness.entities.Format;
import icg.telecomanda.bussiness.entities.tools.Amount;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class FormatMapper implements RecordMapper<Format>
{

	/**
	 * These three fields are set only by initFormatMapper and are read only in the discount
	 * branch.
	 */
	private int IdSaleRate;
	private IProductDao daoProduct;
	private int IdProduct;

	public void initFormatMapper(int IdSaleRate, IProductDao daoProduct, int IdProduct)
	{
		this.IdSaleRate = IdSaleRate;
		this.daoProduct = daoProduct;
		this.IdProduct = IdProduct;
	}

	@Override
	public Format map(ResultSet rs) throws SQLException, ConnectionException
	{
		Format format = new Format();
		format.setFormatId(rs.getInt("CODFORMATO"));
		format.setDescription(rs.getString("DESCRIPCION"));

		try
		{
			// getObject throws if ESDTO is not part of the query, which sends control to the catch
			// block below.
			if(rs.getObject("ESDTO") == null)
			{
				if(rs.getBigDecimal("VALOR") == null)
				{
					format.setPrice(new Amount(0));					
				}
				else
				{
					format.setPrice(new Amount(rs.getBigDecimal("VALOR")));						
				}
			}
			else
				if(!rs.getBoolean("ESDTO"))
				{
					if(rs.getBigDecimal("VALOR") == null)
					{
						// Only this branch, where ESDTO is explicitly false and VALOR is null,
						// sets precioNull; a null VALOR with a null or missing ESDTO gives a price
						// of 0 without the flag.
						format.setPrice(new Amount(0));					
						format.setPrecioNull(true);
					}
					else
					{
						format.setPrice(new Amount(rs.getBigDecimal("VALOR")));			
					}
				}
				else
				{
					if( daoProduct != null)
					{
						Amount productPrice = daoProduct.getProductPrice(this.IdProduct, format.getFormatId(), this.IdSaleRate);

						double dtoPercent = rs.getBigDecimal("VALOR").doubleValue();
						// Example: a product price of 20.00 with VALOR 10 stores 20.00 minus 2.00,
						// which is 18.00.
						format.setPrice(productPrice.subtract(new Amount(productPrice.doubleValue() * dtoPercent / 100)));			

					}
					else
					{
						format.setPrice(new Amount(0));
					}
				}
		}
		catch(ConnectionException e)
		{
			throw e;
		}
		catch(Exception e) // ESDTO no existe en esta consulta
		{
			// Also reached when VALOR is null in the discount branch, because doubleValue throws;
			// the price then becomes 0.
			if(rs.getBigDecimal("VALOR") == null)
			{
				format.setPrice(new Amount(0));					
			}
			else
			{
				format.setPrice(new Amount(rs.getBigDecimal("VALOR")));			
			}
		}
		
		format.setCocktailFavoriteId(rs.getInt("CODFAVORITO"));
		format.setCocktail(rs.getBoolean("COMBINADO"));
		// IMAGEN is optional: a query without it leaves the image unset instead of failing the
		// row.
		try
		{
			format.setImage(rs.getBytes("IMAGEN"));
		}
		catch(Exception e)
		{
			
		}
		return format;
	}
}
