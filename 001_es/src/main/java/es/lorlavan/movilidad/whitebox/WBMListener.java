/*
 * Receives the NativeOutput of an asyncCall, whether the call succeeded or failed.
 */
package es.lorlavan.movilidad.whitebox;

public interface WBMListener {
	
	public void done(NativeOutput result);
}
