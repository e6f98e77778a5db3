package es.lorlavan.paysys.Operative.Managers;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;

/**
 * Resultado del cierre de las conexiones con el pinpad: la respuesta "0" si se cerraron, o el
 * error que lo impidió.
 */
public class RedCLSCloseConnectionPinPadResponse extends RedCLSGenericOperativeResponse {

    protected RedCLSCloseConnectionPinPadResponse(String response) {
        super(response);
    }

    protected RedCLSCloseConnectionPinPadResponse(RedCLSProcesoErroneoException exception) {
        super(exception);
    }
}
