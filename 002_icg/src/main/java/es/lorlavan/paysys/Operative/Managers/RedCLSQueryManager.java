/*
 * Sends the library's consultation and closing requests to remote services and wraps each reply in
 * a response object. Date, amount-range, RTS and daily-totals queries set a numeric type on the
 * caller's RedCLSQueryData, generate its XML with the Android context and post it through
 * RedCLSiTPVPCConection. Ticket queries use the same connection class with a request built by
 * RedCLSiTPVPCGeneration. Session close, shift close and taps queries build a JSON body with a
 * SHA-256 signature over concatenated fields, and post it with RedCLSHttpPetition. Every method is
 * static and opens its own connection, so calls share no state beyond the data objects passed in.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;

import es.lorlavan.paysys.Exceptions.RedCLSCifradoException;
import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSHttpPetition;
import es.lorlavan.paysys.Utils.RedCLSXmlParser;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.CifradoUtil;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCConection;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCGeneration;
import es.lorlavan.paysys.logger.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RedCLSQueryManager
 * <p>
 * Clase que hace el manejo entre las distintas consultas
 * de la libreria y la intefaz
 *
 */


public class RedCLSQueryManager {

    private RedCLSQueryManager() {
    }

    /**
     * Shared path for the XML queries that return a RedCLSDateQueryResponse; the raw reply, SOAP
     * envelope included, goes straight to the response constructor. On
     * RedCLSProcesoErroneoException the message is logged and an empty response from the
     * no-argument constructor is returned, so callers never get null. Other exceptions are not
     * caught here.
     */
    private static RedCLSDateQueryResponse performQuery(Context context, RedCLSQueryData queryData, int queryType) {

        RedCLSDateQueryResponse dateQueryResponse;

        try {
            RedCLSiTPVPCConection connector = new RedCLSiTPVPCConection(ServiceUrls.getConsultaServiceUrl(),
                    ServiceUrls.getNamespaceUrl().toString(),
                    queryData.getTerminalData());

            // Mutates the caller's object before its XML is generated, so the object keeps this
            // type after the call returns.
            queryData.setType(queryType);
            String respuesta = connector.peticionTPVPCConsulta(ServiceUrls.getConsultaServiceUrl(), queryData.generateXML(context));
            dateQueryResponse = new RedCLSDateQueryResponse(respuesta);
        } catch (RedCLSProcesoErroneoException pe) {
            Log.e("RedCLSConsultingManager", pe.getMsgReturn());
            dateQueryResponse = new RedCLSDateQueryResponse();
        }

        return dateQueryResponse;

    }

    /**
     * Closes the session by posting comercio, terminal, timestamp and signature as JSON, then
     * wraps the server's JSON reply. A missing reply and a hashing failure both yield a response
     * carrying a RedCLSProcesoErroneoException with code 1008; only the message differs.
     */
    public static RedCLSCloseSessionResponse cierreSesion(RedCLSTerminalData terminal) {
        String estadoCierre;
        JSONObject respServer, peticionJson;

        // Formatted once so the value sent in the body and the value hashed into the signature are
        // identical: eight date digits, a space, then six time digits.
        String timeStamp = new SimpleDateFormat("yyyyMMdd HHmmss", Locale.getDefault()).
                format(new Date());

        // Signed text is fuc, terminal, timestamp and merchant key joined with no separator, so F,
        // T, S and K hash as FTSK. The key itself is never placed in the body.
        String aux = terminal.getFuc() + terminal.getTerminal() +
                timeStamp + terminal.getMerchantKey();
        String encryptedSign;
        try {
            encryptedSign = CifradoUtil.sha256(aux);

            LinkedHashMap<String, String> postPeticion = new LinkedHashMap<>();
            postPeticion.put("comercio", terminal.getFuc());
            postPeticion.put("terminal", terminal.getTerminal());
            postPeticion.put("timestamp", timeStamp);
            postPeticion.put("firma", encryptedSign);

            peticionJson = new JSONObject(postPeticion);

            Log.d("peticion Cierre sesion", peticionJson.toString());
            Logger.writeToFile("peticion cierre sesion: " + peticionJson);
            respServer = RedCLSHttpPetition.sendJsonString(ServiceUrls.getCloseSessionUrl(), peticionJson.toString());
            // A null reply from sendJsonString falls through to the generic 1008 error at the end.
            if (null != respServer) {
                estadoCierre = respServer.toString();
                Log.d("respuesta cierre sesion", estadoCierre);
                Logger.writeToFile("respuesta cierre sesion: " + estadoCierre);
                return new RedCLSCloseSessionResponse(respServer);
            }
            Logger.writeToFile("ERROR: No se ha podido recuperar el cierre de sesion");
        } catch (RedCLSCifradoException exception) {
            StringWriter sw = new StringWriter();
            exception.printStackTrace(new PrintWriter(sw));
            String stackTrace = sw.toString();
            Logger.writeToFile("cierreSesion : " + exception.getLocalizedMessage() + "\n" + stackTrace);
            return new RedCLSCloseSessionResponse(new RedCLSProcesoErroneoException("ERROR: No se ha podido recuperar el cierre de sesion por una excepcion", 1008));
        }
        return new RedCLSCloseSessionResponse(new RedCLSProcesoErroneoException("ERROR: No se ha podido recuperar el cierre de sesion", 1008));

    }

    /**
     * Closes the shift and returns true only when sendJson reports 0. Any other status, or a
     * hashing failure, returns false; the reply body is never parsed.
     */
    public static boolean cierreTurno(RedCLSTerminalData terminal) {

        int estadoCierre;
        JSONObject peticionJson;

        String timeStamp = new SimpleDateFormat("yyyyMMdd HHmmss", Locale.getDefault()).
                format(new Date());
        // Signature order is fuc, terminal, idTerminalE, timestamp, firmaUnica, merchant key. A
        // null idTerminalE adds an empty string, matching the empty idTerminal field sent below,
        // so the hashed and sent values agree.
        String aux = terminal.getFuc() + terminal.getTerminal() +
                (terminal.getIdTerminalE() != null ? terminal.getIdTerminalE() : "") +
                timeStamp + terminal.getFirmaUnica() + terminal.getMerchantKey();
        String cif;
        boolean result = false;
        try {
            cif = CifradoUtil.sha256(aux);
            LinkedHashMap<String, String> postPeticion = new LinkedHashMap<>();
            postPeticion.put("comercio", terminal.getFuc());
            postPeticion.put("terminal", terminal.getTerminal());
            postPeticion.put("idTerminal", (terminal.getIdTerminalE() != null ? terminal.getIdTerminalE() : ""));
            postPeticion.put("timestamp", timeStamp);
            postPeticion.put("firmaUnica", String.valueOf(terminal.getFirmaUnica()));
            postPeticion.put("firma", cif);

            peticionJson = new JSONObject(postPeticion);

            Log.e("peticion Cierre turno", peticionJson.toString());
            Logger.writeToFile("peticion cierre turno: " + peticionJson.toString());
            estadoCierre = RedCLSHttpPetition.sendJson(ServiceUrls.getCloseTurnUrl(), peticionJson.toString());
            if (estadoCierre == 0) {
                result = true;
            }
        } catch (RedCLSCifradoException e) {
            result = false;
        }

        return result;

    }

    /**
     * Date query. It differs from the amount-range query only in the type it passes: 3 here, 6
     * there.
     */
    public static RedCLSDateQueryResponse peticionConsultaFecha(Context context, RedCLSQueryData queryData) {

        return performQuery(context, queryData, 3);

    }

    public static RedCLSDateQueryResponse peticionConsultaRangoImportes(Context context, RedCLSQueryData queryData) {

        return performQuery(context, queryData, 6);

    }

    /**
     * RTS query with type 5. Unlike performQuery, it strips the SOAP envelope before parsing. On
     * failure it returns the default response created at the start, unchanged.
     */
    public static RedCLSRtsQueryResponse peticionConsultaRts(Context context, RedCLSQueryData queryData) {

        RedCLSRtsQueryResponse rtsQueryResponse = new RedCLSRtsQueryResponse();
        try {
            RedCLSiTPVPCConection connector = new RedCLSiTPVPCConection(ServiceUrls.getConsultaServiceUrl(),
                    ServiceUrls.getNamespaceUrl().toString(),
                    queryData.getTerminalData());

            queryData.setType(5);

            // generateXML runs once for this log line and again for the request, so the logged
            // text and the sent text come from separate calls.
            Logger.writeToFile("peticion consulta idrts: " + queryData.generateXML(context));
            String respuesta = connector.peticionTPVPCConsulta(ServiceUrls.getConsultaServiceUrl(), queryData.generateXML(context));
            rtsQueryResponse = new RedCLSRtsQueryResponse(RedCLSXmlParser.removeSoapEnvelope(respuesta));
            Logger.writeToFile("respuesta consulta idrts: " + rtsQueryResponse.toString());

        } catch (RedCLSProcesoErroneoException pe) {
            Log.e("RedCLSConsultingManager", pe.getMsgReturn());
            Log.i("RedCLSConsultingManager", "peticionConsultaRts: petición ha finalizado");
        }
        return rtsQueryResponse;
    }


    /**
     * Daily totals query with type 2. It follows the RTS steps: the envelope is stripped, and the
     * initial empty response is returned on RedCLSProcesoErroneoException.
     */
    public static RedCLSTotalsQueryResponse peticionConsultaTotalesDia(Context context, RedCLSQueryData queryData) {

        RedCLSTotalsQueryResponse queryResponse = new RedCLSTotalsQueryResponse();
        try {
            RedCLSiTPVPCConection connector = new RedCLSiTPVPCConection(ServiceUrls.getConsultaServiceUrl(),
                    ServiceUrls.getNamespaceUrl().toString(),
                    queryData.getTerminalData());

            queryData.setType(2);

            Logger.writeToFile("peticion consulta totales: " + queryData.generateXML(context));
            String respuesta = connector.peticionTPVPCConsulta(ServiceUrls.getConsultaServiceUrl(), queryData.generateXML(context));
            queryResponse = new RedCLSTotalsQueryResponse(RedCLSXmlParser.removeSoapEnvelope(respuesta));
            Logger.writeToFile("respuesta consulta totales: " + queryResponse.toString());
        } catch (RedCLSProcesoErroneoException pe) {
            Log.e("RedCLSConsultingManager", pe.getMsgReturn());
        }
        return queryResponse;
    }

    /**
     * Queries taps for an operator, optionally within a date range, and never returns null.
     * Results are: parsed taps on TPVPC200; the server's code and description on other replies;
     * 1004 when no reply arrives; 1021 when building or signing the request throws. The PUP values
     * are nested under parametrosPUP and also signed.
     */
    public static RedCLSQueryTapsResponse queryTaps(RedCLSQueryTapsData queryData, String versionPUP, String mensajeIniPUP, String mensajePUP) {
        RedCLSQueryTapsResponse queryResponse;
        JSONObject queryJson;
        // Body and signature dates use the dashed pattern. The request timestamp uses the compact
        // pattern that the close methods also use.
        SimpleDateFormat jsonDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String timestamp;

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HHmmss", Locale.getDefault());
        try {
            queryJson = new JSONObject();
            queryJson.put("comercio", queryData.getTerminalData().getFuc());
            queryJson.put("terminal", queryData.getTerminalData().getTerminal());
            queryJson.put("idOperador", queryData.getOperatorId());
            // A null date is left out of the body and adds an empty string to the signature.
            if (queryData.getInitDate() != null) {
                queryJson.put("fechaInicio", jsonDateFormat.format(queryData.getInitDate()));
            }
            if (queryData.getFinalDate() != null) {
                queryJson.put("fechaFin", jsonDateFormat.format(queryData.getFinalDate()));
            }
            timestamp = "" + dateFormat.format(new Date());
            queryJson.put("timestamp", timestamp);
            JSONObject parametrosPUP = new JSONObject();
            parametrosPUP.put("versionPUP", versionPUP);
            parametrosPUP.put("mensajeIniPUP", mensajeIniPUP);
            parametrosPUP.put("mensajePUP", mensajePUP);
            queryJson.put("parametrosPUP", parametrosPUP);
            queryJson.put("firmaUnica", queryData.getTerminalData().getFirmaUnica());

            // This order defines the signature: fuc, terminal, operator id, start and end dates,
            // the three PUP values, timestamp, firmaUnica, merchant key, with no separators. A
            // null String among them is concatenated as the text null.
            String sign = CifradoUtil.sha256(queryData.getTerminalData().getFuc()
                    + queryData.getTerminalData().getTerminal()
                    + queryData.getOperatorId()
                    + (queryData.getInitDate() != null ? jsonDateFormat.format(queryData.getInitDate()) : "")
                    + (queryData.getFinalDate() != null ? jsonDateFormat.format(queryData.getFinalDate()) : "")
                    + versionPUP
                    + mensajeIniPUP
                    + mensajePUP
                    + timestamp
                    + queryData.getTerminalData().getFirmaUnica()
                    + queryData.getTerminalData().merchantKey);

            queryJson.put("firma", sign);
            Log.e("peticion queryTaps", queryJson.toString());
            Logger.writeToFile("peticion queryTaps: " + queryJson.toString());
            JSONObject serverResp = RedCLSHttpPetition.sendJsonString(ServiceUrls.getTapsUrl(), queryJson.toString());
            if (null != serverResp) {
                Log.e("respuesta queryTaps", serverResp.toString());
                Logger.writeToFile("respuesta queryTaps: " + serverResp.toString());
                try {
                    String code;
                    // A reply without responseCode gets the code Error general. That code never
                    // equals TPVPC200, so it always takes the error branch.
                    if (serverResp.has("responseCode")) {
                        code = serverResp.getString("responseCode");
                    } else {
                        code = "Error general";
                    }
                    // Success needs both TPVPC200 and a tapsData array. Each element becomes a
                    // Tap, in array order.
                    if (code.equals("TPVPC200") && serverResp.has("tapsData")) {
                        JSONArray tapsJson = serverResp.getJSONArray("tapsData");
                        // getString throws JSONException when responseDescription is absent. That
                        // turns a successful reply into the Error general result below.
                        String description = serverResp.getString("responseDescription");
                        if (tapsJson != null) {
                            List<Tap> tapsList = new ArrayList<>();
                            for (int i = 0; i < tapsJson.length(); i++) {
                                JSONObject tapJson = tapsJson.getJSONObject(i);
                                tapsList.add(new Tap(tapJson));
                            }
                            queryResponse = new RedCLSQueryTapsResponse(tapsList, code, description);
                        } else {
                            queryResponse = new RedCLSQueryTapsResponse(new ArrayList<Tap>(), code, description);
                        }
                    } else {
                        String description = "La respuesta del servidor contiene un error";
                        if (serverResp.has("responseDescription")) {
                            description = serverResp.getString("responseDescription");
                        }
                        queryResponse = new RedCLSQueryTapsResponse(new ArrayList<Tap>(), code, description);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    queryResponse = new RedCLSQueryTapsResponse(new ArrayList<Tap>(), "Error general", e.getMessage());
                }
            } else {
                // A null reply is reported as code 1004 with a no-connection description.
                String code = "1004";
                String description = "No se detecta conexión a internet";
                queryResponse = new RedCLSQueryTapsResponse(new ArrayList<Tap>(), code, description);
            }
        } catch (Exception e) {
            Log.e("Cannot calculate sign", "sha256 no calculated");
            String code = "1021";
            String description = "La respuesta del servidor contiene un error";
            queryResponse = new RedCLSQueryTapsResponse(new ArrayList<Tap>(), code, description);
        }
        Logger.writeToFile("respuesta query taps obj: " + queryResponse.toString());
        return queryResponse;
    }

    /**
     * Fetches an extended ticket for an RTS id. The request is built from the id, the terminal
     * data, its boletaParameter and its merchant key, posted to the ticket management service, and
     * the reply parsed. A RedCLSProcesoErroneoException becomes an error response built from the
     * exception, so a response is always returned.
     */
    public static RedCLSQueryTicketCloudResponse queryTicket(RedCLSQueryTicketCloudData queryData) {
        RedCLSQueryTicketCloudResponse queryResponse;
        try {
            String peticion = RedCLSiTPVPCGeneration.msgConsultaBoleta(queryData.getIdRts(), queryData.getTerminalData(),
                    queryData.getTerminalData().boletaParameter, queryData.getTerminalData().merchantKey);
            Logger.writeToFile("peticion boleta extendida: " + peticion);
            // Unlike the query methods, this connection uses a fixed namespace string rather than
            // ServiceUrls.getNamespaceUrl().
            RedCLSiTPVPCConection iTPVPCConection = new RedCLSiTPVPCConection(ServiceUrls.getTicketManagementUrl(),
                    "http://webservices.tpvpc.sermepa.es/",
                    queryData.getTerminalData());
            String respuesta = iTPVPCConection.peticionConsultaBoleta(ServiceUrls.getTicketManagementUrl(), peticion);
            Logger.writeToFile("xml respuesta boleta extendida: " + respuesta);
            queryResponse = new RedCLSQueryTicketCloudResponse(respuesta);
            Logger.writeToFile("objeto respuesta boleta extendida: " + queryResponse.toString());
        } catch (RedCLSProcesoErroneoException exc) {
            queryResponse = new RedCLSQueryTicketCloudResponse(exc);
        }
        Log.i("RedCLSConsultingManager", "peticionConsultaBoletas: petición ha finalizado");
        return queryResponse;
    }

    /**
     * Only writes a log line; it has no other effect.
     */
    @Deprecated
    public static void updateSession(Context context) {
        Logger.writeToFile("Se llama a updateSession sin funcionalidad");
    }
}
