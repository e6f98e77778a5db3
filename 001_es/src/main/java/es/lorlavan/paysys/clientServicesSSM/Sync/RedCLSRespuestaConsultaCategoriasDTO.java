/*
 * Turns the raw server reply to a category query into this object's respCode, respDesc and list of
 * DataCategoria, and reports failure as a returned BackupException rather than by throwing.
 * setupFromServerResponse decodes the buffer as UTF-8, falling back to ISO-8859-1, rewrites some
 * characters, parses the text as JSON and reads the nested "mensaje" object. A nonzero respCode
 * ends parsing with an error whose text comes from BackupErrorType or, failing that,
 * RedCLSErrorCodes. Otherwise each object in "categorias" becomes one DataCategoria appended to a
 * fresh list, so the getters reflect server data only after that method has run.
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Respuesta del servidor a la consulta de categorías, la cual será parseada para obtener
 * los detalles de las categorias que se devuelven.
 */
public class RedCLSRespuestaConsultaCategoriasDTO extends BackupGenericLibraryResponse
{

    /** TAG para el log */
    private static final String TAG = "RedCLSRespuestaConsultaCategoriasDTO";

    /** Codigo de respuesta */
    private int respCode;
    /** Descripcion de respuesta */
    private String respDesc;
    /** Listado de categorias */
    private List<DataCategoria> categorias;

    /** Constructor por defecto */
    public RedCLSRespuestaConsultaCategoriasDTO()
    {
        // Defaults give a success code of 0, an empty description and an empty, non-null list, so
        // callers can read the getters before any response is parsed.
        this.respCode = 0;
        this.respDesc = "";
        this.categorias = new ArrayList<DataCategoria>();
    }

    /**
     * Constructor usando los atributos
     * */
    public RedCLSRespuestaConsultaCategoriasDTO( int respCode, String respDesc, List<DataCategoria> categorias)
    {
        // The list reference is stored as given, so later changes to the caller's list show
        // through getCategorias until a parse replaces it.
        this.respCode = respCode;
        this.respDesc = respDesc;
        this.categorias = categorias;
    }

    //<editor-fold desc="Getters y Setters">
    /**
     * @return el atributo {@link #categorias}
     */
    public List<DataCategoria> getCategorias ()
    {
        // Returns the live list; after a parse whose mensaje lacks categorias this is null.
        return categorias;
    }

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
     * @param categorias el atributo {@link #categorias}
     */
    public void setCategorias (List<DataCategoria> categorias)
    {
        this.categorias = categorias;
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
    //</editor-fold>


    @Override
    public BackupException setupFromServerResponse (ByteBuffer response)
    {
        Log.i(TAG, "setupFromServerResponse::begin");

        BackupException excepReturn = null;
        // A null buffer, or one without an accessible backing array such as a direct buffer, skips
        // all parsing and gets the 1008 exception in the final else branch.
        if (response != null && response.hasArray()) {
            String strMessage = null;
            JSONObject jsonObjReturn = null;

            try {
                // Decoding a duplicate leaves the caller's buffer position untouched, so the
                // ISO-8859-1 fallback still sees the same bytes; the fallback decodes the original
                // buffer itself and so advances its position to the limit.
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

            // This is a plain text search before any JSON parsing, so a reply containing this text
            // anywhere, even inside a valid field, is rejected.
            if (strMessage.contains("Error 404")) {
                excepReturn = new BackupException("Error 404 en respuesta del servidor",1008);
                return excepReturn;
            }

            //Sustitución de algunos caracteres
            String sinbagas = new String(new byte[]{});
            // Only srespuestaAux, not strMessage, is logged, parsed and searched for the empty
            // firma, so any further rewriting must feed into that variable.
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


            //Caso en el que la respuesta viene con la firma vacía
            JSONObject jsonMensajePrev;
            // This matches only the exact text with no spaces around the colon. This stricter path
            // fails when mensaje or its respCode is missing, which the normal path tolerates for
            // respCode. A respCode of 0 falls through, and mensaje is read again below.
            if ( (srespuestaAux.contains("\"firma\":\"\""))){
                //Si es el caso comprobamos el contenido del mensaje
                if ((jsonObjReturn.has("mensaje"))) {
                    jsonMensajePrev = RedCLSJSONParser.getJsonObject(jsonObjReturn, "mensaje");
                }else {
                    excepReturn = new BackupException("Error en la respuesta del servidor",BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                    return excepReturn;
                }

                if ((jsonMensajePrev.has("respCode"))) {
                    int iErrorCode = RedCLSJSONParser.getJsonInt(jsonMensajePrev, "respCode");
                    if (iErrorCode != 0){
                        // getDescription must not return null here; an empty string means
                        // BackupErrorType has no text for the code. In this branch this.respCode
                        // and this.respDesc are not updated, so only the returned exception
                        // carries the code. Example: respCode 5 with no BackupErrorType text takes
                        // its message from RedCLSErrorCodes, and the exception still carries 5.
                        String sError = BackupErrorType.getDescription(iErrorCode);

                        //En caso de que el código de respuesta no esté controlado, utilizamos RedCLSErrorCodes
                        if(sError.isEmpty()) {
                            RedCLSProcesoErroneoException resultException = RedCLSErrorCodes.getExceptionFromCode(iErrorCode, "Error en la respuesta del servidor");
                            excepReturn = new BackupException(resultException.getMsgReturn(), iErrorCode);
                        }else{
                            excepReturn = new BackupException(sError, iErrorCode);
                        }

                        return excepReturn;
                    }
                }else {
                    excepReturn = new BackupException("Error en la respuesta del servidor",BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                    return excepReturn;
                }
            }

            if ((jsonObjReturn.has("mensaje"))) {
                jsonMensajePrev = RedCLSJSONParser.getJsonObject(jsonObjReturn, "mensaje");
            }else {
                excepReturn = new BackupException("Error en la respuesta del servidor",BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                return excepReturn;
            }

            // respDesc is stored before respCode is checked, so on a server error the getters show
            // the server's description next to the code.
            if ((jsonMensajePrev.has("respDesc"))){
                this.respDesc = RedCLSJSONParser.getJsonString(jsonMensajePrev, "respDesc");
            }

            // A missing respCode is not an error: the field keeps its previous value, 0 after the
            // default constructor, and parsing continues.
            if ((jsonMensajePrev.has("respCode"))) {
                this.respCode = RedCLSJSONParser.getJsonInt(jsonMensajePrev, "respCode");

                if (respCode != 0) {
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


            // Lectura de la firma (no se usa)
            RedCLSJSONParser.getJsonString(jsonObjReturn, "firma");

            // A new list replaces any previous one, so a second call does not accumulate
            // categories; an empty or unreadable array leaves the list empty rather than null.
            if (jsonMensajePrev.has("categorias")) {
                categorias = null;
                categorias = new ArrayList<DataCategoria>();

                JSONArray jsonCategorias = RedCLSJSONParser.getJsonArray(jsonMensajePrev, "categorias");
                if (jsonCategorias != null && jsonCategorias.length() > 0) {
                    int iNumCategorias = jsonCategorias.length();
                    // Elements that are not JSON objects are skipped without error, so the list
                    // can be shorter than the array: for [obj, 7, obj] the result has two entries.
                    for (int i=0;i<iNumCategorias;i++) {
                        JSONObject jCategoria = null;
                        try {
                            jCategoria = jsonCategorias.getJSONObject(i);
                        } catch (JSONException e) {}
                        if (jCategoria != null){
                            DataCategoria datacategoria = new DataCategoria();
                            // Each parsed category gets bajaLogica 0; fields whose keys are absent
                            // keep whatever DataCategoria sets by default.
                            datacategoria.setBajaLogica(0);
                            //--Obtener los datos de la categoria
                            if (jCategoria.has("catPadre")){
                                datacategoria.setCatPadre(RedCLSJSONParser.getJsonInt(jCategoria, "catPadre"));
                            }

                            if (jCategoria.has("codIdioma")){
                                datacategoria.setCodIdioma(RedCLSJSONParser.getJsonInt(jCategoria, "codIdioma"));
                            }

                            if (jCategoria.has("descripcion" )){
                                datacategoria.setDescripcion(RedCLSJSONParser.getJsonString(jCategoria, "descripcion"));
                            }

                            if (jCategoria.has("")){
                                datacategoria.setIvaDef(RedCLSJSONParser.getJsonInt(jCategoria, ""));
                            }

                            if (jCategoria.has("nombre")){
                                datacategoria.setNombre(RedCLSJSONParser.getJsonString(jCategoria, "nombre"));
                            }

                            if (jCategoria.has("idCategoria")){
                                datacategoria.setIdCategoria(RedCLSJSONParser.getJsonInt(jCategoria, "idCategoria"));
                            }

                            //Añadimos la categoria al listado
                            categorias.add(datacategoria);
                        }
                    }
                }

            }else{
                // A missing categorias is recorded only in the fields, with the indeterminate
                // code, this description and a null list. The method still returns null, so
                // callers must check getRespCode or the list, not just the return value.
                this.respCode = BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode();
                setRespDesc("Error en la respuesta del servidor");
                categorias = null;
            }

            excepReturn = null;

        } else {
            excepReturn = new BackupException("Respuesta vacía desde servidor",1008);
        }

        return excepReturn;
    }

}
