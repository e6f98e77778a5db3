/*
 * Callback interface delivering one edited String to its implementer.
 */
package icg.telecomanda.controls;

public interface OnEdicionAvailableListener {
	
	public void onEdiciondAvailable(String edicion);
}
