package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;

import es.lorlavan.paysys.Utils.Log;

/**
 * Envía un pago Alipay con el código QR del cliente y devuelve su resultado en el mismo formato
 * que una operación con tarjeta.
 */
public class RedCLSAlipayManager {

    private final Context context;
    private final RedCLSAlipayData alipayData;

    public RedCLSAlipayManager(Context context, RedCLSAlipayData alipayData) {
        this.context = context;
        this.alipayData = alipayData;
    }

    /**
     * A terminal that fails validation gets the validation error back, without any request.
     */
    public RedCLSOperativeWithCardResponse peticionAlipay() {
        RedCLSOperativeWithCardResponse response = new RedCLSOperativeWithCardResponse();

        if (!ServiceEndpoints.validateTerminal(alipayData.getTerminalData(), 2, "100101", response)) {
            Log.i("RedCLSAlipayManager", "peticionAlipay: La validación de los datos de entrada no ha sido correcta, alguno de los datos no es valido para este método");
        } else {
            response = (RedCLSOperativeWithCardResponse) OperativeRequestHandler.executeOperation(context, alipayData, response, 10);
            Log.i("RedCLSAlipayManager", "peticionAlipay: La petición ha finalizado");
        }
        return response;
    }
}
