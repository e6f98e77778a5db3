package es.lorlavan.paysys.Operative;

import android.content.Context;

import es.lorlavan.paysys.Operative.Managers.RedCLSDccSelectionData;
import es.lorlavan.paysys.Operative.Managers.RedCLSDeferPaymentData;

/**
 * Funciones de interaccion con el PIN pad
 */
public interface RedCLSPinPadInterface
{
	/**
	 * Avisar cuando se realiza la conexión con el PIN pad
	 */
	public void conexionPinPadRealizada ();
	
	/**
	 * Avisar cuando no se encuentra el PIN pad
	 */
	public void pinPadNoEncontrado ();
	
	
	/**
	 * Avisar de la actualización del estado de la operación
	 * @param cMensaje Mensaje que informa del estado de la operación
	 */
	public void actualizacionEstadoOperacion (String cMensaje);
	
	/**
	 * Returns the Android Context from the implementer. Unlike the other methods, this is a query
	 * rather than a notification, so the library expects a context back each time it calls.
	 */
	public Context getContext ();
	
	/**
	 * Devuelve la opción de pago aplazado seleccionada
	 * @param infoPant Datos a mostrar en la pantalla
	 * @return La opción seleccionada
	 */
	public String selectionDeferPayment (RedCLSDeferPaymentData infoPant);
	
	/**
	 * Devuelve la moneda de pago DCC seleccionada
	 * @param infoPant Datos a mostrar en la pantalla
	 * @return La opción seleccionada
	 */
	public String seleccionMonedaPagoDCC (RedCLSDccSelectionData infoPant);
}
