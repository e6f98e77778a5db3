/*
 * Turns a raw server reply to a product query into a list of DataProducto records plus a response
 * code and description. setupFromServerResponse decodes the buffer as UTF-8, falling back to
 * ISO-8859-1. It then rejects an HTTP 404 page, rewrites the text, parses it as JSON and reads the
 * mensaje object. It returns null when it reaches the end and a BackupException describing the
 * failure otherwise, leaving respCode, respDesc and productos on the instance for the getters to
 * return afterwards. A nonzero server respCode gets its message from BackupErrorType first, and
 * from RedCLSErrorCodes when BackupErrorType has no description.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.Utils.RedCLSJSONParser;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.BackupException;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.DataProducto;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedCLSRespuestaConsultaProductoDTO extends BackupGenericLibraryResponse {
    private static final String TAG = "RedCLSRespuestaConsultaProductoDTO";
    /**
     * Zero means success, and setupFromServerResponse uses the same test for whether to return an
     * error.
     */
    private int respCode;
    private String respDesc;
    /**
     * Starts empty with the no-argument constructor and is replaced by a fresh list whenever a
     * reply carries productos. It is set to null when the reply's mensaje lacks that key, so
     * callers must allow for null.
     */
    private List<DataProducto> productos;

    public RedCLSRespuestaConsultaProductoDTO() {
        this.respCode = 0;
        this.respDesc = "";
        this.productos = new ArrayList<>();
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so later changes made through
     * either side are shared.
     */
    public RedCLSRespuestaConsultaProductoDTO(int respCode, String respDesc, List<DataProducto> productos) {
        this.respCode = respCode;
        this.respDesc = respDesc;
        this.productos = productos;
    }


    public List<DataProducto> getProductos() {
        return productos;
    }

    public int getRespCode() {
        return respCode;
    }

    public String getRespDesc() {
        return respDesc;
    }

    public void setProductos(List<DataProducto> productos) {
        this.productos = productos;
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
        // A null buffer, or one without an accessible backing array such as a direct buffer, is
        // reported as an empty response by the final else branch.
        if (null != dataBuffer && dataBuffer.hasArray()) {
            try {
                // Decode a duplicate so the fallback still sees the whole buffer
                srespuesta = Charset.forName("UTF-8").newDecoder().decode(dataBuffer.duplicate()).toString();
            } catch (CharacterCodingException e) {
                Log.i(TAG, e.getMessage());
                // ISO-8859-1 maps every byte value to a character, so this decode accepts input
                // that UTF-8 rejected.
                try {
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
            String srespuestaAux = srespuesta.replace(new String(new byte[]{}), new String(byted));

            user = "\"{";
            byted = user.getBytes();
            srespuestaAux = srespuestaAux.replace(new String(byted), new String(new byte[]{123}));

            user = "}";
            byted = user.getBytes();
            srespuestaAux = srespuestaAux.replace(new String(new byte[]{}), new String(byted));

            Log.i(TAG, "srespuestaAux=[[" + srespuestaAux + "]]");

            JSONObject json = null;
            // Any text that does not parse as a JSON object ends here, returning the parser's
            // message with the indeterminate error code.
            try { json = new JSONObject(srespuestaAux); } catch (JSONException e) { return new BackupException(e.getMessage(), BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode()); }

            // Replies whose text matches this firma pattern must carry respCode inside mensaje,
            // and its absence is an error; the general branch below simply skips a missing
            // respCode. This block reads respCode into a local variable, so the instance fields
            // stay untouched when it returns.
            if (srespuestaAux.contains("\"firma\":\"\"") && json.has("mensaje")) {
                JSONObject mensaje = RedCLSJSONParser.getJsonObject(json, "mensaje");
                if (!mensaje.has("respCode")) {
                    return new BackupException("Error en la respuesta del servidor", BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                }
                int respCode = RedCLSJSONParser.getJsonInt(mensaje, "respCode");
                if (respCode != 0) {
                    // The BackupErrorType table is tried first. An empty description means the
                    // code is unknown there, so the RedCLSErrorCodes mapping supplies the message
                    // instead.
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

            if (json.has("mensaje")) {
                JSONObject mensaje = RedCLSJSONParser.getJsonObject(json, "mensaje");
                // respDesc and respCode are stored in the fields before the code is checked, so
                // after an error return they still hold the server's values.
                if (mensaje.has("respDesc")) {
                    respDesc = RedCLSJSONParser.getJsonString(mensaje, "respDesc");
                }
                if (mensaje.has("respCode")) {
                    respCode = RedCLSJSONParser.getJsonInt(mensaje, "respCode");
                    if (respCode != 0) {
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

                String firma = RedCLSJSONParser.getJsonString(json, "firma");

                // The product list is rebuilt from scratch on every call whose reply carries
                // productos, so a second call does not append to the first result.
                if (mensaje.has("productos")) {
                    productos = null;
                    productos = new ArrayList<>();
                    JSONArray prodArray = RedCLSJSONParser.getJsonArray(mensaje, "productos");
                    if (null != prodArray && prodArray.length() > 0) {
                        int size = prodArray.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject aJson = null;
                            // Array entries that are not JSON objects are skipped rather than
                            // failing the whole reply; for example, three entries whose second is
                            // a bare number produce two products.
                            try { aJson = prodArray.getJSONObject(i); } catch (JSONException e) { aJson = null; }
                            if (null != aJson) {
                                // Each product starts as not logically deleted and ends with an
                                // empty img64. Absent integer fields become null, absent strings
                                // become empty, and an absent idCategoria becomes an empty list.
                                DataProducto data = new DataProducto();
                                data.setBajaLogica(0);
                                if (aJson.has("codIdioma")) { data.setCodIdioma(RedCLSJSONParser.getJsonInt(aJson, "codIdioma")); } else { data.setCodIdioma(null); }
                                if (aJson.has("codMoneda")) { data.setCodMoneda(RedCLSJSONParser.getJsonInt(aJson, "codMoneda")); } else { data.setCodMoneda(null); }
                                if (aJson.has("descripcion")) { data.setDescripcion(RedCLSJSONParser.getJsonString(aJson, "descripcion")); } else { data.setDescripcion(""); }
                                if (aJson.has("")) { data.setFuc(RedCLSJSONParser.getJsonString(aJson, "")); } else { data.setFuc(""); }
                                if (aJson.has("idCategoria")) { data.setIdCategoria(RedCLSJSONParser.getJsonArrayListInteger(aJson, "idCategoria")); } else { data.setIdCategoria(new ArrayList<Integer>()); }
                                if (aJson.has("idProducto")) { data.setIdProducto(RedCLSJSONParser.getJsonInt(aJson, "idProducto")); } else { data.setIdProducto(null); }
                                if (aJson.has("idTipoMedida")) { data.setIdTipoMedida(RedCLSJSONParser.getJsonInt(aJson, "idTipoMedida")); } else { data.setIdTipoMedida(null); }
                                // A present impOferta that cannot be read as a double becomes
                                // null, the same as an absent one; importe and porcentDescuento
                                // follow the same rule.
                                if (aJson.has("impOferta")) { Double value = 0D; try { value = aJson.getDouble("impOferta"); } catch (JSONException e) { value = null; } data.setImpOferta(value); } else { data.setImpOferta(null); }
                                if (aJson.has("importe")) { Double value = 0D; try { value = aJson.getDouble("importe"); } catch (JSONException e) { value = null; } data.setImporte(value); } else { data.setImporte(null); }
                                if (aJson.has("")) { data.setIva(RedCLSJSONParser.getJsonInt(aJson, "")); } else { data.setIva(null); }
                                if (aJson.has("nombre")) { data.setNombre(RedCLSJSONParser.getJsonString(aJson, "nombre")); } else { data.setNombre(""); }
                                if (aJson.has("pais")) { data.setPais(RedCLSJSONParser.getJsonInt(aJson, "pais")); } else { data.setPais(null); }
                                if (aJson.has("porcentDescuento")) { Double value = 0D; try { value = aJson.getDouble("porcentDescuento"); } catch (JSONException e) { value = null; } data.setPorcentDescuento(value); } else { data.setPorcentDescuento(null); }
                                if (aJson.has("refProducto")) { data.setRefProducto(RedCLSJSONParser.getJsonString(aJson, "refProducto")); } else { data.setRefProducto(""); }
                                if (aJson.has("urlImagen")) { data.setUrlImagen(RedCLSJSONParser.getJsonString(aJson, "urlImagen")); } else { data.setUrlImagen(""); }
                                data.setImg64("");

                                productos.add(data);
                            }
                        }
                    }
                } else {
                    // A mensaje without productos is recorded as an indeterminate error in the
                    // fields, yet the method still returns null below. Callers must therefore
                    // inspect getRespCode and allow for a null product list.
                    respCode = BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode();
                    setRespDesc("Error en la respuesta del servidor");
                    productos = null;
                }

            } else {
                // Valid JSON with no mensaje object is treated as a malformed reply.
                return new BackupException("Error en la respuesta del servidor", BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
            }


        } else {
            return new BackupException("Respuesta vac\u00eda desde servidor", 1008);
        }
        return null;
    }
}
