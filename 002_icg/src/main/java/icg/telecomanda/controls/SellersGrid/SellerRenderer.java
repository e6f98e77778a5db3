/*
 * Draws one seller tile of a fixed 150 by 170 grid cell onto an IcgCanvas, or an empty outlined
 * slot when no seller is given. onActivityAbailable must run before render, because it builds the
 * shared outline drawable, the name paint and the background bitmap that render uses. A filled
 * tile is painted in layers: a fill, the background bitmap, the photo or a default picture, the
 * clipped name and, last, a selection frame. The size and margin getters are read by the grid for
 * layout, so the tiles and the cell positions agree.
 */
package icg.telecomanda.controls.SellersGrid;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.Layout;
import android.text.TextPaint;

import icg.common.android.graphics.ARenderer;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.common.android.guice.activity.ActivityScope;
import icg.telecomanda.bussiness.entities.accessors.ASellerAccessor;
import icg.telecomanda1.R;

@ActivityScope
public class SellerRenderer extends ARenderer<ASellerAccessor> {
	/**
	 * Background bitmap, decoded once per activity and drawn on every filled tile.
	 */
	private Bitmap fondousuario;
	private TextPaint textPaint;

	/**
	 * One drawable serves the empty outline, the tile fill and the selection frame, so every draw
	 * first sets its colour, style and stroke.
	 */
	private ShapeDrawable drawableRect;
	private Activity context;
	
	@Override
	public void onActivityAbailable(Activity activity) {
		super.onActivityAbailable(activity);
		this.context = activity;

		// All eight corner radii are zero, so the round-rect shape draws as a plain rectangle.
		float[] radius = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };

		RoundRectShape rr = new RoundRectShape(radius, null, null);
		rr.resize(getItemWidth(), getItemHeight());
		drawableRect = new ShapeDrawable(rr);		
		drawableRect.getPaint().setColor(0xFF999999);
		drawableRect.getPaint().setStrokeWidth(0.5f);
		drawableRect.getPaint().setStyle(Paint.Style.STROKE);		
	
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(0xFF555555);
		textPaint.setTextSize(ScreenHelper.convertFontSize(18));
		textPaint.setLinearText(true);
		fondousuario = BitmapFactory.decodeResource(activity.getResources(), R.drawable.template_usuarios);		
	}
	
	public int getItemWidth(){
		return 150;
	}

	public int getItemHeight(){
		return 170;
	}
	

	public int getMargin(){
		return 5;
	}
	
	
	@Override
	public void render(ASellerAccessor accessor, Rect rect, IcgCanvas canvas) {		
		Bitmap bmp;
		
		// An empty slot gets only an outline, inset by the margin: for a cell at (x,y) the box
		// runs from (x+5, y+6) to (x+145, y+145), leaving room below where a name would go.
		if (accessor == null) {	
			
			// These reset the paint because an earlier filled tile may have left it in fill mode
			// or with a 3-pixel stroke.
			drawableRect.getPaint().setColor(0xFF999999);
			drawableRect.getPaint().setStyle(Paint.Style.STROKE);
			drawableRect.getPaint().setStrokeWidth(0.5f);			
			drawableRect.setBounds(new Rect(rect.left + getMargin(), rect.top + getMargin() + 1, rect.left + getItemWidth() - getMargin(), rect.top + getItemHeight() - 5 - 15 - getMargin()));
			canvas.drawDrawable(drawableRect);
		} else {

			//************************PINTAR EL FONDO DEL ITEM********************************
			drawableRect.getPaint().setColor(0xFFEFEFEF);
			drawableRect.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);			
			drawableRect.setBounds(rect.left, rect.top, rect.left + getItemWidth(), rect.top + getItemHeight());
			drawableRect.getPaint().setStrokeWidth(3);
			canvas.drawDrawable(drawableRect);
			
			//******************** PINTAMOS EL FONDO USUARIO
			canvas.drawBitmap(fondousuario, null, new Rect(rect.left, rect.top, rect.left + getItemWidth(), rect.top + getItemHeight() - 15 - 5), null);
			
			
			//***************** PINTAMOS LA FOTO DEL USUARIO
			if (accessor.getPhoto() != null && accessor.getPhoto().length > 0){
				try {
					bmp = BitmapFactory.decodeByteArray(accessor.getPhoto(), 0, accessor.getPhoto().length);
					if (bmp == null) {
						bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.foto_buddy);
					}
				} catch (Exception e) {
					bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.foto_buddy);
				}
			}else{
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.foto_buddy);
			}
			
			try{
				Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
				// A photo smaller than 130 by 130 (150 - 20 and 170 - 5 - 35) is centred unscaled;
				// a larger one is scaled into the box from (x+10, y+10) to (x+140, y+140).
				if (bmp.getWidth() < getItemWidth() - 20 && bmp.getHeight() < getItemHeight() - 5 - 35) {
					canvas.drawBitmapCenter(bmp, new Rect(rect.left+10, rect.top+10, rect.left+getItemWidth() - 10, rect.top+getItemHeight()- 5 - 25), mPaint);
				}else {										
					canvas.drawBitmap(bmp, null, new Rect(rect.left + 10, rect.top + 10, rect.left + getItemWidth() - 10, rect.top + getItemHeight() - 5 - 25), mPaint);	
				}
			}catch (Exception ex){
				
			}
			
			// ********************* TEXTO NOMBRE USUARIO
			canvas.save();
			// Clipping to the band from y+125 to the bottom keeps a name that wraps onto several
			// lines from spilling outside its own cell.
			canvas.clipRect(new Rect(rect.left, rect.top + getItemHeight() - 5 - 40, rect.left + getItemWidth(), rect.top + getItemHeight()));
			// The name is laid out centred in a 140-pixel width starting at x+5, with its top at
			// y+149.
			canvas.drawStaticLayout(new String(accessor.getNombre()), textPaint, getItemWidth() - 10, Layout.Alignment.ALIGN_CENTER, rect.left + 5, rect.top + getItemHeight() -  5 -16);
			canvas.restore();
			
			//PINTAR MARCO SI ESTÁ SELECCIONADO			
			if (accessor.getSelected()) {
				drawableRect.getPaint().setColor(0xFF70A965);
				drawableRect.getPaint().setStyle(Paint.Style.STROKE);								
				drawableRect.setBounds(rect.left + 6, rect.top + 6, rect.left + getItemWidth() - 6, rect.top +getItemHeight() - 6);
				drawableRect.getPaint().setStrokeWidth(3);
				canvas.drawDrawable(drawableRect);
			}
		}
	}

}
