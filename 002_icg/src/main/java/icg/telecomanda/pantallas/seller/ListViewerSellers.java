/*
 * Draws a grid of seller tiles. Each tile has a template background, the seller's photo (or a
 * default image when the photo is missing or fails to decode), and the name centred in a clipped
 * strip along the bottom. A selected tile also gets a thick green frame. While the loading flag is
 * set, every tile shows the template with a loading text instead of seller data. Slots without a
 * data context are drawn as thin grey outlines. One ShapeDrawable is shared by all tiles, so its
 * colour and stroke are set again before each use.
 */
package icg.telecomanda.pantallas.seller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;

import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.bussiness.entities.Seller;
import icg.telecomanda.controls.ListViewer;
import icg.telecomanda.controls.ListViewerItem;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class ListViewerSellers extends ListViewer {
	private TextPaint textPaint;
	private ShapeDrawable drawableRect;
	private Bitmap fondousuario;
    /**
     * Boxed value, set to false in the constructor before any draw, because DrawItem compares it
     * with true, which unboxes it.
     */
    private Boolean loading;

	public ListViewerSellers(Context context, AttributeSet attrs) {
		super(context, attrs);

        this.setItemSize(150, 170, 5);

		float outerR[] = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
		RoundRectShape r = new RoundRectShape(outerR, null, null);
		r.resize(this.getLayoutWidth(), this.getLayoutHeight());
		drawableRect = new ShapeDrawable(r);
		drawableRect.getPaint().setColor(0xff999999);
		drawableRect.getPaint().setStrokeWidth(0.5f);
		drawableRect.getPaint().setStyle(Paint.Style.STROKE);

		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(0xff555555);
		textPaint.setTextSize(ScreenHelper.convertFontSize(18));
		textPaint.setLinearText(true);

        // Decoded once here and reused for every tile.
        fondousuario = BitmapFactory.decodeResource(context.getResources(), R.drawable.template_usuarios);


		
		this.setLoading(false);
        this.setBackgroundColor(0xffefefef);

	}

	@Override
	protected void DrawItem(IcgCanvas iCanvas, ListViewerItem item) {

        if (this.getLoading() == true) {

            // The template covers the tile except its bottom 20 units; for a tile 170 high it is
            // drawn 150 high.
            android.graphics.Rect destImage = new android.graphics.Rect(item.position.x, item.position.y, item.position.x + itemWidth, item.position.y + itemHeight - 15 - 5);
            iCanvas.drawBitmap(fondousuario, null, destImage, null);

            iCanvas.save();
            // Clipping to the bottom 45 units keeps a long label from painting over the image
            // above it.
            iCanvas.clipRect(new android.graphics.Rect(item.position.x, item.position.y + itemHeight - 40 - 5, item.position.x + itemWidth, item.position.y + itemHeight));

            int destinoWidth = itemWidth - 10;

            // The text is laid out 10 units narrower than the tile and starts 5 units in, leaving
            // a 5-unit margin on each side.
            iCanvas.drawStaticLayout(Messages.messages.getString("Cargando" ) + "..", textPaint, destinoWidth, Layout.Alignment.ALIGN_CENTER, item.position.x + 5, item.position.y + itemHeight - 5 - 20);


            iCanvas.restore();


        } else {
            if (item.hasDataContex()==true) {
                android.graphics.Rect destImage = new android.graphics.Rect(item.position.x, item.position.y, item.position.x + itemWidth, item.position.y + itemHeight - 15 - 5);
                iCanvas.drawBitmap(fondousuario, null, destImage, null);

                final Seller usuario = (Seller) item.dataContext;
                Bitmap fotousuario;
                // The photo bytes are decoded again on every draw. Bytes that do not decode give
                // the default picture.
                if (usuario.getPhoto() != null && usuario.getPhoto().length > 0) {
                    try {
                        fotousuario = BitmapFactory.decodeByteArray(usuario.getPhoto(), 0, usuario.getPhoto().length);
                        if (fotousuario == null)
                            fotousuario = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.foto_buddy);
                    } catch (Exception ex) {
                        fotousuario = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.foto_buddy);
                    }
                } else {
                    fotousuario = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.foto_buddy);
                }




                try {
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
                    // A photo smaller than the area is drawn centred at its natural size. Any
                    // larger photo is scaled into the rectangle from x+10 to x+itemWidth−10 and
                    // from y+10 to y+itemHeight−30. For a 150×170 tile, this means a photo
                    // narrower than 130 and shorter than 130 is centred.
                    if (fotousuario.getWidth() < (itemWidth - 20) && fotousuario.getHeight() < itemHeight - 5 - 35) {
                        Rect rect = new Rect(item.position.x + 10, item.position.y + 10, item.position.x + itemWidth - 10, item.position.y + itemHeight - 5 - 25);
                        iCanvas.drawBitmapCenter(fotousuario, rect, paint);
                    } else {
                        android.graphics.Rect destImage2 = new android.graphics.Rect(item.position.x + 10, item.position.y + 10, item.position.x + itemWidth - 10, item.position.y  + itemHeight - 5 - 25);
                        iCanvas.drawBitmap(fotousuario, null, destImage2, paint);
                    }
                } catch (Exception ex) {
                    // the photo could not be drawn; the item is drawn without it
                }

                iCanvas.save();
                iCanvas.clipRect(new android.graphics.Rect(item.position.x, item.position.y + itemHeight - 5 - 40, item.position.x + itemWidth, item.position.y + itemHeight));

                int destinoWidth = itemWidth - 10;
                iCanvas.drawStaticLayout(new String(usuario.getNombre()), textPaint, destinoWidth, Layout.Alignment.ALIGN_CENTER, item.position.x + 5, item.position.y + itemHeight - 5 - 16);


                iCanvas.restore();


                // This leaves the shared drawable green with a 3-unit stroke, which the empty-slot
                // branch undoes before drawing.
                if (item.isSelected) {
                    drawableRect.setBounds(item.position.x + 2, item.position.y + 2, item.position.x + itemWidth - 2, item.position.y + itemHeight - 2);
                    drawableRect.getPaint().setColor(0xff70a965);
                    drawableRect.getPaint().setStrokeWidth(3);
                    iCanvas.drawDrawable(drawableRect);
                }
            } else {
                // The grey colour and thin stroke are restored because a selected tile drawn
                // earlier may have left the shared paint green and 3 wide.
                drawableRect.getPaint().setColor(0xff999999);
                drawableRect.getPaint().setStrokeWidth(0.5f);
                // The outline is inset 5 units on each side, 6 at the top, and ends 25 units above
                // the tile bottom.
                drawableRect.setBounds(new Rect(item.position.x + 5,item.position.y + 5 + 1, item.position.x + itemWidth - 5, item.position.y + itemHeight - 5 - 15 - 5));
                iCanvas.drawDrawable(drawableRect);
            }

        }

	}

    public Boolean getLoading() {
        return loading;
    }

    public void setLoading(Boolean loading) {
        this.loading = loading;
    }
}
