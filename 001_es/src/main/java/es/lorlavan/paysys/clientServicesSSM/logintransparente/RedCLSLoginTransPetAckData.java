/*
 * Builds a signed acknowledgement request from a terminal id, a request id, a codCifrado string
 * and a timestamp, all set through the setters before getPetition is called. getPetition turns
 * these fields into JSON, signs that text through RedCLSEnrollmentLibrary and returns a second
 * JSON document holding message and signature.
 */
package es.lorlavan.paysys.clientServicesSSM.logintransparente;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import es.lorlavan.paysys.Operative.Managers.RedCLSMerchantConfigurationManager;
import es.lorlavan.paysys.clientServicesSSM.RedCLSEnrollmentLibrary;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.PetitionData;

import java.io.Serializable;

public class RedCLSLoginTransPetAckData implements Serializable
{

	private static final long serialVersionUID = -2361435903906660144L;

	private long idTerm;
	private int idSolicitud;
	private String codCifrado;
	/**
	 * getPetition does not set this field, so it is sent as 0 unless setTimestamp was called
	 * first.
	 */
	private long timestamp;
	
	/**
	 * @return the codCifrado
	 */
	public String getCodCifrado() {
		return codCifrado;
	}
	
	/**
	 * @return the idSolicitud
	 */
	public int getIdSolicitud() {
		return idSolicitud;
	}
	
	/**
	 * @return the idTerm
	 */
	public long getIdTerm() {
		return idTerm;
	}
	
	public String getPetition()
	{
		
		
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		// The static serialVersionUID is skipped, and a null codCifrado is left out of the JSON.
		String mensaje = gson.toJson(this).toString();
		
		// RedCLSMerchantConfigurationManager.context must already be set or this throws
		// NullPointerException; the signer gets the libWhitebox.so path in the app files directory
		// plus the exact message text.
		String firma = RedCLSEnrollmentLibrary.signMessage(	RedCLSMerchantConfigurationManager.context.getFilesDir().getPath() 
														 + "/libWhitebox.so", 
					                                       mensaje);

		
		PetitionData petData = new PetitionData();
		petData.setMensaje(mensaje);
		petData.setFirma(firma);
		
		// The message is nested as a string value beside the signature, so the signed text is
		// carried unchanged.
		String peticion = gson.toJson(petData).toString();
		
		return peticion;
	}
	
	/**
	 * @return the timestamp
	 */
	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * @param codCifrado the codCifrado to set
	 */
	public void setCodCifrado(String codCifrado) {
		this.codCifrado = codCifrado;
	}

	/**
	 * @param idSolicitud the idSolicitud to set
	 */
	public void setIdSolicitud(int idSolicitud) {
		this.idSolicitud = idSolicitud;
	}

	/**
	 * @param idTerm the idTerm to set
	 */
	public void setIdTerm(long idTerm) {
		this.idTerm = idTerm;
	}

	/**
	 * @param timestamp the timestamp to set
	 */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer("RedCLSLoginTransPetAckData{");
		sb.append("idTerm=").append(idTerm);
		sb.append(", idSolicitud=").append(idSolicitud);
		sb.append(", codCifrado='").append(codCifrado).append('\'');
		sb.append(", timestamp=").append(timestamp);
		sb.append('}');
		return sb.toString();
	}
	
}
