package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

import java.util.ArrayList;
import java.util.List;

/**
 * Respuesta de la gestión de productos: código, descripción y operaciones realizadas.
 */
public class RespuestaGestionProductosDTO {
	/** comercio al que pertenece la respuesta */
	public String fuc;

	private int respCode;
	private String respDesc;
	private List<DataProducto> operacionesProductos = new ArrayList<DataProducto>();

	public void registrarOperacionProducto(DataProducto dato) {
		if (operacionesProductos == null) {
			operacionesProductos = new ArrayList<DataProducto>();
		}
		operacionesProductos.add(dato);
	}

	public int getRespCode() {
		return respCode;
	}

	public void setRespCode(int respCode) {
		this.respCode = respCode;
	}

	public String getRespDesc() {
		return respDesc;
	}

	public void setRespDesc(String respDesc) {
		this.respDesc = respDesc;
	}

	public List<DataProducto> getOperacionesProductos() {
		return operacionesProductos;
	}

	public void setOperacionesProductos(List<DataProducto> operacionesProductos) {
		this.operacionesProductos = operacionesProductos;
	}
}
