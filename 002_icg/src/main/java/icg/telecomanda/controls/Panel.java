/*
 * Paints a rounded, semi-transparent dark rectangle with a single centred title, shrinking the
 * title's font until it fits the panel width. The constructor sets up the shape and paint once.
 * Each draw sets the background bounds from the current layout size, then measures and draws the
 * text.
 */
package icg.telecomanda.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;

import icg.common.android.controls.core.IcgView;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.common.android.system.ICGSystem;

// Panel grande con color semitransparente y título centrado

public class Panel extends IcgView {

	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);

		float radius = 4;
		float[] outerR = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
		RoundRectShape rr = new RoundRectShape(outerR, null, null);
		rr.resize(getLayoutWidth() - 7, getLayoutHeight());
		drawableRect = new ShapeDrawable(rr);
		// Alpha 0xaa over black gives the see-through background; setColorsSize can replace it.
		drawableRect.getPaint().setColor(0xaa000000);
		drawableRect.getPaint().setStyle(Paint.Style.FILL);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);

		textPaint.setTextSize(ScreenHelper.convertFontSize(18));
	}

	private String Titulo = "";
	private int tamanoTexto = 18;
	private ShapeDrawable drawableRect;
	private Paint textPaint;

	@Override
	protected void onDensityIndependentDraw(IcgCanvas canvas) {
		int width = getLayoutWidth();
		int height = getLayoutHeight();

		// 1.- fondo
		drawableRect.setBounds(6, 5, width - 7, height); // Dejar sitio para la sombra
		canvas.drawDrawable(drawableRect);

		// 2.- Título

		// Ajustar Tamaño Texto
		textPaint.setTextSize(ScreenHelper.convertFontSize(tamanoTexto));
		// The size restarts at the configured size (18 unless setColorsSize changed it) on every
		// draw and drops by 1 while the measured title is wider
		// than the width minus 10, converted by getdpix. The loop stops at 2 even if the title
		// still does not fit.
		while (ICGSystem.getTextSize(textPaint, Titulo) > ScreenHelper.getdpix(width - 10) && textPaint.getTextSize() > 2.0f)
			textPaint.setTextSize(textPaint.getTextSize() - 1.0f);

		// The baseline sits 6 below the middle so the text appears vertically centred.
		canvas.drawText(Titulo, width / 2, height / 2 + 6, textPaint);
	}

	public void setTitulo(String mensaje) {
		Titulo = mensaje;
		invalidate();
	}

	public void setColorTitulo(int color) {
		// Takes effect at the next redraw, since this does not call invalidate.
		textPaint.setColor(color);
	}

	public void setColorsSize(int colorFondo, int colorTitulo, int textSize) {
		drawableRect.getPaint().setColor(colorFondo);
		textPaint.setColor(colorTitulo);
		tamanoTexto = textSize;
		textPaint.setTextSize(ScreenHelper.convertFontSize(textSize));
		invalidate();
	}
}
