package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

import java.util.ArrayList;
import java.util.List;

/**
 * Respuesta de la consulta de productos: código, descripción y productos encontrados.
 */
public class RespuestaConsultaProductosDTO extends RespuestaBackupDTO {
	/** comercio al que pertenece la respuesta */
	public String fuc;

	private List<DataProducto> productos = new ArrayList<DataProducto>();

	public void appendProducto(DataProducto dato) {
		if (productos == null) {
			productos = new ArrayList<DataProducto>();
		}
		productos.add(dato);
	}

	public List<DataProducto> getProductos() {
		return productos;
	}

	public void setProductos(List<DataProducto> productos) {
		this.productos = productos;
	}
}
