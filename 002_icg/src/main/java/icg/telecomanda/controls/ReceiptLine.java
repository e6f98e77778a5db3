/*
 * Holds one receipt row's description, units, price and selection flags, plus the on-screen
 * rectangle used to hit-test taps.
 */
package icg.telecomanda.controls;

import android.graphics.Rect;

import java.math.BigDecimal;

public class ReceiptLine {
	public String description;
	public boolean isSelected = false;
	public boolean isInputLine = false;
	public double units = 0;
	public BigDecimal price = new BigDecimal("0");
	private Rect bounds;

	public void setBounds(int left, int top, int width, int height)
	{
		// Width and height become right and bottom edges, e.g. (10, 20, 100, 40) gives right 110
		// and bottom 60.
		bounds = new Rect(left, top, left + width, top + height);
	}

	public Rect getBounds()
	{
		return bounds;
	}	
	
	/**
	 * setBounds must run first, since bounds is null until then.
	 */
	public boolean isInBounds(int x, int y)
	{
		return bounds.contains(x, y);
	}	
	
	public void changeSelection()
	{
		isSelected = !isSelected;
	}
	
}
