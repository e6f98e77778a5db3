/*
 * Callback delivering one int mesa value to its implementer.
 */
package icg.telecomanda.controls;

public interface OnMesaAvailableListener {
	
	public void onMesaAvailable(int mesa);
}
