package es.lorlavan.paysys.clientServicesSSM.logintransparente;

import es.lorlavan.paysys.clientServicesSSM.RedCLSLoginSsmResponse;

import java.io.Serializable;

/**
 * 
 * Clase que recoge la respuesta de login SSM.
 *
 */
public class RedCLSLoginTransLoginEncriptedResponse extends RedCLSLoginSsmResponse implements Serializable{


	private static final long serialVersionUID = 2672548061581175426L;
	
	private String encriptedMessage;
	private String sessionToSign;

	/**
	 * Gets.
	 * @return the parameter
	 */
	public String getEncriptedMessage() {
		return encriptedMessage;
	}
	

	/**
	 * Gets.
	 * @return the parameter
	 */
	public String getSessionToSign() {
		return sessionToSign;
	}
	

	/**
	 * Sets.
	 * @param pEncriptedMessage the parameter to be set
	 */
	public void setEncriptedMessage(final String pEncriptedMessage) {
		encriptedMessage = pEncriptedMessage;
	}
	

	/**
	 * Sets.
	 * @param pSessionToSign the parameter to be set
	 */
	public void setSessionToSign(final String pSessionToSign) {
		sessionToSign = pSessionToSign;
	}

	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer("RedCLSLoginTransLoginEncriptedResponse{");
		sb.append("encriptedMessage='").append(encriptedMessage).append('\'');
		sb.append(", sessionToSign='").append(sessionToSign).append('\'');
		sb.append(", CODE ='").append(getCode()).append('\'');
		sb.append(", DESC='").append(getDesc()).append('\'');
		sb.append('}');
		return sb.toString();
	}
}
