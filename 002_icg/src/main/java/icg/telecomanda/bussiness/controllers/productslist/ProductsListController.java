/*
 * Runs product searches on background threads and reports results through one registered listener.
 * Each search first sets the cancel flag if another search is running, spins until that search
 * clears its running flag, then marks itself running. The pattern-only search asks the model for
 * match counts by reference, description and section in turn, checking the cancel flag before each
 * one. The typed search fetches the full product list for a single category. Both paths clear the
 * flags on success and on failure, so a later search is never left waiting.
 */
package icg.telecomanda.bussiness.controllers.productslist;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.model.interfaces.IProductsListModel;
import icg.telecomanda.bussiness.types.EProductsList;
import icg.telecomanda.bussiness.types.TMessage;

import java.util.ArrayList;
import java.util.List;

public class ProductsListController implements IProductsListController{

	@Inject
	private IProductsListModel productsListModel;
	private OnProductsListSellectionControllerListener listener = null;

	private Boolean bSearching = false, bCancelSearch = false;
	
	@Override
	public void searchProducts(final String Pattern) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int numberProducts;
				try{
					// The cancel flag only makes the running search skip its remaining categories;
					// a count call already under way still finishes first.
					if (ExecutingSearh()) {
						CancelSearh();
					}

					while (ExecutingSearh());
					
					// Claims the search in one step under the lock; if another waiting search
					// claimed it first, spins again until that one stops.
					while (!StartSearh());

					/* By reference */
					if (!CanceledSearh()) {
						numberProducts = productsListModel.getNumberProducts(Pattern, EProductsList.ByReference);
						// Zero counts are not reported, so the listener hears only about
						// categories that have matches.
						if (numberProducts > 0 && listener != null)
							listener.onNumberProductsSearched(numberProducts, EProductsList.ByReference);
					}
					
					/* By Description */
					if (!CanceledSearh()) {
						numberProducts = productsListModel.getNumberProducts(Pattern, EProductsList.ByDescription);
						if (numberProducts > 0 && listener != null)
							listener.onNumberProductsSearched(numberProducts, EProductsList.ByDescription);
					}

					/* By Section */
					if (!CanceledSearh()) {
						numberProducts = productsListModel.getNumberProducts(Pattern, EProductsList.BySection);
						if (numberProducts > 0 && listener != null)
							listener.onNumberProductsSearched(numberProducts, EProductsList.BySection);
					}

					if (listener != null)
						listener.onSearchFinished();

					StopSearh();

				} catch (Exception e) {
					if (listener != null)
						listener.onMessage(e.getMessage(), TMessage.TERROR);
					
					StopSearh();
				}
			}
		}).start();
	}
	
	@Override
	public void searchProducts(final String pattern, final EProductsList type) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<Product> productsList = new ArrayList<>();

				if (ExecutingSearh()) {
					CancelSearh();
				}

				while (ExecutingSearh());

				while (!StartSearh());
				
				try {
					productsList = productsListModel.getProducts(pattern, type);

					if (listener != null)
						listener.onProductsSearched(productsList);
					
					StopSearh();

				} catch (Exception e) {
					if (listener != null)
						listener.onMessage(e.getMessage(), TMessage.TERROR);
					
					StopSearh();
				}
			}
		}).start();
	}

	@Override
	public void setOnProductsListControllerListener(OnProductsListSellectionControllerListener listener) {
		this.listener = listener;
	}
	
	/**
	 * The two flags are read and written only through these synchronized methods, so each search
	 * thread sees the values the others set.
	 */
	private synchronized boolean ExecutingSearh() {
		return bSearching;
	}

	private synchronized boolean StartSearh() {
		if (bSearching)
			return false;
		bSearching = true;
		bCancelSearch = false;
		return true;
	}

	private synchronized void StopSearh() {
		bCancelSearch = false;
		bSearching = false;
	}

	private synchronized void CancelSearh() {
		bCancelSearch =  true;
	}

	private synchronized boolean CanceledSearh() {
		return bCancelSearch;
	}
}
