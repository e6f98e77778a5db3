/*
 * Draws each print design as a 108 by 108 item: a background image chosen by document type, the
 * description centered on it, and a green border when it is selected. The constructor builds the
 * shared drawables and the white, centered, anti-aliased text paint once. DrawItem runs for each
 * item and places everything from the item's position and itemWidth/itemHeight.
 */
package icg.telecomanda.pantallas.dissenys.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.bussiness.entities.PrintDesign;
import icg.telecomanda.controls.ListViewer;
import icg.telecomanda.controls.ListViewerItem;
import icg.telecomanda1.R;

import java.util.Locale;

public class ListViewerDissenys extends ListViewer {

	private Drawable bitmapTiquet;
	private Drawable bitmapFactura;
	private ShapeDrawable drawableRect;
	private ShapeDrawable drawableRectvacio;
	private TextPaint textPaint;

	public ListViewerDissenys(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setItemSize(108, 108, 12);

		// Eight radii, an x and a y for each of the four corners, all set to 6, give evenly
		// rounded corners; the null inset means a plain outline.
		float[] radios = new float[8];

		radios[0] = 6;
		radios[1] = 6;
		radios[2] = 6;
		radios[3] = 6;
		radios[4] = 6;
		radios[5] = 6;
		radios[6] = 6;
		radios[7] = 6;

		RoundRectShape r = new RoundRectShape(radios, null, null);
		r.resize(getLayoutWidth(), getLayoutHeight());
		drawableRectvacio = new ShapeDrawable(r);
		drawableRectvacio.getPaint().setColor(0xFF999999);
		drawableRectvacio.getPaint().setStrokeWidth(0.5f);
		drawableRectvacio.getPaint().setStyle(Paint.Style.STROKE);

		// Uses the same shape object as drawableRectvacio; DrawItem sets its bounds and recolors
		// it for the selection border.
		drawableRect = new ShapeDrawable(r);
		drawableRect.getPaint().setColor(0xFF999999);
		drawableRect.getPaint().setStrokeWidth(0.5f);
		drawableRect.getPaint().setStyle(Paint.Style.STROKE);

		bitmapTiquet = context.getResources().getDrawable(R.drawable.bigbutton_green);
		bitmapFactura = context.getResources().getDrawable(R.drawable.bigbutton_blue);

		textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(ScreenHelper.convertFontSize(15));
		textPaint.setLinearText(true);
		textPaint.setTextAlign(Paint.Align.CENTER);

		setBackgroundColor(0xFFFFFFFF);
	}

	@Override
	protected void DrawItem(IcgCanvas gc, ListViewerItem lvItem) {

		// Items with no data attached draw nothing.
		if (lvItem.hasDataContex()) {
			PrintDesign pd = (PrintDesign)lvItem.dataContext;

			// Document type 0 gets the green image; every other value gets the blue one.
			if (pd.getTipoDocumento() == 0) {
				bitmapTiquet.setBounds(new Rect(lvItem.position.x, lvItem.position.y, lvItem.position.x + itemWidth, lvItem.position.y + itemHeight));
				gc.drawDrawable(bitmapTiquet);
			}
			else {
				bitmapFactura.setBounds(new Rect(lvItem.position.x, lvItem.position.y, lvItem.position.x + itemWidth, lvItem.position.y + itemHeight));
				gc.drawDrawable(bitmapFactura);
					
			}

			// For language "ar", the description is split on single spaces. Two words sit 10 units
			// above and below the center, three words 15 units apart, and one word at the center.
			// With four or more words, the whole text goes on one line.
			if (Locale.getDefault().getLanguage().equalsIgnoreCase("AR"))
			{
				String[] words = pd.getDescripcion().split(" ");

				switch (words.length) {
				case 1:
					gc.drawTextIntoLimits(words[0], lvItem.position.x + itemWidth / 2, lvItem.position.y + itemHeight / 2, itemWidth, textPaint);
					break;
				case 2:
					gc.drawTextIntoLimits(words[0], lvItem.position.x + itemWidth / 2, lvItem.position.y + itemHeight / 2 - 10, itemWidth, textPaint);
					gc.drawTextIntoLimits(words[1], lvItem.position.x + itemWidth / 2, lvItem.position.y + itemHeight / 2 + 10, itemWidth, textPaint);
					break;
				case 3:
					gc.drawTextIntoLimits(words[0], lvItem.position.x + itemWidth / 2, lvItem.position.y + itemHeight / 2 - 15, itemWidth, textPaint);
					gc.drawTextIntoLimits(words[1], lvItem.position.x + itemWidth / 2, lvItem.position.y + itemHeight / 2, itemWidth, textPaint);
					gc.drawTextIntoLimits(words[2], lvItem.position.x + itemWidth / 2, lvItem.position.y + itemHeight / 2 + 15, itemWidth, textPaint);
					break;
				default:
					gc.drawTextIntoLimits(pd.getDescripcion(), lvItem.position.x + itemWidth / 2, lvItem.position.y + itemHeight / 2, itemWidth, textPaint);
					break;
				}
			}
			else
			{
				gc.save();
				// The clip keeps the text 10 units in from the sides and 5 from the top and
				// bottom, so a long description cannot spill onto nearby items.
				gc.clipRect(new Rect(lvItem.position.x + 10, lvItem.position.y + 5, lvItem.position.x + itemWidth - 10, lvItem.position.y + itemHeight - 5));

				String desc = new String(pd.getDescripcion());
				// Wraps at the item width less 20, in device pixels. The paint centers each line
				// on x 0, so the translate puts every line's middle at the item's horizontal
				// center, starting 20 units above its vertical center.
				StaticLayout mTextLayout = new StaticLayout(desc, textPaint, ScreenHelper.getdpix(itemWidth - 20), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
				
				gc.translate(ScreenHelper.getdpix(lvItem.position.x + itemWidth / 2), ScreenHelper.getdpiy(lvItem.position.y + itemHeight / 2 - 20));
				mTextLayout.draw(gc);
				// Undoes both the clip and the translate before the border is drawn.
				gc.restore();
			}

			if (lvItem.isSelected) {
				// Inset by 2 units from the item's edge so the 3-wide stroke stays inside it.
				drawableRect.setBounds(lvItem.position.x + 2, lvItem.position.y + 2, lvItem.position.x + itemWidth - 2, lvItem.position.y + itemHeight - 2);
				drawableRect.getPaint().setColor(0xFF70A965);
				drawableRect.getPaint().setStrokeWidth(3);
				gc.drawDrawable(drawableRect);
			}
		}
	}
}
