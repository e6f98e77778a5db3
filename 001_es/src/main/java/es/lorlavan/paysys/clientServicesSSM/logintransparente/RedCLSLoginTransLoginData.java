package es.lorlavan.paysys.clientServicesSSM.logintransparente;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import es.lorlavan.paysys.Operative.Managers.RedCLSMerchantConfigurationManager;
import es.lorlavan.paysys.clientServicesSSM.RedCLSEnrollmentLibrary;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.PetitionData;

import java.io.Serializable;

/**
 * 
 * Clase para la peticion de login transparente movil.
 *
 */
public class RedCLSLoginTransLoginData implements Serializable{

  private static final long serialVersionUID = 8730856959016539376L;

  private long idTerm;
  private long timestamp;

	/**
	 * Gets.
	 * @return the parameter
	 */
	public long getIdTerm() {
		return idTerm;
	}

	/**
   * Genera la peticion en JSON firmada con libWhitebox.
   * @return la peticion
   */
  public String getPetition() {

	    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	    final String message = gson.toJson(this).toString();

	    String signature = "";

	    final String pathDirectory = RedCLSMerchantConfigurationManager.context.getFilesDir().getPath();

	    signature = RedCLSEnrollmentLibrary.signMessage(pathDirectory + "/libWhitebox.so", message);

    final PetitionData petitionData = new PetitionData();
	    petitionData.setMensaje(message);
	    petitionData.setFirma(signature);

	    return gson.toJson(petitionData).toString();

  }

  /**
   * Gets.
   * @return the parameter
   */
  public long getTimestamp() {
	  return timestamp;
  }

  /**
   * Sets.
   * @param pIdTerm the parameter to be set
   */
  public void setIdTerm(final long pIdTerm) {
	  idTerm = pIdTerm;
  }

  /**
   * Sets.
   * @param pTimestamp the parameter to be set
   */
  public void setTimestamp(final long pTimestamp) {
	  timestamp = pTimestamp;
  }



}
