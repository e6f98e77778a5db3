package es.lorlavan.paysys.clientServicesSSM;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;

/**
 * Aviso del final de un paso asíncrono de LoginTrans.
 */
public interface ListenerLoginTrans {

	void onReceiveResponse();

	void onFail(RedCLSProcesoErroneoException exception);
}
