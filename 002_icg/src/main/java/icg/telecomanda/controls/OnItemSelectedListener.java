/*
 * Callback reporting the sending control, an int index and untyped data.
 */
package icg.telecomanda.controls;

public interface OnItemSelectedListener {

	public void onItemSelected(Object control, int index, Object data);
}
