/*
 * Callback delivering the int tableId of the selected table.
 */
package icg.telecomanda.controls;

public interface OnTableSelectedListener {

	public void onTableSelected(int tableId);
}
