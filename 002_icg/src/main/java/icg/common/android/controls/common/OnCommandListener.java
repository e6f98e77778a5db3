/*
 * Callback that receives an integer command code and the object raising it.
 */
package icg.common.android.controls.common;

public interface OnCommandListener {
	void onCommand(Object sender, int command);
}
