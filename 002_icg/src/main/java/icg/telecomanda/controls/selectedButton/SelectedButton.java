/*
 * A custom IcgView drawn as a background box with an optional image and a caption below it. When
 * selected, the box is replaced by the t_seleccion_tiquet drawable. init prepares the paints, and
 * onDensityIndependentDraw reads the current fields on each pass. The setters redraw only when the
 * value actually changes, and a touch release reports this button to the listener.
 */
package icg.telecomanda.controls.selectedButton;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import icg.common.android.controls.core.IcgView;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda1.R;

public class SelectedButton extends IcgView {

	private Bitmap imagen;
	private int ColorFondo;
	private String caption;
	private Paint fondo;
	private boolean Selected;
	private Paint textPaint;
	private Paint textPaintSelected;
	private Drawable fondoSelected;
	private OnSelectedButtonListener listener;
	
	public SelectedButton() {
		super();
		init();
	}
	
	public SelectedButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setColorFondo(int color) {
		if (ColorFondo!=color) {
			ColorFondo = color;
			fondo.setColor(ColorFondo);
			invalidate();
		}
	}
	
	public void setSelected(boolean selected) {
		if (Selected!=selected) {
			Selected = selected;
			invalidate();
		}
	}
	
	/**
	 * The comparison ignores case, so a caption that differs only in letter case is not stored and
	 * causes no redraw.
	 */
	public void setCaption(String text) {
		if (!caption.equalsIgnoreCase(text)) {
			caption = text;
			invalidate();
		}
	}
	
	/**
	 * The image is decoded at once but nothing is invalidated, so it appears on the next redraw.
	 */
	public void setImagen(int resourceID) {
		imagen = BitmapFactory.decodeResource(this.getResources(), resourceID);
	}
	
	private void init() {
		imagen = null;
		ColorFondo = 0xFFEFEFEF;  //gris tirando a blanco
		caption = "";
		Selected = false;

		fondo = new Paint(Paint.ANTI_ALIAS_FLAG);
		fondo.setColor(ColorFondo);
		fondo.setStyle(Paint.Style.FILL_AND_STROKE);

		fondoSelected = getResources().getDrawable(R.drawable.t_seleccion_tiquet);
		
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(0xFF6B6B6B);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(ScreenHelper.convertFontSize(18));
		
		textPaintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaintSelected.setColor(0xFF6B6B6B);
		textPaintSelected.setTextAlign(Paint.Align.CENTER);
		textPaintSelected.setTextSize(ScreenHelper.convertFontSize(18));
	}
	
	public void setLayoutSize(int width, int height) {
		super.setLayoutSize(width, height);
		
		this.invalidate();
	}
	
	@Override
	protected void onDensityIndependentDraw(IcgCanvas canvas) {
		
		Rect ret = null;
		Rect src = null;
		
		// The background leaves a 3 px margin at the left, top and right and runs to the full
		// height. For example, at 100 by 80 it covers (3,3) to (97,80).
		ret = new Rect(3, 3, getLayoutWidth() - 3, getLayoutHeight());
		if (Selected) {
			fondoSelected.setBounds(ret);
			canvas.drawDrawable(fondoSelected);
		} else
			canvas.drawRect(ret, fondo);
		
		// The image box spans x 10 to width minus 10 and y 0 to height minus 30, which keeps the
		// bottom 30 px for the caption. A null src scales the whole bitmap into that box.
		ret = new Rect(10, 0, getLayoutWidth() - 10, getLayoutHeight() - 30);
		
		if (imagen != null)
			canvas.drawBitmap(imagen, src, ret, null);
	
		// The caption is centred horizontally with its baseline 20 px above the bottom edge. Both
		// paints are set up the same way in init.
		if (Selected)
			canvas.drawText(caption, getLayoutWidth()/2, getLayoutHeight() - 20, textPaintSelected);
		else
			canvas.drawText(caption, getLayoutWidth()/2, getLayoutHeight() - 20, textPaint);
	}

	public void setOnSelectedButtonListener(OnSelectedButtonListener listener) {
		this.listener = listener;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		
		// Only the release of a touch fires the listener. Returning true for every event keeps the
		// rest of the gesture coming to this view.
		if (action == MotionEvent.ACTION_UP) {
			if (listener != null)
				this.listener.onSelectedButtonClicked(this);
		}
		return true;
	}
	
}
