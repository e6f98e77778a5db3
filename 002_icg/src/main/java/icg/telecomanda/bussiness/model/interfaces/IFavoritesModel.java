/*
 * Loads favorite groups and their products, either all at once or by page, passing screen size and
 * sort order through each call.
 */
package icg.telecomanda.bussiness.model.interfaces;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.entities.Favorite;
import icg.telecomanda.bussiness.entities.Product;

import java.util.List;

public interface IFavoritesModel 
{
	List<Product> loadFavoriteProducts(Favorite favorite, boolean isSmallScreen, String order) throws ConnectionException, Exception;
	
	List<Favorite> loadFavorites(boolean isSmallScreen, int turnId) throws ConnectionException;

	/**
	 * This paged variant uses start and count to select a slice. countFavoriteProducts takes the
	 * same favorite, screen flag and order, so callers can size the pages with it.
	 */
	List<Product> loadFavoriteProducts(Favorite favorite, int start, int count, boolean isSmallScreen, String order) throws Exception;
	
	int countFavoriteProducts (Favorite favorite, boolean isSmallDevice, String order) throws Exception;

}
