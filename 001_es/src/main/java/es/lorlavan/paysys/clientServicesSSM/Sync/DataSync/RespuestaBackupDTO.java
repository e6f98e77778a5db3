package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

/**
 * Código y descripción que acompañan a toda respuesta de las consultas y gestiones de la copia de
 * productos, categorías y ventas.
 */
public abstract class RespuestaBackupDTO {
	private int respCode;
	private String respDesc;

	public int getRespCode() {
		return respCode;
	}

	public void setRespCode(int respCode) {
		this.respCode = respCode;
	}

	public String getRespDesc() {
		return respDesc;
	}

	public void setRespDesc(String respDesc) {
		this.respDesc = respDesc;
	}
}
