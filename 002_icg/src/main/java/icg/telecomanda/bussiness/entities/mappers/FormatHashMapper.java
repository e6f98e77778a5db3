/*
 * Builds a Format from a row and also records each built Format in a map that callers read
 * afterwards through getFormats. The price depends on ESDTO: when it is absent, null or false,
 * VALOR is used as a fixed price; when it is true, VALOR is a percentage taken off the product
 * price fetched from the dao. initFormatMapper supplies the rate, dao and product id used for that
 * lookup, so it has to be called before any discounted row is mapped. The map belongs to the
 * instance and keeps growing across calls to map.
 */
package icg.telecomanda.bussiness.entities.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.interfaces.IProductDao;
import icg.telecomanda.bussiness.entities.Format;
import icg.telecomanda.bussiness.entities.tools.Amount;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class FormatHashMapper implements RecordMapper<Format>
{
	private int IdSaleRate;
	private IProductDao daoProduct;
	private int IdProduct;
	/**
	 * Keyed by format.getId(); a later row with the same key replaces the earlier entry.
	 */
	HashMap<Integer, Format> formats = new HashMap<Integer, Format>();

	public void initFormatMapper(int IdSaleRate, IProductDao daoProduct, int IdProduct)
	{
		this.IdSaleRate = IdSaleRate;
		this.daoProduct = daoProduct;
		this.IdProduct = IdProduct;
	}

	@Override
	public Format map(ResultSet rs) throws SQLException, ConnectionException
	{
		Format format;
		format = new Format();
		format.setFormatId(rs.getInt("CODFORMATO"));
		format.setDescription(rs.getString("DESCRIPCION"));

		// getObject throws when the query has no ESDTO column, which sends control to the catch
		// block below.
		try
		{
			if (rs.getObject("ESDTO") == null)
			{
				// For a fixed price, a null VALOR becomes 0 so the Format always carries an
				// Amount.
				if (rs.getBigDecimal("VALOR") == null)
				{
					format.setPrice(new Amount(0));
				}
				else
				{
					format.setPrice(new Amount(rs.getBigDecimal("VALOR")));						
				}
			}
			else
				if (rs.getBoolean("ESDTO") == false)
				{
					if (rs.getBigDecimal("VALOR") == null)
					{
						format.setPrice(new Amount(0));					
					}
					else
					{
						format.setPrice(new Amount(rs.getBigDecimal("VALOR")));			
					}
				}
				else
				{
					if (daoProduct != null)
					{
						// Discount example: a product price of 10.00 and a VALOR of 15 give 10.00
						// minus 1.50, so the stored price is 8.50.
						Amount productPrice = daoProduct.getProductPrice(this.IdProduct, format.getFormatId(), this.IdSaleRate);

						// If VALOR is null here, doubleValue throws and the catch below stores a
						// price of 0.
						double dtoPercent = rs.getBigDecimal("VALOR").doubleValue();
						format.setPrice(productPrice.subtract(new Amount(productPrice.doubleValue() * dtoPercent / 100)));			

					}
					else
					{
						format.setPrice(new Amount(0));
					}
				}
		}
		catch (Exception e) // ESDTO no existe en esta consulta
		{
			if (e instanceof ConnectionException)
			{
				throw (ConnectionException) e;
			}
			// Same null-to-zero rule as the fixed-price branch: a missing or null VALOR is stored
			// as 0.
			if (rs.getBigDecimal("VALOR") == null)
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
		// The format is stored in the map as well as returned, so getFormats lists every row
		// mapped so far by this instance.
		formats.put(format.getId(), format);
		return format;
	}

	/**
	 * Returns the instance's own map rather than a copy, so changes made by the caller affect
	 * later reads.
	 */
	public HashMap<Integer, Format> getFormats()
	{
		return this.formats;
	}

}
