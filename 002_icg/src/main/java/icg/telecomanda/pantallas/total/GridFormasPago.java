/*
 * A vertical list of payment lines on the total screen, one row per PaymentTicket, sized to its
 * content up to a maximum height. setItemsSource rebuilds the rows and gives each one a touch
 * handler, so a tap on the right part of a selected row asks the listener to delete that payment.
 * It then selects the last row when that row is not an account payment and reports the new height.
 * The inner template paints the description and the amount with its currency initials, plus an
 * edit box and a delete icon on the selected row.
 */
package icg.telecomanda.pantallas.total;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.bussiness.entities.PaymentTicket;
import icg.telecomanda.controls.GroupListItemTemplate;
import icg.telecomanda.controls.ScrollListItem;
import icg.telecomanda.controls.VerticalScrollList;
import icg.telecomanda1.R;

import java.util.List;

public class GridFormasPago extends VerticalScrollList {

	/**
	 * Cap for the list height in undensified units; it starts at 0, so setMaxHeight must be called
	 * before setItemsSource or the list gets a height of 0.
	 */
	private int MaxHeight;
	private OnGridFormasPagoListener onformaspagolistener = null;

	public GridFormasPago(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setItemTemplate(new ItemTemplate(context));
	}
	
	/**
	 * Treats the bitmap's pixel size as density-independent units and returns a copy scaled to the
	 * screen density, without filtering.
	 */
	public Bitmap scaleBitmap(Bitmap bm) {
	    int _bmWidth = bm.getWidth();
	    int _bmHeight = bm.getHeight();

	    return Bitmap.createScaledBitmap(bm, ScreenHelper.getdpix(_bmWidth), ScreenHelper.getdpiy(_bmHeight), false);
	}

	public void setItemsSource(List<PaymentTicket> paymentTicketList) {
		
		// Rows are 40 units high; for example, 3 payments give 120, which is cut to 100 if
		// MaxHeight is 100.
		int pixelHeight = paymentTicketList.size() * 40;
		
		if (pixelHeight > MaxHeight)
			pixelHeight = MaxHeight;
		
		clearItems();

		for (PaymentTicket paymentTicket : paymentTicketList) {
			
			addItem(paymentTicket, false);
			
			// addItem appends, so the last element of items is the row just added for this
			// payment.
			View v = this.items.get(this.items.size()-1);
		    v.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
				    int x = (int)event.getX();

					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						ScrollListItem item = (ScrollListItem)v;
						
						// The hover background appears only when the press lands in the rightmost
						// 100 dp of the list width on a selected row.
						if ((x >= getWidth() - ScreenHelper.getdpix(100)) && item.isSelected) {
							v.setBackgroundDrawable(getResources().getDrawable(R.drawable.visor2_hover));
						}
					}
				    
				    if (event.getAction() == MotionEvent.ACTION_UP) {
				    	// The hover background is always cleared on release; the delete request
				    	// fires only if the release is also inside that zone on a selected row.
				    	v.setBackgroundDrawable(null);
				    	if (x >= getWidth() - ScreenHelper.getdpix(100)) {
				    		ScrollListItem item = (ScrollListItem)v;
				    		if (onformaspagolistener != null && item.isSelected)
				    			onformaspagolistener.onDeleteFormaPago(item.index);	
				    	}
				    }
				    
				    // Returning false lets the row's own touch handling still receive the event.
				    return false;
				}
			});			
		}
		
		if (!paymentTicketList.isEmpty()) {
			PaymentTicket paymentTicket = paymentTicketList.get(paymentTicketList.size()-1);
			// A trailing account payment is left unselected.
			if (paymentTicket.getAccountPayment() == null){
				selectLast();
			}
		}
		
		// The cast requires the list to sit in a RelativeLayout. The layout height is converted to
		// device pixels, while the listener receives the unconverted value.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)this.getLayoutParams(); 
		lp.height = ScreenHelper.getdpiy(pixelHeight);
		
		if (this.onformaspagolistener != null)
			this.onformaspagolistener.onHeightChanged(this, pixelHeight);
				
		invalidate();
	}

	public int getMaxHeight() {
		return MaxHeight;
	}

	public void setMaxHeight(int maxHeight) {
		MaxHeight = maxHeight;
	}

	private class ItemTemplate extends GroupListItemTemplate {
		private Paint textPaint;
		private Paint importePaint;
		private Paint linePaint;
		private Paint RectLinea;
		private Drawable EditSelected;
		private Paint initextPaint;

			public ItemTemplate(Context context) {
			textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setColor(0xFF484647);
			textPaint.setTextSize(ScreenHelper.convertFontSize(20));
			
			initextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			initextPaint.setColor(0xFF484647);
			initextPaint.setTextSize(ScreenHelper.convertFontSize(18));
			
			importePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			importePaint.setColor(0xFF484647);
			importePaint.setTextSize(ScreenHelper.convertFontSize(24));
			importePaint.setTextAlign(Align.RIGHT);
			importePaint.setFakeBoldText(true);
			
			linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			linePaint.setColor(0xFFd3d3d3);
			
			RectLinea = new Paint(Paint.ANTI_ALIAS_FLAG);
            RectLinea.setColor(0xFFd3d3d3);
            RectLinea.setStyle(Paint.Style.STROKE);
            RectLinea.setStrokeWidth(0.5f);
			
             PathEffect effects = new DashPathEffect(new float[] { 3, 3}, 1);
             RectLinea.setPathEffect(effects);
			
			EditSelected = context.getResources().getDrawable(R.drawable.textbox_select);
		}

		@Override
		public int getWidth() {
			return ScreenHelper.getdpix(480);
		}

		@Override
		public int getHeight() {
			return ScreenHelper.getdpiy(40);
		}

		@Override
		public void draw(Canvas canvas, boolean isSelected, Object item) {
			PaymentTicket paymentTicket = (PaymentTicket) item;

			// Mix-and-match lines are never drawn as selected, so they get neither the edit box
			// nor the delete icon.
			if (paymentTicket.isMixMatch())
				isSelected = false;
			
			canvas.drawText(paymentTicket.getDescription(), ScreenHelper.getdpix(22), ScreenHelper.getdpiy(25), textPaint);
			
			if (isSelected) {
				// The edit box widens 6 units for each initial beyond the first; three-letter
				// initials add 12, so the box ends at 412.
				int tamano = (paymentTicket.getAmount().getCurrency().getInitials().length()-1)*6;
				EditSelected.setBounds(new Rect(ScreenHelper.getdpix(230), ScreenHelper.getdpiy(0)+ScreenHelper.getdpiy(5), ScreenHelper.getdpix(400+tamano), getHeight()-ScreenHelper.getdpiy(2)));
				EditSelected.draw(canvas);
			}
				
			if (paymentTicket.getAmount().getCurrency().isBeforeInitials())
				canvas.drawText(paymentTicket.getAmount().getCurrency().getInitials(), ScreenHelper.getdpix(265), ScreenHelper.getdpiy(29), initextPaint);
			
			canvas.drawText(paymentTicket.getAmount().toValueString(), ScreenHelper.getdpix(375), ScreenHelper.getdpiy(29), importePaint);			
			
			if (!paymentTicket.getAmount().getCurrency().isBeforeInitials())
				canvas.drawText(paymentTicket.getAmount().getCurrency().getInitials(), ScreenHelper.getdpix(380), ScreenHelper.getdpiy(29), initextPaint);
			
			if (isSelected) {
				ImageView imagen = new ImageView(getContext());
				Drawable dDrawable;
			
				ImageView imageView = new ImageView(imagen.getContext());
				imageView.setImageDrawable(imagen.getResources().getDrawable(R.drawable.delete_button));
				imageView.setAdjustViewBounds(true); 
    
				dDrawable = imageView.getDrawable(); 
				// The delete icon fills a 29-unit-wide slot that ends 31 units from the row's
				// right edge, inset 8 units from the top and bottom.
				dDrawable.setBounds(new Rect(getWidth()-ScreenHelper.getdpix(60), ScreenHelper.getdpiy(0)+ScreenHelper.getdpiy(8), getWidth()-ScreenHelper.getdpix(31), getHeight()-ScreenHelper.getdpiy(8))); 
				dDrawable.draw(canvas); 
			}
			
			// A dashed separator, 3 on and 3 off, runs along the row's bottom edge.
			canvas.drawLine(ScreenHelper.getdpix(20), ScreenHelper.getdpiy(39), getWidth()-ScreenHelper.getdpix(20), ScreenHelper.getdpiy(39), RectLinea);
		}
	}

	public void setOnGridFormasPagoListener(OnGridFormasPagoListener listener) {
		this.onformaspagolistener = listener;		
	}
}
