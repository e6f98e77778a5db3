package es.lorlavan.paysys.Utils;

import es.lorlavan.paysys.clientServicesSSM.ResponseData;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase RedCLSJSONParser
 *
 * Implementa todos los metodos para evitar el uso de null (se devuelve el vacior de los tipos)
 * utiles para el parseo y control de las excepciones.
 *
 */
public class RedCLSJSONParser {

    /**
     * Compruba los errores generales de las repuestas JSON (http ok 200)
     *
     * @param response A parsear.
     * @return el objeto JSON de la respuesta, o null si no se ha podido obtener
     */
    public static JSONObject proccessComonResponse(HttpResponse response, ResponseData responseData) {

        final String TAG = "RedCLSJSONParser";
        Log.i(TAG, "Start Parse JSON - proccessComonResponse");

        // Inicaizalizamos variables
        String jSonString;
        JSONObject jObject;
        jObject = null;

        int estado = response.getStatusLine().getStatusCode();

        responseData.setRespuestaHttp(estado);

        // GESTION DE LOS ERRORES DE LA RESPUESTA HTTP:
        if (estado == HttpStatus.SC_OK) {// Http Status=200 --> Respuesta correcta
            Header[] cabeceras = response.getAllHeaders();

            for (Header temp : cabeceras) {

                if (temp.getName().equals("status_code")) {
                    responseData.setStatusCode(Integer.parseInt(temp.getValue()));
                } else if (temp.getName().equals("status_msg")) {
                    responseData.setStatusMsg(temp.getValue());
                }
            }

            // String JSON
            try {

                jSonString = EntityUtils.toString(response.getEntity());
                jObject = new JSONObject(jSonString);
                Log.i("Parse JSON OK! ", "" + jSonString);

            } catch (ParseException e) {
                Log.e(TAG, "parseException statusCode response: " + estado + "\n" +
                        "status_msg response: " + responseData.getStatusMsg(), e);

            } catch (IOException e) {
                Log.e(TAG, "ioException statusCode response: " + estado + "\n" +
                        "status_msg response: " + responseData.getStatusMsg(), e);

            } catch (JSONException e) {
                Log.e(TAG, "JSONException statusCode response: " + estado + "\n" +
                        "status_msg response: " + responseData.getStatusMsg(), e);
            }
        } else {
            Log.e(TAG, "error code statusCode response: " + estado + "\n" +
                    "status_msg response: " +  response.getStatusLine().getReasonPhrase() );
            
            responseData.setStatusCode(estado);
            responseData.setStatusMsg(response.getStatusLine().getReasonPhrase());
            jObject = null;
        }

        return jObject;
    }

    /**
     * Devuelve el valor del Integer a partir de parsear el valor asociado a
     * key en el objeto.
     *
     * @param jsonObject a analizar.
     * @param key asociada al campo a obtener.
     * @return el valor para el elemento campo "key".
     */
    public static int getJsonInt(final JSONObject jsonObject, final String key) {

        int valor = -1;

        try {
            valor = jsonObject.getInt(key);
        } catch (JSONException e) {
        }

        return valor;
    }

    /**
     * Devuelve el String de un contenido del Json.
     *
     * @param jsonObject a analizar.
     * @param key asociada al campo a obtener.
     * @return el valor el elemento campo "key".
     */
    public static String getJsonString(final JSONObject jsonObject, final String key) {

        String valor = "";

        try {
            valor = jsonObject.getString(key);
        } catch (JSONException e) {
        }

        return valor;
    }

    /**
     * Devuelve el Json de un contenido del Json.
     *
     * @param jsonObject a analizar.
     * @param key asociada al campo a obtener.
     * @return el valor el elemento campo "key".
     */
    public static JSONObject getJsonObject(final JSONObject jsonObject, final String key) {

        JSONObject valor;

        try {
            valor = jsonObject.getJSONObject(key);
        } catch (JSONException e) {
            Log.e("RedCLSJSONParser", e.getMessage(), e);
            // Se informa error
            valor = new JSONObject();
        }

        return valor;
    }

    /**
     * Devuelve el JsonArray de un contenido del Json.
     *
     * @param jsonObject a analizar.
     * @param key asociada al campo a obtener.
     * @return el valor el elemento campo "key".
     */
    public static JSONArray getJsonArray(final JSONObject jsonObject, final String key) {

        JSONArray valor;

        try {
            valor = jsonObject.getJSONArray(key);
        } catch (JSONException e) {
            Log.e("RedCLSJSONParser", e.getMessage(), e);
            // Se informa error
            valor = new JSONArray();
        }

        return valor;
    }

    /**
     * Devuelve el ArrayList de Integer de un contenido del Json.
     *
     * @param jsonObject a analizar.
     * @param key asociada al campo a obtener.
     * @return el valor el elemento campo "key".
     */
    public static ArrayList<Integer> getJsonArrayListInteger(final JSONObject jsonObject, final String key) {

        final ArrayList<Integer> valor = new ArrayList<>();

        try {
            final JSONArray jsonArray = jsonObject.getJSONArray(key);

            for (int i = 0; i < jsonArray.length(); i++) {
                valor.add(jsonArray.getInt(i));
            }

        } catch (JSONException e) {
            Log.e("RedCLSJSONParser", e.getMessage(), e);
            // Se informa error
        }

        return valor;
    }

    /**
     * Devuelve el ArrayList de String de un contenido del Json.
     *
     * @param jsonObject a analizar.
     * @param key asociada al campo a obtener.
     * @return el valor el elemento campo "key".
     */
    public static ArrayList<String> getJsonArrayListString(final JSONObject jsonObject, final String key) {

        final ArrayList<String> valor = new ArrayList<>();

        try {
            final JSONArray jsonArray = jsonObject.getJSONArray(key);

            for (int i = 0; i < jsonArray.length(); i++) {
                valor.add(jsonArray.getString(i));
            }

        } catch (JSONException e) {
            Log.e("RedCLSJSONParser", e.getMessage(), e);
            // Se informa error
        }

        return valor;
    }
}
