package es.lorlavan.paysys.clientServicesSSM.logintransparente.data;

/**
 * Clase que encapsula la respuesta de sesion devuelta por el login transparente.
 */
public class SessionResponse {

	/** codigo de error */
	private int code;

	/** codigo de error nuevo por defecto */
	private int codeNew;

	/** id sesion para el login tranparente */
	private String idSesion;

	/** cabecera de sesion */
	private String headerSession;

	/** descripcion devuelta por el login transparente */
	private String desc;

	/*
	 * Constructor por defecto
	 */
	public SessionResponse() {
		super();
	}

	/*
	 * contructor con parametros
	 */
	public SessionResponse(int code, String session, String cabSession) {
		super();
		// Only code, session id and header are set here; codeNew and desc stay at 0 and null until
		// their protected setters are called.
		this.code = code;
		this.idSesion = session;
		this.headerSession = cabSession;
	}

	/**
	 * Devuelve el codigo de error.
	 * 
	 * @return codigo de error.
	 */
	public int getCode() {
		return code;
	}
	
	/**
	 * Devuelve el codigo de error Nuevo por defecto.
	 * 
	 * @return codigo de error.
	 */
	public int getCodeNew() {
		return codeNew;
	}

	/**
	 * Devuelve la descrpcion de la respuesta de sesion.
	 * 
	 * @return descrpcion de la respuesta de sesion.
	 */
	public String getDesc() {
		return desc;
	}

	/**
	 * @return la cabecera de session
	 */
	public String getHeaderSession() {
		return headerSession;
	}

	/**
	 * @return id sesion para el login tranparente
	 */
	public String getSession() {
		return idSesion;
	}

	/**
	 * Modifica el valor del codigo de error.
	 * 
	 * @param code
	 *            valor nuevo del codigo de error.
	 */
	public void setCode(int code) {
		this.code = code;
	}

	
	/**
	 * Protected, like setDesc, so codeNew can only be changed from this package or a subclass.
	 */
	protected void setCodeNew(int codeNew) {
		this.codeNew = codeNew;
	}
	/**
	 * Modifica el valor de la descripcion de la respuesta de sesion.
	 * 
	 * @param desc
	 *            valor nuevo de la descripcion.
	 */
	protected void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * @param headerSession
	 *            - la cabecera de session a establecer
	 */
	public void setHeaderSession(String headerSession) {
		this.headerSession = headerSession;
	}

	/**
	 * @param idSesion
	 *            - el id sesion a establecer
	 */
	public void setSession(String idSesion) {
		this.idSesion = idSesion;
	}

	@Override
	public String toString() {
		// Only code and session id go into the text; the header, desc and codeNew are left out of
		// logs built from this.
		final StringBuffer sb = new StringBuffer("SessionResponse{");
		sb.append("code=").append(code);
		sb.append(", session='").append(idSesion).append('\'');
		sb.append('}');
		return sb.toString();
	}

}
