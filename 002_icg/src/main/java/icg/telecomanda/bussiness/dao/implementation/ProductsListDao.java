/*
 * Serves product counts and product lists for a barcode by passing each call unchanged to the
 * injected product-list web service, which must be injected before use. No database query is made
 * here, even though the class extends BaseDao.
 */
package icg.telecomanda.bussiness.dao.implementation;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.dao.interfaces.IProductsListDao;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.types.EProductsList;
import icg.telecomanda.bussiness.webservice.interfaces.IProductsListWebService;

import java.util.List;

public class ProductsListDao extends BaseDao implements IProductsListDao {

    @Inject
    private IProductsListWebService ws;

    @Override
    public int getNumberProducts(String codigoBarras, EProductsList source) throws Exception {
        // Both arguments go straight to the web service, and so do any of its exceptions.
        return ws.getNumberProducts(codigoBarras, source);
    }

    @Override
    public List<Product> getProducts(String codigoBarras, EProductsList source) throws Exception {
        return ws.getProducts(codigoBarras, source);
    }

}
