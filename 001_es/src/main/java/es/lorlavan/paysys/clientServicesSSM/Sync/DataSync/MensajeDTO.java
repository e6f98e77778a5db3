package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

/**
 * Sobre de las peticiones y respuestas del servicio de copia: el mensaje (JSON en texto) y su
 * firma.
 */
public class MensajeDTO {
	private String mensaje;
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
