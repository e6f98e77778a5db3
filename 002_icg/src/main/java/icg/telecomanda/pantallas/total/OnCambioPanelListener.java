/*
 * Receives CambioPanel's mode whenever a tap toggles between change and tip.
 */
package icg.telecomanda.pantallas.total;

public interface OnCambioPanelListener {
	enum TEstadoCambio {
		tCambio,
		tPropina,
		tEntregaACuenta
	};
	
	void onStateChanged(TEstadoCambio estado);

}
