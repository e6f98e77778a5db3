/*
 * Holds one entry of MainMenu: its id, caption, images, geometry and the pushed, selectable and
 * selected flags that MainMenu reads when drawing and hit-testing. AddChild builds a column below
 * an item, stacking children 48 pixels tall directly under the parent.
 */
package icg.telecomanda.controls;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class MenuItem {
    public int id;   //el id del item
    public int idParent;  //el id del item padre. Si idparent es 0 es un item raiz
    public String caption;
    
    public int itemWidth;
    public int itemHeight;

    public int columnId;  //el id de la columna a la que pertenece. Las columnas se cuentan de izquierda a derecha comenzando desde 0.
    
    public boolean isRightAligned;
    
    public Point position;
    
    public Bitmap image;
    public Bitmap imageSelected;

    public List<MenuItem> children = new ArrayList<MenuItem>();

    public boolean isPushed = false;  //se marca como pulsado, para dibujar su estado
    public boolean isSelectable = false;  //puede marcarse como seleccionado (estado toggle)
    public boolean isSelected = false;

    public boolean isEnabled = true;
    
    public MenuItem AddChild(int id, String caption, Bitmap image){

    	MenuItem child = new MenuItem();
    	child.id = id;
    	child.idParent = this.id;
    	child.caption = caption;
    	child.image = image;
    	child.itemWidth = itemWidth;
    	child.itemHeight = 48;
    	child.columnId = this.columnId;

    	// Children stack under the parent at its x: with a 60-pixel parent, the first child sits
    	// at y 60 and the third at y 156. The parent's position must already be set.
    	child.position = new Point(this.position.x, this.itemHeight + (this.children.size() * (child.itemHeight)));
    	// columnId ends up as the child's index among its siblings, replacing the parent's column
    	// copied above.
    	child.columnId = this.children.size();
        children.add(child);

        return child;
    }

    public MenuItem AddSelectableChild(int id, String caption, Bitmap image, Bitmap selectedImage){
    	MenuItem child = AddChild(id, caption, image);    	
    	child.isSelectable = true;
    	child.imageSelected = selectedImage;
    	
    	return child;
    }
    
    /**
     * Both edges are inclusive, so a point on the shared border of adjacent slots matches
     * whichever item is tested first.
     */
    public boolean isInBounds(int x, int y){
    	
    	if (x >= this.position.x && (x <= this.position.x + itemWidth))
    		if (y >= this.position.y && (y <= this.position.y + itemHeight))
    			return true;
    	    
    	return false;
    }
    
    public boolean hasChildren(){
    	return children.size() > 0;
    }
  }
