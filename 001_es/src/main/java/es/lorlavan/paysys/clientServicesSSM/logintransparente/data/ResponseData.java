package es.lorlavan.paysys.clientServicesSSM.logintransparente.data;

/**
 * Respuesta generica del login transparente: codigo de error y descripcion.
 */
public class ResponseData {

	/** codigo de error */
	private int code;

	/** descripcion del resultado */
	private String desc;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
