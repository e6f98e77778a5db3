/*
 * Product queries by integer id: loading a product by sell type, loading its price by turn and
 * sell type, and flags for kit unit control and turn membership.
 */
package icg.telecomanda.bussiness.model.interfaces;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.entities.tools.Amount;

public interface IProductModel extends IBaseModel 
{

	Product loadProduct(int productId, int sellType) throws ConnectionException; 
	boolean getProductKitControlarUnidades(int productId) throws ConnectionException;
	boolean getProductInTurn (int productId, int turnId) throws ConnectionException;
	void updateProductsSinStock();
	/**
	 * Unlike loadProduct, this declares no ConnectionException.
	 */
	Amount loadProductPrice(int productId, int turnId, int sellType);

}
