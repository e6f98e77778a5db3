/*
 * Shows products as a four-column grid of buttons and forwards each tap to a
 * ModifiersScreenController. configure must be called first: it stores the provider and controller
 * and installs an adapter. That adapter creates buttons from the products list and binds each one
 * to a product. update refills that list by calling the provider's query off the calling thread,
 * then tells the adapter to refresh. Each button draws itself through MPointProductRenderer,
 * tracks its own pressed state from touch events, and repaints whenever the controller reports a
 * selected ticket line.
 */
package icg.telecomanda.pantallas.ticketstep.steps.modifiers.components;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.google.inject.Inject;

import icg.common.android.controls.complex.adapter.IcgBaseAdapter;
import icg.common.android.controls.core.IcgView;
import icg.common.android.events.UiRunnable;
import icg.common.android.graphics.IcgCanvas;
import icg.common.guice.events.IOnValueEventListener;
import icg.common.utilities.Nulls;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.bussiness.entities.tools.MPointProduct;
import icg.telecomanda.pantallas.ticketstep.steps.modifiers.controller.ModifiersScreenController;
import icg.telecomanda.renderers.ItemRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid which will display a set product buttons that can be selected into the
 * ticket.
 * 
 */
public class PointView extends GridView {

	// + ------------------------------------------------------------------------------------------+
	// | INNER TYPES |
	// + ------------------------------------------------------------------------------------------+
	
	/**
	 * Each product is represented by a ProductButton
	 */
	private class ProductButton extends IcgView {
		
		// + ------------------------------------------------------------------------------------------+
		// | CONSTRUCTORS |
		// + ------------------------------------------------------------------------------------------+	
		
		public ProductButton() {
			super();
			
			// The product is read when the click happens, so a reused button reports whatever
			// product the adapter bound to it last.
			setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PointView.this.onClick(product);
				}
			});
			
			
			// Uses the controller passed to configure, so buttons can only be built after
			// configure; each button registers its own listener here.
			controller.addOnLineSelectedEventListener(new IOnValueEventListener<TicketLine>() {
				
				@Override
				public void onEvent(TicketLine value) {
					invalidate();
				}
			});
		}
		
		// + ------------------------------------------------------------------------------------------+
		// | PRIVATE FIELDS |
		// + ------------------------------------------------------------------------------------------+	
		
		@Inject private MPointProductRenderer renderer;	// renderer for this button
		/**
		 * Assigned by the adapter's updateItem through setProduct, which rejects null.
		 */
		private MPointProduct product;
		private boolean pressed = false;
		
		// + ------------------------------------------------------------------------------------------+
		// | ACCESSORS |
		// + ------------------------------------------------------------------------------------------+	
		
		/**
		 * Changes the product wich is displayed by this button
		 * 
		 * @param product
		 *            The new product, following contract that this method
		 *            should never recive a null value.
		 */
		public void setProduct(MPointProduct product) {
			Nulls.check(product, "PointView.PointProduct.setProduct, product");
			this.product = product;
		}

		// + ------------------------------------------------------------------------------------------+
		// | OVERRIDEN METHODS |
		// + ------------------------------------------------------------------------------------------+
		
		/**
		 * Renders the product
		 */
		@Override
		protected void onDensityIndependentDraw(IcgCanvas canvas) {
			// The renderer keeps pressed as a field, so it is cleared after drawing and one
			// button's pressed look cannot carry into another render made with the same renderer.
			renderer.setPressed(pressed);
			renderer.render(product, new Rect(0, 0, getLayoutWidth(), getLayoutHeight()), canvas);
			renderer.setPressed(false);
		}

		/**
		 * Pressed/released behavior
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// DOWN and MOVE show the button as pressed, even if the finger has slid off it; UP,
			// CANCEL and every other action release it.
			if ((event.getAction() == MotionEvent.ACTION_DOWN) || (event.getAction() == MotionEvent.ACTION_MOVE)) {
				setButtonPressed(true);
			} else {
				setButtonPressed(false);
			}

			// if action is up perform a click
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// A click fires on any UP, wherever the finger is lifted, and returning true
				// consumes the whole gesture so this button receives every following event.
				performClick();
			}

			return true;
		}

		// + ------------------------------------------------------------------------------------------+
		// | OTHER METHODS |
		// + ------------------------------------------------------------------------------------------+
		
		private void setButtonPressed(boolean pressed) {
			// Skips redundant repaints during the stream of MOVE events, which all request the
			// same pressed state.
			if (pressed == this.pressed)
				return;

			this.pressed = pressed;
			invalidate();
		}
	}

	// + ------------------------------------------------------------------------------------------+
	// | INNER INTERFACES |
	// + ------------------------------------------------------------------------------------------+

	/**
	 * Defines a method called in order to give this class access to the products that shall be
	 * displayed into a PointView instance.
	 */
	public interface IPointViewProvider {
		/**
		 * Provides a list of products in order to be displayed with the
		 * PointView instance. The order of the input products list is respected in the resultant
		 * grid.
		 * 
		 * @return A list of MPointProduct instances.
		 */
		List<MPointProduct> query();
	}

	// + ------------------------------------------------------------------------------------------+
	// | CONSTRUCTORS |
	// + ------------------------------------------------------------------------------------------+	
	
	public PointView(Context context) {
		super(context);
	}
	
	// + ------------------------------------------------------------------------------------------+
	// | PRIVATE CONSTANTS |
	// + ------------------------------------------------------------------------------------------+

	private static final int SCREEN_WIDTH = 480;
	private static final int POINT_VIEW_WIDTH = 472;
	private static final int NUM_COLUMNS = 4;
	/**
	 * 472 / 4 gives 118-unit-wide buttons.
	 */
	private static final int POINT_BUTTON_WIDTH = POINT_VIEW_WIDTH / NUM_COLUMNS;

	// + ------------------------------------------------------------------------------------------+
	// | PRIVATE FIELDS |
	// + ------------------------------------------------------------------------------------------+	

	private IPointViewProvider provider = null;
	private ModifiersScreenController controller;
	/**
	 * Starts empty, so the grid shows nothing until update completes; update replaces the
	 * reference instead of changing the list.
	 */
	private List<MPointProduct> products = new ArrayList<MPointProduct>();

	// + ------------------------------------------------------------------------------------------+
	// | ACCESSORS |
	// + ------------------------------------------------------------------------------------------+
	
	/**
	 * Configures this view, the provider is setted here in order that the
	 * update method can call it.
	 * 
	 * @param provider
	 *            An object that will provide the list of products each time is
	 *            called the <b>update</b> method.
	 */
	public void configure(IPointViewProvider provider, ModifiersScreenController controller) {
		// Only the provider is null-checked; the controller is used without a check by every
		// button and by onClick.
		Nulls.check(provider, "PointView constructor, provider");
		this.provider = provider;
		this.controller = controller;
		
		setNumColumns(NUM_COLUMNS);
		// getCount reads the current products list, genItem builds a button sized 118 by the item
		// button height, and updateItem binds the product at that index.
		setAdapter(new IcgBaseAdapter<ProductButton>() {

			@Override
			public int getCount() {
				return products.size();
			}

			@Override
			protected ProductButton genItem() {
				ProductButton button = new ProductButton();
				button.setLayoutSize(POINT_BUTTON_WIDTH, ItemRenderer.getItemButtonHeight());
				return button;
			}

			@Override
			protected void updateItem(ProductButton button, int index) {
				button.setProduct(products.get(index));
			}
		});
	}

	/**
	 * Update this class data by executing a query on the provider, then it
	 * requests to the adapter that all of it views should be updated, this is
	 * done by using a thread in order to not block the UI process.
	 */
	public void update() {
		// Each call starts a new thread; when calls overlap, the list assigned last is the one the
		// grid shows.
		new Thread() {
			@Override
			public void run() {
				final List<MPointProduct> result = provider.query();

				// The adapter is notified only after the new list is assigned, so getCount and
				// updateItem see the new products.
				new UiRunnable() {
					@Override
					public void uiRun() {
						products = result;
						((IcgBaseAdapter<?>) getAdapter()).notifyDataSetChanged();
					}
				}.run();
			}
		}.start();
	}
	
	// + ------------------------------------------------------------------------------------------+
	// | PRIVATE METHODS |
	// + ------------------------------------------------------------------------------------------+

	private void onClick(MPointProduct presedProduct) {
		// Rejects a null product before handing the tap to the controller.
		Nulls.check(presedProduct, "PointView.onClick, presedProduct");
		controller.onProductPressed(presedProduct);
	}
}
