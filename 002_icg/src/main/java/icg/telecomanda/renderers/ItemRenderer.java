/*
 * Paints one item cell of a grid. A null item gets an empty outline and comments go to
 * CommentRenderer. Any other item gets a bordered cell showing either its picture or a colored
 * tile with a mask overlay, plus its description, a price badge, and a red diagonal when it is
 * unavailable. onActivityAbailable builds the shared paints and shapes and must run before render.
 * render changes those shared objects on every call (border color, label size and color), so each
 * path sets them before use. Decoded pictures are scaled once and kept per item id for later
 * frames.
 */
package icg.telecomanda.renderers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.SparseArray;

import com.google.inject.Inject;

import icg.common.android.graphics.ARenderer;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.accessors.AItemAccessor;
import icg.telecomanda.pantallas.comments.CommentRenderer;
import icg.telecomanda.utils.ColorManipulation;
import icg.telecomanda1.R;

import java.util.Locale;

public class ItemRenderer extends ARenderer<AItemAccessor> {	
	
	/**
	 * The outline's color is reset on each render according to selection state, and the bounds
	 * from the last doRender are reused when the selected border is redrawn at the end.
	 */
	private ShapeDrawable border;
	private ShapeDrawable colorshape;
	private TextPaint labelPaint;
	private TextPaint labelPrecio;
	private Paint fondoDesc;
	private Paint noDisponible;
	private ShapeDrawable fondoprecio;
	private Drawable PLACEHOLDER;
	/**
	 * When true, doRender skips the price badge for every item; it is set through setHidePrice or
	 * the chaining withHidePrice.
	 */
	private boolean hidePrice = false;	
	
	/**
	 * Overlay bitmap stretched over the colored tile when no picture is painted.
	 */
	private Bitmap mask;	
	
	public static final int MARGIN= 4;
	
	/**
	 * Bounds passed with every tile color to ColorManipulation.protectIntensity.
	 */
	private static final int MIN_COMPONENT=50;
	
	private static final int MAX_COMPONENT=180;
	
	@Inject
	private TelecomandaConfig configtelecomanda;
	
	@Inject
	CommentRenderer commentRenderer;
	
	/**
	 * Bitmaps already scaled to the cell, keyed by item id; this class only adds entries, and each
	 * onActivityAbailable call starts a new, empty cache.
	 */
	private SparseArray<Bitmap> cacheimagenes;
	
	public ItemRenderer() {}
	
	public boolean hidesPrice(){
		return hidePrice;
	}
	
	public void setHidePrice(boolean hidePrice){
		this.hidePrice=hidePrice;
	}
	
	/**
	 * Same as setHidePrice but returns this, so configuration calls can be chained.
	 */
	public ItemRenderer withHidePrice(boolean hidePrice){
		this.hidePrice=hidePrice;
		return this;
	}

	@Override
	public void onActivityAbailable(Activity activity) {
		this.cacheimagenes=new SparseArray<Bitmap>(0);
		
		this.border=new ShapeDrawable(new RectShape());
		border.getPaint().setColor(0xffd5d5d5);
		border.getPaint().setStyle(Paint.Style.STROKE);	

		mask = BitmapFactory.decodeResource(activity.getResources(), R.drawable.mascara);
		
	    colorshape = new ShapeDrawable(new RectShape());
	    colorshape.getPaint().setStyle(Paint.Style.FILL);
		
		labelPaint=new TextPaint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setTextSize(ScreenHelper.convertFontSize(20));
		labelPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setColor(Color.WHITE);
		
		// Radius 3 for every corner of the price badge, given as an x and y pair per corner.
		float[] values=new float[]{3,3,3,3,3,3,3,3};
		RoundRectShape cuadrado=new RoundRectShape(values,null,null);
		fondoprecio=new ShapeDrawable(cuadrado);
		fondoprecio.getPaint().setColor(Color.argb(150, 0, 0, 0));
		fondoprecio.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
		fondoprecio.getPaint().setAlpha(150);
		
		labelPrecio=new TextPaint(Paint.ANTI_ALIAS_FLAG);
		labelPrecio.setTextSize(ScreenHelper.convertFontSize(15));
		labelPrecio.setTextAlign(Paint.Align.RIGHT);
		labelPrecio.setColor(Color.WHITE);
		labelPrecio.setFakeBoldText(true);
		
		fondoDesc= new Paint(Paint.ANTI_ALIAS_FLAG);
		fondoDesc.setColor(Color.WHITE);
		fondoDesc.setStyle(Paint.Style.FILL_AND_STROKE);
		
	    // Initial tile color only; doRender overwrites it before each tile is drawn.
	    colorshape.getPaint().setColor(ColorManipulation.protectIntensity(0, MIN_COMPONENT, MAX_COMPONENT));		
		
	    noDisponible= new Paint(Paint.ANTI_ALIAS_FLAG);
	    noDisponible.setColor(Color.argb(255, 218, 22, 13));
	    noDisponible.setStyle(Paint.Style.FILL_AND_STROKE);
	    noDisponible.setStrokeWidth(6);
	    noDisponible.setAlpha(185);
	}
	
	@Override
	public void render(AItemAccessor control, Rect rect, IcgCanvas icgCanvas) {		
		// A null item still gets the gray outline inset by MARGIN, so empty slots show as outlined
		// cells.
		if(control==null){
			//item vacío
			border.getPaint().setColor(Color.rgb(213, 213, 213));
			border.setBounds(new Rect(rect.left + (ItemRenderer.MARGIN), rect.top + (ItemRenderer.MARGIN),
					rect.right - (ItemRenderer.MARGIN), rect.bottom - (ItemRenderer.MARGIN)));		
			icgCanvas.drawDrawable(border);
		}else{
			if(control.isComment()){
				commentRenderer.render(control, rect, icgCanvas);
			}else{
				doRender(control,rect,icgCanvas);
			}
		}
	}

	private void doRender(AItemAccessor control, Rect rect, IcgCanvas icgCanvas) {
			if ( control == null){
				return;
			}

			if (control.isComment()){
				commentRenderer.render(control, rect, icgCanvas);
				return;
			}
	
			// The clip confines the background clear to this cell, and save/restore removes the
			// clip again before the rest of the drawing.
			icgCanvas.save();
			icgCanvas.clipRect(rect);
				//borramos todo el contenido
				icgCanvas.drawColor(0xffefefef);
			icgCanvas.restore();
			
			// Inner rect inset by MARGIN on every side; for a 110×115 rect at the origin it runs
			// from 4,4 to 106,111.
			Rect newRec= new Rect(rect.left + (ItemRenderer.MARGIN), rect.top + (ItemRenderer.MARGIN),
					rect.right - (ItemRenderer.MARGIN), rect.bottom - (ItemRenderer.MARGIN));
			
			if(control.isSelected()){
				border.getPaint().setColor(Color.rgb(31, 75, 37));
			}else{
				border.getPaint().setColor(Color.rgb(213, 213, 213));
			}		
			
			//pintar el borde
			border.setBounds(newRec);		
			icgCanvas.drawDrawable(border);
			
			// Unavailable items get a fixed gray tile; all others take getBackgroundColor.
			int backgroundColor = Color.rgb(192, 192, 192);
			if (!control.isNoDisponible())
				backgroundColor = getBackgroundColor(control);
			
			colorshape.getPaint().setColor(ColorManipulation.protectIntensity(backgroundColor,MIN_COMPONENT,MAX_COMPONENT));		
			
			// Shrinks by one more unit so the tile and picture sit inside the border stroke; the
			// 110×115 example now spans 100×105.
			newRec= new Rect(newRec.left+1,
					newRec.top+1, 
					newRec.right-1, 
					newRec.bottom-1);
			
			//Mostar imagen de articulo
			if(control.getImage() != null && this.configtelecomanda.getTerminalTypeSettings().isPaintImagesOnSell()){
				
					//El y final de la imagen la reservamos aqui para más tarde
					int y2_imagen=25;
					
					// With line images off, no strip is reserved and the picture fills the whole
					// inner rect. With them on, 25 units at the bottom are kept for the
					// description, leaving 100×80 in the example.
					if(!this.configtelecomanda.getTerminalTypeSettings().isPaintLineImagesOnSell())
						y2_imagen=0;
				
					Boolean cache=false;
					// A cache hit returns a bitmap already scaled on an earlier frame. On a miss
					// the bytes are decoded, and if decoding fails the PLACEHOLDER from
					// setPlaceHolder is rendered instead, so it must be set before such items are
					// drawn. cache marks the bitmap as new, to be scaled and stored.
					Bitmap bitmap = cacheimagenes.get(control.getId());
					if (bitmap==null){		
						bitmap =BitmapFactory.decodeByteArray(control.getImage(), 0, control.getImage().length);
						if (bitmap==null)
							bitmap= drawableToBitmap(this.PLACEHOLDER, icgCanvas);	
						cache=true;
					}
				
					// Grayscale conversion yields a new bitmap each time; it is applied only when
					// drawing, so the cached bitmap keeps its colors.
					
					// A bitmap smaller than the picture area in both dimensions (after
					// getdpix/getdpiy) is always stretched to that area. Otherwise only a freshly
					// decoded bitmap is scaled; a cached one was scaled when stored and is drawn
					// as it is.
					if((ScreenHelper.getdpix(bitmap.getWidth()) < ScreenHelper.getdpix(newRec.right-newRec.left)) &&
							(ScreenHelper.getdpiy(bitmap.getHeight()) < ScreenHelper.getdpiy(newRec.bottom-y2_imagen-newRec.top)))
					{
						bitmap=Bitmap.createScaledBitmap(bitmap,ScreenHelper.getdpix(newRec.right-newRec.left),ScreenHelper.getdpiy(newRec.bottom-newRec.top-y2_imagen), false);
							icgCanvas.drawBitmapCenter(control.isNoDisponible() ? bitmapToGrayScale(bitmap) : bitmap, new Rect(newRec.left,
								newRec.top,
								newRec.right, 
								newRec.bottom-y2_imagen), null);
					}else
					    {
							if (cache) bitmap=Bitmap.createScaledBitmap(bitmap,ScreenHelper.getdpix(newRec.right-newRec.left),ScreenHelper.getdpiy(newRec.bottom-newRec.top-y2_imagen), false);
							icgCanvas.drawBitmapCenter(control.isNoDisponible() ? bitmapToGrayScale(bitmap) : bitmap, new Rect(newRec.left,
									newRec.top,
									newRec.right, 
									newRec.bottom-y2_imagen), null);
					    }
					
					// Storing the scaled bitmap lets later frames skip decoding and scaling.
					if(cache) cacheimagenes.put(control.getId(),bitmap);
					
					// White strip behind the description across the reserved bottom y2_imagen
					// units; when y2_imagen is 0 this rect has zero height.
					icgCanvas.drawRect(new Rect(rect.left + (ItemRenderer.MARGIN)+1,
							rect.bottom - (ItemRenderer.MARGIN)-1-y2_imagen,
							rect.right - (ItemRenderer.MARGIN)-1,
							rect.bottom - (ItemRenderer.MARGIN)-1),
							this.fondoDesc);
					
					// labelPaint is shared with the tile branch, which uses white, so its color
					// and size are set on every pass.
					labelPaint.setColor(Color.BLACK);
					labelPaint.setTextSize(ScreenHelper.convertFontSize(configtelecomanda.getItemsFontSize().getArticulosYModificadores_FontSize()));
					
					if (this.configtelecomanda.getTerminalTypeSettings().isPaintLineImagesOnSell()){
					
						String text = new String(control.getDescription());	
					
						// Compares the language code case-insensitively, so this branch is taken
						// for the "ar" language.
						if (Locale.getDefault().getLanguage().equalsIgnoreCase("AR")){
							//Usamos el canvas para pintar sin saltos de linea, si el texto es muy largo, lo achicamos hasta que ocupe menos que el ancho definido.
							float originalsize = labelPaint.getTextSize();
							
							while (labelPaint.measureText(control.getDescription()) > ScreenHelper.getdpix(newRec.right - newRec.left-2))
							{
								labelPaint.setTextSize(labelPaint.getTextSize() - 1);
							}
							icgCanvas.drawTextIntoLimits(control.getDescription(),newRec.left + (newRec.right-newRec.left)/2,newRec.bottom-10,newRec.right - newRec.left-2, labelPaint);
							// Restores the size so the shrinking does not carry over to the next
							// item drawn with this shared paint.
							labelPaint.setTextSize(originalsize);
						}	
						else
						{
							//para textos largos usar StaticLayout
							icgCanvas.save();
							icgCanvas.clipRect(newRec);
							StaticLayout sl = new StaticLayout(text, labelPaint, ScreenHelper.getdpix(newRec.right - newRec.left - 2), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
							// Text wider than one line will wrap, so the layout starts 25 units
							// above the bottom instead of 18, which leaves room for the second
							// line in the strip.
							if (labelPaint.measureText(control.getDescription()) > ScreenHelper.getdpix(newRec.right - newRec.left-2))
								icgCanvas.translate(ScreenHelper.getdpix(newRec.left + (newRec.right-newRec.left)/2),
									ScreenHelper.getdpiy(newRec.bottom-25));
							else
								icgCanvas.translate(ScreenHelper.getdpix(newRec.left + (newRec.right-newRec.left)/2),
									ScreenHelper.getdpiy(newRec.bottom-18));
							sl.draw(icgCanvas);
							icgCanvas.restore();							
						}
					}	
					
				}else{
					
					// With no picture, the tile is filled with the protected background color and
					// the mask bitmap is stretched over it.
					colorshape.setBounds(newRec);
					icgCanvas.drawDrawable(colorshape);
					icgCanvas.drawBitmap(mask,null,newRec,null);					
					
					if (Locale.getDefault().getLanguage().equalsIgnoreCase("AR")){
						// Splits on single spaces. A description of only spaces yields no words
						// and draws nothing; an empty description yields one empty word.
						String[] palabras = (control.getDescription()).split(" ");
						String text =control.getDescription();					
						
						labelPaint.setColor(Color.WHITE);
						labelPaint.setTextSize(ScreenHelper.convertFontSize(configtelecomanda.getItemsFontSize().getArticulosYModificadores_FontSize()));
						
						// One to five words are each drawn on their own centered line at fixed
						// offsets around the vertical middle; for example, three words go at -20,
						// 0 and +20. Six or more words fall back to drawTextIntoLimits with the
						// whole text.
						switch (palabras.length) {
						case 5:
							
							icgCanvas.drawText(palabras[0],newRec.left + (newRec.right-newRec.left)/2,newRec.top + (newRec.bottom-newRec.top)/2-30,labelPaint);		
							icgCanvas.drawText(palabras[1],newRec.left + (newRec.right-newRec.left)/2,newRec.top + (newRec.bottom-newRec.top)/2-15,labelPaint);
							icgCanvas.drawText(palabras[2],newRec.left + (newRec.right-newRec.left)/2,newRec.top + (newRec.bottom-newRec.top)/2,labelPaint);
							icgCanvas.drawText(palabras[3],newRec.left + (newRec.right-newRec.left)/2,newRec.top + (newRec.bottom-newRec.top)/2+15,labelPaint);		
							icgCanvas.drawText(palabras[4],newRec.left + (newRec.right-newRec.left)/2,newRec.top + (newRec.bottom-newRec.top)/2+30,labelPaint);	
							break;
						case 4:						
							icgCanvas.drawText(palabras[0],newRec.left + (newRec.right-newRec.left)/2,newRec.top + (newRec.bottom-newRec.top)/2-30,labelPaint);		
							icgCanvas.drawText(palabras[1],newRec.left + (newRec.right-newRec.left)/2,newRec.top + (newRec.bottom-newRec.top)/2-10,labelPaint);
							icgCanvas.drawText(palabras[2],newRec.left + (newRec.right-newRec.left)/2,newRec.top + (newRec.bottom-newRec.top)/2+10,labelPaint);
							icgCanvas.drawText(palabras[3],newRec.left + (newRec.right-newRec.left)/2,newRec.top + (newRec.bottom-newRec.top)/2+30,labelPaint);
							break;
						case 3: 
							icgCanvas.drawText(palabras[0],newRec.left + (newRec.right-newRec.left)/2,newRec.top + (newRec.bottom-newRec.top)/2-20,labelPaint);		
							icgCanvas.drawText(palabras[1],newRec.left + (newRec.right-newRec.left)/2,newRec.top + (newRec.bottom-newRec.top)/2,labelPaint);
							icgCanvas.drawText(palabras[2],newRec.left + (newRec.right-newRec.left)/2,newRec.top + (newRec.bottom-newRec.top)/2+20,labelPaint);		
							break;
						case 2:					
							icgCanvas.drawText(palabras[0],newRec.left + (newRec.right-newRec.left)/2,newRec.top + (newRec.bottom-newRec.top)/2-15,labelPaint);		
							icgCanvas.drawText(palabras[1],newRec.left + (newRec.right-newRec.left)/2,newRec.top + (newRec.bottom-newRec.top)/2+15,labelPaint);
							break;
						case 1:						
							icgCanvas.drawText(palabras[0],newRec.left + (newRec.right-newRec.left)/2,newRec.top + (newRec.bottom-newRec.top)/2,labelPaint);		
							break;
						case 0:
							break;
						default:
							icgCanvas.drawTextIntoLimits(text,newRec.right-50,newRec.top + (newRec.bottom-newRec.top)/2,newRec.right-newRec.left-10,labelPaint);
							break;
						}
						
					}else
					{
							//para textos largos usar StaticLayout
							icgCanvas.save();
							icgCanvas.clipRect(newRec);
							
							labelPaint.setColor(Color.WHITE);
							labelPaint.setTextSize(ScreenHelper.convertFontSize(configtelecomanda.getItemsFontSize().getArticulosYModificadores_FontSize()));
							
							String text = new String(control.getDescription());	
							// Wraps the description to the inner width minus 10 and starts it 20
							// units above the vertical middle of the tile.
							StaticLayout sl = new StaticLayout(text, labelPaint, ScreenHelper.getdpix(newRec.right - newRec.left - 10), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
							icgCanvas.translate(ScreenHelper.getdpix(newRec.left + (newRec.right-newRec.left)/2),
									ScreenHelper.getdpiy(newRec.top + (newRec.bottom-newRec.top)/2-20));
							sl.draw(icgCanvas);
							icgCanvas.restore();						
						}
					}
			
				//////////
				//Precio//
				//////////			
				if (control.hasPrice() && !hidePrice && !control.isNoDisponible()){
					// The badge's left edge leaves room for the text plus 10 units of padding and
					// is clamped so it never passes the cell's left inset. For rect 0..110 and
					// text 40 wide it is 110-8-40-10 = 52, giving a 20-unit-tall badge from 52 to
					// 102.
					float width=labelPrecio.measureText(control.getPriceString());
					
					int right=rect.right-(ItemRenderer.MARGIN*2)-(int)width-10;
					
					if(right<rect.left+ItemRenderer.MARGIN*2){
						right=rect.left+ItemRenderer.MARGIN*2;
					}
					
					fondoprecio.setBounds(new Rect(right, rect.top + (ItemRenderer.MARGIN*2),
							rect.right - (ItemRenderer.MARGIN*2), rect.top+(ItemRenderer.MARGIN*2)+20));
					icgCanvas.drawDrawable(fondoprecio);
					// The price is right-aligned to end 5 units inside the badge, with its
					// baseline 16 units below the badge top.
					icgCanvas.drawTextIntoLimits(control.getPriceString(), rect.right-ItemRenderer.MARGIN*2-5, rect.top + (ItemRenderer.MARGIN*2)+16, (int)width, labelPrecio);
				}	
				
				// Selected items get their border drawn again on top, so the picture or tile
				// cannot cover it; border still has the bounds and selection color set earlier.
				if(control.isSelected())
					icgCanvas.drawDrawable(border);
				
				if (control.isNoDisponible())
				{
					// Unavailable items are crossed out with one diagonal from top-left to
					// bottom-right, inset 10 units.
					icgCanvas.drawLine(rect.left+10, rect.top+10, rect.right-10, rect.bottom-10, noDisponible);
				}
	}
	
    public void setPlaceHolder(Drawable placeholder) {
		this.PLACEHOLDER=placeholder;
	}
    
    /**
     * Returns the BitmapDrawable's own bitmap when it has one, without copying. Otherwise it
     * renders the drawable into a new ARGB_8888 bitmap of its intrinsic size, or 1×1 when it
     * reports no size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, Canvas canvas) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if(bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;
        if(drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap will be created of 1x1 pixel
        } else {

            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }    
        // draw the drawable into the new bitmap
        Canvas bitmapCanvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, bitmapCanvas.getWidth(), bitmapCanvas.getHeight());
        drawable.draw(bitmapCanvas);
        return bitmap;
    }
	
    /**
     * Draws source through a zero-saturation color matrix into a new ARGB_4444 bitmap of the same
     * size, leaving source itself unchanged.
     */
    public Bitmap bitmapToGrayScale(Bitmap source){
        int width, height;
        height = source.getHeight();
        width = source.getWidth();        
        Bitmap bitmapGrayScale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(bitmapGrayScale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(source, 0, 0, paint);

        return bitmapGrayScale;
    }

	public static final int getItemButtonWidth(){
		return 110;
	}
	
	public static final int getItemButtonHeight(){
		return 115;
	}
	
	/**
	 * Tile color for available items in the no-picture branch; it is always black here, but it is
	 * public and non-final, so a subclass can override it.
	 */
	public int getBackgroundColor(AItemAccessor control)
	{
		return Color.BLACK;
	}
}
