/*
 * Paints one favorite row: a colour swatch or delete icon at the left, the description beside it,
 * a dashed separator along the bottom and a marker at the right when selected. Paints, shapes and
 * bitmaps are built in onActivityAbailable, and setController must be called before render, since
 * render asks the controller for the selected favorite and the delete mode. The font size is read
 * from the injected config on every render.
 */
package icg.telecomanda.controls.favorites.components;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.google.inject.Inject;

import icg.common.android.graphics.ARenderer;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.bussiness.entities.Favorite;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda1.R;

import java.util.Locale;

public class FavoriteRenderer extends ARenderer<Favorite> {

	private static final int CORNER_RADIUS = 2;
	private Bitmap delete;
	private ShapeDrawable fondo;
	private ShapeDrawable colorShape;
	private FavoritesController controller;
	private TextPaint normalLabelPaint;
	private TextPaint selectedLabelPaint;
	private Bitmap bitmapselected;
	private Bitmap mask;
	private Paint linePaint;
	@Inject
	private TelecomandaConfig configtelecomanda;
	
	private Locale locale;
	
	
	
	public void setController(FavoritesController controller) {
		this.controller = controller;
	}
	
	@Override
	public void onActivityAbailable(Activity activity) {
		// Eight radii, an x and y pair for each corner, all set to CORNER_RADIUS.
		float outerR[] = new float[] { CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS, 
									CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS }; 
		
		colorShape = new ShapeDrawable(new RoundRectShape(outerR, null, null)); 
		colorShape.getPaint().setStyle(Paint.Style.FILL);

		fondo = new ShapeDrawable(new RoundRectShape(outerR, null, null)); 
		fondo.getPaint().setColor(Color.WHITE);
		fondo.getPaint().setStyle(Paint.Style.FILL);		
		
		mask = robot.getBitmap(R.drawable.small_mask);
		delete = robot.getBitmap(R.drawable.delete_tab);
		bitmapselected = robot.getBitmap(R.drawable.select_family);
		
		normalLabelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		normalLabelPaint.setColor(Color.argb(255, 127,151,151));
		normalLabelPaint.setFakeBoldText(false);
		
		selectedLabelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		selectedLabelPaint.setColor(Color.argb(255, 52, 52, 52));
		selectedLabelPaint.setFakeBoldText(true);
		
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(Color.argb(255, 170,170,170));
		linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		linePaint.setPathEffect(new DashPathEffect(new float[] {2, 2}, 0));
		
		// The locale is read once here; render does not see a later change of the default locale.
		locale = Locale.getDefault();
	}

	@Override
	public void render(Favorite favorite, Rect dst, IcgCanvas canvas) {
		if (favorite == null)
			throw new NullPointerException("A null favorite can not be rendered");
		
		normalLabelPaint.setTextSize(ScreenHelper.convertFontSize(configtelecomanda.getItemsFontSize().getSeccionesYFavoritos_FontSize()));
		selectedLabelPaint.setTextSize(ScreenHelper.convertFontSize(configtelecomanda.getItemsFontSize().getSeccionesYFavoritos_FontSize()));
		
		boolean selected = favorite.equals(controller.getSelectedFavorite()); 

		//Compute the visible space
		int left = dst.left + 1;
		int top = dst.top + 1;
		int right = dst.right - 1;
		int bottom = dst.bottom - 1;
		
		Rect wldst = new Rect(left, top, right, bottom);
		// ORing in 0xff000000 forces full alpha whatever the stored colour's top byte holds.
		fondo.getPaint().setColor(0xff000000 | (int) favorite.getBackgroundColor());
		
		// draw the background
		
		int x, y;
		x = dst.left + 1;
		
		// Centres the 20 px swatch vertically and lifts it 2 px: for a dst 60 high, (60-20)>>1 =
		// 20, minus 2 gives a square from top+18 to top+38.
		y = ((dst.bottom - dst.top)-20)>>1;
		y = y - 2;
		Rect rect = new Rect(x, dst.top + y, x + 20 , dst.top + y + 20);
		fondo.setBounds(rect);
		
		// Outside delete mode every row shows its colour swatch under the mask; in delete mode
		// only the selected, deletable favorite shows the delete icon, and other rows draw nothing
		// there.
		if (!controller.deletable())
		{
			canvas.drawDrawable(fondo);
			canvas.drawBitmap(mask, null, rect, null);
		}
		else if (selected && controller.isItemDeletable(favorite)) {
			canvas.drawBitmap(delete, null, rect, null);
		}
		

		//draw the description
		TextPaint selectedPaint;
		if (selected)
			selectedPaint = selectedLabelPaint;
		else
			selectedPaint = normalLabelPaint;

		// Text width leaves 30 px at the left and 20 px at the right: a dst 200 wide gives wldst
		// 2..198, so 196-20-30 = 146, then converted to device pixels.
		int widthFav = wldst.right - 20 - wldst.left - 30;
		int lenghtPixelsAux = ScreenHelper.getdpix(widthFav);
		
		if (locale.getLanguage().equalsIgnoreCase("AR")) //arabic?
		{
			// Arabic text is drawn on one line, shrinking the paint by 1 until it fits; the shared
			// paint's size is then put back so other rows start from the configured size.
			float OldSize = selectedPaint.getTextSize();
			
			while (selectedPaint.measureText(favorite.getDescription()) > lenghtPixelsAux)
				selectedPaint.setTextSize(selectedPaint.getTextSize() - 1);
				
			canvas.drawText(favorite.getDescription(), wldst.left + 30, wldst.top + 20, selectedPaint);
			selectedPaint.setTextSize(OldSize);
		}
		else
		{
			Rect clipRegion = new Rect(wldst.left + 28, wldst.top, wldst.right - 20, wldst.bottom);
			String strTItemName = favorite.getDescription();

			canvas.save();

			canvas.clipRect(clipRegion);	

			CharSequence charSequenceTItemName = strTItemName;
			StaticLayout staticLayoutTtemName = new StaticLayout(charSequenceTItemName, selectedPaint, lenghtPixelsAux, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

			// Text wider than one line wraps to two and starts at the top; a single line is moved
			// 10 down to sit nearer the middle.
			if (selectedPaint.measureText(strTItemName) > lenghtPixelsAux) { //name two lines? 
				canvas.translateDpi(wldst.left + 30, wldst.top);
			}
			else {  //name one line!!
					canvas.translateDpi(wldst.left + 30, wldst.top + 10);
			}		

			staticLayoutTtemName.draw(canvas);
			canvas.restore();
		}		
		
		canvas.drawLine(wldst.left, wldst.bottom, wldst.right, wldst.bottom, linePaint);
		// The marker's top is placed 10 above the middle of wldst, and its right edge sits 2 px in
		// from wldst.right.
		y = ((wldst.bottom - wldst.top)/2)-10;
		
		// draw the selection marker at the right edge
		if (selected)
			canvas.drawBitmap(bitmapselected, null, new Rect(wldst.right - 2 - bitmapselected.getWidth(), wldst.top + y, wldst.right - 2, wldst.top + y + bitmapselected.getHeight()), null);
	}
}
