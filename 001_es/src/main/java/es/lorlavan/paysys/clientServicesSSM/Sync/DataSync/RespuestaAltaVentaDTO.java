package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

import java.util.ArrayList;
import java.util.List;

/**
 * Respuesta del alta de ventas: código, descripción, venta dada de alta y operaciones realizadas.
 */
public class RespuestaAltaVentaDTO extends RespuestaBackupDTO {
	/** comercio al que pertenece la respuesta */
	public String fuc;

	private int idVenta;
	private List<Ventas> operacionesVentas = new ArrayList<Ventas>();

	public void registrarOperacionVenta(Ventas dato) {
		if (operacionesVentas == null) {
			operacionesVentas = new ArrayList<Ventas>();
		}
		operacionesVentas.add(dato);
	}

	public int getIdVenta() {
		return idVenta;
	}

	public void setIdVenta(int idVenta) {
		this.idVenta = idVenta;
	}

	public List<Ventas> getOperacionesVentas() {
		return operacionesVentas;
	}

	public void setOperacionesVentas(List<Ventas> operacionesVentas) {
		this.operacionesVentas = operacionesVentas;
	}
}
