/*
 * Holds the filters of a product query for a merchant: product id, category id and language, with
 * plain getters and setters and no checks.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

/**
 * Consulta de productos de un comercio (fuc), por producto y categoría, en un idioma.
 */
public class ConsultaProductosDTO {
	private String fuc;
	/**
	 * Ids left unset keep the int default 0; there is no null to mark an absent filter.
	 */
	private int idProducto;
	private int idCategoria;
	private int codIdioma;

	public String getFuc() {
		return fuc;
	}

	public void setFuc(String fuc) {
		this.fuc = fuc;
	}

	public int getIdProducto() {
		return idProducto;
	}

	public void setIdProducto(int idProducto) {
		this.idProducto = idProducto;
	}

	public int getIdCategoria() {
		return idCategoria;
	}

	public void setIdCategoria(int idCategoria) {
		this.idCategoria = idCategoria;
	}

	public int getCodIdioma() {
		return codIdioma;
	}

	public void setCodIdioma(int codIdioma) {
		this.codIdioma = codIdioma;
	}
}
