/*
 * Builds the signed handshake request for the transparent login. getPetition first calls
 * generateClientCert, which makes a fresh elliptic-curve key pair through initData. It stores the
 * hex-encoded public and private keys in the private "LoginTrans" shared preferences and puts the
 * public key in certCliente. getPetition then serializes this object with Gson and wraps it,
 * together with its signature, in PetitionData JSON. The private key and the key agreement are
 * static, so the last handshake built by any instance overwrites them for all instances.
 */
package es.lorlavan.paysys.clientServicesSSM.logintransparente;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.google.gson.Gson;

import es.lorlavan.paysys.Operative.Managers.RedCLSMerchantConfigurationManager;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.PetitionData;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.KeyAgreement;

import org.spongycastle.jce.provider.BouncyCastleProvider;

public class RedCLSLoginTransHandshakeData implements Serializable{

  private static final long serialVersionUID = -5372127782678748747L;

  private String fuc;
  private int terminal;
  private int tipo;
  private String idDisp;
  private String so;
  private String bundle;
  private String versionLib;
  private String versionApp;
  private long idSolicitud;
  private long timestamp;
  private String certCliente;
  /**
   * Starts at secp256k1 and is serialized with the request; initData switches it to sect571k1 when
   * the first curve is rejected.
   */
  private String curveName = "secp256k1";

  /**
   * Gson skips static fields by default, so neither this field nor aKeyAgree appears in the
   * request JSON.
   */
  private static String privatekey;
  private static KeyAgreement aKeyAgree;


  public void generateClientCert(){

    // RedCLSMerchantConfigurationManager.context must be set before this method runs.
    final SharedPreferences settings = RedCLSMerchantConfigurationManager.context.getSharedPreferences("LoginTrans", Context.MODE_PRIVATE);

    final Editor editor;

    final KeyPair keyPair = initData();

    privatekey=	RedCLSiTPVPCUtils.bytetoHex(keyPair.getPrivate().getEncoded());

    final String clavePublica = CifradoUtil.byteArray2Hex(keyPair.getPublic().getEncoded());

    setCertCliente(clavePublica);

    editor = settings.edit();
    editor.putString("CertCliente", clavePublica);
    editor.putString("privatekey", privatekey);
    // commit writes synchronously, so both keys are on disk before getPetition goes on to
    // serialize the request.
    editor.commit();


  }


  public String getBundle() {
    return bundle;
  }


  public String getFuc() {
    return fuc;
  }


  public String getPetition() {

    // Each call generates a new key pair, so calling getPetition twice sends two different client
    // certificates and keeps only the second private key.
    generateClientCert();
    final Gson gson = new Gson();
    final String message = gson.toJson(this).toString();
    String signature ="";
    final String appLicense = RedCLSConfigurationLibrary.getAppLicense();

    try {
      // The signature is the lowercase hex SHA-256 of the JSON text followed by the app license;
      // if hashing throws, the request carries an empty signature.
      signature = CifradoUtil.sha256(message + appLicense);
    } catch (final NoSuchAlgorithmException e) {} catch (final UnsupportedEncodingException e) {}

    final PetitionData petitionData = new PetitionData();
    petitionData.setMensaje(message);
    petitionData.setFirma(signature);

    return gson.toJson(petitionData).toString();

  }


  public String getPrivateKey () {

    return privatekey;

  }

  public String getSo() {
    return so;
  }


  public int getTerminal() {
    return terminal;
  }


  public long getTimestamp() {
    return timestamp;
  }


  public int getTipo() {
    return tipo;
  }



  public KeyAgreement getaKeyAgree() {
    return aKeyAgree;
  }


  @SuppressLint("NewApi")
  public KeyPair initData() {

    final KeyPairGenerator asigKeyGen;
    KeyPair keyPair = null;

    try {

      // Puts the SpongyCastle provider first so that the "SC" lookups below resolve; if a provider
      // of that name is already installed, the provider list is left unchanged.
      Security.insertProviderAt(new org.spongycastle.jce.provider.BouncyCastleProvider(), 1);

      asigKeyGen = KeyPairGenerator.getInstance("ECDH", "SC");

      final ECGenParameterSpec ecGenParameterSpec = new ECGenParameterSpec(curveName);

      try {
        asigKeyGen.initialize(ecGenParameterSpec, new SecureRandom());
      } catch (final InvalidAlgorithmParameterException e) {
        Log.e("InvalidAlgorithmParameterException",  "" + e.getMessage());
        final List<String> listaCurvas = new ArrayList<String>();
        listaCurvas.add("secp256k1");
        listaCurvas.add("sect571k1");
        listaCurvas.add("sect409k1");

        // Index 1 of the list is sect571k1, so a rejected secp256k1 is retried with that curve
        // only; a second rejection falls to the outer catch.
        curveName = listaCurvas.get(1);
        asigKeyGen.initialize(new ECGenParameterSpec(curveName), new SecureRandom());
      }

      aKeyAgree =	KeyAgreement.getInstance("ECDH", "SC");

      keyPair = asigKeyGen.generateKeyPair();

      // The agreement is initialized with the new private key and kept in the static field, where
      // getaKeyAgree returns it.
      aKeyAgree.init(keyPair.getPrivate());

    } catch (final Exception ex) {
      // Any failure in provider lookup, curve setup or key generation makes this method return
      // null instead of throwing.
      keyPair = null;
    }

    return keyPair;
  }


  public void setBundle(final String bundle) {
    this.bundle = bundle;
  }

  public void setCertCliente(final String certCliente) {
    this.certCliente = certCliente;
  }

  public void setCurveName(final String curveName) {
    this.curveName = curveName;
  }

  public void setFuc(final String fuc) {
    this.fuc = fuc;
  }



  public void setIdDisp(final String idDisp) {
    this.idDisp = idDisp;
  }

  public void setIdSolicitud(final long idSolicitud) {
    this.idSolicitud = idSolicitud;
  }

  public void setSo(final String so) {
    this.so = so;
  }

  public void setTerminal(final int terminal) {
    this.terminal = terminal;
  }

  public void setTimestamp(final long timestamp) {
    this.timestamp = timestamp;
  }

  public void setTipo(final int tipo) {
    this.tipo = tipo;
  }

  public void setVersionApp(final String versionApp) {
    this.versionApp = versionApp;
  }

  public void setVersionLib(final String versionLib) {
    this.versionLib = versionLib;
  }

  @Override
  public String toString() {
    final StringBuffer sb = new StringBuffer("RedCLSLoginTransHandshakeData{");
    sb.append("fuc='").append(fuc).append('\'');
    sb.append(", terminal=").append(terminal);
    sb.append(", tipo=").append(tipo);
    sb.append(", idDisp='").append(idDisp).append('\'');
    sb.append(", so='").append(so).append('\'');
    sb.append(", bundle='").append(bundle).append('\'');
    sb.append(", versionLib='").append(versionLib).append('\'');
    sb.append(", versionApp='").append(versionApp).append('\'');
    sb.append(", idSolicitud=").append(idSolicitud);
    sb.append(", timestamp=").append(timestamp);
    sb.append(", certCliente='").append(certCliente).append('\'');
    sb.append(", curveName='").append(curveName).append('\'');
    sb.append('}');
    return sb.toString();
  }
}
