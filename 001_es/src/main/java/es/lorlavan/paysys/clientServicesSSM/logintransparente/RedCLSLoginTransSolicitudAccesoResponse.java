package es.lorlavan.paysys.clientServicesSSM.logintransparente;

import java.io.Serializable;

public class RedCLSLoginTransSolicitudAccesoResponse implements Serializable
{

	private static final long serialVersionUID = 3538163757980682577L;

	private int code;
	private String desc = null;
	private String codSolicitud;
	private String op = null;
	 
	/**
	 * @return the codSolicitud
	 */
	public String getCodSolicitud() {
		return codSolicitud;
	}
	
	/**
	 * @return the code
	 */
	public int getCode() {
		return code;
	}
	
	/**
	 * @return the desc
	 */
	public String getDesc() {
		return desc;
	}
	
	/**
	 * @return the op
	 */
	public String getOperation() {
		return op;
	}
	
	/**
	 * @param codSolicitud the codSolicitud to set
	 */
	public void setCodSolicitud(String codSolicitud) {
		this.codSolicitud = codSolicitud;
	}
	
	/**
	 * @param code the code to set
	 */
	public void setCode(int code) {
		this.code = code;
	}
	
	/**
	 * @param desc the desc to set
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	/**
	 * @param op the op to set
	 */
	public void setOperation(String op) {
		this.op = op;
	}

	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer("RedCLSLoginTransSolicitudAccesoResponse{");
		sb.append("codSolicitud='").append(codSolicitud).append('\'');
		sb.append("codigo='").append(getCode()).append('\'');
		sb.append("desc='").append(getDesc()).append('\'');
		sb.append("op='").append(getOperation()).append('\'');
		sb.append('}');
		return sb.toString();
	}
}
