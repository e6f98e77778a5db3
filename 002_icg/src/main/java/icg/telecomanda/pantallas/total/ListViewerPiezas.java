/*
 * A grid of currency-piece buttons. Each item is drawn as a coin template bitmap, or its
 * highlighted variant when selected, stretched to the item's cell. When the item carries a
 * CurrencyPiece, the piece value is printed over the bitmap. The constructor fixes the item size
 * and prepares the text paint and bitmaps that DrawItem reuses for every item.
 */
package icg.telecomanda.pantallas.total;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextPaint;
import android.util.AttributeSet;

import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.bussiness.entities.CurrencyPiece;
import icg.telecomanda.controls.ListViewer;
import icg.telecomanda.controls.ListViewerItem;
import icg.telecomanda1.R;

public class ListViewerPiezas extends ListViewer {

	private Bitmap PiezaBitmap;
	private Bitmap PiezaBitmapSelect;
	private Paint textPaint;
	private ShapeDrawable drawableRect;
	
	public ListViewerPiezas(Context context, AttributeSet attrs) {
		super(context, attrs);

		setItemSize(52, 52, 5);
		
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(0xFF777777);
		textPaint.setTextAlign(Align.CENTER);
		textPaint.setFakeBoldText(true);
		textPaint.setTextSize(ScreenHelper.convertFontSize(18));

		PiezaBitmap = robot.getBitmap(R.drawable.template_moneda);
		PiezaBitmapSelect = robot.getBitmap(R.drawable.template_moneda_seleccionado);
		 
		float[] outerR = new float[] { 6, 6, 6, 6, 6, 6, 6, 6 };
	    RoundRectShape r = new RoundRectShape(outerR, null, null);
	    r.resize(getLayoutWidth(), getLayoutHeight());
	    
	    drawableRect = new ShapeDrawable(r);
	    drawableRect.getPaint().setColor(0xff999999);
	    drawableRect.getPaint().setStrokeWidth(0.5f);
	    drawableRect.getPaint().setStyle(Paint.Style.STROKE);
	}
	
	@Override
	protected void DrawItem(IcgCanvas canvas, ListViewerItem item) {

		// Selected and normal items share the same target rectangle, so only the bitmap changes.
		if (item.isSelected)
			canvas.drawBitmap(PiezaBitmapSelect, null, new Rect(item.position.x, item.position.y, item.position.x + itemWidth, item.position.y + itemHeight), null);
		else
			canvas.drawBitmap(PiezaBitmap, null, new Rect(item.position.x, item.position.y, item.position.x + itemWidth, item.position.y + itemHeight), null);
		
		// Items without a data context show only the blank coin. The label is centred
		// horizontally, with its baseline 8 below the cell middle, and kept within the cell width
		// minus 5.
		if (item.hasDataContex())
			canvas.drawTextIntoLimits(((CurrencyPiece)item.dataContext).getPiece().toString(), item.position.x + itemWidth/2 - 1, item.position.y + itemHeight/2 + 8, itemWidth-5 , textPaint);
	}
}
