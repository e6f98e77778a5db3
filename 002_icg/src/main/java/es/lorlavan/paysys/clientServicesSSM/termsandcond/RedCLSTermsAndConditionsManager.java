/*
 * Sends terms-and-conditions requests over HTTPS, either accepting terms or querying their
 * versions, to an endpoint chosen by the configured environment, and maps the reply into a typed
 * response. Both request methods follow the same path. They build a petition string from the data
 * object, post it under the "datoEntrada" parameter to the base URL plus a path, and parse the
 * reply into a JSONObject and a ResponseData. On HTTP 200 they decode a PetitionData wrapper and
 * then its mensaje text. Connection failures become responses with code 1010 or 1004, and any
 * other HTTP status yields null.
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

	private static final String URL_WS_TERMS_AND_COND_DESARROLLO = "https://dev.terms.example:45443/PaysysWebService/TYCController";
	private static final String URL_WS_TERMS_AND_COND_INTEGRACION = "https://int.terms.example:45443/PaysysWebService/TYCController";
	private static final String URL_WS_TERMS_AND_COND_REAL = "https://live.terms.example/PaysysWebService/TYCController";
	
	private String session;
	
	/**
	 * Shared by all callers and overwritten on every aceptTerms call; queryTermsVersions passes
	 * its own ctx instead of reading this field.
	 */
	private static Context context;
	
	public static RedCLSTermsAndCondAcceptPetitionResponse aceptTerms(Context ctx, RedCLSTermsAndCondAcceptPetitionData termsData, RedCLSLoginDataResponse configData){

		RedCLSTermsAndCondAcceptPetitionResponse response = null;
		// The application context is kept, so no activity stays referenced; getPetition receives it.
		context = ctx.getApplicationContext();
	    String peticion = termsData.getPetition(context, configData);

        Log.d("peticion terms & cond", peticion);

		HttpResponse responseHttps;
		try {

			// The two checked exceptions are turned into error responses right away, so parsing
			// below only runs once a response has arrived.
			responseHttps = RedCLSHttpPetition.sendHttps(context, dameURLTermAndConds(),
					"/aceptaTerminos", "datoEntrada",
					peticion, null);

		} catch (RedCLSServerInaccesibleException e) {
            android.util.Log.e("Error", "servidor innaccesible");
			response = new RedCLSTermsAndCondAcceptPetitionResponse(1010, "ERROR: Inaccesible server");
			return response;
		}catch (RedCLSNoConnectionException e) {
            android.util.Log.e("Error", "no conncection");
            response = new RedCLSTermsAndCondAcceptPetitionResponse(1004, "ERROR: No Connection");
            return response;
		}

		ResponseData responseData = new ResponseData();
		// Fills responseData with the HTTP status and returns the body as JSON; only a 200 status
		// leads to decoding.
		JSONObject json = RedCLSJSONParser.proccessComonResponse(responseHttps,responseData);
		if(responseData.getRespuestaHttp() == 200 ) {

			Gson gson = new Gson();
			Log.d("respuesta aceptacion terms", "" + json.toString());
			// Decoding happens twice: the outer JSON maps to PetitionData, whose mensaje field
			// holds a second JSON string that maps to the typed response.
			PetitionData responseData2 = gson.fromJson(json.toString(),
					PetitionData.class);
			String mensaje_respuesta = responseData2.getMensaje();
			response = gson.fromJson(mensaje_respuesta, RedCLSTermsAndCondAcceptPetitionResponse.class);
		}

		// Still null here when the status was not 200, so callers must handle a null result as
		// well as the 1010 and 1004 codes.
		return response;
	}


	/**
	 * Returns the fuc codes of merchants whose isAcceptTYC is false, in list order and with
	 * duplicates kept. For merchants A (accepted) and B (not accepted) the result is [B's fuc]. A
	 * null list gives an empty list.
	 */
	public static List<String> dameListaComerciosSinAceptar(List<RedCLSMerchantData> merchantsList){
		List<String> merchants = new ArrayList<String>();
		if(merchantsList != null) {
			for (RedCLSMerchantData comercio : merchantsList) {
				if (!comercio.isAcceptTYC()) {
					merchants.add(comercio.getFuc());
				}
			}
		}
		return merchants;
	}

	// Picks the service URL for the configured environment: 0 development, 1 and 3 integration, anything else production
	private static String dameURLTermAndConds(){
		
		// This default is always replaced by one of the branches below. For example, an
		// environment value of 2 matches neither 0 nor 1/3, so it falls through to the production
		// URL.
		String url = URL_WS_TERMS_AND_COND_INTEGRACION;
		
		if(RedCLSConfigurationLibrary.getiEntorno() == 0) {
			url = URL_WS_TERMS_AND_COND_DESARROLLO;
			
		}else if(RedCLSConfigurationLibrary.getiEntorno() == 1 || RedCLSConfigurationLibrary.getiEntorno() == 3){
			url = URL_WS_TERMS_AND_COND_INTEGRACION;
		}else{
			url = URL_WS_TERMS_AND_COND_REAL;
		}
		
		return url;
	}
	public static RedCLSTermsAndCondQueryVersionResponse queryTermsVersions(Context ctx, RedCLSTermsAndCondQueryVersionData termsData, RedCLSLoginDataResponse confingData){
		
		RedCLSTermsAndCondQueryVersionResponse response = null;
	    // Unlike the accept petition, this one is built without a context.
	    String peticion = termsData.getPetition( confingData);
	    Log.d("peticion t&C query",peticion);
		HttpResponse responseHttps;
		try {
			responseHttps = RedCLSHttpPetition.sendHttps(ctx, dameURLTermAndConds(),
					"/consultaTerminos", "datoEntrada",
					peticion, null);
		} catch (RedCLSServerInaccesibleException e) {

			response = new RedCLSTermsAndCondQueryVersionResponse(1010, "ERROR: Inaccesible server");
			return response;

		}catch (RedCLSNoConnectionException e) {

			response = new RedCLSTermsAndCondQueryVersionResponse(1004, "ERROR: No Connection");
			return response;
		}
		ResponseData responseData = new ResponseData();
		JSONObject json = RedCLSJSONParser.proccessComonResponse(responseHttps,responseData);
		Log.d("respuesta consulta TYC", "" + json.toString());
		if(responseData.getRespuestaHttp() == 200 ) {
			Gson gson = new Gson();

			PetitionData responseData2 = gson.fromJson(json.toString(),
					PetitionData.class);
			String mensaje_respuesta = responseData2.getMensaje();
			response = gson.fromJson(mensaje_respuesta, RedCLSTermsAndCondQueryVersionResponse.class);
		}

		return response;
	}


	
	
}
