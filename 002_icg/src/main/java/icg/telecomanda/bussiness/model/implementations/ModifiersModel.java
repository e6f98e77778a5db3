/*
 * Looks up modifiers for products, and products for modifiers, through the modifier DAO, passing
 * the current sale rate where the DAO takes one. Most lookups turn a connection failure into an
 * empty list or false rather than an error, so an empty result can mean no data or no connection.
 * Single-modifier lookups choose between a product-specific query and a product-free one,
 * depending on whether the product has modifiers under the current rate.
 */
package icg.telecomanda.bussiness.model.implementations;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.interfaces.IModifierDao;
import icg.telecomanda.bussiness.entities.Modifier;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.model.interfaces.IModifiersModel;
import icg.telecomanda.bussiness.model.interfaces.ISaleRateModel;
import icg.telecomanda.bussiness.types.TModifierType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ModifiersModel implements IModifiersModel{

    @Inject private IModifierDao modifierDao;
    @Inject private ISaleRateModel saleRateModel;

    @Override
    public List<Modifier> getProductAutoModifiers(Product product) throws  ConnectionException, Exception {

        int productId = product.getProductId();
        // Id -1 returns an empty list without touching the DAO, but only after the sale rate has
        // been read.
        int currentSaleRate = saleRateModel.getCurrentSaleRateId();

        if(productId == -1){
            return new ArrayList<Modifier>();
        }

        try {
            return modifierDao.getProductAutoModifiers(productId,currentSaleRate);
        } catch (ConnectionException e ) {
            e.printStackTrace();
            return new ArrayList<Modifier>();
        }

    }

    @Override
    public List<Modifier> getAllProductModifiers(Product product) throws ConnectionException, Exception {
        int productId = product.getProductId();
        int currentSaleRate = saleRateModel.getCurrentSaleRateId();

        if(productId == -1){
            return new ArrayList<Modifier>();
        }

        try {
            return modifierDao.getAllProductModifiers(productId, currentSaleRate);
        } catch (ConnectionException e ) {
            e.printStackTrace();
            return  new ArrayList<Modifier>();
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
			
			// Ordinary products and the modifier's comments are merged into one list and sorted by
			// position. This changes the list the DAO returned, so that list must accept
			// additions.
			List<Product> productList = modifierDao.getAllProductsFromAModifier(modifierId, currentSaleRate);
			
			productList.addAll(modifierDao.getAllCommentsFromAModifier(modifierId));
			
			Collections.sort(productList, new Comparator<Product>() {

				  @Override
				  public int compare(Product p1, Product p2) {
				    // Sorts ascending by position, so positions 3, 1, 2 come out as 1, 2, 3, as
				    // long as the difference of two positions fits in an int.
				    return p1.getPosition() - p2.getPosition();
				  }

				});
			
			return productList;
			
		} catch (ConnectionException e) {
			e.printStackTrace();
			return new ArrayList<Product>();
		}	
	}

    @Override
    public List<Modifier> getModifiers(int productId) throws  ConnectionException, Exception {

        int id=productId;
        int currentSaleRate = saleRateModel.getCurrentSaleRateId();

        // Unlike the product-based lookups, this passes the id through with no -1 check and no
        // connection-failure handling.
        return modifierDao.getModifiers(id, currentSaleRate);
    }


    @Override
    public List<Modifier> getModifier(int modifierId,  Product product ) throws Exception{

        List<Modifier> modifierList = new ArrayList<Modifier>();
        Modifier modifier = null;
        int currentSaleRate = saleRateModel.getCurrentSaleRateId();

        try {

            // A product with modifiers under the current rate gets the modifier tied to its id;
            // otherwise the modifier is fetched without an item. The result has zero or one
            // element, and a null from the DAO or a connection failure gives an empty list.
            if(modifierDao.productHasModifiers(product.getProductId(), currentSaleRate))
                modifier = modifierDao.getModifier(modifierId,product.getProductId());
            else
                modifier = modifierDao.getModifierWithoutItem(modifierId);

            if(modifier != null)
                modifierList.add(modifier);

        } catch (ConnectionException e) {
            e.printStackTrace();
        }

        return modifierList;
    }

    @Override
    public List<Modifier> getModifiers(List<Integer> ModifierId, Product product) throws Exception {

        List<Modifier> modifierList = new ArrayList<Modifier>();
        int currentSaleRate = saleRateModel.getCurrentSaleRateId();

        // Each id is resolved on its own, so a connection failure or null for one id drops only
        // that id. productHasModifiers is asked again for every id.
        for (int modifierId :ModifierId) {

            Modifier modifier = null ;

            try {

                if(modifierDao.productHasModifiers(product.getProductId(), currentSaleRate))
                    modifier = modifierDao.getModifier(modifierId,product.getProductId());
                else
                    modifier = modifierDao.getModifierWithoutItem(modifierId);

            } catch (ConnectionException e) {
                e.printStackTrace();
            }

            if(modifier != null)
                modifierList.add(modifier);

        }

        return modifierList;

    }

    @Override
    public boolean productHasModifiers(int productId){

        // Any exception, including a failure to read the sale rate, yields false, so callers see a
        // failure as a product without modifiers.
        try{
            int currentSaleRate = saleRateModel.getCurrentSaleRateId();
            return modifierDao.productHasModifiers(productId, currentSaleRate);
        }catch(Exception e) {
            return false;
        }
    }
    
	@Override
	public TModifierType getTypeModifier(int modifierId) throws  ConnectionException{
		
		return modifierDao.getTypeModifier(modifierId);
	}

    @Override
    public boolean isDefaultModifier(int productId, int modifierId) throws ConnectionException {

        // A ConnectionException is passed on to the caller; any other exception is reported as
        // false.
        try {
            return modifierDao.isDefaultModifier(productId,modifierId);
        } catch (ConnectionException e) {
            throw e;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean hasDefaultModifiers(int productId) throws ConnectionException {
        try {
            // A connection failure is passed on; any other failure reads as no default modifiers.
            return modifierDao.hasDefaultModifiers(productId);
        } catch (ConnectionException e) {
            throw e;
        } catch (Exception e) {
            return false;
        }
    }

}
