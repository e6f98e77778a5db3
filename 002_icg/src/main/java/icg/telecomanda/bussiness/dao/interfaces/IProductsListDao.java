/*
 * Searches products by a text and an EProductsList value; getNumberProducts takes the same pair of
 * arguments as getProducts and returns an int.
 */
package icg.telecomanda.bussiness.dao.interfaces;

import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.types.EProductsList;

import java.util.List;

public interface IProductsListDao extends IBaseDao
{
    List<Product> getProducts(String tempToSearchBy, EProductsList normal) throws Exception;

    int getNumberProducts(String tempToSearchBy, EProductsList normal) throws Exception;
}
