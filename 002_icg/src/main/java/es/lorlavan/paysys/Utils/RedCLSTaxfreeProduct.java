/*
 * Immutable holder of four strings (descripcion, cantidad, tipoIva and importe), set once by the
 * constructor and returned unchanged by the getters; no parsing or validation is done, so any
 * value, null included, is kept.
 */
package es.lorlavan.paysys.Utils;

public class RedCLSTaxfreeProduct {
	private String descripcion;
	private String cantidad;
	private String tipoIva;
	private String importe;
	
	public RedCLSTaxfreeProduct(String _descripcion, String _cantidad,
			String _tipoIva, String _importe) {
		this.descripcion = _descripcion;
		this.cantidad = _cantidad;
		this.tipoIva = _tipoIva;
		this.importe = _importe;
	}
	
	public String getCantidad() {
		return cantidad;
	}
	
	public String getDescripcion() {
		return descripcion;
	}
	
	public String getImporte() {
		return importe;
	}
	
	public String getTipoIva() {
		return tipoIva;
	}
}
