package es.lorlavan.paysys.clientServicesSSM;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;

import es.lorlavan.paysys.Operative.DTO.RedCLSLoginData;
import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSCifradoUtil;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.CifradoUtil;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransAutologinTerminalData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.PetitionData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Clase encargada de generar los datos necesarios para realizar una petición de login transparente,
 * a partir de los datos del login.
 */
public class RedCLSLoginTransAutoLoginData implements Serializable {

	@SuppressWarnings("unused")
	private static final long serialVersionUID = 8730856959016539376L;

	private Message messageData;
	private RedCLSLoginData loginData;
	private RedCLSLoginSsmResponse loginResponse;
	private String msgfirma;

	public RedCLSLoginTransAutoLoginData(Context context, List<RedCLSTerminalData> terminalData, RedCLSLoginData loginData, RedCLSLoginSsmResponse loginResponse, boolean envioMail) {
		RedCLSLoginSsmData dataloginTransAuto = new RedCLSLoginSsmData(loginData);
		this.messageData = new Message(envioMail, dataloginTransAuto.getControlDigit(), terminalData, System.currentTimeMillis());
		this.loginData = loginData;
		this.loginResponse = loginResponse;
		this.msgfirma =  RedCLSConfigurationLibrary.getAppLicense() + 
				terminalData.get(0).getUser().getUniqueDispositiveIdentifier(context) + 
				terminalData.get(0).getUser().getAppBundle(context)+ 
				terminalData.get(0).getUser().getActivationCode(context) +
				terminalData.get(0).getUserSignature();
	}

	/**
	 * Devuelve el string tal cual: ya es texto Unicode, y reinterpretar sus bytes lo estropea
	 * @param s string
	 * @return el mismo string
	 */
	String convertToUTF8(String s) {        
		return s;
	}

	/**
	 * Nos devuelve el mensaje sin cifrar a partir del mensaje cifrado de la respuesta login
	 * utilizando el cifrado de la respuesta.
	 * @param context context
	 * @param msg string con el mensaje cifrado
	 * @return String con el mensaje en claro
	 */
	public String getMSG(Context context, String msg) {
		return RedCLSCifradoUtil.decipherTdes(msg, RedCLSConfigurationLibrary.getAppLicense() +
				RedCLSClientServicesSSMUtils.getUniqueDispotiveIdentifier(context) + RedCLSClientServicesSSMUtils.getAppBundle(context) +
				RedCLSUserInfoManager.getInfo(context, loginData.getUser()).getCodAct() + loginResponse.getPwd());
	}

	class Message {

		private String marca;
		private String modelo;
		private int dc;
		private List<RedCLSLoginTransAutologinTerminalData> listadoTerminales;
		private boolean envioMail = false;
		private long timestamp;

		Message(boolean envioMail, int dc, List<RedCLSTerminalData> terminalData, long timestamp) {
			this.envioMail = envioMail;
			this.marca=convertToUTF8(android.os.Build.MANUFACTURER);
			this.modelo=convertToUTF8(android.os.Build.MODEL);
			this.dc = dc;
			listadoTerminales = new ArrayList<>();
			for(RedCLSTerminalData terminal : terminalData) {
				listadoTerminales.add(new RedCLSLoginTransAutologinTerminalData(terminal.getFuc(), terminal.getTerminal(), terminal.getType()));
			}
			this.timestamp = timestamp;
		}
	}

	public String getPetition(){
		Gson gson = new Gson();
		String petition;
		String firma="";

		petition = gson.toJson(messageData);
		String msgFirmaPeticion = petition+msgfirma;
		try {
			firma = CifradoUtil.sha256(msgFirmaPeticion);
		} catch (Exception e) {
			Log.e("error generating sing", "cannot generate sign");
		}

		PetitionData petitionLogin = new PetitionData();
		petitionLogin.setMensaje(petition);
		petitionLogin.setFirma(firma);


		return gson.toJson(petitionLogin);

	}

}
