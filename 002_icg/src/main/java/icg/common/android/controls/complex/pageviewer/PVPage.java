/*
 * Holds one page of a page viewer as a grid of item slots drawn into an off-screen bitmap. The
 * constructor fixes the grid and each slot's pixel bounds. setItemsSource then fills the slots
 * from a page-sized list and repaints the buffer by asking the parent PageViewer to draw every
 * slot. Selection changes and hit tests work on the same slots, and hit tests also resolve the
 * parent's hot areas relative to the touched slot. Scroll, page position and the two page indexes
 * are stored here for the parent and take no part in this class's drawing.
 */
package icg.common.android.controls.complex.pageviewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PVPage<T> {
	public enum PagePosition {
		TOP, 	// Esta dibujada en la parte superior del PV.
		CENTER, // Esta dibujada en el centro del PV.
		BOTTOM  // Esta dibujada en la parte inferior del PV.
	}

	/**
	 * Starts false and changes only through setValid.
	 */
	private boolean isValid;		// Indica si esta pagina que sirve para ser dibujada es valida.
	private boolean isLoaded;		// Indica si esta pagina ya tiene items asignados.
	private int scroll;				// Desplazamiento actual.

	private int pageIndex;			// Indica el indice que tendra esta pagina, no necesariamente es el indice
	// que debe dibujar, este sirve para interpretar los
	// scrolls.
	private int pageIndexToLoad;	// Indica el indice de pagina que almacena.
	private PagePosition pagePosition;	// Indica la posición de esta pagina.

	private Bitmap bitmap;			// Imagen perteneciente a esta pagina.
	private Canvas canvas;			// Canvas para ser utilizado para el buffer.
	private HashMap<Point, PVPItem<T>> items;	// Items pertenecientes a esta pagina.

	private int rowCount;
	private int columnCount;

	//---------------------------------------------------------------------------------------------------

	private PageViewer<T> parent;

	//----------------------------------------------------------------------------

	public PVPage(PageViewer<T> parent, int pageW, int pageH, int pvColW, int pvRowH, int pvSpacing, int colCount, int rowCount){
		// Both indexes start at -1, meaning no page has been assigned yet.
		this.pageIndexToLoad = -1;
		this.pageIndex = -1;
		this.scroll = 0;
		this.isLoaded = false;
		this.parent = parent;
		this.items = new HashMap<Point, PVPItem<T>>();
		// The canvas draws into this pageW by pageH ARGB_8888 bitmap, so drawBuffer paints off
		// screen.
		this.bitmap = Bitmap.createBitmap(pageW, pageH, Bitmap.Config.ARGB_8888);
		this.canvas = new Canvas(this.bitmap);
		this.columnCount = colCount;
		this.rowCount = rowCount;

		int index = 0;

		items = new HashMap<Point, PVPItem<T>>();

		// Slots are numbered row by row: with 3 columns, the slot at column 1, row 2 gets index 7.
		for (int row = 0; row < rowCount; row++) {
			for (int col = 0; col < colCount; col++) {

				PVPItem<T> item = new PVPItem<T>();
				item.index = index;
				item.column = col;
				item.row    = row;

				// With columns 100 wide, rows 50 high and spacing 10, slot (2, 1) covers left 220,
				// top 60, right 320, bottom 110.
				item.setBounds(col * (pvColW + pvSpacing), 
						row * (pvRowH + pvSpacing), 
						pvColW, pvRowH);

				items.put(new Point(col, row), item);
				index++;
			}
		}
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public Canvas getCanvas() {
		return canvas;
	}

	/*
	 * Dependiendo del tipo de pagina (rowCount x ColumnCount), asigna los items
	 * correspondiente a la coleccion de items. Ademas informa que la pagina ya se habia cargado.
	 */
	public void setItemsSource(List<T> data, int canvasBackground){

		// Returns before clear, so nothing is emptied, marked loaded or redrawn.
		if(columnCount == 0 || rowCount == 0){
			return;
		}

		clear();

		// data is this page's own slice: slot index i takes data.get(i). With 6 slots and 4
		// elements, slots 4 and 5 stay empty.
		int count = data.size();

		for (int row = 0; row < rowCount; row++) {
			for (int col = 0; col < columnCount; col++) {

				PVPItem<T> item = items.get(new Point(col, row));

				if(item != null){
					if(item.index < count){
						item.setDataContext(data.get(item.index));
					}
				}
			}
		}

		// The page is marked loaded even when the list was empty, then repainted with the given
		// background.
		isLoaded = true;
		drawBuffer(canvasBackground);
	}

	/**
	 * Devuelve los items de esta pagina que tengan data asignada.
	 */
	public List<T> getItems(){
		// Follows HashMap iteration order, so the list is not guaranteed to be in grid order.
		List<T> result = new ArrayList<T>();

		for (PVPItem<T> pvpItem : items.values()) {
			if(pvpItem.getDataContext() != null){
				result.add(pvpItem.getDataContext());
			}
		}

		return result;
	}

	/**
	 * Establece el index para esta pagina. Este index no es el que representa la pagina a dibujar, si no que
	 * es una referencia a lo largo de todos los datos.
	 */
	public void setPageIndex(int pageIndex){
		this.pageIndex = pageIndex;
	}

	/**
	 * Devuelve el index para esta pagina.
	 */
	public int getPageIndex(){
		return this.pageIndex;
	}

	/**
	 * Establece el index de pagina que esta pagina debe almacenar. Si el indice es -1 la pagina se
	 * considera que no debe cargar contenido.
	 */
	public void setPageIndexToLoad(int pageIndexToLoad){
		this.pageIndexToLoad = pageIndexToLoad;
	}

	public int getPageIndexToLoad(){
		return this.pageIndexToLoad;
	}

	public void setPagePosition(PagePosition pagePosition){
		this.pagePosition = pagePosition;
	}

	public PagePosition getPagePosition(){
		return this.pagePosition;
	}

	public void drawBuffer(int canvasBackground){
		// The whole buffer is filled with the background first. Then every slot is drawn, empty
		// ones included, so the parent's drawItem decides how an empty slot looks.
		canvas.drawColor(canvasBackground);

		Iterator<Point> iterator = items.keySet().iterator();
		while (iterator.hasNext()) {
			PVPItem<T> item = items.get(iterator.next());

			parent.drawItem(canvas, item);
		}
	}

	/**
	 * Redraws a single slot over the existing buffer without filling the background.
	 */
	public void drawItem(PVPItem<T> item){
		parent.drawItem(canvas, item);
	}

	public void setScroll(int scroll){
		this.scroll = scroll;
	}

	/**
	 * Adds to the current offset, so a negative value moves it back.
	 */
	public void scrollBy(int scroll){
		this.scroll += scroll;
	}

	public int getScroll(){
		return this.scroll;
	}

	public boolean isLoaded(){
		return this.isLoaded;
	}

	/**
	 * Drops every slot's data and selection but does not repaint. setItemsSource repaints after
	 * calling this.
	 */
	public void clear(){
		isLoaded = false;

		for (PVPItem<T> item : items.values()) {
			item.setDataContext(null);
			item.isSelected = false;
		}
	}

	public void clearSelection(int canvasBackground){
		// Repaints only when at least one slot was actually selected.
		boolean needDraw = false;

		for (PVPItem<T> item : items.values()) {
			if(item.isSelected){
				item.isSelected = false;
				needDraw = true;
			}
		}

		if(needDraw){
			drawBuffer(canvasBackground);
		}
	}

	public void selectFirst(int canvasBackground) {
		// Only the slot at column 0, row 0 is selected, and only if it holds data. Any other
		// selection is left as it is.
		PVPItem<T> item = items.get(new Point(0, 0));
		if (item != null && item.getDataContext() != null) {
			item.isSelected = true;
			drawBuffer(canvasBackground);
		}		
	}

	public void setValid(boolean isValid) {
		this.isValid = isValid;
	}

	public boolean isValid() {
		return this.isValid;
	}


	/**
	 * x and y are in page pixels, the same space as the slot bounds. A point in the spacing
	 * between slots, or on a right or bottom edge that Rect excludes, falls in no slot and yields
	 * null.
	 */
	public PVPItem<T> testHit(int x, int y) {
		for (PVPItem<T> item : items.values()) {
			if (item.getBounds().contains(x, y)) {
				// Reset on every hit so a hot area from an earlier click does not linger.
				item.areaClickId = 0;
				
				if (parent.getHotAreas().size() > 0) {					
					// Every hot area is tested, so when areas overlap, the last match in the map's
					// key order wins.
					for (int areaId : parent.getHotAreas().keySet()) {
						
						// Coordenadas relativas al item
						int testX = x - item.getBounds().left;
						int testY = y - item.getBounds().top;
						
						// Hot areas use slot-relative coordinates: a hit at (250, 75) in a slot
						// with left 220 and top 60 is tested as (30, 15).
						Rect hotArea = parent.getHotAreas().get(areaId);
						if (hotArea.contains(testX, testY))
							item.areaClickId = areaId;
					}
				}	
				
				return item;
			}
		}

		return null;
	}
}
