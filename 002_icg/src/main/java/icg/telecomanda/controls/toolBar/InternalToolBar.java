/*
 * Lays items out in a single vertical column of equal cells and tracks the one item that is
 * pushed, while a subclass paints each cell through drawItem. Positions are relative to the
 * toolbar origin. draw adds the margins itself, and hitTest expects coordinates with the margins
 * already taken off.
 */
package icg.telecomanda.controls.toolBar;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

//Generic tool bar - handles the position and the state of the components, 
// but the actual drawing of the components should be done by the inheriting classes.
public abstract class InternalToolBar {
	private int itemWidth;
	private int itemHeight;
	private List<ToolBarItem> items;
	/**
	 * At most one item is pushed at a time, and this is the item whose isPushed is true.
	 */
	private ToolBarItem pushedItem = null; 

	public InternalToolBar(){
		items = new ArrayList<ToolBarItem>();
	}
	
	//Se seteaza marimea tuturor componentelor din bara de tool
	public void setItemSize(int itemWidth, int itemHeight) {  	
    	this.itemWidth = itemWidth;
    	this.itemHeight = itemHeight;
    	
    	int i = 0;
    	for (ToolBarItem item : items) {
    		// Item i goes at y = i*itemHeight, so a height of 65 puts the third item at 130.
    		item.setBounds(0, i*itemHeight, itemWidth, itemHeight);
    		i ++;
    	}
    }

    public void addItem(int id, Object dataContext) {
    	ToolBarItem item = new ToolBarItem(id, dataContext);
    	// Uses the current size, which is 0 until setItemSize runs; a later setItemSize lays this
    	// item out again.
    	item.setBounds(0, items.size()*itemHeight, itemWidth, itemHeight);
		items.add(item);    	
    }
	
	public ToolBarItem hitTest(int x, int y, MotionEvent event){
		for (ToolBarItem item:items){
			// Items are checked in list order, so the first one wins when a point lies on an edge
			// shared by two cells.
			if (item.isInBounds(x, y)){
				
				// Other actions, such as moves, return the item without changing any state.
				switch (event.getAction()){
					case MotionEvent.ACTION_DOWN:
						if (pushedItem != item){
							if (pushedItem != null)
								pushedItem.isPushed = false;

							pushedItem = item;
							item.isPushed = true;
						}
						
						break;
						
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						if (pushedItem != null){
							pushedItem.isPushed = false;
							pushedItem = null;
						}
						
						break;
				}

				return item;
			}
		}
		int action = event.getAction();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pushedItem != null){
			pushedItem.isPushed = false;
			pushedItem = null;
		}
		return null;
	}
    
    //Deseneaza toate componentele din bara de tool, la distanta marginX / marginY
    public void draw(Canvas canvas, int marginX, int marginY){
    	Rect bounds;
    	
    	for (ToolBarItem item:items){
    		// Copies the bounds so that the margin offset is never stored in the item.
    		bounds = new Rect(item.getBounds());
    		bounds.offset(marginX, marginY);
    		drawItem(canvas, bounds, item);
    	}
    }

	public abstract void drawItem(Canvas canvas, Rect bounds, ToolBarItem item);

}
