/*
 * Collects device and app details for an access request and turns them into a signed JSON
 * petition. The constructor reads the device identifier, manufacturer, model, package name, app
 * and library versions, the current time and the OS label; callers then add fuc, terminal, tipo,
 * descripcion, correo and telefono through the setters. getPetition checks the device identifier,
 * serializes the object with Gson, hashes that text together with the app license and wraps
 * message and hash in PetitionData.
 */
package es.lorlavan.paysys.clientServicesSSM.logintransparente;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;

import es.lorlavan.movilidad.whitebox.WhiteBoxManager;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.clientServicesSSM.RedCLSClientServicesSSMUtils;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.PetitionData;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class RedCLSLoginTransSolicitudAccesoData implements Serializable
{
	private static final long serialVersionUID = 3538163757980682577L;
	
  private String fuc;
  /**
   * terminal and tipo start at -1 and are sent as -1 when their setters are never called.
   */
  private int terminal = -1;
  private int tipo = -1;
  private String idDisp;
  private String descripcion;
  private String marca;
  private String modelo;
  private String so;
  private String versionApp;
  private String bundle;
  private String correo;
  private String telefono;
  /**
   * Set once in the constructor, so every getPetition call on the same object sends the same time.
   */
  private long timestamp;
  private String versionLib;

	/**
	 * Constructor
	 */
  public RedCLSLoginTransSolicitudAccesoData(Context context)
  {
  	WhiteBoxManager boxManager = new WhiteBoxManager(context, 148);
		String pathSo = context.getFilesDir().getPath()  +  "/libWhiteBox.so";
    
    // getPetition throws if this identifier comes back null or empty.
    this.setIdDisp(RedCLSClientServicesSSMUtils.getUniqueDispotiveIdentifier(context));
    marca = convertToUTF8(Build.MANUFACTURER);
    modelo = convertToUTF8(Build.MODEL);
    bundle = context.getPackageName();

    versionApp = RedCLSClientServicesSSMUtils.getVerApp(context);
    versionLib = RedCLSConfigurationLibrary.getVerSdk();

    timestamp = System.currentTimeMillis();
      
    this.setSO(); 
	}
  
  /**
	 * @return the marca
	 */
	private String getMarca() {
		return marca;
	}
	
	/**
	 * @return the modelo
	 */
	private String getModelo() {
		return modelo;
	}

	/**
	 * @param idDisp the idDisp to set
	 */
	private void setIdDisp(String idDisp) {
		this.idDisp = idDisp;
	}
	
	/**
	 * Sets the so to Android
	 */
	private void setSO() {
		this.so = "Android";
	}

  /**
   * Returns its argument unchanged; the constructor and setDescripcion route text through it.
   */
  public String convertToUTF8(String value)
  {
		return value;
  }
  
  
  /**
	 * @return the bundle
	 */
	public String getBundle() {
		return bundle;
	}

	/**
	 * @return the correo
	 */
	public String getCorreo() {
		return correo;
	}
	
	/**
	 * @return the descripcion
	 */
	public String getDescripcion() {
		return descripcion;
	}

	/**
	 * @return the fuc
	 */
	public String getFuc() {
		return fuc;
	}

	/**
	 * @return the idDisp
	 */
	public String getIdDisp() {
		return idDisp;
	}
	
	public String getPetition()
	{
		// Stops before any serialization when the identifier is null or empty, throwing
		// IllegalStateException.
		if(getIdDisp()==null || getIdDisp().equalsIgnoreCase(""))
			throw new IllegalStateException("Device identifier not available");
				
		Gson gson = new Gson();
		// Gson writes every non-null instance field, including marca, modelo and so, and skips the
		// static serialVersionUID; fields left null, such as correo when setCorreo is never
		// called, are omitted.
		String mensaje = gson.toJson(this).toString();
		
		String firma = "";
		try {
			// The hash input is the message text followed directly by the app license; if either
			// checked exception is thrown, firma stays the empty string and the petition is still
			// returned.
			firma = CifradoUtil.sha256(mensaje + RedCLSConfigurationLibrary.getAppLicense());
		} catch (NoSuchAlgorithmException e) {
		} catch (UnsupportedEncodingException e) {
		}
		
		PetitionData petData = new PetitionData();
		petData.setMensaje(mensaje);
		petData.setFirma(firma);
		
		// The message goes in as a string value beside firma, so the exact hashed text travels
		// unchanged.
		String peticion = gson.toJson(petData).toString();
		
		return peticion;
	}


	/**
	 * @return the so
	 */
	public String getSO() {
		return so;
	}
	
	/**
	 * @return the telefono
	 */
	public String getTelefono() {
		return telefono;
	}

	/**
	 * @return the terminal
	 */
	public int getTerminal() {
		return terminal;
	}

	/**
	 * @return the tipo
	 */
	public int getTipo() {
		return tipo;
	}

	/**
	 * @return the versionApp
	 */
	public String getVersionApp() {
		return versionApp;
	}

	/**
	 * @return the versionLib
	 */
	public String getVersionLib() {
		return versionLib;
	}
	
	/**
	 * @param correo the correo to set
	 */
	public void setCorreo(String correo) {
		this.correo = correo;
	}
	
	/**
	 * @param descripcion the descripcion to set
	 */
	public void setDescripcion(String descripcion) {
		this.descripcion = convertToUTF8(descripcion);
	}

	/**
	 * @param fuc the fuc to set
	 */
	public void setFuc(String fuc) {
		this.fuc = fuc;
	}
	
	/**
	 * @param telefono the telefono to set
	 */
	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}

	/**
	 * @param terminal the terminal to set
	 */
	public void setTerminal(int terminal) {
		this.terminal = terminal;
	}

	/**
	 * @param tipo the tipo to set
	 */
	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer("RedCLSLoginTransSolicitudAccesoData{");
		sb.append("fuc='").append(getFuc()).append('\'');
		sb.append(", terminal=").append(getTerminal());
		sb.append(", tipo=").append(getTipo());
		sb.append(", idDisp='").append(getIdDisp()).append('\'');
		sb.append(", marca='").append(getMarca()).append('\'');
		sb.append(", modelo='").append(getModelo()).append('\'');
		sb.append(", bundle='").append(getBundle()).append('\'');
		sb.append(", versionLib='").append(getVersionLib()).append('\'');
		sb.append(", versionApp='").append(versionApp).append('\'');
		sb.append(", so='").append(so).append('\'');
		sb.append(", correo='").append(correo).append('\'');
		sb.append(", telefono='").append(telefono).append('\'');
		sb.append(", descripcion='").append(descripcion).append('\'');
		sb.append(", timestamp=").append(timestamp);
		sb.append('}');
		return sb.toString();
	}

}
