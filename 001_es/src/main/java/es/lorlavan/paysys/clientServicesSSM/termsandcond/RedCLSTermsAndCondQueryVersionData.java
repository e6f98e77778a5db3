package es.lorlavan.paysys.clientServicesSSM.termsandcond;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.google.gson.Gson;

import es.lorlavan.paysys.Operative.Managers.RedCLSMerchantConfigurationManager;
import es.lorlavan.paysys.Utils.RedCLSTimeUtil;
import es.lorlavan.paysys.clientServicesSSM.RedCLSEnrollmentLibrary;
import es.lorlavan.paysys.clientServicesSSM.RedCLSLoginDataResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.CifradoUtil;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.PetitionData;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class RedCLSTermsAndCondQueryVersionData implements Serializable {

    private static final long serialVersionUID = 8730856959016539376L;

    /**
     * nombre del usuario del cual queremos saber si ha aceptado yt versiones
     * anteriores de los terminos para alguno de sus comercios.
     */
    private String nombreUsuario;
    private String timestamp;
    

    public RedCLSTermsAndCondQueryVersionData(String nombreUsuario) {
        this.nombreUsuario = nombreUsuario;
        final RedCLSTimeUtil timeUtil = new RedCLSTimeUtil(0);
        // Same timing as the accept petition: the formatted date only replaces the millisecond
        // timestamp a second later, and only if the object is still in use.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                timestamp = timeUtil.getFormattedDate();
            }
        }, 1000);

        // This always holds when reached, because the posted task cannot have run yet.
        if (timestamp == null)
        	timestamp = System.currentTimeMillis()+"";
    }

    /**
     * Obtiene la petición en formato JSON para enviar al servicio de
     * terminos y condiciones.
     * 
     * @return cadena JSON con la peticion firmada.
     */
    public String getPetition(RedCLSLoginDataResponse loginData) {
    	// Uses the static context from RedCLSMerchantConfigurationManager rather than a parameter,
    	// so that context must be set before this is called.
    	SharedPreferences prefs = RedCLSMerchantConfigurationManager.context.getSharedPreferences("LoginTrans", Context.MODE_PRIVATE);
    	boolean sourceFromLoginTrans = prefs.getBoolean("PeticionFromLoginTrans", false);
        String message, firma = "";
        Gson gson = new Gson();
        message = gson.toJson(this).toString();
        try {
            if (sourceFromLoginTrans) {
            	firma = RedCLSEnrollmentLibrary.signMessage(RedCLSMerchantConfigurationManager.context.getFilesDir().getPath()+"/libWhitebox.so", message);
            } else {
                // The hash covers the JSON message concatenated with the login's extra signature
                // parameters, in that order.
                firma = CifradoUtil.sha256(message + loginData.getSignatureExtraParams()); 
            }
        } catch (NoSuchAlgorithmException ex) {
        } catch (UnsupportedEncodingException ex) {
        }
        PetitionData petition = new PetitionData();
        petition.setMensaje(message);
        petition.setFirma(firma);
        message = gson.toJson(petition).toString();
        return message;
    }

    /**
     * Obtiene el nombre del usuario.
     * 
     * @return nombre del usuario en el sistema.
     */
    public String getUsername() {
        return nombreUsuario;
    }

}
