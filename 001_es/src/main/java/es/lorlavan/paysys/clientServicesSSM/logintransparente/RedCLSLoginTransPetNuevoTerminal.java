package es.lorlavan.paysys.clientServicesSSM.logintransparente;

import com.google.gson.Gson;

import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.PetitionData;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class RedCLSLoginTransPetNuevoTerminal implements Serializable
{

	private static final long serialVersionUID = 8924778747140235523L;

	private long idTerm;
	private String fuc;
	private int terminal;
	private String descripcion;
	private int tipo;
	private long timestamp;

	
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
	 * @return the idTerm
	 */
	public long getIdTerm() {
		return idTerm;
	}
	
	public String getPetition()
	{
		this.setTimestamp(System.currentTimeMillis());
		
		Gson gson = new Gson();
		String mensaje = gson.toJson(this).toString();
		
		String firma = "";
		try {
			firma = CifradoUtil.sha256(mensaje + RedCLSConfigurationLibrary.getAppLicense());
		} catch (NoSuchAlgorithmException e) {
		} catch (UnsupportedEncodingException e) {
		}
		
		PetitionData petData = new PetitionData();
		petData.setMensaje(mensaje);
		petData.setFirma(firma);
		
		String peticion = gson.toJson(petData).toString();
		
		return peticion;
	}
	
	/**
	 * @return the terminal
	 */
	public int getTerminal() {
		return terminal;
	}
	
	/**
	 * @return the timestamp
	 */
	public long getTimestamp() {
		return timestamp;
	}
	
	/**
	 * @return the tipo
	 */
	public int getTipo() {
		return tipo;
	}

	/**
	 * @param descripcion the descripcion to set
	 */
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	/**
	 * @param fuc the fuc to set
	 */
	public void setFuc(String fuc) {
		this.fuc = fuc;
	}

	/**
	 * @param idTerm the idTerm to set
	 */
	public void setIdTerm(long idTerm) {
		this.idTerm = idTerm;
	}

	/**
	 * @param terminal the terminal to set
	 */
	public void setTerminal(int terminal) {
		this.terminal = terminal;
	}

	/**
	 * @param timestamp the timestamp to set
	 */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * @param tipo the tipo to set
	 */
	public void setTipo(int tipo) {
		this.tipo = tipo;
	}
	
	
}
