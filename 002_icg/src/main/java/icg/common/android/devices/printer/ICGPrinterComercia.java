/*
 * Drives a receipt printer that a local HTTP service exposes, by posting JSON print jobs to it.
 * Print splits the text on the separator into chunks held in listaImpresion, and PrintStep posts
 * only the first chunk as rows of text. On a zero resultCode PrintStep drops that chunk and either
 * sends a TPRINT message, which prompts the caller to call PrintStep again, or reports completion
 * through onFinish. TestConnection posts the print settings without rows on a background thread
 * and reports 0 or -9999 to the listener. The card-reading members return null or false, or do
 * nothing.
 */
package icg.common.android.devices.printer;

import android.content.Context;

import icg.common.android.devices.messages.Messages;
import icg.telecomanda.bussiness.HttpRequest.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ICGPrinterComercia extends ICGPrinter {

    private final String URL;
    /**
     * Chunks still to print, with the next one at the head; each Print call replaces the whole
     * list.
     */
    private List<String> listaImpresion;

    // Port of the Comercia device service on this terminal (2011 unless the TEF config sets one).
    public ICGPrinterComercia(int port) {
        URL = "https://127.0.0.1:" + port + "/v1/device/printer";
    }

    @Override
    public byte[] getCardData() {
        return null;
    }

    @Override
    public void setCardata(byte[] cardData) {
    }

    @Override
    public int OpenPrinter() throws Exception {
        return 0;
    }

    @Override
    public void ClosePrinter() {

    }

    @Override
    public void TestConnection() {

        // doPost blocks, so the request runs off the calling thread, and the result arrives only
        // through listener.onResultTestConnection.
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {

                try {

                    int result = 0;
                    JSONObject jParams = new JSONObject();

                    jParams.put("typeFace", "Droid Sans Mono");
                    jParams.put("advancePaper", true);
                    jParams.put("letterSpacing", 0);
                    jParams.put("grayLevel", 2);

                    Map<String, String> params = new HashMap<>();
                    params.put("X-SOURCE", "COMERCIA");

                    HttpRequest httpRequest = new HttpRequest();
                    String response = httpRequest.doPost(URL, new StringEntity(jParams.toString()), params);
                    // Only a response without a readable resultCode counts as failure here; a
                    // device code such as -1005 still reports 0.
                    if (tratarRespuesta(response, false) == -9999) {
                        result = -9999;
                    }

                    if (listener != null){
                        listener.onResultTestConnection(result);
                    }
                } catch ( UnsupportedEncodingException e) {
                    if (listener != null){
                        listener.onResultTestConnection(-9999);
                    }
                } catch (Exception e) {
                    if (listener != null){
                        listener.onResultTestConnection(-9999);
                    }
                }
            }
        });
        t.start();
    }

    @Override
    public String getResultMsgTestConnection(int ResultCode) {
        // Only 0 means connected; -9999 and every other code give the not-connected message.
        switch (ResultCode) {
            case 0:
                return Messages.getMessages().getString("ConnectionOK");
            default:
                return Messages.getMessages().getString("NotConnected");
        }
    }

    @Override
    public boolean CapsReadMagneticCard() {
        return false;
    }

    @Override
    public void Print(String Lineas, boolean CloseConnection) throws Exception {
        // String.split treats the separator as a regex and drops trailing empty pieces, so
        // "A###COMERCIASEP###B###COMERCIASEP###" gives two chunks, while an empty string gives one
        // empty chunk.
        listaImpresion = new LinkedList<String>(Arrays.asList(Lineas.split(getSeparator())));
        // Sends just the first chunk; each later chunk waits until the caller calls PrintStep
        // again after a TPRINT message.
        PrintStep();
    }

    @Override
    public void PrintStep() throws Exception {
        if (listaImpresion != null && listaImpresion.size() > 0) {
            // Carriage returns are removed first, so "\r\n" line ends split cleanly on "\n" below
            // and leave no stray characters in the rows.
            String impresion = tratarFormatos(listaImpresion.get(0).replaceAll("\r", ""));
            JSONObject jParams = new JSONObject();

            jParams.put("typeFace", "Droid Sans Mono");
            jParams.put("advancePaper", true);
            jParams.put("letterSpacing", 0);
            jParams.put("grayLevel", 2);


            JSONArray jsonRows = new JSONArray();
            List<String> listaLineas = new ArrayList<>();
            // Each line becomes one left-aligned, plain row at font size 23; an empty line still
            // yields an empty row.
            listaLineas = Arrays.asList(impresion.split("\n"));

            for (String linea : listaLineas) {
                JSONObject jsonRow = new JSONObject();
                jsonRow.put("type", "TEXT");
                jsonRow.put("text", linea);
                jsonRow.put("align", "LEFT");
                jsonRow.put("fontSize", 23);
                jsonRow.put("isBold", false);
                jsonRow.put("isUnderline", false);
                jsonRows.put(jsonRow);
            }
            jParams.put("rows", jsonRows);

            Map<String, String> params = new HashMap<>();
            params.put("X-SOURCE", "COMERCIA");
            HttpRequest httpRequest = new HttpRequest();
            // This body is encoded as UTF-8 explicitly, while TestConnection uses StringEntity's
            // default charset.
            String response = httpRequest.doPost(URL, new StringEntity(jParams.toString(), "UTF-8"), params);
            int resultCode = tratarRespuesta(response, false);
            // The chunk is removed only on success, so after an error it stays at the head and the
            // next PrintStep resends it.
            if (resultCode == 0) {
                listaImpresion.remove(0);
                if (listaImpresion.size() > 0)
                    listener.onMessage("", OnPrinterListener.TMessage.TPRINT);
                else if (listener != null)
                    listener.onFinish(true, "");
            } else {
                if (listener != null) {
                    listener.onFinish(false, getError(resultCode));
                }
            }
        } else
            listener.onFinish(true, "");
    }

    /**
     * Returns the device's resultCode, or -9999 when the response is not a JSON object or has no
     * resultCode.
     */
    private int tratarRespuesta(String response, boolean finish) {
        int result = -9999;
        try {
            JSONObject jso = new JSONObject(response);
            if (jso.has("resultCode")) {
                result = jso.getInt("resultCode");
            }
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * Turns the known negative device codes into localized messages; -9999 and any unlisted code
     * give the generic printing error.
     */
    private String getError(int errorCode) {
        switch (errorCode) {
            case 0:
                return "";
            case -1004:
                return Messages.getMessages().getString("ImpresoraOcupada");
            case -1005:
                return Messages.getMessages().getString("ImpresoraNoPapel");
            case -1007:
                return Messages.getMessages().getString("ErrorHardware");
            case -1008:
                return Messages.getMessages().getString("ErrorTemperatura");
            case -1009:
                return Messages.getMessages().getString("ImpresionNoFinalizada");
            default:
                return Messages.getMessages().getString("ErrorImprimiendo");
        }
    }

    @Override
    public void setPrinterStateReadCard() {

    }

    @Override
    public void cancelReadCard() {

    }

    @Override
    public void decodeTracks(byte[] data) {

    }

    @Override
    public String getTrack1() {
        return null;
    }

    @Override
    public String getTrack2() {
        return null;
    }

    @Override
    public String getTrack3() {
        return null;
    }

    @Override
    public String getNumTarjeta(String Track2) {
        return null;
    }

    @Override
    public String getMesTarjeta(String Track2) {
        return null;
    }

    @Override
    public String getAnyTarjeta(String Track2) {
        return null;
    }

    @Override
    public String getSeqLogo() {
        return null;
    }

    @Override
    public void setOnPrinterListener(OnPrinterListener listener) {
        this.listener = listener;
    }

    @Override
    public void setContext(Context ctx) {
    }

    /**
     * Print splits on this marker, so callers must join their chunks with exactly this string.
     */
    @Override
    public String getSeparator() {
        return "###COMERCIASEP###";
    }
}
