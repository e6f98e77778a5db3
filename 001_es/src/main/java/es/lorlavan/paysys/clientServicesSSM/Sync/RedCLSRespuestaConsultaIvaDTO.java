/*
 * Turns the server reply to an IVA-type query into respCode, respDesc and a list of TiposIva, and
 * returns failures as a BackupException instead of throwing. setupFromServerResponse decodes the
 * buffer as UTF-8, falling back to ISO-8859-1, rewrites some characters, parses the JSON and reads
 * the nested "mensaje" object. A nonzero respCode stops parsing with an error whose text comes
 * from BackupErrorType or RedCLSErrorCodes. Otherwise each object in "tiposIva" becomes a
 * TiposIva, and the public codPais field is left holding the country code of the last one read.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.Utils.RedCLSJSONParser;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.BackupException;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.TiposIva;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Respuesta del servidor a la consulta de tipos de IVA, la cual será parseada para obtener
 * los detalles de los tipos de IVA que se devuelven.
 */
public class RedCLSRespuestaConsultaIvaDTO extends BackupGenericLibraryResponse
{

    /** TAG para el log */
    private static final String TAG = "RedCLSRespuestaConsultaIvaDTO";

    /** Codigo de respuesta */
    private int respCode;
    /** Descripcion de respuesta */
    private String respDesc;
    /** Listado de tipos de IVA */
    private List<TiposIva> tiposIva;
    /* Codigo del pais del último tipo de IVA leído */
    public int codPais;

    /** Constructor por defecto */
    public RedCLSRespuestaConsultaIvaDTO()
    {
        // Starts with code 0, an empty description and an empty, non-null list; codPais stays 0
        // until a parse reads at least one element.
        this.respCode = 0;
        this.respDesc = "";
        this.tiposIva = new ArrayList<TiposIva>();
    }

    /**
     * Constructor usando los atributos
     * */
    public RedCLSRespuestaConsultaIvaDTO ( int respCode, String respDesc, List<TiposIva> tiposIva)
    {
        // The list is stored by reference, so the caller's later changes show through getTiposIva.
        this.respCode = respCode;
        this.respDesc = respDesc;
        this.tiposIva = tiposIva;
    }

    //<editor-fold desc="Getters y Setters">
    /**
     * @return el atributo {@link #respCode}
     */
    public int getRespCode ()
    {
        return respCode;
    }

    /**
     * @return el atributo {@link #respDesc}
     */
    public String getRespDesc ()
    {
        return respDesc;
    }

    /**
     * @return el atributo {@link #tiposIva}
     */
    public List<TiposIva> getTiposIva ()
    {
        // Returns the live list, which is null after a parse whose mensaje has no tiposIva.
        return tiposIva;
    }

    /**
     * @param respCode el atributo {@link #respCode}
     */
    public void setRespCode (int respCode)
    {
        this.respCode = respCode;
    }

    /**
     * @param respDesc el atributo {@link #respDesc}
     */
    public void setRespDesc (String respDesc)
    {
        this.respDesc = respDesc;
    }

    /**
     * @param tiposIva el atributo {@link #tiposIva}
     */
    public void setTiposIva (List<TiposIva> tiposIva)
    {
        this.tiposIva = tiposIva;
    }
    //</editor-fold>

    @Override
    public BackupException setupFromServerResponse (ByteBuffer response)
    {
        Log.i(TAG, "setupFromServerResponse::begin");

        BackupException excepReturn = null;
        // A null buffer, or one with no accessible backing array, skips parsing and gets the 1008
        // exception at the end.
        if (response != null && response.hasArray()) {
            String strMessage = null;
            JSONObject jsonObjReturn = null;

            try {
                // The duplicate keeps the buffer's position for the fallback, which then consumes
                // the original buffer.
                strMessage = Charset.forName("UTF-8").newDecoder()
                        .decode(response.duplicate()).toString();
            } catch (CharacterCodingException e) {
                Log.i(TAG, e.getMessage());
                try {
                    strMessage = Charset.forName("ISO-8859-1").newDecoder()
                            .decode(response).toString();
                } catch (CharacterCodingException e1) {
                    Log.i(TAG, e1.getMessage());
                    excepReturn = new BackupException(e1.getMessage(),1008);
                    return excepReturn;
                }
            }

            // This is a text search on the whole decoded reply, done before any JSON parsing.
            if (strMessage.contains("Error 404")) {
                excepReturn = new BackupException("Error 404 en respuesta del servidor",1008);
                return excepReturn;
            }

            //Sustitución de algunos caracteres
            String sinbagas = new String(new byte[]{});
            // The rewritten text in srespuestaAux is what gets logged and parsed; strMessage is
            // not used afterwards.
            String sbagas = new String(new byte[]{34});
            strMessage = strMessage.replace(sinbagas, sbagas);
            String sinbagas_abre = new String(new byte[]{34, 123});
            String sbag1 = new String(new byte[]{123});
            String srespuestaAux=strMessage.replace(sinbagas_abre, sbag1);
            sinbagas = new String(new byte[]{});
            sbagas = new String(new byte[]{125});
            srespuestaAux = srespuestaAux.replace(sinbagas, sbagas);
            Log.i(TAG, "srespuestaAux=[[" + srespuestaAux + "]]");

            try {
                jsonObjReturn = new JSONObject(srespuestaAux);
            } catch (JSONException e){
                excepReturn = new BackupException(e.getMessage(),BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                return excepReturn;
            }


            JSONObject jsonMensajePrev = null;

            // Unlike the category response, there is no empty-firma check here and firma is never
            // read, so mensaje is the first requirement.
            if ((jsonObjReturn.has("mensaje"))) {
                jsonMensajePrev = RedCLSJSONParser.getJsonObject(jsonObjReturn, "mensaje");
            }else {
                excepReturn = new BackupException("Error en la respuesta del servidor",BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                return excepReturn;
            }

            // The description is stored before the code is checked, so it stays visible through
            // getRespDesc even when an error is returned.
            if ((jsonMensajePrev.has("respDesc"))){
                this.respDesc = RedCLSJSONParser.getJsonString(jsonMensajePrev, "respDesc");
            }

            // A missing respCode is tolerated; the field keeps its earlier value and parsing goes
            // on.
            if ((jsonMensajePrev.has("respCode"))) {
                this.respCode = RedCLSJSONParser.getJsonInt(jsonMensajePrev, "respCode");

                if (respCode != 0) {
                    // getDescription must not return null; an empty string sends the lookup to
                    // RedCLSErrorCodes, and the exception keeps the server's code either way.
                    String sError = BackupErrorType.getDescription(this.respCode);

                    //En caso de que el código de respuesta no esté controlado, utilizamos RedCLSErrorCodes
                    if(sError.isEmpty()){
                        RedCLSProcesoErroneoException resultException = RedCLSErrorCodes. getExceptionFromCode(this.respCode,"Error en la respuesta del servidor");
                        excepReturn = new BackupException(resultException.getMsgReturn(),this.respCode);
                    }else{
                        excepReturn = new BackupException(sError,this.respCode);
                    }

                    return excepReturn;
                }
            }

            if (jsonMensajePrev.has("tiposIva")) {
                tiposIva = null;
                // A fresh list replaces the previous one, so repeated parses do not accumulate
                // entries.
                tiposIva = new ArrayList<TiposIva>();

                JSONArray jsonIvas = RedCLSJSONParser.getJsonArray(jsonMensajePrev, "tiposIva");
                if (jsonIvas != null && jsonIvas.length() > 0) {
                    int iNumIvas = jsonIvas.length();
                    // Array elements that are not JSON objects are silently skipped, so the list
                    // may be shorter than the array.
                    for (int i=0;i<iNumIvas;i++) {
                        JSONObject jIva = null;
                        try {
                            jIva = jsonIvas.getJSONObject(i);
                        } catch (JSONException e) {}
                        if (jIva != null){
                            // Each object element yields a TiposIva with all three values set: an
                            // absent value falls back to id 0, country 724 or percentage 0.
                            TiposIva tipoIva = new TiposIva();
                            //--Obtener los datos del iva
                            if (jIva.has("")){
                                tipoIva.setIdIva(RedCLSJSONParser.getJsonInt(jIva, ""));
                            }else {
                                tipoIva.setIdIva(0);
                            }

                            if (jIva.has("")){
                                int icodPais = RedCLSJSONParser.getJsonInt(jIva, "");
                                tipoIva.setCodPais(icodPais);
                                // codPais is overwritten per element, so with two elements of
                                // different countries only the second survives; an empty array
                                // leaves it unchanged.
                                codPais = icodPais;
                            }else{
                                //Por defecto el código de España
                                tipoIva.setCodPais(724);
                                codPais = 724;
                            }

                            if (jIva.has("")){
                                Double dPorcIva = Double.valueOf(0);
                                // A value that is present but cannot be read as a number is stored
                                // as 0 instead of dropping the element.
                                try {
                                    dPorcIva = jIva.getDouble("");
                                }catch (JSONException e){
                                    dPorcIva = Double.valueOf(0);
                                }
                                tipoIva.setPorcIva(dPorcIva);
                            }else{
                                tipoIva.setPorcIva(Double.valueOf(0));
                            }

                            //Añadimos el iva al listado
                            tiposIva.add(tipoIva);
                        }
                    }
                }

            }else{
                // A missing tiposIva shows only in the fields, with the indeterminate code and a
                // null list; the method still returns null, so the return value alone does not
                // reveal it.
                this.respCode = BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode();
                setRespDesc("Error en la respuesta del servidor");
                tiposIva = null;
            }

            excepReturn = null;

        } else {
            excepReturn = new BackupException("Respuesta vacía desde servidor",1008);
        }

        return excepReturn;
    }

}
