/*
 * A horizontal strip of print-design buttons: setItemsSource replaces the items with the given
 * designs, and the inner template paints each one. Document type 0 gets the ticket drawable and
 * any other type gets the invoice drawable. The description is drawn word by word down the button.
 */
package icg.telecomanda.pantallas.total;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.bussiness.entities.PrintDesign;
import icg.telecomanda.controls.GroupListItemTemplate;
import icg.telecomanda.controls.HorizontalScrollList;
import icg.telecomanda1.R;

import java.util.List;

public class DissenysList extends HorizontalScrollList{

	public DissenysList(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setItemTemplate(new ItemTemplate(context));
	}

	public void setItemsSource(List<PrintDesign> dissenysList) {
		// The list is cleared first, so each call replaces the items rather than appending to
		// them.
		clear();

		for (PrintDesign print : dissenysList)
			addItem(print);

		invalidate();
	}
	
	private class ItemTemplate extends GroupListItemTemplate {
		private Paint textPaint;
		private Drawable bitmapTiquet;
		private Drawable bitmapFactura;

		public ItemTemplate(Context context) {
			textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setColor(Color.WHITE);
			textPaint.setTextAlign(Align.CENTER);
			textPaint.setTextSize(ScreenHelper.convertFontSize(12));
			
			bitmapTiquet = context.getResources().getDrawable(R.drawable.botgreen);
			bitmapFactura = context.getResources().getDrawable(R.drawable.botblue);
		}

		@Override
		public int getWidth() {
			return ScreenHelper.getdpix(80);
		}

		@Override
		public int getHeight() {
			return ScreenHelper.getdpiy(80);
		}

		@Override
		public void draw(Canvas canvas, boolean isSelected, Object item) {
			PrintDesign design = (PrintDesign) item;
			if (design != null) {
				
				if (design.getTipoDocumento() == 0){
					bitmapTiquet.setBounds(ScreenHelper.getdpix(2), ScreenHelper.getdpiy(8), getWidth()-5, getHeight()-5);
					bitmapTiquet.draw(canvas);	
				}
				else{
					bitmapFactura.setBounds(ScreenHelper.getdpix(2), ScreenHelper.getdpiy(8), getWidth()-5, getHeight()-5);
					bitmapFactura.draw(canvas);
				}
				
				// Each space-separated word gets its own line, 25 pixels below the previous one.
				String[] texto = design.getDescripcion().split(" ");
				
				int x = getWidth()/2;
				int y = getHeight()/2;
				
				
				
				// The starting baseline moves up as the word count grows. If getHeight returns 80,
				// three words start at 30 and land at 30, 55 and 80, while five words start at 3.
				// Any other count starts at the middle.
				switch(texto.length) {
				case 2:
					y = y - 3;
					break;
					
				case 5:
					y = 3;
					break;
				case 4:
				case 3:
					y = y - 10;
					break;
				default:
					break;
				}
				
				for(String text : texto) {
					
					canvas.drawText(text, x-3, y, textPaint);
					y= y+25;
				}
			}
		}
	}
}
