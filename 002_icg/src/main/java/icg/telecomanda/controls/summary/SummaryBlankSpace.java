/*
 * A summary control that only takes up vertical space. It reports the height it was built with and
 * id -1, is never hit by a click, always counts as enabled and draws nothing. Its visibility flag
 * is the only state that can change.
 */
package icg.telecomanda.controls.summary;

import android.graphics.Canvas;

public class SummaryBlankSpace implements ISummaryControl {
	
	int height = 0;
	boolean isVisible = true;
	
	public SummaryBlankSpace(int height) {
		this.height = height;
	}
	
	@Override
	public int getId() 
	{
		return -1;
	}

	@Override
	public void setBounds(int left, int top, int selectedWidth, int canvasWidth) 
	{
	}

	@Override
	public int getHeight() 
	{
		return this.height;
	}

	@Override
	public void setVisibility(boolean isVisible) 
	{
		this.isVisible = isVisible;
	}

	@Override
	public boolean isVisible() 
	{
		return isVisible;
	}

	@Override
	public boolean isClicked(int x, int y) 
	{
		return false;
	}

	@Override
	public void setEnabled(boolean isEnabled) 
	{
	}
	
	@Override
	public boolean isEnabled() 
	{
		return true;
	}

	@Override
	public void draw(Canvas canvas) 
	{
	}

}
