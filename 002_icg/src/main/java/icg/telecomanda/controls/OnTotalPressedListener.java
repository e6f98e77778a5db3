/*
 * Callback that signals a press; it takes no arguments and returns nothing.
 */
package icg.telecomanda.controls;

public interface OnTotalPressedListener {
	
	public abstract void onTotalPressed();

}
