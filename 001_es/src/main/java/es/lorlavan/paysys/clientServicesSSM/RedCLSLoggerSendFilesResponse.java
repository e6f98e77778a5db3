package es.lorlavan.paysys.clientServicesSSM;

/**
 * Contiene la respuesta al envio de los ficheros
 */
public class RedCLSLoggerSendFilesResponse extends RedCLSGenericLibraryResponse{
	
	
	/**
	 * Muestra todos los datos que contiene el objeto
	 * 
	 * @return Una cadena con todos los datos
	 */
	public String getStringRepresentation(){

		StringBuilder sb= new StringBuilder();
	
		sb.append("\nCode: "+getCode()).append("\n")
		.append("Desc: "+getDesc()).append("\n")
		.append("Operation: "+getOperation());
		
		return sb.toString();
		
	}

}
