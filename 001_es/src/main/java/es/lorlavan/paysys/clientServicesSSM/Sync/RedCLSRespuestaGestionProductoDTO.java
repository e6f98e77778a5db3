/*
 * Turns a raw server reply to a product create, update or delete request into response fields and
 * a DataProducto. setupFromServerResponse decodes the bytes, first as UTF-8 and then as
 * ISO-8859-1, rewrites the text and parses it as JSON. It then reads respCode, respDesc and
 * "producto" from the "mensaje" object and fills the product field by field, using a fixed default
 * for each missing or invalid value. The method returns null on success or a BackupException, and
 * stores the results in the instance, where the getters read them.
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

import org.json.JSONException;
import org.json.JSONObject;

public class RedCLSRespuestaGestionProductoDTO extends BackupGenericLibraryResponse {
    private static final String TAG = "RedCLSRespuestaGestionProductoDTO";
    private int respCode;
    private String respDesc;
    /**
     * Holds the parsed product: empty for a delete reply, filled for a create or update reply, and
     * null when the message has no "producto" key.
     */
    private DataProducto producto;

    /**
     * Starts with code 0, an empty description and an empty product, so getProducto returns a
     * non-null object before any parsing.
     */
    public RedCLSRespuestaGestionProductoDTO() {
        this.respCode = 0;
        this.respDesc = "";
        this.producto = new DataProducto();
    }

    public RedCLSRespuestaGestionProductoDTO(int respCode, String respDesc, DataProducto mProducto) {
        this.respCode = respCode;
        this.respDesc = respDesc;
        this.producto = mProducto;
    }

    public DataProducto getProducto() {
        return this.producto;
    }

    public int getRespCode() {
        return this.respCode;
    }

    public String getRespDesc() {
        return this.respDesc;
    }

    public void setProducto(DataProducto producto) {
        this.producto = producto;
    }

    public void setRespCode(int respCode) {
        this.respCode = respCode;
    }

    public void setRespDesc(String respDesc) {
        this.respDesc = respDesc;
    }

    /**
     * Returns null when parsing succeeds and a BackupException for the first failure found;
     * response fields are written only once the "mensaje" object has been reached.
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
            // Decoding a duplicate keeps the original buffer's position, so the fallback decode
            // below reads the same bytes again.
            srespuesta = Charset.forName("UTF-8").newDecoder().decode(bff.duplicate()).toString();
        } catch (CharacterCodingException ex) {
            Log.i(TAG, ex.getMessage());
            try {
                // The ISO-8859-1 fallback runs only when the bytes are not valid UTF-8; if it also
                // fails, the decoder's message is returned with code 1008.
                srespuesta = Charset.forName("ISO-8859-1").newDecoder().decode(bff).toString();
            } catch (CharacterCodingException isoEx) {
                Log.i(TAG, isoEx.getMessage());
                return new BackupException(isoEx.getMessage(), 1008);
            }
        }
        // An HTTP error page is not JSON, so it is rejected here by a text match before JSON
        // parsing.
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
            // An empty "firma" is tolerated only when "mensaje" has a respCode equal to 0; any
            // other case returns an error, and a code of 0 continues to the full parse below.
            if (!respConsulta.has("mensaje")) {
                return new BackupException("Error en la respuesta del servidor", BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
            }
            JSONObject mensaje = RedCLSJSONParser.getJsonObject(respConsulta, "mensaje");
            if (mensaje.has("respCode")) {
                int resp = RedCLSJSONParser.getJsonInt(mensaje, "respCode");
                if (resp != 0) {
                    String msgError = BackupErrorType.getDescription(resp);
                    // When BackupErrorType has no description for the code, the message comes from
                    // RedCLSErrorCodes, with the generic text as its default; the server's numeric
                    // code is kept either way.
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
            // A missing "mensaje" is recorded in bk and returned at the end; the product and codes
            // keep their earlier values.
            bk = new BackupException("Error en la respuesta del servidor", BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
        } else {
            JSONObject mensaje = RedCLSJSONParser.getJsonObject(respConsulta, "mensaje");
            // respDesc and respCode are stored before the non-zero check, so the getters still
            // show the server's values after an error return.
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
            if (mensaje.has("producto")) {
                this.producto = null;
                JSONObject jtemp = new JSONObject();
                JSONObject jsonobjectProducto = null;
                try {
                    // A "producto" value that is not a JSON object makes getJSONObject throw, and
                    // the reply is then treated as a delete that yields an empty DataProducto.
                    jsonobjectProducto = mensaje.getJSONObject("producto");
                } catch (JSONException e) {
                }
                if (jsonobjectProducto == null) {
                    Log.i(TAG, "setupFromServerResponse::Retornando de operación borrado");
                    this.producto = new DataProducto();
                } else {
                    Log.i(TAG, "setupFromServerResponse::Retornando de operación alta/modificación");
                    this.producto = new DataProducto();
                    if (jsonobjectProducto.has("")) {
                        String fuc = RedCLSJSONParser.getJsonString(jsonobjectProducto, "");
                        Log.i(TAG, "" + fuc);
                        this.producto.setFuc(fuc);
                    } else {
                        this.producto.setFuc("");
                    }
                    // Without "idProducto" the id keeps the default value of a new DataProducto,
                    // and the same applies to idTipoMedida below.
                    if (jsonobjectProducto.has("idProducto")) {
                        int idProducto = RedCLSJSONParser.getJsonInt(jsonobjectProducto, "idProducto");
                        Log.i(TAG, "idProducto=" + idProducto);
                        this.producto.setIdProducto(idProducto);
                    }
                    if (jsonobjectProducto.has("nombre")) {
                        String nombre = RedCLSJSONParser.getJsonString(jsonobjectProducto, "nombre");
                        Log.i(TAG, "nombre=" + nombre);
                        this.producto.setNombre(nombre);
                    } else {
                        this.producto.setNombre("");
                    }
                    if (jsonobjectProducto.has("descripcion")) {
                        String descripcion = RedCLSJSONParser.getJsonString(jsonobjectProducto, "descripcion");
                        Log.i(TAG, "descripcion=" + descripcion);
                        this.producto.setDescripcion(descripcion);
                    } else {
                        this.producto.setDescripcion("");
                    }
                    // Category ids come as an integer list; when the key is absent an empty list
                    // is set, so the product never carries a null list from this path.
                    if (jsonobjectProducto.has("idCategoria")) {
                        List<Integer> list_ids = RedCLSJSONParser.getJsonArrayListInteger(jsonobjectProducto, "idCategoria");
                        Log.i(TAG, "list_ids=" + list_ids);
                        this.producto.setIdCategoria(list_ids);
                    } else {
                        this.producto.setIdCategoria(new ArrayList<Integer>());
                    }
                    if (jsonobjectProducto.has("refProducto")) {
                        String refProducto = RedCLSJSONParser.getJsonString(jsonobjectProducto, "refProducto");
                        Log.i(TAG, "refProducto=" + refProducto);
                        this.producto.setRefProducto(refProducto);
                    } else {
                        this.producto.setRefProducto("");
                    }
                    if (jsonobjectProducto.has("idTipoMedida")) {
                        int idTipoMedida = RedCLSJSONParser.getJsonInt(jsonobjectProducto, "idTipoMedida");
                        Log.i(TAG, "idTipoMedida=" + idTipoMedida);
                        this.producto.setIdTipoMedida(idTipoMedida);
                    }
                    // Amounts are read with getDouble so that fractional values survive; a value
                    // that cannot be read as a number becomes 0.0 rather than failing the whole
                    // parse.
                    if (jsonobjectProducto.has("importe")) {
                        try {
                            double importe = jsonobjectProducto.getDouble("importe");
                            Log.i(TAG, "importe=" + importe);
                            this.producto.setImporte(importe);
                        } catch (JSONException e) {
                            this.producto.setImporte(0.0d);
                        }
                    } else {
                        this.producto.setImporte(0.0d);
                    }
                    if (jsonobjectProducto.has("codMoneda")) {
                        int codMoneda = RedCLSJSONParser.getJsonInt(jsonobjectProducto, "codMoneda");
                        Log.i(TAG, "codMoneda=" + codMoneda);
                        // A currency code that is missing or not positive is replaced by 978; for
                        // example, -1 becomes 978 and 840 stays 840.
                        if (codMoneda > 0) {
                            this.producto.setCodMoneda(codMoneda);
                        } else {
                            this.producto.setCodMoneda(978);
                        }
                    } else {
                        this.producto.setCodMoneda(978);
                    }
                    if (jsonobjectProducto.has("codIdioma")) {
                        int codIdioma = RedCLSJSONParser.getJsonInt(jsonobjectProducto, "codIdioma");
                        Log.i(TAG, "codIdioma=" + codIdioma);
                        // A language code that is missing or not positive becomes 2, the same
                        // default the category response uses.
                        if (codIdioma > 0) {
                            this.producto.setCodIdioma(codIdioma);
                        } else {
                            this.producto.setCodIdioma(2);
                        }
                    } else {
                        this.producto.setCodIdioma(2);
                    }
                    // The offer price and the discount percentage follow the amount rule: a
                    // missing or unreadable value becomes 0.0.
                    if (jsonobjectProducto.has("impOferta")) {
                        try {
                            double impOferta = jsonobjectProducto.getDouble("impOferta");
                            Log.i(TAG, "impOferta=" + impOferta);
                            this.producto.setImpOferta(impOferta);
                        } catch (JSONException e) {
                            this.producto.setImpOferta(0.0d);
                        }
                    } else {
                        this.producto.setImpOferta(0.0d);
                    }
                    if (jsonobjectProducto.has("porcentDescuento")) {
                        try {
                            double porcentDescuento = jsonobjectProducto.getDouble("porcentDescuento");
                            Log.i(TAG, "porcentDescuento=" + porcentDescuento);
                            this.producto.setPorcentDescuento(porcentDescuento);
                        } catch (JSONException e) {
                            this.producto.setPorcentDescuento(0.0d);
                        }
                    } else {
                        this.producto.setPorcentDescuento(0.0d);
                    }
                    if (jsonobjectProducto.has("pais")) {
                        int pais = RedCLSJSONParser.getJsonInt(jsonobjectProducto, "pais");
                        Log.i(TAG, "pais=" + pais);
                        // A country code that is missing or not positive is replaced by 724.
                        if (pais > 0) {
                            this.producto.setPais(pais);
                        } else {
                            this.producto.setPais(724);
                        }
                    } else {
                        this.producto.setPais(724);
                    }
                    if (jsonobjectProducto.has("")) {
                        int iva = RedCLSJSONParser.getJsonInt(jsonobjectProducto, "");
                        Log.i(TAG, "" + iva);
                        if (iva >= 0) {
                            this.producto.setIva(iva);
                        } else {
                            this.producto.setIva(2);
                        }
                    } else {
                        this.producto.setIva(2);
                    }
                    // The image URL defaults to an empty string, and the image data below is
                    // always cleared, because this reply fills no image data.
                    if (jsonobjectProducto.has("urlImagen")) {
                        String urlImagen = RedCLSJSONParser.getJsonString(jsonobjectProducto, "urlImagen");
                        Log.i(TAG, "urlImagen=" + urlImagen);
                        this.producto.setUrlImagen(urlImagen);
                    } else {
                        this.producto.setUrlImagen("");
                    }
                    this.producto.setImg64("");
                }
            } else {
                // A message with no "producto" sets an error code and a null product while bk
                // stays null, so callers must also check getRespCode.
                this.respCode = BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode();
                setRespDesc("Error en la respuesta del servidor");
                this.producto = null;
            }
        }
        return bk;
    }
}
