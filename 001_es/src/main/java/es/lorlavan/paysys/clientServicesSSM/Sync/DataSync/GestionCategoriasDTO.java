/*
 * Holds one category change request for a merchant, with the action code, language, category and
 * parent ids, name, description, default VAT and default-category value. All numeric fields are
 * primitive ints, so none can be null and any that are unset read as 0.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

/**
 * Alta, baja o modificación (accion: 1, 2, 3) de una categoría de un comercio.
 */
public class GestionCategoriasDTO {
	private int accion;
	private String fuc;
	private int codIdioma;
	private int idCategoria;
	/**
	 * Same value that DataCategoria and ConsultaCategoriaDTO call catPadre; the names differ
	 * between the classes.
	 */
	private int idCategoriaPadre;
	private String nombre;
	private String descripcion;
	/**
	 * ivaDefecto and categoriaDef here match ivaDef and catDef in DataCategoria.
	 */
	private int ivaDefecto;
	private int categoriaDef;

	public int getAccion() {
		return accion;
	}

	public void setAccion(int accion) {
		this.accion = accion;
	}

	public String getFuc() {
		return fuc;
	}

	public void setFuc(String fuc) {
		this.fuc = fuc;
	}

	public int getCodIdioma() {
		return codIdioma;
	}

	public void setCodIdioma(int codIdioma) {
		this.codIdioma = codIdioma;
	}

	public int getIdCategoria() {
		return idCategoria;
	}

	public void setIdCategoria(int idCategoria) {
		this.idCategoria = idCategoria;
	}

	public int getIdCategoriaPadre() {
		return idCategoriaPadre;
	}

	public void setIdCategoriaPadre(int idCategoriaPadre) {
		this.idCategoriaPadre = idCategoriaPadre;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public int getIvaDefecto() {
		return ivaDefecto;
	}

	public void setIvaDefecto(int ivaDefecto) {
		this.ivaDefecto = ivaDefecto;
	}

	public int getCategoriaDef() {
		return categoriaDef;
	}

	public void setCategoriaDef(int categoriaDef) {
		this.categoriaDef = categoriaDef;
	}
}
