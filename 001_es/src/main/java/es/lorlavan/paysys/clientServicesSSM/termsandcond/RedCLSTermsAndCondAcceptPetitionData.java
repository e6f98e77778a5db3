package es.lorlavan.paysys.clientServicesSSM.termsandcond;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.google.gson.Gson;

import es.lorlavan.paysys.Utils.RedCLSTimeUtil;
import es.lorlavan.paysys.clientServicesSSM.RedCLSEnrollmentLibrary;
import es.lorlavan.paysys.clientServicesSSM.RedCLSLoginDataResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.CifradoUtil;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.PetitionData;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class RedCLSTermsAndCondAcceptPetitionData implements Serializable {

    private static final long serialVersionUID = 8730856959016539376L;

    /**
     * nombre del usuario que acepta los terminos.
     */
    private String nombreUsuario;
    private String versionTYC;
    private String timestamp;
    
    /**
     * Lista de todos los fuc que el usuario acepta de una sola vez;
     */
    private List<String> listaFuc;

    public RedCLSTermsAndCondAcceptPetitionData(String nombreUsuario, String versionTYC) {
        this.nombreUsuario = nombreUsuario;
        this.versionTYC = versionTYC;
        
        final RedCLSTimeUtil timeUtil = new RedCLSTimeUtil(0);
        // new Handler() binds to the calling thread's Looper, so this constructor must run on a
        // thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This runs on the handler's thread at least one second after construction, and
                // only fills the timestamp if it was never set, so it keeps the one already signed.
                if (timestamp == null)
                    timestamp = timeUtil.getFormattedDate();
            }
        }, 1000);

        // The delayed task has not run yet at this point, so this branch always sets the timestamp
        // to epoch milliseconds as text.
        if (timestamp == null)
        	timestamp = System.currentTimeMillis()+"";
    }
    
    public RedCLSTermsAndCondAcceptPetitionData(List<String> listaFuc, String nombreUsuario, String versionTYC) {
    	this(nombreUsuario, versionTYC);
    	// Copies the caller's list so later changes to it do not alter this petition; a null list
    	// throws here.
    	this.listaFuc = new ArrayList<String>();
    	this.listaFuc.addAll(listaFuc);
    }
    
    /**
     * Lista de todos los fuc que el usuario acepta de una sola vez.
     * 
     * @return La lista de fuc que se aceptan.
     */
    public List<String> getFucList() {
    	return listaFuc;
    }

    /**
     * Obtiene la petición en formato JSON para enviar al servicio de
     * terminos y condiciones.
     * 
     * @return cadena JSON con la peticion firmada.
     */
    public String getPetition(Context param, RedCLSLoginDataResponse loginData) {
    	SharedPreferences prefs = param.getSharedPreferences("LoginTrans", Context.MODE_PRIVATE);
    	boolean sourceFromLoginTrans = prefs.getBoolean("PeticionFromLoginTrans", false);
        String message, firma = "";
        Gson gson = new Gson();
        // Gson serializes the fields of this object, timestamp included, so the signature covers
        // whatever timestamp holds at this moment.
        message = gson.toJson(this).toString();
        try {
            // The signing method depends on the "PeticionFromLoginTrans" preference: the native
            // library path when true, otherwise a SHA-256 over the message plus the login's extra
            // parameters.
            if (sourceFromLoginTrans) {
            	firma = RedCLSEnrollmentLibrary.signMessage(param.getFilesDir().getPath()+"/libWhitebox.so", message);
            } else {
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
     * Obtiene la version de los terminos.
     * 
     * @return version actual de terminos y condiciones.
     */
    public String getTermsVersion() {
        return versionTYC;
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
