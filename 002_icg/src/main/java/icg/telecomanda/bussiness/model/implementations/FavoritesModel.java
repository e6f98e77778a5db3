/*
 * Builds the favorites list used for selling and loads the products behind a chosen favorite.
 * loadFavorites picks its source by the current turn, may append sections, and makes sure a given
 * product appears. The product methods look up the current sale rate and turn id on every call,
 * then choose the section query or the favorite query. Because of this, a count and a paged load
 * match only while those current values stay the same between the calls.
 */
package icg.telecomanda.bussiness.model.implementations;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.interfaces.IFavoriteDao;
import icg.telecomanda.bussiness.dao.interfaces.IProductDao;
import icg.telecomanda.bussiness.dao.interfaces.ISeccionDao;
import icg.telecomanda.bussiness.entities.Favorite;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.Turn;
import icg.telecomanda.bussiness.model.interfaces.IFavoritesModel;
import icg.telecomanda.bussiness.model.interfaces.ISaleRateModel;
import icg.telecomanda.bussiness.model.interfaces.ITurnsModel;

import java.util.ArrayList;
import java.util.List;

public class FavoritesModel extends BaseModel implements IFavoritesModel 
{
	@Inject
	private IFavoriteDao favoriteDao;
	
	@Inject 
	private ISeccionDao seccionDao;
	
	@Inject
	private ITurnsModel turnsModel;
	
	@Inject
	private TelecomandaConfig configuration;
	
	@Inject
	private IProductDao productDao;
	
	@Inject
	private ISaleRateModel saleRateModel;

	@Override
	public List<Favorite> loadFavorites(boolean loadFamilies, int productId) throws ConnectionException
	{
		// The list is filled in place by the DAO calls below rather than returned from them.
		List<Favorite> favorites = new ArrayList<>();
        Turn turn = turnsModel.getCurrentTurn();

        // Without a current turn, favorites are loaded by terminal type
        if (turn == null) {
            this.favoriteDao.loadFavoritosTipoTerminal(this.configuration.getServer().getTerminalType()
            .getIdTerminalType(), favorites, loadFamilies);
        } else {
            this.favoriteDao.loadFavoritosPorTurno(turn.getTurnId(), favorites, loadFamilies);
        }

        // The terminal-type setting is the default. When a turn exists, its shouldShowFamilies
        // decides instead and can override that setting in either direction.
        boolean showSections = !this.configuration.getTerminalTypeSettings().isNotShowSectionsOnSalesScreen();
        if (turn != null) {
            showSections = turn.shouldShowFamilies();
        }

        if (showSections) {
            // Sections are added after the favorites into the same list.
            this.seccionDao.loadSecciones(favorites, loadFamilies);
        }
        // A productId above 0 asks for that product to be present in the result; 0 or a negative
        // value skips the check.
        if (productId > 0)
		{

            Boolean productIsOnFavoriteList = false;
            for (Favorite favorite : favorites)
            {
                // An entry only matches when it is not a section, because section codes are loaded
                // as sections by loadFavoriteProducts and may share a number with a product id.
                if ((favorite.getFavoriteCode() == productId) && !favorite.isSection())
                {
                    productIsOnFavoriteList = true;
                    break;
                }
            }

            if (!productIsOnFavoriteList)
            {
                // The entry is appended at the end when found, and a null from the DAO leaves the
                // list unchanged. For example, favorites 5 and 7 with productId 9 give 5, 7 and
                // then the entry for 9.
                Favorite favorite = this.favoriteDao.loadFavorito(productId);
                if (favorite != null)
                    favorites.add(favorite);
            }
		}
		return favorites;

	}

	@Override
	public List<Product> loadFavoriteProducts(Favorite favorite, boolean loadColors, String filterText) throws Exception
	{
        // A null favorite or a code of -1 yields an empty list without consulting the sale rate or
        // turn models.
        if (favorite == null || favorite.getFavoriteCode() == -1)
            return new ArrayList<>();

        int saleRateId = saleRateModel.getCurrentSaleRateId();
        int turnId = turnsModel.getCurrentTurnId();
        if (favorite.isSection())
            return productDao.loadSectionProducts(favorite.getFavoriteCode(), saleRateId, turnId, loadColors, filterText);


        return productDao.loadFavoriteProducts(favorite.getFavoriteCode(), saleRateId, turnId, loadColors, filterText);

	}

	@Override
	public int countFavoriteProducts(Favorite favorite, boolean loadColors, String filterText) throws Exception
	{
        // Uses the same guard as the list loader, returning 0, and makes the same section or
        // favorite choice, so the count matches the rows those loaders return.
        if (favorite == null || favorite.getFavoriteCode() == -1)
            return 0;

        int saleRateId = saleRateModel.getCurrentSaleRateId();
        int turnId = turnsModel.getCurrentTurnId();
        if (favorite.isSection())
            return productDao.countSectionProducts(favorite.getFavoriteCode(), saleRateId, turnId, loadColors, filterText);

        return productDao.countFavoriteProducts(favorite.getFavoriteCode(), saleRateId, turnId, loadColors, filterText);
	}

	@Override
	public List<Product> loadFavoriteProducts(Favorite favorite, int rowIndex, int maxRows, boolean loadColors, String filterText) throws Exception
	{
        if (favorite == null || favorite.getFavoriteCode() == -1)
            return new ArrayList<>();

        int SaleRateId = saleRateModel.getCurrentSaleRateId();
        int turnId = turnsModel.getCurrentTurnId();

        // rowIndex and maxRows are passed unchanged, so the DAO does all the paging.
        if (favorite.isSection())
            return productDao.loadSectionProducts(favorite.getFavoriteCode(), SaleRateId, turnId, rowIndex, maxRows, loadColors, filterText);

        return productDao.loadFavoriteProducts(favorite.getFavoriteCode(), SaleRateId, turnId, rowIndex, maxRows, loadColors, filterText);
	}
}
