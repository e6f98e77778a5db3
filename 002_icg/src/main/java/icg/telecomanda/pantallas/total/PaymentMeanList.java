/*
 * Shows payment means as a horizontally scrolling row of fixed-size cells, each with an image and
 * a caption. setItemsSource fills the list with only the visible payment means, and
 * selectPaymentMean flags the one whose id matches so that the inner ItemTemplate draws a border
 * around it. The list calls ItemTemplate.draw for each cell with the item's selected flag and its
 * PaymentMean as data context. The template owns the paints and the fallback image that every cell
 * shares. Both public methods invalidate the view, so a change appears on the next draw.
 */
package icg.telecomanda.pantallas.total;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.bussiness.entities.PaymentMean;
import icg.telecomanda.controls.GroupListItemTemplate;
import icg.telecomanda.controls.HorizontalScrollList;
import icg.telecomanda.controls.ScrollListItem;
import icg.telecomanda1.R;

import java.util.List;
import java.util.Locale;

public class PaymentMeanList extends HorizontalScrollList
{
    public PaymentMeanList(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // The template must be installed before any item is drawn, because every cell is painted
        // by it.
        setItemTemplate(new ItemTemplate(context));
    }

    public void setItemsSource(List<PaymentMean> paymentMeanList) 
    {
        // Clearing first makes each call replace the previous contents rather than append to them;
        // an empty list leaves the control empty.
        this.clear();

        for (PaymentMean paymentMean : paymentMeanList)
        {
            if (paymentMean.isVisible())
            {
                this.addItem(paymentMean);
            }
        }
        invalidate();        
    }

    /**
     * Flags are cleared as the scan goes, and the scan runs past a match so no later item keeps its flag.
     * An id that matches nothing leaves every scanned item unselected, and items with a null data
     * context are skipped.
     */
    public void selectPaymentMean(int paymentMeanId) 
    {
        for (ScrollListItem item : getItems())
        {
            item.isSelected = false;

            if (item.dataContext != null)
            {
                if (((PaymentMean) item.dataContext).getId() == paymentMeanId)
                {
                    item.isSelected = true;
                    continue;
                }
            }
        }
        invalidate();
    }
    
    private class ItemTemplate extends GroupListItemTemplate 
	{
        private TextPaint textPaint;
        /**
         * Fallback image, decoded once from the pagogenerico resource, drawn for any payment mean
         * without image bytes.
         */
        private Bitmap sinImagen;
        private Paint RectSeleccionado;

        public ItemTemplate(Context context) 
		{
        	textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        	textPaint.setColor(Color.BLACK);
        	textPaint.setColor(0xFF3C3A3A);
            textPaint.setTextAlign(Paint.Align.CENTER);
			textPaint.setTextSize(ScreenHelper.convertFontSize(14));

            RectSeleccionado = new Paint(Paint.ANTI_ALIAS_FLAG);
            RectSeleccionado.setColor(0XFF9BD49C);
            RectSeleccionado.setStyle(Paint.Style.STROKE);
            RectSeleccionado.setStrokeWidth(2);


            sinImagen= BitmapFactory.decodeResource(PaymentMeanList.this.getContext().getResources(),
                    R.drawable.pagogenerico);
			
        }

        /**
         * Each cell is 120 scaled through ScreenHelper.getdpix and getdpiy; every inset in draw is
         * measured against this width and the height below.
         */
        @Override
        public int getWidth()
        {
        	return ScreenHelper.getdpix(120);
        }

        @Override
        public int getHeight()
        {
        	return ScreenHelper.getdpiy(120);
        }		

		@Override
		public void draw(Canvas canvas, boolean selected, Object dataContext) 
		{
			PaymentMean paymentMean = (PaymentMean)dataContext;
			
			if (paymentMean != null)
			{
				if (paymentMean.isVisible()) 
				{
                    // The selection border is inset by 2 on three sides and by 1 at the bottom. It
                    // is drawn before the image, so the image sits over it.
                    if (selected)
                        canvas.drawRect(new Rect(ScreenHelper.getdpix(2), ScreenHelper.getdpiy(2), getWidth() - ScreenHelper.getdpix(2), getHeight() - ScreenHelper.getdpiy(1)), RectSeleccionado);

                    // Image bytes are decoded on every draw. The target rectangle leaves 15 at the
                    // sides and top and 40 at the bottom for the caption.
                    Bitmap bitmapImage = paymentMean.getImage() != null ? BitmapFactory.decodeByteArray(paymentMean.getImage(), 0, paymentMean.getImage().length) : sinImagen;
                    Rect renderizado = new Rect(ScreenHelper.getdpix(15), ScreenHelper.getdpiy(15), getWidth() - ScreenHelper.getdpix(15), getHeight() - ScreenHelper.getdpiy(40));
                    canvas.drawBitmap(bitmapImage, null, renderizado, null);

                    // When the default locale's language code equals "AR" in any case, the caption
                    // is drawn on one line. Its size drops one step at a time until the text fits
                    // the cell width, then the saved size is restored so the next cell starts from
                    // the original size.
                    if(Locale.getDefault().getLanguage().equalsIgnoreCase("AR")){
                        float v = textPaint.getTextSize();
                        while (textPaint.measureText(paymentMean.getDescription())>getWidth())
                            textPaint.setTextSize(textPaint.getTextSize()-1);
                        canvas.drawText(paymentMean.getDescription(),getWidth()/2,getHeight()- ScreenHelper.getdpiy(25),textPaint);
                        textPaint.setTextSize(v);
                    }else {
                        // Other locales wrap the caption with a StaticLayout 20 narrower than the
                        // cell, translated to the horizontal centre and 32 above the bottom. save
                        // and restore undo the translation before the next cell.
                        canvas.save();
                        StaticLayout mTextLayout = new StaticLayout(paymentMean.getDescription(), textPaint, getWidth() - ScreenHelper.getdpix(20), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
                        canvas.translate((getWidth()) / 2, getHeight() - ScreenHelper.getdpiy(32));
                        mTextLayout.draw(canvas);
                        canvas.restore();
                    }
				}
			}
		}
    }

}
