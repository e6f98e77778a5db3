/*
 * One slot of a page grid: its row-major index, grid cell, selection and clicked hot area, pixel
 * bounds and displayed data. Bounds and data are set only from within this package.
 */
package icg.common.android.controls.complex.pageviewer;

import android.graphics.Point;
import android.graphics.Rect;

public class PVPItem<T> {
	public int index;
	public int column = 0;
	public int row = 0;

	public boolean isSelected = false;
	public int areaClickId = 0;

	private T dataContext;
	private Rect bounds;
	private Point position;
	
	public PVPItem(){
		dataContext = null;
	}

	void setBounds(int left, int top, int width, int height){
		this.position = new Point(left, top);
		// Turns width and height into Rect's right and bottom edges. Both getters return null
		// until this runs.
		this.bounds = new Rect(left, top, width + left, height + top);
	}
	
	public Rect getBounds(){
		return this.bounds;
	}
	
	public Point getPosition() {
		return position;
	}

	public boolean hasDataContex(){
		return this.dataContext != null;
	}
	
	void setDataContext(T data){
		this.dataContext = data;
	}
	
	public T getDataContext(){
		return this.dataContext;
	}
}
