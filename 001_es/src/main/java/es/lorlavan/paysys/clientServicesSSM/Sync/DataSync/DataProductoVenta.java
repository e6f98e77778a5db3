package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

/**
 * Producto de una venta: producto, unidad de medida, importe por unidad y unidades.
 * En la copia local los productos de una venta se guardan juntos en una cadena: cada uno con
 * serializar(), que lo escribe tras un '#' con sus datos separados por ';', y se recupera con el
 * constructor que recibe esos datos (la parte tras el '#').
 */
public class DataProductoVenta {
	private int idProducto;
	private int tipoMedida;
	private double importeUnidad;
	private double unidades;

	public DataProductoVenta() {
	}

	/**
	 * @param serialProd datos de un producto tal como los escribe {@link #serializar()}, sin el '#'
	 */
	public DataProductoVenta(String serialProd) {
		String[] datos = serialProd.split(";");
		idProducto = Integer.parseInt(datos[0]);
		tipoMedida = Integer.parseInt(datos[1]);
		importeUnidad = Double.parseDouble(datos[2]);
		unidades = Double.parseDouble(datos[3]);
	}

	public String serializar() {
		return "#" + idProducto + ";" + tipoMedida + ";" + importeUnidad + ";" + unidades;
	}

	public int getIdProducto() {
		return idProducto;
	}

	public void setIdProducto(int idProducto) {
		this.idProducto = idProducto;
	}

	public int getTipoMedida() {
		return tipoMedida;
	}

	public void setTipoMedida(int tipoMedida) {
		this.tipoMedida = tipoMedida;
	}

	public double getImporteUnidad() {
		return importeUnidad;
	}

	public void setImporteUnidad(double importeUnidad) {
		this.importeUnidad = importeUnidad;
	}

	public double getUnidades() {
		return unidades;
	}

	public void setUnidades(double unidades) {
		this.unidades = unidades;
	}
}
