/*
 * Keeps a device-side copy of a merchant's categories, products, sales, VAT types and measurement
 * units in step with a remote service, through static methods that report results to callbacks.
 * The cloud query and download methods check connectivity and merchant permissions first. They
 * then build a request from the merchant's first terminal and send it through BackupHttpPetition,
 * and on a zero response code they write the returned rows into the DAOs or into
 * SharedPreferences. The local methods sanitise caller DTOs, then queue an operation in a DAO or
 * read stored rows back. The upload methods drain that queue one operation per request: each
 * queued row is deleted, the local copy is rewritten from the server's answer, and the remaining
 * list goes to a NextUpload helper. Every callback call here passes a result or an error, with the
 * other argument null.
 */
package es.lorlavan.paysys.clientServicesSSM;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.widget.ImageView;

import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.clientServicesSSM.Sync.BackupCategoriasNextUpload;
import es.lorlavan.paysys.clientServicesSSM.Sync.BackupErrorType;
import es.lorlavan.paysys.clientServicesSSM.Sync.BackupHttpPetition;
import es.lorlavan.paysys.clientServicesSSM.Sync.BackupImagenCache;
import es.lorlavan.paysys.clientServicesSSM.Sync.BackupImagenCloud;
import es.lorlavan.paysys.clientServicesSSM.Sync.BackupProductosNextUpload;
import es.lorlavan.paysys.clientServicesSSM.Sync.BackupVentasNextUpload;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.AltaVentaDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.BackupException;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.ConsultaCategoriaDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.ConsultaIvaDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.ConsultaProductosDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.ConsultaUnidadesMedida;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.ConsultaVentasDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.DataCategoria;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.DataProducto;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.DataProductoVenta;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.GestionCategoriasDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.GestionProductosDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.RespuestaAltaVentaDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.RespuestaConsultaCategoriaDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.RespuestaConsultaProductosDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.RespuestaConsultaVentasDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.RespuestaGestionCategoriasDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.RespuestaGestionProductosDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.RespuestaIVADTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.RespuestaUnidadesMedidaDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.TiposIva;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.TiposMedida;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.Ventas;
import es.lorlavan.paysys.clientServicesSSM.Sync.RedCLSAltaVentaDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.RedCLSConsultaCategoriasDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.RedCLSConsultaIvaDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.RedCLSConsultaProductosDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.RedCLSConsultaUnidadesMedidasDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.RedCLSConsultaVentasDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.RedCLSGestionCategoriasDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.RedCLSGestionProductosDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.RedCLSRespuestaAltaVentaDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.RedCLSRespuestaConsultaCategoriasDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.RedCLSRespuestaConsultaIvaDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.RedCLSRespuestaConsultaProductoDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.RedCLSRespuestaConsultaUnidadesMedidaDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.RedCLSRespuestaConsultaVentasDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.RedCLSRespuestaGestionCategoriasDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.RedCLSRespuestaGestionProductoDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.SyncDB.DataCategoriasDAO;
import es.lorlavan.paysys.clientServicesSSM.Sync.SyncDB.DataProductosDAO;
import es.lorlavan.paysys.clientServicesSSM.Sync.SyncDB.SyncDBHelper;
import es.lorlavan.paysys.clientServicesSSM.Sync.SyncDB.VentasDAO;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Has no instance state: every member is static, and each call builds its own DAOs, requests and
 * preference handles. Calls therefore share data only through the local SQLite tables and the
 * BkpIvas, BkpMedidas and LoginTrans preference files. Cloud and local methods for the same entity
 * meet in the same DAO class, so a cloud query refreshes what a later local query returns.
 */
public class RedCLSBackupProductsManager {

    private static final String TAG = "RedCLSBackupProductsManager";

    /**
     * Asks SyncDBHelper for a writable database once, purely to prove it can be opened, and closes
     * it straight away. It returns null on success, and a BackupException with the
     * undetermined-error code when no database could be obtained. The caller gets the error as a
     * return value, not through a callback, unlike most methods here.
     */
    public static BackupException createLocalDAO(final Context theContext){

        BackupException ok = null;

        final SyncDBHelper bbddHelper = new SyncDBHelper(theContext);
        SQLiteDatabase      bbddreply = null;

        try{
            // A SQLiteException is swallowed on purpose. The handle then stays null and the check
            // below turns the failure into a returned BackupException instead of a thrown
            // exception.
            bbddreply = bbddHelper.getWritableDatabase();
        }catch (SQLiteException e){
            /**
             *  No está disponible ningún SQLiteDatabase
             *  Ni escritura ni lectura
             */
        }

        // The handle is null only when the open threw. Otherwise it is closed at once because the
        // method keeps nothing open; leaving it open would hold a connection no caller knows
        // about.
        if (null == bbddreply){
            ok = new BackupException("Error al crear la BBDD Local",BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
        }else {
            if (bbddreply.isOpen()) {
                bbddreply.close();
            }
        }

        return ok;
    }

    /**
     * Only tests that the fixed database file exists under the app's database directory. It does
     * not open the file or check its tables, so a file left by an earlier failed creation still
     * counts as present.
     */
    public static boolean existeBaseLocal(final Context theContext){
        return theContext.getDatabasePath("bkproductosredsys").exists();
    }

    /**
     * Queries categories on the remote service and mirrors each returned row into the local
     * category table. Checks run in a fixed order: connectivity, merchant permissions, a null DTO,
     * then the request's own parameter validation. The first failure goes to theReturn and nothing
     * is sent. The network result is handled inside the BackupHttpPetition callback, so the caller
     * hears only through theReturn.
     */
    public static void cloudConsultarCategoria(final Context theContext, RedCLSMerchantData theHttpsMerchantData, ConsultaCategoriaDTO theConsultaCategoriaDTO, final RedCLSBackupProductsCallback.CloudConsultarCategoria theReturn){

        // Connectivity is tested before the merchant data, so an offline device reports error 1004
        // even when the merchant data would also have been rejected.
        BackupException ok = errorForConectividad(theContext);

        if (null != ok){
            theReturn.withBlock(null,ok);
        }else{

            // errorForComercio also rejects a null or empty terminal list. That guarantee is what
            // makes the get(0) further down safe.
            ok = errorForComercio (theContext, theHttpsMerchantData);

            if (null != ok){
                theReturn.withBlock(null, ok);
            }else {

                if (theConsultaCategoriaDTO == null){
                    ok = new BackupException("ConsultaCategoriaDTO no puede ser null",BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                    theReturn.withBlock(null, ok);
                }else{

                    // The merchant's terminals are copied into a fresh list and only the first is
                    // used, both to build the request and as the FUC under which rows are stored
                    // locally. Other terminals in the list are ignored.
                    List <RedCLSTerminalData> terminals = new ArrayList<RedCLSTerminalData>();
                    terminals.addAll( theHttpsMerchantData.getTerminalList() );

                    final RedCLSTerminalData theTerminalData = terminals.get(0);

                    // A new DTO is filled instead of editing the caller's, so the caller's object
                    // stays untouched while unset values are replaced. idCategoria and catPadre
                    // below 0 become 0, and a codIdioma of 0 or less becomes 2. Example:
                    // idCategoria -5, codIdioma 0, catPadre 3 is sent as 0, 2, 3.
                    ConsultaCategoriaDTO consultaCategoria = new ConsultaCategoriaDTO();
                    consultaCategoria.setFuc( theTerminalData.getFuc() );

                    if (theConsultaCategoriaDTO.getIdCategoria()<0){
                        consultaCategoria.setIdCategoria(0);
                    }else{
                        consultaCategoria.setIdCategoria( theConsultaCategoriaDTO.getIdCategoria() );
                    }

                    if (theConsultaCategoriaDTO.getCodIdioma() <=0){
                        consultaCategoria.setCodIdioma(2);
                    }else{
                        consultaCategoria.setCodIdioma( theConsultaCategoriaDTO.getCodIdioma() );
                    }

                    if (theConsultaCategoriaDTO.getCatPadre() < 0){
                        consultaCategoria.setCatPadre(0);
                    }else{
                        consultaCategoria.setCatPadre( theConsultaCategoriaDTO.getCatPadre() );
                    }

                    // The request takes the context and terminal as well as the sanitised fields.
                    // Any change to the sanitising above flows directly into what
                    // errorIsParametersValid checks next.
                    RedCLSConsultaCategoriasDTO head_request = new RedCLSConsultaCategoriasDTO(theContext,theTerminalData,consultaCategoria.getFuc(),consultaCategoria.getIdCategoria(),consultaCategoria.getCodIdioma(),consultaCategoria.getCatPadre());

                    // Validation is purely local inside the request object. A non-null result goes
                    // straight to the callback and no HTTP call is made.
                    ok = head_request.errorIsParametersValid();

                    if (null != ok){
                        theReturn.withBlock(null, ok);
                    }else{

                        Log.i(TAG, "BackupHttpPetition().ejecutar(CONSULTA_CATEGORIAS)");

                        // Service type 7 is the one the log line above tags as the category query.
                        // Everything that follows runs inside this anonymous callback once
                        // BackupHttpPetition reports, so results reach the caller only from in
                        // here.
                        new BackupHttpPetition().ejecutar(7, head_request, new BackupHttpPetition.ReturnBackupHttpPetition() {

                            @Override
                            public void withBlock(ByteBuffer theServerResponse, BackupException theErrorService) {

                                // A transport-level error is forwarded unchanged, and the local
                                // table is not touched.
                                if (null != theErrorService){
                                    theReturn.withBlock(null, theErrorService);
                                }else {

                                    RedCLSRespuestaConsultaCategoriasDTO serverResponse = new RedCLSRespuestaConsultaCategoriasDTO();

                                    // Parses the raw buffer into serverResponse. A parse or
                                    // service failure comes back as a BackupException instead of
                                    // being thrown, so it has to be checked before any field is
                                    // read.
                                    BackupException backupErrResponse = serverResponse.setupFromServerResponse(theServerResponse);

                                    if (null != backupErrResponse) {

                                        // A "category does not exist" error is rewritten into an
                                        // empty success with code 0 so processing continues. The
                                        // empty-list branch below then puts the not-exists code
                                        // back on the returned DTO. Trace: error NO_EXISTE becomes
                                        // code 0 with null categories, reaches the null-list
                                        // branch, and is delivered as a result carrying NO_EXISTE,
                                        // with a null error.
                                        if (backupErrResponse.getErrorCode() ==
                                                BackupErrorType.STATUS_KO_BKP_CATEGORIA_NO_EXISTE.getErrCode()) {
                                            /*
                                             *  El servicio respondió OK pero no se obtuvo ninguna fila para los criterios de consulta impuestos
                                             */
                                            serverResponse.setRespCode(0);
                                            serverResponse.setRespDesc("Cloud-Consulta-Categorías: No hay para los criterios de selección especificados");
                                            serverResponse.setCategorias(null);
                                        }else{
                                            // Any other parse error ends the call here. The return
                                            // is needed so the code below does not run on a
                                            // half-filled response.
                                            theReturn.withBlock(null, backupErrResponse);
                                            return;
                                        }
                                    }

                                    // The internal response is copied into the public DTO, with
                                    // the FUC taken from the terminal and not from the server.
                                    RespuestaConsultaCategoriaDTO gestionesResponse = new RespuestaConsultaCategoriaDTO();

                                    gestionesResponse.fuc = theTerminalData.getFuc();
                                    gestionesResponse.setRespCode(serverResponse.getRespCode());
                                    gestionesResponse.setRespDesc(serverResponse.getRespDesc());
                                    gestionesResponse.setCategorias(serverResponse.getCategorias());

                                    // Only a zero code leads to local writes. Any other server
                                    // code is returned as a BackupException built from the
                                    // server's own description and code.
                                    if (gestionesResponse.getRespCode() == 0){

                                        Log.i(TAG, "Begin intento de sincronizar la BD-local de categorias");

                                        StringBuilder gestionesDescription = new StringBuilder(gestionesResponse.getRespDesc());
                                        List <DataCategoria> categorias = gestionesResponse.getCategorias();

                                        // Both a null and an empty list end up here, including the
                                        // not-exists case mapped above. The result carries the
                                        // NO_EXISTE code but is still delivered as a result, not
                                        // as an error.
                                        if (null == categorias || categorias.isEmpty()){
                                            Log.i(TAG, "No hay categorías para sincronizar la BD-local de categorias");
                                            gestionesResponse.setRespCode(BackupErrorType.STATUS_KO_BKP_CATEGORIA_NO_EXISTE.getErrCode());
                                            gestionesResponse.setRespDesc("Cloud-Consulta-Categorías: No hay para los criterios de selección especificados");

                                        }else{

                                            BackupException theError = null;
                                            // Rows are merged one at a time under the terminal's
                                            // FUC, and the loop stops at the first failure. Rows
                                            // merged before that failure stay written, because
                                            // nothing here rolls them back.
                                            DataCategoriasDAO daoDataCategorias = new DataCategoriasDAO(theContext);
                                            for(int i = 0; i < categorias.size(); i++){

                                                theError = daoDataCategorias.syncToDaoWithCategoria( categorias.get(i), theTerminalData.getFuc());

                                                if (null != theError){
                                                    Log.i(TAG, "Record: Error al sincronizar la BD-local de categorias");
                                                    break;
                                                }
                                                Log.i(TAG, "Record: Sincronizada correctamente la BD-local de categorias");
                                            }

                                            // A local write failure appends a note to the server's
                                            // description and sets the undetermined-error code.
                                            // The DTO is still passed as the result below, with a
                                            // null error.
                                            if (null != theError){
                                                StringBuilder gestionesDescription_aux = new StringBuilder(gestionesDescription.append("  Local-Grabar-Datos:Error al reemplazar categorías"));
                                                gestionesResponse.setRespDesc(gestionesDescription_aux.toString());
                                                gestionesResponse.setRespCode(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());

                                            }else {
                                                StringBuilder gestionesDescription_aux = new StringBuilder(gestionesDescription.append("  Local-Grabar-Datos:Categorías reemplazadas correctamente"));
                                                gestionesResponse.setRespDesc(gestionesDescription_aux.toString());
                                            }
                                        }
                                    }else{
                                        BackupException be = new BackupException(gestionesResponse.getRespDesc(),gestionesResponse.getRespCode());
                                        theReturn.withBlock(null,be);
                                        return;
                                    }

                                    // This point is reached on success, on an empty list and on a
                                    // local write failure. Callers must read getRespCode() on the
                                    // result, because a non-zero code can arrive here with no
                                    // error object.
                                    theReturn.withBlock(gestionesResponse,null);
                                }
                            }

                        });

                    }
                }
            }
        }
    }

    /**
     * Same flow as cloudConsultarCategoria, for products: validate, send, then merge each returned
     * product into the local product table under the first terminal's FUC. Differences are the
     * sanitised fields, the service type and the not-exists code that is turned into an empty
     * success.
     */
    public static void cloudConsultarProducto(final Context theContext, RedCLSMerchantData theHttpsMerchantData, ConsultaProductosDTO theConsultaProductosDTO, final RedCLSBackupProductsCallback.CloudConsultarProducto theReturn){

        BackupException ok = errorForConectividad(theContext);

        if (null != ok){
            theReturn.withBlock(null,ok);
        }else{

            ok = errorForComercio (theContext, theHttpsMerchantData);

            if (null != ok){
                theReturn.withBlock(null, ok);
            }else {

                if (theConsultaProductosDTO == null){
                    ok = new BackupException("ConsultaProductosDTO no puede ser null",BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                    theReturn.withBlock(null, ok);
                }else{

                    List <RedCLSTerminalData> terminals = new ArrayList<RedCLSTerminalData>();
                    terminals.addAll( theHttpsMerchantData.getTerminalList() );

                    final RedCLSTerminalData theTerminalData = terminals.get(0);

                    // idCategoria and idProducto below 0 become 0, and codIdioma of 0 or less
                    // becomes 2. Example: idProducto -1, idCategoria 7, codIdioma 0 is sent as 0,
                    // 7, 2.
                    ConsultaProductosDTO consultaProductos = new ConsultaProductosDTO();
                    consultaProductos.setFuc( theTerminalData.getFuc() );

                    if (theConsultaProductosDTO.getIdCategoria()<0){
                        consultaProductos.setIdCategoria(0);
                    }else{
                        consultaProductos.setIdCategoria( theConsultaProductosDTO.getIdCategoria() );
                    }

                    if (theConsultaProductosDTO.getIdProducto()<0){
                        consultaProductos.setIdProducto(0);
                    }else{
                        consultaProductos.setIdProducto( theConsultaProductosDTO.getIdProducto() );
                    }

                    if (theConsultaProductosDTO.getCodIdioma() <=0){
                        consultaProductos.setCodIdioma(2);
                    }else{
                        consultaProductos.setCodIdioma( theConsultaProductosDTO.getCodIdioma() );
                    }

                    // The constructor takes idProducto before idCategoria and the terminal last,
                    // unlike the category request. Swapping the two int arguments would compile
                    // but send the wrong filter.
                    RedCLSConsultaProductosDTO head_request = new RedCLSConsultaProductosDTO(theContext, consultaProductos.getFuc(),consultaProductos.getIdProducto(),consultaProductos.getIdCategoria(),consultaProductos.getCodIdioma(),theTerminalData);

                    ok = head_request.errorIsParametersValid();

                    if (null != ok){
                        theReturn.withBlock(null, ok);
                    }else{

                        Log.i(TAG, "BackupHttpPetition().ejecutar(CONSULTA_PRODUCTOS)");

                        // Service type 5 is the one logged as the product query. The callback
                        // below handles both the transport result and the local merge.
                        new BackupHttpPetition().ejecutar(5, head_request, new BackupHttpPetition.ReturnBackupHttpPetition() {

                            @Override
                            public void withBlock(ByteBuffer theServerResponse, BackupException theErrorService) {

                                if (null != theErrorService){
                                    theReturn.withBlock(null, theErrorService);
                                }else {

                                    RedCLSRespuestaConsultaProductoDTO serverResponse = new RedCLSRespuestaConsultaProductoDTO();

                                    BackupException backupErrResponse = serverResponse.setupFromServerResponse(theServerResponse);

                                    if (null != backupErrResponse) {

                                        // A "product does not exist" error becomes an empty
                                        // success. It is then returned as a result with the
                                        // PRODUCTO_NO_EXISTE code by the empty-list branch further
                                        // down.
                                        if (backupErrResponse.getErrorCode() ==
                                                BackupErrorType.STATUS_KO_BKP_PRODUCTO_NO_EXISTE.getErrCode()) {
                                            /*
                                             *  El servicio respondió OK pero no se obtuvo ninguna fila para los criterios de consulta impuestos
                                             */
                                            serverResponse.setRespCode(0);
                                            serverResponse.setRespDesc("Cloud-Consulta-Productos: No hay para los criterios de selección especificados");
                                            serverResponse.setProductos(null);
                                        }else{
                                            theReturn.withBlock(null, backupErrResponse);
                                            return;
                                        }
                                    }

                                    // The FUC on the returned DTO comes from the terminal used for
                                    // the request, matching the FUC the rows are stored under.
                                    RespuestaConsultaProductosDTO gestionesResponse = new RespuestaConsultaProductosDTO();

                                    gestionesResponse.fuc = theTerminalData.getFuc();
                                    gestionesResponse.setRespCode(serverResponse.getRespCode());
                                    gestionesResponse.setRespDesc(serverResponse.getRespDesc());
                                    gestionesResponse.setProductos(serverResponse.getProductos());

                                    if (gestionesResponse.getRespCode() == 0){

                                        Log.i(TAG, "Begin intento de sincronizar la BD-local de productos");

                                        StringBuilder gestionesDescription = new StringBuilder(gestionesResponse.getRespDesc());
                                        List <DataProducto> productos = gestionesResponse.getProductos();

                                        // Null and empty lists give a result with the not-exists
                                        // code and no local writes.
                                        if (null == productos || productos.isEmpty()){
                                            Log.i(TAG, "No hay productos para sincronizar la BD-local de productos");
                                            gestionesResponse.setRespCode(BackupErrorType.STATUS_KO_BKP_PRODUCTO_NO_EXISTE.getErrCode());
                                            gestionesResponse.setRespDesc("Cloud-Consulta-Productos: No hay para los criterios de selección especificados");

                                        }else{

                                            BackupException theError = null;
                                            DataProductosDAO daoDataProductos = new DataProductosDAO(theContext);
                                            // Each product is synced on its own, and the first
                                            // failure stops the loop. Products already written
                                            // stay in the table.
                                            for(int i = 0; i < productos.size(); i++){

                                                theError = daoDataProductos.syncToDaoWithProducto( productos.get(i), theTerminalData.getFuc());

                                                if (null != theError){
                                                    Log.i(TAG, "Record: Error al sincronizar la BD-local de productos");
                                                    break;
                                                }
                                                Log.i(TAG, "Record: Sincronizada correctamente la BD-local de productos");
                                            }

                                            // A local failure is reported only through the
                                            // result's code and description, with a null error, so
                                            // callers must check getRespCode().
                                            if (null != theError){
                                                StringBuilder gestionesDescription_aux = new StringBuilder(gestionesDescription.append("  Local-Grabar-Datos:Error al reemplazar productos"));
                                                gestionesResponse.setRespDesc(gestionesDescription_aux.toString());
                                                gestionesResponse.setRespCode(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());

                                            }else {
                                                StringBuilder gestionesDescription_aux = new StringBuilder(gestionesDescription.append("  Local-Grabar-Datos:Productos reemplazados correctamente"));
                                                gestionesResponse.setRespDesc(gestionesDescription_aux.toString());
                                            }
                                        }
                                    }else{
                                        BackupException be = new BackupException(gestionesResponse.getRespDesc(),gestionesResponse.getRespCode());
                                        theReturn.withBlock(null,be);
                                        return;
                                    }

                                    // Delivers the result for success, the empty case and the
                                    // local-failure case alike.
                                    theReturn.withBlock(gestionesResponse,null);
                                }
                            }

                        });

                    }
                }
            }
        }
    }

    /**
     * Fetches the VAT types for a country and stores them as one serialised string per country in
     * the BkpIvas preferences. localConsultarTiposIva reads that string back. Unlike the category
     * and product queries, no not-found error is softened: every parse error goes back as an
     * error.
     */
    public static void cloudConsultarTiposIva(final Context theContext, RedCLSMerchantData theHttpsMerchantData, ConsultaIvaDTO theConsultaIvaDTO, final RedCLSBackupProductsCallback.CloudConsultarTiposIva theReturn){

        BackupException ok = errorForConectividad(theContext);

        if (null != ok){
            theReturn.withBlock(null,ok);
        }else{

            ok = errorForComercio (theContext, theHttpsMerchantData);

            if (null != ok){
                theReturn.withBlock(null, ok);
            }else {

                if (theConsultaIvaDTO == null){
                    ok = new BackupException("ConsultaIvaDTO no puede ser null",BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                    theReturn.withBlock(null, ok);
                }else{

                    List <RedCLSTerminalData> terminals = new ArrayList<RedCLSTerminalData>();
                    terminals.addAll( theHttpsMerchantData.getTerminalList() );

                    final RedCLSTerminalData theTerminalData = terminals.get(0);

                    int codPais;
                    // A country code of 0 or less falls back to 724, the same fallback
                    // localConsultarTiposIva and the product operations use.
                    if (theConsultaIvaDTO.getCodPais()<=0){
                        codPais = 724;
                    }else{
                        codPais =  theConsultaIvaDTO.getCodPais();
                    }

                    // The request carries only the country code and the context, not the terminal
                    // or the FUC.
                    RedCLSConsultaIvaDTO head_request = new RedCLSConsultaIvaDTO(codPais, theContext);

                    ok = head_request.errorIsParametersValid();

                    if (null != ok){
                        theReturn.withBlock(null, ok);
                    }else{

                        Log.i(TAG, "BackupHttpPetition().ejecutar(CONSULTA_IVA)");

                        // Service type 11 is the one logged as the VAT query.
                        new BackupHttpPetition().ejecutar(11, head_request, new BackupHttpPetition.ReturnBackupHttpPetition() {

                            @Override
                            public void withBlock(ByteBuffer theServerResponse, BackupException theErrorService) {

                                if (null != theErrorService){
                                    theReturn.withBlock(null, theErrorService);
                                }else {

                                    RedCLSRespuestaConsultaIvaDTO serverResponse = new RedCLSRespuestaConsultaIvaDTO();

                                    BackupException backupErrResponse = serverResponse.setupFromServerResponse(theServerResponse);

                                    // Every parse error, whatever its code, ends the call here,
                                    // with nothing written to preferences.
                                    if (null != backupErrResponse) {
                                        theReturn.withBlock(null,backupErrResponse);
                                        return;
                                    }

                                    RespuestaIVADTO gestionesResponse = new RespuestaIVADTO();

                                    gestionesResponse.setRespCode(serverResponse.getRespCode());
                                    gestionesResponse.setRespDesc(serverResponse.getRespDesc());
                                    gestionesResponse.setTiposIva(serverResponse.getTiposIva());

                                    // The storage key is built from the country code the server
                                    // echoes back, not the one requested. Entries are therefore
                                    // filed under whatever country the response names.
                                    int codPais_aux = serverResponse.codPais;

                                    backupErrResponse = null;

                                    if (gestionesResponse.getRespCode() == 0){

                                        Log.i(TAG, "Begin intento de sincronizar la BD-local de ivas");

                                        StringBuilder gestionesDescription = new StringBuilder(gestionesResponse.getRespDesc());
                                        List <TiposIva> ivas = gestionesResponse.getTiposIva();

                                        // No VAT types gives code 155 with a fixed description,
                                        // returned as a result rather than an error. Existing
                                        // stored values for that country are kept.
                                        if (null == ivas || ivas.isEmpty()){
                                            Log.i(TAG, "No hay ivas para sincronizar");
                                            gestionesResponse.setRespCode(155);
                                            gestionesResponse.setRespDesc("Cloud: Sin tipos de Iva disponibles");

                                        }else{

                                            // VAT data is kept in the BkpIvas preference file,
                                            // private to the app, and not in SQLite. The same file
                                            // name must be used by the reader in
                                            // localConsultarTiposIva.
                                            SharedPreferences Bkpivas = theContext.getSharedPreferences("BkpIvas", Context.MODE_PRIVATE);
                                            SharedPreferences.Editor editor = Bkpivas.edit();

                                            // The key wraps the country code. Example: country 724
                                            // gives "CODPAIS724TIPOSIVA", the same key
                                            // localConsultarTiposIva builds.
                                            StringBuilder codPaiskeyBuild = new StringBuilder("CODPAIS").append(codPais_aux).append("TIPOSIVA");
                                            String codPaiskey = codPaiskeyBuild.toString();

                                            // The old entry is removed and committed immediately,
                                            // before the new value is written. If the later commit
                                            // fails, the country is left with no stored entry at
                                            // all.
                                            if (Bkpivas.contains(codPaiskey)) {

                                                //  Borramos el par clave-valor de este país
                                                editor.remove(codPaiskey);
                                                editor.commit();
                                            }
                                            //  Formato del valor: #idIva$porcIva#idIva$porcIva...
                                            StringBuilder valor = new StringBuilder();

                                            // Builds "#id$percentage" for each type, in server
                                            // order. Example: types (1, 10.0) and (2, 21.0) give
                                            // "#1$10.0#2$21.0". The reader splits on '#' and then
                                            // '$', so the leading '#' yields an empty first piece
                                            // that it skips.
                                            for (int i=0; i < ivas.size(); i++){

                                                TiposIva iva = ivas.get(i);
                                                valor.append("#").append( iva.getIdIva());
                                                valor.append("$").append( iva.getPorcIva());
                                            }

                                            //      Grabamos pares clave.valor
                                            editor.putString(codPaiskey, valor.toString());

                                            // commit() writes synchronously and reports success. A
                                            // false result keeps the server data in the DTO but
                                            // marks it with the undetermined-error code, still
                                            // delivered as a result.
                                            if (editor.commit()){

                                                //      Confirmadas todas las modificaciones
                                                StringBuilder gestionesDescription_aux = new StringBuilder(gestionesDescription.append("  Local-Grabar-Datos:Ivas reemplazados correctamente"));
                                                gestionesResponse.setRespDesc(gestionesDescription_aux.toString());

                                            }else {
                                                //      Las modificaciones no se han podido persistir
                                                StringBuilder gestionesDescription_aux = new StringBuilder(gestionesDescription.append("  Local-Grabar-Datos:Error al reemplazar ivas"));
                                                gestionesResponse.setRespDesc(gestionesDescription_aux.toString());
                                                gestionesResponse.setRespCode(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                                            }
                                        }
                                    }else{
                                        // A non-zero server code is the only path that turns into
                                        // an error here. The empty list and commit failures are
                                        // reported inside the result.
                                        backupErrResponse = new BackupException(gestionesResponse.getRespDesc(),gestionesResponse.getRespCode());
                                    }

                                    if (null != backupErrResponse) {

                                        theReturn.withBlock(null,backupErrResponse);
                                        return;
                                    }

                                    // Reached when the server code was 0, whatever happened to the
                                    // local write; the result code tells them apart.
                                    theReturn.withBlock(gestionesResponse,null);
                                }
                            }

                        });
                    }
                }
            }
        }
    }

    /**
     * Fetches measurement units for a language and stores them in the BkpMedidas preferences under
     * one key per language, in the same way the VAT types are stored per country.
     * localConsultarUnidadesMedida reads them back.
     */
    public static void cloudConsultarUnidadesMedida(final Context theContext, RedCLSMerchantData theHttpsMerchantData, ConsultaUnidadesMedida theQueryUnidadesMedidaAux, final RedCLSBackupProductsCallback.CloudConsultarUnidadesMedida theReturn){

        BackupException ok = errorForConectividad(theContext);

        if (null != ok){
            theReturn.withBlock(null,ok);
        }else{

            ok = errorForComercio (theContext, theHttpsMerchantData);

            if (null != ok){
                theReturn.withBlock(null, ok);
            }else {

                if (theQueryUnidadesMedidaAux == null){
                    ok = new BackupException("ConsultaUnidadesMedida no puede ser null",BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                    theReturn.withBlock(null, ok);
                }else{

                    List <RedCLSTerminalData> terminals = new ArrayList<RedCLSTerminalData>();
                    terminals.addAll( theHttpsMerchantData.getTerminalList() );

                    final RedCLSTerminalData theTerminalData = terminals.get(0);

                    int codIdioma;
                    // A language code of 0 or less becomes 2, the default used throughout this
                    // class.
                    if (theQueryUnidadesMedidaAux.getIdioma()<=0){
                        codIdioma = 2;
                    }else{
                        codIdioma =  theQueryUnidadesMedidaAux.getIdioma();
                    }

                    // The request is built from the language code and context only, with no
                    // terminal or FUC.
                    RedCLSConsultaUnidadesMedidasDTO head_request = new RedCLSConsultaUnidadesMedidasDTO(codIdioma, theContext);

                    ok = head_request.errorIsParametersValid();

                    if (null != ok){
                        theReturn.withBlock(null, ok);
                    }else{

                        Log.i(TAG, "BackupHttpPetition().ejecutar(CONSULTA_UNIDADES_MEDIDA)");

                        // Service type 12 is the one logged as the measurement-unit query.
                        new BackupHttpPetition().ejecutar(12, head_request, new BackupHttpPetition.ReturnBackupHttpPetition() {

                            @Override
                            public void withBlock(ByteBuffer theServerResponse, BackupException theErrorService) {

                                if (null != theErrorService){
                                    theReturn.withBlock(null, theErrorService);
                                }else {

                                    RedCLSRespuestaConsultaUnidadesMedidaDTO serverResponse = new RedCLSRespuestaConsultaUnidadesMedidaDTO();

                                    BackupException backupErrResponse = serverResponse.setupFromServerResponse(theServerResponse);

                                    // Any parse error is returned directly, and the stored units
                                    // stay as they were.
                                    if (null != backupErrResponse) {
                                        theReturn.withBlock(null,backupErrResponse);
                                        return;
                                    }

                                    RespuestaUnidadesMedidaDTO gestionesResponse = new RespuestaUnidadesMedidaDTO();

                                    gestionesResponse.setRespCode(serverResponse.getRespCode());
                                    gestionesResponse.setRespDesc(serverResponse.getRespDesc());
                                    gestionesResponse.setMedidas(serverResponse.getMedidas());

                                    // The key uses the language the server echoes, not the
                                    // requested one, so the stored entry follows the response.
                                    int idioma = serverResponse.idioma;

                                    backupErrResponse = null;

                                    if (gestionesResponse.getRespCode() == 0){

                                        Log.i(TAG, "Begin intento de sincronizar la BD-local de medidas");

                                        StringBuilder gestionesDescription = new StringBuilder(gestionesResponse.getRespDesc());
                                        List <TiposMedida> unidadesMedida = gestionesResponse.getMedidas();

                                        // No units gives code 155 as a result, with a fixed
                                        // description, and the stored units are left in place.
                                        if (null == unidadesMedida || unidadesMedida.isEmpty()){
                                            Log.i(TAG, "No hay medidas para sincronizar");
                                            gestionesResponse.setRespCode(155);
                                            gestionesResponse.setRespDesc("Cloud: Sin tipos de Unidades-Medida disponibles");

                                        }else{

                                            SharedPreferences Bkpmedidas = theContext.getSharedPreferences("BkpMedidas", Context.MODE_PRIVATE);
                                            SharedPreferences.Editor editor = Bkpmedidas.edit();

                                            // Example key for language 2:
                                            // "CODIDIOMA2UNIDADESMEDIDA", which must match the key
                                            // built by the local reader.
                                            StringBuilder codLangkeyBuild = new StringBuilder("CODIDIOMA").append(idioma).append("UNIDADESMEDIDA");
                                            String codLangkey = codLangkeyBuild.toString();

                                            // The old value is removed and committed first, so a
                                            // failure of the later commit leaves this language
                                            // with no stored entry.
                                            if (Bkpmedidas.contains(codLangkey)) {

                                                //  Borramos el par clave-valor de este idioma
                                                editor.remove(codLangkey);
                                                editor.commit();
                                            }
                                            //  Formato del valor: #idMedida$nombreMedida$descripcionMedida...
                                            StringBuilder valor = new StringBuilder();

                                            // Each unit becomes "#id$name$description". Example:
                                            // (1, "Metros", "longitud") gives
                                            // "#1$Metros$longitud". The reader splits on '#' and
                                            // '$', so the format holds only while names and
                                            // descriptions contain neither character.
                                            for (int i=0; i < unidadesMedida.size(); i++){

                                                TiposMedida medida = unidadesMedida.get(i);
                                                valor.append("#").append( medida.getIdMedida());
                                                valor.append("$").append( medida.getNombreMedida());
                                                valor.append("$").append( medida.getDescripcionMedida());
                                            }

                                            //      Grabamos pares clave.valor
                                            editor.putString(codLangkey, valor.toString());

                                            // A failed commit marks the result with the
                                            // undetermined-error code, but the server's units are
                                            // still returned in the DTO.
                                            if (editor.commit()){

                                                //      Confirmadas todas las modificaciones
                                                StringBuilder gestionesDescription_aux = new StringBuilder(gestionesDescription.append("  Local-Grabar-Datos:Medidas reemplazadas correctamente"));
                                                gestionesResponse.setRespDesc(gestionesDescription_aux.toString());

                                            }else {
                                                //      Las modificaciones no se han podido persistir
                                                StringBuilder gestionesDescription_aux = new StringBuilder(gestionesDescription.append("  Local-Grabar-Datos:Error al reemplazar medidas"));
                                                gestionesResponse.setRespDesc(gestionesDescription_aux.toString());
                                                gestionesResponse.setRespCode(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                                            }
                                        }
                                    }else{
                                        // Only a non-zero server code produces an error object.
                                        // Every other outcome is delivered as a result.
                                        backupErrResponse = new BackupException(gestionesResponse.getRespDesc(),gestionesResponse.getRespCode());
                                    }

                                    if (null != backupErrResponse) {

                                        theReturn.withBlock(null,backupErrResponse);
                                        return;
                                    }

                                    theReturn.withBlock(gestionesResponse,null);
                                }
                            }

                        });
                    }
                }
            }
        }
    }

    /**
     * Queries sales on the remote service with date and paging filters and merges each returned
     * sale into the local sales table under the first terminal's FUC. A "no sales" error becomes
     * an empty result with the paging counters zeroed.
     */
    public static void cloudConsultarVentas(final Context theContext, RedCLSMerchantData theHttpsMerchantData, ConsultaVentasDTO theConsultaVentasDTO, final RedCLSBackupProductsCallback.CloudConsultarVentas theReturn){

        BackupException ok = errorForConectividad(theContext);

        if (null != ok){
            theReturn.withBlock(null,ok);
        }else{

            ok = errorForComercio (theContext, theHttpsMerchantData);

            if (null != ok){
                theReturn.withBlock(null, ok);
            }else {

                if (theConsultaVentasDTO == null){
                    ok = new BackupException("ConsultaVentasDTO no puede ser null",BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                    theReturn.withBlock(null, ok);
                }else{

                    List <RedCLSTerminalData> terminals = new ArrayList<RedCLSTerminalData>();
                    terminals.addAll( theHttpsMerchantData.getTerminalList() );

                    final RedCLSTerminalData theTerminalData = terminals.get(0);

                    ConsultaVentasDTO consultaVentas = new ConsultaVentasDTO();
                    consultaVentas.setFuc( theTerminalData.getFuc() );


                    // Negative dates become 0, a negative page number becomes -1, and an element
                    // count of 0 or less becomes 0. Example: fechaInicio -3, numPag -7, elemPag 0
                    // is sent as 0, -1, 0, while numPag 0 stays 0.
                    if (theConsultaVentasDTO.getFechaInicio()<0){
                        consultaVentas.setFechaInicio(0);
                    }else{
                        consultaVentas.setFechaInicio( theConsultaVentasDTO.getFechaInicio() );
                    }

                    if (theConsultaVentasDTO.getFechaFin()<0){
                        consultaVentas.setFechaFin(0);
                    }else{
                        consultaVentas.setFechaFin( theConsultaVentasDTO.getFechaFin() );
                    }

                    if (theConsultaVentasDTO.getNumPag()<0){
                        consultaVentas.setNumPag(-1);
                    }else{
                        consultaVentas.setNumPag( theConsultaVentasDTO.getNumPag() );
                    }

                    if (theConsultaVentasDTO.getElemPag() <=0){
                        consultaVentas.setElemPag(0);
                    }else{
                        consultaVentas.setElemPag( theConsultaVentasDTO.getElemPag() );
                    }

                    // The fourth constructor argument is passed as null. The sanitised FUC, dates
                    // and paging values follow the terminal, in that order.
                    RedCLSConsultaVentasDTO head_request = new RedCLSConsultaVentasDTO(theContext, consultaVentas.getFuc(),theTerminalData,null,consultaVentas.getFechaInicio(),consultaVentas.getFechaFin(),consultaVentas.getNumPag(),consultaVentas.getElemPag());

                    ok = head_request.errorIsParametersValid();

                    if (null != ok){
                        theReturn.withBlock(null, ok);
                    }else{

                        Log.i(TAG, "BackupHttpPetition().ejecutar(CONSULTA_VENTA)");

                        // Service type 10 is the one logged as the sales query.
                        new BackupHttpPetition().ejecutar(10, head_request, new BackupHttpPetition.ReturnBackupHttpPetition() {

                            @Override
                            public void withBlock(ByteBuffer theServerResponse, BackupException theErrorService) {

                                if (null != theErrorService){
                                    theReturn.withBlock(null, theErrorService);
                                }else {

                                    RedCLSRespuestaConsultaVentasDTO serverResponse = new RedCLSRespuestaConsultaVentasDTO();

                                    BackupException backupErrResponse = serverResponse.setupFromServerResponse(theServerResponse);

                                    if (null != backupErrResponse) {

                                        // A no-sales error is mapped to success with page, total
                                        // pages and element count all set to 0. The empty-list
                                        // branch then returns it as a result with the VENTAS_NO
                                        // code.
                                        if (backupErrResponse.getErrorCode() ==
                                                BackupErrorType.STATUS_KO_BKP_ERROR_VENTAS_NO.getErrCode()) {
                                            /*
                                             *  El servicio respondió OK pero no se obtuvo ninguna fila para los criterios de consulta impuestos
                                             */
                                            serverResponse.setRespCode(0);
                                            serverResponse.setRespDesc("Cloud-Consulta-Ventas: No hay para los criterios de selección especificados");
                                            serverResponse.setPaginaActual(0);
                                            serverResponse.setTotalPaginas(0);
                                            serverResponse.setNumElem(0);
                                            serverResponse.setVentas(null);

                                        }else{
                                            theReturn.withBlock(null, backupErrResponse);
                                            return;
                                        }
                                    }

                                    // The paging counters are copied from the server response as
                                    // well, so callers can ask for following pages from this
                                    // result.
                                    RespuestaConsultaVentasDTO gestionesResponse = new RespuestaConsultaVentasDTO();

                                    gestionesResponse.fuc = theTerminalData.getFuc();
                                    gestionesResponse.setRespCode(serverResponse.getRespCode());
                                    gestionesResponse.setRespDesc(serverResponse.getRespDesc());
                                    gestionesResponse.setPaginaActual(serverResponse.getPaginaActual());
                                    gestionesResponse.setTotalPaginas(serverResponse.getTotalPaginas());
                                    gestionesResponse.setNumElem(serverResponse.getNumElem());
                                    gestionesResponse.setVentas(serverResponse.getVentas());

                                    if (gestionesResponse.getRespCode() == 0){

                                        Log.i(TAG, "Begin intento de sincronizar la BD-local de ventas");

                                        StringBuilder gestionesDescription = new StringBuilder(gestionesResponse.getRespDesc());
                                        List <Ventas> ventas = gestionesResponse.getVentas();

                                        // An empty page gives the VENTAS_NO code as a result, with
                                        // no local writes.
                                        if (null == ventas || ventas.isEmpty()){
                                            Log.i(TAG, "No hay ventas para sincronizar la BD-local de ventas");
                                            gestionesResponse.setRespCode(BackupErrorType.STATUS_KO_BKP_ERROR_VENTAS_NO.getErrCode());
                                            gestionesResponse.setRespDesc("Cloud-Consulta-Ventas: No hay para los criterios de selección especificados");

                                        }else{

                                            BackupException theError = null;
                                            VentasDAO daoDataVentas = new VentasDAO(theContext);
                                            // Sales are merged one by one, and the first failure
                                            // stops the loop. Sales synced before it remain in the
                                            // table.
                                            for(int i = 0; i < ventas.size(); i++){

                                                theError = daoDataVentas.syncToDaoWithVenta( ventas.get(i), theTerminalData.getFuc());

                                                if (null != theError){
                                                    Log.i(TAG, "Record: Error al sincronizar la BD-local de ventas");
                                                    break;
                                                }
                                                Log.i(TAG, "Record: Sincronizada correctamente la BD-local de ventas");
                                            }

                                            // A failed local write is reported only through the
                                            // code and description of the result, and the error
                                            // argument stays null.
                                            if (null != theError){
                                                StringBuilder gestionesDescription_aux = new StringBuilder(gestionesDescription.append("  Local-Grabar-Datos:Error al reemplazar ventas"));
                                                gestionesResponse.setRespDesc(gestionesDescription_aux.toString());
                                                gestionesResponse.setRespCode(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());

                                            }else {
                                                StringBuilder gestionesDescription_aux = new StringBuilder(gestionesDescription.append("  Local-Grabar-Datos:Ventas reemplazadas correctamente"));
                                                gestionesResponse.setRespDesc(gestionesDescription_aux.toString());
                                            }
                                        }
                                    }else{
                                        BackupException be = new BackupException(gestionesResponse.getRespDesc(),gestionesResponse.getRespCode());
                                        theReturn.withBlock(null,be);
                                        return;
                                    }

                                    // Delivers the result for success, an empty page and a local
                                    // failure alike. Callers must check the code.
                                    theReturn.withBlock(gestionesResponse,null);
                                }
                            }

                        });

                    }
                }
            }
        }
    }

    /**
     *
     * @param theContext
     * @param theHttpsMerchantData
     * @param theIdImageView
     * @param theImageview
     * @param theDefaultImage
     * @param theUseDefault
     * <p>
     *     Permite llenar un ImageView con la imagen remota asociada a un producto
     * </p>
     */
    public static void cloudFillImageview(final Context theContext, RedCLSMerchantData theHttpsMerchantData, final Integer theIdImageView, final ImageView theImageview, final Bitmap theDefaultImage, boolean theUseDefault){

        // Delegates entirely to BackupImagenCloud. None of the connectivity or merchant-permission
        // checks used by the other cloud methods run here.
        new BackupImagenCloud().ejecutar(theContext, theHttpsMerchantData, theIdImageView, theImageview, theDefaultImage, theUseDefault);

    }

    /**
     *
     * @param theContext
     * @param theFuc
     * @param theIdImageView
     * @param theImageview
     * @param theDefaultImage
     */
    public static void localFillImageview(final Context theContext, String theFuc, final Integer theIdImageView, final ImageView theImageview, final Bitmap theDefaultImage){

        // Delegates to BackupImagenCache, which is given a FUC instead of merchant data. No
        // network or permission checks happen at this level.
        new BackupImagenCache().ejecutar(theContext, theFuc, theIdImageView, theImageview, theDefaultImage);

    }

    /**
     *
     * @param theContext
     * @param theFuc
     * @param theGestionCategoriasDTO
     * <p>
     *     Se sanean los parámetros del dto y se registra en la base de datos local la operación de alta,
     *     quedando a la espera de ser procesada en Cloud
     * </p>
     * @param theReturn
     */
    public static void localAltaCategoria(final Context theContext, final String theFuc, GestionCategoriasDTO theGestionCategoriasDTO, final RedCLSBackupProductsCallback.LocalAltaCategoria theReturn){

        // Queues a category creation (accion 1) in the local category table. The DAO is used in a
        // fixed order: refreshWithDataGestion loads the operation, errorIsGestionValid checks that
        // loaded state, and gestionFromDao(theFuc) records it and returns the outcome. Calling
        // them out of order would validate or store stale data.
        BackupException ok = null;

        if (null == theFuc){
            ok = new BackupException("FUC no puede ser null",BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
            theReturn.withBlock(null, ok);
        }else {

            if (null == theGestionCategoriasDTO){

                ok = new BackupException("GestionCategoriasDTO no puede ser null",BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                theReturn.withBlock(null, ok);
            }else{

                // A fresh DTO is filled so the caller's object is not modified. The action code is
                // fixed by this method, not taken from the caller.
                GestionCategoriasDTO gestionByUser = new GestionCategoriasDTO();

                gestionByUser.setAccion(1);
                gestionByUser.setFuc(theFuc);

                // Negative ids become 0, null texts become "", a negative default VAT becomes -1,
                // a language of 0 or less becomes 2, and a negative categoriaDef becomes 0.
                // Example: idCategoria -1, nombre null, codIdioma 0 is queued as 0, "", 2.
                if (theGestionCategoriasDTO.getIdCategoria() <0) {
                    gestionByUser.setIdCategoria(0);
                }else{
                    gestionByUser.setIdCategoria(theGestionCategoriasDTO.getIdCategoria());
                }

                if (theGestionCategoriasDTO.getIdCategoriaPadre() <0) {
                    gestionByUser.setIdCategoriaPadre(0);
                }else{

                    gestionByUser.setIdCategoriaPadre(theGestionCategoriasDTO.getIdCategoriaPadre());
                }

                if (null == theGestionCategoriasDTO.getNombre()) {
                    gestionByUser.setNombre("");
                }else{

                    gestionByUser.setNombre(theGestionCategoriasDTO.getNombre());
                }

                if (null == theGestionCategoriasDTO.getDescripcion()) {
                    gestionByUser.setDescripcion("");
                }else{

                    gestionByUser.setDescripcion(theGestionCategoriasDTO.getDescripcion());
                }
                if (theGestionCategoriasDTO.getIvaDefecto() <0) {
                    gestionByUser.setIvaDefecto(-1);
                }else{

                    gestionByUser.setIvaDefecto(theGestionCategoriasDTO.getIvaDefecto());
                }
                if (theGestionCategoriasDTO.getCodIdioma() <=0) {
                    gestionByUser.setCodIdioma(2);
                }else{
                    gestionByUser.setCodIdioma (theGestionCategoriasDTO.getCodIdioma());
                }

                if (theGestionCategoriasDTO.getCategoriaDef() <0) {
                    gestionByUser.setCategoriaDef(0);
                }else{

                    gestionByUser.setCategoriaDef(theGestionCategoriasDTO.getCategoriaDef());
                }

                // The DAO holds the operation between the calls below, which is why the refresh
                // has to come before validation.
                DataCategoriasDAO daoCategorias = new DataCategoriasDAO(theContext);

                daoCategorias.refreshWithDataGestion(gestionByUser);

                // Validation runs on the DAO's copy after the refresh, so errors report the
                // sanitised values, not the caller's.
                ok = daoCategorias.errorIsGestionValid();

                if (null != ok){
                    theReturn.withBlock(null, ok);
                }else{

                    // A zero code means the operation was registered and the DAO response is
                    // returned as the result. Any other code becomes an error carrying the DAO's
                    // code.
                    RespuestaGestionCategoriasDTO consultaDaoActual = daoCategorias.gestionFromDao(theFuc);

                    if ( consultaDaoActual.getRespCode() == 0) {

                        theReturn.withBlock(consultaDaoActual, null);
                    }else{
                        ok = new BackupException("Error en el registro de operación alta sobre categorías locales",consultaDaoActual.getRespCode());
                        theReturn.withBlock(null, ok);
                    }
                }
            }
        }
    }

    /**
     * Queues a product creation (accion 1) in the local product table, using the same refresh,
     * validate and register sequence as the category operations. The many defaults below decide
     * what a later upload sends for fields the caller left unset.
     */
    public static void localAltaProducto(final Context theContext, final String theFuc, GestionProductosDTO theGestionProductosDTO, final RedCLSBackupProductsCallback.LocalAltaProducto theReturn){

        BackupException ok = null;

        if (null == theFuc){
            ok = new BackupException("FUC no puede ser null",BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
            theReturn.withBlock(null, ok);
        }else {

            if (null == theGestionProductosDTO){

                ok = new BackupException("GestionProductosDTO no puede ser null",BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                theReturn.withBlock(null, ok);
            }else{

                // Every field is copied into a new DTO so the caller's object stays untouched. The
                // action code is set here and not read from the caller.
                GestionProductosDTO gestionByUser = new GestionProductosDTO();
                gestionByUser.setFuc(theFuc);

                gestionByUser.setAccion(1);

                // Negative ids become 0 and null strings become "". Below, a negative measurement
                // type becomes -1, and zero or negative amounts, offer price and discount become
                // 0.0.
                if (theGestionProductosDTO.getIdProducto()<0){
                    gestionByUser.setIdProducto(0);
                }else{
                    gestionByUser.setIdProducto(theGestionProductosDTO.getIdProducto());
                }

                if (null == theGestionProductosDTO.getNombre()){
                    gestionByUser.setNombre("");
                }else{
                    gestionByUser.setNombre(theGestionProductosDTO.getNombre());
                }

                if (null == theGestionProductosDTO.getDescripcion()){
                    gestionByUser.setDescripcion("");
                }else{
                    gestionByUser.setDescripcion(theGestionProductosDTO.getDescripcion());
                }

                if (theGestionProductosDTO.getIdCategoria()<0){
                    gestionByUser.setIdCategoria(0);
                }else{
                    gestionByUser.setIdCategoria(theGestionProductosDTO.getIdCategoria());
                }

                if (null == theGestionProductosDTO.getRefProducto()){
                    gestionByUser.setRefProducto("");
                }else{
                    gestionByUser.setRefProducto(theGestionProductosDTO.getRefProducto());
                }

                if (theGestionProductosDTO.getIdTipoMedida()<0){
                    gestionByUser.setIdTipoMedida(-1);
                }else{
                    gestionByUser.setIdTipoMedida(theGestionProductosDTO.getIdTipoMedida());
                }

                if (theGestionProductosDTO.getImporte()<=0){
                    gestionByUser.setImporte(0d);
                }else{
                    gestionByUser.setImporte(theGestionProductosDTO.getImporte());
                }
                // Currency 0 or less becomes 978, language 0 or less becomes 2, and country 0 or
                // less becomes 724, matching the fallbacks used elsewhere in this class.
                if (theGestionProductosDTO.getCodMoneda()<=0){
                    gestionByUser.setCodMoneda(978);
                }else{
                    gestionByUser.setCodMoneda(theGestionProductosDTO.getCodMoneda());
                }

                if (theGestionProductosDTO.getCodIdioma()<=0){
                    gestionByUser.setCodIdioma(2);
                }else{
                    gestionByUser.setCodIdioma(theGestionProductosDTO.getCodIdioma());
                }

                if (theGestionProductosDTO.getImpOferta()<=0){
                    gestionByUser.setImpOferta(0d);
                }else{
                    gestionByUser.setImpOferta(theGestionProductosDTO.getImpOferta());
                }

                if (theGestionProductosDTO.getPorcentDescuento()<=0){
                    gestionByUser.setPorcentDescuento(0d);
                }else{
                    gestionByUser.setPorcentDescuento(theGestionProductosDTO.getPorcentDescuento());
                }

                if (theGestionProductosDTO.getPais()<=0){
                    gestionByUser.setPais(724);
                }else{
                    gestionByUser.setPais(theGestionProductosDTO.getPais());
                }

                // Only a negative VAT value is replaced, by 2, so an explicit 0 is kept. Example:
                // iva -1 is queued as 2, iva 0 stays 0.
                if (theGestionProductosDTO.getIva()<0){
                    gestionByUser.setIva(2);
                }else{
                    gestionByUser.setIva(theGestionProductosDTO.getIva());
                }

                if (theGestionProductosDTO.getIdCategoriaNew()<0){
                    gestionByUser.setIdCategoriaNew(0);
                }else{
                    gestionByUser.setIdCategoriaNew(theGestionProductosDTO.getIdCategoriaNew());
                }

                // A null image string becomes "", so the upload request always gets a non-null
                // value for this field.
                if (null == theGestionProductosDTO.getImg64()){
                    gestionByUser.setImg64("");
                }else{
                    gestionByUser.setImg64(theGestionProductosDTO.getImg64());
                }

                // Load, validate and register must run in this order on the same DAO instance,
                // because each step works on the state the previous one left.
                DataProductosDAO daoProductos = new DataProductosDAO(theContext);

                daoProductos.refreshWithDataGestion(gestionByUser);

                ok = daoProductos.errorIsGestionValid();

                if (null != ok){
                    theReturn.withBlock(null, ok);
                }else{

                    RespuestaGestionProductosDTO consultaDaoActual = daoProductos.gestionFromDao(theFuc);

                    // A non-zero DAO code is wrapped in a BackupException with a fixed message,
                    // keeping the DAO's code for the caller.
                    if ( consultaDaoActual.getRespCode() == 0) {

                        theReturn.withBlock(consultaDaoActual, null);
                    }else{
                        ok = new BackupException("Error en el registro de operación alta sobre productos locales",consultaDaoActual.getRespCode());
                        theReturn.withBlock(null, ok);
                    }
                }
            }
        }
    }

    /**
     * Queues a category deletion (accion 2). All the other fields are sanitised exactly as for
     * creation even though a deletion mainly needs the id. The upload later copies these stored
     * fields over the server's answer for deletions.
     */
    public static void localBajaCategoria(final Context theContext, final String theFuc, GestionCategoriasDTO theGestionCategoriasDTO, final RedCLSBackupProductsCallback.LocalBajaCategoria theReturn){

        BackupException ok = null;

        if (null == theFuc){
            ok = new BackupException("FUC no puede ser null",BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
            theReturn.withBlock(null, ok);
        }else {

            if (null == theGestionCategoriasDTO){

                ok = new BackupException("GestionCategoriasDTO no puede ser null",BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                theReturn.withBlock(null, ok);
            }else{

                GestionCategoriasDTO gestionByUser = new GestionCategoriasDTO();

                // Action 2 is what makes uploadLocalCategoriasForMerchan delete the category
                // locally after the server answers.
                gestionByUser.setAccion(2);

                gestionByUser.setFuc(theFuc);

                // The same defaults as creation apply: negative ids become 0, null texts become
                // "", negative VAT becomes -1, language 0 or less becomes 2.
                if (theGestionCategoriasDTO.getIdCategoria() <0) {
                    gestionByUser.setIdCategoria(0);
                }else{
                    gestionByUser.setIdCategoria(theGestionCategoriasDTO.getIdCategoria());
                }

                if (theGestionCategoriasDTO.getIdCategoriaPadre() <0) {
                    gestionByUser.setIdCategoriaPadre(0);
                }else{

                    gestionByUser.setIdCategoriaPadre(theGestionCategoriasDTO.getIdCategoriaPadre());
                }

                if (null == theGestionCategoriasDTO.getNombre()) {
                    gestionByUser.setNombre("");
                }else{

                    gestionByUser.setNombre(theGestionCategoriasDTO.getNombre());
                }

                if (null == theGestionCategoriasDTO.getDescripcion()) {
                    gestionByUser.setDescripcion("");
                }else{

                    gestionByUser.setDescripcion(theGestionCategoriasDTO.getDescripcion());
                }
                if (theGestionCategoriasDTO.getIvaDefecto() <0) {
                    gestionByUser.setIvaDefecto(-1);
                }else{

                    gestionByUser.setIvaDefecto(theGestionCategoriasDTO.getIvaDefecto());
                }
                if (theGestionCategoriasDTO.getCodIdioma() <=0) {
                    gestionByUser.setCodIdioma(2);
                }else{
                    gestionByUser.setCodIdioma (theGestionCategoriasDTO.getCodIdioma());
                }

                if (theGestionCategoriasDTO.getCategoriaDef() <0) {
                    gestionByUser.setCategoriaDef(0);
                }else{

                    gestionByUser.setCategoriaDef(theGestionCategoriasDTO.getCategoriaDef());
                }

                // Uses the same DAO sequence as creation. Only the action code differs, so the
                // operation joins the same pending queue.
                DataCategoriasDAO daoCategorias = new DataCategoriasDAO(theContext);

                daoCategorias.refreshWithDataGestion(gestionByUser);

                ok = daoCategorias.errorIsGestionValid();

                if (null != ok){
                    theReturn.withBlock(null, ok);
                }else{

                    RespuestaGestionCategoriasDTO consultaDaoActual = daoCategorias.gestionFromDao(theFuc);

                    // A success returns the DAO response, and any other code is wrapped with the
                    // message naming a deletion.
                    if ( consultaDaoActual.getRespCode() == 0) {

                        theReturn.withBlock(consultaDaoActual, null);
                    }else{
                        ok = new BackupException("Error en el registro de operación baja sobre categorías locales",consultaDaoActual.getRespCode());
                        theReturn.withBlock(null, ok);
                    }
                }
            }
        }
    }

    /**
     * Queues a product deletion (accion 2), with every field sanitised as for creation. During
     * upload, a deletion's stored fields replace those returned by the server before the local
     * product is removed by id.
     */
    public static void localBajaProducto(final Context theContext, final String theFuc, GestionProductosDTO theGestionProductosDTO, final RedCLSBackupProductsCallback.LocalBajaProducto theReturn){

        BackupException ok = null;

        if (null == theFuc){
            ok = new BackupException("FUC no puede ser null",BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
            theReturn.withBlock(null, ok);
        }else {

            if (null == theGestionProductosDTO){

                ok = new BackupException("GestionProductosDTO no puede ser null",BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                theReturn.withBlock(null, ok);
            }else{

                GestionProductosDTO gestionByUser = new GestionProductosDTO();
                gestionByUser.setFuc(theFuc);

                // Action 2 makes the upload delete the product locally by idProducto and FUC once
                // the server has answered.
                gestionByUser.setAccion(2);

                // The same defaults as creation apply. A negative idProducto becomes 0, so the
                // deletion the upload sends would name product 0.
                if (theGestionProductosDTO.getIdProducto()<0){
                    gestionByUser.setIdProducto(0);
                }else{
                    gestionByUser.setIdProducto(theGestionProductosDTO.getIdProducto());
                }

                if (null == theGestionProductosDTO.getNombre()){
                    gestionByUser.setNombre("");
                }else{
                    gestionByUser.setNombre(theGestionProductosDTO.getNombre());
                }

                if (null == theGestionProductosDTO.getDescripcion()){
                    gestionByUser.setDescripcion("");
                }else{
                    gestionByUser.setDescripcion(theGestionProductosDTO.getDescripcion());
                }

                if (theGestionProductosDTO.getIdCategoria()<0){
                    gestionByUser.setIdCategoria(0);
                }else{
                    gestionByUser.setIdCategoria(theGestionProductosDTO.getIdCategoria());
                }

                if (null == theGestionProductosDTO.getRefProducto()){
                    gestionByUser.setRefProducto("");
                }else{
                    gestionByUser.setRefProducto(theGestionProductosDTO.getRefProducto());
                }

                if (theGestionProductosDTO.getIdTipoMedida()<0){
                    gestionByUser.setIdTipoMedida(-1);
                }else{
                    gestionByUser.setIdTipoMedida(theGestionProductosDTO.getIdTipoMedida());
                }

                if (theGestionProductosDTO.getImporte()<=0){
                    gestionByUser.setImporte(0d);
                }else{
                    gestionByUser.setImporte(theGestionProductosDTO.getImporte());
                }
                // Currency, language and country fall back to 978, 2 and 724 when 0 or less,
                // exactly as in creation.
                if (theGestionProductosDTO.getCodMoneda()<=0){
                    gestionByUser.setCodMoneda(978);
                }else{
                    gestionByUser.setCodMoneda(theGestionProductosDTO.getCodMoneda());
                }

                if (theGestionProductosDTO.getCodIdioma()<=0){
                    gestionByUser.setCodIdioma(2);
                }else{
                    gestionByUser.setCodIdioma(theGestionProductosDTO.getCodIdioma());
                }

                if (theGestionProductosDTO.getImpOferta()<=0){
                    gestionByUser.setImpOferta(0d);
                }else{
                    gestionByUser.setImpOferta(theGestionProductosDTO.getImpOferta());
                }

                if (theGestionProductosDTO.getPorcentDescuento()<=0){
                    gestionByUser.setPorcentDescuento(0d);
                }else{
                    gestionByUser.setPorcentDescuento(theGestionProductosDTO.getPorcentDescuento());
                }

                if (theGestionProductosDTO.getPais()<=0){
                    gestionByUser.setPais(724);
                }else{
                    gestionByUser.setPais(theGestionProductosDTO.getPais());
                }

                if (theGestionProductosDTO.getIva()<0){
                    gestionByUser.setIva(2);
                }else{
                    gestionByUser.setIva(theGestionProductosDTO.getIva());
                }

                if (theGestionProductosDTO.getIdCategoriaNew()<0){
                    gestionByUser.setIdCategoriaNew(0);
                }else{
                    gestionByUser.setIdCategoriaNew(theGestionProductosDTO.getIdCategoriaNew());
                }

                if (null == theGestionProductosDTO.getImg64()){
                    gestionByUser.setImg64("");
                }else{
                    gestionByUser.setImg64(theGestionProductosDTO.getImg64());
                }

                // Goes through the shared refresh, validate and register sequence, so deletions
                // are queued alongside creations and modifications for the same FUC.
                DataProductosDAO daoProductos = new DataProductosDAO(theContext);

                daoProductos.refreshWithDataGestion(gestionByUser);

                ok = daoProductos.errorIsGestionValid();

                if (null != ok){
                    theReturn.withBlock(null, ok);
                }else{

                    RespuestaGestionProductosDTO consultaDaoActual = daoProductos.gestionFromDao(theFuc);

                    if ( consultaDaoActual.getRespCode() == 0) {

                        theReturn.withBlock(consultaDaoActual, null);
                    }else{
                        ok = new BackupException("Error en el registro de operación baja sobre productos locales",consultaDaoActual.getRespCode());
                        theReturn.withBlock(null, ok);
                    }
                }
            }
        }
    }

    /**
     * Queues a new sale in the local sales table under theFuc for a later upload by
     * uploadLocalVentasForMerchan. Fields are sanitised into a fresh DTO, then loaded, validated
     * and registered through VentasDAO in that order. There is no action code: every queued sale
     * is a creation.
     */
    public static void localAltaVenta(final Context theContext, final String theFuc, AltaVentaDTO theAltaVentaDTO, final RedCLSBackupProductsCallback.LocalAltaVenta theReturn){

        BackupException ok = null;

        if (null == theFuc){
            ok = new BackupException("FUC no puede ser null",BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
            theReturn.withBlock(null, ok);
        }else {

            if (null == theAltaVentaDTO){

                ok = new BackupException("AltaVentaDTO no puede ser null",BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                theReturn.withBlock(null, ok);
            }else{

                AltaVentaDTO ventaByUser = new AltaVentaDTO();
                ventaByUser.setFuc(theFuc);

                // Terminal, type and sale date of 0 or less become 0, and a null order becomes "".
                // Example: terminal -2, fechaVenta 0 is queued as 0, 0.
                if (theAltaVentaDTO.getTerminal() <=0){
                    ventaByUser.setTerminal(0);
                }else{
                    ventaByUser.setTerminal(theAltaVentaDTO.getTerminal());
                }

                if (null == theAltaVentaDTO.getOrder()){
                    ventaByUser.setOrder("");
                }else{
                    ventaByUser.setOrder(theAltaVentaDTO.getOrder());
                }

                if (theAltaVentaDTO.getTipo() <=0){
                    ventaByUser.setTipo(0);
                }else{
                    ventaByUser.setTipo(theAltaVentaDTO.getTipo());
                }

                if (theAltaVentaDTO.getFechaVenta() <=0){
                    ventaByUser.setFechaVenta(0);
                }else{
                    ventaByUser.setFechaVenta(theAltaVentaDTO.getFechaVenta());
                }

                // The status is kept only if it is a letter, otherwise it becomes '0'. Example:
                // 'F' stays 'F' and '5' becomes '0'. The catch also maps any exception thrown
                // while reading the status to '0'.
                try {
                    if (!Character.isLetter(theAltaVentaDTO.getEstado())){
                        ventaByUser.setEstado('0');
                    }else{
                        ventaByUser.setEstado(theAltaVentaDTO.getEstado());
                    }
                }catch (Exception EB){
                    ventaByUser.setEstado('0');
                }

                // The processing-system value is kept only if it is a digit, otherwise it becomes
                // 'A'. Example: '3' stays '3' and 'B' becomes 'A'. Exceptions from the getter also
                // give 'A'.
                try {
                    if (!Character.isDigit(theAltaVentaDTO.getSistema_procesa())){
                        ventaByUser.setSistema_procesa('A');
                    }else{
                        ventaByUser.setSistema_procesa(theAltaVentaDTO.getSistema_procesa());
                    }
                }catch (Exception EB){
                    ventaByUser.setSistema_procesa('A');
                }

                // A currency of 0 or less becomes 978, the same fallback used for products.
                if (theAltaVentaDTO.getMoneda() <=0){
                    ventaByUser.setMoneda(978);
                }else{
                    ventaByUser.setMoneda(theAltaVentaDTO.getMoneda());
                }

                // Each amount of 0 or less becomes 0.0. Example: descuento -2.5 is queued as 0.0,
                // and importe_final 12.5 stays 12.5.
                if (theAltaVentaDTO.getImporte_inicial() <=0d){
                    ventaByUser.setImporte_inicial(0d);
                }else{
                    ventaByUser.setImporte_inicial(theAltaVentaDTO.getImporte_inicial());
                }

                if (theAltaVentaDTO.getImporte_final() <=0d){
                    ventaByUser.setImporte_final(0d);
                }else{
                    ventaByUser.setImporte_final(theAltaVentaDTO.getImporte_final());
                }

                if (theAltaVentaDTO.getDescuento() <=0d){
                    ventaByUser.setDescuento(0d);
                }else{
                    ventaByUser.setDescuento(theAltaVentaDTO.getDescuento());
                }

                if (theAltaVentaDTO.getImporte_propina() <=0d){
                    ventaByUser.setImporte_propina(0d);
                }else{
                    ventaByUser.setImporte_propina(theAltaVentaDTO.getImporte_propina());
                }

                if (theAltaVentaDTO.getImporte_sinIva() <=0d){
                    ventaByUser.setImporte_sinIva(0d);
                }else{
                    ventaByUser.setImporte_sinIva(theAltaVentaDTO.getImporte_sinIva());
                }

                // Latitude and longitude follow the same rule as the amounts, so a negative
                // coordinate is stored as 0.0. Example: latitud -3.7 is queued as 0.0.
                if (theAltaVentaDTO.getLatitud() <=0d){
                    ventaByUser.setLatitud(0d);
                }else{
                    ventaByUser.setLatitud(theAltaVentaDTO.getLatitud());
                }

                if (theAltaVentaDTO.getLongitud() <=0d){
                    ventaByUser.setLongitud(0d);
                }else{
                    ventaByUser.setLongitud(theAltaVentaDTO.getLongitud());
                }

                // A null product list becomes an empty one. Otherwise the caller's list object is
                // handed on as is, not copied element by element.
                if (null == theAltaVentaDTO.getListaProductos()){
                    ventaByUser.setListaProductos(new ArrayList<DataProductoVenta>());
                }else{
                    ventaByUser.setListaProductos(theAltaVentaDTO.getListaProductos());
                }

                // Refresh, validate and register must run in this order on the same VentasDAO, as
                // for categories and products.
                VentasDAO daoVentas = new VentasDAO(theContext);

                daoVentas.refreshWithDataGestion( ventaByUser );

                ok = daoVentas.errorIsGestionValid();

                if (null != ok){
                    theReturn.withBlock(null, ok);
                }else{

                    RespuestaAltaVentaDTO consultaDaoActual = daoVentas.gestionFromDao(theFuc);

                    // A zero code returns the DAO response as the result, and any other code is
                    // wrapped with a message naming the sales registration.
                    if ( consultaDaoActual.getRespCode() == 0) {

                        theReturn.withBlock(consultaDaoActual, null);
                    }else{
                        ok = new BackupException("Error en el registro de operación alta sobre ventas locales",consultaDaoActual.getRespCode());
                        theReturn.withBlock(null, ok);
                    }
                }
            }
        }
    }

    /**
     * Queues a category modification (accion 3) using the same defaults and DAO sequence as
     * creation. During upload, a modification keeps the server's returned fields and takes only
     * the action and catDef from the queued record.
     */
    public static void localModificarCategoria(final Context theContext, final String theFuc, GestionCategoriasDTO theGestionCategoriasDTO, final RedCLSBackupProductsCallback.LocalModificarCategoria theReturn){

        BackupException ok = null;

        if (null == theFuc){
            ok = new BackupException("FUC no puede ser null",BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
            theReturn.withBlock(null, ok);
        }else {

            if (null == theGestionCategoriasDTO){

                ok = new BackupException("GestionCategoriasDTO no puede ser null",BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                theReturn.withBlock(null, ok);
            }else{

                GestionCategoriasDTO gestionByUser = new GestionCategoriasDTO();

                // Action 3 is handled like action 1 after upload: the server's category is synced
                // into the local table.
                gestionByUser.setAccion(3);
                gestionByUser.setFuc(theFuc);

                // Negative ids become 0, null texts become "", negative VAT becomes -1, language 0
                // or less becomes 2, and negative categoriaDef becomes 0, as for creation and
                // deletion.
                if (theGestionCategoriasDTO.getIdCategoria() <0) {
                    gestionByUser.setIdCategoria(0);
                }else{
                    gestionByUser.setIdCategoria(theGestionCategoriasDTO.getIdCategoria());
                }

                if (theGestionCategoriasDTO.getIdCategoriaPadre() <0) {
                    gestionByUser.setIdCategoriaPadre(0);
                }else{

                    gestionByUser.setIdCategoriaPadre(theGestionCategoriasDTO.getIdCategoriaPadre());
                }

                if (null == theGestionCategoriasDTO.getNombre()) {
                    gestionByUser.setNombre("");
                }else{

                    gestionByUser.setNombre(theGestionCategoriasDTO.getNombre());
                }

                if (null == theGestionCategoriasDTO.getDescripcion()) {
                    gestionByUser.setDescripcion("");
                }else{

                    gestionByUser.setDescripcion(theGestionCategoriasDTO.getDescripcion());
                }
                if (theGestionCategoriasDTO.getIvaDefecto() <0) {
                    gestionByUser.setIvaDefecto(-1);
                }else{

                    gestionByUser.setIvaDefecto(theGestionCategoriasDTO.getIvaDefecto());
                }
                if (theGestionCategoriasDTO.getCodIdioma() <=0) {
                    gestionByUser.setCodIdioma(2);
                }else{
                    gestionByUser.setCodIdioma (theGestionCategoriasDTO.getCodIdioma());
                }

                if (theGestionCategoriasDTO.getCategoriaDef() <0) {
                    gestionByUser.setCategoriaDef(0);
                }else{

                    gestionByUser.setCategoriaDef(theGestionCategoriasDTO.getCategoriaDef());
                }

                // Follows the same load, validate and register order, so the modification joins
                // the pending queue read by getFromDaoForGestiones.
                DataCategoriasDAO daoCategorias = new DataCategoriasDAO(theContext);

                daoCategorias.refreshWithDataGestion(gestionByUser);

                ok = daoCategorias.errorIsGestionValid();

                if (null != ok){
                    theReturn.withBlock(null, ok);
                }else{

                    RespuestaGestionCategoriasDTO consultaDaoActual = daoCategorias.gestionFromDao(theFuc);

                    if ( consultaDaoActual.getRespCode() == 0) {

                        theReturn.withBlock(consultaDaoActual, null);
                    }else{
                        ok = new BackupException("Error en el registro de operación modificación sobre categorías locales",consultaDaoActual.getRespCode());
                        theReturn.withBlock(null, ok);
                    }
                }
            }
        }
    }

    /**
     * Queues a product modification (accion 3) with the same sanitising and DAO sequence as
     * product creation. On upload the server's returned product replaces the local one, with
     * idCategoriaNew taken from the queued record.
     */
    public static void localModificarProducto(final Context theContext, final String theFuc, GestionProductosDTO theGestionProductosDTO, final RedCLSBackupProductsCallback.LocalModificarProducto theReturn){

        BackupException ok = null;

        if (null == theFuc){
            ok = new BackupException("FUC no puede ser null",BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
            theReturn.withBlock(null, ok);
        }else {

            if (null == theGestionProductosDTO){

                ok = new BackupException("GestionProductosDTO no puede ser null",BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                theReturn.withBlock(null, ok);
            }else{

                GestionProductosDTO gestionByUser = new GestionProductosDTO();
                gestionByUser.setFuc(theFuc);

                // Action 3 makes the upload sync the server's copy into the local table, as for
                // creation.
                gestionByUser.setAccion(3);

                // The defaults match creation: negative ids become 0, null strings become "", and
                // a negative measurement type becomes -1.
                if (theGestionProductosDTO.getIdProducto()<0){
                    gestionByUser.setIdProducto(0);
                }else{
                    gestionByUser.setIdProducto(theGestionProductosDTO.getIdProducto());
                }

                if (null == theGestionProductosDTO.getNombre()){
                    gestionByUser.setNombre("");
                }else{
                    gestionByUser.setNombre(theGestionProductosDTO.getNombre());
                }

                if (null == theGestionProductosDTO.getDescripcion()){
                    gestionByUser.setDescripcion("");
                }else{
                    gestionByUser.setDescripcion(theGestionProductosDTO.getDescripcion());
                }

                if (theGestionProductosDTO.getIdCategoria()<0){
                    gestionByUser.setIdCategoria(0);
                }else{
                    gestionByUser.setIdCategoria(theGestionProductosDTO.getIdCategoria());
                }

                if (null == theGestionProductosDTO.getRefProducto()){
                    gestionByUser.setRefProducto("");
                }else{
                    gestionByUser.setRefProducto(theGestionProductosDTO.getRefProducto());
                }

                if (theGestionProductosDTO.getIdTipoMedida()<0){
                    gestionByUser.setIdTipoMedida(-1);
                }else{
                    gestionByUser.setIdTipoMedida(theGestionProductosDTO.getIdTipoMedida());
                }

                if (theGestionProductosDTO.getImporte()<=0){
                    gestionByUser.setImporte(0d);
                }else{
                    gestionByUser.setImporte(theGestionProductosDTO.getImporte());
                }
                if (theGestionProductosDTO.getCodMoneda()<=0){
                    gestionByUser.setCodMoneda(978);
                }else{
                    gestionByUser.setCodMoneda(theGestionProductosDTO.getCodMoneda());
                }

                if (theGestionProductosDTO.getCodIdioma()<=0){
                    gestionByUser.setCodIdioma(2);
                }else{
                    gestionByUser.setCodIdioma(theGestionProductosDTO.getCodIdioma());
                }

                if (theGestionProductosDTO.getImpOferta()<=0){
                    gestionByUser.setImpOferta(0d);
                }else{
                    gestionByUser.setImpOferta(theGestionProductosDTO.getImpOferta());
                }

                if (theGestionProductosDTO.getPorcentDescuento()<=0){
                    gestionByUser.setPorcentDescuento(0d);
                }else{
                    gestionByUser.setPorcentDescuento(theGestionProductosDTO.getPorcentDescuento());
                }

                if (theGestionProductosDTO.getPais()<=0){
                    gestionByUser.setPais(724);
                }else{
                    gestionByUser.setPais(theGestionProductosDTO.getPais());
                }

                // Only a negative VAT becomes 2. A 0 passes through, as in creation.
                if (theGestionProductosDTO.getIva()<0){
                    gestionByUser.setIva(2);
                }else{
                    gestionByUser.setIva(theGestionProductosDTO.getIva());
                }

                if (theGestionProductosDTO.getIdCategoriaNew()<0){
                    gestionByUser.setIdCategoriaNew(0);
                }else{
                    gestionByUser.setIdCategoriaNew(theGestionProductosDTO.getIdCategoriaNew());
                }

                if (null == theGestionProductosDTO.getImg64()){
                    gestionByUser.setImg64("");
                }else{
                    gestionByUser.setImg64(theGestionProductosDTO.getImg64());
                }

                // Uses the same DAO order as the other product operations, so all three actions
                // share one queue per FUC.
                DataProductosDAO daoProductos = new DataProductosDAO(theContext);

                daoProductos.refreshWithDataGestion(gestionByUser);

                ok = daoProductos.errorIsGestionValid();

                if (null != ok){
                    theReturn.withBlock(null, ok);
                }else{

                    RespuestaGestionProductosDTO consultaDaoActual = daoProductos.gestionFromDao(theFuc);

                    if ( consultaDaoActual.getRespCode() == 0) {

                        theReturn.withBlock(consultaDaoActual, null);
                    }else{
                        ok = new BackupException("Error en el registro de operación modificación sobre productos locales",consultaDaoActual.getRespCode());
                        theReturn.withBlock(null, ok);
                    }
                }
            }
        }
    }

    /**
     * Reads categories from the local table under theFuc with the sanitised filters. No network is
     * used. An empty match comes back as a result with the NO_EXISTE code, not as an error,
     * mirroring the cloud query.
     */
    public static void localConsultarCategoria(final Context theContext, final String theFuc, ConsultaCategoriaDTO theConsultaCategoriaDTO, final RedCLSBackupProductsCallback.LocalConsultarCategoria theReturn) {
        BackupException ok = null;

        if (null == theFuc) {
            ok = new BackupException("FUC no puede ser null", BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
            theReturn.withBlock(null, ok);
        } else {

            if (null == theConsultaCategoriaDTO) {

                ok = new BackupException("ConsultaCategoriaDTO no puede ser null", BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                theReturn.withBlock(null, ok);
            } else {

                // Sanitised like the cloud query: negative idCategoria and catPadre become 0, and
                // language 0 or less becomes 2, so local and cloud queries agree on defaults.
                ConsultaCategoriaDTO gestionByUser = new ConsultaCategoriaDTO();

                gestionByUser.setFuc(theFuc);

                if (theConsultaCategoriaDTO.getIdCategoria() < 0) {
                    gestionByUser.setIdCategoria(0);
                } else {
                    gestionByUser.setIdCategoria(theConsultaCategoriaDTO.getIdCategoria());
                }

                if (theConsultaCategoriaDTO.getCodIdioma() <= 0) {
                    gestionByUser.setCodIdioma(2);
                } else {
                    gestionByUser.setCodIdioma(theConsultaCategoriaDTO.getCodIdioma());
                }

                if (theConsultaCategoriaDTO.getCatPadre() < 0) {
                    gestionByUser.setCatPadre(0);
                } else {
                    gestionByUser.setCatPadre(theConsultaCategoriaDTO.getCatPadre());
                }


                // refreshWithDataConsulta loads the filter into the DAO, errorIsConsultaValid
                // checks it, and getFromDao runs it. The DAO keeps the filter between these calls,
                // so the order matters.
                DataCategoriasDAO daoCategorias = new DataCategoriasDAO(theContext);

                daoCategorias.refreshWithDataConsulta(gestionByUser);

                ok = daoCategorias.errorIsConsultaValid();

                if (null != ok) {
                    theReturn.withBlock(null, ok);
                } else {

                    RespuestaConsultaCategoriaDTO consultaDaoActual = daoCategorias.getFromDao(theFuc);

                    // A zero code means the read worked. The category list is then expected to be
                    // non-null, since isEmpty is called on it directly.
                    if(consultaDaoActual.getRespCode() == 0){
                        if (consultaDaoActual.getCategorias().isEmpty()){
                            consultaDaoActual.setRespCode(BackupErrorType.STATUS_KO_BKP_CATEGORIA_NO_EXISTE.getErrCode());
                            consultaDaoActual.setRespDesc("Local-Consulta-Categorías: No hay para los criterios de selección especificados");
                            theReturn.withBlock(consultaDaoActual, null);
                        }else {
                            theReturn.withBlock(consultaDaoActual, null);
                        }
                    }else {
                        // A failed read is reported as an error carrying the DAO's code, with a
                        // fixed message.
                        ok = new BackupException("Error en la recuperación local de categorías", consultaDaoActual.getRespCode());
                        theReturn.withBlock(null, ok);
                    }
                }
            }
        }
    }

    /**
     * Reads products from the local table under theFuc, with the same default rules as the cloud
     * product query. An empty match gives PRODUCTO_NO_EXISTE inside a result.
     */
    public static void localConsultarProducto(final Context theContext, final String theFuc, ConsultaProductosDTO theConsultaProductosDTO, final RedCLSBackupProductsCallback.LocalConsultarProducto theReturn) {
        BackupException ok = null;

        if (null == theFuc) {
            ok = new BackupException("FUC no puede ser null", BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
            theReturn.withBlock(null, ok);
        } else {

            if (null == theConsultaProductosDTO) {

                ok = new BackupException("ConsultaProductosDTO no puede ser null", BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                theReturn.withBlock(null, ok);
            } else {

                // idCategoria and idProducto below 0 become 0, and language 0 or less becomes 2.
                ConsultaProductosDTO gestionByUser = new ConsultaProductosDTO();

                gestionByUser.setFuc(theFuc);

                if (theConsultaProductosDTO.getIdCategoria() < 0) {
                    gestionByUser.setIdCategoria(0);
                } else {
                    gestionByUser.setIdCategoria(theConsultaProductosDTO.getIdCategoria());
                }

                if (theConsultaProductosDTO.getIdProducto() < 0) {
                    gestionByUser.setIdProducto(0);
                } else {
                    gestionByUser.setIdProducto(theConsultaProductosDTO.getIdProducto());
                }

                if (theConsultaProductosDTO.getCodIdioma() <= 0) {
                    gestionByUser.setCodIdioma(2);
                } else {
                    gestionByUser.setCodIdioma(theConsultaProductosDTO.getCodIdioma());
                }

                // Load the filter, validate it, then query, all on the same DAO instance.
                DataProductosDAO daoProductos = new DataProductosDAO(theContext);

                daoProductos.refreshWithDataConsulta(gestionByUser);

                ok = daoProductos.errorIsConsultaValid();

                if (null != ok) {
                    theReturn.withBlock(null, ok);
                } else {

                    RespuestaConsultaProductosDTO consultaDaoActual = daoProductos.getFromDao(theFuc);

                    if (consultaDaoActual.getRespCode() == 0) {
                        // An empty list is still a result, not an error. Only the code and
                        // description are changed to the not-exists values.
                        if (consultaDaoActual.getProductos().isEmpty()) {
                            consultaDaoActual.setRespCode(BackupErrorType.STATUS_KO_BKP_PRODUCTO_NO_EXISTE.getErrCode());
                            consultaDaoActual.setRespDesc("Local-Consulta-Productos: No hay para los criterios de selección especificados");
                            theReturn.withBlock(consultaDaoActual, null);
                        } else {
                            theReturn.withBlock(consultaDaoActual, null);
                        }
                    } else {
                        ok = new BackupException("Error en la recuperación local de productos", consultaDaoActual.getRespCode());
                        theReturn.withBlock(null, ok);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the VAT list for a country from the string stored by cloudConsultarTiposIva in
     * BkpIvas. theFuc is only checked for null and plays no other part. When nothing is stored for
     * the country, one built-in entry is returned, so the result is never an empty list.
     */
    public static void localConsultarTiposIva(final Context theContext, final String theFuc, ConsultaIvaDTO theConsultaIvaDTO, final RedCLSBackupProductsCallback.LocalConsultarTiposIva theReturn){

        BackupException ok = null;

        if (null == theFuc){
            ok = new BackupException("FUC no puede ser null",BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
            theReturn.withBlock(null, ok);
        }else {

            if (null == theConsultaIvaDTO){

                ok = new BackupException("ConsultaIvaDTO no puede ser null",BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                theReturn.withBlock(null, ok);
            }else{

                // Countries of 0 or less fall back to 724, the same default used when the cloud
                // query stored the data.
                int codPais = 724;

                if (theConsultaIvaDTO.getCodPais()<=0){
                    codPais = 724;
                }else{
                    codPais = theConsultaIvaDTO.getCodPais();
                }

                // The response starts as a success, and that stays so whether the data comes from
                // storage or from the built-in fallback.
                RespuestaIVADTO loRecibido_porDefecto = new RespuestaIVADTO();

                loRecibido_porDefecto.setRespCode(0);
                loRecibido_porDefecto.setRespDesc("Proceso Ok");

                SharedPreferences lasIvas = theContext.getSharedPreferences("BkpIvas", Context.MODE_PRIVATE);
                //      Cargo key
                StringBuilder codPaiskeyBuild = new StringBuilder("CODPAIS").append(codPais).append("TIPOSIVA");
                String codPaiskey = codPaiskeyBuild.toString();

                //      Compruebo si localmente se encuentra presente el pais-iva requerido
                if (lasIvas.contains(codPaiskey)) {

                    // getString returns this only when the key is missing. The contains check
                    // above has already ruled that out on the normal path.
                    String valor_por_defecto = "#1$16.0#2$21.0";

                    String valor = lasIvas.getString(codPaiskey, valor_por_defecto);
                    //                  Split sobre '#'
                    String[] ivas = valor.split("\\#");

                    for (int i=1; i < ivas.length; i++) {
                        //      idIva$porcIva

                        TiposIva loRecibido_iva  = new TiposIva();
                        loRecibido_iva.setCodPais(codPais);
                        //                  Split sobre '$'
                        String[] split_recibido =  ivas[i].split("\\$");

                        int mi_idIva_aux = 0;
                        double mi_porcIva_aux = 0d;

                        // A piece that fails to parse keeps 0 for the id or 0.0 for the
                        // percentage, and the entry is still added. Example: "x$21.0" gives id 0
                        // and 21.0.
                        try{
                            mi_idIva_aux = Integer.valueOf(split_recibido[0]);
                        }catch (NumberFormatException e){}
                        try{
                            mi_porcIva_aux = Double.valueOf(split_recibido[1]);
                        }catch (NumberFormatException e){}

                        loRecibido_iva.setIdIva(mi_idIva_aux);
                        loRecibido_iva.setPorcIva(mi_porcIva_aux);
                        loRecibido_porDefecto.appendTipoIva(loRecibido_iva);
                    }

                }else {
                    //      Iva por defecto

                    TiposIva iva = new TiposIva();
                    iva.setIdIva(2);
                    iva.setCodPais(codPais);
                    iva.setPorcIva(21d);
                    loRecibido_porDefecto.appendTipoIva(iva);
                }

                theReturn.withBlock(loRecibido_porDefecto, null);
            }
        }
    }

    /**
     * Rebuilds the measurement units for a language from BkpMedidas, where
     * cloudConsultarUnidadesMedida stored them. theFuc is only null-checked. A missing key yields
     * one built-in unit instead of an empty list.
     */
    public static void localConsultarUnidadesMedida(final Context theContext,final String theFuc, ConsultaUnidadesMedida theConsultaUnidadesMedida, final RedCLSBackupProductsCallback.LocalConsultarUnidadesMedida theReturn) {

        BackupException ok = null;

        if (null == theFuc) {
            ok = new BackupException("FUC no puede ser null", BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
            theReturn.withBlock(null, ok);
        } else {

            if (null == theConsultaUnidadesMedida) {

                ok = new BackupException("ConsultaUnidadesMedida no puede ser null", BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                theReturn.withBlock(null, ok);
            } else {

                // Language 0 or less becomes 2, matching the key the cloud query would have
                // written for the default language.
                int codIdioma = 2;

                if (theConsultaUnidadesMedida.getIdioma() <= 0) {
                    codIdioma = 2;
                } else {
                    codIdioma = theConsultaUnidadesMedida.getIdioma();
                }

                RespuestaUnidadesMedidaDTO loRecibido_porDefecto = new RespuestaUnidadesMedidaDTO();

                loRecibido_porDefecto.setRespCode(0);
                loRecibido_porDefecto.setRespDesc("Proceso Ok");

                SharedPreferences lasMedidas = theContext.getSharedPreferences("BkpMedidas", Context.MODE_PRIVATE);
                //      Cargo key
                StringBuilder codLangkeyBuild = new StringBuilder("CODIDIOMA").append(codIdioma).append("UNIDADESMEDIDA");
                String codLangkey = codLangkeyBuild.toString();

                //      Compruebo si localmente se encuentran presentes las medidas del idioma requerido
                if (lasMedidas.contains(codLangkey)) {

                    // Returned by getString only if the key is missing, which the contains check
                    // above excludes in the normal path.
                    String valor_por_defecto = "#1$Metros$unidad de longitud(esp)";

                    String valor = lasMedidas.getString(codLangkey, valor_por_defecto);
                    //                  Split sobre '#'
                    String[] medidas = valor.split("\\#");

                    for (int i=1; i < medidas.length; i++) {
                        //      idMedida$nombreMedida$descripcionMedida

                        TiposMedida loRecibido_medida  = new TiposMedida();
                        loRecibido_medida.setCodIdioma(codIdioma);
                        //                  Split sobre '$'
                        String[] split_recibido =  medidas[i].split("\\$");

                        // These placeholders remain when a piece lacks fields. Example: "3$Kilos"
                        // gives id 3, name "Kilos", description "descMedida". Because String.split
                        // drops trailing empty strings, "3$Kilos$" gives the same result.
                        int mi_idMedida = 0;
                        String mi_nombreMedida_aux = "nombreMedida";
                        String mi_descripcionMedida_aux = "descMedida";

                        // An id that does not parse leaves 0 and the unit is still added.
                        try{
                            mi_idMedida = Integer.valueOf(split_recibido[0]);
                        }catch (NumberFormatException e){}

                        //      Si falta algún campo se deja el valor por defecto
                        if (split_recibido.length > 1 && null != split_recibido[1]){
                            mi_nombreMedida_aux = split_recibido[1];
                        }

                        if (split_recibido.length > 2 && null != split_recibido[2]){
                            mi_descripcionMedida_aux = split_recibido[2];
                        }

                        loRecibido_medida.setIdMedida(mi_idMedida);
                        loRecibido_medida.setDescripcionMedida(mi_descripcionMedida_aux);
                        loRecibido_medida.setNombreMedida(mi_nombreMedida_aux);
                        loRecibido_porDefecto.appendTipoMedida(loRecibido_medida);
                    }

                }else {
                    //      Unidad de medida por defecto

                    TiposMedida medida = new TiposMedida();
                    medida.setIdMedida(1);
                    medida.setCodIdioma(codIdioma);
                    medida.setDescripcionMedida( "unidad de longitud(esp)");
                    medida.setNombreMedida("Metros");
                    loRecibido_porDefecto.appendTipoMedida(medida);
                }

                theReturn.withBlock(loRecibido_porDefecto, null);
            }
        }
    }

    /**
     * Reads sales from the local table under theFuc with sanitised dates and paging. An empty
     * result is reported with the VENTAS_NO code inside a result, as the cloud sales query does.
     */
    public static void localConsultarVentas(final Context theContext, final String theFuc, ConsultaVentasDTO theConsultaVentasDTO, final RedCLSBackupProductsCallback.LocalConsultarVentas theReturn){

        BackupException ok = null;

        if (null == theFuc){
            ok = new BackupException("FUC no puede ser null",BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
            theReturn.withBlock(null, ok);
        }else {

            if (null == theConsultaVentasDTO){

                ok = new BackupException("ConsultaVentasDTO no puede ser null",BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                theReturn.withBlock(null, ok);
            }else{

                ConsultaVentasDTO gestionByUser = new ConsultaVentasDTO();

                gestionByUser.setFuc(theFuc);

                // Negative dates become 0, a negative page becomes -1, and element counts of 0 or
                // less become 0, the same rules as the cloud sales query.
                if (theConsultaVentasDTO.getFechaInicio() <0) {
                    gestionByUser.setFechaInicio(0);
                }else{
                    gestionByUser.setFechaInicio(theConsultaVentasDTO.getFechaInicio());
                }

                if (theConsultaVentasDTO.getFechaFin() <0) {
                    gestionByUser.setFechaFin(0);
                }else{
                    gestionByUser.setFechaFin(theConsultaVentasDTO.getFechaFin());
                }

                if (theConsultaVentasDTO.getNumPag() <0) {
                    gestionByUser.setNumPag(-1);
                }else{
                    gestionByUser.setNumPag(theConsultaVentasDTO.getNumPag());
                }

                if (theConsultaVentasDTO.getElemPag() <=0) {
                    gestionByUser.setElemPag(0);
                }else{
                    gestionByUser.setElemPag(theConsultaVentasDTO.getElemPag());
                }


                // Load the filter, validate, then query on the same VentasDAO, in that order.
                VentasDAO daoVentas = new VentasDAO(theContext);

                daoVentas.refreshWithDataConsulta(gestionByUser);

                ok = daoVentas.errorIsConsultaValid();

                if (null != ok){
                    theReturn.withBlock(null, ok);
                }else{

                    RespuestaConsultaVentasDTO consultaDaoActual = daoVentas.getFromDao(theFuc);

                    if ( consultaDaoActual.getRespCode() == 0) {

                        // getVentas is assumed non-null after a zero code. An empty list only
                        // changes the code and description.
                        if (consultaDaoActual.getVentas().isEmpty()){
                            consultaDaoActual.setRespCode(BackupErrorType.STATUS_KO_BKP_ERROR_VENTAS_NO.getErrCode());
                            consultaDaoActual.setRespDesc("Local-Consulta-Ventas: No hay para los criterios de selección especificados");
                            theReturn.withBlock(consultaDaoActual, null);
                        }else {
                            theReturn.withBlock(consultaDaoActual, null);
                        }
                    }else{
                        ok = new BackupException("Error en la recuperación local de ventas",consultaDaoActual.getRespCode());
                        theReturn.withBlock(null, ok);
                    }
                }
            }
        }
    }

    /**
     * Returns error 1004 only when neither the mobile nor the Wi-Fi check reports a connection.
     * Every cloud and upload method calls it first and stops on a non-null result.
     */
    static private BackupException errorForConectividad(final Context theContext){

        BackupException ok = null;

        // Both checks are evaluated, and a connection on either is enough to pass.
        boolean  isMobilePresent = isConnectedToNetworkMobile(theContext);
        boolean  isWifiPresent   = isConnectedToWifi(theContext);

        if (!isMobilePresent && !isWifiPresent){
            ok = new BackupException("No se detecta conexión a internet", 1004);
        }

        return ok;
    }

    /** Check network connection
     * @param myContext : Application Context
     * @return status    :  true if connected to network else other way false.
     */
    public static boolean isConnectedToNetworkMobile(final Context myContext)
    {
        // Looks only at the active network. It returns true only when that network exists, is of
        // mobile type and is connected; any other active type gives false here.
        final ConnectivityManager conManager = (ConnectivityManager) myContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkinfo = conManager.getActiveNetworkInfo();

        return (  ( networkinfo != null )
                && ( networkinfo.getType() == ConnectivityManager.TYPE_MOBILE )
                && ( networkinfo.isConnected() ));
    }

    /** Check network Wifi connection
     * @param myContext : Application Context
     * @return status    : true if connected to network else other way false.
     */
    public static boolean isConnectedToWifi(final Context myContext)
    {
        // Wi-Fi counts as connected when Wi-Fi is enabled and the connection info has a network id
        // other than -1. WifiInfo reports -1 when no network is associated.
        WifiManager  wifiManager = (WifiManager)myContext.getSystemService(Context.WIFI_SERVICE);

        return ((wifiManager.isWifiEnabled() && wifiManager.getConnectionInfo().getNetworkId() != -1));
    }

    /**
     * Checks in order: merchant data present (else 517), a non-empty terminal list (else 1022),
     * then the permissions. When the LoginTrans flag is set, the service check is skipped.
     * Otherwise the services list must be non-empty (else 517) and contain the entry 100701 (else
     * 518). A null return means every check passed.
     */
    private static BackupException errorForComercio(final Context theContext, RedCLSMerchantData theHttpsMerchantData){

        BackupException ok = null;

        // A null merchant returns early, so nothing below has to guard against it.
        if (null == theHttpsMerchantData){
            ok = new BackupException("El comercio no dispone de permisos", 517);
            return ok;
        }
        /**
         *
         *      Miro si se ha especificado algún terminal seleccionado para operar
         *
         */
        {
            List <RedCLSTerminalData> terminals = theHttpsMerchantData.getTerminalList();

            // Rejecting a null or empty terminal list here is what lets callers take the first
            // terminal without checking.
            if ( (terminals == null) || (terminals.isEmpty()) ){
                ok = new BackupException("Terminales no válidos para la operación", 1022);
            }else {

                // The PeticionFromLoginTrans flag in the LoginTrans preferences bypasses the
                // service check entirely. Its default is false, so the check runs when the flag
                // was never written.
                SharedPreferences Demo = theContext.getSharedPreferences("LoginTrans", Context.MODE_PRIVATE);
                boolean PeticionFromLoginTrans = Demo.getBoolean("PeticionFromLoginTrans", false);

                if (PeticionFromLoginTrans) {
                    return null;
                }else {
                    /**
                     *
                     *      Miro si se ha especificado algún servicio asociado al User para operar
                     *
                     */

                    final List <String> userServices = theHttpsMerchantData.getServices();

                    if (userServices== null || userServices.isEmpty()){
                        ok = new BackupException("El comercio no dispone de permisos", 517);

                    }else {

                        // Wraps every service in '#' so the search matches whole entries only.
                        // Example: services "100" and "100701" give "#100#100701#", which passes.
                        // A single service "1007010" gives "#1007010#", which fails.
                        StringBuilder buscoPermiso = new StringBuilder("#");
                        for (int i=0; i< userServices.size(); i++){
                            buscoPermiso.append (userServices.get(i)).append("#");
                        }
                        if (!buscoPermiso.toString().contains("#100701#")) {
                             ok = new BackupException("El comercio no dispone de permiso para esa operación", 518);
                        }
                    }
                }
            }
        }
        return ok;
    }

    /**
     * Downloads every category for the merchant with fixed filters and hands the whole list to the
     * DAO in one call, under the first terminal's FUC. Unlike cloudConsultarCategoria, a
     * not-exists error is not softened, and a local write failure is returned as an error instead
     * of inside the result.
     */
    public static void downloadCategoriasForMerchan(final Context theContext, RedCLSMerchantData theHttpsMerchantData, final RedCLSBackupProductsCallback.DownloadCategoriasForMerchan theReturn){

        BackupException ok = errorForConectividad(theContext);

        if (null != ok){
            theReturn.withBlock(null,ok);
        }else{

            ok = errorForComercio (theContext, theHttpsMerchantData);

            if (null != ok){
                theReturn.withBlock(null, ok);
            }else {

                List <RedCLSTerminalData> terminals = new ArrayList<RedCLSTerminalData>();
                terminals.addAll( theHttpsMerchantData.getTerminalList() );

                final RedCLSTerminalData theTerminalData = terminals.get(0);

                // The filters are fixed at idCategoria 0, language 2 and catPadre 0, the same
                // values cloudConsultarCategoria falls back to for unset input.
                ConsultaCategoriaDTO consultaCategoria = new ConsultaCategoriaDTO();
                consultaCategoria.setFuc( theTerminalData.getFuc() );
                consultaCategoria.setIdCategoria(0);
                consultaCategoria.setCodIdioma(2);
                consultaCategoria.setCatPadre(0);

                RedCLSConsultaCategoriasDTO head_request = new RedCLSConsultaCategoriasDTO(theContext,theTerminalData,consultaCategoria.getFuc(),consultaCategoria.getIdCategoria(),consultaCategoria.getCodIdioma(),consultaCategoria.getCatPadre());

                ok = head_request.errorIsParametersValid();

                if (null != ok){
                    theReturn.withBlock(null, ok);
                }else{

                    Log.i(TAG, "BackupHttpPetition().ejecutar(CONSULTA_CATEGORIAS)");

                    // Service type 7 is the same one the category query uses. Only the handling of
                    // the answer differs.
                    new BackupHttpPetition().ejecutar(7, head_request, new BackupHttpPetition.ReturnBackupHttpPetition() {

                        @Override
                        public void withBlock(ByteBuffer theServerResponse, BackupException theErrorService) {

                            if (null != theErrorService){
                                theReturn.withBlock(null, theErrorService);
                            }else {

                                RedCLSRespuestaConsultaCategoriasDTO serverResponse = new RedCLSRespuestaConsultaCategoriasDTO();

                                // Every parse error, including the not-exists case, is returned as
                                // an error here, with no local writes.
                                theErrorService = serverResponse.setupFromServerResponse(theServerResponse);

                                if (null != theErrorService) {
                                    theReturn.withBlock(null, theErrorService);
                                    return;
                                }

                                RespuestaConsultaCategoriaDTO gestionesResponse = new RespuestaConsultaCategoriaDTO();

                                gestionesResponse.fuc = theTerminalData.getFuc();
                                gestionesResponse.setRespCode(serverResponse.getRespCode());
                                gestionesResponse.setRespDesc(serverResponse.getRespDesc());
                                gestionesResponse.setCategorias(serverResponse.getCategorias());

                                BackupException theError = null;

                                if (gestionesResponse.getRespCode() == 0){

                                    Log.i(TAG, "Begin intento de sincronizar la BD-local de categorias");

                                    StringBuilder gestionesDescription = new StringBuilder(gestionesResponse.getRespDesc());
                                    List <DataCategoria> categorias = gestionesResponse.getCategorias();

                                    // A null list becomes an empty one, so the DAO is still called
                                    // with the full, possibly empty, set for this FUC.
                                    if (null == categorias){
                                        categorias = new ArrayList<DataCategoria>();
                                    }

                                    DataCategoriasDAO daoDataCategorias = new DataCategoriasDAO(theContext);
                                    // All categories go to the DAO in a single call, unlike the
                                    // row-by-row loop in cloudConsultarCategoria.
                                    theError = daoDataCategorias.syncToDaoWithCategorias(categorias, theTerminalData.getFuc() );

                                    // On failure the note is added to the error message and the
                                    // result DTO is not returned. The caller only gets the error.
                                    if (null != theError){
                                        Log.i(TAG, "Error al reemplazar la BD-local de categorias");
                                        StringBuilder gestionesDescription_aux = new StringBuilder(gestionesDescription.append("  Local-Grabar-Datos:Error al reemplazar categorías"));
                                        theError = new BackupException(gestionesDescription_aux.toString(),BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());

                                    }else {
                                        Log.i(TAG, "Reemplazada correctamente la BD-local de categorias");
                                        StringBuilder gestionesDescription_aux = new StringBuilder(gestionesDescription.append("  Local-Grabar-Datos:Categorías reemplazadas correctamente"));
                                        gestionesResponse.setRespDesc(gestionesDescription_aux.toString());
                                    }

                                }else{
                                    // A non-zero server code becomes an error with the server's
                                    // description and code, and the local table is left alone.
                                    theError = new BackupException(gestionesResponse.getRespDesc(),gestionesResponse.getRespCode());

                                }

                                if (null != theError) {

                                    theReturn.withBlock(null,theError);
                                    return;
                                }

                                // Reached only when the server code was 0 and the DAO call
                                // succeeded.
                                theReturn.withBlock(gestionesResponse,null);
                            }
                        }

                    });

                }
            }
        }
    }

    /**
     * Downloads every product for the merchant with fixed filters and passes the full list to the
     * DAO in one call. Parse errors, including not-exists, and local write failures are all
     * delivered as errors.
     */
    public static void downloadProductosForMerchan(final Context theContext, RedCLSMerchantData theHttpsMerchantData, final RedCLSBackupProductsCallback.DownloadProductosForMerchan theReturn){

        BackupException ok = errorForConectividad(theContext);

        if (null != ok){
            theReturn.withBlock(null,ok);
        }else{

            ok = errorForComercio (theContext, theHttpsMerchantData);

            if (null != ok){
                theReturn.withBlock(null, ok);
            }else {

                List <RedCLSTerminalData> terminals = new ArrayList<RedCLSTerminalData>();
                terminals.addAll( theHttpsMerchantData.getTerminalList() );

                final RedCLSTerminalData theTerminalData = terminals.get(0);

                ConsultaProductosDTO consultaProductos = new ConsultaProductosDTO();
                consultaProductos.setFuc( theTerminalData.getFuc() );

                // The fixed filters are idCategoria 0, idProducto 0 and language 2, the fallbacks
                // cloudConsultarProducto uses for unset input.
                consultaProductos.setIdCategoria(0);

                consultaProductos.setIdProducto(0);

                consultaProductos.setCodIdioma(2);

                RedCLSConsultaProductosDTO head_request = new RedCLSConsultaProductosDTO(theContext, consultaProductos.getFuc(),consultaProductos.getIdProducto(),consultaProductos.getIdCategoria(),consultaProductos.getCodIdioma(),theTerminalData);

                ok = head_request.errorIsParametersValid();

                if (null != ok){
                    theReturn.withBlock(null, ok);
                }else{

                    Log.i(TAG, "BackupHttpPetition().ejecutar(CONSULTA_PRODUCTOS)");

                    // Service type 5 is shared with cloudConsultarProducto. Only the local
                    // handling of the answer differs.
                    new BackupHttpPetition().ejecutar(5, head_request, new BackupHttpPetition.ReturnBackupHttpPetition() {

                        @Override
                        public void withBlock(ByteBuffer theServerResponse, BackupException theErrorService) {

                            if (null != theErrorService){
                                theReturn.withBlock(null, theErrorService);
                            }else {

                                RedCLSRespuestaConsultaProductoDTO serverResponse = new RedCLSRespuestaConsultaProductoDTO();

                                theErrorService = serverResponse.setupFromServerResponse(theServerResponse);

                                if (null != theErrorService) {
                                    theReturn.withBlock(null, theErrorService);
                                    return;
                                }

                                RespuestaConsultaProductosDTO gestionesResponse = new RespuestaConsultaProductosDTO();

                                gestionesResponse.fuc = theTerminalData.getFuc();
                                gestionesResponse.setRespCode(serverResponse.getRespCode());
                                gestionesResponse.setRespDesc(serverResponse.getRespDesc());
                                gestionesResponse.setProductos(serverResponse.getProductos());

                                BackupException theError = null;

                                if (gestionesResponse.getRespCode() == 0){

                                    Log.i(TAG, "Begin intento de reemplazar la BD-local de productos");

                                    StringBuilder gestionesDescription = new StringBuilder(gestionesResponse.getRespDesc());
                                    List <DataProducto> productos = gestionesResponse.getProductos();

                                    // A null list becomes empty so the DAO still receives the
                                    // full, possibly empty, product set for this FUC.
                                    if (null == productos){
                                        productos = new ArrayList<DataProducto>();
                                    }

                                    DataProductosDAO daoDataProductos = new DataProductosDAO(theContext);
                                    theError = daoDataProductos.syncToDaoWithProductos( productos, theTerminalData.getFuc());

                                    // A failed write replaces the result with an error whose
                                    // message ends with the local note.
                                    if (null != theError){
                                        Log.i(TAG, "Error al reemplazar la BD-local de productos");
                                        StringBuilder gestionesDescription_aux = new StringBuilder(gestionesDescription.append("  Local-Grabar-Datos:Error al reemplazar productos"));
                                        theError = new BackupException(gestionesDescription_aux.toString(),BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());

                                    }else {
                                        Log.i(TAG, "Reemplazada correctamente la BD-local de productos");
                                        StringBuilder gestionesDescription_aux = new StringBuilder(gestionesDescription.append("  Local-Grabar-Datos:Productos reemplazados correctamente"));
                                        gestionesResponse.setRespDesc(gestionesDescription_aux.toString());
                                    }

                                }else{
                                    theError = new BackupException(gestionesResponse.getRespDesc(),gestionesResponse.getRespCode());

                                }

                                if (null != theError) {

                                    theReturn.withBlock(null,theError);
                                    return;
                                }

                                // Only a zero server code followed by a successful DAO write
                                // reaches this success delivery.
                                theReturn.withBlock(gestionesResponse,null);
                            }
                        }

                    });

                }
            }
        }
    }

    /**
     * Returns the queued category operations for theFuc, or null when theFuc is null or the DAO
     * reports a non-zero code. An empty list means nothing is pending. getBajaLogica on each entry
     * carries its queued action code.
     */
    public static List<DataCategoria> localPendientesGestionesCategoriasForfuc(final Context theContext, final String theFuc){

        List<DataCategoria> ok = null;

        if (null != theFuc){

            DataCategoriasDAO daoDataCategorias = new DataCategoriasDAO(theContext);
            RespuestaConsultaCategoriaDTO daoAnswer = daoDataCategorias.getFromDaoForGestiones(theFuc);
            if (daoAnswer.getRespCode() == 0){
                ok = daoAnswer.getCategorias();

                // The list is assumed non-null after a zero code. Logging each entry is the only
                // thing done with it here.
                if (!ok.isEmpty()){
                    for (int i=0; i<ok.size();i++){
                        DataCategoria gestionPendiente = ok.get(i);
                        Log.i(TAG, "Operación (daoid=" + gestionPendiente.daoid + ",accion=" + gestionPendiente.getBajaLogica() + ") para gestión de categoría pendiente de upload Cloud");
                    }
                }
            }
        }

        return ok;
    }

    /**
     * Returns the queued product operations for theFuc, with null for a null FUC or a DAO error
     * and an empty list when nothing is pending.
     */
    public static List<DataProducto> localPendientesGestionesProductosForfuc(final Context theContext, final String theFuc){

        List<DataProducto> ok = null;

        if (null != theFuc){

            DataProductosDAO daoDataProductos = new DataProductosDAO(theContext);
            RespuestaConsultaProductosDTO daoAnswer = daoDataProductos.getFromDaoForGestiones(theFuc);
            if (daoAnswer.getRespCode() == 0){
                ok = daoAnswer.getProductos();

                if (!ok.isEmpty()){
                    for (int i=0; i<ok.size();i++){
                        DataProducto gestionPendiente = ok.get(i);
                        Log.i(TAG, "Operación (daoid=" + gestionPendiente.daoid + ",accion=" + gestionPendiente.getBajaLogica() + ") para gestión de producto pendiente de upload Cloud");
                    }
                }
            }
        }

        return ok;
    }

    /**
     * Returns the queued sales for theFuc. flagLogica is logged as the action, since sales have no
     * bajaLogica. The result is null on a null FUC or a DAO error.
     */
    public static List<Ventas> localPendientesAltasVentasForfuc(final Context theContext, final String theFuc){

        List<Ventas> ok = null;

        if (null != theFuc){

            VentasDAO daoDataVentas = new VentasDAO(theContext);
            RespuestaConsultaVentasDTO daoAnswer = daoDataVentas.getFromDaoForGestiones(theFuc);
            if (daoAnswer.getRespCode() == 0){
                ok = daoAnswer.getVentas();

                if (!ok.isEmpty()){
                    for (int i=0; i<ok.size();i++){
                        Ventas gestionPendiente = ok.get(i);
                        Log.i(TAG, "Operación (daoid=" + gestionPendiente.daoid + ",accion=" + gestionPendiente.flagLogica + ") para gestión de venta pendiente de upload Cloud");
                    }
                }
            }
        }

        return ok;
    }

    /**
     * Deletes every queued category operation for theFuc by daoid without sending anything. It
     * returns null on success or when nothing is queued. On the first failed delete it returns an
     * error at once, and the rows deleted before it stay deleted.
     */
    public static BackupException localDescartarGestionesCategoriasForfuc(final Context theContext, final String theFuc){

        BackupException ok = null;

        if (null == theFuc){
            ok = new BackupException("FUC no puede ser null",BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
        }else {

            List<DataCategoria> gestionesPendientes = localPendientesGestionesCategoriasForfuc(theContext, theFuc);

            // A null list means the pending read itself failed, so this is reported as an error
            // instead of being treated as nothing to discard.
            if (null == gestionesPendientes){
                ok = new BackupException("Error en la recuperación local de gestiones de categoría pendientes",BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
            }else if (!gestionesPendientes.isEmpty()){

                DataCategoriasDAO daoDataCategorias = new DataCategoriasDAO(theContext);

                for (int i=0; i<gestionesPendientes.size();i++){
                    DataCategoria gestionPendiente = gestionesPendientes.get(i);
                    Log.i(TAG, "Descartando Operación (daoid=" + gestionPendiente.daoid + ",accion=" + gestionPendiente.getBajaLogica() + ") para gestión de categoría pendiente");

                    // A non-null result from deleteRecordWithIndauto is treated as failure and
                    // ends the loop immediately.
                    if (daoDataCategorias.deleteRecordWithIndauto(gestionPendiente.daoid) != null){
                        String mensajeError = "Error en el forzado de borrado en DAO del registro daoid = " + gestionPendiente.daoid;
                        Log.i(TAG, mensajeError);
                        return new BackupException(mensajeError,BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                    }
                    Log.i(TAG, "Se ha forzado OK el borrado en DAO del registro daoid = " + gestionPendiente.daoid);
                }
            }
        }

        return ok;
    }

    /**
     * Same as the category version for queued product operations. A null FUC or failed read gives
     * an error, and the first failed delete ends the loop.
     */
    public static BackupException localDescartarGestionesProductosForfuc(final Context theContext, final String theFuc){

        BackupException ok = null;

        if (null == theFuc){
            ok = new BackupException("FUC no puede ser null",BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
        }else {

            List<DataProducto> gestionesPendientes = localPendientesGestionesProductosForfuc(theContext, theFuc);

            if (null == gestionesPendientes){
                ok = new BackupException("Error en la recuperación local de gestiones de productos pendientes",BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
            }else if (!gestionesPendientes.isEmpty()){

                DataProductosDAO daoDataProductos = new DataProductosDAO(theContext);

                for (int i=0; i<gestionesPendientes.size();i++){
                    DataProducto gestionPendiente = gestionesPendientes.get(i);
                    Log.i(TAG, "Descartando Operación (daoid=" + gestionPendiente.daoid + ",accion=" + gestionPendiente.getBajaLogica() + ") para gestión de producto pendiente");

                    // A non-null delete result aborts at once, leaving the later queued products
                    // in place.
                    if (daoDataProductos.deleteRecordWithIndauto(gestionPendiente.daoid) != null){
                        String mensajeError = "Error en el forzado de borrado en DAO del registro daoid = " + gestionPendiente.daoid;
                        Log.i(TAG, mensajeError);
                        return new BackupException(mensajeError,BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                    }
                    Log.i(TAG, "Se ha forzado OK el borrado en DAO del registro daoid = " + gestionPendiente.daoid);
                }
            }
        }

        return ok;
    }

    /**
     * Discards all queued sales for theFuc by daoid, stopping with an error at the first delete
     * that fails.
     */
    public static BackupException localDescartarAltasVentasForfuc(final Context theContext, final String theFuc){

        BackupException ok = null;

        if (null == theFuc){
            ok = new BackupException("FUC no puede ser null",BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
        }else {

            List<Ventas> gestionesPendientes = localPendientesAltasVentasForfuc(theContext, theFuc);

            if (null == gestionesPendientes){
                ok = new BackupException("Error en la recuperación local de gestiones de venta pendientes",BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
            }else if (!gestionesPendientes.isEmpty()){

                VentasDAO daoDataVentas = new VentasDAO(theContext);

                for (int i=0; i<gestionesPendientes.size();i++){
                    Ventas gestionPendiente = gestionesPendientes.get(i);
                    Log.i(TAG, "Descartando Operación (daoid=" + gestionPendiente.daoid + ",accion=" + gestionPendiente.flagLogica + ") para gestión de venta pendiente");

                    // Any sale deleted before a failure stays deleted, because there is no
                    // rollback.
                    if (daoDataVentas.deleteRecordWithIndauto(gestionPendiente.daoid) != null){
                        String mensajeError = "Error en el forzado de borrado en DAO del registro daoid = " + gestionPendiente.daoid;
                        Log.i(TAG, mensajeError);
                        return new BackupException(mensajeError,BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                    }
                    Log.i(TAG, "Se ha forzado OK el borrado en DAO del registro daoid = " + gestionPendiente.daoid);
                }
            }
        }

        return ok;
    }

    /**
     * Sends the oldest queued category operation to the server and then rewrites the local
     * category table from the answer. The rest of the queue goes to BackupCategoriasNextUpload
     * together with the running summary and the same callback. A transport error keeps the
     * operation queued. An invalid operation, a parse error or an empty server answer deletes it
     * and reports an error.
     */
    public static void uploadLocalCategoriasForMerchan(final Context theContext, RedCLSMerchantData theHttpsMerchantData, final RedCLSBackupProductsCallback.UploadLocalCategoriasForMerchan theReturn) {

        BackupException ok = errorForConectividad(theContext);

        if (null != ok) {
            theReturn.withBlock(null, ok);
        } else {

            ok = errorForComercio(theContext, theHttpsMerchantData);

            if (null != ok) {
                theReturn.withBlock(null, ok);
            } else {

                List <RedCLSTerminalData> terminals = new ArrayList<RedCLSTerminalData>();
                terminals.addAll( theHttpsMerchantData.getTerminalList() );

                final RedCLSTerminalData theTerminalData = terminals.get(0);

                // The summary starts as a success. A non-zero code in any server answer switches
                // it to not completed, and the summary travels along the whole chain.
                RespuestaGestionCategoriasDTO theReturnAux = new RespuestaGestionCategoriasDTO();
                theReturnAux.setRespCode(0);
                theReturnAux.setRespDesc("Cloud-GestiónDeCategorías:Procesamiento de operaciones pendientes completado");

                theReturnAux.fuc = theTerminalData.getFuc();

                DataCategoriasDAO daoDataCategorias = new DataCategoriasDAO(theContext);
                // Reads the pending queue for the first terminal's FUC. A read failure keeps the
                // DAO's description but uses the undetermined-error code.
                RespuestaConsultaCategoriaDTO daoRespuestaGestionesPendientes = daoDataCategorias.getFromDaoForGestiones( theTerminalData.getFuc() );

                if (daoRespuestaGestionesPendientes.getRespCode() != 0 ){
                    ok = new BackupException(daoRespuestaGestionesPendientes.getRespDesc(),BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                    theReturn.withBlock(null, ok);
                }else {

                    final List <DataCategoria> listaPending = daoRespuestaGestionesPendientes.getCategorias();

                    // An empty queue is delivered as a result, not an error. Its code is set to
                    // the undetermined-error value and it carries the DAO's description and the
                    // empty list.
                    if (listaPending.isEmpty()){
                        theReturnAux.setRespCode(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                        theReturnAux.setRespDesc(daoRespuestaGestionesPendientes.getRespDesc());
                        theReturnAux.setOperacionesCategorias(listaPending);
                        theReturn.withBlock(theReturnAux,null);

                    }else {

                        // Only the head of the queue is handled in this call. The others are
                        // handed on after it succeeds.
                        DataCategoria firstGestion = listaPending.get(0);

                        Log.i(TAG,"firstGestion.daoid = " + firstGestion.daoid);
                        // getBajaLogica supplies the queued action code (1, 2 or 3) as the
                        // request's action. The remaining arguments come straight from the queued
                        // record.
                        RedCLSGestionCategoriasDTO head_request = new RedCLSGestionCategoriasDTO(theContext,theTerminalData,theTerminalData.getFuc(),firstGestion.getBajaLogica(), firstGestion.getIdCategoria(), firstGestion.getCatPadre(), firstGestion.getNombre(), firstGestion.getDescripcion(), firstGestion.getIvaDef(), firstGestion.getCodIdioma(), firstGestion.getCatDef() );

                        ok = head_request.errorIsParametersValid();

                        // An operation that fails validation is deleted so it cannot block the
                        // queue forever. The remaining operations are not processed in this call.
                        if (null != ok) {

                            //      Gestión no válida: se descarta de la cola
                            if (daoDataCategorias.deleteRecordWithIndauto(firstGestion.daoid) == null) {
                                Log.i(TAG, "Operación-0: Se ha forzado el borrado en DAO del registro de gestión con daoid = " + firstGestion.daoid);
                            }
                            theReturn.withBlock(null, ok);

                        } else {

                            Log.i(TAG, "BackupHttpPetition().ejecutar(GESTION_CATEGORIAS)");

                            // Service type 8 is the one logged as category management.
                            new BackupHttpPetition().ejecutar(8, head_request, new BackupHttpPetition.ReturnBackupHttpPetition() {

                                @Override
                                public void withBlock(ByteBuffer theServerResponse, BackupException theErrorService) {

                                    // listaPending.get(0) is the same record as firstGestion,
                                    // re-read inside the callback.
                                    final DataCategoria aBorrar = listaPending.get(0);

                                    if (null != theErrorService) {

                                        // On a transport error the pending operation stays in the
                                        // local queue, so a failed upload is retried on the next
                                        // call.
                                        Log.i(TAG, "Operación-0: Se mantiene en DAO el registro de gestión pendiente con daoid = " + aBorrar.daoid);
                                        theReturn.withBlock(null, theErrorService);

                                    } else {

                                        RedCLSRespuestaGestionCategoriasDTO serverResponse = new RedCLSRespuestaGestionCategoriasDTO();

                                        theErrorService = serverResponse.setupFromServerResponse(theServerResponse);

                                        // Unlike a transport error, an unparsable answer deletes
                                        // the queued operation, so it is not retried.
                                        if (null != theErrorService) {

                                            if (daoDataCategorias.deleteRecordWithIndauto(aBorrar.daoid) == null) {
                                                Log.i(TAG, "Operación-0: Se ha forzado el borrado en DAO del registro de gestión con daoid = " + aBorrar.daoid);
                                            }
                                            theReturn.withBlock(null, theErrorService);

                                        } else {

                                            final DataCategoria datosCloud = serverResponse.getCategoria();

                                            // A success without category data is treated as a
                                            // server failure: the operation is deleted and an
                                            // error returned.
                                            if (null == datosCloud) {
                                                if (daoDataCategorias.deleteRecordWithIndauto(aBorrar.daoid) == null) {
                                                    Log.i(TAG, "Operación-0: Se ha forzado el borrado en DAO del registro de gestión con daoid = " + aBorrar.daoid);
                                                }

                                                theErrorService = new BackupException("Operación-0: Error procesando datos del Servidor", BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                                                theReturn.withBlock(null, theErrorService);

                                            }else {

                                                //      1 = alta, 2 = baja, 3 = modificación
                                                if ( ( aBorrar.getBajaLogica() == 1 )
                                                     ||
                                                     ( aBorrar.getBajaLogica() == 3 ))
                                                {
                                                    // For creation and modification the server's
                                                    // category is kept as returned, and only the action
                                                    // and catDef come from the queued record.
                                                    datosCloud.setBajaLogica(aBorrar.getBajaLogica());
                                                    datosCloud.setCatDef(aBorrar.getCatDef());

                                                }else if (aBorrar.getBajaLogica() == 2){

                                                    // For a deletion the queued record's fields replace
                                                    // the server's, so the local delete below uses the
                                                    // idCategoria that was queued.
                                                    datosCloud.setCatPadre(aBorrar.getCatPadre());
                                                    datosCloud.setCodIdioma(aBorrar.getCodIdioma());
                                                    datosCloud.setDescripcion(aBorrar.getDescripcion());
                                                    datosCloud.setIvaDef(aBorrar.getIvaDef());
                                                    datosCloud.setNombre(aBorrar.getNombre());
                                                    datosCloud.setIdCategoria(aBorrar.getIdCategoria());
                                                    datosCloud.setBajaLogica(aBorrar.getBajaLogica());
                                                    datosCloud.setCatDef(aBorrar.getCatDef());
                                                }

                                                // The queued row is removed before the table is
                                                // updated, and a failed removal is only logged, not
                                                // reported.
                                                if (daoDataCategorias.deleteRecordWithIndauto(aBorrar.daoid) == null) {
                                                    Log.i(TAG, "Operación-0: Se ha forzado el borrado en DAO del registro de gestión con daoid = " + aBorrar.daoid);
                                                }

                                                if ( ( datosCloud.getBajaLogica() == 1 )
                                                     ||
                                                     ( datosCloud.getBajaLogica() == 3 ) )
                                                {
                                                    // daoid and bajaLogica are reset to 0 before
                                                    // syncing, so the stored copy is written unlike the
                                                    // queued record it replaces.
                                                    datosCloud.daoid = 0;
                                                    datosCloud.setBajaLogica(0);
                                                    if ( daoDataCategorias.syncToDaoWithCategoria( datosCloud, theTerminalData.getFuc())==null ){
                                                        Log.i(TAG, "Operación-0: Se ha sincronizado en DAO con el nuevo registro de alta/modificación");
                                                    }
                                                }else{
                                                    // A deletion removes the category by idCategoria and
                                                    // the terminal's FUC. A failure is only logged.
                                                    if ( datosCloud.getBajaLogica() == 2
                                                            && daoDataCategorias.deleteRecordWithIdcategoria( datosCloud.getIdCategoria(),theTerminalData.getFuc())==null ){
                                                        Log.i(TAG, "Operación-0: Se ha sincronizado en DAO con el nuevo registro de baja");
                                                    }
                                                }

                                                // The queued daoid and action are put back on the
                                                // object before it is recorded, so the summary shows
                                                // which queued operation produced each entry.
                                                datosCloud.daoid = aBorrar.daoid;
                                                datosCloud.setBajaLogica(aBorrar.getBajaLogica());

                                                theReturnAux.registrarOperacionCategoria(datosCloud);

                                                // Any response with a non-zero code makes the final
                                                // summary report failure.
                                                if (serverResponse.getRespCode() != 0){
                                                    theReturnAux.setRespCode(serverResponse.getRespCode());
                                                    theReturnAux.setRespDesc("Cloud-GestiónDeCategorías:Procesamiento de operaciones pendientes no completado");
                                                }
                                                // With one operation left the summary is delivered.
                                                // Otherwise the head is removed and the shorter list
                                                // continues in BackupCategoriasNextUpload. Example:
                                                // three queued operations leave two after this step.
                                                // remove(0) changes the list the DAO returned.
                                                if (listaPending.size() == 1) {
                                                    theReturn.withBlock(theReturnAux,null);
                                                }else {
                                                    listaPending.remove(0);
                                                    new BackupCategoriasNextUpload().ejecutar(theContext, theTerminalData, theReturnAux, listaPending, theReturn);
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Uploads the oldest queued product operation and rewrites the local product table from the
     * server's answer, then passes the rest to BackupProductosNextUpload. Error handling matches
     * the category upload: a transport error keeps the operation queued, and the other failures
     * delete it.
     */
    public static void uploadLocalProductosForMerchan(final Context theContext, RedCLSMerchantData theHttpsMerchantData, final RedCLSBackupProductsCallback.UploadLocalProductosForMerchan theReturn) {

        BackupException ok = errorForConectividad(theContext);

        if (null != ok) {
            theReturn.withBlock(null, ok);
        } else {

            ok = errorForComercio(theContext, theHttpsMerchantData);

            if (null != ok) {
                theReturn.withBlock(null, ok);
            } else {

                List <RedCLSTerminalData> terminals = new ArrayList<RedCLSTerminalData>();
                terminals.addAll( theHttpsMerchantData.getTerminalList() );

                final RedCLSTerminalData theTerminalData = terminals.get(0);

                // The summary starts as complete and is downgraded by any answer with a non-zero
                // code anywhere in the chain.
                RespuestaGestionProductosDTO theReturnAux = new RespuestaGestionProductosDTO();
                theReturnAux.setRespCode(0);
                theReturnAux.setRespDesc("Cloud-GestiónDeProductos:Procesamiento de operaciones pendientes completado");

                theReturnAux.fuc = theTerminalData.getFuc();

                DataProductosDAO daoDataProductos = new DataProductosDAO(theContext);

                RespuestaConsultaProductosDTO daoRespuestaGestionesPendientes = daoDataProductos.getFromDaoForGestiones( theTerminalData.getFuc() );

                if (daoRespuestaGestionesPendientes.getRespCode() != 0 ){
                    ok = new BackupException(daoRespuestaGestionesPendientes.getRespDesc(),BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                    theReturn.withBlock(null, ok);
                }else {

                    final List <DataProducto> listaPending = daoRespuestaGestionesPendientes.getProductos();

                    // An empty queue comes back as a result with the undetermined-error code and
                    // the DAO's description, not as an error.
                    if (listaPending.isEmpty()){
                        theReturnAux.setRespCode(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                        theReturnAux.setRespDesc(daoRespuestaGestionesPendientes.getRespDesc());
                        theReturnAux.setOperacionesProductos(listaPending);
                        theReturn.withBlock(theReturnAux,null);

                    }else {

                        DataProducto firstGestion = listaPending.get(0);

                        Log.i(TAG,"firstGestion.daoid = " + firstGestion.daoid);

                        // Products hold a list of categories, but the request takes only one: the
                        // first entry, or 0 when the list is null or empty. Example: categories 4
                        // and 9 send 4.
                        int idCategoria_aux = 0;
                        List<Integer> categoriasAsociadas = firstGestion.getIdCategoria();
                        if ((null !=categoriasAsociadas) && (!categoriasAsociadas.isEmpty()) ){
                            idCategoria_aux = categoriasAsociadas.get(0);
                        }

                        // The FUC and action precede the terminal, and the fifth argument is null.
                        // idCategoriaNew is read as a field rather than through a getter.
                        RedCLSGestionProductosDTO head_request = new RedCLSGestionProductosDTO(theContext,
                                theTerminalData.getFuc(), firstGestion.getBajaLogica(), theTerminalData,
                                null, firstGestion.getIdProducto(), firstGestion.getNombre(), firstGestion.getDescripcion(), idCategoria_aux,
                                firstGestion.getRefProducto(), firstGestion.getIdTipoMedida(),firstGestion.getImporte(),firstGestion.getCodMoneda(),firstGestion.getCodIdioma(),
                                firstGestion.getImpOferta(),firstGestion.getPorcentDescuento(),firstGestion.getPais(),firstGestion.getIva(),
                                firstGestion.idCategoriaNew, firstGestion.getImg64() );

                        ok = head_request.errorIsParametersValid();

                        // An invalid queued product is deleted so the queue can move on, and the
                        // validation error is returned without touching the remaining entries.
                        if (null != ok) {

                            //      Gestión no válida: se descarta de la cola
                            if (daoDataProductos.deleteRecordWithIndauto(firstGestion.daoid) == null) {
                                Log.i(TAG, "Operación-0: Se ha forzado el borrado en DAO del registro de gestión con daoid = " + firstGestion.daoid);
                            }
                            theReturn.withBlock(null, ok);

                        } else {

                            Log.i(TAG, "BackupHttpPetition().ejecutar(GESTION_PRODUCTOS)");

                            // Service type 6 is the one logged as product management.
                            new BackupHttpPetition().ejecutar(6, head_request, new BackupHttpPetition.ReturnBackupHttpPetition() {

                                @Override
                                public void withBlock(ByteBuffer theServerResponse, BackupException theErrorService) {

                                    final DataProducto aBorrar = listaPending.get(0);

                                    // A transport error keeps the queued product so that a later
                                    // upload retries it.
                                    if (null != theErrorService) {

                                        Log.i(TAG, "Operación-0: Se mantiene en DAO el registro de gestión pendiente con daoid = " + aBorrar.daoid);
                                        theReturn.withBlock(null, theErrorService);

                                    } else {

                                        RedCLSRespuestaGestionProductoDTO serverResponse = new RedCLSRespuestaGestionProductoDTO();

                                        theErrorService = serverResponse.setupFromServerResponse(theServerResponse);

                                        // A parse failure deletes the queued operation, so it is
                                        // not retried.
                                        if (null != theErrorService) {

                                            if (daoDataProductos.deleteRecordWithIndauto(aBorrar.daoid) == null) {
                                                Log.i(TAG, "Operación-0: Se ha forzado el borrado en DAO del registro de gestión con daoid = " + aBorrar.daoid);
                                            }
                                            theReturn.withBlock(null, theErrorService);

                                        } else {

                                            final DataProducto datosCloud = serverResponse.getProducto();

                                            // A success without product data deletes the operation
                                            // and reports a server-data error.
                                            if (null == datosCloud) {
                                                if (daoDataProductos.deleteRecordWithIndauto(aBorrar.daoid) == null) {
                                                    Log.i(TAG, "Operación-0: Se ha forzado el borrado en DAO del registro de gestión con daoid = " + aBorrar.daoid);
                                                }

                                                theErrorService = new BackupException("Operación-0: Error procesando datos del Servidor", BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                                                theReturn.withBlock(null, theErrorService);

                                            }else {

                                                //      1 = alta, 2 = baja, 3 = modificación
                                                if ( ( aBorrar.getBajaLogica() == 1 )
                                                     ||
                                                     ( aBorrar.getBajaLogica() == 3 ))
                                                {
                                                    // For creation and modification the server's product
                                                    // is kept, and only the action and idCategoriaNew
                                                    // come from the queued record.
                                                    datosCloud.setBajaLogica(aBorrar.getBajaLogica());
                                                    datosCloud.idCategoriaNew = aBorrar.idCategoriaNew;

                                                }else if (aBorrar.getBajaLogica() == 2){

                                                    // For a deletion every field is taken from the
                                                    // queued record and the image URL is cleared, so the
                                                    // local delete uses the queued idProducto.
                                                    datosCloud.setFuc(aBorrar.getFuc());
                                                    datosCloud.setIdProducto(aBorrar.getIdProducto());
                                                    datosCloud.setNombre(aBorrar.getNombre());
                                                    datosCloud.setDescripcion(aBorrar.getDescripcion());
                                                    datosCloud.setIdCategoria(aBorrar.getIdCategoria());
                                                    datosCloud.setRefProducto(aBorrar.getRefProducto());
                                                    datosCloud.setIdTipoMedida(aBorrar.getIdTipoMedida());
                                                    datosCloud.setImporte(aBorrar.getImporte());
                                                    datosCloud.setCodMoneda(aBorrar.getCodMoneda());
                                                    datosCloud.setCodIdioma(aBorrar.getCodIdioma());
                                                    datosCloud.setImpOferta(aBorrar.getImpOferta());
                                                    datosCloud.setPorcentDescuento(aBorrar.getPorcentDescuento());
                                                    datosCloud.setPais(aBorrar.getPais());
                                                    datosCloud.setIva(aBorrar.getIva());
                                                    datosCloud.setUrlImagen("");
                                                    datosCloud.setBajaLogica(aBorrar.getBajaLogica());
                                                    datosCloud.idCategoriaNew = aBorrar.idCategoriaNew;
                                                }

                                                // The queued row is removed before the table is
                                                // rewritten, and a failed removal is only logged.
                                                if ( daoDataProductos.deleteRecordWithIndauto(aBorrar.daoid) == null ) {

                                                    Log.i(TAG, "Operación-0: Se ha forzado el borrado en DAO del registro de gestión con daoid = " + aBorrar.daoid);
                                                }

                                                if ( ( datosCloud.getBajaLogica() == 1 )
                                                     ||
                                                     ( datosCloud.getBajaLogica() == 3 ) )
                                                {
                                                    // The synced copy is written with daoid 0 and
                                                    // bajaLogica 0, unlike the queued record it
                                                    // replaces.
                                                    datosCloud.daoid = 0;
                                                    datosCloud.setBajaLogica(0);
                                                    if (daoDataProductos.syncToDaoWithProducto(datosCloud, theTerminalData.getFuc()) == null) {
                                                        Log.i(TAG, "Operación-0: Se ha sincronizado en DAO con el nuevo registro de alta/modificación");
                                                    }
                                                }else{
                                                    // A deletion removes the product by idProducto and
                                                    // FUC, and a failure is only logged.
                                                    if ( datosCloud.getBajaLogica() == 2
                                                            && daoDataProductos.deleteRecordWithIdproducto(datosCloud.getIdProducto(), theTerminalData.getFuc()) == null ){
                                                        Log.i(TAG, "Operación-0: Se ha sincronizado en DAO con el nuevo registro de baja");
                                                    }
                                                }

                                                // The queued daoid and action are restored for the
                                                // summary entry, so callers can match results to
                                                // queued operations.
                                                datosCloud.daoid = aBorrar.daoid;
                                                datosCloud.setBajaLogica(aBorrar.getBajaLogica());

                                                theReturnAux.registrarOperacionProducto(datosCloud);

                                                if (serverResponse.getRespCode() != 0){
                                                    theReturnAux.setRespCode(serverResponse.getRespCode());
                                                    theReturnAux.setRespDesc("Cloud-GestiónDeProductos:Procesamiento de operaciones pendientes no completado");
                                                }
                                                // One operation left delivers the summary. Otherwise
                                                // the head is removed and the rest goes on to
                                                // BackupProductosNextUpload with the same summary
                                                // and callback.
                                                if (listaPending.size() == 1) {
                                                    theReturn.withBlock(theReturnAux,null);
                                                }else {
                                                    listaPending.remove(0);
                                                    new BackupProductosNextUpload().ejecutar(theContext, theTerminalData, theReturnAux, listaPending, theReturn);
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Uploads the oldest queued sale, stores the sale returned by the server under the local
     * values, then hands the remaining queue to BackupVentasNextUpload. A transport error keeps
     * the sale queued. A validation failure, an unparsable answer or an empty answer deletes it.
     */
    public static void uploadLocalVentasForMerchan(final Context theContext, RedCLSMerchantData theHttpsMerchantData, final RedCLSBackupProductsCallback.UploadLocalVentasForMerchan theReturn) {

        BackupException ok = errorForConectividad(theContext);

        if (null != ok) {
            theReturn.withBlock(null, ok);
        } else {

            ok = errorForComercio(theContext, theHttpsMerchantData);

            if (null != ok) {
                theReturn.withBlock(null, ok);
            } else {

                List <RedCLSTerminalData> terminals = new ArrayList<RedCLSTerminalData>();
                terminals.addAll( theHttpsMerchantData.getTerminalList() );

                final RedCLSTerminalData theTerminalData = terminals.get(0);

                RespuestaAltaVentaDTO theReturnAux = new RespuestaAltaVentaDTO();
                theReturnAux.setRespCode(0);
                theReturnAux.setRespDesc("Cloud-AltaVentas:Procesamiento de operaciones pendientes completado");

                theReturnAux.fuc = theTerminalData.getFuc();
                // idVenta starts at 0 and is set from the server's sale in this step, so an empty
                // queue or a failed upload leaves it at 0.
                theReturnAux.setIdVenta(0);

                VentasDAO daoDataVentas = new VentasDAO(theContext);

                RespuestaConsultaVentasDTO daoRespuestaGestionesPendientes = daoDataVentas.getFromDaoForGestiones( theTerminalData.getFuc() );

                if (daoRespuestaGestionesPendientes.getRespCode() != 0 ){
                    ok = new BackupException(daoRespuestaGestionesPendientes.getRespDesc(),BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                    theReturn.withBlock(null, ok);
                }else {

                    final List <Ventas> listaPending = daoRespuestaGestionesPendientes.getVentas();

                    // An empty queue is returned as a result with the undetermined-error code, not
                    // as an error.
                    if (listaPending.isEmpty()){
                        theReturnAux.setRespCode(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                        theReturnAux.setRespDesc(daoRespuestaGestionesPendientes.getRespDesc());
                        theReturnAux.setOperacionesVentas(listaPending);
                        theReturn.withBlock(theReturnAux,null);

                    }else {

                        Ventas firstGestion = listaPending.get(0);

                        Log.i(TAG,"firstGestion.daoid = " + firstGestion.daoid);

                        // dateFechaVenta must be non-null, and estado and sistema_procesa
                        // non-empty, because the request reads getTime() and the first character
                        // of each.
                        Date dateFechaVenta = firstGestion.dateFechaVenta;
                        String estado = firstGestion.getEstado();
                        String sistema_procesa = firstGestion.getSistema_procesa();
                        // The products are copied into a new list, so the request does not share
                        // the queued record's list object.
                        List <DataProductoVenta> listaProductos = new ArrayList <DataProductoVenta>();
                        List <DataProductoVenta> losProds = firstGestion.getProductos();
                        if ( losProds != null && !losProds.isEmpty() ) {
                            for (int i = 0; i < losProds.size(); i++) {
                                listaProductos.add(losProds.get(i));
                            }
                        }
                        RedCLSAltaVentaDTO head_request = new RedCLSAltaVentaDTO(theContext,theTerminalData,theTerminalData.getFuc(), firstGestion.getTerminal(),
                                                            firstGestion.getOrder(), firstGestion.getTipo(), dateFechaVenta.getTime(), estado.charAt(0),
                                                            sistema_procesa.charAt(0), firstGestion.getMoneda(), firstGestion.getImporte_inicial(), firstGestion.getImporte_sinIva(),
                                                            firstGestion.getDescuento(), firstGestion.getImporte_propina(),  firstGestion.getImporte_final(),
                                                            firstGestion.getLatitud(), firstGestion.getLongitud(),listaProductos);

                        ok = head_request.errorIsParametersValid();

                        // A sale that fails validation is deleted from the queue, and the
                        // remaining sales are left for a later call.
                        if (null != ok) {

                            //      Gestión no válida: se descarta de la cola
                            if (daoDataVentas.deleteRecordWithIndauto(firstGestion.daoid) == null) {
                                Log.i(TAG, "Operación-0: Se ha forzado el borrado en DAO del registro de gestión con daoid = " + firstGestion.daoid);
                            }
                            theReturn.withBlock(null, ok);

                        } else {

                            Log.i(TAG, "BackupHttpPetition().ejecutar(ALTA_VENTA)");

                            // Service type 9 is the one logged as sale creation.
                            new BackupHttpPetition().ejecutar(9, head_request, new BackupHttpPetition.ReturnBackupHttpPetition() {

                                @Override
                                public void withBlock(ByteBuffer theServerResponse, BackupException theErrorService) {

                                    final Ventas aBorrar = listaPending.get(0);

                                    if (null != theErrorService) {

                                        // A sale whose upload fails stays in the local queue
                                        // for the next upload.
                                        Log.i(TAG, "Operación-0: Se mantiene en DAO el registro de gestión pendiente con daoid = " + aBorrar.daoid);
                                        theReturn.withBlock(null, theErrorService);

                                    } else {

                                        RedCLSRespuestaAltaVentaDTO serverResponse = new RedCLSRespuestaAltaVentaDTO();

                                        theErrorService = serverResponse.setupFromServerResponse(theServerResponse);

                                        // An unparsable answer deletes the queued sale, so the
                                        // sale is not retried.
                                        if (null != theErrorService) {

                                            if (daoDataVentas.deleteRecordWithIndauto(aBorrar.daoid) == null) {
                                                Log.i(TAG, "Operación-0: Se ha forzado el borrado en DAO del registro de gestión con daoid = " + aBorrar.daoid);
                                            }
                                            theReturn.withBlock(null, theErrorService);

                                        } else {

                                            final Ventas datosCloud = serverResponse.getVenta();

                                            // A success without sale data deletes the queued sale
                                            // and reports a server-data error.
                                            if (null == datosCloud) {
                                                if (daoDataVentas.deleteRecordWithIndauto(aBorrar.daoid) == null) {
                                                    Log.i(TAG, "Operación-0: Se ha forzado el borrado en DAO del registro de gestión con daoid = " + aBorrar.daoid);
                                                }

                                                theErrorService = new BackupException("Operación-0: Error procesando datos del Servidor", BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                                                theReturn.withBlock(null, theErrorService);

                                            }else {

                                                // Only idVenta, plus any fields not overwritten
                                                // below, comes from the server. Every listed field
                                                // is replaced with the queued local value.
                                                theReturnAux.setIdVenta(datosCloud.getIdVenta());
                                                //      Se completa la venta devuelta por Cloud con los datos locales
                                                datosCloud.setFuc( aBorrar.getFuc());
                                                datosCloud.setPart( aBorrar.getPart());
                                                datosCloud.setTerminal( aBorrar.getTerminal());
                                                datosCloud.setOrder( aBorrar.getOrder());
                                                datosCloud.setTipo( aBorrar.getTipo());
                                                datosCloud.setFechaVenta( aBorrar.getFechaVenta());
                                                datosCloud.setEstado(  aBorrar.getEstado());
                                                datosCloud.setSistema_procesa(aBorrar.getSistema_procesa());
                                                datosCloud.setMoneda(aBorrar.getMoneda());
                                                datosCloud.setImporte_inicial(aBorrar.getImporte_inicial());
                                                datosCloud.setImporte_sinIva(aBorrar.getImporte_sinIva());
                                                datosCloud.setDescuento(aBorrar.getDescuento());
                                                datosCloud.setImporte_propina(aBorrar.getImporte_propina());
                                                datosCloud.setImporte_final(aBorrar.getImporte_final());
                                                datosCloud.setIpOperacion(aBorrar.getIpOperacion());
                                                datosCloud.setLatitud(aBorrar.getLatitud());
                                                datosCloud.setLongitud(aBorrar.getLongitud());
                                                // The date and the serialised product string are
                                                // copied into new objects, so the stored sale does
                                                // not share them with the queued record.
                                                datosCloud.dateFechaVenta = new Date(aBorrar.dateFechaVenta.getTime());
                                                datosCloud.serialProductosventa = new String(aBorrar.serialProductosventa);
                                                datosCloud.setProductos(aBorrar.getProductos());

                                                // The queued sale is removed before the server's
                                                // version is stored, and a failed removal is only
                                                // logged.
                                                if ( daoDataVentas.deleteRecordWithIndauto(aBorrar.daoid) == null ) {

                                                    Log.i(TAG, "Operación-0: Se ha forzado el borrado en DAO del registro de gestión con daoid = " + aBorrar.daoid);
                                                }

                                                // The copy is stored with daoid 0 and flagLogica 0.
                                                // For the summary, daoid is then restored and
                                                // flagLogica set to 1, not to the queued value.
                                                datosCloud.daoid= 0;
                                                datosCloud.flagLogica = 0;
                                                if (daoDataVentas.syncToDaoWithVenta(datosCloud,theTerminalData.getFuc())==null){
                                                    Log.i(TAG,"Operación-0: Se ha sincronizado en DAO con el nuevo registro de alta");
                                                }
                                                datosCloud.daoid = aBorrar.daoid;
                                                datosCloud.flagLogica = 1;

                                                theReturnAux.registrarOperacionVenta(datosCloud);

                                                if (serverResponse.getRespCode() != 0){
                                                    theReturnAux.setRespCode(serverResponse.getRespCode());
                                                    theReturnAux.setRespDesc("Cloud-AltaVentas:Procesamiento de operaciones pendientes no completado");
                                                }
                                                // One sale left delivers the summary. Otherwise the
                                                // head is removed and the rest continues in
                                                // BackupVentasNextUpload with the same summary and
                                                // callback.
                                                if (listaPending.size() == 1) {
                                                    theReturn.withBlock(theReturnAux,null);
                                                }else {
                                                    listaPending.remove(0);
                                                    new BackupVentasNextUpload().ejecutar(theContext, theTerminalData, theReturnAux, listaPending, theReturn);
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }
}
