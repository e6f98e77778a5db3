/*
 * Modifier queries for products: auto or all modifiers of a product under a tariff, one modifier
 * by id with or without its item, products or comments of a modifier, and checks for default
 * modifiers, group type and whether a product has modifiers. It repeats all three IMenusDao
 * signatures, yet neither interface extends the other.
 */
package icg.telecomanda.bussiness.dao.interfaces;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.entities.Format;
import icg.telecomanda.bussiness.entities.Modifier;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.types.TModifierType;

import java.util.List;

public interface IModifierDao
{
    List<Modifier> getProductAutoModifiers(int productId, int tariffId) throws ConnectionException;

    List<Modifier> getAllProductModifiers(int productId, int tariffId) throws ConnectionException;

    List<Product> getAllCommentsFromAModifier(int modifierId) throws ConnectionException;

    List<Product> getAllProductsFromAModifier(int modifierId, int tariffId) throws ConnectionException;

    /**
     * Takes a parameter named comentarioId, while getModifier and getModifierWithoutItem take
     * modifierId.
     */
    Modifier getModifierFromId(int comentarioId) throws ConnectionException;

    /**
     * Unlike getModifierWithoutItem, this lookup also takes a tariffId.
     */
    Modifier getModifier(int modifierId, int tariffId) throws ConnectionException;

    Modifier getModifierWithoutItem(int modifierId) throws ConnectionException;

    List<Format> getProductFormats(int productId, int tariffId, int userId) throws ConnectionException;

    List<Modifier> getModifiers(int modifierGroupId, int filter) throws ConnectionException;

    boolean hasDefaultModifiers(int productId) throws ConnectionException;

    boolean isDefaultModifier(int productId, int modifierId) throws ConnectionException;

    /**
     * Group-level lookup keyed by idGrupo that returns a TModifierType instead of a Modifier.
     */
    TModifierType getTypeModifier(int idGrupo) throws ConnectionException;

    /**
     * Keyed by a saleRateId, where the other product queries take a tariffId.
     */
    boolean productHasModifiers(int productId, int saleRateId)
            throws ConnectionException;
}
