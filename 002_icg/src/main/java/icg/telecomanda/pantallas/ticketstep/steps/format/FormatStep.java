/*
 * Runs the format-choosing step for a ticket line. It loads the product's formats and records the
 * chosen one on the line. If there are no formats, the step closes at once. A single format is
 * chosen without showing anything, and several are shown in a grid for the user to tap. Choosing a
 * cocktail format replaces the grid with a favorites-and-products picker whose product choice
 * raises a stock check, while any other format completes the step.
 */
package icg.telecomanda.pantallas.ticketstep.steps.format;

import android.content.Context;
import android.view.View;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.guice.events.IOnValueEventListener;
import icg.telecomanda.bussiness.entities.ComprobarStockArticulo;
import icg.telecomanda.bussiness.entities.Favorite;
import icg.telecomanda.bussiness.entities.Format;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.bussiness.entities.tools.Amount;
import icg.telecomanda.bussiness.model.interfaces.IFavoritesModel;
import icg.telecomanda.bussiness.model.interfaces.IFormatsModel;
import icg.telecomanda.controls.favoritesandproductsgrid.FavoritesAndProductsGrid;
import icg.telecomanda.controls.favoritesandproductsgrid.components.FavoritesAndProductsGridAdapter;
import icg.telecomanda.pantallas.ticketstep.steps.format.controls.FormatsList;
import icg.telecomanda.pantallas.ticketstep.steps.format.controls.OnFormatsClicked;
import icg.telecomanda.pantallas.ticketstep.steps.format.layout.IFromatStepLayoutController;
import icg.telecomanda.pantallas.ticketstep.stepview.TicketStepView;

import java.util.ArrayList;
import java.util.List;

public class FormatStep extends TicketStepView {

	private FormatsList main;
	/**
	 * Stays null until a cocktail format is chosen, and applyLayout uses its presence to decide
	 * which control is visible.
	 */
	private FavoritesAndProductsGrid cocktails = null;
	@Inject
	private IFormatsModel formatsModel;
	@Inject
	private TelecomandaConfig configTelecomanda;
	@Inject
	private IFavoritesModel favoritesModel;
	@Inject
	private IFromatStepLayoutController layoutController;

	public FormatStep(Context context, TicketLine line) {
		super(context, line, -1);
	}

	@Override
	public void onCreate() {

		super.onCreate();

		main = new FormatsList(getContext(), null);
		addView(main);

		main.setOnFormatsClickedListener(new OnFormatsClicked() {
			@Override
			public void OnClicked(Format format) {
				formatSelected(format, false);
			}
		});

		// The display flags must be set before loadFormats, because the list reads them only when
		// it first builds its adapter.
		main.setPropiedades(configTelecomanda.getTerminalTypeSettings().isPaintLineImagesOnFormat(), configTelecomanda.getTerminalTypeSettings().isPaintImagesOnFormat());

		//aplicamos el layout
		applyLayout();

		loadFormats();
	}

	@Override
	protected void applyLayout() {
		super.applyLayout();

		layoutController.setDiContainerSize(getLayoutWidth(), getLayoutHeight());
		layoutController.layFull(main);
		// Once the cocktail picker exists, it takes the full area and the format grid is taken out
		// of layout with GONE.
		if (cocktails != null) {
			layoutController.layFull(cocktails);
			main.setVisibility(View.GONE);
		}
	}

	private void loadFormats(){

		List<Format> Listaformatos = new ArrayList<Format>();

		// A load failure returns here and leaves the step open, so it is not ended the same way
		// as a product with no formats.
		try {
			Listaformatos = formatsModel.getProductFormats(getLine().getProduct());
		} catch (ConnectionException e) {
		  e.printStackTrace();
		  return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		finishLoadFormats(Listaformatos);
	}

	private void finishLoadFormats(List<Format> formatslist){
		if(formatslist.isEmpty()) //si no hay formatos cerramos el step
			fireOnStepCompleted(false);
		else {
			if (formatslist.size() == 1) {
				// With alone set, a non-cocktail format completes the step with false, as in the
				// empty case, whereas a tap on the grid passes true.
				formatSelected(formatslist.get(0), true);
			}
			else
				main.update(formatslist);
		}
	}

	public void formatSelected(Format format, boolean alone) {

		// For a complex product with free price, the format's price is overwritten with the
		// product's price before the format is stored on the line.
		if (getLine().getProduct().getFreePrice() && getLine().getProduct().isComplex()) {
			format.setPrice(new Amount(getLine().getProduct().getPrice().doubleValue()));
		}

		getLine().setFormat(format);
		if (format.isCocktail()) {

			// The picker is built around an adapter that fetches favorites and paged products on
			// demand, and a cocktail favorite id of zero or less reaches the grid as null.
			cocktails = new FavoritesAndProductsGrid(new FavoritesAndProductsGridAdapter() {
				List<Favorite> favorites;

				@Override
				public void updateFavorites() {
					try {
						favorites = favoritesModel.loadFavorites(false, format.getCocktailFavoriteId());
					} catch (ConnectionException e) {
						e.printStackTrace();
						favorites = new ArrayList<>(); // provide an empty list
					}
				}

				@Override
				public List<Favorite> getFavorites() {
					return favorites;
				}

				@Override
				public List<Product> getProducts(Favorite favorite, int pageNumber) {
					final int PRODUCT_PER_PAGE = 18;
					List<Product> products = null;

					try {
						// Pages hold 18 products, so page 2, for example, asks for 18 items
						// starting at offset 36.
						products = favoritesModel.loadFavoriteProducts(favorite, PRODUCT_PER_PAGE, pageNumber * PRODUCT_PER_PAGE,
								true, "");
					} catch (Exception e) {
						e.printStackTrace();
						products = new ArrayList<Product>(); // provide an empty list
					}
					return products;
				}

				@Override
				public int getPagesCount(Favorite favorite) {
					final int PRODUCT_PER_PAGE = 18;
					int pagesCount = 0;
					try {
						int countFavorites = favoritesModel.countFavoriteProducts(favorite, true, "");
						// This rounds up: 37 products give 37/18 = 2, plus 1 for the remainder, so
						// 3 pages, while 36 products give exactly 2.
						pagesCount = countFavorites / PRODUCT_PER_PAGE
								+ (countFavorites % PRODUCT_PER_PAGE == 0 ? 0 : 1);

					} catch (Exception e) {
						e.printStackTrace();
						pagesCount = 0;
					}
					return pagesCount;
				}
			}, format.getCocktailFavoriteId() > 0 ? Integer.valueOf(format.getCocktailFavoriteId()) : null);

			cocktails.addOnProductSelectedEventListener(new IOnValueEventListener<Product>() {

				@Override
				public void onEvent(Product value) {
					getLine().setCocktailProduct(value);

					// Choosing a product records it on the line and raises a stock check for the
					// line's current units, without completing the step here.
					ComprobarStockArticulo comprobarStockArticulo = new ComprobarStockArticulo(value, getLine().getUnits(), false );

					fireOnComprobarStockArticuloEvent(comprobarStockArticulo);
				}
			});

			cocktails.setHidePrice(true);
			addView(cocktails);
			// Running the layout again sizes the new picker and hides the format grid.
			applyLayout();
		}
		else
			fireOnStepCompleted(!alone);
	}
}
