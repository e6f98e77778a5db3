/*
 * Holds one unit of measure in one language: its id, language code, name and description, with
 * plain getters and setters.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

/**
 * Unidad de medida en un idioma: identificador, nombre y descripción.
 */
public class TiposMedida {
	private int idMedida;
	private int codIdioma;
	/**
	 * Name and description are reference fields and stay null until set; the id and language code
	 * read as 0.
	 */
	private String nombreMedida;
	private String descripcionMedida;

	public int getIdMedida() {
		return idMedida;
	}

	public void setIdMedida(int idMedida) {
		this.idMedida = idMedida;
	}

	public int getCodIdioma() {
		return codIdioma;
	}

	public void setCodIdioma(int codIdioma) {
		this.codIdioma = codIdioma;
	}

	public String getNombreMedida() {
		return nombreMedida;
	}

	public void setNombreMedida(String nombreMedida) {
		this.nombreMedida = nombreMedida;
	}

	public String getDescripcionMedida() {
		return descripcionMedida;
	}

	public void setDescripcionMedida(String descripcionMedida) {
		this.descripcionMedida = descripcionMedida;
	}
}
