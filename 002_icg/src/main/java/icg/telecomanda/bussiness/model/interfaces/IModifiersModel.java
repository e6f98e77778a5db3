/*
 * Modifier lookups by product id or Product entity, plus checks for default modifiers and for the
 * modifier type, on top of the shared modifier and menu lookups.
 */
package icg.telecomanda.bussiness.model.interfaces;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.entities.Modifier;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.types.TModifierType;

import java.util.List;

public interface IModifiersModel extends IBaseModifiersAndMenusModel
{
	List<Modifier> getModifiers(int productId) throws ConnectionException, Exception;
	List<Modifier> getAllProductModifiers(Product product) throws ConnectionException, Exception;
	/**
	 * Selects modifiers from a list of ids in the context of the given product.
	 */
	List<Modifier> getModifiers(List<Integer> modifiersId, Product product) throws Exception;
	List<Modifier> getModifier(int productId, Product product) throws Exception;
	boolean hasDefaultModifiers(int sellType) throws ConnectionException;
	boolean isDefaultModifier(int productId, int modifierId) throws ConnectionException;
	/**
	 * Unlike the other methods here, this one declares no checked exception.
	 */
	boolean productHasModifiers(int productId);
	TModifierType getTypeModifier(int productId) throws ConnectionException;
}
