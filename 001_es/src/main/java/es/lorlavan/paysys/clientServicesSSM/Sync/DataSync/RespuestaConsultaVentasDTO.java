/*
 * Carries one page of a sales query answer: the inherited code and description, the element count,
 * the current and total pages, and the sales found.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

import java.util.ArrayList;
import java.util.List;

/**
 * Respuesta de la consulta de ventas: código, descripción, página y ventas encontradas.
 */
public class RespuestaConsultaVentasDTO extends RespuestaBackupDTO {
	/** comercio al que pertenece la respuesta */
	public String fuc;

	/**
	 * numElem is stored as given; nothing ties it to the size of ventas.
	 */
	private int numElem;
	private int paginaActual;
	private int totalPaginas;
	private List<Ventas> ventas = new ArrayList<Ventas>();

	/**
	 * Recreates the list if setVentas(null) cleared it, then appends; duplicate sales are kept.
	 */
	public void appendVenta(Ventas dato) {
		if (ventas == null) {
			ventas = new ArrayList<Ventas>();
		}
		ventas.add(dato);
	}

	public int getNumElem() {
		return numElem;
	}

	public void setNumElem(int numElem) {
		this.numElem = numElem;
	}

	public int getPaginaActual() {
		return paginaActual;
	}

	public void setPaginaActual(int paginaActual) {
		this.paginaActual = paginaActual;
	}

	public int getTotalPaginas() {
		return totalPaginas;
	}

	public void setTotalPaginas(int totalPaginas) {
		this.totalPaginas = totalPaginas;
	}

	public List<Ventas> getVentas() {
		return ventas;
	}

	/**
	 * Replaces the list with the caller's reference, without copying it.
	 */
	public void setVentas(List<Ventas> ventas) {
		this.ventas = ventas;
	}
}
