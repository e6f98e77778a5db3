/*
 * Keeps local product availability in step with the ticket web service, and loads products and
 * prices from the product DAO for a given sale rate.
 */
package icg.telecomanda.bussiness.model.implementations;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.interfaces.IProductDao;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.entities.tools.Amount;
import icg.telecomanda.bussiness.model.interfaces.IProductModel;
import icg.telecomanda.bussiness.webservice.interfaces.ITicketWebService;

import java.util.List;

public class ProductsModel extends BaseModel implements IProductModel {
	
	@Inject private ITicketWebService wsTicket;
	@Inject private IProductDao daoProducts;		

	@Override
	public void updateProductsSinStock() {

		try {					
			//Get and update products that has no stock
			List<Integer> noStockProducts = wsTicket.getArticulosSinStock();
			
			//reset all product stock
			daoProducts.setNoDisponible(-1, false);
			
			for (Integer productId : noStockProducts) {
				daoProducts.setNoDisponible(productId, true);
			}
			
		} catch (Exception ex) {			
		}
	}

	@Override
	public Product loadProduct(int productId, int saleRateId) throws ConnectionException {
		return daoProducts.getProduct(productId, saleRateId);
	}

	@Override
	public Amount loadProductPrice(int productId, int saleRateId, int formatId) {
		
		Amount amount = null;
		
		try {
			amount = daoProducts.getProductPrice(productId, saleRateId, formatId);
		} catch (ConnectionException e) {			
			// A connection failure is raised to the caller rather than returned as a price.
			throw new RuntimeException(e);
		}
		
		return amount;
	}

	@Override
	public boolean getProductInTurn(int productId, int minSaleRate) throws ConnectionException{
		return daoProducts.getProductInTurn(productId, minSaleRate);	
	}

	@Override
	public boolean getProductKitControlarUnidades(int productId) throws ConnectionException{
		return daoProducts.getComponentesControlUnidades(productId);
	}
	
}
