/*
 * Shows a vertical column of captioned buttons and reports which one was released. ButtonToolBar
 * is the Android view, and it owns a VirtualToolBar that keeps each item's layout and pushed state
 * and paints every button from the VirtualButton stored in the item. Drawing shifts the toolbar by
 * (5, 20) and touch handling subtracts the same amounts, so the two pairs must stay equal. setSize
 * fixes both the view size and the button size; because the size is also applied to items that
 * already exist, buttons can be added before or after it.
 */
package icg.telecomanda.controls.toolBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import icg.telecomanda.controls.OnItemSelectedListener;
import icg.telecomanda1.R;

public class ButtonToolBar extends View {
	public boolean isLineSeparatorVisible = false;    	//Linia divizoare
	private VirtualToolBar toolBar;
    private int width;
    private int height;

    private OnItemSelectedListener onItemSelectedListener = null;

    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    
    public ButtonToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        linePaint.setColor(0xFF666666);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setPathEffect(new DashPathEffect(new float[] { 2, 2 }, 0));

        toolBar = new VirtualToolBar(context);
    }

    public void setSize(int w, int h){
    	width = w;
    	height = h;
        setMeasuredDimension(width, height);
     	// Each button is w-4 wide and 65 high, and the buttons stack from the top.
     	toolBar.setItemSize(w-4, 65);
    }

	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The size always comes from setSize and ignores the parent's specs; until setSize is
        // called, both values are 0.
        setMeasuredDimension(width, height);
    }

    @Override
    public void onDraw(Canvas canvas){    	
    	if (isLineSeparatorVisible){
			// Draws a dashed gray line along the top, from x=10 to the right edge.
			canvas.drawLine(10, 2, width, 2, linePaint);
    	}
    	
    	toolBar.draw(canvas, 5, 20);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event){
    	int x = (int)event.getX();
    	int y = (int)event.getY();
    	
    	// When this returns false on a down that misses every button, Android sends the rest of
    	// that gesture elsewhere.
    	ToolBarItem item = toolBar.hitTest(x-5, y-20, event);
    	
    	if (item != null){
    		// Redraws on every event over a button, so changes to the pushed state become visible.
    		invalidate();
    		
    		if (event.getAction() == MotionEvent.ACTION_UP){
    			// Fires only on a release over a button; the listener gets the item id and a null
    			// sender.
    			SendItemSelected(item.id, null);
    		}

    		return true;
    	}
    	// A release or cancel off the buttons clears the pushed state; redraw to show it.
    	invalidate();
    	return false;
    }
    
    //Adauga un buton in bara de tool
    public void addButton(int id, String caption, String info){
    	toolBar.addButton(id, caption, info);
    }
    
    /**
     * Holds the two text lines for one button; id repeats the item id.
     */
    private class VirtualButton {
    	public int id;
    	public String caption;
    	public String info;

    	public VirtualButton(int id, String caption, String info){
    		this.id = id;
    		this.caption = caption;
    		this.info = info; 
    	}
    }
	
    //Bara de tool a butoanelor
    //Elementul stocat in "dataContext"-ul fiecarui element este o structura VirtualButton
    public class VirtualToolBar extends InternalToolBar {
    	private NinePatchDrawable buttonBitmap;
    	private NinePatchDrawable pushedButtonBitmap;
    	
    	private Paint descriptionPaint;
    	private Paint commentPaint;
    	
    	public VirtualToolBar(Context context){
    		buttonBitmap = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.gray_button);
    		pushedButtonBitmap = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.gray_button_selected);
    		
    		descriptionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    		descriptionPaint.setColor(0xFF777777);
    		descriptionPaint.setTextSize(19);
    		descriptionPaint.setTextAlign(Paint.Align.CENTER);
    		
    		commentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    		commentPaint.setColor(0xFF888888);
    		commentPaint.setTextSize(18);
    		commentPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/SegoeWP-Light.ttf"));
    		commentPaint.setTextAlign(Paint.Align.CENTER);
    	}
    	
    	@Override
    	public void drawItem(Canvas canvas, Rect bounds, ToolBarItem item){
    		VirtualButton button = (VirtualButton) item.dataContext;

    		if (button != null){
	    		// Copies the bounds so that insetting the text area leaves the background image
	    		// bounds unchanged.
	    		Rect position = new Rect(bounds);

	    		if (item.isPushed){
	    			pushedButtonBitmap.setBounds(bounds);
	    			pushedButtonBitmap.draw(canvas);
					// The pushed state uses a larger inset than the normal one, which moves the
					// text 1 pixel right and down.
					position.inset(4, 5);
	    		}
	    		else{
	    			buttonBitmap.setBounds(bounds);
	    			buttonBitmap.draw(canvas);
	    			position.inset(3, 4);
	    		}

	    		if (button.info != null && !button.info.isEmpty()){
				    // x is the inset left edge plus half the item width. For example, with width
				    // 196, the normal state and bounds left 5, x is 8 + 98 = 106. The caption
				    // baseline is 25 down and the info line is 20 lower, in the lighter font.
				    canvas.drawText(button.caption, position.left + item.itemWidth / 2, position.top + 25, descriptionPaint);
				    canvas.drawText(button.info, position.left + item.itemWidth / 2, position.top + 45, commentPaint);
	    		}
	    		else{ //cand nu exista descriere suplimentara, centram textul butonului pe mijlocul acestuia
				    canvas.drawText(button.caption, position.left + item.itemWidth / 2, position.top + 35, descriptionPaint);
	    		}
    		}
    	}

    	public void addButton(int id, String caption, String info){
    		// The same id becomes both the item id and the id inside VirtualButton.
    		addItem(id, new VirtualButton(id, caption, info));
    	}
    }
    
    public void setOnItemSelectedListener(OnItemSelectedListener listener){
    	this.onItemSelectedListener = listener;
	}
	
	/**
	 * sender is passed on unchanged; onTouchEvent always sends null.
	 */
	private void SendItemSelected(int itemId, Object sender){
		if (onItemSelectedListener != null)
			onItemSelectedListener.onItemSelected(this, itemId, sender);
	}	
}
