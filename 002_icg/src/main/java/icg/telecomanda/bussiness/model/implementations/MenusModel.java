/*
 * Reads a product's auto modifiers and a modifier's products from the menus DAO, always under the
 * current sale rate.
 */
package icg.telecomanda.bussiness.model.implementations;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.interfaces.IMenusDao;
import icg.telecomanda.bussiness.entities.Modifier;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.model.interfaces.IMenusModel;
import icg.telecomanda.bussiness.model.interfaces.ISaleRateModel;

import java.util.ArrayList;
import java.util.List;

public class MenusModel implements IMenusModel{
	
	@Inject private IMenusDao menusDao;
	@Inject private ISaleRateModel saleRateModel;
	
	@Override
	public List<Modifier> getProductAutoModifiers(Product product) throws ConnectionException, Exception {
		
		int productId = product.getProductId();		
		// The sale rate is read before the -1 check, so a sale-rate failure still propagates for
		// id -1. Otherwise id -1 returns an empty list without any DAO call.
		int currentSaleRate = saleRateModel.getCurrentSaleRateId();
		
		if (productId == -1) {
			return new ArrayList<Modifier>();
		}
		
		try {
			return menusDao.getProductAutoModifiers(productId, currentSaleRate);		
		} catch (ConnectionException e) {
			// A connection failure is printed and turned into an empty list, so callers cannot
			// tell it apart from a product with no auto modifiers.
			e.printStackTrace();
			return new ArrayList<Modifier>();
		}
				
	}

	@Override
	public List<Product> getAllProductsFromAModifier(Modifier modifier) throws ConnectionException, Exception {
		
		int modifierId = modifier.getModifierId();
		int currentSaleRate = saleRateModel.getCurrentSaleRateId();
		
		if (modifierId == -1) {
			return new ArrayList<Product>();
		}
		
		try {
			return menusDao.getAllProductsFromAModifier(modifierId, currentSaleRate);	
		} catch (ConnectionException e) {
			// The same rule applies here: a connection failure looks the same as a modifier with
			// no products.
			e.printStackTrace();
			return new ArrayList<Product>();
		}	
	}
	
}
