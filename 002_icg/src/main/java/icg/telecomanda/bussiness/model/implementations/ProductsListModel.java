/*
 * Counts and lists products that match a text filter within one kind of product list, passing the
 * search to the products-list DAO.
 */
package icg.telecomanda.bussiness.model.implementations;

import com.google.inject.Inject;

import icg.common.utilities.Nulls;
import icg.telecomanda.bussiness.dao.interfaces.IProductsListDao;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.model.interfaces.IProductsListModel;
import icg.telecomanda.bussiness.types.EProductsList;

import java.util.List;

public class ProductsListModel extends BaseModel implements IProductsListModel {

	@Inject
	private IProductsListDao productsListDao;
	
	@Override
	public int getNumberProducts(String filter, EProductsList searchListType) throws Exception { 
		// The list type goes through Nulls.check and the filter through Nulls.notNull before the
		// DAO sees them. The count and list methods share this preparation, so they agree for the
		// same arguments.
		Nulls.check(searchListType);
		return productsListDao.getNumberProducts(Nulls.notNull(filter), searchListType);
	}
	
	@Override
	public List <Product> getProducts(String filter, EProductsList searchListType) throws Exception { 		
		Nulls.check(searchListType);
		return productsListDao.getProducts(Nulls.notNull(filter), searchListType);				
	}
	
}
