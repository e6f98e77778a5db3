package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

/**
 * Categoría de un comercio. bajaLogica guarda la operación pendiente en la copia local
 * (0 ninguna, 1 alta, 2 baja, 3 modificación); daoid es la clave del registro local.
 */
public class DataCategoria {
	/** clave (INDAUTO) del registro en la copia local */
	public int daoid;
	/** comercio de la categoría */
	public String fuc;

	private int idCategoria;
	private String nombre;
	private String descripcion;
	private int codIdioma;
	private int ivaDef;
	private int catPadre;
	private int catDef;
	private int bajaLogica;

	public DataCategoria() {
	}

	public DataCategoria(int idCategoria, String nombre, String descripcion, int codIdioma, int ivaDef,
			int catPadre, int bajaLogica) {
		this.idCategoria = idCategoria;
		this.nombre = nombre;
		this.descripcion = descripcion;
		this.codIdioma = codIdioma;
		this.ivaDef = ivaDef;
		this.catPadre = catPadre;
		this.bajaLogica = bajaLogica;
	}

	public int getIdCategoria() {
		return idCategoria;
	}

	public void setIdCategoria(int idCategoria) {
		this.idCategoria = idCategoria;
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

	public int getCodIdioma() {
		return codIdioma;
	}

	public void setCodIdioma(int codIdioma) {
		this.codIdioma = codIdioma;
	}

	public int getIvaDef() {
		return ivaDef;
	}

	public void setIvaDef(int ivaDef) {
		this.ivaDef = ivaDef;
	}

	public int getCatPadre() {
		return catPadre;
	}

	public void setCatPadre(int catPadre) {
		this.catPadre = catPadre;
	}

	public int getCatDef() {
		return catDef;
	}

	public void setCatDef(int catDef) {
		this.catDef = catDef;
	}

	public int getBajaLogica() {
		return bajaLogica;
	}

	public void setBajaLogica(int bajaLogica) {
		this.bajaLogica = bajaLogica;
	}
}
