package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

/**
 * Consulta de las unidades de medida en un idioma.
 */
public class ConsultaUnidadesMedida {
	private int idioma;

	public int getIdioma() {
		return idioma;
	}

	public void setIdioma(int idioma) {
		this.idioma = idioma;
	}
}
