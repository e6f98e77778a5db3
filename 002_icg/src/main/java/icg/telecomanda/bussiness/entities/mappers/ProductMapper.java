/*
 * Builds a Product from one article row with the same column rules as the indexing product mapper,
 * but keeps nothing afterwards, so the single INSTANCE can be shared. It also treats IMAGEN as
 * optional. A missing required column makes map throw SQLException, while each optional column has
 * its own try block so that one missing column does not stop the others from being read.
 */
package icg.telecomanda.bussiness.entities.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.common.utilities.ICGColorUtils;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.entities.tools.Amount;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class ProductMapper implements RecordMapper<Product>
{        
    public static final ProductMapper INSTANCE = new ProductMapper();
    
    private ProductMapper()
    {
        
    }    
    
    @Override
    public Product map(ResultSet rs) throws SQLException
    {
        Product product = new Product();

        product.setByWeight(rs.getBoolean("PORPESO"));
        // Colour columns are read as long and narrowed to int before
        // ICGColorUtils.ReverseRGBColor, so only their low 32 bits are kept.
        product.setBackgroundColor(ICGColorUtils.ReverseRGBColor((int) rs.getLong("COLORFONDO")));
        product.setDiscontinued(rs.getBoolean("DESCATALOGADO"));
        product.setDescription(rs.getString("DESCRIPCION"));
        product.setProductId(rs.getInt("CODARTICULO"));
        product.setIdTaxSale1(rs.getInt("CODTASA1"));
        product.setMenu(rs.getBoolean("MENU"));
        product.setReference(rs.getString("REFERENCIA"));
        product.setForegroundColor(ICGColorUtils.ReverseRGBColor((int) rs.getLong("COLORTEXTO")));
        product.setAutoModifiers(rs.getBoolean("HAS_AUTO_MODIFIERS"));
        product.setModifiersNoAuto(rs.getBoolean("HAS_NOAUTO_MODIFIERS"));
        product.setKit(rs.getBoolean("ESKIT"));
        // A NULL VALOR becomes an Amount of 0, so the price is never left unset.
        if (rs.getBigDecimal("VALOR") != null)
        {
            product.setPrice(new Amount(rs.getBigDecimal("VALOR")));
        }
        else
        {
            product.setPrice(new Amount(0));
        }
        product.setIdTaxSale2(rs.getInt("CODTASA2"));
        product.setByDose(rs.getBoolean("PORDOSIS"));
        try
        {
            // Example: PORDOSIS false with CODARTFORMATO 3 ends with byDose true; a NULL
            // CODARTFORMATO leaves the PORDOSIS value in place.
            if (rs.getObject("CODARTFORMATO") != null) //Si el campo CODARTFORMATO existe, la columna PORDOSIS está deprecated y nos quedamos con el campo CODARTFORMATO
            {
                product.setByDose(rs.getInt("CODARTFORMATO") != 0);
            }
        }
        catch (Exception ex) {} //Si el CODARTFORMATO no existe, mantenemos el valor de PORDOSIS
        try
        {
            // If IMAGEN cannot be read, the image is set to null explicitly, so a missing column
            // does not abort the row.
            product.setImage(rs.getBytes("IMAGEN"));
        }
        catch (Exception ex)
        {
            product.setImage(null);
        }
        
        product.setSelectableAllTurns(rs.getBoolean("SELECCIONABLEALLTURNOS"));
        product.setOrden(rs.getInt("ORDEN"));
        product.setMacro(rs.getBoolean("IS_MACRO"));
        product.setNoDisponible(rs.getBoolean("NODISPONIBLE"));
        product.setFreePrice(rs.getBoolean("PRECIOLIBRE"));
        // getDouble reads NULL limits as 0.0, so they become zero amounts.
        product.setMaxPrice(new Amount(rs.getDouble("PRECIOMAX")));
        product.setMinPrice(new Amount(rs.getDouble("PRECIOMIN")));

        // Optional columns: fall back to defaults when they cannot be read
        try
        {
            // True only when ESOFERTA and MENU are both true; an offer flag on a product that is
            // not a menu is dropped.
            product.setEsOferta(!rs.getBoolean("ESOFERTA") || !product.isMenu() ? false : true);
        }
        catch (Exception ex)
        {
            product.setEsOferta(false);
        }
        
        try
        {
            product.setNoDtoAplicable(rs.getBoolean("NODTOAPLICABLE"));
        }
        catch (Exception ex)
        {
            product.setNoDtoAplicable(false);
        }

        try
        {
            product.setForzarUdsEnterasVenta(rs.getBoolean("FORZARUDSENTERASVENTA"));
        }
        catch (Exception ex)
        {
            product.setForzarUdsEnterasVenta(false);
        }

        try
        {
            product.setCompletarPlatosMenu(rs.getBoolean("COMPLETARPLATOSMENU"));
        }
        catch (Exception ex)
        {
            product.setCompletarPlatosMenu(false);
        }

        try
        {
            // A readable but NULL ALERGENOS stays null; the empty string is used only when the
            // read throws.
            product.setAlergenos(rs.getString("ALERGENOS"));
        }
        catch (Exception ex)
        {
            product.setAlergenos("");
        }
         
        try
        {
            product.setRequestComment(rs.getBoolean("SOLICITARCOMENTARIO"));
        }
        catch (Exception ex)
        {
            product.setRequestComment(false);
        }

        // control de stock
        try
        {
            // Either stock column set to true turns control on; CONTROLARUNIDADESKIT is read only
            // when CONTROLARUNIDADES is false, and a failure there leaves the flag false.
            product.setControlarUnidades(rs.getBoolean("CONTROLARUNIDADES"));
            if (!product.isControlarUnidades())
                product.setControlarUnidades(rs.getBoolean("CONTROLARUNIDADESKIT"));
        }
        catch (Exception ex)
        {
            product.setControlarUnidades(false);
        }

        return product;
    }
}
