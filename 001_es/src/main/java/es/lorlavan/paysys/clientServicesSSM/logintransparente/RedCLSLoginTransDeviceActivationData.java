/*
 * Collects the device activation fields through setters and turns them into a signed envelope.
 * getPetition serializes the current fields with Gson as the message, hashes the message followed
 * by the app license with CifradoUtil.sha256 as the signature, and serializes both inside a
 * PetitionData. All setters must run before getPetition, because the message is built from the
 * field values at that moment.
 */
package es.lorlavan.paysys.clientServicesSSM.logintransparente;

import com.google.gson.Gson;

import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.PetitionData;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

/**
 * Clase para la peticion de activacion del dispositivo del login transparente.
 */
public class RedCLSLoginTransDeviceActivationData implements Serializable {

  /**
   * Static, so Gson leaves it out of the message.
   */
  private static final long serialVersionUID = -2190634851733460217L;

  private String fuc;
  private int terminal;
  private int tipo;
  private String idDisp;
  private String so;
  private String bundle;
  private String versionLib;
  private String versionApp;
  /**
   * Long and int fields never set go into the message as 0; string fields never set are left out,
   * since Gson skips nulls by default.
   */
  private long idSolicitud;
  private long timestamp;

  /**
   * Genera la peticion en JSON firmada con SHA-256 sobre el mensaje y la licencia de la aplicacion.
   * @return la peticion
   */
  public String getPetition() {

    final Gson gson = new Gson();
    final String message = gson.toJson(this);
    String signature = "";
    final String appLicense = RedCLSConfigurationLibrary.getAppLicense();

    try {
      // The hash input is the message text directly followed by the license, with no separator.
      signature = CifradoUtil.sha256(message + appLicense);
    } catch (final NoSuchAlgorithmException e) {} catch (final UnsupportedEncodingException e) {}

    final PetitionData petitionData = new PetitionData();
    petitionData.setMensaje(message);
    petitionData.setFirma(signature);

    // The inner message is a JSON string held in a string field, so its quotes come out escaped in
    // the outer JSON.
    return gson.toJson(petitionData);
  }

  public void setFuc(final String fuc) {
    this.fuc = fuc;
  }

  public void setTerminal(final int terminal) {
    this.terminal = terminal;
  }

  public void setTipo(final int tipo) {
    this.tipo = tipo;
  }

  public void setIdDisp(final String idDisp) {
    this.idDisp = idDisp;
  }

  public void setSo(final String so) {
    this.so = so;
  }

  public void setBundle(final String bundle) {
    this.bundle = bundle;
  }

  public void setVersionLib(final String versionLib) {
    this.versionLib = versionLib;
  }

  public void setVersionApp(final String versionApp) {
    this.versionApp = versionApp;
  }

  public void setIdSolicitud(final long idSolicitud) {
    this.idSolicitud = idSolicitud;
  }

  public void setTimestamp(final long timestamp) {
    this.timestamp = timestamp;
  }
}
