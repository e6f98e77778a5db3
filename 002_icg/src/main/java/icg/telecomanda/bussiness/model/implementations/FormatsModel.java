/*
 * Resolves a product's formats under the current sale rate. Root-level products are looked up
 * through the format DAO. Products reached through a parent modifier are looked up through the
 * modifier DAO. A single format is fetched by id from the format DAO with no checks.
 */
package icg.telecomanda.bussiness.model.implementations;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.interfaces.IFormatDao;
import icg.telecomanda.bussiness.dao.interfaces.IModifierDao;
import icg.telecomanda.bussiness.entities.Format;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.model.interfaces.IFormatsModel;
import icg.telecomanda.bussiness.model.interfaces.ISaleRateModel;

import java.util.List;
import java.util.Objects;

public class FormatsModel implements IFormatsModel{

    @Inject private IFormatDao formatDao;
    @Inject private IModifierDao modifierDao;
    @Inject private ISaleRateModel saleRateModel;

    @Override
    public List<Format> getProductFormats(Product product) throws ConnectionException, Exception {

        // A null product or id -1 is rejected here, so both DAO calls always receive a real
        // product id.
        Objects.requireNonNull(product, "Could not get the formats of a NULL product");

        if (product.getProductId() == -1)
            throw new IllegalArgumentException("Could not get the formats of a product with '-1' id");

        // The sale rate is read again on every call, so a rate change takes effect on the next
        // lookup.
        int currentSaleRateId = saleRateModel.getCurrentSaleRateId();
        int id = product.getProductId();

        if (product.isRootLevelProduct())
            return formatDao.getProductFormats(id, currentSaleRateId);
        else
            return modifierDao.getProductFormats(id, product.getParentModifier(), currentSaleRateId);
    }

    @Override
    public Format getFormat(int formatId) throws ConnectionException, Exception {
        return formatDao.getFormat(formatId);
    }
	
}
