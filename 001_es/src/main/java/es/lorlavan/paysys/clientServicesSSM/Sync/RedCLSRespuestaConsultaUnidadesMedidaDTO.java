/*
 * Turns a raw server reply to a query of measurement units into a list of TiposMedida records plus
 * a response code and description. setupFromServerResponse decodes the buffer as UTF-8 or
 * ISO-8859-1, rejects a 404 page, rewrites the text, parses it as JSON and reads mensaje. It
 * returns null when it reaches the end and a BackupException otherwise, leaving respCode, respDesc
 * and medidas on the instance for the getters.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.Utils.RedCLSJSONParser;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.BackupException;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.TiposMedida;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedCLSRespuestaConsultaUnidadesMedidaDTO extends BackupGenericLibraryResponse {
	private static final String TAG = "RedCLSRespuestaConsultaUnidadesMedidaDTO";
	
	private int respCode;
	private String respDesc;
	private List<TiposMedida> medidas;
	/**
	 * Set while parsing medidas, it ends up holding the language code of the last object entry
	 * read, or 2 when that entry lacks codIdioma. For example, entries with codIdioma 1 and then
	 * none leave it at 2. No constructor sets it and no call resets it, so it starts at 0 and
	 * keeps the previous value when a reply has no object entries.
	 */
	public int idioma;

	public RedCLSRespuestaConsultaUnidadesMedidaDTO() {
		this.respCode = 0;
		this.respDesc = "";
		this.medidas = new ArrayList<TiposMedida>();
	}
	
	/**
	 * Keeps a reference to the caller's list rather than a copy.
	 */
	public RedCLSRespuestaConsultaUnidadesMedidaDTO(int respCode, String respDesc, List<TiposMedida> medidas) {
		this.respCode = respCode;
		this.respDesc = respDesc;
		this.medidas = medidas;
	}
	
	public List<TiposMedida> getMedidas() {
		return medidas;
	}
	public int getRespCode() {
		return respCode;
	}
	public String getRespDesc() {
		return respDesc;
	}
	public void setMedidas(List<TiposMedida> medidas) {
		this.medidas = medidas;
	}
	public void setRespCode(int respCode) {
		this.respCode = respCode;
	}
	public void setRespDesc(String respDesc) {
		this.respDesc = respDesc;
	}
	@Override
	public BackupException setupFromServerResponse(ByteBuffer dataBuffer) {
		Log.i(TAG, "setupFromServerResponse::begin");
		String srespuesta = null;
        if (null != dataBuffer && dataBuffer.hasArray()) {
            try {
				// Decode a duplicate so the fallback still sees the whole buffer
				srespuesta = Charset.forName("UTF-8").newDecoder().decode(dataBuffer.duplicate()).toString();
			} catch (CharacterCodingException e) {
				Log.i(TAG, e.getMessage());
				try {
					// ISO-8859-1 maps every byte value to a character, so this fallback accepts
					// what UTF-8 rejected.
					srespuesta = Charset.forName("ISO-8859-1").newDecoder().decode(dataBuffer).toString();
				} catch (CharacterCodingException e1) {
					Log.i(TAG, e1.getMessage());
					return new BackupException(e1.getMessage(), 1008);
				}
			}

	        	//SE COMPRUEBA QUE NO SEA UNA PAGINA WEB DE ERROR
	 			if (srespuesta.contains("Error 404")) {
	 				return new BackupException("Error 404 en respuesta del servidor", 1008);
	 			}

				String user = "\"";
				byte[] byted = user.getBytes();
				String srespuestaAux = srespuesta.replace(new String(new byte[] {}), new String(byted));

				user = "\"{";
				byted = user.getBytes();
				srespuestaAux = srespuestaAux.replace(new String(byted), new String(new byte[] {123}));

				user = "}";
				byted = user.getBytes();
				srespuestaAux = srespuestaAux.replace(new String(new byte[] {}), new String(byted));

				Log.i(TAG, "srespuestaAux=[["+srespuestaAux+"]]");

			JSONObject json = null;
			try { json = new JSONObject(srespuestaAux); } catch (JSONException e) { return new BackupException(e.getMessage(), BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode()); }
			if (json.has("mensaje")) {
				JSONObject mensaje = RedCLSJSONParser.getJsonObject(json, "mensaje");
				// respDesc and respCode are stored in the fields before the code is checked, so
				// they keep the server's values even when an exception is returned. A missing
				// respCode is not treated as an error.
				if (mensaje.has("respDesc")) {
					respDesc = RedCLSJSONParser.getJsonString(mensaje, "respDesc");
				}
				if (mensaje.has("respCode")) {
					respCode = RedCLSJSONParser.getJsonInt(mensaje, "respCode");
					if (respCode != 0) {
						// An empty BackupErrorType description means the code is unknown there, so
						// RedCLSErrorCodes supplies the message instead.
						String desc = BackupErrorType.getDescription(respCode);
						if (desc.isEmpty()) {
							String sdesc = "Error en la respuesta del servidor";
							RedCLSProcesoErroneoException errorException = RedCLSErrorCodes.getExceptionFromCode(respCode, sdesc);
							return new BackupException(errorException.getMsgReturn(), respCode);
						} else {
							return new BackupException(desc, respCode);
						}
					}
				}

				if (mensaje.has("medidas")) {
					medidas = null;
					// Rebuilt on each call whose reply carries medidas. Entries that are not JSON
					// objects are skipped, so three entries with one bare number yield two
					// records.
					medidas = new ArrayList<TiposMedida>();
					JSONArray prodArray = RedCLSJSONParser.getJsonArray(mensaje, "medidas");
		        	if (null != prodArray && prodArray.length() > 0) {
		        		int size = prodArray.length();
		        		for (int i = 0; i < size; i++) {
		        			JSONObject aJson = null;
		        			try { aJson = prodArray.getJSONObject(i); } catch (JSONException e) { aJson = null; }
		        			if (null != aJson) {
		        				TiposMedida data = new TiposMedida();
		        				// A missing idMedida defaults to 0 and missing text fields default
		        				// to empty strings.
		        				if (aJson.has("idMedida")) { data.setIdMedida(RedCLSJSONParser.getJsonInt(aJson, "idMedida")); } else { data.setIdMedida(0); }
		        				if (aJson.has("codIdioma")) { idioma = RedCLSJSONParser.getJsonInt(aJson, "codIdioma"); data.setCodIdioma(idioma); }
		        				else {  data.setCodIdioma(2); idioma=2;  }
		        				if (aJson.has("descripcionMedida")) { data.setDescripcionMedida(RedCLSJSONParser.getJsonString(aJson, "descripcionMedida")); } else { data.setDescripcionMedida(""); }
		        				if (aJson.has("nombreMedida")) { data.setNombreMedida(RedCLSJSONParser.getJsonString(aJson, "nombreMedida")); } else { data.setNombreMedida(""); }
		        				medidas.add(data);
		        			}
		        		}
		        	}
				} else {
					// A mensaje without medidas is recorded as an indeterminate error in the
					// fields, but the method still returns null. Callers must therefore check
					// getRespCode and allow for a null list.
					respCode = BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode();
					setRespDesc("Error en la respuesta del servidor");
					medidas = null;
				}

			} else {
				return new BackupException("Error en la respuesta del servidor", BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
			}
		}else{
			return new BackupException("Respuesta vac\u00eda desde servidor", 1008);
		}
		return null;
	}

}
