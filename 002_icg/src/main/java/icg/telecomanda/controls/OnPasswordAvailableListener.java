/*
 * Callback delivering a password String to its implementer.
 */
package icg.telecomanda.controls;

public interface OnPasswordAvailableListener {

	public void onPasswordAvailable(String password);	
}
