/*
 * Builds a signed autologin request and decrypts replies tied to the same login. The constructor
 * packs the terminals, a send-mail flag, a control digit taken from the login data, the device
 * manufacturer and model, and a timestamp into an inner Message. It also builds a signature seed
 * from the first terminal's user. getPetition serializes that Message with Gson, hashes it
 * together with the seed using SHA-256, and wraps both the text and the hash into a PetitionData
 * JSON. getMSG undoes TDES ciphering with a key rebuilt from license, device, bundle, activation
 * code and the login response's password.
 */
package es.lorlavan.paysys.clientServicesSSM;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;

import es.lorlavan.paysys.Operative.DTO.RedCLSLoginData;
import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Utils.RedCLSCifradoUtil;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.CifradoUtil;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransAutologinTerminalData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.PetitionData;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Clase con la información de la petición de autologin.
 */

public class RedCLSLoginTransAutoLoginData implements Serializable {

    private static final long serialVersionUID = 8730856959016539376L;

    /**
     * Store the login data.
     */
    private RedCLSLoginData loginData;

    /**
     * Store the login response.
     */
    private RedCLSLoginSsmResponse loginResponse;

    /**
     * Attribute <i>msgfirma</i> of type String.
     */
    private String msgfirma;

    /**
     * Attribute <i>messageData</i> of type Message.
     */
    private Message messageData = null;

    /**
     * Attribute <i>terminals</i> of type List<RedCLSTerminalData>.
     */
    private List<RedCLSTerminalData> terminals;

    /**
     * Constructora.
     */
    public RedCLSLoginTransAutoLoginData(Context context, List<RedCLSTerminalData> terminals, RedCLSLoginData loginData, RedCLSLoginSsmResponse loginResponse, boolean sendMail){
        msgfirma = null;
        RedCLSLoginSsmData data = new RedCLSLoginSsmData(loginData);
        // The timestamp is fixed at construction time, so every later getPetition call sends the
        // same value.
        messageData = new Message(sendMail, data.getControlDigit(), terminals, System.currentTimeMillis());
        this.loginData = loginData;
        this.loginResponse = loginResponse;
        // Only the first terminal feeds the seed, so terminals must be non-empty; an empty list
        // throws IndexOutOfBoundsException here. The seed is never sent itself, it only enters the
        // hash.
        msgfirma = RedCLSConfigurationLibrary.getAppLicense()
            + terminals.get(0).getUser().getUniqueDispositiveIdentifier(context)
            + terminals.get(0).getUser().getAppBundle(context)
            + terminals.get(0).getUser().getActivationCode(context)
            + terminals.get(0).getUserSignature();
    }

    /**
     * Devuelve el texto tal cual: ya es texto Unicode.
     */
    public String convertToUTF8(String cadena) {
        return cadena;
    }

    /**
     * Obtain a decrypted message.
     * @param context The application's context.
     * @param exchangeInformation The ciphered message.
     * @return The decrypted message.
     */
    protected String getMSG(Context context, String exchangeInformation) {
        StringBuilder key = new StringBuilder();
        // The key parts are concatenated in a fixed order, the same one RedCLSLoginSsmResponse
        // uses for merchant keys; reordering them yields a different TDES key and the decryption
        // fails.
        key.append(RedCLSConfigurationLibrary.getAppLicense()).append(RedCLSClientServicesSSMUtils.getUniqueDispotiveIdentifier(context))
            .append(RedCLSClientServicesSSMUtils.getAppBundle(context)).append(RedCLSUserInfoManager.getInfo(context, loginData.getUser()).getCodAct())
            .append(this.loginResponse.getPwd());
        String preResult = RedCLSCifradoUtil.decipherTdes(exchangeInformation, key.toString());
        return preResult;
    }

    /**
     * Obtiene la peticion en formato JSON.
     */
    public String getPetition(){
        Gson gson = new Gson();
        String msg = gson.toJson(messageData).toString();
        String result = "";
        try {
            // The hash covers the exact msg text that is sent, so msg must not be re-serialized
            // between hashing and sending. If either exception is thrown it is swallowed and the
            // signature keeps its initial value.
            result = CifradoUtil.sha256(msg + msgfirma);
        } catch (NoSuchAlgorithmException e) {

        } catch (UnsupportedEncodingException e) {

        }

        PetitionData petData = new PetitionData();
        petData.setMensaje(msg);
        petData.setFirma(result);

        return gson.toJson(petData).toString();
    }

    /**
     * Clase con la informacion del mensaje.
     */
    private class Message {

        /**
         * Gson uses these field names as the JSON keys, so renaming a field changes the request
         * format.
         */
        private boolean envioMail = false;

        private int dc;

        private String marca, modelo;

        private List<RedCLSLoginTransAutologinTerminalData> listadoTerminales;

        private long timestamp;

        /**
         * Constructora.
         */
        private Message(boolean sendMail, int dcLibrary, List<RedCLSTerminalData> listaTerminales, long timestamp) {
            envioMail = sendMail;
            // convertToUTF8 returns its argument unchanged.
            marca = convertToUTF8(Build.MANUFACTURER);
            modelo = convertToUTF8(Build.MODEL);
            this.dc = dcLibrary;
            listadoTerminales = new ArrayList<RedCLSLoginTransAutologinTerminalData>();
            for (RedCLSTerminalData terminal : listaTerminales) {
                // Only FUC, terminal and type are copied per terminal, in the list's order.
                listadoTerminales.add(new RedCLSLoginTransAutologinTerminalData(terminal.getFuc(), terminal.getTerminal(), terminal.getType()));
            }
            this.timestamp = timestamp;
        }
    }

}
