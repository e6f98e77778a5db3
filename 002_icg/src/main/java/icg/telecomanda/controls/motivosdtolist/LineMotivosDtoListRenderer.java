/*
 * Paints a discount-reason cell back to front: a light grey fill over the cell, the selection
 * drawable for a selected reason, the description at x 20 on a baseline 30 down, the green pressed
 * tint and a dashed grey rule at y 45. Render reads the paints built in onActivityAbailable, so it
 * fails on null fields if called before that.
 */
package icg.telecomanda.controls.motivosdtolist;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.TextPaint;

import icg.common.android.graphics.ARenderer;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.bussiness.entities.MotivoDto;
import icg.telecomanda1.R;

/**
 * Draws one discount-reason row: its description, with the selection
 * background and the pressed tint set through setDown before each render.
 */
public class LineMotivosDtoListRenderer extends ARenderer<MotivoDto>
{
	private Paint linePaint;
	private ShapeDrawable border;
	private ShapeDrawable borderw;
	private Drawable fondoselec;
	/**
	 * One flag for the whole renderer; it applies to every row drawn until setDown changes it.
	 */
	private boolean down = false;
	private TextPaint textlinea;

	@Override
	public void onActivityAbailable(Activity activity)
	{
		super.onActivityAbailable(activity);

		textlinea = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		textlinea.setColor(Color.BLACK);
		textlinea.setTextAlign(Paint.Align.LEFT);
		textlinea.setTextSize(ScreenHelper.convertFontSize(20));

		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(Color.argb(255, 170, 170, 170));
		linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		// A 2-on, 2-off dash pattern makes the separator dotted.
		linePaint.setPathEffect(new DashPathEffect(new float[] {2, 2}, 0));

		border = new ShapeDrawable(new RectShape());
		border.getPaint().setColor(Color.argb(255, 0, 213, 0));
		border.getPaint().setStyle(Paint.Style.FILL);
		border.getPaint().setAlpha(22);

		borderw = new ShapeDrawable(new RectShape());
		borderw.getPaint().setColor(Color.argb(255, 239, 239, 239));
		borderw.getPaint().setStyle(Paint.Style.FILL);

		fondoselec = activity.getResources().getDrawable(R.drawable.seleccion_tiquet);
	}

	@Override
	public void render(MotivoDto object, Rect dst, IcgCanvas canvas)
	{
		borderw.setBounds(0, 0, dst.right, dst.bottom);
		canvas.drawDrawable(borderw);
		if (object.isSelected())
		{
			// Inset 8 at each side and 10 at the bottom so the grey fill shows round the
			// selection.
			fondoselec.setBounds(8, 0, dst.right - 8, dst.bottom - 10);
			canvas.drawDrawable(fondoselec);
		}
		canvas.drawTextIntoLimits(object.getDescripcion(), 20, 30, dst.right, textlinea);

		// Drawn after the text so the translucent green lies over it.
		if (down)
		{
			border.setBounds(5, 0, dst.right - 5, dst.bottom - 5);
			canvas.drawDrawable(border);
		}
		canvas.drawLine(12, 45, dst.right - 12, 45, linePaint);
	}

	public void setDown(boolean down)
	{
		this.down = down;
	}
}
