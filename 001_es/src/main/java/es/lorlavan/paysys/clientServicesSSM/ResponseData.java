package es.lorlavan.paysys.clientServicesSSM;

/**
 * Estado HTTP de una respuesta de los servicios SSM y las cabeceras status_code y status_msg que
 * la acompañan.
 */
public class ResponseData {

	/** codigo HTTP de la respuesta */
	private int respuestaHttp;

	/** cabecera status_code (o el codigo HTTP si no es 200) */
	private int statusCode;

	/** cabecera status_msg (o el texto de la linea de estado si no es 200) */
	private String statusMsg;

	public int getRespuestaHttp() {
		return respuestaHttp;
	}

	public void setRespuestaHttp(int respuestaHttp) {
		this.respuestaHttp = respuestaHttp;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getStatusMsg() {
		return statusMsg;
	}

	public void setStatusMsg(String statusMsg) {
		this.statusMsg = statusMsg;
	}
}
