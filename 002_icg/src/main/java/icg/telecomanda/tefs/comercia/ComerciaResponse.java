/*
 * Holds the reply of the card terminal service: the result code, the result message and, for
 * replies that carry one (such as the card code read by the mifare reader), the data string.
 */
package icg.telecomanda.tefs.comercia;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ComerciaResponse implements Serializable {
	private int resultCode;
	private String resultMessage;
	private String data;

	private static final long serialVersionUID = 1L;

	public ComerciaResponse() {
		resultCode = -1;
		resultMessage = "";
		data = "";
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

	public String getData() {
		return data;
	}

	/**
	 * Only keys present in the JSON overwrite values.
	 */
	public void setJSONResponse(String jsonResponse) throws JSONException {
		JSONObject object = new JSONObject(jsonResponse);

		if (object.has("resultCode"))
			setResultCode(object.getInt("resultCode"));

		if (object.has("resultMessage"))
			setResultMessage(object.getString("resultMessage"));

		if (object.has("data"))
			data = object.getString("data");
	}
}
