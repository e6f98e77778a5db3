package es.lorlavan.movilidad.whitebox;

/**
 * Result of one white-box command: status (0 when the command answered), the returned text and,
 * for a verification, whether it passed. Status stays -1 when nothing came back.
 */
public class NativeOutput {

	private int status = -1;
	private String msg;
	private boolean verified;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public boolean isVerified() {
		return verified;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}
}
