/*
 * Shows a bitmap inside a white nine-patch frame, fitted to an 8-pixel inset. Size comes from
 * setSize, which onMeasure returns unchanged. setImage does not repaint, so a new image appears on
 * the next draw.
 */
package icg.telecomanda.controls.form;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;

import icg.telecomanda1.R;

public class FormImageBox extends View {

	private int width, height;
	private NinePatchDrawable frameBitmap;
	private Bitmap image; 
	
	public FormImageBox(Context context) {
		super(context);		
		frameBitmap = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.whiteframe);
	}
	
	
	public void setSize(int width, int height){
		this.width = width;
		this.height = height;		
		setMeasuredDimension(width, height);
	}

	
	public void setImage(Bitmap image){
		this.image = image;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}

	
	@Override
	public void onDraw(Canvas canvas) {
		frameBitmap.setBounds(0, 0, width, height);
		frameBitmap.draw(canvas);
		
		if (image != null){
			drawScaledBitmap(image, canvas, new Rect(8, 8, width - 8, height - 8));			
		}
	}
	
	
	/**
	 * Images wider than the box are shrunk to its width, keeping their aspect ratio, and centred
	 * vertically. Other images are drawn at natural size and centred both ways. Take a box from 8
	 * to 92 in both directions (84 square): a 200x100 image gets height 100*84/200 = 42, top
	 * 8+(84-42)/2 = 29 and bottom 71. A 40x20 image lands at left 30, top 40, right 70, bottom 60.
	 */
	private void drawScaledBitmap(Bitmap image, Canvas canvas, Rect dstRect){
		Rect srcRect, newDest;
		int width;
		
		srcRect = new Rect(0, 0, image.getWidth(), image.getHeight());
		newDest = new Rect(dstRect.left, dstRect.top, 0, 0);

		if (image.getWidth() > dstRect.width()){
			// the image is wider than the destination: scale it to the destination width
			width = image.getHeight() * dstRect.width()/ image.getWidth();
			newDest.right = dstRect.right;
			newDest.top += (dstRect.height() - width) / 2;
			newDest.bottom = newDest.top + width;
		}else{
			newDest.left += (dstRect.width()- image.getWidth()) / 2;
			newDest.top += (dstRect.height() - image.getHeight()) / 2;			
			newDest.right = newDest.left + image.getWidth();
			newDest.bottom = newDest.top + image.getHeight();
		}
				
		canvas.drawBitmap(image, srcRect, newDest, null);
	}

}
