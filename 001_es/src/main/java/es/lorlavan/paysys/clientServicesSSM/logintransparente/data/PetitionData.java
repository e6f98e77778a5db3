package es.lorlavan.paysys.clientServicesSSM.logintransparente.data;

/**
 * Sobre de las peticiones y respuestas del login transparente: el mensaje (JSON en texto) y su
 * firma.
 */
public class PetitionData {

	/** mensaje de la peticion o de la respuesta */
	private String mensaje;

	/** firma del mensaje */
	private String firma;

	public String getMensaje() {
		return mensaje;
	}

	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}

	public String getFirma() {
		return firma;
	}

	public void setFirma(String firma) {
		this.firma = firma;
	}
}
