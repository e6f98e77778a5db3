package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

import java.util.ArrayList;
import java.util.List;

/**
 * Respuesta de la gestión de productos: código, descripción y operaciones realizadas.
 */
public class RespuestaGestionProductosDTO extends RespuestaBackupDTO {
	/** comercio al que pertenece la respuesta */
	public String fuc;

	private List<DataProducto> operacionesProductos = new ArrayList<DataProducto>();

	public void registrarOperacionProducto(DataProducto dato) {
		if (operacionesProductos == null) {
			operacionesProductos = new ArrayList<DataProducto>();
		}
		operacionesProductos.add(dato);
	}

	public List<DataProducto> getOperacionesProductos() {
		return operacionesProductos;
	}

	public void setOperacionesProductos(List<DataProducto> operacionesProductos) {
		this.operacionesProductos = operacionesProductos;
	}
}
