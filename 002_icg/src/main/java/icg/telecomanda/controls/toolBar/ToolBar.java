/*
 * A view that draws a row or a column of bitmap buttons and raises a selection event when an
 * enabled button is released. Each item is placed once, when it is added, from isHorizontal and
 * the current item size, so both must be set before the addItem calls. In radio mode the selected
 * item shows its selected image; otherwise, disabled items show their disabled image. selectedItem
 * remembers the last selection, so selecting the same item again is ignored.
 */
package icg.telecomanda.controls.toolBar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import icg.telecomanda.controls.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

//Bara de toolUna cu elemente. Un element contribuie cu o imagine, si eventual o imagine care apare cand acesta este selectat.

public class ToolBar extends View {

	public boolean isHorizontal = false;			//Determina daca elementele se afla pe verticala sau pe orizontala
	public boolean isDesignMode = false;

	private Paint framePaint;
	
	private OnItemSelectedListener onItemSelectedListener = null;
	
    private int itemHeight = 45;								//Inaltimea componentei
    private int itemWidth = 45;									//Lungimea componentei
    private int width;
    private int height;
    private Bitmap imagePushed;									//Poza alfa care apare peste cea existenta, in cazul in care elementul este selectat
 
    private List<ToolBarItem> items = new ArrayList<ToolBarItem>();	//Elementele din tool bar

	public boolean isRadioButtonType;							//Tipul de structura
    private ToolBarItem selectedItem;							//In cazul radio buttons
    
    public ToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint = new Paint();
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(0xFF777777);
    }

    public void setSize(int w, int h){
    	width = w;
    	height = h;
    }

    //Determina marimea elementelor din bara de tool
    public void setItemsSize(int w, int h){
    	itemWidth = w;
    	itemHeight = h;
    }

	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // The size comes only from setSize; until it is called, the view measures 0 by 0.
        setMeasuredDimension(width, height);
    }

    /*
     * onDraw sta sa deseneze in toolbar fiecare element si in cazul radio group-urilor, sta sa seteze poza alfa
     * pentru elementul songur. Practic cu ajutorul lui isSelected, imi sta sa randeze imaginea alfa peste imaginea
     * principala.
     * Daca nu sunt radio buttons, isEnabled va determina daca sunt afisate imaginile active sau butonul este disabled.
     */
    @Override
    public void onDraw(Canvas canvas){    	
    	int x, y;
    	
    	for (ToolBarItem item: items){
    		Rect bounds  = item.getBounds();
    		x = 0;
    		y = 0;
    		
    		if (item.image != null) {
    			
    			// Centers the image in its cell. For example, a 32 wide image in a 45 wide cell
    			// starting at x 0 is drawn from 22 - 16 = 6.
    			x = bounds.centerX() - item.image.getWidth() / 2;
    			y = bounds.centerY() - item.image.getHeight() / 2;
    			
    			if (isRadioButtonType){
    				// Falls back to the main image when the item has no selected image.
    				if (item.isSelected && item.imageSelected != null)
    					canvas.drawBitmap(item.imageSelected, x, y, null);
    				else
    					canvas.drawBitmap(item.image, x, y, null);
    			}
    			else{
    				if (!item.isEnabled && item.imageDisabled != null)
    					canvas.drawBitmap(item.imageDisabled, x, y, null);
    				else
    					canvas.drawBitmap(item.image, x, y, null);
    			}
    		}
    		
    		if (isDesignMode){
    			// getBounds returns a new Rect, so this inset only changes the frame drawn here
    			// and keeps the stroke inside the cell.
    			bounds.inset(1, 1);
    			canvas.drawRect(bounds, framePaint);
    		}
			
			// The overlay uses the same top-left corner as the main image, so the two line up when
			// they are the same size.
			if (item.isSelected && imagePushed != null && item.image != null) {
				canvas.drawBitmap(imagePushed, x, y, null);
			} 
    	}
    };
    
    
    @Override
    public boolean onTouchEvent(MotionEvent event){
    	int x = (int)event.getX(); 
		int y = (int)event.getY();
		
    	ToolBarItem item = getItemByPosition(x, y);
    	
    	// A disabled item ignores the touch, but the event is still consumed.
    	if (item != null && item.isEnabled){
    		//Now we handle the event of pressing an item in the toolbar.
    		//After pressing an item, that is doing a click event, the item will become verified (be accepted to be selected) and
    		//an item selected event to be sent.
			switch (event.getAction()){
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					// Only the release selects, and it is the item under the up event that counts,
					// even if the down landed on another item.
					selectItem(item.id);
					break;
			}
    	}
    	
    	// Always returns true, so this view receives the whole gesture, even outside the items.
    	return true;
    };
    
    public void addItem(int id, Bitmap image){
    	ToolBarItem item = new ToolBarItem(id, image);
    	if (isHorizontal)
    		item.setBounds(items.size()*itemWidth, 0, itemWidth, itemHeight);
    	else
    		item.setBounds(0, items.size()*itemHeight, itemWidth, itemHeight);
    	
		items.add(item);
    }

    public void addItem(int id, Bitmap image, Bitmap imageSelected){
    	ToolBarItem item = new ToolBarItem(id, image, imageSelected);
    	if (isHorizontal)
    		item.setBounds(items.size()*itemWidth, 0, itemWidth, itemHeight);
    	else
    		item.setBounds(0, items.size()*itemHeight, itemWidth, itemHeight);
    	
		items.add(item);
    }

	public ToolBarItem addItem(int id, Bitmap image, Bitmap imageSelected, Bitmap imageDesabled){
		ToolBarItem item = new ToolBarItem(id, image, imageSelected, imageDesabled);
		
		if (isHorizontal)
    		item.setBounds(items.size()*itemWidth, 0, itemWidth, itemHeight);
    	else
    		item.setBounds(0, items.size()*itemHeight, itemWidth, itemHeight);
		
		items.add(item);
		// Returns the item so the caller can change isEnabled or isSelected later.
		return item;
    }

    //Returnam un toolBarItem la o anumita pozitie (x,y) din bara de tool.
	private ToolBarItem getItemByPosition(int x, int y){
		for (ToolBarItem item:items){
			if (item.isInBounds(x, y))
				return item;
		}
		
		return null;
	}
	
	//Cand un element devine selectat, se va apela aceasta metoda
	public void selectItem(int itemId){
		// Keeps the listener from firing again when the item that is already selected is chosen
		// again.
		if (selectedItem != null && selectedItem.id == itemId && selectedItem.isSelected)
			return;
			
		for (ToolBarItem item:items){
			if (item.id == itemId){
				item.isSelected = true;
				selectedItem = item;
				// The listener runs inside the loop, before the items after the match have been
				// deselected.
				sendItemSelected(itemId);
			}
			else
				item.isSelected = false;
		}
		
		// Calling this from code also fires the listener, not only a touch.
		invalidate();
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener){
    	this.onItemSelectedListener = listener;
	}
	
	private void sendItemSelected(int itemID){
		if (onItemSelectedListener != null)
			onItemSelectedListener.onItemSelected(this, itemID, null);
	}
}
