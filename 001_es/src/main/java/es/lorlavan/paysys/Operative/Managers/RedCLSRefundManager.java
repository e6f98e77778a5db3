/*
 * Entry points for refund requests. Each one checks the terminal data with
 * ServiceEndpoints.validateTerminal and, only when that check passes, hands the data to
 * OperativeRequestHandler.executeOperation, returning the handler's result cast to the expected
 * response type.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;

import es.lorlavan.paysys.Utils.Log;

/**
 * RedCLSRefundManager.java<br>
 * Modules: Generic Operative library.<br>
 * Description: This package contains the class that performs the refund request.<br>
 */
public class RedCLSRefundManager {
	/**
	 * When validation fails, the response created here is returned with whatever validateTerminal
	 * put into it; when it passes, the handler's result replaces it.
	 */
	public static RedCLSRefundResponse peticionDevolucion(Context context, RedCLSRefundData redCLSRefundData) {
        RedCLSRefundResponse refundResponse = new RedCLSRefundResponse();

		if (!ServiceEndpoints.validateTerminal(redCLSRefundData.getTerminalData(), 2, "100101", refundResponse)) {
			Log.i("RedCLSRefundManager", "peticionDevolucion: La validación de los datos de entrada no ha sido correcta, alguno de los datos no es valido para este método");
		} else {
			Log.i("RedCLSRefundManager", "peticionDevolucion: La validación de los datos de entrada ha sido correcta.");
			// The cast throws ClassCastException if the handler returns a response of another
			// type.
			refundResponse = (RedCLSRefundResponse) OperativeRequestHandler.executeOperation(context, redCLSRefundData, new RedCLSRefundResponse(), 0);

			Log.i("RedCLSRefundManager", "peticionDevolucion: La petición ha finalizado");
		}
		return refundResponse;
	}

	/**
	 * The virtual refund returns a RedCLSVirtualPaymentResponse, and on a failed validation it
	 * also writes the failure text into msgKO.
	 */
	public static RedCLSVirtualPaymentResponse peticionDevolucionVirtual(Context context, RedCLSVirtualRefundData redCLSRefundData) {
		RedCLSVirtualPaymentResponse refundResponse = new RedCLSVirtualPaymentResponse();

		if (!ServiceEndpoints.validateTerminal(redCLSRefundData.getTerminalData(), 1, "100201", refundResponse)) {
			refundResponse.setMsgKO("peticionDevolucion: La validación de los datos de entrada no ha sido correcta, alguno de los datos no es valido para este método");
			Log.i("RedCLSRefundManager", "peticionDevolucion: La validación de los datos de entrada no ha sido correcta, alguno de los datos no es valido para este método");
		} else {
			Log.i("RedCLSRefundManager", "peticionDevolucion: La validación de los datos de entrada ha sido correcta.");
			refundResponse = (RedCLSVirtualPaymentResponse) OperativeRequestHandler.executeOperation(context, redCLSRefundData, new RedCLSVirtualPaymentResponse(), 8);
			// Status 0 is the success case: only then is the raw response logged, otherwise the
			// error message is logged.
			if (refundResponse.getStatus() == 0) {
				Log.i("RedCLSRefundManager", refundResponse.getResponse() + "");
			} else {
				Log.i("RedCLSRefundManager", refundResponse.getMsgKO() + "");
			}
			Log.i("RedCLSRefundManager", "peticionDevolucion: La petición ha finalizado");
		}
		return refundResponse;
	}

}
