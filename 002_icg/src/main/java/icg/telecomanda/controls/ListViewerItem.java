/*
 * Holds one grid cell's place, its bound data and its selection state for ListViewer.
 */
package icg.telecomanda.controls;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.Random;

public class ListViewerItem {
	
	private int angle = 0;
    
	public int index;
	public int column = 0;
	public int row = 0; 
	public Point position;
	Point currentPosition;
    Point targetPosition;
    public Object dataContext = null;
    public boolean isSelected = false;	
    public Rect RectBotDelete = null;
	
	public Rect getBounds(int width, int height){
		return new Rect(position.x, position.y, position.x + width, position.y + height);
	}

	public double getAngle(){
		//Ángulo entre -15 y 14, fijo para cada índice al usar el índice como semilla.
		if (angle==0){
			// Seeding with index makes the tilt repeat for the same index. When the draw is 15 the
			// angle is 0, so it is recomputed on each call with the same result.
			Random aleatorio = new Random (index);
			angle = aleatorio.nextInt(30);
			angle = angle - 15;
		}
		return angle;
	}
	
	public boolean isPositionDirty(){
		// currentPosition and targetPosition must be set first; nothing here assigns them.
		return (currentPosition.x != targetPosition.x || currentPosition.y != targetPosition.y);
	}
	
	public boolean hasDataContex(){
		return dataContext != null;
	}
	
	public void setDataContext(Object value){
		dataContext = value;
	}
}
