/*
 * Shared lookups for the modifier and menu models, extended by both IMenusModel and
 * IModifiersModel; each method maps a Modifier or Product entity to a list of related entities.
 */
package icg.telecomanda.bussiness.model.interfaces;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.entities.Modifier;
import icg.telecomanda.bussiness.entities.Product;

import java.util.List;

public interface IBaseModifiersAndMenusModel {
	List<Product> getAllProductsFromAModifier(Modifier modifier) throws ConnectionException, Exception;
	List<Modifier> getProductAutoModifiers(Product product) throws ConnectionException, Exception;
}
