/*
 * A summary-panel button painted directly onto a Canvas in one of three styles. The common style
 * is a gray nine-patch with a caption and an optional info line. The image style is a bitmap
 * followed by a caption. The small-image style adds a green highlight when pushed and dims itself
 * when disabled. setBounds must run before draw or isClicked, since both read bounds. Height is 45
 * for the small-image style and 65 otherwise.
 */
package icg.telecomanda.controls.summary;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;

import icg.telecomanda1.R;

public class SummaryButton implements ISummaryControl
{
	private int id;
	private Rect bounds;
	private String caption;
	/**
	 * When info is null or empty, the common style draws the caption alone, placed lower to centre
	 * it.
	 */
	private String info = "";	
	private NinePatchDrawable buttonBitmap;
	private NinePatchDrawable pushedButtonBitmap;
	
	private Bitmap buttonImage;
	
	private boolean isPushed = false;
	/**
	 * 0 means the right edge follows the width passed to setBounds.
	 */
	private int fixedWidth = 0;
	
	private boolean isVisible = true;
	private boolean isEnabled = true;
	
	private Paint descriptionPaint;
	private Paint commentPaint;
	private Paint pushedPaint;
	private Paint disabledPaint;
	
	public enum SummaryButtonStyle {common, image, smallImage};
	/**
	 * The image styles both need buttonImage, which only the two set*Style methods supply together
	 * with the style change.
	 */
	private SummaryButtonStyle style = SummaryButtonStyle.common;
	
	public SummaryButton(Context context, int id, String caption, String info) 
	{
		this.id = id;
		this.caption = caption;
		this.info = info;
		Resources res = context.getResources() ;
		this.buttonBitmap = (NinePatchDrawable) res.getDrawable(R.drawable.gray_button);
		this.pushedButtonBitmap = (NinePatchDrawable) res.getDrawable(R.drawable.gray_button_selected);
		
		descriptionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		descriptionPaint.setColor(0xFF777777);//gris oscuro
		descriptionPaint.setTextSize(19);

		commentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		commentPaint.setColor(0xFF888888); //gris bajito
		commentPaint.setTextSize(18);		
		commentPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/SegoeWP-Light.ttf"));
		commentPaint.setTextAlign(Paint.Align.CENTER);
		
		pushedPaint = new Paint();
		pushedPaint.setColor(0xFF70A965);
		
		disabledPaint = new Paint();
		// This paint only lowers alpha to 30, so the disabled image is drawn faint.
		disabledPaint.setAlpha(30);
	}
	
	@Override
	public int getId()
	{
		return id;
	}
	
	@Override
	public int getHeight()
	{
		if (style == SummaryButtonStyle.smallImage)
			return 45;
		else
			return 65;
	}
	
	public void setWidth(int width)
	{
		this.fixedWidth = width;
	}
	
	@Override
	public void setVisibility(boolean isVisible)
	{
		this.isVisible = isVisible;
	}
	
	@Override
	public boolean isVisible()
	{
		return this.isVisible;
	}
	
	
	public void setEnabled(boolean isEnabled)
	{
		this.isEnabled = isEnabled;
	}
	
	
	public boolean isEnabled()
	{
		return this.isEnabled;
	}
	
	public void setCaption(String caption)
	{
		this.caption = caption;
	}

	/**
	 * Without a fixed width, the right edge is left plus canvasWidth minus 50: left 10 and
	 * canvasWidth 400 give a right edge of 360. With a fixed width, the right edge is left plus
	 * fixedWidth, so left 10 and fixedWidth 200 give 200 px.
	 */
	public void setBounds(int left, int top, int canvasWidth, int height) 
	{
		if (fixedWidth == 0)
			bounds = new Rect(left, top, canvasWidth + left - 50, top + height);
		else
			bounds = new Rect(left, top, left + fixedWidth, top + height);
	}
	
	public void setIsPushed(boolean pushed)
	{
		this.isPushed = pushed;
	}
	
	public void setImageButtonStyle(Bitmap bmp)
	{
		this.style = SummaryButtonStyle.image;
		buttonImage = bmp;
	}

	public void setSmallImageButtonStyle(Bitmap bmp)
	{
		this.style = SummaryButtonStyle.smallImage;
		buttonImage = bmp;
	}
	
	public void draw(Canvas canvas) 
	{
		switch(style)
		{
			case common:
				drawCommonStyle(canvas);
				break;
			case image:
				drawImageStyle(canvas);
				break;
			case smallImage:
				drawSmallImageStyle(canvas);
				break;
		}
		
	}

	public void drawCommonStyle(Canvas canvas)
	{
		Rect destBounds = new Rect(bounds);
		
		// descriptionPaint is shared with the other styles, which switch it to left alignment, so
		// each draw sets the alignment it needs.
		descriptionPaint.setTextAlign(Paint.Align.CENTER);
		
		if (this.isPushed)
		{
			pushedButtonBitmap.setBounds(bounds);
			pushedButtonBitmap.draw(canvas);
			// The pushed inset is one pixel deeper, so the text sits one pixel lower. For example,
			// with top 100, unpushed gives destBounds.top 104 and a lone caption baseline at 139.
			destBounds.inset(4, 5);
		}
		else
		{
			buttonBitmap.setBounds(bounds);
			buttonBitmap.draw(canvas);
			destBounds.inset(3, 4);
		}
		 		
		if(info!=null && !info.isEmpty()){
			canvas.drawText(caption, bounds.centerX(), destBounds.top + 25, descriptionPaint);
			canvas.drawText(info, bounds.centerX(), destBounds.top + 45, commentPaint);
		} else {
			canvas.drawText(caption, bounds.centerX(), destBounds.top + 35, descriptionPaint);
		}

	}
	
	public void drawImageStyle(Canvas canvas)
	{
		descriptionPaint.setTextAlign(Paint.Align.LEFT);
		descriptionPaint.setTextSize(22);
		
		canvas.drawBitmap(buttonImage, bounds.left, bounds.top, null);
		// The caption starts 20 px to the right of the image, with its baseline 35 px below the
		// top.
		canvas.drawText(caption, bounds.left + buttonImage.getWidth() + 20,  bounds.top + 35, descriptionPaint);
		
	}

	public void drawSmallImageStyle(Canvas canvas)
	{
		if (this.isPushed)
		{
			pushedPaint.setStyle(Paint.Style.FILL);
			// A faint green fill (alpha 35) is drawn first, then a 1 px outline at full alpha.
			// Alpha is reset because the same paint serves both.
			pushedPaint.setAlpha(35);
			canvas.drawRect(bounds, pushedPaint);
			
			pushedPaint.setStyle(Paint.Style.STROKE);
			pushedPaint.setAlpha(255);
			pushedPaint.setStrokeWidth(1);
			canvas.drawRect(bounds, pushedPaint);
		}
		
		descriptionPaint.setTextAlign(Paint.Align.LEFT);
		descriptionPaint.setTextSize(19);
		
		// When enabled, the caption is dark gray and the image is drawn normally. When disabled,
		// the caption is light gray and the image goes through the faint paint.
		if (this.isEnabled)
		{
			descriptionPaint.setColor(0xFF777777);
			canvas.drawBitmap(buttonImage, bounds.left, bounds.top + 3, null);
		}
		else
		{
			descriptionPaint.setColor(0xFFDDDDDD); //gris claro
			canvas.drawBitmap(buttonImage, bounds.left, bounds.top + 3, disabledPaint);
		}
		
		canvas.drawText(caption, bounds.left + buttonImage.getWidth() + 10,  bounds.top + 30, descriptionPaint);
	}

	
	/**
	 * The hit test checks only the bounds, not visibility or the enabled flag.
	 */
	public boolean isClicked(int x, int y) 
	{
		return bounds.contains(x, y);
	}
}
