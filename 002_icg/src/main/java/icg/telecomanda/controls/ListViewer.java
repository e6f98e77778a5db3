/*
 * Lays out a page of equal cells that fit the view and binds the first items of a list to them by
 * cell index; subclasses draw each cell through DrawItem. setSize or setItemSize rebuild the grid,
 * and setItemSize rebinds the stored list. Touch down picks the cell under the finger, selects it
 * and records which hot area, relative to the cell, was hit. Touch up reports that cell to the
 * listener, or treats the gesture as a scroll after a vertical move of more than 10.
 */
package icg.telecomanda.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;

import icg.common.android.controls.core.IcgView;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;

import java.util.HashMap;
import java.util.List;

public abstract class ListViewer extends IcgView{

	public int itemWidth;
	public int itemHeight;
	public int margin;
	public int rowCount = 0;
	public int columnCount = 0;
	protected int itemsPerPage = 0;
	private int currentHotArea = -1;
	OnItemSelectedListener onItemSelectedListener = null;
	OnScrollListener onScrollListener = null;	
	
	/**
	 * Cells keyed by Point(column, row); null until a layout with nonzero sizes exists.
	 */
	private HashMap<Point, ListViewerItem> items;
	private List<Object> itemsSource;
	private ListViewerItem currentItem;
	public boolean keepSelection = false;
	private HashMap<Integer, Rect> hotAreas = new HashMap<Integer, Rect>();
	private Point origen = new Point(0, 0);
	
	public boolean itemSeleccionable = true;
	
	private Vibrator vibrator;
	private AudioManager audioManager;
	
	public ListViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	}
	
	public void setSize(int width, int height){
		setLayoutSize(width, height);
		CalculateLayout();
	}
	
	public <T> void setItemsSource(List<T> items){
		// With no grid yet the list is not stored, so a later setItemSize does not load it.
		if (itemsPerPage == 0)
			return;
		
		unSellectAll();
		
		itemsSource = (List<Object>)items;
		int numItemsToLoad = items.size();
		
		for(int row = 0; row < rowCount; row ++){
			for(int col = 0; col < columnCount; col ++){
			
				ListViewerItem item = this.items.get(new Point(col, row));
				if (item != null){
					// Only the first itemsPerPage entries are shown; cells past the end of the
					// list get null data and are ignored by touch.
					if (item.index < numItemsToLoad){
						item.setDataContext(items.get(item.index));
					}else{
						item.setDataContext(null);
					}
				}
			}
		}

		invalidate();
	}
	
	public void clearHotAreas(){
		hotAreas.clear();
	}

	public void addHotArea(int id, Rect area){
		hotAreas.put(id, area);
	}

	public void setItemSize(int width, int height, int margin){
		this.itemWidth  = width;
		this.itemHeight = height;
		this.margin     = margin;
		
		CalculateLayout();
		if (itemsSource != null)
			setItemsSource(itemsSource);	
	}
	
	@Override
	protected void onDensityIndependentDraw(IcgCanvas canvas){
		if (items == null)
			return;
			
		// Iterates in HashMap order, so cells are not drawn row by row.
		for(Point i: items.keySet()){
			DrawItem(canvas, items.get(i));
		}		
	}
	
	void CalculateLayout(){
		// Any zero size clears the grid, and the selection code then treats items as absent.
		if (getLayoutWidth() == 0 || getLayoutHeight() == 0 || itemWidth == 0 || itemHeight == 0){
			items = null;
			itemsPerPage = 0;
			columnCount = 0;
			rowCount = 0;
			return;
		}

		// Example: an 800 by 480 layout with 180 by 100 items and margin 10 gives 4 columns
		// (800/190) and 4 rows (480/110), so 16 per page. Cell (2,1) sits at (380,110) with index
		// 6.
		columnCount  = getLayoutWidth() / (itemWidth + margin);
		rowCount     = getLayoutHeight() / (itemHeight + margin);
		itemsPerPage = columnCount * rowCount;
		
		items = new HashMap<Point, ListViewerItem>();
		
		int itemIndex = 0;
		for (int row = 0; row < rowCount; row++){
			for (int col = 0; col < columnCount; col++){
				ListViewerItem item = new ListViewerItem();
				item.index = itemIndex;
				item.column = col;
				item.row = row;
				item.position = new Point(col * (itemWidth + margin), row * (itemHeight + margin));
				
				items.put(new Point(col, row), item);
				itemIndex++;
			}
		}
	}
	
	private ListViewerItem getItembyPosition(int x, int y){
		if (items == null)
			return null;
		
		for(ListViewerItem item: items.values()){
			// Bounds are inclusive at both ends, in the same converted coordinates as the touch
			// point.
			if (x >= item.position.x && y >= item.position.y && x <= item.position.x + itemWidth && y <= item.position.y + itemHeight) 
				return item;
		}
		
		return null;
	}
	
	abstract protected void DrawItem(IcgCanvas canvas, ListViewerItem item);
	
	@Override
	public boolean onTouchEvent(MotionEvent motion){
		switch (motion.getAction() ){
			case MotionEvent.ACTION_UP:
				// A vertical move above 10 cancels the tap. Only then is a horizontal move above
				// 50 checked: moving left sends true and moving right sends false.
				if (Math.abs(origen.y - (int)ScreenHelper.getCoordy(motion.getY())) > 10){
					
					if(itemSeleccionable){
						if (currentItem != null && currentItem.dataContext != null){
						
							if (!keepSelection)
								currentItem.isSelected = false;
									
							invalidate();
							currentItem = null;
						}
					}
					
					if (origen.x > ScreenHelper.getCoordx(motion.getX()))
						if (origen.x - ScreenHelper.getCoordx(motion.getX()) > 50)
							SendScroll(true);
			
					if (origen.x < ScreenHelper.getCoordx(motion.getX()))
						if (ScreenHelper.getCoordx(motion.getX()) - origen.x > 50)
							SendScroll(false);
				}else{
					// A tap reports the hot area id found on touch down, or -1.
					if (currentItem != null && currentItem.dataContext != null && itemSeleccionable){
						SendItemSelected(currentHotArea, currentItem.dataContext);
						if (!keepSelection)
							currentItem.isSelected = false;
						invalidate();
						currentItem = null;
					}
				}
			break;
			
			case MotionEvent.ACTION_DOWN:
				int x = (int)ScreenHelper.getCoordx(motion.getX());
				int y = (int)ScreenHelper.getCoordy(motion.getY());
				
				origen.set(x, y);
				currentItem = getItembyPosition(x, y);
				
				if (currentItem != null && currentItem.dataContext != null){
					//El botón x solo se puede pulsar si el item ya está seleccionado.
					if(PulsadoBotonDelete(x, y) && currentItem.isSelected == true){
							// -99 is sent as the index to signal the delete button.
							SendItemSelected(-99, currentItem.dataContext);

					}
					else{
						currentHotArea = getHotArea(x - currentItem.position.x, y - currentItem.position.y);
						
						if(itemSeleccionable){
							unSellectAll();
							currentItem.isSelected = true;
						}
						
						invalidate();
					}
				}
			break;
		}		
		
		// Consuming every event keeps ACTION_UP coming to this view after ACTION_DOWN.
		return true;
	}
	
	public void unSellectAll(){
		
		if (items == null) 
			return;
		
		for(Point key: items.keySet()){
			ListViewerItem item = items.get(key);
			item.isSelected = false;
		}
	}
	
	private int getHotArea(int x, int y){
		// Coordinates are relative to the cell's top-left corner; the first matching rectangle in
		// map order wins, and -1 means none.
		if (hotAreas.isEmpty())
			return -1;
		
		for(int id: hotAreas.keySet()){
			Rect bounds = hotAreas.get(id);
			if (bounds.contains(x, y))
				return id;
		}
		
		return -1;
	}
	
	public void setOnItemSelectedListener(OnItemSelectedListener listener){
		onItemSelectedListener = listener;
	}
	
	private void SendItemSelected(int selectedIndex, Object dataContext){
		if(onItemSelectedListener != null){
			// The 20 ms vibration and the click sound happen only when a listener is set.
			if(vibrator != null){
				vibrator.vibrate(20);
			}
			if(audioManager != null){
				audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
			}
			onItemSelectedListener.onItemSelected(this, selectedIndex, dataContext);
		}
	}

	
	public void setOnScrollListener(OnScrollListener listener){
		onScrollListener = listener;
	}
	
	private void SendScroll(Boolean directionToRight){
		if(onScrollListener != null)
			onScrollListener.onScroll(directionToRight);
	}
	
	//Comprobar si se ha pulsado el botón x de delete. Hay que hacerlo antes de comprobar hotareas.
	private boolean PulsadoBotonDelete(int x, int y) {
		
		// Only the left, top and bottom edges are tested, so any x at or right of the left edge
		// counts.
		if(currentItem != null 
				&& currentItem.RectBotDelete != null 
				&& currentItem.RectBotDelete.left <= x
				&& currentItem.RectBotDelete.top <= y
				&& currentItem.RectBotDelete.bottom >= y){
			return true;
		}
		return false;
	}
	
	protected void drawScaledBitmap(Bitmap src, Canvas canvas, Rect dst){
		// Stretches the whole source bitmap into dst.
		Rect destiny = new Rect(0, 0, src.getWidth(), src.getHeight());
		canvas.drawBitmap(src, destiny, dst, null);
	}
	
	public int getItemsPage(){
		return itemsPerPage;
	}
	
	public void selectItem(int itemSelected)
	{
		//Se deseleccionan todos los objetos que estaban seleccionados
		this.unSellectAll();
		
		if (items == null) 
			return;
		// itemSelected is 1-based and counted in the HashMap's key order, not by item.index; 0 or
		// a value past the cell count leaves nothing selected.
		int count = 1;
		for(Point key: items.keySet()){
			ListViewerItem item = items.get(key);
			if (count == itemSelected )
			{
				item.isSelected = true;
				break;
			}
			
			count++;
		}
		invalidate();
	}
}
