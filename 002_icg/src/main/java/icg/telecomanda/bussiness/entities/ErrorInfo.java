/*
 * Carries an error type code and a message. The no-argument constructor uses -1 and an empty
 * string as defaults, while the two-argument one stores whatever it receives, null included.
 */
package icg.telecomanda.bussiness.entities;

public class ErrorInfo extends BaseEntity {
	private static final long serialVersionUID = -557512427302447920L;

	private int tipoError;
	private String msgError;

	public ErrorInfo(){
		setTipoError(-1);
		setMsgError("");
	}
	
	public ErrorInfo(int pTipoError, String pMsgError){
		setTipoError(pTipoError);
		setMsgError(pMsgError);
	}

	public int getTipoError() {
		return tipoError;
	}

	public void setTipoError(int tipoError) {
		this.tipoError = tipoError;
	}

	public String getMsgError() {
		return msgError;
	}

	public void setMsgError(String msgError) {
		this.msgError = msgError;
	}
}
