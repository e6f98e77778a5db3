/*
 * Builds a Product from a row of a modifier product query, including colours, tax codes, flags,
 * image and price. When ESDTO is false, VALOR is the price itself. When it is true, VALOR is a
 * percentage taken off the product's minimum price, which comes from the dao. initClass must
 * therefore run first with a non-null dao, or a discounted row raises a NullPointerException that
 * this method does not catch. Several nullable columns are copied only when present, so Product
 * keeps its own defaults for them.
 */
package icg.telecomanda.bussiness.entities.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.utilities.ICGColorUtils;
import icg.telecomanda.bussiness.dao.interfaces.IProductDao;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.entities.tools.Amount;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

public final class FromModifierProductMapper implements RecordMapper<Product>
{

	/**
	 * Set only through initClass and used only when a row has ESDTO true.
	 */
	private int IdSaleRate;
	private IProductDao daoProduct;



	public void initClass(int IdSaleRate, IProductDao daoProduct)
	{
		this.IdSaleRate = IdSaleRate;
		this.daoProduct = daoProduct;


	}
	@Override
	public Product map(ResultSet rs) throws SQLException
	{
		Product product = new Product();
		product.setByWeight(rs.getBoolean("PORPESO"));
		product.setBackgroundColor(ICGColorUtils.ReverseRGBColor((int)rs.getLong("COLORFONDO")));
		product.setDiscontinued(rs.getBoolean("DESCATALOGADO"));
		product.setDescription(rs.getString("DESCRIPCION"));
		product.setProductId(rs.getInt("CODARTICULO"));
		product.setIdTaxSale1(rs.getInt("CODTASA1"));
		product.setMenu(rs.getBoolean("MENU"));
		product.setReference(rs.getString("REFERENCIA"));
		product.setForegroundColor(rs.getLong("COLORTEXTO"));
		product.setAutoModifiers(rs.getBoolean("HAS_AUTO_MODIFIERS"));
		product.setKit(rs.getBoolean("ESKIT"));

		// ESDTO is read with getBoolean, so a SQL NULL counts as false and VALOR is taken as a
		// fixed price.
		if (!rs.getBoolean("ESDTO"))
		{
			BigDecimal price = rs.getBigDecimal("VALOR");
			product.setPrice(new Amount(price));
		}
		else
		{
			double dtoPercent = rs.getBigDecimal("VALOR").doubleValue();


			// Starts at 0; if the dao throws ConnectionException, it is passed on as an
			// SQLException so the row fails instead of being priced at 0.
			Amount mainPrice = new Amount(0);
			try 
			{
				mainPrice = daoProduct.getMinProductPrice(product.getProductId(), this.IdSaleRate, product.getCodFormato());
			} 
			catch (ConnectionException e) 
			{
				throw new SQLException(e);
			}
			// Example: a minimum price of 12.00 and a VALOR of 25 give 12.00 minus 3.00, which is
			// 9.00; the discount is worked out with floatValue and keeps the currency of
			// mainPrice.
			Amount amount = mainPrice.subtract(new Amount(mainPrice.floatValue() * dtoPercent / 100, mainPrice.getCurrency()));	
			product.setPrice(amount);			
		}

		product.setIdTaxSale2(rs.getInt("CODTASA2"));
		product.setByDose(rs.getBoolean("BYDOSE"));

		try
		{
			if(rs.getObject("CODARTFORMATO") != null)
				product.setByDose(rs.getInt("CODARTFORMATO") != 0);
		}
		catch(Exception e)
		{

		}
		// Unlike FormatMapper, IMAGEN is read unguarded here, so a query without it fails the row.
		product.setImage(rs.getBytes("IMAGEN"));

		product.setRootLevelProduct(rs.getBoolean("ROOT_LEVEL_PRODUCT"));
		product.setParentModifier(rs.getInt("PARENT_MODIFIER"));

		// Each of these columns is applied only when not SQL NULL, so a NULL leaves the Product's
		// existing default in place instead of being read as false or null.
		if (rs.getObject("NODISPONIBLE") != null)
			product.setNoDisponible(rs.getBoolean("NODISPONIBLE"));
		if (rs.getObject("FORZARUDSENTERASVENTA") != null)
			product.setForzarUdsEnterasVenta(rs.getBoolean("FORZARUDSENTERASVENTA"));
		
		if (rs.getObject("COMPLETARPLATOSMENU") != null)
			product.setCompletarPlatosMenu(rs.getBoolean("COMPLETARPLATOSMENU"));
		
		if (rs.getObject("ALERGENOS") != null)
			product.setAlergenos(rs.getString("ALERGENOS"));
		
		if (rs.getObject("SOLICITARCOMENTARIO") != null)
			product.setRequestComment(rs.getBoolean("SOLICITARCOMENTARIO"));
		
		// When CONTROLARUNIDADES is false, CONTROLARUNIDADESKIT decides instead; when
		// CONTROLARUNIDADES is NULL, neither column is applied.
		if (rs.getObject("CONTROLARUNIDADES") != null)
		{
			product.setControlarUnidades(rs.getBoolean("CONTROLARUNIDADES"));
			if (!product.isControlarUnidades())
				if (rs.getObject("CONTROLARUNIDADESKIT") != null)
					product.setControlarUnidades(rs.getBoolean("CONTROLARUNIDADESKIT"));				
		}	
		
		// POSICION is optional: a SQLException from reading it is ignored and the position keeps
		// its default.
		try
		{
			product.setPosition(rs.getInt("POSICION"));
		}
		catch (SQLException e){}
		return product;
	}

}
