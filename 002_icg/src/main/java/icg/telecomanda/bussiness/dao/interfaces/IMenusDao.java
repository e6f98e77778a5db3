/*
 * Offers a subset of IModifierDao's lookups with identical signatures: auto modifiers of a
 * product, products of a modifier, and product formats with a user id. It does not extend
 * IBaseDao.
 */
package icg.telecomanda.bussiness.dao.interfaces;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.entities.Format;
import icg.telecomanda.bussiness.entities.Modifier;
import icg.telecomanda.bussiness.entities.Product;

import java.util.List;

public interface IMenusDao
{
    List<Modifier> getProductAutoModifiers(int productId, int tariffId) throws ConnectionException;

    List<Product> getAllProductsFromAModifier(int modifierId, int tariffId) throws ConnectionException;

    List<Format> getProductFormats(int productId, int tariffId, int userId) throws ConnectionException;
}
