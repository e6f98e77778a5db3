/*
 * Callback reporting a new checked state together with the control that sent it.
 */
package icg.telecomanda.controls.form;

public interface OnCheckChangedListener {
	public void onCheckChanged(Object sender, boolean value);
}
