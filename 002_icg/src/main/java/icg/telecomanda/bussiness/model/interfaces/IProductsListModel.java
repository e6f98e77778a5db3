/*
 * Declares a product query contract whose two methods take the same filter string and
 * EProductsList type, one returning Product entries and the other an int, and both may throw any
 * Exception.
 */
package icg.telecomanda.bussiness.model.interfaces;

import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.types.EProductsList;

import java.util.List;

public interface IProductsListModel extends IBaseModel {
    List<Product> getProducts(String filter, EProductsList listType) throws Exception;
    int getNumberProducts(String filter, EProductsList listType) throws Exception;
}
