/*
 * Reads typed values from org.json objects, returning fallback defaults instead of exceptions. It
 * also turns an Apache HttpResponse into a JSON body plus status fields stored on a ResponseData.
 * Each getter catches JSONException, so a missing or wrongly typed key yields an empty array, list
 * or object, "" or -1. Callers therefore cannot tell a missing key from a real empty or -1 value.
 */
package es.lorlavan.paysys.Utils;

import es.lorlavan.paysys.clientServicesSSM.ResponseData;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedCLSJSONParser {

	/**
	 * Returns the array under name, or a new empty JSONArray (with the error logged) when the key
	 * is absent or not an array.
	 */
	public static JSONArray getJsonArray(JSONObject jObject, String name) {
		JSONArray resultArray = new JSONArray();

		try {
			resultArray = jObject.getJSONArray(name);
		} catch (JSONException e) {
			Log.e("RedCLSJSONParser", e.getMessage(), e);
		}
		return resultArray;
	}

	/**
	 * Converts elements in order with getInt. If one element fails, the list keeps only those read
	 * before it: [1,2,"a"] gives [1,2].
	 */
	public static ArrayList<Integer> getJsonArrayListInteger(JSONObject jObject, String name) {
		JSONArray array;
		ArrayList<Integer> result = new ArrayList<Integer>();

		try {
			array = jObject.getJSONArray(name);
			for (int i = 0; i < array.length(); i++) {
				result.add(array.getInt(i));
			}

		} catch (JSONException e) {
			Log.e("RedCLSJSONParser", e.getMessage(), e);
		}
		return result;
	}

	/**
	 * Same partial-result rule as the integer version, but failures are not logged.
	 */
	public static ArrayList<String> getJsonArrayListString(JSONObject jObject, String name) {
		JSONArray resultArray;
		ArrayList<String> result = new ArrayList<String>();

		try {
			resultArray = jObject.getJSONArray(name);
			for (int i = 0; i < resultArray.length(); i++) {
				result.add(resultArray.getString(i));
			}
		} catch (JSONException e) {
			return result;
		}
		return result;
	}

	/**
	 * Returns -1 when name is absent or its value cannot be read as an int; nothing is logged in
	 * either case.
	 */
	public static int getJsonInt(JSONObject jObject, String name) {
		int value = -1;

		try {
			if (jObject.has(name)) {
				value = jObject.getInt(name);
			}
		} catch (JSONException e) {
			return value;
		}

		return value;
	}

	public static JSONObject getJsonObject(JSONObject jObject, String name) {
		JSONObject resultObject = new JSONObject();

		try {
			resultObject = jObject.getJSONObject(name);
		} catch (JSONException e) {
			Log.e("RedCLSJSONParser", e.getMessage(), e);
		}
		return resultObject;
	}

	public static String getJsonString(JSONObject jObject, String name) {
		String value = "";

		try {
			value = jObject.getString(name);
		} catch (JSONException e) {
			Log.e("RedCLSJSONParser", e.getMessage(), e);
		}
		return value;
	}

    /**
     * Always records the HTTP status on responseData. For 200 it copies the status_code and
     * status_msg headers and parses the entity as JSON, returning null if reading or parsing
     * fails. For any other status it stores the HTTP status and reason phrase as statusCode and
     * statusMsg and returns null. A non-numeric status_code header makes parseInt throw
     * NumberFormatException out of this method.
     */
    public static JSONObject proccessComonResponse(HttpResponse response, ResponseData responseData) {

        Log.i("RedCLSJSONParser", "Start Parse JSON - proccessComonResponse");
        JSONObject result = null;

        // get status code
        int statusCode = response.getStatusLine().getStatusCode();
        responseData.setRespuestaHttp(statusCode);

        // check status code
        if (statusCode == 200) {

            // get headers
            Header[] headers = response.getAllHeaders();
            for (Header header : headers) {
                if (header.getName().equals("status_code")) {
                    responseData.setStatusCode(Integer.parseInt(header.getValue()));
                } else if (header.getName().equals("status_msg")) {
                    responseData.setStatusMsg(header.getValue());
                }
            }
            try {

                // get response
                String strResponse = EntityUtils.toString(response.getEntity());
                result = new JSONObject(strResponse);
                Log.i("Parse JSON OK! ", "" + strResponse);

            } catch (ParseException parseException) {
            	Log.e("RedCLSJSONParser", "parseException statusCode response: " + statusCode +
                        "\nstatus_msg response: " + responseData.getStatusMsg(), parseException);
            } catch (IOException ioException) {
            	Log.e("RedCLSJSONParser", "ioException statusCode response: " + statusCode +
                        "\nstatus_msg response: " + responseData.getStatusMsg(), ioException);
            } catch (JSONException jsonException) {
                Log.e("RedCLSJSONParser", "JSONException statusCode response: " + statusCode +
                        "\nstatus_msg response: " + responseData.getStatusMsg(), jsonException);
            }
        } else {
            // if error
        	Log.e("RedCLSJSONParser", "error code statusCode response: " + statusCode +
                    "\nstatus_msg response: " + response.getStatusLine().getReasonPhrase());
            responseData.setStatusCode(statusCode);
            responseData.setStatusMsg(response.getStatusLine().getReasonPhrase());
        }

        return result;

    }
}
