/*
 * Carries the server's handshake reply: terminal and SO ids, a public certificate, an integrity
 * value, and a code with its description.
 */
package es.lorlavan.paysys.clientServicesSSM.logintransparente;

public class RedCLSLoginTransHandshakeResponse {

  private static final long serialVersionUID = 1264460189241541780L;

  /**
   * idTerm, idSO and integridad have getters but no setters in this class.
   */
  private long idTerm;
  private long idSO;
  private String certPublico;
  private String integridad;
  private int  code;
  private String desc;

	/**
	 * Gets.
	 * @return the parameter
	 */
	public String getCertPublico() {
		return certPublico;
	}

	public int getCode() {
    return code;
  }

  public String getDesc() {
    return desc;
  }

  /**
   * Gets.
   * @return the parameter
   */
  public long getIdSO() {
	  return idSO;
  }

  /**
   * Gets.
   * @return the parameter
   */
  public long getIdTerm() {
	  return idTerm;
  }

	/**
	 * Gets.
	 * @return the parameter
	 */
	public String getIntegridad() {
		return integridad;
	}

  /**
   * Sets.
   * @param pCertPublico the parameter to be set
   */
  public void setCertPublico(final String pCertPublico) {
	  certPublico = pCertPublico;
  }

  public void setCode(final int code) {
    this.code = code;
  }

  public void setDesc(final String desc) {
    this.desc = desc;
  }

	/**
	 * The text includes the ids, the certificate and the integrity value, but not code or desc.
	 */
	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer("RedCLSLoginTransHandshakeResponse{");
		sb.append("idTerm=").append(idTerm);
		sb.append(", idSO=").append(idSO);
		sb.append(", certPublico='").append(certPublico).append('\'');
		sb.append(", integridad='").append(integridad).append('\'');
		sb.append('}');
		return sb.toString();
	}
}
