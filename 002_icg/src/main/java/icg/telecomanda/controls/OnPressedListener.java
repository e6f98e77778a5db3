/*
 * Pair of callbacks per item: one for a press and one for a cancelled press.
 */
package icg.telecomanda.controls;

public interface OnPressedListener {
	void onPressed(Object item);
	void onPressedCancel(Object item);
}
