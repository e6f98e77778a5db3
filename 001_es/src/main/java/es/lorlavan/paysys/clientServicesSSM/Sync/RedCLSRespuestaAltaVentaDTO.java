/*
 * Reads the server's reply to a sale registration into idVenta, respCode, respDesc and a Ventas
 * object. setupFromServerResponse decodes the raw buffer as UTF-8, falling back to ISO-8859-1, and
 * rejects replies containing "Error 404". It then rewrites some characters and parses the result
 * as JSON with org.json. It returns null on success or a BackupException for the first failure,
 * translating nonzero respCode values through BackupErrorType or RedCLSErrorCodes. The
 * constructors create a Ventas whose idVenta matches the field.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.Utils.RedCLSJSONParser;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.BackupException;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.Ventas;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class RedCLSRespuestaAltaVentaDTO extends BackupGenericLibraryResponse {

    private static final String TAG ="RedCLSRespuestaAltaVentaDTO";
    private int idVenta, respCode;
    private String respDesc;
    private Ventas venta;

    /**
     * Fills this object from the reply and returns null when a nonzero respCode is absent; errors
     * come back as BackupException values rather than being thrown.
     */
    public BackupException setupFromServerResponse(ByteBuffer serverResponse) {
    Log.i(TAG, "setupFromServerResponse::begin");
    BackupException res = null;

    // Only array-backed buffers are parsed; a null buffer or one without an accessible array
    // yields the empty-response error with code 1008.
    if (serverResponse != null && serverResponse.hasArray()) {
    String srespuesta = null;
    String srespuestaAux = null;
    try {
    // The UTF-8 attempt decodes a duplicate, so the original buffer's position is untouched and
    // the ISO-8859-1 fallback below still sees every byte.
    srespuesta = Charset.forName("UTF-8").newDecoder().decode(serverResponse.duplicate()).toString();
    } catch(CharacterCodingException e){
        Log.i(TAG, e.getMessage());
    try {
    srespuesta = Charset.forName("ISO-8859-1").newDecoder().decode(serverResponse).toString();
    } catch(CharacterCodingException ex) {
        Log.i(TAG, ex.getMessage());
        // If both decodings fail, the fallback's message is returned with code 1008.
        return new BackupException(ex.getMessage(), 1008);
    }
    }

    // respuesta 404 del servidor
    if (srespuesta.contains("Error 404")) {
        res = new BackupException("Error 404 en respuesta del servidor", 1008);
        return res;
    }

    // Se ajusta el texto recibido antes de parsearlo como JSON
    String separador = new String(new byte[] {});
    String uncomilla = new String(new byte[] {0x22});
    srespuestaAux = srespuesta.replace(separador, uncomilla);

    //Transformar "{ en llave abrir
    separador = new String(new byte[] {0x22 , 0x7B});
    uncomilla = new String(new byte[] {0x7B});
    srespuestaAux = srespuestaAux.replace(separador, uncomilla);

    separador = new String(new byte[] {});
    uncomilla = new String(new byte[] {0x7D});
    srespuestaAux = srespuestaAux.replace(separador, uncomilla);

    Log.i(TAG, "srespuestaAux=[[" + srespuestaAux + "]]");

    JSONObject jsonObject = null;

    try {
    jsonObject = new JSONObject(srespuestaAux);
    } catch (JSONException e) {
    res = new BackupException(e.getMessage(), BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
    return res;
    }

    // A reply with an empty firma is treated as an error report. It must contain mensaje with
    // respCode, or a generic error is returned, and a nonzero code is returned as an error; only a
    // code of 0 lets processing continue below.
    if (srespuestaAux.contains("\"firma\":\"\"")){
    if (jsonObject.has("mensaje")){

    JSONObject mensajeObject = RedCLSJSONParser.getJsonObject(jsonObject, "mensaje");

    if (mensajeObject.has("respCode")) {
    int code = RedCLSJSONParser.getJsonInt(mensajeObject, "respCode");
        if (code != 0) {
            // A known BackupErrorType description is preferred; when it is empty, the message of
            // the RedCLSErrorCodes exception for the same code is used instead.
            String mDescripcion = BackupErrorType.getDescription(code);
        if (mDescripcion.isEmpty()){
        RedCLSProcesoErroneoException exception = RedCLSErrorCodes.getExceptionFromCode(code, "Error en la respuesta del servidor");
            res = new BackupException(exception.getMsgReturn(), code);
        }else{
            res = new BackupException(mDescripcion, code);
        }
            return res;
        }
    }else {
        res = new BackupException("Error en la respuesta del servidor", BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
        return res;
    }
    }else {
        res = new BackupException("Error en la respuesta del servidor", BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
        return res;
    }
    }

    if (jsonObject.has("mensaje")){
    // From here on, jsonObject refers to the inner mensaje object, which holds the fields read
    // below.
    jsonObject = RedCLSJSONParser.getJsonObject(jsonObject, "mensaje");

    if (jsonObject.has("respDesc")){
        setRespDesc(RedCLSJSONParser.getJsonString(jsonObject, "respDesc"));
    }

    if (jsonObject.has("respCode")){
        int access = RedCLSJSONParser.getJsonInt(jsonObject, "respCode");
        // respCode is stored before it is checked, so getRespCode reflects the server's code even
        // when an error is returned.
        setRespCode(access);
    if (access != 0){
        String mDescripcion = BackupErrorType.getDescription(access);
    if (mDescripcion.isEmpty()){
    RedCLSProcesoErroneoException exception = RedCLSErrorCodes.getExceptionFromCode(access, "Error en la respuesta del servidor");
        res = new BackupException(exception.getMsgReturn(), access);

    }else{
        res = new BackupException(mDescripcion, access);
        }
    return res;
    }
    }

    // On success, idVenta goes into both this object and venta. Without idVenta the object is
    // marked as failed (indeterminate code, idVenta 0, venta null), yet the method still returns
    // null, so callers have to check getRespCode or getVenta as well.
    if (jsonObject.has("idVenta")){
        int idVenta = RedCLSJSONParser.getJsonInt(jsonObject,"idVenta");
        Log.i(TAG, "idVenta=" + idVenta);
        this.setIdVenta(idVenta);
        this.venta.setIdVenta(idVenta);
    }else{
        this.setRespCode(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
        this.setRespDesc("Error en la respuesta del servidor");
        this.setIdVenta(0);
        this.venta = null;
    }
    }else{
        // A parsed reply with no mensaje object is reported as an indeterminate server error.
        res = new BackupException("Error en la respuesta del servidor", BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
    }
    } else {
        res = new BackupException("Respuesta vac\u00eda desde servidor", 1008);
    }

    return res;
}

    public int getIdVenta() {
        return idVenta;
    }

    public int getRespCode() {
        return respCode;
    }

    public String getRespDesc() {
        return respDesc;
    }

    public Ventas getVenta() {
    return venta;
    }

    public void setIdVenta(int idVenta) {
        this.idVenta = idVenta;
    }

    public void setRespCode(int respCode) {
        this.respCode = respCode;
    }

    public void setRespDesc(String respDesc) {
        this.respDesc = respDesc;
    }

    public void setVenta(Ventas venta) {
        this.venta = venta;
    }

    /**
     * Starts with respCode 0, an empty description and a Ventas with idVenta 0, so venta is
     * non-null until parsing clears it.
     */
    public RedCLSRespuestaAltaVentaDTO() {
        this.idVenta = 0;
        this.respCode = 0;
        this.respDesc = "";
        this.venta = new Ventas();
        this.venta.setIdVenta(0);
    }

    /**
     * The given idVenta is also copied into the new Ventas, so both report the same sale id.
     */
    public RedCLSRespuestaAltaVentaDTO(int idVenta, int respCode, String respDesc) {
        this.idVenta = idVenta;
        this.respCode = respCode;
        this.respDesc = respDesc;
        this.venta = new Ventas();
        this.venta.setIdVenta(idVenta);
    }

}
