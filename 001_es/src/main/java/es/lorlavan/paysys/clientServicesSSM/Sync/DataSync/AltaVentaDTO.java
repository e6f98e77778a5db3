/*
 * Holds the data of one sale to register for a merchant: terminal, order, type, date, status,
 * processing system, currency, five amounts, location and the sold products as DataProductoVenta
 * items. Every field has a plain getter and setter with no checks, so any value is kept exactly as
 * set, including a null product list or negative amounts.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

import java.util.List;

/**
 * Alta de una venta de un comercio con sus productos. La lista de productos va bajo la clave
 * "productos", la misma con la que la consulta de ventas los devuelve.
 */
public class AltaVentaDTO {
	private String fuc;
	private int terminal;
	private String order;
	private int tipo;
	/**
	 * The sale date is a primitive long, unlike the Timestamp that Ventas keeps, so an unset date
	 * reads as 0 rather than null.
	 */
	private long fechaVenta;
	/**
	 * Status and processing system are single chars here, while Ventas stores the same data as
	 * String, so moving data between the two classes needs a conversion.
	 */
	private char estado;
	private char sistema_procesa;
	private int moneda;
	/**
	 * The five amounts are independent doubles; nothing here derives importe_final from the others
	 * or checks that they agree.
	 */
	private double importe_inicial;
	private double importe_sinIva;
	private double descuento;
	private double importe_propina;
	private double importe_final;
	private double latitud;
	private double longitud;
	private List<DataProductoVenta> productos;

	public String getFuc() {
		return fuc;
	}

	public void setFuc(String fuc) {
		this.fuc = fuc;
	}

	public int getTerminal() {
		return terminal;
	}

	public void setTerminal(int terminal) {
		this.terminal = terminal;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public int getTipo() {
		return tipo;
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

	public long getFechaVenta() {
		return fechaVenta;
	}

	public void setFechaVenta(long fechaVenta) {
		this.fechaVenta = fechaVenta;
	}

	public char getEstado() {
		return estado;
	}

	public void setEstado(char estado) {
		this.estado = estado;
	}

	public char getSistema_procesa() {
		return sistema_procesa;
	}

	public void setSistema_procesa(char sistema_procesa) {
		this.sistema_procesa = sistema_procesa;
	}

	public int getMoneda() {
		return moneda;
	}

	public void setMoneda(int moneda) {
		this.moneda = moneda;
	}

	public double getImporte_inicial() {
		return importe_inicial;
	}

	public void setImporte_inicial(double importe_inicial) {
		this.importe_inicial = importe_inicial;
	}

	public double getImporte_sinIva() {
		return importe_sinIva;
	}

	public void setImporte_sinIva(double importe_sinIva) {
		this.importe_sinIva = importe_sinIva;
	}

	public double getDescuento() {
		return descuento;
	}

	public void setDescuento(double descuento) {
		this.descuento = descuento;
	}

	public double getImporte_propina() {
		return importe_propina;
	}

	public void setImporte_propina(double importe_propina) {
		this.importe_propina = importe_propina;
	}

	public double getImporte_final() {
		return importe_final;
	}

	public void setImporte_final(double importe_final) {
		this.importe_final = importe_final;
	}

	public double getLatitud() {
		return latitud;
	}

	public void setLatitud(double latitud) {
		this.latitud = latitud;
	}

	public double getLongitud() {
		return longitud;
	}

	public void setLongitud(double longitud) {
		this.longitud = longitud;
	}

	public List<DataProductoVenta> getListaProductos() {
		return productos;
	}

	/**
	 * The accessors use the name ListaProductos while the field is productos; the setter stores
	 * the caller's list reference, so later changes to that list show up here.
	 */
	public void setListaProductos(List<DataProductoVenta> productos) {
		this.productos = productos;
	}
}
