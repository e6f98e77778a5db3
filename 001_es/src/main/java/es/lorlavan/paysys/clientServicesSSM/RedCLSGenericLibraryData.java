package es.lorlavan.paysys.clientServicesSSM;

import android.content.Context;

/**
 * Datos de una petición a los servicios SSM: el contexto desde el que se envía y el XML que
 * forma el cuerpo de la petición.
 */
public abstract class RedCLSGenericLibraryData {

	private Context context;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * @return XML de la petición
	 */
	public abstract String generateXML();
}
