/*
 * Declares product queries: single products, product lists by section or favourites filtered by
 * turn, rate, availability and search text, their counts, prices, and availability flags.
 */
package icg.telecomanda.bussiness.dao.interfaces;

import com.google.inject.ImplementedBy;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.implementation.ProductDao;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.bussiness.entities.tools.Amount;

import java.util.HashMap;
import java.util.List;

/**
 * Guice uses ProductDao for this interface when no explicit binding is configured.
 */
@ImplementedBy(ProductDao.class)
public interface IProductDao extends IBaseDao
{
	public abstract Product getProduct(int productId) throws ConnectionException;
	public abstract List<Product> loadSectionProducts(int sectionId, int turnId, int rateId, boolean excludeUnavailable, String searchText) throws ConnectionException;
	/**
	 * This paged overload adds pageIndex and pageSize to the unpaged form, and
	 * countSectionProducts gives the total so callers can work out how many pages there are.
	 */
	public abstract List<Product> loadSectionProducts(int sectionId, int turnId, int rateId, int pageIndex, int pageSize, boolean excludeUnavailable, String searchText) throws ConnectionException;
	public abstract List<Product> loadFavoriteProducts(int favoriteSectionId, int turnId, int vrn, boolean excludeUnavailable, String searchText) throws ConnectionException;
	/**
	 * This is the paged variant of loadFavoriteProducts, and countFavoriteProducts gives its
	 * total.
	 */
	public abstract List<Product> loadFavoriteProducts(int favoriteSectionId, int turnId, int vrn, int pageIndex, int pageSize, boolean excludeUnavailable, String searchText) throws ConnectionException;
	public abstract int countSectionProducts(int sectionId, int saleRateId, int turnId, boolean isFavourite, String searchText) throws ConnectionException;
	/**
	 * Its parameter order differs from countSectionProducts, with turnId first and the section
	 * last, so arguments must be matched by position with care.
	 */
	public abstract int countFavoriteProducts(int turnId, int vrs, int sectionId, boolean showUnavailableProducts, String searchText) throws ConnectionException;
	public abstract void setNoDisponible(int productId, boolean noDisponible) throws ConnectionException;
	public abstract String getProductDescription(int productId) throws ConnectionException;
	public abstract boolean getProductInTurn(int productId, int turnId) throws ConnectionException;
	/**
	 * This overload takes a rate as well as the product id.
	 */
	public abstract Product getProduct(int productId, int rateId) throws ConnectionException;
	public abstract Amount getMinProductPrice(int productId, int turnId, int rateId) throws ConnectionException;
	public abstract Amount getProductPrice(int productId, int turnId, int rateId) throws ConnectionException;
	/**
	 * Builds an Integer-keyed map from a list of ticket lines, which lets callers fetch many
	 * products at once instead of calling getProduct for each line.
	 */
	public abstract HashMap<Integer, Product> getProductsHashByIds(List<TicketLine> lstLines) throws ConnectionException;
	public abstract boolean getComponentesControlUnidades(int productId) throws ConnectionException;
}
