package es.lorlavan.paysys.clientServicesSSM.logintransparente;

import com.google.gson.Gson;

import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.PetitionData;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

/**
 * 
 * Clase para la peticion de descarga de SO del login transparente.
 *
 */
public class RedCLSLoginTransDownloadSOData implements Serializable{

  private static final long serialVersionUID = 5045964736143155639L;

  private long idSO;
  private long idTerm;
  private long timestamp;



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
   * Genera la peticion en JSON firmada con SHA-256 sobre el mensaje y la licencia de la aplicacion.
   * @return la peticion
   */
  public String getPetition() {

    final Gson gson = new Gson();
    final String message = gson.toJson(this).toString();
    String signature ="";
    final String appLicense = RedCLSConfigurationLibrary.getAppLicense();

    try {
      signature = CifradoUtil.sha256(message + appLicense);
    } catch (final NoSuchAlgorithmException e) {} catch (final UnsupportedEncodingException e) {}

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
   * @param pIdSO the parameter to be set
   */
  public void setIdSO(final long pIdSO) {
	  idSO = pIdSO;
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
