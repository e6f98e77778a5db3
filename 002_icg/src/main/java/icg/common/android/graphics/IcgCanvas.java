/*
 * Wraps a real Canvas and converts coordinates from a fixed 480x800 layout into screen pixels
 * through ScreenHelper, so callers draw as if on that layout. Every override forwards to the
 * wrapped canvas, not to the inherited Canvas. Some convert positions first: lines, text
 * positions, Rect-based and float rects, the Rect clip, bitmap targets, circles, and the drawable,
 * shape and static layout helpers. The rest pass their arguments through unchanged in device
 * pixels. ScreenHelper.Initialize must have run first, or every converted value is zero.
 */
package icg.common.android.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class IcgCanvas extends Canvas {
	/**
	 * Target of all drawing; any Canvas method not overridden here acts on this object's own base
	 * state and never reaches this canvas.
	 */
	private final Canvas canvas;

	public IcgCanvas(Canvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * The int forms truncate the converted value, while the float forms keep the fraction.
	 */
	private static int getDpix(int originalValue) {
		return ScreenHelper.getdpix(originalValue);
	}

	private static int getDpiy(int originalValue) {
		return ScreenHelper.getdpiy(originalValue);
	}

	private static float getDpix(float originalValue) {
		return ScreenHelper.getdpix(originalValue);
	}

	private static float getDpiy(float originalValue) {
		return ScreenHelper.getdpiy(originalValue);
	}

	/**
	 * Converts each edge on its own and truncates: with screenWidth 720, a left edge of 101
	 * becomes 151 (151.5 cut down). The given Rect is left unchanged.
	 */
	private static Rect getDpi(Rect originalRect) {
		return new Rect(getDpix(originalRect.left), getDpiy(originalRect.top),
				getDpix(originalRect.right), getDpiy(originalRect.bottom));
	}

	@Override
	public void drawLine(float startX, float startY, float stopX, float stopY,
			Paint paint) {
		canvas.drawLine(getDpix(startX), getDpiy(startY), getDpix(stopX),
				getDpiy(stopY), paint);

	}

	/**
	 * Only the position is converted; the text size on paint is used as set, and null text draws
	 * nothing.
	 */
	@Override
	public void drawText(String text, float x, float y, Paint paint) {
		if (text != null)
			canvas.drawText(text, getDpix(x), getDpiy(y), paint);
	}

	/**
	 * Shrinks paint's text size until text measures close to limit, draws it at the converted
	 * position, then restores the old size so the caller's Paint ends unchanged. limit is compared
	 * with measureText in unconverted units, and text that already fits is drawn at its own size.
	 */
	public void drawTextIntoLimits(String text, float x, float y, float limit, Paint paint) {
		if (paint==null || text==null){
			drawText(text, x, y, paint);
			return;
		}
		//resize text to limit!
		float oldSize = paint.getTextSize();
		float textSize = paint.measureText(text);
		// Binary search on the size between 1 and the current size. It stops when the width is
		// within 4 of limit or the range is under 2. With size 30, width 300, limit 150 and width
		// in proportion to size: 15.5 gives 155 (too wide, so Tmax=15.5), then 8.25, 11.875 and
		// 13.6875 give 82.5, 118.75 and 136.875, each raising Tmin. The range 15.5-13.6875 is then
		// under 2, so the text is drawn at 13.6875.
		if (textSize > limit )
		{
			float Tmin = 1; 
			float Tmax = paint.getTextSize();
			float T = (Tmax-Tmin)/2+Tmin;
			paint.setTextSize(T);
			float T1 = paint.measureText(text);
			int it = 4;
			while (Math.abs(T1-limit)>4)
			{
				if (paint.measureText(text) > limit) {
					if (T>Tmin)
						Tmax =  T;
					else {
						Tmax =  Tmin;
						Tmin =  T;
					}
				} else {
					if (T< Tmax)
						Tmin =  T;
					else {
						Tmin =  Tmax;
						Tmax =  T;
					}
				}
				if (Tmax-Tmin<2) {
					paint.setTextSize(Tmin);
					break;
				}
				T = (Tmax-Tmin)/2+Tmin;
				paint.setTextSize(T);
				T1 = paint.measureText(text);
				// On the fifth pass without converging the search gives up and steps the size down
				// by 1 until text fits limit.
				if (it--==0) {
					
					while (paint.measureText(text) > limit)
					{
						T--;
						paint.setTextSize(T);
					}
					break;
				}
			}
		}
		drawText(text, x, y, paint);
		paint.setTextSize(oldSize);
		
	}

	public void drawDrawable(Drawable aDrawable) {
		drawDrawable(aDrawable, 0);
	}

	/**
	 * Bounds are copied, converted for the draw and put back afterwards, so the drawable keeps its
	 * layout-space bounds. Flag bits 2 and 4 each turn bitmap filtering on, and it stays on after
	 * the call; other bits are ignored.
	 */
	public void drawDrawable(Drawable aDrawable, int drawableFlag) {
		Rect currentBounds = new Rect(aDrawable.getBounds());
		aDrawable.setBounds(getDpi(currentBounds));

		if ((drawableFlag & 2) != 0) {
			aDrawable.setFilterBitmap(true);
		}
		if ((drawableFlag & 4) != 0) {
			aDrawable.setFilterBitmap(true);
		}

		aDrawable.draw(canvas);
		// restore original bounds
		aDrawable.setBounds(currentBounds);
	}

	/**
	 * Wraps text to the converted width with single line spacing and no extra padding. It then
	 * moves the wrapped canvas by the converted left and top and leaves it there, so callers that
	 * need the old origin must call save() before and restore() after.
	 */
	public void drawStaticLayout(CharSequence text, TextPaint paint, int width,
			Layout.Alignment align, int left, int top) {
		StaticLayout layout = new StaticLayout(text, paint, getDpix(width),
				align, 1.0f, 0, false);

		canvas.translate(getDpix(left), getDpiy(top));

		layout.draw(canvas);

	}

	/**
	 * A new ShapeDrawable is built on each call and its own paint takes a copy of aPaint's
	 * settings, so aPaint is not modified.
	 */
	public void drawShape(Shape aShape, Rect aRect, Paint aPaint){
		ShapeDrawable mShapeDrawable = new ShapeDrawable(aShape);
		mShapeDrawable.getPaint().set(aPaint);
		Rect invokRect = getDpi(aRect);
		
		mShapeDrawable.setBounds(invokRect);
		mShapeDrawable.draw(canvas);
		
	}

	
	@Override
	public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
		// Only the destination is converted; src stays in bitmap pixels.
		canvas.drawBitmap(bitmap, src, getDpi(dst), paint);
	}

	public void drawBitmapCenter(Bitmap mIcgHelpBitmap, Rect rect) {
		drawBitmapCenter(mIcgHelpBitmap, rect, null);
	}
	/**
	 * The target rect is converted, but the bitmap keeps its pixel size and is centred in it. On a
	 * 720x1200 screen, rect 0,0,480,800 becomes 0,0,720,1200, and a 100x100 bitmap lands at
	 * 310,550. A bitmap larger than the rect gets a negative offset and spills past both sides.
	 */
	public void drawBitmapCenter(Bitmap mIcgHelpBitmap, Rect rect, Paint paint) {
		Rect dpiRect = getDpi(rect);
		
		float left = dpiRect.left + (dpiRect.right-dpiRect.left-mIcgHelpBitmap.getWidth())/2.0f;
		float top = dpiRect.top + (dpiRect.bottom-dpiRect.top-mIcgHelpBitmap.getHeight())/2.0f;
		
		canvas.drawBitmap(mIcgHelpBitmap, left, top, paint);
	}

	public void drawBitmap(Bitmap aBitmap, Rect aRect, Paint aPaint) {
		// Uses the whole bitmap as source and goes through the overload above, which converts
		// aRect.
		drawBitmap(aBitmap, new Rect(0,0,aBitmap.getWidth(),aBitmap.getHeight()), aRect, aPaint);
	}
	
	@Override
	public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
		// Only the top-left corner is converted; the bitmap is drawn at its own pixel size.
		canvas.drawBitmap(bitmap, getDpix(left), getDpiy(top), paint);
	}

	/**
	 * With screenWidth 720 the factor is 1.5, so a radius of 10 becomes 15 whatever the vertical
	 * factor is.
	 */
	@Override
	public void drawCircle(float cx, float cy, float radius, Paint paint) {
		// radius is scaled by the horizontal factor only
		canvas.drawCircle(getDpix(cx), getDpiy(cy), radius * getDpix(1.0f), paint);
	}

	@Override
	public boolean clipRect(Rect rect) {
		// Only this Rect clip is converted; the float, int, RectF and Region.Op overloads below
		// clip in device pixels.
		return canvas.clipRect(getDpi(rect));
	}

	@Override
	public void drawRect(Rect rect, Paint paint) {
		canvas.drawRect(getDpi(rect), paint);
	}

	@Override
	public void drawRect(float left, float top, float right, float bottom,
			Paint paint) {
		canvas.drawRect(getDpix(left), getDpiy(top), getDpix(right),
				getDpiy(bottom), paint);
	}

	/**
	 * Scale requests never reach the wrapped canvas, so sizes change only through the layout
	 * conversions.
	 */
	@Override
	public void scale(float sx, float sy) {
		// do nothing !
	}

	/**
	 * Converts the offsets the way the draw calls do, whereas translate below moves by raw device
	 * pixels.
	 */
	public void translateDpi(float dx, float dy){
		canvas.translate(getDpix(dx), getDpiy(dy));
		
	}
	@Override
	public void translate(float dx, float dy) {
		canvas.translate( dx, dy);
	}

	/**
	 * From here on each override forwards its arguments unchanged, in device pixels;
	 * drawRect(RectF) below is not converted, while the Rect and float drawRect overloads above
	 * are.
	 */
	@Override
	public void drawBitmap(Bitmap arg0, Matrix arg1,Paint arg2) {
		canvas.drawBitmap(arg0, arg1, arg2);
	}

	@Override
	public void drawBitmap(Bitmap arg0, Rect arg1, RectF arg2,Paint arg3) {
		canvas.drawBitmap(arg0, arg1, arg2, arg3);
	}

	@Override
	public void drawBitmap(int[] arg0, int arg1, int arg2, float arg3,float arg4, int arg5, int arg6, boolean arg7, Paint arg8) {
		canvas.drawBitmap(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8);
	}

	@Override
	public void drawBitmap(int[] arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, boolean arg7, Paint arg8) {
		canvas.drawBitmap(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8);
	}

	@Override
	public void drawBitmapMesh(Bitmap arg0, int arg1, int arg2, float[] arg3, 
			int arg4, int[] arg5, int arg6, Paint arg7) {
		canvas.drawBitmapMesh(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7);
	}

	@Override
	public boolean clipPath(Path arg0) {
		return canvas.clipPath(arg0);
	}

	@Override
	public boolean clipPath(Path arg0, Region.Op arg1) {
		return canvas.clipPath(arg0, arg1);
	}

	@Override
	public boolean clipRect(float arg0, float arg1, float arg2, float arg3) {
		return canvas.clipRect( arg0, arg1, arg2, arg3);
	}

	@Override
	public boolean clipRect(float arg0, float arg1, float arg2, float arg3,
			Region.Op arg4) {
		return canvas.clipRect(arg0, arg1, arg2, arg3, arg4);
	}

	@Override
	public boolean clipRect(int arg0, int arg1, int arg2, int arg3) {

		return canvas.clipRect(arg0, arg1, arg2, arg3);
	}

	@Override
	public boolean clipRect(Rect arg0, Region.Op arg1) {
		return canvas.clipRect(arg0, arg1);
	}

	@Override
	public boolean clipRect(RectF arg0) {
		return canvas.clipRect(arg0);
	}

	@Override
	public boolean clipRect(RectF arg0, Region.Op arg1) {
		return canvas.clipRect(arg0, arg1);
	}

	@Override
	public void concat(Matrix arg0) {
		canvas.concat(arg0);
	}

	@Override
	public void drawArc(RectF arg0, float arg1, float arg2,
			boolean arg3, Paint arg4) {
		canvas.drawArc(arg0, arg1, arg2, arg3, arg4);
	}

	@Override
	public void drawARGB(int arg0, int arg1, int arg2, int arg3) {
		canvas.drawARGB(arg0, arg1, arg2, arg3) ;
	}

	@Override
	public void drawColor(int arg0) {
		canvas.drawColor(arg0);
	}

	@Override
	public void drawColor(int arg0, PorterDuff.Mode arg1) {
		canvas.drawColor(arg0, arg1);
	}

	@Override
	public void drawLines(float[] arg0, int arg1, int arg2, Paint arg3) {
		canvas.drawLines(arg0, arg1, arg2, arg3);
	}

	@Override
	public void drawLines(float[] arg0, Paint arg1) {
		canvas.drawLines(arg0, arg1);
	}

	@Override
	public void drawOval(RectF arg0, Paint arg1) {
		canvas.drawOval(arg0, arg1);
	}

	@Override
	public void drawPaint(Paint arg0) {
		canvas.drawPaint(arg0);
	}

	@Override
	public void drawPath(Path arg0, Paint arg1) {
		canvas.drawPath(arg0, arg1);
	}

	@Override
	public void drawPicture(Picture arg0) {
		canvas.drawPicture(arg0);
	}

	@Override
	public void drawPicture(Picture arg0, Rect arg1) {
		canvas.drawPicture(arg0, arg1);
	}

	@Override
	public void drawPicture(Picture arg0, RectF arg1) {
		canvas.drawPicture(arg0, arg1);
	}

	@Override
	public void drawPoint(float arg0, float arg1, Paint arg2) {
		canvas.drawPoint(arg0, arg1, arg2);
	}

	@Override
	public void drawPoints(float[] arg0, int arg1, int arg2, Paint arg3) {
		canvas.drawPoints(arg0, arg1, arg2, arg3);
	}

	@Override
	public void drawPoints(float[] arg0, Paint arg1) {
		canvas.drawPoints(arg0, arg1);
	}

	@Override
	public void drawPosText(char[] arg0, int arg1, int arg2, float[] arg3,Paint arg4) {
		canvas.drawPosText(arg0, arg1, arg2, arg3, arg4);
	}

	@Override
	public void drawPosText(String arg0, float[] arg1, Paint arg2) {
		canvas.drawPosText(arg0, arg1, arg2);
	}

	@Override
	public void drawRect(RectF arg0, Paint arg1) {
		canvas.drawRect(arg0, arg1);
	}

	@Override
	public void drawRGB(int arg0, int arg1, int arg2) {
		canvas.drawRGB(arg0, arg1, arg2);
	}

	@Override
	public void drawRoundRect(RectF arg0, float arg1, float arg2,Paint arg3) {
		canvas.drawRoundRect(arg0, arg1, arg2 , arg3);
	}

	@Override
	public void drawText(char[] arg0, int arg1, int arg2, float arg3,float arg4, Paint arg5) {
		canvas.drawText(arg0, arg1, arg2, arg3, arg4, arg5 );
	}

	@Override
	public void drawText(CharSequence arg0, int arg1, int arg2, float arg3,float arg4, Paint arg5) {
		canvas.drawText(arg0, arg1, arg2, arg3, arg4, arg5);
	}

	@Override
	public void drawText(String arg0, int arg1, int arg2, float arg3, float arg4,
			Paint arg5) {
		canvas.drawText(arg0, arg1, arg2, arg3, arg4, arg5);
	}

	@Override
	public void drawTextOnPath(char[] arg0, int arg1, int arg2, Path arg3,float arg4, float arg5, Paint arg6) {
		canvas.drawTextOnPath(arg0, arg1, arg2, arg3, arg4, arg5, arg6);
	}

	@Override
	public void drawTextOnPath(String arg0, Path arg1, float arg2, float arg3,Paint arg4) {
		canvas.drawTextOnPath(arg0, arg1, arg2, arg3, arg4);
	}

	@Override
	public void drawVertices(VertexMode arg0, int arg1, float[] arg2, int arg3,
			float[] arg4, int arg5, int[] arg6, int arg7, short[] arg8,
			int arg9, int arg10, Paint arg11) {
		canvas.drawVertices(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10, arg11);
	}

	@Override
	public boolean getClipBounds(Rect arg0) {
		return canvas.getClipBounds(arg0);
	}

	@Override
	public int getDensity() {
		return canvas.getDensity();
	}

	@Override
	public DrawFilter getDrawFilter() {
		return canvas.getDrawFilter(); 
	}

	/**
	 * Width and height are the wrapped canvas's pixel sizes, not layout units;
	 * ScreenHelper.getCoordx and getCoordy turn pixels back into layout values.
	 */
	@Override
	public int getHeight() {
		return canvas.getHeight();
	}

	@Override
	public void getMatrix(Matrix arg0) {
		canvas.getMatrix(arg0);
	}

	@Override
	public int getSaveCount() {
		return canvas.getSaveCount(); 
	}

	@Override
	public int getWidth() {
		return canvas.getWidth();
	}

	@Override
	public boolean isOpaque() {
		return canvas.isOpaque();
	}

	@Override
	public boolean quickReject(float arg0, float arg1, float arg2, float arg3,EdgeType arg4) {
		return canvas.quickReject(arg0, arg1, arg2, arg3, arg4);
	}

	@Override
	public boolean quickReject(Path arg0, EdgeType arg1) {
		return canvas.quickReject(arg0, arg1);
	}

	@Override
	public boolean quickReject(RectF arg0, EdgeType arg1) {
		return canvas.quickReject(arg0, arg1);
	}

	@Override
	public void restore() {
		canvas.restore();
	}

	@Override
	public void restoreToCount(int arg0) {
		canvas.restoreToCount(arg0);
	}

	@Override
	public void rotate(float arg0) {
		canvas.rotate(arg0);
	}

	/**
	 * save and restore act on the wrapped canvas, which is how the origin moved by
	 * drawStaticLayout or translateDpi is put back.
	 */
	@Override
	public int save() {
		return canvas.save(); 
	}

	@Override
	public int saveLayer(float arg0, float arg1, float arg2, float arg3,Paint arg4, int arg5) {
		return canvas.saveLayer(arg0, arg1, arg2, arg3, arg4, arg5);
	}

	@Override
	public int saveLayer(RectF arg0, Paint arg1, int arg2) {
		return canvas.saveLayer(arg0, arg1, arg2);
	}

	@Override
	public int saveLayerAlpha(float arg0, float arg1, float arg2, float arg3,int arg4, int arg5) {
		return canvas.saveLayerAlpha(arg0, arg1, arg2, arg3, arg4, arg5) ;
	}

	@Override
	public int saveLayerAlpha(RectF arg0, int arg1, int arg2) {
		return canvas.saveLayerAlpha(arg0, arg1 , arg2);
	}

	@Override
	public void setBitmap(Bitmap arg0) {
		canvas.setBitmap( arg0);
	}

	@Override
	public void setDensity(int arg0) {
		canvas.setDensity(arg0);
	}

	@Override
	public void setDrawFilter(DrawFilter arg0) {
		canvas.setDrawFilter(arg0);
	}

	@Override
	public void setMatrix(Matrix arg0) {
		canvas.setMatrix(arg0);
	}

	@Override
	public void skew(float arg0, float arg1) {
		canvas.skew(arg0, arg1);
	}
}
