/*
 * Draws a menu bar whose top-level items sit in slots packed from the left or the right, each
 * optionally holding a column of children shown when the bar is expanded. The Add methods fix each
 * item's position from the running left and right counters, and setSize recomputes the right-hand
 * slots once the width is known. onTouchEvent hit-tests items, tracks one pushed item per gesture
 * and reports its id to the OnMenuSelectedListener on release. Two ValueAnimators grow or shrink
 * menuHeight through onAnimationUpdate, and isAnimating blocks touches until their end listeners
 * set isExpanded.
 */
package icg.telecomanda.controls;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;

public class MainMenu extends View implements ValueAnimator.AnimatorUpdateListener {

	private Paint backgroundPaint, linePaint, textPaint, paintPushed;
	
	/**
	 * menuHeight starts at the collapsed height of 60 pixels; the collapse paths always return it
	 * to 60, and onMeasure reports it as the view's height.
	 */
	private int menuWidth, menuHeight = 60;  //tamaño del menu

    private int itemWidth = 200; //ancho de cada item del menu
    private int itemHeight = 60; //alto de cada item del menu

    MenuItem pushedItem = null;

    /**
     * It is compared with each parent's columnId in onDraw to draw the active column's children in
     * white and the rest in grey.
     */
    int currentColumnId = -1;  //la columna seleccionada. Por defecto ninguna.
    
    /**
     * Number of left-aligned items added so far; it becomes the next left item's columnId and slot
     * index, so left items occupy x = 0, 200, 400 and so on.
     */
    int leftCount = 0;
    /**
     * Number of right-aligned items placed so far; calculatePositionOfRightItems resets it and
     * counts again.
     */
    int rightCount = 0;
    
    boolean isExpanded = false;
    
    /**
     * True while either animator runs; onTouchEvent ignores every event until an end listener
     * clears it.
     */
    boolean isAnimating = false;
    
    ValueAnimator expandAnim = null;
    ValueAnimator collapseAnim = null;
    
    OnMenuSelectedListener onMenuSelectedListener = null;
	
	Bitmap menuUpBitmap;
    
    //lista de objetos del menu
    private List<MenuItem> items = new ArrayList<>();
    
    public MainMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
                
		backgroundPaint = new Paint();
		backgroundPaint.setColor(0xFF323232);

		linePaint = new Paint();
		linePaint.setColor(0xFF888888);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(0xFFFFFFFF);
		
		paintPushed = new Paint();
		paintPushed.setColor(0xFF70A965);
		
		textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_size_menu));
    	    	
    	menuUpBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.menu_up);

    	//animaciones de expand y collapse
  		expandAnim = ValueAnimator.ofInt(0, 250);
  		// Expand animates 0 to 250 over 300 ms, and onAnimationUpdate adds 60, so menuHeight grows
  		// from 60 to 310.
  		expandAnim.setDuration(300);
  		expandAnim.addUpdateListener(this);
  		expandAnim.addListener(new AnimatorListenerAdapter() {
  		      @Override
  		      public void onAnimationEnd(Animator animation) {
  		    	isAnimating = false;
  		    	isExpanded = true;
  		      }
  		});

  		// Collapse uses negative values so onAnimationUpdate can tell it from expansion: 310 plus
  		// the value takes menuHeight from 309 down to 60.
  		collapseAnim = ValueAnimator.ofInt(-1, -250);
  		collapseAnim.setDuration(300);
  		collapseAnim.addUpdateListener(this);
  		collapseAnim.addListener(new AnimatorListenerAdapter() {
  		      @Override
  		      public void onAnimationEnd(Animator animation) {
  		    	isAnimating = false;
  		    	isExpanded = false;
  		    	// On collapse end the bar is reset to the same state that onTouchEvent sets
  		    	// directly for a leaf release: no active column, height 60 and no selected items.
  		    	currentColumnId = -1;
  		    	menuHeight = 60;
  		    	clearSelection();
  		      }
  		});
    }

    /**
     * Calling this with the real width moves right-aligned items, which were placed against
     * menuWidth as it stood when they were added, into their final slots.
     */
    public void setSize(int menuWidth, int menuHeight){
    	this.menuWidth = menuWidth;
    	this.menuHeight = menuHeight;
    	
    	calculatePositionOfRightItems();
    }
    
    public MenuItem AddItem(int id, String caption, Bitmap image){
    	MenuItem item = new MenuItem();
    	item.id = id;
    	item.idParent = 0;
    	item.caption = caption;
    	item.image = image;
    	item.itemWidth = itemWidth;
    	item.itemHeight = itemHeight;
    	// columnId is the left slot index, which also decides whose children are drawn in white
    	// once this item becomes the active column.
    	item.columnId = leftCount;
    	item.isRightAligned = false;
    	
    	item.position = new Point(item.columnId * itemWidth, 0);

        items.add(item);
        leftCount++;
    	
    	return item;
    }

    public MenuItem AddItemRight(int id, String caption, Bitmap image){
    	MenuItem item = new MenuItem();
    	item.id = id;
    	item.idParent = 0;
    	item.caption = caption;
    	item.image = image;
    	item.itemWidth = itemWidth;
    	item.itemHeight = itemHeight;
    	item.isRightAligned = true;
    	
    	// Right items fill slots from the right edge: with menuWidth 800 and itemWidth 200 the
    	// first lands at x 600, the second at 400.
    	item.position = new Point(menuWidth - (itemWidth * (rightCount + 1)), 0);

        items.add(item);
        rightCount++;
    	
    	return item;
    }

    /**
     * Walks items in insertion order, so the earliest right-aligned item keeps the rightmost slot,
     * matching the order AddItemRight used.
     */
    private void calculatePositionOfRightItems(){

    	rightCount = 0;
    	
    	for (MenuItem item : items) {

    	    if (item.isRightAligned){
    	    	item.position = new Point(menuWidth - (itemWidth * (rightCount + 1)), 0);
    	    	rightCount++;
    	    }
    	}  		
    }

    /**
     * A selectable item shows selectedImage while selected and not pushed; onTouchEvent makes it
     * the only selected top-level item on release.
     */
    public MenuItem AddSelectableItem(int id, String caption, Bitmap image, Bitmap selectedImage){
    	MenuItem item = AddItem(id, caption, image);
    	
    	item.isSelectable = true;
    	item.imageSelected = selectedImage;
    	
    	return item;
    }
        
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	menuWidth = MeasureSpec.getSize(widthMeasureSpec);
    	setMeasuredDimension(menuWidth, menuHeight);
    }

    @Override
    public void onDraw(Canvas canvas) {
    	
    	//dibuja el fondo del menu
        Rect menuRect = new Rect(0, 0, menuWidth, menuHeight);
        canvas.drawRect(menuRect, backgroundPaint);
        
    	for (MenuItem item : items) {
    		
    		//dibuja la zona pulsada
		    if (item.isPushed){
		    	// The pushed highlight is inset by 2 pixels on the left and top and stops 4 pixels
		    	// short of the item's width and height.
		    	canvas.drawRect(item.position.x + 2, item.position.y + 2, item.position.x + itemWidth - 4, item.position.y + itemHeight - 4, paintPushed);
		    }

		    if (item.isRightAligned){
			    textPaint.setColor(Color.WHITE);
			    textPaint.setTextAlign(Paint.Align.RIGHT);
			    canvas.drawText(item.caption, item.position.x + item.itemWidth - 20, item.position.y + 40, textPaint);
    
	    		// For right-aligned items the caption is right-aligned 20 pixels from the slot's
	    		// right edge, so the icon's x is found by measuring the caption and stepping a
	    		// further 42 pixels left of its start.
	    		int left = (int) (item.position.x + item.itemWidth - 20 - (textPaint.measureText(item.caption) ) - 42);

	    	    if (item.image != null){
	    	    	if (item.isSelected && !item.isPushed)
	    	    		canvas.drawBitmap(item.imageSelected, left, item.position.y + 16, null);
	    	    	else
	    	    		canvas.drawBitmap(item.image, left, item.position.y + 16, null);
	    	    }
		    }
		    else{ 
			    
			    //dibuja el bitmap
			    if (item.image != null){
			    	if (item.isSelected && !item.isPushed)
			    		canvas.drawBitmap(item.imageSelected, item.position.x + 5, item.position.y + 15, null);
			    	else
			    		canvas.drawBitmap(item.image, item.position.x + 5, item.position.y + 15, null);
			    }
			    
			    //dibuja el titulo
			    textPaint.setColor(Color.WHITE);
			    textPaint.setTextAlign(Paint.Align.LEFT);
			    canvas.drawText(item.caption, item.position.x + 45, item.position.y + 40, textPaint);
		    }		    	
		    
		    //si esta expandido, dibuja los items hijos
	    	if (isExpanded && item.hasChildren()){
	    	    
	    	    for (MenuItem child : item.children) {
	    	    	
	    	    	// The colour depends on the parent's column, so only the children of the
	    	    	// column last touched are drawn in white; a pushed child is always white on
	    	    	// its highlight.
	    	    	if (item.columnId == currentColumnId)
	    	    		textPaint.setColor(Color.WHITE);
	    	    	else
	    	    		textPaint.setColor(0xFFAAAAAA);
	    	    	
	    	    	if (child.isPushed){
	    	    		canvas.drawRect(child.position.x + 2, child.position.y - 3, child.position.x + itemWidth - 4, child.position.y + itemHeight - 12, paintPushed);
	    	    		textPaint.setColor(Color.WHITE);
	    	    	}
	    	    		
	    	    	canvas.drawText(child.caption, child.position.x + 10, child.position.y + 27, textPaint);
	    	    }
	    	}
    	}
    	
    	//dibuja el icono de cerrar cuando la ventana esta expandida y crecio
    	if (isExpanded && getHeight() > 70)
    		canvas.drawBitmap(menuUpBitmap, getWidth() - 50, getHeight() - 50, null);    
    }

    //devuelve el item de esta posicion.
    private MenuItem getItemByPosition(int x, int y){
    	
    	// Top-level items are tested before their own children and in insertion order, so the
    	// first match wins; children are tested whether or not the menu is expanded.
    	for (MenuItem item : items) {

    		if (item.isInBounds(x, y))
    			return item;
    		else if (item.hasChildren()){
    			
    			for (MenuItem child : item.children) {
    				
    				if (child.isInBounds(x, y))
    					return child;
    			}
    		}
    	} 
    	    
    	return null;
    }
    
    @Override
	public boolean onTouchEvent(MotionEvent event) {
		MenuItem item;
		
		// Events during an animation are consumed without effect, so pushedItem and the height
		// cannot change mid-animation.
		if (isAnimating)
			 return true;
		
		//si se pulso el area de cerrar cuando la ventana esta expandida
		if (isExpanded && event.getAction() == MotionEvent.ACTION_DOWN){
			
			// While expanded, the close zone is the bottom-right 100 by 100 pixel square; touching
			// it starts the collapse animation and skips item handling.
			if (event.getX() > getWidth() - 100 && event.getY() > getHeight() - 100){
				collapseAnim.start();
			    return true;
			}
		}
		
		// The item under the finger is captured only when no item is pushed, so the rest of the
		// gesture stays bound to it even if the finger moves off it.
		if (pushedItem == null){
			
			item = getItemByPosition((int) event.getX(), (int) event.getY());
			pushedItem = item;
							
			if (item != null){
		    	// A parent becomes the active column; if the bar is already expanded, only a
		    	// redraw is needed to recolour the children.
		    	if (item.hasChildren()){
		    		
		    		//expande el arbol de menu
		    		currentColumnId = pushedItem.columnId;
		    		
		    		if (!isExpanded){
		    			expandAnim.start();
			    	}
		    		else
		    			invalidate();
				}
		    	else
		    		invalidate();
			}
		}
		
		if (pushedItem != null){
		
	        switch (event.getAction()) {

	            case MotionEvent.ACTION_DOWN:
	            	pushedItem.isPushed = true;
	    			invalidate();
	                break;

	            case MotionEvent.ACTION_UP:
	            	// Release reports the captured item even when the finger is lifted outside its
	            	// bounds.
	            	SendMenuSelected(pushedItem);
	            	
	            	//restaurar estado de selected
	            	pushedItem.isPushed = false;

	            	if (pushedItem.isSelectable){
	            		setItemSelected(pushedItem);
	            	}
	            		
        			
	            	//si el item seleccionado no tiene submenu, repliega todo el arbol de menu
		            if (!pushedItem.hasChildren() && isExpanded){

					    // Releasing a leaf while expanded collapses at once without the animation,
					    // resetting the same fields as the collapse end listener and asking for a
					    // new layout at height 60.
					    isExpanded = false;
		    			currentColumnId = -1;
		    			menuHeight = 60;
		    			clearSelection();
		    			requestLayout();
				    }

		            // Clearing pushedItem lets the next ACTION_DOWN capture a new item.
		            pushedItem = null;
	    			invalidate();
	                break;

	            default:
	            	invalidate();
	            	break;
	        }
		}
		
		// Returning true for every event keeps this view receiving the whole gesture.
		return true;
	}

	//marca como seleccionado este item (se utiliza cuando el item es un toggle entre dos estados)
	private void setItemSelected(MenuItem item){
		
		//quitar la seleccion a todos
		for (MenuItem menuItem : items) {
    		// Only top-level items are scanned, so selecting one clears every other top-level
    		// selection; children's flags are not touched here.
    		if (menuItem == item)
    			menuItem.isSelected = true;
    		else
    			menuItem.isSelected = false;
        }   
	}
	
	public void selectItem(boolean select, int itemId){

		for (MenuItem menuItem : items) {
    		// Stops at the first top-level item with a matching id; an unknown id changes nothing.
    		if (menuItem.id == itemId){
    			menuItem.isSelected = select;
    			invalidate();
    			break;
    		}
        }   
	}
	
	public void clearSelection(){
		for (MenuItem menuItem : items) {
    		if (menuItem.isSelected){
    			menuItem.isSelected = false;
    			invalidate();
    		}	
        }   
	}
	
	public void setOnMenuSelectedListener (OnMenuSelectedListener listener){
		onMenuSelectedListener = listener;
	}
	
	private void SendMenuSelected(MenuItem item){
	    
		if (onMenuSelectedListener != null)
	        onMenuSelectedListener.onMenuSelected(this, item.id);
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// Expansion values 0 to 250 map to heights 60 to 310; collapse values -1 to -250 map to
		// 309 down to 60 through 310 plus the value.
		int height = (int) animation.getAnimatedValue();
		
		if (height >= 0){
			menuHeight = height + 60;
		}
		else{
			height = 310 + height;
			menuHeight = height;
		}
		
		// requestLayout makes onMeasure report the new menuHeight as the view's height.
		requestLayout();		
	}

	//elimina un item del menu
	public void deleteItem(MenuItem item){
		// Only the top-level list is searched, so passing a child leaves the menu unchanged.
		items.remove(item);
		invalidate();
	}
}
