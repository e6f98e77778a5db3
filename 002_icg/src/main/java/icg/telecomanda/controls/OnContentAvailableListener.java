/*
 * Callback receiving one edited String, with the same signature as OnEdicionAvailableListener.
 */
package icg.telecomanda.controls;

public interface OnContentAvailableListener {
	
	public void onEdiciondAvailable(String edicion);
}
