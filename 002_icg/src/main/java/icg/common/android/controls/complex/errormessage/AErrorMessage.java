/*
 * The one-argument show uses the throwable's own message as the text.
 */
package icg.common.android.controls.complex.errormessage;

public abstract class AErrorMessage {
	
	public  abstract void show(Throwable error, String message);

	public final void show(Throwable th) {
		show(th, th.getMessage());		
	}
}
