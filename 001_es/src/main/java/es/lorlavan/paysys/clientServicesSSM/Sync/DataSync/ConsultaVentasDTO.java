/*
 * Holds a paged sales query for one merchant: a start date and an end date as long values, and a
 * page number with its element count.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

/**
 * Consulta de las ventas de un comercio entre dos fechas (milisegundos), por páginas.
 */
public class ConsultaVentasDTO {
	private String fuc;
	/**
	 * Nothing checks that fechaInicio is not after fechaFin.
	 */
	private long fechaInicio;
	private long fechaFin;
	/**
	 * Page number and page size are stored as given, so 0 or negative values pass through
	 * unchanged.
	 */
	private int numPag;
	private int elemPag;

	public String getFuc() {
		return fuc;
	}

	public void setFuc(String fuc) {
		this.fuc = fuc;
	}

	public long getFechaInicio() {
		return fechaInicio;
	}

	public void setFechaInicio(long fechaInicio) {
		this.fechaInicio = fechaInicio;
	}

	public long getFechaFin() {
		return fechaFin;
	}

	public void setFechaFin(long fechaFin) {
		this.fechaFin = fechaFin;
	}

	public int getNumPag() {
		return numPag;
	}

	public void setNumPag(int numPag) {
		this.numPag = numPag;
	}

	public int getElemPag() {
		return elemPag;
	}

	public void setElemPag(int elemPag) {
		this.elemPag = elemPag;
	}
}
