/*
 * Holds one merchant sale as read from the server or the local copy: terminal, order, type, date,
 * status, amounts, location and products, plus public fields for the local record. The full
 * constructor parses the terminal from text and copies the Timestamp into dateFechaVenta, and
 * setFechaVenta keeps that copy in step. The products list and serialProductosventa are separate
 * fields, and nothing here keeps them in sync.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

/**
 * Venta de un comercio con sus productos. En la copia local, daoid es la clave del registro,
 * flagLogica la operación pendiente (0 ninguna, 1 alta) y serialProductosventa los productos
 * serializados (ver {@link DataProductoVenta#serializar()}); dateFechaVenta es la misma fecha que
 * fechaVenta.
 */
public class Ventas {
	/** clave (INDAUTO) del registro en la copia local */
	public int daoid;
	/** operación pendiente en la copia local */
	public int flagLogica;
	/** productos serializados */
	public String serialProductosventa;
	/** fecha de la venta */
	public Date dateFechaVenta;

	private String fuc;
	private int idVenta;
	private int part;
	private int terminal;
	/**
	 * The full constructor does not set order, so it stays null unless setOrder is called.
	 */
	private String order;
	private int tipo;
	private Timestamp fechaVenta;
	/**
	 * Status and processing system are Strings here, against single chars in AltaVentaDTO.
	 */
	private String estado;
	private String sistema_procesa;
	private int moneda;
	private double importe_inicial;
	private double importe_sinIva;
	private double descuento;
	private double importe_propina;
	private double importe_final;
	private String ipOperacion;
	private double latitud;
	private double longitud;
	/**
	 * The full constructor also leaves this list null; setProductos does not rewrite
	 * serialProductosventa.
	 */
	private List<DataProductoVenta> productos;

	public Ventas() {
	}

	/**
	 * Fills every private field except order and productos, and sets daoid; flagLogica and
	 * serialProductosventa keep their defaults, 0 and null.
	 */
	public Ventas(int daoid, String fuc, int idVenta, int part, String terminal, int tipo,
			Timestamp fechaVenta, String estado, String sistema_procesa, int moneda, double importe_inicial, double importe_sinIva,
			double descuento, double importe_propina, double importe_final, String ipOperacion, double latitud, double longitud) {
		this.daoid = daoid;
		this.fuc = fuc;
		this.idVenta = idVenta;
		this.part = part;
		// The terminal arrives as text and is parsed here: "0042" becomes 42, so leading zeros are
		// lost, and a null or non-numeric value throws NumberFormatException.
		this.terminal = Integer.parseInt(terminal);
		this.tipo = tipo;
		this.fechaVenta = fechaVenta;
		this.estado = estado;
		this.sistema_procesa = sistema_procesa;
		this.moneda = moneda;
		this.importe_inicial = importe_inicial;
		this.importe_sinIva = importe_sinIva;
		this.descuento = descuento;
		this.importe_propina = importe_propina;
		this.importe_final = importe_final;
		this.ipOperacion = ipOperacion;
		this.latitud = latitud;
		this.longitud = longitud;
		// Builds a separate Date from the timestamp's milliseconds; a null fechaVenta throws
		// NullPointerException here, unlike setFechaVenta, which accepts null.
		this.dateFechaVenta = new Date(fechaVenta.getTime());
	}

	public String getFuc() {
		return fuc;
	}

	public void setFuc(String fuc) {
		this.fuc = fuc;
	}

	public int getIdVenta() {
		return idVenta;
	}

	public void setIdVenta(int idVenta) {
		this.idVenta = idVenta;
	}

	public int getPart() {
		return part;
	}

	public void setPart(int part) {
		this.part = part;
	}

	public int getTerminal() {
		return terminal;
	}

	/**
	 * Takes the int directly, without the parsing the constructor does.
	 */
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

	public Timestamp getFechaVenta() {
		return fechaVenta;
	}

	public void setFechaVenta(Timestamp fechaVenta) {
		this.fechaVenta = fechaVenta;
		// Sets dateFechaVenta to the new date, or to null when the Timestamp is null, so the two
		// fields describe the same instant.
		this.dateFechaVenta = fechaVenta == null ? null : new Date(fechaVenta.getTime());
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public String getSistema_procesa() {
		return sistema_procesa;
	}

	public void setSistema_procesa(String sistema_procesa) {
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

	public String getIpOperacion() {
		return ipOperacion;
	}

	public void setIpOperacion(String ipOperacion) {
		this.ipOperacion = ipOperacion;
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

	public List<DataProductoVenta> getProductos() {
		return productos;
	}

	/**
	 * Stores the caller's list reference, so later changes to that list show through getProductos.
	 */
	public void setProductos(List<DataProductoVenta> productos) {
		this.productos = productos;
	}
}
