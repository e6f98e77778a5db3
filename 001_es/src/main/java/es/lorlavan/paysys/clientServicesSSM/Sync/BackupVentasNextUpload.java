/*
 * Uploads locally stored pending sales to the server one at a time on a background thread and
 * reports one combined result through a callback. ejecutar copies the caller's queue and any prior
 * result into fields, then starts the task. doInBackground seeds a new result from the prior one,
 * then for each queued sale validates a request, posts it as JSON over HTTPS, parses the reply and
 * replaces the local record with the server's copy. The first failure ends the loop, by return or
 * break, leaving a code and a message that names the 1-based operation. onPostExecute hands the
 * result to the callback on the UI thread.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;

import es.lorlavan.paysys.Exceptions.RedCLSNoConnectionException;
import es.lorlavan.paysys.Exceptions.RedCLSServerInaccesibleException;
import es.lorlavan.paysys.Operative.Managers.RedCLSMerchantConfigurationManager;
import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSHttpPetition;
import es.lorlavan.paysys.clientServicesSSM.RedCLSBackupProductsCallback;
import es.lorlavan.paysys.clientServicesSSM.RedCLSClientServicesSSMUtils;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.BackupException;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.DataProductoVenta;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.RespuestaAltaVentaDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.Ventas;
import es.lorlavan.paysys.clientServicesSSM.Sync.SyncDB.VentasDAO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class BackupVentasNextUpload extends AsyncTask<Void, Void, RespuestaAltaVentaDTO> {

    public static final String TAG = "BackupVentasNextUpload";
    private static int THETIMEOUT = 10000;
    private Context gContext;
    private RedCLSTerminalData gTerminalData;
    /**
     * Receives the final result in onPostExecute, with null always passed as its second argument.
     */
    private RedCLSBackupProductsCallback.UploadLocalVentasForMerchan gReturn;
    /**
     * Filled by ejecutar before execute() and then read only on the background thread, so the
     * caller's later changes to its own list do not alter the queue.
     */
    private List<Ventas> glist_nextGestiones;
    /**
     * Result from an earlier pass; its id, code, description and sales are carried into the new
     * result that doInBackground builds.
     */
    private RespuestaAltaVentaDTO gContestacionFinal;
    private Exception theException;

    /**
     * Call once per instance: AsyncTask refuses a second execute() on the same task. A null or
     * empty list leaves the queue empty, so doInBackground only seeds the result and returns it.
     */
    public void ejecutar(Context context, RedCLSTerminalData terminalData, RespuestaAltaVentaDTO contestacionFinal,           List<Ventas> list, RedCLSBackupProductsCallback.UploadLocalVentasForMerchan response) {

        gContext = context;
        gTerminalData = terminalData;
        gContestacionFinal = contestacionFinal;
        gReturn = response;

        // Shallow copy: the list is new, but the Ventas objects are shared with the caller.
        glist_nextGestiones = new ArrayList<Ventas>();

        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                Ventas nextGestion = list.get(i);

                glist_nextGestiones.add(nextGestion);
            }
        }

        /////////////////////
        // ASYNCTASK EXECUTE
        /////////////////////
        execute();
    }

    @Override
    protected RespuestaAltaVentaDTO doInBackground(Void... params) {
        Log.i(TAG, "doInBackground");

        // This local shadows the field of the same name; the field is reached only through
        // this.gContestacionFinal.
        RespuestaAltaVentaDTO gContestacionFinal = new RespuestaAltaVentaDTO();

        gContestacionFinal.fuc = gTerminalData.getFuc();

        // Prior sales are re-registered one by one through registrarOperacionVenta; an empty prior
        // list is reused as is, and a null one is replaced by a new empty list.
        if (this.gContestacionFinal != null) {
            gContestacionFinal.setIdVenta(this.gContestacionFinal.getIdVenta());
            gContestacionFinal.setRespCode(this.gContestacionFinal.getRespCode());
            gContestacionFinal.setRespDesc(this.gContestacionFinal.getRespDesc());

            List<Ventas> operVentas = this.gContestacionFinal.getOperacionesVentas();

            if (operVentas == null) {
                gContestacionFinal.setOperacionesVentas(new ArrayList<Ventas>());
            } else {
                if (operVentas.isEmpty()) {
                    gContestacionFinal.setOperacionesVentas(operVentas);
                } else {
                    for (int i = 0; i < operVentas.size(); i++) {
                        gContestacionFinal.registrarOperacionVenta(operVentas.get(i));
                    }
                }
            }
        } else {
            // With no prior result the answer starts as success (code 0); any failure below
            // overwrites the code and description.
            gContestacionFinal.setRespCode(0);
            gContestacionFinal.setRespDesc("Cloud-AltaVentas:Procesamiento de operaciones pendientes completado");
            gContestacionFinal.setOperacionesVentas(new ArrayList<Ventas>());
        }

        if (!glist_nextGestiones.isEmpty()) {
            // One DAO serves the whole batch, for the deletes and the sync of every sale.
            VentasDAO ventasDAO = new VentasDAO(gContext);
            for (int i = 0; i < glist_nextGestiones.size(); i++) {

                Ventas nextGestion = glist_nextGestiones.get(i);

                Log.i(TAG, "nextGestion.daoid = " + nextGestion.daoid);

                // The sale date, status and processing system must be non-null, and both strings
                // non-empty, because only their first character is passed on.
                Date dateFechaVenta = nextGestion.dateFechaVenta;

                String estado = nextGestion.getEstado();
                String sist_proc = nextGestion.getSistema_procesa();

                // The products are copied into a new list, so the request does not hold the stored
                // sale's own list.
                List<DataProductoVenta> prods = new ArrayList<>();
                List<DataProductoVenta> prodsget = nextGestion.getProductos();
                if (prodsget != null) {
                    if (!prodsget.isEmpty()) {
                        for (int ii = 0; ii < prodsget.size(); ii++) {
                            prods.add(prodsget.get(ii));
                        }
                    }
                }

                RedCLSAltaVentaDTO altaVenta = new RedCLSAltaVentaDTO(gContext,
                        gTerminalData,
                        gTerminalData.getFuc(),
                        nextGestion.getTerminal(),
                        nextGestion.getOrder(),
                        nextGestion.getTipo(),
                        dateFechaVenta.getTime(),
                        estado.charAt(0),
                        sist_proc.charAt(0),
                        nextGestion.getMoneda(),
                        nextGestion.getImporte_inicial(),
                        nextGestion.getImporte_sinIva(),
                        nextGestion.getDescuento(),
                        nextGestion.getImporte_propina(),
                        nextGestion.getImporte_final(),
                        nextGestion.getLatitud(),
                        nextGestion.getLongitud(),
                        prods);

                // A sale that fails validation is deleted locally before returning; a null from
                // the delete is logged as a forced delete.
                BackupException errcheck = altaVenta.errorIsParametersValid();
                if (errcheck != null) {
                    BackupException idRegDel = ventasDAO.deleteRecordWithIndauto(nextGestion.daoid);
                    if (idRegDel == null) {
                        Log.i(TAG, "Operación-" + (i + 1) + ": Se ha forzado el borrado en DAO del registro de gestión con daoid = " + nextGestion.daoid);
                    }

                    gContestacionFinal.setRespCode(errcheck.getErrorCode());
                    gContestacionFinal.setRespDesc("Operación-" + (i + 1) + ": " + errcheck.getMsgReturn());
                    return gContestacionFinal;
                }

                Log.i(TAG, "BackupHttpPetition().ejecutar(ALTA_VENTA)");
                RedCLSRespuestaAltaVentaDTO processResponse = null;
                HttpResponse response;

                try {
                    // The shared static context on the configuration manager is set from the
                    // request before the HTTPS call.
                    RedCLSMerchantConfigurationManager.context = altaVenta.getContext();

                    Gson gson = new Gson();
                    String jsonVentaDTO = gson.toJson(altaVenta.getAltaVentaDTO());
                    Log.i(TAG, "ALTA_VENTA::" + jsonVentaDTO);
                    String jsonProcessed = altaVenta.generateJSON(jsonVentaDTO);
                    Log.i(TAG, "ALTA_VENTA::" + jsonProcessed);

                    // The wrapped JSON is sent as the form field "datoEntrada" to the sale-upload
                    // URL.
                    response = RedCLSHttpPetition.sendHttps(
                            altaVenta.getContext(),
                            RedCLSClientServicesSSMUtils.dameURLAltaVenta(),
                            null,
                            "datoEntrada",
                            altaVenta.generateJSON(jsonVentaDTO),
                            null
                    );
                } catch (RedCLSServerInaccesibleException e) {
                    // Transport failures map to 1010 (server inaccessible), 1004 (no connection)
                    // or 1008 (anything else); break ends the loop without deleting the local
                    // record.
                    Log.i(TAG, "doInBackground::RedCLSServerInaccesibleException");
                    gContestacionFinal.setRespCode(1010);
                    gContestacionFinal.setRespDesc("Operación-" + (i + 1) + ": ERROR: Inaccesible server");
                    break;
                } catch (RedCLSNoConnectionException e) {
                    Log.i(TAG, "doInBackground::RedCLSNoConnectionException");
                    gContestacionFinal.setRespCode(1004);
                    gContestacionFinal.setRespDesc("Operación-" + (i + 1) + ": ERROR: No Connection");
                    break;
                } catch (Exception e) {
                    Log.i(TAG, "doInBackground::Exception");
                    gContestacionFinal.setRespCode(1008);
                    gContestacionFinal.setRespDesc("Operación-" + (i + 1) + ": ERROR: " + e.getMessage());
                    break;
                }

                if (response != null) {
                    Header[] hds = response.getAllHeaders();
                    for (Header hd : hds) {
                        // Only the first Set-Cookie header is kept as the session, through
                        // BackupCommonUtils.
                        if (hd.getName().equals("Set-Cookie")) {
                            BackupCommonUtils.setSession(hd.getValue());
                            break;
                        }
                    }

                    int statusCode = response.getStatusLine().getStatusCode();
                    // Any status other than 200 returns 1008 and leaves the local record in place.
                    if (statusCode != 200) {
                        Log.i(TAG, "doInBackground::response.getStatusLine().getStatusCode() <> 200");
                        gContestacionFinal.setRespCode(1008);
                        gContestacionFinal.setRespDesc("Operación-" + (i + 1) + ": ERROR: HTTP:statusLine:statusCode=" + statusCode);
                        return gContestacionFinal;
                    } else {
                        Log.i(TAG, "doInBackground::response.getStatusLine().getStatusCode() == 200");
                        ByteBuffer respuesta = null;
                        InputStream inputStream = null;
                        try {
                            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

                            // The body is read in 1024-byte chunks into memory; a 2500-byte body
                            // arrives as reads of 1024, 1024 and 452 bytes, followed by -1.
                            byte []bLine = new byte[1024];
                            int bytesRead;
                            inputStream = response.getEntity().getContent();
                            while ((bytesRead = inputStream.read(bLine)) != -1) {
                                outputStream.write(bLine, 0, bytesRead);
                            }
                            respuesta = ByteBuffer.wrap(outputStream.toByteArray());
                        } catch (IOException e1) {
                            gContestacionFinal.setRespCode(1008);
                            gContestacionFinal.setRespDesc("Operación-" + (i + 1) + ": ERROR: Response from server = null.");
                        } finally {
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException e) {
                                    Log.i(TAG, "doInBackground::IOException closing stream");
                                }
                            }
                        }
                        // Without a body the local record is deleted and the indeterminate backup
                        // error is returned.
                        if (respuesta == null) {
                            BackupException idRegDel = ventasDAO.deleteRecordWithIndauto(nextGestion.daoid);
                            if (idRegDel == null) {
                                Log.i(TAG, "Operación-" + (i + 1) + ": Se ha forzado el borrado en DAO del registro de gestión con daoid = " + nextGestion.daoid);
                            }

                            gContestacionFinal.setRespCode(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                            gContestacionFinal.setRespDesc("Operación-" + (i + 1) + ": Error procesando datos del servidor");
                            return gContestacionFinal;
                        }
                        processResponse = new RedCLSRespuestaAltaVentaDTO();

                        // A non-null BackupException from parsing deletes the local record and
                        // returns the parser's own code and message, with no operation number in
                        // the text.
                        errcheck = processResponse.setupFromServerResponse(respuesta);
                        if (errcheck != null) {
                            BackupException idRegDel = ventasDAO.deleteRecordWithIndauto(nextGestion.daoid);
                            if (idRegDel == null) {
                                Log.i(TAG, "Operación-" + (i + 1) + ": Se ha forzado el borrado en DAO del registro de gestión con daoid = " + nextGestion.daoid);
                            }

                            gContestacionFinal.setRespCode(errcheck.getErrorCode());
                            gContestacionFinal.setRespDesc(errcheck.getMsgReturn());
                            return gContestacionFinal;
                        }

                        // Operación realizada
                        Ventas newVenta = processResponse.getVenta();
                        // A reply that parses but carries no sale also deletes the local record
                        // and ends with the indeterminate error.
                        if (newVenta == null) {
                            BackupException idRegDel = ventasDAO.deleteRecordWithIndauto(nextGestion.daoid);
                            if (idRegDel == null) {
                                Log.i(TAG, "Operación-" + (i + 1) + ": Se ha forzado el borrado en DAO del registro de gestión con daoid = " + nextGestion.daoid);
                            }

                            gContestacionFinal.setRespCode(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                            gContestacionFinal.setRespDesc("Cloud-AltaVentas:Procesamiento de operaciones pendientes no completado");
                            return gContestacionFinal;
                        }

                        // ---- HA IDO BIEN: Se crea DTO a partir de la respuesta en forma de list<gestiones>
                        gContestacionFinal.setIdVenta(newVenta.getIdVenta());

                        // The server's sale object keeps its own id but takes every local field,
                        // including date, amounts, location and products, so the stored copy
                        // matches what was queued; serialProductosventa must be non-null here.
                        newVenta.setFuc(nextGestion.getFuc());
                        newVenta.setPart(nextGestion.getPart());
                        newVenta.setTerminal(nextGestion.getTerminal());
                        newVenta.setOrder(nextGestion.getOrder());
                        newVenta.setTipo(nextGestion.getTipo());
                        newVenta.setFechaVenta(nextGestion.getFechaVenta());
                        newVenta.setEstado(nextGestion.getEstado());
                        newVenta.setSistema_procesa(nextGestion.getSistema_procesa());
                        newVenta.setMoneda(nextGestion.getMoneda());

                        newVenta.setImporte_inicial(nextGestion.getImporte_inicial());
                        newVenta.setImporte_sinIva(nextGestion.getImporte_sinIva());
                        newVenta.setDescuento(nextGestion.getDescuento());
                        newVenta.setImporte_propina(nextGestion.getImporte_propina());
                        newVenta.setImporte_final(nextGestion.getImporte_final());

                        newVenta.setIpOperacion(nextGestion.getIpOperacion());
                        newVenta.setLatitud(nextGestion.getLatitud());
                        newVenta.setLongitud(nextGestion.getLongitud());
                        newVenta.dateFechaVenta = new Date(nextGestion.dateFechaVenta.getTime());
                        newVenta.serialProductosventa = new String(nextGestion.serialProductosventa);
                        newVenta.setProductos(nextGestion.getProductos());

                        // The queued record is removed before the server's version is stored.
                        BackupException idRegDel = ventasDAO.deleteRecordWithIndauto(nextGestion.daoid);
                        if (idRegDel == null) {
                            Log.i(TAG, "Operación-" + (i + 1) + ": Se ha forzado el borrado en DAO del registro de gestión con daoid = " + nextGestion.daoid);
                        }

                        // The server copy is written with daoid 0 and flagLogica 0; afterwards the
                        // in-memory object gets back the old daoid and flagLogica 1 before it goes
                        // into the result.
                        newVenta.daoid = 0;
                        newVenta.flagLogica = 0;

                        idRegDel = ventasDAO.syncToDaoWithVenta(newVenta, gTerminalData.getFuc());
                        if (idRegDel == null) {
                            Log.i(TAG, "Operación-" + (i + 1) + ": Se ha sincronizado en DAO con el nuevo registro de alta");
                        }
                        newVenta.daoid = nextGestion.daoid;
                        newVenta.flagLogica = 1;

                        // Only a server code of 0 adds the sale to the result; any other code
                        // still leaves the local record already replaced, and returns that code.
                        if (processResponse.getRespCode() == 0) {
                            gContestacionFinal.registrarOperacionVenta(newVenta);
                        } else {
                            gContestacionFinal.setRespCode(processResponse.getRespCode());
                            gContestacionFinal.setRespDesc("Cloud-AltaVentas:Procesamiento de operaciones pendientes no completado");
                            return gContestacionFinal;
                        }
                    }
                } else {
                    // A null response ends the loop with 1008, keeping the local record.
                    Log.i(TAG, "doInBackground::response == null");
                    gContestacionFinal.setRespCode(1008);
                    gContestacionFinal.setRespDesc("Operación-" + (i + 1) + ": ERROR: Response from server = null");
                    break;
                }
            }
        }

        // Reached when the whole queue succeeded, when it was empty, or after a break.
        return gContestacionFinal;
    }


    @Override
    protected void onPostExecute(RespuestaAltaVentaDTO OperacionFinal) {
        Log.i(TAG, "onPostExecute");

        // Failures are reported only through the code and description inside the result.
        gReturn.withBlock(OperacionFinal, null);
    }
}
