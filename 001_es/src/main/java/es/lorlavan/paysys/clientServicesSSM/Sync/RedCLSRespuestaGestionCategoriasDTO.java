/*
 * Turns a raw server reply to a category create, update or delete request into response fields and
 * a DataCategoria. The caller passes the reply bytes to setupFromServerResponse, which decodes
 * them, rewrites the text and parses it as JSON. It then reads the "mensaje" object for respCode,
 * respDesc and "categoria". On failure the method returns a BackupException and on success it
 * returns null. The parsed results are written into the instance's own fields, so the getters are
 * meaningful only after that call.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.Utils.RedCLSJSONParser;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.BackupException;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.DataCategoria;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class RedCLSRespuestaGestionCategoriasDTO extends BackupGenericLibraryResponse {
    private static final String TAG = "RedCLSRespuestaGestionCategoriasDTO";
    /**
     * Holds the parsed category: empty for a delete reply, filled for a create or update reply,
     * and null when the message has no "categoria" key.
     */
    private DataCategoria categoria;
    private int respCode;
    private String respDesc;

    /**
     * Starts with code 0, an empty description and an empty category, so a new instance returns a
     * non-null category before any parsing.
     */
    public RedCLSRespuestaGestionCategoriasDTO() {
        this.respCode = 0;
        this.respDesc = "";
        this.categoria = new DataCategoria();
    }

    public RedCLSRespuestaGestionCategoriasDTO(int respCode, String respDesc, DataCategoria mCategoria) {
        this.respCode = respCode;
        this.respDesc = respDesc;
        this.categoria = mCategoria;
    }

    public DataCategoria getCategoria() {
        return this.categoria;
    }

    public int getRespCode() {
        return this.respCode;
    }

    public String getRespDesc() {
        return this.respDesc;
    }

    public void setCategoria(DataCategoria categoria) {
        this.categoria = categoria;
    }

    public void setRespCode(int respCode) {
        this.respCode = respCode;
    }

    public void setRespDesc(String respDesc) {
        this.respDesc = respDesc;
    }

    /**
     * Returns null when parsing succeeds and a BackupException describing the first failure
     * otherwise; the instance's fields are changed only along the paths that reach the "mensaje"
     * block.
     */
    public BackupException setupFromServerResponse(ByteBuffer bff) {
        Log.i(TAG, "setupFromServerResponse::begin");
        BackupException bk = null;
        // The buffer must be array-backed; a null or direct buffer is rejected with code 1008
        // before any decoding.
        if (bff == null || !bff.hasArray()) {
            return new BackupException("Respuesta vacía desde servidor", 1008);
        }
        String srespuesta = "";
        try {
            // Decoding a duplicate leaves the original buffer's position untouched, so the
            // ISO-8859-1 fallback below can read the same bytes from the start again.
            srespuesta = Charset.forName("UTF-8").newDecoder().decode(bff.duplicate()).toString();
        } catch (CharacterCodingException ex) {
            Log.i(TAG, ex.getMessage());
            try {
                // ISO-8859-1 is tried only when the bytes are not valid UTF-8; if this also fails,
                // the decoder's message is returned with code 1008.
                srespuesta = Charset.forName("ISO-8859-1").newDecoder().decode(bff).toString();
            } catch (CharacterCodingException isoEx) {
                Log.i(TAG, isoEx.getMessage());
                return new BackupException(isoEx.getMessage(), 1008);
            }
        }
        // An HTTP error page is not JSON, so it is caught here as a text match before JSON parsing
        // would report a less useful error.
        if (srespuesta.contains("Error 404")) {
            return new BackupException("Error 404 en respuesta del servidor", 1008);
        }
        String srespuestaAux = ("" + srespuesta).replace(new String(new byte[]{}), new String(new byte[]{34})).replace(new String(new byte[]{34, 123}), new String(new byte[]{123})).replace(new String(new byte[]{}), new String(new byte[]{125}));
        Log.i(TAG, "srespuestaAux=[[" + srespuestaAux + "]]");
        JSONObject respConsulta;
        try {
            respConsulta = new JSONObject(srespuestaAux);
        } catch (JSONException jse) {
            return new BackupException(jse.getMessage(), BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
        }
        // A response with an empty signature must carry a response code
        if (srespuestaAux.contains("\"firma\":\"\"")) {
            // With an empty "firma" the reply is accepted only when "mensaje" carries a respCode
            // of 0, in which case control falls through to the normal parsing below.
            if (!respConsulta.has("mensaje")) {
                return new BackupException("Error en la respuesta del servidor", BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
            }
            JSONObject mensaje = RedCLSJSONParser.getJsonObject(respConsulta, "mensaje");
            if (mensaje.has("respCode")) {
                int resp = RedCLSJSONParser.getJsonInt(mensaje, "respCode");
                if (resp != 0) {
                    String msgError = BackupErrorType.getDescription(resp);
                    // An empty description means BackupErrorType does not know the code, so the
                    // message comes from RedCLSErrorCodes with the generic text as its fallback;
                    // for example, a code unknown to BackupErrorType yields that lookup's message
                    // together with the same numeric code.
                    if (msgError.isEmpty()) {
                        RedCLSProcesoErroneoException codeException = RedCLSErrorCodes.getExceptionFromCode(resp, "Error en la respuesta del servidor");
                        return new BackupException(codeException.getMsgReturn(), resp);
                    }
                    return new BackupException(msgError, resp);
                }
            } else {
                return new BackupException("Error en la respuesta del servidor", BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
            }
        }
        if (!respConsulta.has("mensaje")) {
            // The error is kept in bk rather than returned at once; the method still ends by
            // returning it.
            bk = new BackupException("Error en la respuesta del servidor", BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
        } else {
            JSONObject mensaje = RedCLSJSONParser.getJsonObject(respConsulta, "mensaje");
            // The description is stored before respCode is checked, so an instance that fails on a
            // non-zero code still exposes the server's text and code through the getters.
            if (mensaje.has("respDesc")) {
                this.respDesc = RedCLSJSONParser.getJsonString(mensaje, "respDesc");
            }
            if (mensaje.has("respCode")) {
                int resp = RedCLSJSONParser.getJsonInt(mensaje, "respCode");
                this.respCode = resp;
                if (resp != 0) {
                    String msgError = BackupErrorType.getDescription(resp);
                    if (msgError.isEmpty()) {
                        RedCLSProcesoErroneoException codeException = RedCLSErrorCodes.getExceptionFromCode(resp, "Error en la respuesta del servidor");
                        return new BackupException(codeException.getMsgReturn(), resp);
                    }
                    return new BackupException(msgError, resp);
                }
            }
            if (mensaje.has("categoria")) {
                this.categoria = null;
                JSONObject jtemp = new JSONObject();
                JSONObject jsonobjectCategoria = null;
                // A "categoria" value that is not a JSON object, such as null or a string, makes
                // getJSONObject throw; it is then treated as a delete reply and yields an empty
                // DataCategoria.
                try {
                    jsonobjectCategoria = mensaje.getJSONObject("categoria");
                } catch (JSONException e) {
                }
                if (jsonobjectCategoria == null) {
                    Log.i(TAG, "setupFromServerResponse::Retornando de operación borrado");
                    this.categoria = new DataCategoria();
                } else {
                    Log.i(TAG, "setupFromServerResponse::Retornando de operación alta/modificación");
                    this.categoria = new DataCategoria();
                    if (jsonobjectCategoria.has("catPadre")) {
                        int catPadre = RedCLSJSONParser.getJsonInt(jsonobjectCategoria, "catPadre");
                        this.categoria.setCatPadre(catPadre);
                    }
                    // The language code falls back to 2 when it is missing or not positive; for
                    // example, 0 becomes 2 and 3 stays 3.
                    if (jsonobjectCategoria.has("codIdioma")) {
                        int idioma = RedCLSJSONParser.getJsonInt(jsonobjectCategoria, "codIdioma");
                        if (idioma > 0) {
                            this.categoria.setCodIdioma(idioma);
                        } else {
                            this.categoria.setCodIdioma(2);
                        }
                    } else {
                        this.categoria.setCodIdioma(2);
                    }
                    if (jsonobjectCategoria.has("descripcion")) {
                        String descripcion = RedCLSJSONParser.getJsonString(jsonobjectCategoria, "descripcion");
                        this.categoria.setDescripcion(descripcion);
                    } else {
                        this.categoria.setDescripcion("");
                    }
                    if (jsonobjectCategoria.has("")) {
                        int ivaDef = RedCLSJSONParser.getJsonInt(jsonobjectCategoria, "");
                        this.categoria.setIvaDef(ivaDef);
                    }
                    if (jsonobjectCategoria.has("nombre")) {
                        String nombre = RedCLSJSONParser.getJsonString(jsonobjectCategoria, "nombre");
                        this.categoria.setNombre(nombre);
                    } else {
                        this.categoria.setNombre("");
                    }
                    // Without "idCategoria" the id keeps whatever value a new DataCategoria holds.
                    if (jsonobjectCategoria.has("idCategoria")) {
                        int idCat = RedCLSJSONParser.getJsonInt(jsonobjectCategoria, "idCategoria");
                        this.categoria.setIdCategoria(idCat);
                    }
                }
            } else {
                // A message with no "categoria" sets an error code and a null category, but bk is
                // still null here, so callers must also check getRespCode.
                this.respCode = BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode();
                setRespDesc("Error en la respuesta del servidor");
                this.categoria = null;
            }
        }
        return bk;
    }
}
