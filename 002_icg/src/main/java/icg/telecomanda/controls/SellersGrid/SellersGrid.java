/*
 * Shows sellers as a paged grid, loading each page from an ISellersGridAdapter on a background
 * thread and drawing every cell with the injected SellerRenderer. The viewer numbers pages from
 * zero while the adapter and the outside listener count from one, so one is added at each of those
 * boundaries. Page requests and item taps from the base PageViewer come through a private listener
 * and are passed on to an optional OnSellersGridListener.
 */
package icg.telecomanda.controls.SellersGrid;

import android.graphics.Canvas;

import com.google.inject.Inject;

import icg.common.android.controls.complex.pageviewer.OnPageViewerEventListener;
import icg.common.android.controls.complex.pageviewer.PVPItem;
import icg.common.android.controls.complex.pageviewer.PageViewer;
import icg.common.android.events.UiRunnable;
import icg.common.android.graphics.IcgCanvas;
import icg.telecomanda.bussiness.entities.Seller;
import icg.telecomanda.bussiness.entities.accessors.ASellerAccessor;

import java.util.List;

public class SellersGrid<T extends ASellerAccessor> extends PageViewer<T> {
	private final ISellersGridAdapter<T> adapter;
	private OnSellersGridListener<T> listenergrid;
	
	@Inject
	private SellerRenderer renderer;
	
	public SellersGrid(ISellersGridAdapter<T> adapter) {
		super();		
		// The field initializer for listener has already run by this point, so a non-null listener
		// is registered.
		setOnPageViewerEventListener(listener);
		this.adapter = adapter;		
		this.setSelectionMode(SelectionMode.NONE);
	}
		
	public void setOnSellersGridListener(OnSellersGridListener<T> listener) {
		listenergrid = listener;
	}
	
	public void changePages(int fromPage, int totalPages){
		initPages(fromPage, totalPages);
	}
		
	/**
	 * After the data source is cleared, the next load goes through setItemsSource and fetches a
	 * fresh page count from the adapter.
	 */
	public void reloadSellers(final int currentPage){
		clearDataSource();				
		loadPage(currentPage);		
	}
			
	private final OnPageViewerEventListener<T> listener = new OnPageViewerEventListener<T>() {

		@Override
		public void onPageLoadRequested(final PageViewer<T> sender,	final int pageNumber) {			
			loadPage(pageNumber);
		}

		@Override
		public void onPageChanged(PageViewer<T> sender, int pageNumber) {
			// The page number is turned from the viewer's zero-based count into a one-based one
			// before it is reported.
			if (listenergrid != null)
				listenergrid.onPageChanged(pageNumber + 1);
		}

		@Override
		public void onItemSelected(final PageViewer<T> pageViewer, final T seller, final int position) {
			if (listenergrid != null)
				listenergrid.onSellerSelected(seller);
		}
	};
	
	public void loadPage(final int page){
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				// Polls every 50 ms until the adapter has finished its current load, then reads
				// the page.
				while(adapter.isLoading()){
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}			
				// Viewer page 0 is requested from the adapter as page 1.
				final List<T> pageItems = adapter.getPage(page + 1);
				// The adapter's page count is always read here; it is only used when the viewer
				// has no source yet.
				final int pageCount = adapter.getPageCount(); 
	
				new UiRunnable(){
					@Override
					public void uiRun() {
						if (hasDataSource()){
							setPageSource(pageItems, page);
						}else {
							setItemsSource(pageItems, pageCount);
						}
					}
				}.run();
			}
		}).start();	
	}
	
	/**
	 * Requires each item to be a Seller, since the flag is written through that cast.
	 */
	private void setSelected(T seller, boolean value){
		((Seller)seller).setSelected(value);
	}
	
	@Override
	protected void drawItem(Canvas canvas, PVPItem<T> item) {
		if (item.hasDataContex()){
			// Copies the viewer's selection state into the entity because the renderer decides on
			// the frame from accessor.getSelected().
			setSelected(item.getDataContext(), item.isSelected);
		}
		renderer.render(item.getDataContext(), item.getBounds(), new IcgCanvas(canvas));
	}

	@Override
	protected int getItemWidth() {
		return renderer.getItemWidth();
	}

	@Override
	protected int getItemHeight() {
		return renderer.getItemHeight();
	}
	@Override
	protected int getMargin() {
		return renderer.getMargin();
	}
	
}
