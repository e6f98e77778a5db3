/*
 * Sends terms-and-conditions acceptance and version-query requests to a web service and turns the
 * replies into response objects. Each request body comes from the data object's own signed JSON
 * and is posted over HTTPS to a path under a base URL chosen by environment, in the form field
 * "datoEntrada". On HTTP 200 the reply is an envelope whose mensaje string holds the real response
 * JSON. Connection failures become responses with code 1010 or 1004, while any other non-200
 * status yields null.
 */
package es.lorlavan.paysys.clientServicesSSM.termsandcond;

import android.content.Context;

import com.google.gson.Gson;

import es.lorlavan.paysys.Exceptions.RedCLSNoConnectionException;
import es.lorlavan.paysys.Exceptions.RedCLSServerInaccesibleException;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSHttpPetition;
import es.lorlavan.paysys.Utils.RedCLSJSONParser;
import es.lorlavan.paysys.clientServicesSSM.RedCLSLoginDataResponse;
import es.lorlavan.paysys.clientServicesSSM.RedCLSMerchantData;
import es.lorlavan.paysys.clientServicesSSM.ResponseData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.PetitionData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

public class RedCLSTermsAndConditionsManager {

	/**
	 * Written only by aceptTerms; queryTermsVersions uses its own parameter and never reads or
	 * sets this field.
	 */
	private static Context context;
	private final static String URL_WS_TERMS_AND_COND_DESARROLLO = "https://dev.services.example:45443/WebService/TYCController";
	private final static String URL_WS_TERMS_AND_COND_INTEGRACION = "https://int.services.example:45443/WebService/TYCController";
	private final static String URL_WS_TERMS_AND_COND_REAL = "https://services.example/WebService/TYCController";


	private String session;

  
	
    /**
     * Returns a 1010 or 1004 error response for the two connection exceptions, null when the HTTP
     * status is not 200, and otherwise the decoded inner message.
     */
    public static RedCLSTermsAndCondAcceptPetitionResponse aceptTerms(Context param, RedCLSTermsAndCondAcceptPetitionData data, RedCLSLoginDataResponse loginData) {
    	RedCLSTermsAndCondAcceptPetitionResponse termsAccepted = null;
    	// Stores the application context in a static field that stays referenced after this call
    	// returns.
    	context = param.getApplicationContext();
    	// The data object signs its own JSON, either through the native enrollment library or as a
    	// SHA-256 over the message plus the login's extra parameters, chosen by the
    	// "PeticionFromLoginTrans" preference.
    	String peticion = data.getPetition(context, loginData); 
    	RedCLSTermsAndCondAcceptPetitionResponse respo = null;
    	Log.d("peticion terms & cond", peticion);
    	HttpResponse httpResponse;
    	try{
	    	httpResponse = RedCLSHttpPetition.sendHttps(context,
	                dameURLTermAndConds(),
	                "/aceptaTerminos",
	                "datoEntrada",
	                peticion, null);
    	}catch(RedCLSServerInaccesibleException e){
    		respo = new RedCLSTermsAndCondAcceptPetitionResponse(1010, "ERROR: Inaccesible server");
    		android.util.Log.e("Error", "servidor innaccesible");
    		return respo;
    	}catch(RedCLSNoConnectionException e){
    		respo = new RedCLSTermsAndCondAcceptPetitionResponse(1004, "ERROR: No Connection");
    		android.util.Log.e("Error", "no conncection");
    		return respo;
    	}
    	ResponseData responseData = new ResponseData();
    	// Besides parsing the body, this call stores the HTTP status in responseData, and that
    	// status picks the branch below.
    	JSONObject json = RedCLSJSONParser.proccessComonResponse(httpResponse,responseData);
	    if(!(responseData.getRespuestaHttp() == 200)) {
	    	termsAccepted = null;
	    }else{
	    	Log.d("respuesta aceptacion terms", json.toString()+"");
	  		Gson gson = new Gson();
	  		// Decoding takes two steps because the reply is a PetitionData envelope whose mensaje
	  		// field is itself a JSON string of the response class.
	  		PetitionData petData = gson.fromJson(json.toString(), PetitionData.class);
	  		termsAccepted = gson.fromJson(petData.getMensaje(), RedCLSTermsAndCondAcceptPetitionResponse.class);
	    }
	    return termsAccepted;
    }

    /**
     * Collects the FUC of each merchant whose isAcceptTYC is false, in list order; a null list
     * gives an empty list. Example: merchants A (not accepted), B (accepted), C (not accepted)
     * give [A's FUC, C's FUC].
     */
    public static List<String> dameListaComerciosSinAceptar(List<RedCLSMerchantData> lista) {
    	List<String> res = new ArrayList<String>();
    	if (lista != null) {
    		for (RedCLSMerchantData data: lista) {
    			if (!data.isAcceptTYC()) {
    				res.add(data.getFuc()); 
    			}
    		}
    	}
    	return res;
    }
    
    
    /**
     * Maps environment 0 to development, 1 and 3 to integration, and any other value to
     * production; for example, 2 selects the production URL.
     */
    private static String dameURLTermAndConds() {
    	String result = "";	
    	if(RedCLSConfigurationLibrary.getiEntorno() == 0){
			result = URL_WS_TERMS_AND_COND_DESARROLLO;
		}else if(RedCLSConfigurationLibrary.getiEntorno() == 1){
			result = URL_WS_TERMS_AND_COND_INTEGRACION;
		}else if(RedCLSConfigurationLibrary.getiEntorno() == 3){
			result = URL_WS_TERMS_AND_COND_INTEGRACION;
		}else {
			result = URL_WS_TERMS_AND_COND_REAL;
		}
		return result;  	
	}	
    
    
    /**
     * Follows the same send-and-decode flow as aceptTerms, but uses the "/consultaTerminos" path,
     * does not store the context, and the data object signs with
     * RedCLSMerchantConfigurationManager.context instead.
     */
    public static RedCLSTermsAndCondQueryVersionResponse queryTermsVersions(Context param, RedCLSTermsAndCondQueryVersionData data, RedCLSLoginDataResponse loginData) {
    	RedCLSTermsAndCondQueryVersionResponse termsQueried = null;
    	String peticion = data.getPetition(loginData); 
    	RedCLSTermsAndCondQueryVersionResponse respo = null;
    	Log.d("peticion t&C query", peticion);
    	HttpResponse httpResponse;
    	try{
	    	httpResponse = RedCLSHttpPetition.sendHttps(param,
	                dameURLTermAndConds(),
	                "/consultaTerminos",
	                "datoEntrada",
	                peticion, null);
    	}catch(RedCLSServerInaccesibleException e){
    		respo = new RedCLSTermsAndCondQueryVersionResponse(1010, "ERROR: Inaccesible server");
    		return respo;
    	}catch(RedCLSNoConnectionException e){
    		respo = new RedCLSTermsAndCondQueryVersionResponse(1004, "ERROR: No Connection");
    		return respo;
    	}
    	ResponseData responseData = new ResponseData();
    	JSONObject json = RedCLSJSONParser.proccessComonResponse(httpResponse,responseData);
	    Log.d("respuesta consulta TYC", json.toString()+"");
	    if(!(responseData.getRespuestaHttp() == 200)) {
	    	termsQueried = null;
	    }else{
	  		Gson gson = new Gson();
	  		PetitionData petData = gson.fromJson(json.toString(), PetitionData.class);
	  		termsQueried = gson.fromJson(petData.getMensaje(), RedCLSTermsAndCondQueryVersionResponse.class);
	    }
	    return termsQueried;
    }
}
