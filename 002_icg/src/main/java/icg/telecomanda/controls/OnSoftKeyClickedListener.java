/*
 * Callback receiving one char keyCode each time a soft key is clicked.
 */
package icg.telecomanda.controls;

public interface OnSoftKeyClickedListener {
	
	public abstract void onSoftKeyClicked(char keyCode);

}
