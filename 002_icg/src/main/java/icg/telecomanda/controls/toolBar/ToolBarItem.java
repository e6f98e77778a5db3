/*
 * Holds one toolbar cell: its id, its state flags, its images or any dataContext object, and its
 * position and size. Both toolbars place a cell with setBounds and read it back through getBounds
 * and isInBounds.
 */
package icg.telecomanda.controls.toolBar;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

public class ToolBarItem {
	public Bitmap image;
	public Bitmap imageSelected;
	public Bitmap imageDisabled;
	public Object dataContext;							//poate contine un obiect suplimentar de orice tip
	
	public boolean isPushed;
	public boolean isSelected;
	/**
	 * New items start enabled; among the toolbars, only ToolBar reads this flag.
	 */
	public boolean isEnabled = true;

	public int id;
	public Point position;
	public int itemWidth;
	public int itemHeight;

	public ToolBarItem(int id, Bitmap image){
		this.id = id;
		
		isPushed = false;
		isSelected = false;
		
		this.image = image;
	}

	public ToolBarItem(int id, Bitmap image, Bitmap imageSelected){
		this.id = id;
		
		isPushed = false;
		isSelected = false;
		
		this.image = image;
		this.imageSelected = imageSelected;
	}
	
	//Pentru a crea un element din bara de tool, trebuie setat un id si cele 3 imagini pentru fiecare stare in parte.
	public ToolBarItem(int id, Bitmap image, Bitmap imageSelected, Bitmap imageDisabled){
		this.id = id;
		
		isPushed = false;
		isSelected = false;
		
		this.image = image;
		this.imageSelected = imageSelected;
		this.imageDisabled = imageDisabled;
	}

	//Daca nu dorim sa specificam nici-o imagine este disponibil constructorul de mai jos:
	public ToolBarItem(int id, Object dataContext){
		this.id = id;
		this.dataContext = dataContext;
	}
	
	//Se seteaza pozitia componentei in bara de tool
	public void setBounds(int x, int y, int width, int height){
		// Stores the origin and the size, not the corners; getBounds turns them into a Rect.
		position = new Point(x, y);
		itemWidth = width;
		itemHeight = height;
	}
	
	//Se returneaza pozitia componentei in bara de tool
	public Rect getBounds(){
		// Builds a new Rect on every call, so callers can change it without moving the item.
		return new Rect(position.x, position.y, position.x+itemWidth, position.y+itemHeight);
	}

	public boolean isInBounds(int x, int y){
		// Both edges are inclusive, so a cell at x 0 with width 45 contains x 45, which is also
		// the left edge of the next cell.
		if (x >= position.x && x <= position.x + itemWidth &&
			y >= position.y && y <= position.y + itemHeight)
			return true;
		else
			return false;
	}
}
