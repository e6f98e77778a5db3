/*
 * Abstract drawing contract: subclasses report a size and paint one item onto a Canvas.
 */
package icg.telecomanda.controls;

import android.graphics.Canvas;

public abstract class GroupListItemTemplate {

    public abstract int getWidth();
    public abstract int getHeight();
    /**
     * dataContext is typed as Object, so reading its members requires a cast.
     */
    public abstract void draw(Canvas canvas, boolean selected, Object dataContext);

}
