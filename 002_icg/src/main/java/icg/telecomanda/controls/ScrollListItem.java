/*
 * A list row View whose size and painting come from a GroupListItemTemplate, which is given the
 * row's dataContext and selected state. A touch that lifts close to where it went down asks the
 * owning list to change selection, trying parent first and then parentHorizontal, so a drag that
 * scrolls the list leaves selection alone. Without a template the row measures 0 by 0 and draws
 * nothing.
 */
package icg.telecomanda.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

public class ScrollListItem extends View {

	public Object dataContext;
	public boolean canChangeSelectedOnTouch = true;
	public boolean isSelected = false;
	public int index;
	public IcgScrollView parent;
	public HorizontalScrollList parentHorizontal;
	float oldTouchPosition;
	float oldTouchPositionX;
	
	private GroupListItemTemplate template;
	
	public ScrollListItem(Context context) {
		super(context);
	}

	public void setTemplate(GroupListItemTemplate template)
	{
		this.template = template;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (template != null)		
			setMeasuredDimension(template.getWidth(), template.getHeight());
		else
			setMeasuredDimension(0, 0);
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		if (template != null)
			template.draw(canvas, isSelected, dataContext);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			oldTouchPosition = event.getY();
			oldTouchPositionX = event.getX();
			break;
			
		case MotionEvent.ACTION_UP:
			float actTouchPosition = event.getY();
			
			//No se cambia la selección si hubo scroll
			if (Math.abs(oldTouchPosition - actTouchPosition) < 20 && Math.abs(oldTouchPositionX - event.getX()) < 20 && canChangeSelectedOnTouch) {
				if (parent != null)
					parent.changeSelection(this);
				else if (parentHorizontal != null)
					parentHorizontal.changeSelection(this);
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			break;

		case MotionEvent.ACTION_OUTSIDE:
			break;

		default:
			break;
		}

		// Returning true for every action keeps the row receiving the gesture, so ACTION_UP
		// reaches it after ACTION_DOWN.
		return true;
	}
	
	public void setIsSelected(boolean isSelected)
	{
		// Redraws only when the state actually changes.
		if (this.isSelected != isSelected)
		{
			this.isSelected = isSelected;
			invalidate();	
		}
	}

}
