/*
 * Callback for a selected-button click; it passes the item as a plain Object.
 */
package icg.telecomanda.controls.selectedButton;

public interface OnSelectedButtonListener {
	public void onSelectedButtonClicked(Object object);
}
