/*
 * Callback contract through which a listener receives height changes and index-based deletion
 * requests.
 */
package icg.telecomanda.pantallas.total;

public interface OnGridFormasPagoListener
{
	void onHeightChanged(Object sender, int newHeight);
	void onDeleteFormaPago(int paymentMeanIndex);
}
