/*
 * Declares a product list query and a count query that take the same filter string and
 * EProductsList type, so the same arguments give both the list and its int count.
 */
package icg.telecomanda.bussiness.webservice.interfaces;

import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.types.EProductsList;

import java.util.List;

public interface IProductsListWebService {

    public List<Product> getProducts(String filter, EProductsList type) throws Exception;

    public int getNumberProducts(String filter, EProductsList type) throws Exception;
}
