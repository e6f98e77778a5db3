/*
 * Callback passing the sender object and an int productItem value.
 */
package icg.telecomanda.controls;

public interface OnMenuSelectedListener {

	void onMenuSelected(Object sender, int productItem);
}
