package es.lorlavan.paysys.clientServicesSSM.termsandcond;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class RedCLSTermsAndCondQueryVersionResponse implements Serializable {

    private static final long serialVersionUID = 8730856959016539376L;
    private int respCode;
    private String respDesc;
    /**
     * The field name must match the JSON key, because Gson fills this list from the server
     * message.
     */
    private List<listadoTerminos> listadoTerminos;
    
  
    /**
     * Used for local errors such as 1010 or 1004; the list stays null, so toString returns only
     * "listado no parseado".
     */
    public RedCLSTermsAndCondQueryVersionResponse(int code, String desc) {
    	this(code, desc, null);
    }
    
    
    public RedCLSTermsAndCondQueryVersionResponse(int code, String desc, List<listadoTerminos> list) {
    	this.respCode = code;
    	this.respDesc = desc;
    	this.listadoTerminos = list;
    }

    public int getCode() {
        return respCode;
    }

    

	public String getDescription() {
        return respDesc;
    }

    public List<listadoTerminos> getListadoHistorico() {
        return this.listadoTerminos;
    }

    @Override
    public String toString() {
    	// A null list, either a local error or a reply without the key, prints the fixed text
    	// instead of code and description.
    	if (listadoTerminos != null ) {
    		String listado = "";
    		Iterator it = listadoTerminos.iterator();
    		while (it.hasNext()) {
    			listado += ((listadoTerminos) it.next()).toString() + "\n";
    		}
        return "RedCLSTermsAndCondQueryVersionResponse{" + "respCode=" + respCode
                + ", respDesc='" + respDesc + '\'' + ", listadoHistorico="
                + listado + '}'; } else {
                	return "listado no parseado";
                }
    }

    /**
     * Clase que contiene los datos de una aceptacion de terminos de una
     * petición de listado.
     */
    public class listadoTerminos {

        private String fuc;
        private String nombreUsuario;
        private String urlTYC;
        private String versionTYC;
        private String fechaAceptacion;


        /**
         * Método que obtiene la fecha en la que se aceptó.
         * 
         * @return Fecha en la que se aceptó.
         */
        public String getFechaAceptacion() {
            return fechaAceptacion;
        }

        /**
         * Método que obtiene el FUC.
         * 
         * @return FUC al que se aceptó el tyc.
         */
        public String getFuc() {
            return fuc;
        }

        /**
         * Método que obtiene el nombre del usuario que aceptó.
         * 
         * @return nombre del usuario.
         */
        public String getNombreUsuario() {
            return nombreUsuario;
        }

        /**
         * Método que obtiene la URL en la que esta disponible la versión de los
         * tyc.
         * 
         * @return String con la URL en la que esta disponible la versión aceptada.
         */
        public String getUrlTYC() {
            return urlTYC;
        }

        /**
         * Método que obtiene la versión de los terminos y condiciones.
         * 
         * @return String con la versión aceptada.
         */
        public String getVersionTYC() {
            return versionTYC;
        }

        @Override
        public String toString() {
            return "ListadoHistorico{" + "nombreUsuario='" + nombreUsuario + '\''
                    + ", fuc='" + fuc + '\'' + ", versionTYC='" + versionTYC + '\''
                    + ", urlTYC='" + urlTYC + '\'' + ", fechaAceptacion='"
                    + fechaAceptacion + '\'' + '}';
        }
        
    }
}
