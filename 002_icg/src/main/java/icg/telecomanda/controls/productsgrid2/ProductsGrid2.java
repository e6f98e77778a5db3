/*
 * Page viewer of product items that loads each requested page from the adapter on a background
 * thread. It applies results on the UI thread in the order the requests were made. Every load
 * appends an id to this grid's queue, and its thread waits until that id heads
 * the queue. The thread then applies the page and pops the head, releasing the next request.
 * reloadProducts stores the search text, clears the data and the queue, and starts again at page
 * 0. Tapped items are forwarded to onProductSelectedEvent listeners.
 */
package icg.telecomanda.controls.productsgrid2;

import android.graphics.Canvas;

import com.google.inject.Inject;

import icg.common.android.controls.complex.pageviewer.OnPageViewerEventListener;
import icg.common.android.controls.complex.pageviewer.PVPItem;
import icg.common.android.controls.complex.pageviewer.PageViewer;
import icg.common.android.events.UiRunnable;
import icg.common.android.graphics.IcgCanvas;
import icg.common.guice.events.IOnValueEventListener;
import icg.common.guice.events.ValueEvent;
import icg.telecomanda.bussiness.entities.accessors.AItemAccessor;
import icg.telecomanda.controls.productsgrid.components.ProductRenderer;
import icg.telecomanda.renderers.ItemRenderer;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProductsGrid2<T extends AItemAccessor> extends PageViewer<T> {

    public void addOnProductSelectedEventListener(IOnValueEventListener<T> listener){
        onProductSelectedEvent.addListener(listener);
    }

    public void removeOnProductSelectedEventListener(IOnValueEventListener<T> listener){
        onProductSelectedEvent.removeListener(listener);

    }
    
    @Inject
    private ValueEvent<T> onProductSelectedEvent;

    @Inject
    private ProductRenderer renderer;

    private boolean hidePrice = false;

    private final IProductsGrid2Adapter<T> adapter;

    private String DescActual = "";

    /**
     * Sequence number of the latest load; each loadPage takes the next value as its queue id.
     */
    private volatile int loadId = Integer.MIN_VALUE;
    // Pending page load requests, served in order of arrival
    private volatile List<Integer> peticiones = Collections.synchronizedList(new ArrayList<Integer>());

    private final OnPageViewerEventListener<T> listener = new OnPageViewerEventListener<T>() {
        @Override
        public void onPageChanged(PageViewer<T> sender, int pageNumber) {
        }

        @Override
        public void onPageLoadRequested(PageViewer<T> sender, int pageNumber) {
            loadPage(pageNumber);
        }

        @Override
        public void onItemSelected(PageViewer<T> sender, T dataContext, int idx) {
            onProductSelectedEvent.fireEvent(dataContext);
        }
    };

    public ProductsGrid2(IProductsGrid2Adapter<T> adapter) {
        setOnPageViewerEventListener(listener);
        this.adapter = adapter;
        // Turns off the viewer's own selection handling; taps still reach onItemSelected.
        setSelectionMode(SelectionMode.NONE);
    }

    public void setHidePrice(boolean hidePrice) {
        this.hidePrice = hidePrice;
    }

    @Override
    protected void drawItem(Canvas canvas, PVPItem<T> item) {
        // The renderer is shared within the activity, so adapter and price visibility are set
        // again before every item.
        renderer.setAdapter(adapter);
        renderer.setHidePrice(hidePrice);

        // setSelected is an empty hook for subclasses and is called only for cells that hold data.
        if (item.hasDataContex())
            setSelected(item.getDataContext(), item.isSelected);

        renderer.setPlaceHolder(getResources().getDrawable(R.drawable.notfound));
        renderer.render(item.getDataContext(), item.getBounds(), new IcgCanvas(canvas));
    }

    protected void setSelected(T entity, boolean selected) {
    }

    @Override
    protected int getMargin(){return 1;}

    @Override
    protected int getItemWidth() {
        return ItemRenderer.getItemButtonWidth();
    }

    @Override
    protected int getItemHeight() {
        // Height uses the button width too, so cells are square.
        return ItemRenderer.getItemButtonWidth();
    }


    public void reloadProducts(String desc) {
        DescActual = desc;

        clearDataSource();

        // Dropping pending ids affects waiting threads of earlier loads: a thread that finds the
        // queue empty stops waiting and then discards its page.
        synchronized (peticiones) {
            peticiones.clear();
        }

        loadPage(0);
    }

    private void loadPage(final int page) {
        loadId++;
        final int loading = loadId;

        synchronized (peticiones) {
            peticiones.add(loading);
        }

        new Thread() {
            @Override
            public void run() {
                // The adapter is queried before waiting, so fetches from several requests may
                // overlap; only applying their results is ordered.
                final int pageCount = adapter.getPageCount();
                final List<T> pageItems = adapter.getPage(page, DescActual);
                boolean espera = true;

                // Wait until this request is the first one in the queue
                while (espera) {
                    try {
                        synchronized (peticiones) {
                            // Waits while another id is at the head; an empty queue also ends the
                            // wait.
                            if (peticiones.size() > 0 && peticiones.get(0) != loading) {
                                espera = true;
                            }
                            else {
                                espera = false;
                            }
                        }

                        if (espera)
                            sleep(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                boolean resultado = false;
                synchronized (peticiones) {
                    // An empty queue here means the requests were cleared, so the fetched page is
                    // not applied.
                    if (peticiones.size() > 0) {
                        resultado = true;
                    }
                }

                if (resultado) {
                    new UiRunnable() {
                        @Override
                        public void uiRun() {
                            synchronized (peticiones) {
                                // A cleared or replaced queue means this page is no longer current.
                                if (peticiones.isEmpty() || peticiones.get(0) != loading) {
                                    return;
                                }
                            }

                            // The first result after a clear sets the whole source with the page
                            // count, and later results fill in their page number.
                            if (!hasDataSource()) {
                                setItemsSource(pageItems, pageCount);
                            } else
                                setPageSource(pageItems, page);

                            synchronized (peticiones) {
                                if (!peticiones.isEmpty() && peticiones.get(0) == loading) {
                                    // Popping happens only after the page is applied, so the next
                                    // queued thread cannot apply its page before this one.
                                    peticiones.remove(0);
                                }
                            }
                        }
                    }.run();
                }

            }
        }.start();
    }
}
