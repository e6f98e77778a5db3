/*
 * Holds the filters of a category query for a merchant: category, language and parent category,
 * each a primitive int that reads as 0 when unset.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

/**
 * Consulta de categorías de un comercio (fuc), por categoría y categoría padre, en un idioma.
 */
public class ConsultaCategoriaDTO {
	private String fuc;
	private int idCategoria;
	private int codIdioma;
	private int catPadre;

	public ConsultaCategoriaDTO() {
	}

	/**
	 * This constructor leaves fuc null, and it stays null until setFuc is called.
	 */
	public ConsultaCategoriaDTO(int idCategoria, int codIdioma, int catPadre) {
		this.idCategoria = idCategoria;
		this.codIdioma = codIdioma;
		this.catPadre = catPadre;
	}

	public String getFuc() {
		return fuc;
	}

	public void setFuc(String fuc) {
		this.fuc = fuc;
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

	public int getCatPadre() {
		return catPadre;
	}

	public void setCatPadre(int catPadre) {
		this.catPadre = catPadre;
	}
}
