/*
 * Builds a Product from one article row and records it in a map owned by this mapper instance, so
 * once a query has run row by row through map the caller can look up every product by id through
 * getProducts. Each instance starts empty and grows with every call, so reusing one mixes in
 * products from earlier loads. A missing required column makes map throw SQLException, while
 * optional columns fall back to defaults.
 */
package icg.telecomanda.bussiness.entities.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.utilities.ICGColorUtils;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.entities.tools.Amount;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

// Maps products and also keeps every mapped product indexed by id
public class ProductHashMapper implements RecordMapper<Product>    
{        
    /**
     * Only map fills this; a later row with the same id replaces the earlier entry.
     */
    private HashMap<Integer, Product> products = new HashMap<>();    
    
    @Override
    public Product map(ResultSet rs) throws SQLException, ConnectionException
    {
        Product product = new Product();

        product.setByWeight(rs.getBoolean("PORPESO"));
        // The column is read as long and narrowed to int before ICGColorUtils.ReverseRGBColor, so
        // only its low 32 bits are used.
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
        // A NULL VALOR gives a zero price instead of wrapping null in an Amount; VALOR is read
        // twice, once to test it and once to wrap it.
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
            // Example: PORDOSIS true with CODARTFORMATO 0 ends with byDose false, and
            // CODARTFORMATO 7 gives true.
            if (rs.getObject("CODARTFORMATO") != null) //Si el campo CODARTFORMATO existe, la columna PORDOSIS está deprecated y nos quedamos con el campo CODARTFORMATO
            {
                product.setByDose(rs.getInt("CODARTFORMATO") != 0);
            }
        }
        catch (Exception ex) {} //Si el CODARTFORMATO no existe, mantenemos el valor de PORDOSIS
        product.setImage(rs.getBytes("IMAGEN"));
        product.setSelectableAllTurns(rs.getBoolean("SELECCIONABLEALLTURNOS"));
        product.setOrden(rs.getInt("ORDEN"));
        product.setMacro(rs.getBoolean("IS_MACRO"));
        product.setNoDisponible(rs.getBoolean("NODISPONIBLE"));
        product.setFreePrice(rs.getBoolean("PRECIOLIBRE"));
        // getDouble reads NULL price limits as 0.0, so they become zero amounts.
        product.setMaxPrice(new Amount(rs.getDouble("PRECIOMAX")));
        product.setMinPrice(new Amount(rs.getDouble("PRECIOMIN")));
        
        // Optional columns: fall back to defaults when they cannot be read
        try
        {
            // Ends true only when both ESOFERTA and MENU are true, so ESOFERTA true on a product
            // that is not a menu still gives false.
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
            product.setControlarUnidades(rs.getBoolean("CONTROLARUNIDADES"));
            // Units are controlled if either CONTROLARUNIDADES or CONTROLARUNIDADESKIT is true;
            // the kit column is read only when the first is false, and if that read fails the flag
            // ends false.
            if (!product.isControlarUnidades())
                product.setControlarUnidades(rs.getBoolean("CONTROLARUNIDADESKIT"));
        }
        catch (Exception ex)
        {
            product.setControlarUnidades(false);
        }

        // The same object is both stored and returned, so later changes the caller makes to it
        // also show in the map.
        products.put(product.getId(), product);
                
        return product;
    }

    public HashMap<Integer, Product> getProducts()
    {
        // Returns the live map, not a copy, so changes made through it alter this mapper's index.
        return products;
    }
}
