/*
 * Drives a card-payment pinpad over a Bluetooth, USB or Wi-Fi link and relays its PUP messages to
 * the iTPVPC web service, turning each pinpad message into a web request and each web reply into
 * the next pinpad message. Call order matters: the constructor picks the link, connectWithPinPad
 * opens it and the web connection, and inicializarPinPad runs the 2000/2010 handshake that builds
 * the generator every later request needs. operativaConTarjeta then sends 1000, waits for 1010 and
 * hands over to runCardOperation, which branches on the card message id and on the web reply's
 * Accion into helpers that trade further messages. All flows share the expectedIds list and the
 * fields that record the latest operation, which let the void logic cancel an authorised operation
 * when the pinpad stops answering. estadoReposo puts the pinpad back to rest, and cerrarConexiones
 * unregisters the Bluetooth receiver and closes the link.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import es.lorlavan.paysys.ConnectionPinPad.RedCLSConnectionPinPad;
import es.lorlavan.paysys.ConnectionPinPad.RedCLSConnectionPinPadBluetooth;
import es.lorlavan.paysys.ConnectionPinPad.RedCLSConnectionPinPadUsb;
import es.lorlavan.paysys.ConnectionPinPad.RedCLSConnectionPinPadWifi;
import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.DTO.RedCLSConfigurationPinPadData;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Operative.RedCLSPinPadInterface;
import es.lorlavan.paysys.PUP.RedCLSPupGenerationManager;
import es.lorlavan.paysys.PUP.RedCLSPupProcessingManager;
import es.lorlavan.paysys.PUP.RedCLSPupUtils;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.Utils.RedCLSInfoTransactionTime;
import es.lorlavan.paysys.Utils.RedCLSXmlParser;
import es.lorlavan.paysys.Utils.TpvLibUtils;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCConection;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCGeneration;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * One instance serves one pinpad and its web-service session. It holds the link chosen in the
 * constructor, the generator built by initialization, and per-operation fields that the payment
 * helpers write and the void logic reads. Nothing here is synchronized and every flow reuses
 * expectedIds and the operation fields, so two flows running on one instance at the same time
 * would overwrite each other's state.
 */
public class RedCLSPinPadManager {

    /**
     * Currency number placed in every generator request and in the reference payment. setTermData
     * fills it from the terminal data, or with 978 when the terminal data has no currency.
     */
    private int currency;
    private final String className = getClass().getName();
    /**
     * Supplies the Android context and receives progress strings such as PAYSYS_0005. It is also
     * asked to pick the DCC currency and the deferred-payment code.
     */
    private RedCLSPinPadInterface pinPadInterface;
    /**
     * Physical link for every pinpad exchange. It stays null when the configured physical
     * connection is not 0, 1 or 2.
     */
    private RedCLSConnectionPinPad connectionPinPad;
    /**
     * Web-service connection. connectWithPinPad creates it, runInitialization creates it when it
     * is still null, and initialization hands it the generator.
     */
    private RedCLSiTPVPCConection connection;
    /**
     * Builds the web request bodies and holds the session id. It stays null until
     * runInitialization processes a 2010 reply, and operativaConTarjeta and
     * cancelPreviousTransaction refuse to run without it.
     */
    private RedCLSiTPVPCGeneration generator;
    /**
     * Ids that the next sendAndWaitResponse, readExpectedMessage or receiveExpectedMessage call
     * accepts as a reply. Each caller clears the list and refills it just before the call, so an
     * id left over from an earlier step cannot let a different reply through.
     */
    private ArrayList<Integer> expectedIds = new ArrayList();
    /**
     * Cap on attempts in the three read helpers. With 3, a reply is sent for or read at most three
     * times before the helper gives up.
     */
    private int maxRetries = 3;
    /**
     * Set through setTermData. It supplies FUC, terminal and merchant keys to the generator and
     * builds the query data used when voiding.
     */
    private RedCLSTerminalData terminalData = null;
    /**
     * ARC value taken from the MsgPinPad field of an action 5 or action 7 reply. When it is not
     * null it is added to the final response as an "ARC" element. operativaConTarjeta resets it to
     * an empty string.
     */
    private String arc = null;
    /**
     * Built by processDcc and read by appendDccData, buildCardResponse and operativaConTarjeta. A
     * null value means no DCC choice was offered in the current operation.
     */
    private RedCLSDccSelectionData dccSelection = null;
    /**
     * rtsIdentifier, order, state and result copy the IdentificadorRTS, Pedido, estado and
     * resultado fields of the latest web reply. sendAndWaitResponse and cancelPreviousTransaction
     * compare them to decide whether an authorised operation has to be voided. They are reset at
     * the start of each card operation and after a successful void.
     */
    private String rtsIdentifier = "";
    private String order = "";
    private String state = "";
    private String result = "";
    /**
     * Holds the raw 0100 message read in runCardOperation; a successful void clears it.
     */
    private byte[] lastMessage;
    /**
     * Card-operation data of the latest operativaConTarjeta call.
     */
    private RedCLSOperativeWithCardData operativeData;
    
    /**
     * Logs Bluetooth adapter state changes and ACL events. Its only effect beyond logging is on a
     * Bluetooth link; USB and Wi-Fi links ignore it.
     */
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // An intent without the state extra yields BluetoothAdapter.ERROR, which matches
                // no case and is only skipped.
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                    case BluetoothAdapter.STATE_OFF:
                        Log.i("BluetoothAdapter", "Bluetooth off");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log.i("BluetoothAdapter", "Turning Bluetooth off...");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Log.i("BluetoothAdapter", "Bluetooth on");
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Log.i("BluetoothAdapter", "Turning Bluetooth on...");
                        break;
                }
            }
            // An ACL disconnect of the pinpad's own Bluetooth device marks that link as
            // disconnected.
            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                Log.i("BluetoothAdapter.ACTION_ACL_CONNECTED", "Device connected");
            } else
            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                Log.w("BluetoothAdapter.BluetoothAdapter.ACTION_ACL_DISCONNECTED", "Device disconnected");
                // The device is matched by name against the name the link reports. A missing
                // device, a null device name or a different name leaves the link state as it is.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (connectionPinPad instanceof RedCLSConnectionPinPadBluetooth && device != null
                        && device.getName() != null && device.getName().equals(getNamePinPadConnected())) {
                    ((RedCLSConnectionPinPadBluetooth) connectionPinPad).setIsConnected(false);
                }
            }
        }
    };

    /**
     * Order matters: setTermData runs first so currency is known, then the location attempt and
     * the receiver registration, and last the link choice. physicalConnection 0 gives Bluetooth, 1
     * USB and 2 Wi-Fi. Only the Bluetooth link receives this manager, and any other value leaves
     * connectionPinPad null.
     */
    public RedCLSPinPadManager(RedCLSPinPadInterface pinPadInterface, RedCLSConfigurationPinPadData configurationPinPadData, RedCLSTerminalData termData) {
        this.pinPadInterface = pinPadInterface;
        setTermData(termData);

        try {
            // NoClassDefFoundError is caught so a runtime without the location classes still
            // builds the manager; only a warning is logged.
            TpvLibUtils.setOperationLocation(pinPadInterface.getContext());
        } catch (NoClassDefFoundError e) {
            Log.w("LocationRequest", "Cannot get current location");
        }

        // The same receiver is registered for the three actions. A registration failure is
        // swallowed, and then an ACL drop no longer marks the Bluetooth link as disconnected.
        try {
            pinPadInterface.getContext().registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED));
            pinPadInterface.getContext().registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED));
            pinPadInterface.getContext().registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        } catch (Exception ex) {

        }
        // The value comes from the configuration data. Any case not listed leaves the link null,
        // and a later pinpad call then fails on it.
        switch (configurationPinPadData.getPhysicalConnection()) {
            case 0:
                connectionPinPad = new RedCLSConnectionPinPadBluetooth(pinPadInterface, configurationPinPadData, this);
                break;
            case 1:
                connectionPinPad = new RedCLSConnectionPinPadUsb(pinPadInterface, configurationPinPadData);
                break;
            case 2:
                connectionPinPad = new RedCLSConnectionPinPadWifi(pinPadInterface, configurationPinPadData);
                break;
        }
    }

    /**
     * Reads the "id" field from the text that responseProcess produced. An empty, null or
     * non-numeric field makes Integer.parseInt throw NumberFormatException, which is unchecked and
     * passes through the RedCLSProcesoErroneoException handlers.
     */
    private static int parseIdMessage(String msgPinPad) {
        return Integer.parseInt(RedCLSXmlParser.parserCampoRespuesta(msgPinPad, "id"));
    }

    /**
     * Voids the latest operation when the gateway reports it as authorised. After a 3 s pause it
     * asks RedCLSQueryManager for the transactions of the current moment and checks the first one.
     * If its order matches this.order, its state is "F" and its result is "AUTORIZADA", a void
     * built by generator.msgAnulacion is sent over a fresh SOAP connection. It returns the web
     * reply after a void and "" when nothing matched. It throws 1013 without a generator and 1008
     * when the void is not authorised.
     */
    private String cancelPreviousTransaction() throws RedCLSProcesoErroneoException {
        
        try{
            // The pause runs before the query. Any exception thrown while sleeping, such as an
            // interrupt, is ignored and only shortens the wait.
            Thread.sleep(3000);
        }catch(Exception e){}
        String respuestaWebService = "";
        String accion = "";
        String peticion = "";
        // Start and end of the query are both the current time, so the result depends on how the
        // query manager treats that window.
        RedCLSQueryData queryData = new RedCLSQueryData(terminalData, new Date(), new Date());
        RedCLSDateQueryResponse queryResponse = RedCLSQueryManager.peticionConsultaFecha(pinPadInterface.getContext(), queryData);
        if (queryResponse != null && queryResponse.getTransactionDataList() != null && queryResponse.getTransactionDataList().size() > 0) {
            // Only the first transaction in the list is examined. If another order comes first,
            // nothing is voided and "" is returned.
            RedCLSTransactionData tran = queryResponse.getTransactionDataList().get(0);
            // All three comparisons ignore case, so "autorizada" also matches.
            if (tran.getOrder().equalsIgnoreCase(this.order) && tran.getState().equalsIgnoreCase("F") && tran.getResult().equalsIgnoreCase("AUTORIZADA")) {
                EndpointUrls.getSoapWsdlUrl();
                // This check comes before msgAnulacion, which needs the generator built during
                // initialization.
                if(generator == null){
                    throw RedCLSErrorCodes.getExceptionFromCode(1013,  "operativaConTarjeta: No se ha realizado una inicilización antes de realizar la operativa");                    
                }
                
                // The void request carries the stored RTS identifier and order of the operation
                // being cancelled.
                peticion = generator.msgAnulacion(rtsIdentifier, order);                
                Log.d("peticion anulacion",""+peticion);
                
                try{
                    
                    // A connection is created for each void, separate from this.connection, using
                    // the SOAP endpoint from EndpointUrls.
                    RedCLSiTPVPCConection conexionAnulacion
                        = new RedCLSiTPVPCConection(

                                    EndpointUrls.getSoapWsdlUrl(), "http://ws.payment-gateway.example/"

                                           );
                    respuestaWebService = conexionAnulacion.peticionAnulacion(
                            
                                    EndpointUrls.getSoapWsdlUrl(), peticion

                            );
                    
                    Log.i("Operacion anulada",""+respuestaWebService);
                    // The void outcome is read from the "resultado" field of the web reply.
                    accion = RedCLSXmlParser.parserCampoRespuesta(respuestaWebService, "resultado");

                    // Only a "resultado" of "Autorizada" counts as a successful void. Anything
                    // else raises 1008, which is logged and rethrown below.
                    if(!accion.equalsIgnoreCase("Autorizada")){
                        throw RedCLSErrorCodes.getExceptionFromCode(1008,  "Error al anular la operación"); 
                    }else{
                        Log.d("","Operacion anulada por no poder comunicarse con el pinpad");
                    }
                    
                } catch(RedCLSProcesoErroneoException e1) {
                    // Exceptions from the void are logged and rethrown unchanged, so the operation
                    // fields keep their values for another try.
                    Log.e(className, e1.getMessage());
                    throw e1;
                }
                
                // These fields are cleared only after a successful void.
                lastMessage = null;
                rtsIdentifier = "";
                order = "";
                state  = "";
                result = "";
                return respuestaWebService;
                
            }
        }
        
        // Reached when the query returns nothing or the first transaction does not match; no void
        // is sent and the fields stay as they are.
        return "";
    }
    /**
     * Maps the numeric PUP version to the string the generator needs: 14 gives "4.1", 15 gives
     * "5.1", and 16 or any other value gives "6.1". For example, a 2010 reply with versionpup 13
     * still yields "6.1".
     */
    private String pupVersionFor(int minorVersion) {
        String PUPversion;
        switch(minorVersion) {
            case 14:
                PUPversion = "4.1";
                break;
            case 15:
                PUPversion = "5.1";
                break;
            case 16:
                PUPversion = "6.1";
                break;
            default:
                PUPversion = "6.1";
        }
        return PUPversion;
    }

/**
 * Handles web action 7 of the 0100 flow. It sends the cardholder-currency message with the DCC
 * selection ("true" or "false") and records the reply's operation fields. When the reply's Accion
 * is 5 and it carries a pinpad message, the method runs the 0110/0101/0111 exchange and the
 * signature step. When the Accion is 16, it hands over to processContactless. Any other Accion
 * returns the reply as it is.
 */
private String processCurrencyRequest(int actionCode, byte[] msg2010, RedCLSOperativeWithCardData operativeWithCardData, String selection) throws RedCLSProcesoErroneoException {
    byte[] msgX;
    byte[] msg0111;
    // The 2010 argument is the 0100 message read from the pinpad. Its headers are removed before
    // it is embedded, and the last argument is the DCC choice returned by processDcc.
    String response = sendToTpvpc("trataOperacionPinPad", "http://ws.payment-gateway.example/trataOperacionPinPad", "datosOperXML", this.generator.MSG_iTPVPC_0200_0100_0010_monedaTitular(actionCode, RedCLSPupUtils.recuperaMsgSinCabeceras(msg2010), operativeWithCardData, 1, this.currency, selection), this.generator.getIdSesion());
    DebugLog.logInfo(this.className, "respuestaiTPVPC0100moneda:" + response);
    // These fields are stored before any pinpad exchange, so a failed exchange that follows can
    // still void this operation.
    this.rtsIdentifier = RedCLSXmlParser.parserCampoRespuesta(response, "IdentificadorRTS");
    this.order = RedCLSXmlParser.parserCampoRespuesta(response, "Pedido");
    this.state = RedCLSXmlParser.parserCampoRespuesta(response, "estado");
    this.result = RedCLSXmlParser.parserCampoRespuesta(response, "resultado");
    String plecoAccion0100 = RedCLSXmlParser.parserCampoRespuesta(response, "Accion");
    // Accion is compared as text, so both "05" and "5" select the EMV branch. EnvRespPinPad must
    // be exactly "true".
    if (plecoAccion0100 != null && (plecoAccion0100.equals("05") || plecoAccion0100.equals("5"))
            && RedCLSXmlParser.parserCampoRespuesta(response, "EnvRespPinPad").equals("true")) {
        // ARC comes from the hex MsgPinPad before that same content is decoded and wrapped into
        // the 0110 message.
        this.arc = RedCLSiTPVPCUtils.analizarTagEmv8AARC(RedCLSXmlParser.parserCampoRespuesta(response, "MsgPinPad"));
        msgX = RedCLSPupGenerationManager.MSG0110(this.connectionPinPad.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(RedCLSXmlParser.parserCampoRespuesta(response, "MsgPinPad")));
        // Only a 0101 reply (id 101) is accepted for the 0110 sent just below.
        this.expectedIds.clear();
        this.expectedIds.add(Integer.valueOf(101));
        byte[] msg0101Xi = sendAndWaitResponse(msgX, this.expectedIds);
        String response0101 = RedCLSPupProcessingManager.responseProcess(this.connectionPinPad.getConfigurationPinPad(), msg0101Xi);
        // The id is checked again on the processed text; a different id raises 1009.
        if (parseIdMessage(response0101) != 101) {
            throw new RedCLSProcesoErroneoException("Se ha recibido un mensaje: " + parseIdMessage(response0101) + " donde se espera un 0101", 1009);
        }
        Log.i(this.className, "(DCC)Estado 0101:" + RedCLSXmlParser.parserCampoRespuesta(response0101, "estado"));
        Boolean crypFlag0101Xi = RedCLSiTPVPCUtils.analizarTagEmv9F27(msg0101Xi);
        // A missing 9F27 tag ends this flow with 1011. processEmvAnswer handles the same case by
        // sending 0111 with flag 0 instead.
        if (crypFlag0101Xi == null) {
            throw new RedCLSProcesoErroneoException("RedCLSOperativa(operativaConTarjeta_TransaccionEmvDccAplicacion): No se ha encontrado el Tag EMV 9F27 en el mensaje , no se puede continuar la transacción.", 1011);
        } else if (crypFlag0101Xi.booleanValue()) {
            Log.i(this.className, "TagEMV9F27 con valor de criptograma TC correcto (\"4\").");
            // An empty "tipoinformacion" means the 0101 carries no signature data, so 0111 goes
            // out with flag 1. Otherwise it goes out with flag 2. Neither branch forwards the 0101
            // to the web service.
            if (RedCLSXmlParser.parserCampoRespuesta(response0101, "tipoinformacion").equals("")) {
                Log.i(this.className, "No se ha encontrado firma digitalizada. Transaccion finalizada.");
                msg0111 = RedCLSPupGenerationManager.MSG0111(this.connectionPinPad.getConfigurationPinPad(), 1, operativeWithCardData.getProprietaryData());
                this.connectionPinPad.sendMessage(msg0111);
            } else {
                Log.i(this.className, "Se ha encontrado informacion sobre la firma.");
                msg0111 = RedCLSPupGenerationManager.MSG0111(this.connectionPinPad.getConfigurationPinPad(), 2, operativeWithCardData.getProprietaryData());
                this.connectionPinPad.sendMessage(msg0111);
            }
        } else {
            Log.i(this.className, "El TAG EMV 9F27 ha denegado la transacción. Transaccón finalizada.");
            // Flag 0 tells the pinpad the operation ended without approval. The 0101 is then
            // forwarded under the IdentificadorRTS of the earlier reply, and the new reply
            // replaces response.
            msg0111 = RedCLSPupGenerationManager.MSG0111(this.connectionPinPad.getConfigurationPinPad(), 0, operativeWithCardData.getProprietaryData());
            this.connectionPinPad.sendMessage(msg0111);
            response = sendToTpvpc("trataOperacionPinPad", "http://ws.payment-gateway.example/trataOperacionPinPad", "datosOperXML", this.generator.MSG_iTPVPC_0101(RedCLSPupUtils.recuperaMsgSinCabeceras(msg0101Xi), RedCLSXmlParser.parserCampoRespuesta(response, "IdentificadorRTS"), operativeWithCardData, 1, this.currency), this.generator.getIdSesion());
            DebugLog.logInfo(this.className, "respuestaiTPVPC0101:" + response);
            
        }
        // Runs the signature exchange only when the reply now held in response has Accion 10;
        // otherwise the reply comes back unchanged.
        response = getSignatureResponse(response, operativeWithCardData);
        
    } else if (plecoAccion0100 != null && plecoAccion0100.equals("16")
            && RedCLSXmlParser.parserCampoRespuesta(response, "EnvRespPinPad").equals("true")) {
        // Contactless replies reach the same handler as action 16 in runCardOperation.
        response = processContactless(response, operativeWithCardData);
    }

    // Any Accion other than 5 or 16 returns the first web reply untouched.
    return response;
}

    
    /**
     * Runs after the pinpad reported read state 0 for message 1000. It waits for the card message
     * without sending anything and branches on its id: 10 goes to processAccion0010, 100 to the
     * EMV online flow here, 102 to processEmvOffline and 200 to processAccion0200. Every path
     * returns a web reply or throws.
     */
    private String runCardOperation(RedCLSOperativeWithCardData operativeWithCardData) throws RedCLSProcesoErroneoException {
        byte[] msgX;
        String response = null;
        // This local list hides the expectedIds field. The helpers called below still use the
        // field, while the inline action 6 branch uses this local list.
        ArrayList<Integer> expectedIds = new ArrayList();

        pinPadInterface.actualizacionEstadoOperacion("PAYSYS_0005");


        expectedIds.clear();
        expectedIds.add(100);
        expectedIds.add(10);
        expectedIds.add(102);
        expectedIds.add(200);

        // readExpectedMessage only reads, since the pinpad sends the card message on its own after
        // 1010.
        byte[] msg1001Xi = readExpectedMessage(expectedIds);

        // The numbered time marks (2000 to 2009 across the payment flow) are recorded in call
        // order by RedCLSInfoTransactionTime.
        RedCLSInfoTransactionTime.paymentTimeStatusChange(2003);
        String response1001 = RedCLSPupProcessingManager.responseProcess(this.connectionPinPad.getConfigurationPinPad(), msg1001Xi);

        switch (parseIdMessage(response1001)) {
            case 10:
                response = processAccion0010(msg1001Xi, operativeWithCardData);
                break;
            case 100:
                // The raw 0100 is kept in lastMessage before the estado field is parsed.
                lastMessage = msg1001Xi;
                // A non-numeric estado makes parseInt throw NumberFormatException. Estado 1 stops
                // at once with 1024.
                int estado = Integer.parseInt(RedCLSXmlParser.parserCampoRespuesta(response1001, "estado"));
                if (estado == 1) {
                    throw new RedCLSProcesoErroneoException("Tarjeta no válida", 1024);
                }

                // Estado 0 and 4 continue online. Estado 2 raises 1005 and 3 raises 1025. Any
                // other value leaves the switch and ends in the rest attempt and 1008 below.
                switch (estado) {
                    case 0:
                    case 4:

                        pinPadInterface.actualizacionEstadoOperacion("PAYSYS_0006");

                        // The first argument is null, so the request is built without an action
                        // code; the 0100 is embedded without its headers.
                        response = this.generator.MSG_iTPVPC_0100_0200_0010_0102_0060(null, RedCLSPupUtils.recuperaMsgSinCabeceras(msg1001Xi), operativeWithCardData, 1, this.currency, null);
                        RedCLSInfoTransactionTime.paymentTimeStatusChange(2004);
                        response = sendToTpvpc("trataOperacionPinPad", "http://ws.payment-gateway.example/trataOperacionPinPad", "datosOperXML", response, this.generator.getIdSesion());
                        RedCLSInfoTransactionTime.paymentTimeStatusChange(2005);
                        String accion2000 = RedCLSXmlParser.parserCampoRespuesta(response, "Accion");

                        // A missing, empty or non-numeric Accion only breaks out of the switch,
                        // which leads to the rest attempt and the 1008 error.
                        if (accion2000 == null || accion2000.equals("") || !RedCLSiTPVPCUtils.isNumeric(accion2000)) {
                            break;
                        }

                        int accion = Integer.parseInt(accion2000);
                        // Numeric actions 7, 16, 5, 6 and 20 each return their own result. Any
                        // other number breaks out and ends in 1008.
                        switch (accion) {
                            case 7:
                                // processDcc asks the application for the currency first. Its
                                // "true" or "false" answer goes into the action 7 request.
                                response = processCurrencyRequest(accion, msg1001Xi, operativeWithCardData, processDcc(response));
                                // ARC is added first when present, then the DCC fields from
                                // dccSelection.
                                response = appendDccData(arc != null ? RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(response, "ARC", arc) : response, dccSelection);
                                return response;
                            case 16:

                                response = processContactless(response, operativeWithCardData);

                                return response;
                            case 5:
                                // ARC is read from this reply before processEmvAnswer replaces
                                // response with a later reply.
                                this.arc = RedCLSiTPVPCUtils.analizarTagEmv8AARC(RedCLSXmlParser.parserCampoRespuesta(response, "MsgPinPad"));
                                response = processEmvAnswer(response, operativeWithCardData);
                                if (this.arc != null) {
                                    response = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(response, "ARC", this.arc);
                                }
                                return response;
                            case 6:
                                // Action 6 shows the MsgPinPad content as a 1002 selection on the
                                // pinpad and waits for the 1012 answer through the local id list.
                                msgX = RedCLSPupGenerationManager.MSG1002(this.connectionPinPad.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(RedCLSXmlParser.parserCampoRespuesta(response, "MsgPinPad")));
                                expectedIds.clear();
                                expectedIds.add(Integer.valueOf(1012));
                                byte[] respuestaSeleccion = sendAndWaitResponse(msgX, expectedIds);
                                // Confirmation is true only when seleccionrealizada is 1. It is
                                // sent as the text "true" or "false".
                                boolean confirmation = parseSelectedOption(RedCLSPupProcessingManager.responseProcess(this.connectionPinPad.getConfigurationPinPad(), respuestaSeleccion)) == 1;
                                String generacionMensaje = this.generator.MSG_iTPVPC_0200_0100_0010_monedaTitular(6, RedCLSPupUtils.recuperaMsgSinCabeceras(msg1001Xi), operativeWithCardData, 1, this.currency, "" + confirmation);
                                String respuestaWebService = sendToTpvpc("trataOperacionPinPad", "http://ws.payment-gateway.example/validaConfiguracionPinPad", "datosOperXML", generacionMensaje, this.generator.getIdSesion());
                                response = processEmvAnswer(respuestaWebService, operativeWithCardData);
                                return response;
                            case 20:
                                // ARC is not extracted in this branch, so only a value already
                                // held in this.arc is added.
                                response = processDeferredPayment(response, msg1001Xi, operativeWithCardData);
                                if (this.arc != null) {
                                    response = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(response, "ARC", this.arc);
                                }
                                return response;
                        }
                        // An unmatched action comes here.
                        break;
                    case 1:
                        throw new RedCLSProcesoErroneoException("0100 - Tarjeta no válida", 1024);
                    case 2:
                        throw new RedCLSProcesoErroneoException("0100 - Operación cancelada", 1005);
                    case 3:
                        throw new RedCLSProcesoErroneoException("0100 - Aplicación incorrecta", 1025);
                    default:
                        break;
                }
                // A failure to put the pinpad at rest is only logged, so the 1008 below is thrown
                // either way.
                try {
                    estadoReposo("");
                } catch (RedCLSProcesoErroneoException ex) {
                    Log.w(className, "Can't put PinPad down");
                }
                throw new RedCLSProcesoErroneoException("Se ha producido un error al procesar la solicitud", 1008);
            case 102:
                // For 102, estado 1 raises 1024. Any other numeric estado moves on to the offline
                // flow.
                estado = Integer.parseInt(RedCLSXmlParser.parserCampoRespuesta(response1001, "estado"));
                if (estado == 1) {
                    throw new RedCLSProcesoErroneoException("Tarjeta no válida", 1024);
                }
                response = processEmvOffline(msg1001Xi, operativeWithCardData);
                break;
            case 200:
                response = processAccion0200(msg1001Xi, operativeWithCardData);
                break;
            default:
                // Any id other than 10, 100, 102 or 200 ends here. The ids readExpectedMessage
                // accepts prevent that unless the list changes.
                throw new RedCLSProcesoErroneoException("Mensaje recibido (" + parseIdMessage(response1001) + ") no esperado, se esperaba un 0100 o 0200", 1009);
        }
        return response;
    }
    
    /**
     * Adds ten DCC elements to the reply in a fixed order. If one addition throws, the elements
     * added before it are kept and the rest are skipped. A null data argument is not guarded
     * against.
     */
    private String appendDccData(String operationResponse, RedCLSDccSelectionData data) {
        try {
            operationResponse = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(operationResponse, "ImporteOriginal", data.getOriginalAmount());
            operationResponse = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(operationResponse, "MonedaOriginal", data.getOriginalCurrency());
            // The converted amount is a double, so 12.5 is written as "12.5" by Double.toString.
            operationResponse = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(operationResponse, "ImporteDivisa", Double.toString(data.getCurrencyChangeAmount()));
            operationResponse = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(operationResponse, "CodigoDivisa", data.getCurrencyChangeCode());
            operationResponse = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(operationResponse, "NombreDivisa", data.getCurrencyChangeName());
            operationResponse = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(operationResponse, "SimboloDivisa", data.getCurrencyChangeSymbol());
            operationResponse = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(operationResponse, "PorcentajeComision", data.getPercentageCommission());
            operationResponse = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(operationResponse, "TasaDivisaConComision", data.getCurrencyRateWithCommission());
            operationResponse = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(operationResponse, "TasaDivisaSinComision", data.getCurrencyRateWithOutCommission());
            operationResponse = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(operationResponse, "NombreEntTermAct", data.getNameEntTermAct());
        } catch (RedCLSProcesoErroneoException ex) {
            // the values added so far are kept
        }
        return operationResponse;
    }

    /**
     * Finishes an online EMV operation. It records the reply's operation fields, sends 0110 with
     * the reply's MsgPinPad and waits for 0101. It then uses the 9F27 check to choose the 0111
     * flag and whether the 0101 goes on to the web service. The signature step runs only when the
     * tag was found.
     */
    private String processEmvAnswer(String operationResponse, RedCLSOperativeWithCardData operativeWithCardData) throws RedCLSProcesoErroneoException {
        byte[] msgX;
        this.rtsIdentifier = RedCLSXmlParser.parserCampoRespuesta(operationResponse, "IdentificadorRTS");
        this.order = RedCLSXmlParser.parserCampoRespuesta(operationResponse, "Pedido");
        this.state = RedCLSXmlParser.parserCampoRespuesta(operationResponse, "estado");
        this.result = RedCLSXmlParser.parserCampoRespuesta(operationResponse, "resultado");

        // MsgPinPad arrives in hex; hexToString converts it before MSG0110 wraps it.
        msgX = RedCLSPupGenerationManager.MSG0110(this.connectionPinPad.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(RedCLSXmlParser.parserCampoRespuesta(operationResponse, "MsgPinPad")));
        this.expectedIds.clear();
        this.expectedIds.add(Integer.valueOf(101));

        RedCLSInfoTransactionTime.paymentTimeStatusChange(2006);

        long timeIn0110 = System.currentTimeMillis();
        int timeOutPinPad = this.connectionPinPad.getConfigurationPinPad().getTimeOutUser();

        byte[] msg0101 = sendAndWaitResponse(msgX, this.expectedIds);

        RedCLSInfoTransactionTime.paymentTimeStatusChange(2007);
        // responseProcess turns the raw 0101 into tagged text whose id is checked against 101.
        String response0101 = RedCLSPupProcessingManager.responseProcess(this.connectionPinPad.getConfigurationPinPad(), msg0101);
        if (parseIdMessage(response0101) != 101) {
            throw new RedCLSProcesoErroneoException("Se ha recibido un mensaje: " + parseIdMessage(response0101) + " donde se espera un 0101", 1009);
        }
        String tipoInfo0101 = "";
        // The check gives three outcomes: null when the tag is absent, true for the accepted case
        // and false for a denial.
        Boolean crypFlag0101 = RedCLSiTPVPCUtils.analizarTagEmv9F27(msg0101);
        byte[] msg0111;

        // A missing tag does not throw here. 0111 goes out with flag 0, the 0101 is forwarded, and
        // the method returns that web reply without the signature step.
        if (crypFlag0101 == null) {
            Log.i(this.className, "No se ha encontrado el TAG EMV 9F27. No se puede continuar la transacción.");
            msg0111 = RedCLSPupGenerationManager.MSG0111(connectionPinPad.getConfigurationPinPad(), 0, operativeWithCardData.getProprietaryData());
            connectionPinPad.sendMessage(msg0111);

            // The same fields are read again from the unchanged reply so the forwarded 0101
            // carries the stored RTS identifier.
            this.rtsIdentifier = RedCLSXmlParser.parserCampoRespuesta(operationResponse, "IdentificadorRTS");
            this.state = RedCLSXmlParser.parserCampoRespuesta(operationResponse, "estado");
            this.result = RedCLSXmlParser.parserCampoRespuesta(operationResponse, "resultado");

            operationResponse = sendToTpvpc("trataOperacionPinPad", "http://ws.payment-gateway.example/trataOperacionPinPad", "datosOperXML", this.generator.MSG_iTPVPC_0101(RedCLSPupUtils.recuperaMsgSinCabeceras(msg0101), this.rtsIdentifier, operativeWithCardData, 1, this.currency), this.generator.getIdSesion());
        } else {
            if (crypFlag0101.booleanValue()) {
                Log.i(this.className, "TagEMV9F27 con valor de criptograma TC correcto (\"4\").");
                tipoInfo0101 = RedCLSXmlParser.parserCampoRespuesta(response0101, "tipoinformacion");
                // No "tipoinformacion" means no signature data. Flag 1 is sent and the earlier web
                // reply is kept.
                if (tipoInfo0101.equals("")) {
                    Log.i(this.className, "No se ha encontrado firma digitalizada. Transacci\u00f3n finalizada.");
                    msg0111 = RedCLSPupGenerationManager.MSG0111(connectionPinPad.getConfigurationPinPad(), 1, operativeWithCardData.getProprietaryData());
                    RedCLSInfoTransactionTime.paymentTimeStatusChange(2008);
                    connectionPinPad.sendMessage(msg0111);
                } else {
                    Log.i(this.className, "Se ha encontrado firma digitalizada. Enviamos 101.");
                    // Signature data is present, so flag 2 is sent and the 0101 is forwarded; the
                    // new reply replaces operationResponse.
                    msg0111 = RedCLSPupGenerationManager.MSG0111(connectionPinPad.getConfigurationPinPad(), 2, operativeWithCardData.getProprietaryData());
                    connectionPinPad.sendMessage(msg0111);

                    this.rtsIdentifier = RedCLSXmlParser.parserCampoRespuesta(operationResponse, "IdentificadorRTS");
                    this.state = RedCLSXmlParser.parserCampoRespuesta(operationResponse, "estado");
                    this.result = RedCLSXmlParser.parserCampoRespuesta(operationResponse, "resultado");

                    operationResponse = sendToTpvpc("trataOperacionPinPad", "http://ws.payment-gateway.example/trataOperacionPinPad", "datosOperXML", this.generator.MSG_iTPVPC_0101(RedCLSPupUtils.recuperaMsgSinCabeceras(msg0101), this.rtsIdentifier, operativeWithCardData, 1, this.currency), this.generator.getIdSesion());
                }
            } else {
                // A denied tag sends flag 0 and still forwards the 0101, reading the RTS
                // identifier from the reply rather than from the field.
                Log.i(this.className, "El TAG EMV 9F27 ha denegado la transacci\u00f3n. Transacc\u00f3n finalizada.");
                msg0111 = RedCLSPupGenerationManager.MSG0111(connectionPinPad.getConfigurationPinPad(), 0, operativeWithCardData.getProprietaryData());
                connectionPinPad.sendMessage(msg0111);
                operationResponse = sendToTpvpc("trataOperacionPinPad", "http://ws.payment-gateway.example/trataOperacionPinPad", "datosOperXML", this.generator.MSG_iTPVPC_0101(RedCLSPupUtils.recuperaMsgSinCabeceras(msg0101), RedCLSXmlParser.parserCampoRespuesta(operationResponse, "IdentificadorRTS"), operativeWithCardData, 1, this.currency), this.generator.getIdSesion());
            }
            // Only the branches where the tag was found reach the signature step.
            operationResponse = getSignatureResponse(operationResponse, operativeWithCardData);
        }
        return operationResponse;

    }

    
    /**
     * Sends one web request and returns the raw reply. It needs network connectivity (1004
     * otherwise) and the merchant key from the terminal data. On PUP 16 outside environment 2, the
     * first IdSesion the gateway returns is stored in the generator, so later calls pass it back.
     * The operation argument is not passed on; only the petition name and parameter name reach the
     * connection.
     */
    private String sendToTpvpc(String petition, String operation, String parameterName, String value, String pinPadId) throws RedCLSProcesoErroneoException {                
        String respuestaWebService = "";
        
        // Connectivity is checked before this.connection is touched.
        if(!RedCLSiTPVPCUtils.isConnected(pinPadInterface.getContext()))
            throw new RedCLSProcesoErroneoException("No existe conectividad.", 1004);
        
        try {            
            respuestaWebService = connection.peticioniTPVPC(petition, parameterName, value, pinPadId, this.getTerminalData().merchantKey);
            
            // PUP version 16 is set in runInitialization, either from the 2010 reply or from the
            // early byte check.
            if(connectionPinPad.getConfigurationPinPad().getPupVersion()==16 && RedCLSConfigurationLibrary.getiEntorno() != 2) {
                String idSesion = "";
                // A session id is stored only when the caller passed none and the reply carries a
                // non-empty IdSesion. An existing session is never replaced here.
                if(   (pinPadId == null || pinPadId.equals("")) 
                            && !(idSesion=RedCLSXmlParser.parserCampoRespuesta(respuestaWebService, "IdSesion")).equals("") ){
                    generator.setIdSesion(idSesion);
                }  
            }
            // A CodigoRespuesta of 117 becomes an exception with code 117. The catch below
            // rethrows it unchanged because its code is not 1010.
            if(RedCLSXmlParser.parserCampoRespuesta(respuestaWebService, "CodigoRespuesta").equals("117")){
                throw new RedCLSProcesoErroneoException("Error pin online incorrecto", 117);
            }                                    
            
            return respuestaWebService;
        } catch(RedCLSProcesoErroneoException e) {            
            // For error 1010, a void of the last authorised operation is attempted first, unless
            // the reply text contains "denegada". The original code is then rethrown, or the
            // void's own error when the void fails.
            if(e.getErrorCode() == 1010 && respuestaWebService != null && !respuestaWebService.toLowerCase().contains("denegada")){
                // If the void itself throws, that exception replaces the 1010 one.
                cancelPreviousTransaction();
                throw new RedCLSProcesoErroneoException(e.getMessage()+"",1010);
            }
            throw e;
        }
    }

    /**
     * Handles web action 20. The reply becomes a type 1 deferred-payment choice, the application
     * picks a code, the code is checked against the offered list (1026 otherwise), and the choice
     * is sent with action 20. The web reply then goes through processEmvAnswer.
     */
    private String processDeferredPayment(String operationResponse, byte[] msg0100, RedCLSOperativeWithCardData operativeWithCardData) throws RedCLSProcesoErroneoException {
        RedCLSDeferPaymentData deferPayment1 = new RedCLSDeferPaymentData(operationResponse, 1);
        String deferCodeResponse = this.pinPadInterface.selectionDeferPayment(deferPayment1);
        String generacionMensaje;

        if (!deferPayment1.isCodeInList(deferCodeResponse)) {
            throw new RedCLSProcesoErroneoException("Se ha recibido un codigo de aplazamiento: " + deferCodeResponse + " el cual no esta entre los posibles.", 1026);
        }
        // The 0100 is embedded without its headers, and the final true is passed unchanged to the
        // generator.
        generacionMensaje = this.generator.MSG_iTPVPC_0020_0100_0210_deferPayment(20, RedCLSPupUtils.recuperaMsgSinCabeceras(msg0100), operativeWithCardData, 1, this.currency, deferCodeResponse, true);
        operationResponse = sendToTpvpc("trataOperacionPinPad", "http://ws.payment-gateway.example/validaConfiguracionPinPad", "datosOperXML", generacionMensaje, this.generator.getIdSesion());
        operationResponse = processEmvAnswer(operationResponse, operativeWithCardData);
        return operationResponse;
    }

    /**
     * Handles card message 102. A missing 9F27 tag raises 1011, and a denied tag sends 0112 with
     * flag 0 and raises 1006. When the tag is accepted, the 102 goes to the web service, the
     * pinpad may get a 0110, and the signature step follows.
     */
    private String processEmvOffline(byte[] message1001, RedCLSOperativeWithCardData operativeWithCardData) throws RedCLSProcesoErroneoException {
        byte[] msgX;
        String operationResponse;
        Boolean crypFlag1001 = RedCLSiTPVPCUtils.analizarTagEmv9F27(message1001);

        if (crypFlag1001 == null) {
            Log.i(className, "RedCLSOperativa: No se ha encontrado el Tag EMV 9F27 en el mensaje , no se puede continuar la transacción.");
            throw new RedCLSProcesoErroneoException("RedCLSOperativa(operativaConTarjeta_EMVOffline): No se ha encontrado el Tag EMV 9F27 en el mensaje , no se puede continuar la transacción.", 1011);
        }

        if (crypFlag1001) {
            Log.i(className, "tagEMV9F27 TRUE");
            pinPadInterface.actualizacionEstadoOperacion("PAYSYS_0006");
            // The first argument is null, so no action code is added. The 102 is embedded without
            // its headers.
            operationResponse = this.generator.MSG_iTPVPC_0100_0200_0010_0102_0060
                            (null, RedCLSPupUtils.recuperaMsgSinCabeceras(message1001), operativeWithCardData, 
                                    1, 
                    this.currency, null);
            operationResponse = sendToTpvpc("trataOperacionPinPad", "http://ws.payment-gateway.example/trataOperacionPinPad", "datosOperXML", operationResponse, this.generator.getIdSesion());
            DebugLog.logInfo(className, "respuestaiTPVPC0102:" + operationResponse);
            
            String action0102 = RedCLSXmlParser.parserCampoRespuesta(operationResponse, "Accion");
            // Only an Accion that parses to 0 sends the 0110; "0" and "00" both qualify. An empty,
            // missing or non-numeric value skips it.
            if (action0102 != null && !action0102.equals("") && RedCLSiTPVPCUtils.isNumeric(action0102) && Integer.parseInt(action0102) == 0) {
                msgX = RedCLSPupGenerationManager.MSG0110(this.connectionPinPad.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(RedCLSXmlParser.parserCampoRespuesta(operationResponse, "MsgPinPad")));
                // The 0110 is sent without waiting for any reply.
                this.connectionPinPad.sendMessage(msgX);
                Log.i(className, "Se ha enviado MSG0112-ERROR");
            }
            // The signature step runs whether or not the 0110 was sent.
            operationResponse = getSignatureResponse(operationResponse, operativeWithCardData);
        }
        else {
            Log.i(className, "tagEMV9F27 FALSE");
            Log.i(className, "El TAG EMV 9F27 ha denegado la transacci\u00f3n. Transacci\u00f3n EMV OFFLINE finalizada.");
            // The 0112 is sent before the exception, so the pinpad learns of the denial even
            // though the caller only sees 1006.
            msgX = RedCLSPupGenerationManager.MSG0112(connectionPinPad.getConfigurationPinPad(), 0, "");
            connectionPinPad.sendMessage(msgX);

            throw new RedCLSProcesoErroneoException("EMVOffline denied by TAGEMV9F27 - Send MSG0112-ERROR", 1006);
        }
        return operationResponse;
    }

    /**
     * Used for software-download chunks. Each attempt sends the message through
     * sendMessageTelecarga, split according to the pinpad buffer size, then reads one reply. A
     * timeout or an unexpected id costs one attempt and resends. With maxRetries 3, three failed
     * attempts lead to a rest attempt and 1009.
     */
    private byte[] receiveExpectedMessage(String message, List<Integer> expectedIds, int buffer) throws RedCLSProcesoErroneoException
    {
        boolean continuar;
        int cont = 0;
        byte[] msgRecibido = null;
        do {
            // The send runs at the top of every attempt, so each retry resends the same chunk.
            connectionPinPad.sendMessageTelecarga(connectionPinPad, message, buffer);            
            try {
                msgRecibido = connectionPinPad.readStreamTimeOut();
            } catch (TimeoutException expt) {
                Log.e(getClass().getName(), "Exception in recieve or send msg, retrying the last msg send to PinPad if possible");
                cont ++;
                continuar = true;
                continue;
            }
            int idRecuperado;
            try {
                idRecuperado = Integer.parseInt(
                        RedCLSPupUtils.recuperaStringIdMsg(msgRecibido));
            } catch (NumberFormatException e) {
                Log.w(className, "NumberFormatException in getting ID msg.");
                continuar = false;
                continue;
            }
            // A matching id leaves the loop with cont below maxRetries, so the reply is returned.
            if (expectedIds.contains(idRecuperado)) {
                break;
            }
            cont ++;
            continuar = true;
        } while (continuar && cont < maxRetries);
        // cont reaches maxRetries only when every attempt failed. Example with 3: timeout, wrong
        // id, timeout gives cont 3, then a rest attempt and 1009.
        if (cont == maxRetries) {
            try {
                estadoReposo("");
            } catch(RedCLSProcesoErroneoException e) {
                Log.w(className, "Can't put PinPad down");
            }
            throw new RedCLSProcesoErroneoException("Class:" + getClass().getName()  + " No more retries possible, the expected response msg can not be read in " + maxRetries + "attempts", 1009);
        } else {
            return msgRecibido;
        }
    }

    /**
     * Reads without sending, up to maxRetries times, until a message with an accepted id arrives.
     * Any exception on a read or parse is logged and counts as an attempt. idRecuperado starts at
     * 0 and keeps its last parsed value after a failure, so it matches only if the list holds that
     * value.
     */
    private byte[] readExpectedMessage(List<Integer> expectedResponse) throws RedCLSProcesoErroneoException
    {
        int cont;
        byte[] msgRecibido = null;
        int idRecuperado = 0;
        
        cont = 0;
        do {
            try {
                msgRecibido = this.connectionPinPad.readStreamTimeOut();                    
                idRecuperado = Integer.parseInt(RedCLSPupUtils.recuperaStringIdMsg(msgRecibido));
            } catch(Exception e) {
                Log.e(getClass().getName(), e.getLocalizedMessage() + "");
            }

            cont ++;
        } while (!expectedResponse.contains(idRecuperado) && cont < maxRetries);
        // The final test uses the last parsed id, so the message returned is always the one whose
        // id matched.
        if (!expectedResponse.contains(idRecuperado)) {
            throw new RedCLSProcesoErroneoException("Class:" + getClass().getName()  + "The expected msg can not be read in " + maxRetries + "attempts", 1009);
        } else {
            return msgRecibido;
        }
    }

    /**
     * The request-and-reply helper used by most exchanges. Each attempt resends msg and reads one
     * reply. Timeouts and unexpected ids cost an attempt, and a reply whose id cannot be parsed
     * ends the loop and is returned. When every attempt fails, operation messages lead to a
     * possible void and error 1005, and every other message leads to 1009.
     */
    private byte[] sendAndWaitResponse(byte[] msg, List<Integer> expectedResponse) throws RedCLSProcesoErroneoException
    {
        boolean continuar;
        int cont;
        cont = 0;
        byte[] msgRecibido = null;
        do {
            // The same bytes are resent on every attempt, so the pinpad may receive a request more
            // than once.
            this.connectionPinPad.sendMessage(msg);
            try {
                msgRecibido = connectionPinPad.readStreamTimeOut();
            } catch (TimeoutException expt) {
                Log.e(getClass().getName(), "Exception in recieve or send msg, retrying the last msg send to PinPad if possible " + cont);
                cont ++;
                continuar = true;
                continue;
            }

            int idRecuperado;
            try {
                idRecuperado = Integer.parseInt(RedCLSPupUtils.recuperaStringIdMsg(msgRecibido));
            } catch (NumberFormatException e) {
                Log.w(className, "NumberFormatException in getting ID msg.");
                continuar = false;
                continue;
            }
            if (expectedResponse.contains(idRecuperado)) {
                break;
            }
            cont ++;
            continuar = true;
        } while (continuar && cont < maxRetries);
        if (cont == maxRetries) {
            
            // The message number is the first four characters after the headers are removed. For
            // example, "0110..." gives "0110", which parses to 110.
            String msgRecuperado = RedCLSPupUtils.recuperaMsgSinCabeceras(msg);
            int msgq = Integer.parseInt(msgRecuperado.substring(0, 4));
            
            // operation messages (0100, 0110, 0101) cancel an authorised operation that could not be finished
            if(msgq==100 || msgq==110 || msgq==101) {
                // A void is tried only when the stored state is "F" and the result is "autorizada"
                // in any case; otherwise none is sent.
                if (state != null && state.equals("F") && result.equalsIgnoreCase("autorizada")) {
                    cancelPreviousTransaction();
                }
                // Only a Bluetooth link is marked disconnected. USB and Wi-Fi links keep their
                // state.
                if (connectionPinPad instanceof RedCLSConnectionPinPadBluetooth) {
                    RedCLSConnectionPinPadBluetooth connectionPinPadBluetooth = (RedCLSConnectionPinPadBluetooth) connectionPinPad;
                    connectionPinPadBluetooth.setIsConnected(false);
                }

                
                // For operation messages the error is 1005, even if the void found nothing to
                // cancel.
                throw new RedCLSProcesoErroneoException("Class:" + getClass().getName()  + "Operacion anulada por no poder comunicarse con el pinpad", 1005);
            }
            
            
            
            // Other messages, such as 2001 from estadoReposo or 2000 from initialization, end in
            // 1009 with no void.
            throw new RedCLSProcesoErroneoException("Class:" + getClass().getName()  + " No more retries possible, the expected response msg can not be read in " + maxRetries + "attempts", 1009);
        } else {
            return msgRecibido;
        }
    }

    /**
     * Returns the seleccionrealizada field as an int. Callers treat 1 as confirmation, and a
     * non-numeric value throws NumberFormatException.
     */
    private static int parseSelectedOption(String message) {
        return Integer.parseInt(RedCLSXmlParser.parserCampoRespuesta(message, "seleccionrealizada"));
    }

    private RedCLSTerminalData getTerminalData() {
        return this.terminalData;
    }
    
    /**
     * Finishes a contactless operation. It records the reply's fields and sends 0110 without
     * waiting. It then asks the pinpad for a signature (0030/0040) only when RequiereFirma is
     * "true" and the amount is above 20.00; otherwise it runs the usual Accion 10 signature check.
     */
    private String processContactless(String operationResponse, RedCLSOperativeWithCardData operativeWithCardData) throws RedCLSProcesoErroneoException{
        this.rtsIdentifier = RedCLSXmlParser.parserCampoRespuesta(operationResponse, "IdentificadorRTS");
        this.order = RedCLSXmlParser.parserCampoRespuesta(operationResponse, "Pedido");
        this.state = RedCLSXmlParser.parserCampoRespuesta(operationResponse, "estado");
        this.result = RedCLSXmlParser.parserCampoRespuesta(operationResponse, "resultado");

        byte[] generacionMensaje;
        String requiresFirma = "";

        generacionMensaje = RedCLSPupGenerationManager.MSG0110(connectionPinPad.getConfigurationPinPad(), 
                RedCLSiTPVPCUtils.hexToString(RedCLSXmlParser.parserCampoRespuesta(operationResponse, "MsgPinPad"))); 
        
        // A failed send is only logged; the web reply is still returned, since the operation is
        // already settled.
        try{
            connectionPinPad.sendMessage(generacionMensaje);
        } catch(RedCLSProcesoErroneoException expt){
            Log.w("operativaConTarjeta_TransaccionEmvContactless", "Error in sending 0110 in Contactless but the operation is finished - Return the response.");
        }
        
        requiresFirma = RedCLSXmlParser.parserCampoRespuesta(operationResponse, "RequiereFirma");

        // Boolean.valueOf ignores case, so "TRUE" also counts. The limit is strict: an amount of
        // exactly 20.00 skips the 0030 request.
        if(Boolean.valueOf(requiresFirma) && operativeWithCardData.getAmount()>20.00){
            // MSG0030 receives no content, and the pinpad's answer must have id 40.
            generacionMensaje = RedCLSPupGenerationManager.MSG0030(this.connectionPinPad.getConfigurationPinPad(), null);

            this.expectedIds.clear();
            this.expectedIds.add(Integer.valueOf(40));

            byte[] msg0040 = sendAndWaitResponse(generacionMensaje, this.expectedIds);
            String recuperada = RedCLSPupProcessingManager.responseProcess(this.connectionPinPad.getConfigurationPinPad(), msg0040);

            String longitudRespuesta = RedCLSXmlParser.parserCampoRespuesta(recuperada, "longitudFirma");

            // "0000" is caught as text first. Any other value is parsed, so "0012" gives 12 and
            // the signature is forwarded. A non-numeric value throws NumberFormatException.
            if(!longitudRespuesta.equals("0000") && Integer.parseInt(longitudRespuesta)!= 0) {
                // IdentificadorRTS is read only inside the <PinPad> block, so an element with the
                // same name elsewhere in the reply is not picked up.
                int fromIndex = operationResponse.indexOf("<PinPad>");
                int toIndex = operationResponse.indexOf("</PinPad>");
                String pinPadTags = operationResponse.substring(fromIndex, toIndex + "</PinPad>".length());
                String rtsIdentifier = RedCLSXmlParser.parserCampoRespuesta(pinPadTags, "IdentificadorRTS");
                // DatosAdicionales is read from the whole reply and sent together with the 0040
                // and the final argument 10.
                String datosAdicionales = RedCLSXmlParser.parserCampoRespuesta(operationResponse, "DatosAdicionales");                
                operationResponse = sendToTpvpc("trataOperacionPinPad", "http://ws.payment-gateway.example/trataOperacionPinPad", "datosOperXML", this.generator.MSG_iTPVPC_0101_0040(RedCLSPupUtils.recuperaMsgSinCabeceras(msg0040), rtsIdentifier, operativeWithCardData, 1, this.currency, datosAdicionales, 10), this.generator.getIdSesion());
            }
        }else{
            // Without a signature request the reply still goes through getSignatureResponse, which
            // acts only on Accion 10.
            operationResponse = getSignatureResponse(operationResponse, operativeWithCardData);
        }
        return operationResponse;
    }
    
    /**
     * Handles card message 10. It sends the 10 to the web service and requires a numeric Accion
     * (1010 otherwise). Actions 8, 11, 9, 12 and 21 each send 0020 with flag 1 to the pinpad and a
     * second web request. Any other action puts the pinpad at rest and raises 1010.
     */
    private String processAccion0010(byte[] message1001, RedCLSOperativeWithCardData operativeWithCardData) throws RedCLSProcesoErroneoException {

        // The first request has no action code; the reply's Accion picks the branch below.
        String respuestaWebService = sendToTpvpc("trataOperacionPinPad", "http://ws.payment-gateway.example/validaConfiguracionPinPad", "datosOperXML",
                this.generator.MSG_iTPVPC_0100_0200_0010_0102_0060(null, RedCLSPupUtils.recuperaMsgSinCabeceras(message1001), operativeWithCardData, 1, this.currency, null), this.generator.getIdSesion());
        DebugLog.logInfo(className + " lectura banda", "respuestaiTPVPC0010:" + respuestaWebService);

        // A reply without the text "Accion" anywhere fails here before any parsing.
        if (!respuestaWebService.contains("Accion")) {
            throw new RedCLSProcesoErroneoException("La acci\u00f3n contenida en el mensaje de respuesta no es v\u00e1lida", 1010);
        }

        byte[] msgX;
        String generacionMensaje;
        String accion0010 = RedCLSXmlParser.parserCampoRespuesta(respuestaWebService, "Accion");

        if (accion0010 == null || accion0010.equalsIgnoreCase("") || !RedCLSiTPVPCUtils.isNumeric(accion0010)) {
            throw new RedCLSProcesoErroneoException("La acci\u00f3n contenida en el mensaje de respuesta no es v\u00e1lida", 1010);
        }

        int accionWebService0010 = Integer.parseInt(accion0010);

        switch (accionWebService0010) {
            // Action 8: 0020 is sent first, then the request repeats with action code 8, and the
            // signature step follows.
            case 8:

                msgX = RedCLSPupGenerationManager.MSG0020(this.connectionPinPad.getConfigurationPinPad(), 1, "");
                this.connectionPinPad.sendMessage(msgX);

                pinPadInterface.actualizacionEstadoOperacion("PAYSYS_0006");

                generacionMensaje = this.generator.MSG_iTPVPC_0100_0200_0010_0102_0060(accionWebService0010, RedCLSPupUtils.recuperaMsgSinCabeceras(message1001), operativeWithCardData, 1, this.currency, null);
                respuestaWebService = sendToTpvpc("trataOperacionPinPad", "http://ws.payment-gateway.example/validaConfiguracionPinPad",
                        "datosOperXML", generacionMensaje, this.generator.getIdSesion());
                Log.i(className, "Envio 0010 con acci\u00f3n 8");
                DebugLog.logInfo(className, "respuestaiTPVPC0010_8:" + respuestaWebService);

                respuestaWebService = getSignatureResponse(respuestaWebService, operativeWithCardData);
                break;
            // Action 11: after 0020 the application chooses the currency, the choice goes to the
            // web service, and the operation fields are recorded before the signature step.
            case 11:

                msgX = RedCLSPupGenerationManager.MSG0020(this.connectionPinPad.getConfigurationPinPad(), 1, "");
                this.connectionPinPad.sendMessage(msgX);

                pinPadInterface.actualizacionEstadoOperacion("PAYSYS_0006");

                String selection = processDcc(respuestaWebService);

                generacionMensaje = this.generator.MSG_iTPVPC_0200_0100_0010_monedaTitular(accionWebService0010, RedCLSPupUtils.recuperaMsgSinCabeceras(message1001), operativeWithCardData, 1, this.currency, selection);
                respuestaWebService = sendToTpvpc("trataOperacionPinPad", "http://ws.payment-gateway.example/validaConfiguracionPinPad", "datosOperXML", generacionMensaje, this.generator.getIdSesion());

                this.rtsIdentifier = RedCLSXmlParser.parserCampoRespuesta(respuestaWebService, "IdentificadorRTS");
                this.order = RedCLSXmlParser.parserCampoRespuesta(respuestaWebService, "Pedido");
                this.state = RedCLSXmlParser.parserCampoRespuesta(respuestaWebService, "estado");
                this.result = RedCLSXmlParser.parserCampoRespuesta(respuestaWebService, "resultado");

                respuestaWebService = getSignatureResponse(respuestaWebService, operativeWithCardData);
                // The DCC fields are added after the signature step, so they reach the final
                // reply.
                respuestaWebService = appendDccData(respuestaWebService, dccSelection);
                

                break;

            // Action 9: the pinpad shows the MsgPinPad selection (1002/1012) before 0020 is sent.
            // Confirmation is true only for option 1.
            case 9:

                msgX = RedCLSPupGenerationManager.MSG1002(this.connectionPinPad.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(RedCLSXmlParser.parserCampoRespuesta(respuestaWebService, "MsgPinPad")));

                this.expectedIds.clear();
                this.expectedIds.add(Integer.valueOf(1012));
                byte[] respuestaSeleccion = sendAndWaitResponse(msgX, this.expectedIds);

                String response = RedCLSPupProcessingManager.responseProcess(this.connectionPinPad.getConfigurationPinPad(), respuestaSeleccion);
                boolean confirmation = parseSelectedOption(response) == 1;

                msgX = RedCLSPupGenerationManager.MSG0020(this.connectionPinPad.getConfigurationPinPad(), 1, "");
                this.connectionPinPad.sendMessage(msgX);

                generacionMensaje = this.generator.MSG_iTPVPC_0200_0100_0010_monedaTitular(9, RedCLSPupUtils.recuperaMsgSinCabeceras(message1001), operativeWithCardData, 1, this.currency, "" + confirmation);
                respuestaWebService = sendToTpvpc("trataOperacionPinPad", "http://ws.payment-gateway.example/validaConfiguracionPinPad", "datosOperXML", generacionMensaje, this.generator.getIdSesion());

                respuestaWebService = getSignatureResponse(respuestaWebService, operativeWithCardData);
                break;

            // Action 12: no signature step. The web service sees the 0060 only when EnvRespPinPad
            // is "true"; otherwise the first reply is returned.
            case 12:

                msgX = RedCLSPupGenerationManager.MSG0020(this.connectionPinPad.getConfigurationPinPad(), 1, "");
                this.connectionPinPad.sendMessage(msgX);

                pinPadInterface.actualizacionEstadoOperacion("PAYSYS_0003");

                String requiereImpresion = RedCLSXmlParser.parserCampoRespuesta(respuestaWebService, "EnvRespPinPad");

                if (requiereImpresion.equals("true")) {
                    byte[] msg0050 = RedCLSPupGenerationManager.MSG0050(this.connectionPinPad.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(RedCLSXmlParser.parserCampoRespuesta(respuestaWebService, "MsgPinPad")));
                    this.expectedIds.clear();
                    this.expectedIds.add(Integer.valueOf(60));
                    // The 0050 carries the decoded MsgPinPad and must be answered with 0060 (id
                    // 60).
                    byte[] msg0060 = sendAndWaitResponse(msg0050, this.expectedIds);
                    Log.e("Mensaje 0060", RedCLSiTPVPCUtils.convertToHex(msg0060));
                    // The 0060 without headers is converted to hex before it becomes the last
                    // request argument.
                    String mensaje = RedCLSPupUtils.recuperaMsgSinCabeceras(msg0060);
                    Log.e("Mensaje recuperado", "" + mensaje);
                    mensaje = RedCLSiTPVPCUtils.asciiToHex(mensaje);
                    Log.e("Mensaje recuperado bytes", "" + mensaje);
                    RedCLSPupProcessingManager.responseProcess(this.connectionPinPad.getConfigurationPinPad(), message1001);
                    // The request embeds the original 10 message, action 12 and the hex 0060
                    // content.
                    respuestaWebService = sendToTpvpc("trataOperacionPinPad", "http://ws.payment-gateway.example/validaConfiguracionPinPad", 
                            "datosOperXML", this.generator.MSG_iTPVPC_0100_0200_0010_0102_0060(accionWebService0010, 
                            RedCLSPupUtils.recuperaMsgSinCabeceras(message1001), operativeWithCardData, 1, this.currency, mensaje), this.generator.getIdSesion());
                }
                break;

            // Action 21: the type 2 deferred choice goes to the web service before the 0020
            // reaches the pinpad, the reverse of the other branches.
            case 21:
                RedCLSDeferPaymentData deferPayment2 = new RedCLSDeferPaymentData(respuestaWebService, 2);
                String selection2 =  this.pinPadInterface.selectionDeferPayment(deferPayment2);
                
                if (!deferPayment2.isCodeInList(selection2)) {
                    throw new RedCLSProcesoErroneoException("Se ha recibido un codigo de aplazamiento: " + selection2 + " el cual no esta entre los posibles.", 1026);
                }

                generacionMensaje = this.generator.MSG_iTPVPC_0020_0100_0210_deferPayment(21,
                        RedCLSPupUtils.recuperaMsgSinCabeceras(message1001), operativeWithCardData,
                        1,
                        currency, selection2, true);
                respuestaWebService = sendToTpvpc("trataOperacionPinPad", "http://ws.payment-gateway.example/validaConfiguracionPinPad",
                        "datosOperXML", generacionMensaje, this.generator.getIdSesion());

                msgX = RedCLSPupGenerationManager.MSG0020(connectionPinPad.getConfigurationPinPad(), 1, "");
                connectionPinPad.sendMessage(msgX);
                pinPadInterface.actualizacionEstadoOperacion("PAYSYS_0006");

                DebugLog.logInfo(className, "respuestaiTPVPC0010_21:" + respuestaWebService);

                respuestaWebService = getSignatureResponse(respuestaWebService, operativeWithCardData);
                break;

            // The rest attempt runs before 1010 is thrown; its own failure is only logged.
            default:
                try {
                    estadoReposo("");
                } catch (RedCLSProcesoErroneoException ex) {
                    Log.w(className, "Can't put PinPad down");
                }
                throw new RedCLSProcesoErroneoException("La acci\u00f3n contenida en el mensaje de respuesta al 0010 es: " + accionWebService0010 + ", no es v\u00e1lida", 1010);
        }
        return respuestaWebService;
    }

    /**
     * Runs the pinpad initialization and never throws a RedCLSProcesoErroneoException out. It
     * sends 2000, waits for 2010, builds the generator and asks the web service what to do. Action
     * 1 is success with status 0, 2 loads parameters and restarts, 3 loads keys and retries, 4
     * downloads software (status 4013) and 99 gives 1013. Up to three attempts are made, and most
     * errors retry. Code 33 or a third failure returns the error, and running out of attempts
     * gives 1018.
     */
    private RedCLSInitPinPadResponse runInitialization(String keysToDeserialize) {
        RedCLSInitPinPadResponse resultOperation;
        byte[] mensajeAEnviarPP1;
        String rpa1;
        int cont;

        // The initialization time marks run from 1000 to 1005.
        RedCLSInfoTransactionTime.initializationTimeStatusChange(1000);

        resultOperation = new RedCLSInitPinPadResponse();
        // When checkTerminal rejects the terminal, resultOperation is returned as the check left
        // it and no message is sent.
        if (EndpointUrls.checkTerminal(terminalData, 2, "100101", resultOperation)) {
            try {
                // A failure while building 2000 returns at once, before any retry.
                mensajeAEnviarPP1 = RedCLSPupGenerationManager.MSG2000(this.connectionPinPad.getConfigurationPinPad(), keysToDeserialize);
                rpa1 = null;
                cont = 0;
            } catch (RedCLSProcesoErroneoException rcple) {
                return new RedCLSInitPinPadResponse(rcple);
            }

            // another attempt is made only while rpa1 is left null
            for (; rpa1 == null && cont < 3; cont++) {
                try {
                    this.expectedIds.clear();
                    this.expectedIds.add(Integer.valueOf(2010));

                    RedCLSInfoTransactionTime.initializationTimeStatusChange(1001);
                    // Every attempt resends the same 2000 and accepts only 2010.
                    byte[] respuestaPinPad1 = sendAndWaitResponse(mensajeAEnviarPP1, this.expectedIds);
                    String msg2010 = RedCLSPupUtils.recuperaMsgSinCabeceras(respuestaPinPad1);

                    // A 2010 longer than 44 characters with '0' at positions 42 and 43 marks the
                    // pinpad as PUP 16. This is set before responseProcess, which receives this
                    // configuration.
                    if (msg2010 != null && msg2010.length() > 44 && msg2010.charAt(42) == '0' && msg2010.charAt(43) == '0') {
                        connectionPinPad.getConfigurationPinPad().setPupVersion(16);
                    }

                    RedCLSInfoTransactionTime.initializationTimeStatusChange(1002);
                    rpa1 = RedCLSPupProcessingManager.responseProcess(this.connectionPinPad.getConfigurationPinPad(), respuestaPinPad1);

                    // A processed reply whose id is not 2010 leaves rpa1 non-null, so the loop
                    // ends and the 1018 response is returned.
                    if (rpa1 != null && Integer.parseInt(RedCLSXmlParser.parserCampoRespuesta(rpa1, "id")) == 2010) {
                        // Buffer size and PUP version come from the processed 2010. The buffer
                        // size later sets the chunk size for software download.
                        connectionPinPad.getConfigurationPinPad().setSizeBufferPinPad(Integer.parseInt(RedCLSXmlParser.parserCampoRespuesta(rpa1, "buffer")));
                        connectionPinPad.getConfigurationPinPad().setPupVersion(Integer.parseInt(RedCLSXmlParser.parserCampoRespuesta(rpa1, "versionpup")));
                        // The software name only chooses the restart wait after a software update.
                        String pinPadName = RedCLSXmlParser.parserCampoRespuesta(rpa1, "nombresoft");

                        pinPadInterface.actualizacionEstadoOperacion("PAYSYS_0001");

                        // A new generator is built on every successful 2010, with the mapped PUP
                        // version string and the 2010 without headers.
                        this.generator = new RedCLSiTPVPCGeneration(this.connectionPinPad.getConfigurationPinPad().getPetitionVersion(),
                                getTerminalData().getFuc(), getTerminalData().getTerminal(),
                                pupVersionFor(connectionPinPad.getConfigurationPinPad().getPupVersion()), "Msg2010",
                                RedCLSPupUtils.recuperaMsgSinCabeceras(respuestaPinPad1), this.getTerminalData().merchantKey, this.pinPadInterface.getContext(), this.getTerminalData().merchantMerchantKey);
                        // The connection is created here when connectWithPinPad failed to create it.
                        if (this.connection == null) {
                            this.connection = new RedCLSiTPVPCConection(EndpointUrls.getTpvpcUrl().toString(), EndpointUrls.getNamespaceUrl().toString());
                        }
                        // The connection receives the new generator before the first web request
                        // goes out.
                        this.connection.setiTPVPCGenerator(this.generator);

                        RedCLSInfoTransactionTime.initializationTimeStatusChange(1003);
                        // The 2010 goes to the web service; its Accion decides the next step.
                        String respuestaWebService2 = sendToTpvpc("validaConfiguracionPinPad", "http://ws.payment-gateway.example/validaConfiguracionPinPad", 
                                "datosConfXML", this.generator.MSG_iTPVPC_2010(), this.generator.getIdSesion());                            
                        RedCLSInfoTransactionTime.initializationTimeStatusChange(1004);

                        String accionWebService2010 = RedCLSXmlParser.parserCampoRespuesta(respuestaWebService2, "Accion");
                        int webServiceAction2010 = 0;

                        // A missing or non-numeric Accion puts the pinpad at rest and returns
                        // status 1013 without retrying.
                        if (accionWebService2010 == null || accionWebService2010.equalsIgnoreCase("") || !RedCLSiTPVPCUtils.isNumeric(accionWebService2010)) {
                            Log.i(className, "RedCLSOperativa: Accion erronea " + accionWebService2010);
                            try {
                                estadoReposo("");
                            } catch (RedCLSProcesoErroneoException ex) {
                                Log.w(className, "Can't put PinPad down");
                            }
                            resultOperation = new RedCLSInitPinPadResponse(Integer.toString(1013));
                            resultOperation.setStatus(1013);
                            return resultOperation;
                        }

                        webServiceAction2010 = Integer.parseInt(accionWebService2010);

                        switch (webServiceAction2010) {
                            // Action 1 is the only direct success; it returns status 0.
                            case 1:
                                Log.i(className, "Inicializacion correcta");

                                RedCLSInfoTransactionTime.initializationTimeStatusChange(1005);

                                resultOperation = new RedCLSInitPinPadResponse(Integer.toString(0));
                                resultOperation.setStatus(0);
                                return resultOperation;
                            // Action 2 loads parameters with 3000/3010. A 3010 with
                            // datosActualizados other than 1 raises 1016, which the catch below
                            // retries.
                            case 2:
                                Log.i(className, "Se inicia la actulizaci\u00f3n de par\u00e1metros");

                                pinPadInterface.actualizacionEstadoOperacion("PAYSYS_0002");

                                byte[] msgX = RedCLSPupGenerationManager.MSG3000(this.connectionPinPad.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(RedCLSXmlParser.parserCampoRespuesta(respuestaWebService2, "MsgPinPad")));

                                this.expectedIds.clear();
                                this.expectedIds.add(Integer.valueOf(3010));
                                byte[] msg3010 = sendAndWaitResponse(msgX, this.expectedIds);
                                String response3001 = RedCLSPupProcessingManager.responseProcess(this.connectionPinPad.getConfigurationPinPad(), msg3010);

                                if (Integer.parseInt(RedCLSXmlParser.parserCampoRespuesta(response3001, "id")) == 3010) {
                                    int datosActualizados = Integer.parseInt(RedCLSXmlParser.parserCampoRespuesta(response3001, "datosActualizados"));

                                    if (datosActualizados == 1) {
                                        Log.i(className, "Actualizacion de par\u00e1metro correcta");
                                    } else {
                                        throw RedCLSErrorCodes.getExceptionFromCode(1016, "Error en la carga de par\u00e1metros");
                                    }
                                }
                            
                                // Initialization starts over from a new 2000 with empty keys; its
                                // result is returned as it stands.
                                resultOperation = this.inicializarPinPad();
                                return resultOperation;
                            // Action 3 runs two key exchanges: 2002/2012 forwarded to the web
                            // service, then 2003/2013. The flow needs EnvRespPinPad "true" in both
                            // web replies and indicadorproceso "000" in the 2013.
                            case 3:
                                Log.i(className, "Se inicia la actulizaci\u00f3n de claves sim\u00e9tricas");

                                pinPadInterface.actualizacionEstadoOperacion("PAYSYS_0003");

                                if (!RedCLSXmlParser.parserCampoRespuesta(respuestaWebService2, "EnvRespPinPad").equals("true")) {
                                    throw RedCLSErrorCodes.getExceptionFromCode(1017, "Se esperaba \"true\" en el campo \"EnvRespPinPad\" de la respuesta WS-iTPVPC");
                                }

                                byte[] msg2002 = RedCLSPupGenerationManager.MSG2002(this.connectionPinPad.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(RedCLSXmlParser.parserCampoRespuesta(respuestaWebService2, "MsgPinPad")));

                                this.expectedIds.clear();
                                this.expectedIds.add(Integer.valueOf(2012));
                                byte[] msg2012 = sendAndWaitResponse(msg2002, this.expectedIds);
                                String msg2012Recuperado = RedCLSPupProcessingManager.responseProcess(this.connectionPinPad.getConfigurationPinPad(), msg2012);

                                if (parseIdMessage(msg2012Recuperado) != 2012) {
                                    // A wrong id, a missing EnvRespPinPad or a bad
                                    // indicadorproceso raises 1017, which the outer catch retries.
                                    throw RedCLSErrorCodes.getExceptionFromCode(1017, "Se esperaba un 2012 y se ha recibido un mensaje: " + parseIdMessage(msg2012Recuperado));
                                }

                                String respuesta2012 = sendToTpvpc("validaConfiguracionPinPad", "http://ws.payment-gateway.example/validaConfiguracionPinPad", "datosConfXML", this.generator.MSG_iTPVPC_2012_2013(3, RedCLSPupUtils.recuperaMsgSinCabeceras(msg2012)), this.generator.getIdSesion());

                                DebugLog.logInfo(className, "respuestaiTPVPC2012:" + respuesta2012);

                                if (!RedCLSXmlParser.parserCampoRespuesta(respuesta2012, "EnvRespPinPad").equals("true")) {
                                    throw RedCLSErrorCodes.getExceptionFromCode(1017, "Error en la carga de claves");
                                }

                                byte[] msg2003 = RedCLSPupGenerationManager.MSG2003(this.connectionPinPad.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(RedCLSXmlParser.parserCampoRespuesta(respuesta2012, "MsgPinPad")));

                                this.expectedIds.clear();
                                this.expectedIds.add(Integer.valueOf(2013));
                                byte[] msg2013 = sendAndWaitResponse(msg2003, this.expectedIds);
                                String msg2013recuperado = RedCLSPupProcessingManager.responseProcess(this.connectionPinPad.getConfigurationPinPad(), msg2013);

                                String respuesta2013 = sendToTpvpc("validaConfiguracionPinPad", "http://ws.payment-gateway.example/validaConfiguracionPinPad", "datosConfXML", this.generator.MSG_iTPVPC_2012_2013(3, RedCLSPupUtils.recuperaMsgSinCabeceras(msg2013)), this.generator.getIdSesion());

                                DebugLog.logInfo(className, "respuestaiTPVPC2013:" + respuesta2013);

                                String indicadorProceso = RedCLSXmlParser.parserCampoRespuesta(msg2013recuperado, "indicadorproceso");

                                if (!indicadorProceso.equals("000")) {
                                    throw RedCLSErrorCodes.getExceptionFromCode(1017, "Error en la carga de claves");
                                }
                                // the initialization is run again with the new keys
                                rpa1 = null;
                                break;
                            // Action 4 starts a software download with 4001/4011. The 4011 estado
                            // decides whether the download goes ahead.
                            case 4:
                                Log.i(className, "Se inicia la actualizaci\u00f3n de software");

                                byte[] msg4001 = RedCLSPupGenerationManager.MSG4001(this.connectionPinPad.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(RedCLSXmlParser.parserCampoRespuesta(respuestaWebService2, "MsgPinPad")));

                                this.expectedIds.clear();
                                this.expectedIds.add(Integer.valueOf(4011));
                                byte[] msg4011 = sendAndWaitResponse(msg4001, this.expectedIds);
                                rpa1 = RedCLSPupProcessingManager.responseProcess(this.connectionPinPad.getConfigurationPinPad(), msg4011);

                                // Estado 0 or 1 downloads, 2 moves to the next loop pass, 3 raises
                                // 1027 and anything else raises 1016.
                                int estado = Integer.parseInt(RedCLSXmlParser.parserCampoRespuesta(rpa1, "estado"));

                                switch (estado) {
                                    case 0:
                                    case 1:
                                        try {
                                            // The 4011 goes to the web service, and its reply
                                            // holds the first chunk in MsgPinPad.
                                            String respuestaWS21 = sendToTpvpc("validaConfiguracionPinPad", "http://ws.payment-gateway.example/validaConfiguracionPinPad", "datosConfXML", this.generator.MSG_iTPVPC_4011_4012(RedCLSPupUtils.recuperaMsgSinCabeceras(msg4011)), this.generator.getIdSesion());
                                            int estadoTelecarga;
                                            // Each chunk is sent and answered with 4012. That
                                            // answer is forwarded, and the reply carries the next
                                            // chunk, until the pinpad reports estado 0.
                                            do {
                                                String mensajePPx = RedCLSXmlParser.parserCampoRespuesta(respuestaWS21, "MsgPinPad");
                                                this.expectedIds.clear();
                                                this.expectedIds.add(Integer.valueOf(4012));

                                                byte[] respuestaPP21 = receiveExpectedMessage(mensajePPx, this.expectedIds, this.connectionPinPad.getConfigurationPinPad().getSizeBufferPinPad());

                                                String msg4012rpa = RedCLSPupProcessingManager.responseProcess(this.connectionPinPad.getConfigurationPinPad(), respuestaPP21);
                                                estadoTelecarga = Integer.parseInt(RedCLSXmlParser.parserCampoRespuesta(msg4012rpa, "estado"));
                                                respuestaWS21 = sendToTpvpc("validaConfiguracionPinPad", "http://ws.payment-gateway.example/validaConfiguracionPinPad", "datosConfXML", this.generator.MSG_iTPVPC_4011_4012(RedCLSPupUtils.recuperaMsgSinCabeceras(respuestaPP21)), this.generator.getIdSesion());
                                            } while (estadoTelecarga != 0);

                                            // After the last chunk the final MsgPinPad is sent as
                                            // 4003, and the pinpad must answer 4013.
                                            byte[] ackXi = RedCLSPupGenerationManager.MSG4003(this.connectionPinPad.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(RedCLSXmlParser.parserCampoRespuesta(respuestaWS21, "MsgPinPad")));

                                            this.expectedIds.clear();
                                            this.expectedIds.add(Integer.valueOf(4013));
                                            byte[] confirmTelecarga = sendAndWaitResponse(ackXi, this.expectedIds);
                                            
                                            String telecargaConfirmada = RedCLSPupProcessingManager.responseProcess(this.connectionPinPad.getConfigurationPinPad(), confirmTelecarga);
                                            // A 4013 whose confirmation is not 1 raises 1016 and
                                            // goes to the catch below. Another id skips the check.
                                            if (Integer.parseInt(RedCLSXmlParser.parserCampoRespuesta(telecargaConfirmada, "id")) == 4013) {
                                                if (Integer.parseInt(RedCLSXmlParser.parserCampoRespuesta(telecargaConfirmada, "confirmation")) == 1) {
                                                    Log.i(className, "Actualizacion de software correcta");
                                                } else {
                                                    throw RedCLSErrorCodes.getExceptionFromCode(1016, "Actualizacion de software incorrecta");
                                                }
                                            }

                                            // the pinpad restarts after the software update
                                            try {
                                                // An interrupt ends the wait early without any
                                                // error.
                                                if ("APPPUP01".equals(pinPadName)) {
                                                        Thread.sleep(55000);
                                                } else {
                                                    Thread.sleep(10000);
                                                }
                                            } catch (final InterruptedException e) { 
                                            }

                                            resultOperation = new RedCLSInitPinPadResponse(Integer.toString(0));
                                            // Status 4013 marks a completed software update,
                                            // separate from the plain success status 0.
                                            resultOperation.setStatus(4013);
                                            return resultOperation;
                                        } catch (RedCLSProcesoErroneoException e) {
                                            try {
                                                estadoReposo("");
                                            } catch (RedCLSProcesoErroneoException ex) {
                                                Log.w(className, "Can't put PinPad down");
                                            }
                                            return new RedCLSInitPinPadResponse(new RedCLSProcesoErroneoException("Problem in initialization / "
                                                    + e.getMsgReturn(), e.getErrorCode()));
                                        }
                                    case 2:
                                        // The continue jumps to the next for pass. rpa1 still
                                        // holds the 4011, so the loop ends and 1018 is returned.
                                        continue;
                                    case 3:
                                        try {
                                            estadoReposo("");
                                        } catch (RedCLSProcesoErroneoException ex) {
                                            Log.w(className, "Can't put PinPad down");
                                        }
                                        
                                        // Exceptions thrown here leave the switch and reach the
                                        // outer catch, which retries unless this was the third
                                        // attempt.
                                        throw RedCLSErrorCodes.getExceptionFromCode(1027, "Solicitud de telecarga rechazada");
                                    default:
                                        try {
                                            estadoReposo("");
                                        } catch (RedCLSProcesoErroneoException ex) {
                                            Log.w(className, "Can't put PinPad down");
                                        }

                                        throw RedCLSErrorCodes.getExceptionFromCode(1016, "Telecarga de software incorrecta");
                                }
                            // Action 99 puts the pinpad at rest and returns status 1013.
                            case 99:
                                try {
                                    estadoReposo("");
                                } catch (RedCLSProcesoErroneoException ex) {
                                    Log.w(className, "Can't put PinPad down");
                                }
                                resultOperation = new RedCLSInitPinPadResponse(Integer.toString(1013));
                                resultOperation.setStatus(1013);
                                return resultOperation;
                            // Any other action clears rpa1, so the loop runs another full 2000
                            // attempt.
                            default:
                                Log.i(className, "RedCLSOperativa: Accion erronea -> " + webServiceAction2010);
                                rpa1 = null;
                                try {
                                    estadoReposo("");
                                } catch (RedCLSProcesoErroneoException ex) {
                                    Log.w(className, "Can't put PinPad down");
                                }
                                break;
                        }
                    }
                } catch (RedCLSProcesoErroneoException rcple2) {
                    // An exception with code 33 is returned at once, without a rest attempt or a
                    // retry.
                    if (rcple2.getErrorCode() == 33) {
                        return new RedCLSInitPinPadResponse(rcple2);
                    }
                    
                    Log.e(className, "RedCLSProcesoErroneoException: " + rcple2.getMessage() + "->Se reintenta el envio del mensaje");
                    // Clearing rpa1 lets the loop try again after the pinpad is put at rest.
                    rpa1 = null;
                    
                    try {
                        estadoReposo("");
                    } catch (RedCLSProcesoErroneoException ex) {
                        Log.w(className, "Can't put PinPad down");
                    }
                    // cont counts 0, 1, 2, so a failure on the third attempt returns its own error
                    // instead of the generic 1018.
                    if (cont == 2) {
                        return new RedCLSInitPinPadResponse(rcple2);
                    }
                }
            }
            // Reached when all attempts end without a return, or when the loop stops with rpa1
            // set.
            resultOperation = new RedCLSInitPinPadResponse(RedCLSErrorCodes.getExceptionFromCode(1018, "Pinpad no inicializado"));
        }
        return resultOperation;
    }

    /**
     * Handles card message 200. It sends the 200 to the web service and requires a numeric Accion
     * (1010 otherwise). Actions 13, 14, 15 and 22 each send 0210 with flag 1 to the pinpad and
     * make a second web request. Any other action puts the pinpad at rest and raises 1010.
     */
    private String processAccion0200(byte[] message1001, RedCLSOperativeWithCardData operativeWithCardData) throws RedCLSProcesoErroneoException {

        byte[] msgX;
        String response0200 = sendToTpvpc("trataOperacionPinPad", "http://ws.payment-gateway.example/validaConfiguracionPinPad", "datosOperXML", this.generator.MSG_iTPVPC_0100_0200_0010_0102_0060(null, RedCLSPupUtils.recuperaMsgSinCabeceras(message1001), operativeWithCardData, 1, this.currency, null), this.generator.getIdSesion());

        String action0200 = RedCLSXmlParser.parserCampoRespuesta(response0200, "Accion");

        if (action0200 == null || action0200.equalsIgnoreCase("") || !RedCLSiTPVPCUtils.isNumeric(action0200)) {
            throw new RedCLSProcesoErroneoException("La acci\u00f3n contenida en el mensaje de respuesta al 0200 no es v\u00e1lida", 1010);
        }

        int webServiceAction0200 = Integer.parseInt(action0200);

        DebugLog.logInfo(className, "respuestaiTPVPC0200 con accion : " + webServiceAction0200 + "  " + response0200);

        switch (webServiceAction0200) {
            // Action 13: 0210 is sent first and the request repeats with code 13. PAYSYS_0003 is
            // reported only after the signature step.
            case 13:

                msgX = RedCLSPupGenerationManager.MSG0210(this.connectionPinPad.getConfigurationPinPad(), 1, "");
                this.connectionPinPad.sendMessage(msgX);

                pinPadInterface.actualizacionEstadoOperacion("PAYSYS_0006");

                response0200 = sendToTpvpc("trataOperacionPinPad", "http://ws.payment-gateway.example/validaConfiguracionPinPad", 
                        "datosOperXML", 
                        this.generator.MSG_iTPVPC_0100_0200_0010_0102_0060(13, 
                                RedCLSPupUtils.recuperaMsgSinCabeceras(message1001), 
                                operativeWithCardData, 
                                1, 
                                this.currency, 
                                null
                        ), 
                        this.generator.getIdSesion());

                DebugLog.logInfo(className, "respuestaiTPVPC0200_13:" + response0200);

                response0200 = getSignatureResponse(response0200, operativeWithCardData);
                pinPadInterface.actualizacionEstadoOperacion("PAYSYS_0003");
                break;
            // Action 14: the pinpad selection (1002/1012) comes before 0210. Confirmation is true
            // only for option 1.
            case 14:

                msgX = RedCLSPupGenerationManager.MSG1002(this.connectionPinPad.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(RedCLSXmlParser.parserCampoRespuesta(response0200, "MsgPinPad")));

                this.expectedIds.clear();
                this.expectedIds.add(Integer.valueOf(1012));
                byte[] respuestaSeleccion = sendAndWaitResponse(msgX, this.expectedIds);

                String response1002 = RedCLSPupProcessingManager.responseProcess(this.connectionPinPad.getConfigurationPinPad(), respuestaSeleccion);
                boolean confirmation = parseSelectedOption(response1002) == 1;

                msgX = RedCLSPupGenerationManager.MSG0210(this.connectionPinPad.getConfigurationPinPad(), 1, "");
                this.connectionPinPad.sendMessage(msgX);

                response0200 = sendToTpvpc("trataOperacionPinPad", "http://ws.payment-gateway.example/validaConfiguracionPinPad", 
                        "datosOperXML", 
                        this.generator.MSG_iTPVPC_0200_0100_0010_monedaTitular(
                                14, 
                                RedCLSPupUtils.recuperaMsgSinCabeceras(message1001), 
                                operativeWithCardData, 
                                1, 
                                this.currency, 
                                "" + confirmation), 
                        this.generator.getIdSesion());

                response0200 = getSignatureResponse(response0200, operativeWithCardData);
                break;
            // Action 15: 0210 is sent before the application chooses the currency. The DCC fields
            // are added after the signature step.
            case 15:

                msgX = RedCLSPupGenerationManager.MSG0210(this.connectionPinPad.getConfigurationPinPad(), 1, "");
                this.connectionPinPad.sendMessage(msgX);

                String dccResponse = processDcc(response0200);

                pinPadInterface.actualizacionEstadoOperacion("PAYSYS_0006");

                response0200 = sendToTpvpc("trataOperacionPinPad", "http://ws.payment-gateway.example/validaConfiguracionPinPad", 
                        "datosOperXML", 
                        this.generator.MSG_iTPVPC_0200_0100_0010_monedaTitular(15, 
                                RedCLSPupUtils.recuperaMsgSinCabeceras(message1001), 
                                operativeWithCardData, 
                                1, 
                                this.currency, 
                                dccResponse), 
                        this.generator.getIdSesion());

                DebugLog.logInfo(className, "respuestaiTPVPC0200_15:" + response0200);

                response0200 = getSignatureResponse(response0200, operativeWithCardData);

                response0200 = this.appendDccData(response0200, dccSelection);

                break;
            // Action 22: the type 3 deferred choice goes to the web service before 0210 reaches
            // the pinpad.
            case 22:

                RedCLSDeferPaymentData data = new RedCLSDeferPaymentData(response0200, 3);
                String selection2 = this.pinPadInterface.selectionDeferPayment(data);

                if (!data.isCodeInList(selection2)) {
                    throw new RedCLSProcesoErroneoException("Se ha recibido un codigo de aplazamiento: " + selection2 + " el cual no esta entre los posibles.", 1026);
                }

                response0200 = sendToTpvpc("trataOperacionPinPad", "http://ws.payment-gateway.example/validaConfiguracionPinPad", 
                        "datosOperXML", 
                        this.generator.MSG_iTPVPC_0020_0100_0210_deferPayment(22, 
                                RedCLSPupUtils.recuperaMsgSinCabeceras(message1001), 
                                operativeWithCardData, 1, 
                                this.currency, 
                                selection2, 
                                true), 
                        this.generator.getIdSesion());

                msgX = RedCLSPupGenerationManager.MSG0210(connectionPinPad.getConfigurationPinPad(), 1, "");
                connectionPinPad.sendMessage(msgX);

                pinPadInterface.actualizacionEstadoOperacion("PAYSYS_0006");

                response0200 = getSignatureResponse(response0200, operativeWithCardData);

                DebugLog.logInfo(className, "respuestaiTPVPC0200_22:" + response0200);
                break;
            default:
                try {
                    estadoReposo("");
                } catch (RedCLSProcesoErroneoException ex) {
                    Log.w(className, "Can't put PinPad down");
                }
                throw new RedCLSProcesoErroneoException("La acci\u00f3n contenida en el mensaje de respuesta al 0200 es: " + webServiceAction0200 + ", no es v\u00e1lido", 1010);
        }

        return response0200;
    }

    /**
     * Builds dccSelection from ten reply fields and asks the application for the currency. It
     * returns "true" when the answer equals CodigoDivisa, and "false" when it equals
     * MonedaOriginal or is null. Any other answer raises 1015. For example, with CodigoDivisa "A"
     * and MonedaOriginal "B", the answer "A" gives "true" and marks the operation as DCC.
     */
    private String processDcc(String message) throws RedCLSProcesoErroneoException {
        dccSelection = new RedCLSDccSelectionData();

        dccSelection.setOriginalAmount(RedCLSXmlParser.parserCampoRespuesta(message, "ImporteOriginal"));
        dccSelection.setOriginalCurrency(RedCLSXmlParser.parserCampoRespuesta(message, "MonedaOriginal"));
        // ImporteDivisa is parsed as a double. A missing or non-numeric value throws
        // NumberFormatException, which is unchecked.
        dccSelection.setCurrencyChangeAmount(Double.parseDouble(RedCLSXmlParser.parserCampoRespuesta(message, "ImporteDivisa")));
        dccSelection.setCurrencyChangeCode(RedCLSXmlParser.parserCampoRespuesta(message, "CodigoDivisa"));
        dccSelection.setCurrencyChangeName(RedCLSXmlParser.parserCampoRespuesta(message, "NombreDivisa"));
        dccSelection.setCurrencyChangeSymbol(RedCLSXmlParser.parserCampoRespuesta(message, "SimboloDivisa"));
        dccSelection.setPercentageCommission(RedCLSXmlParser.parserCampoRespuesta(message, "PorcentajeComision"));
        dccSelection.setCurrencyRateWithCommission(RedCLSXmlParser.parserCampoRespuesta(message, "TasaDivisaConComision"));
        dccSelection.setCurrencyRateWithOutCommission(RedCLSXmlParser.parserCampoRespuesta(message, "TasaDivisaSinComision"));
        dccSelection.setNameEntTermAct(RedCLSXmlParser.parserCampoRespuesta(message, "NombreEntTermAct"));

        String moneda = this.pinPadInterface.seleccionMonedaPagoDCC(dccSelection);
        String selection;

        if (moneda != null) {
            // The converted currency is compared first, so when both codes are equal the operation
            // counts as DCC.
            if (moneda.equals(dccSelection.getCurrencyChangeCode())) {
                dccSelection.setIsDCCOperation(true);
                selection = "true";
            } else if (moneda.equals(dccSelection.getOriginalCurrency())) {
                dccSelection.setIsDCCOperation(false);
                selection = "false";
            } else {
                throw new RedCLSProcesoErroneoException(getClass().getName() + ": El valor de la moneda utilizada no es v\u00e1lido: " + moneda, 1015);
            }
        } else {
            dccSelection.setIsDCCOperation(false);
            selection = "false";
        }
        return selection;
    }

    /**
     * Copies the eight receipt literals from the final reply into dccSelection and wraps the
     * reply. operativaConTarjeta calls it only when dccSelection is non-null and marked DCC.
     */
    private RedCLSOperativeWithCardResponse buildCardResponse(String operationResponse) {
        dccSelection.setLiteralLinLitTrans(RedCLSXmlParser.parserCampoRespuesta(operationResponse, "LinLitTrans"));
        dccSelection.setLiteralLinMarkUp(RedCLSXmlParser.parserCampoRespuesta(operationResponse, "LinMarkUp"));
        dccSelection.setLiteralLinCambio(RedCLSXmlParser.parserCampoRespuesta(operationResponse, "LinCambio"));
        dccSelection.setLiteralLinLitComision(RedCLSXmlParser.parserCampoRespuesta(operationResponse, "LinLitComision"));
        dccSelection.setLiteralLinMarca(RedCLSXmlParser.parserCampoRespuesta(operationResponse, "LinMarca"));
        dccSelection.setLiteralLinLitEntidad(RedCLSXmlParser.parserCampoRespuesta(operationResponse, "LinLitEntidad"));
        dccSelection.setLiteralLinLitInfCambio(RedCLSXmlParser.parserCampoRespuesta(operationResponse, "LinLitInfCambio"));
        dccSelection.setLiteralLinLitDivisa(RedCLSXmlParser.parserCampoRespuesta(operationResponse, "LinLitDivisa"));

        // In the only call shown, the guard is already met, so the flag passed is true.
        return new RedCLSOperativeWithCardResponse(operationResponse, dccSelection != null && dccSelection.getIsDCCOperation().booleanValue());
    }

    /**
     * Unregisters the receiver, puts the pinpad at rest and closes the link. Its status is 0 in
     * every outcome, and a rest failure is kept as the exception inside the response. Any other
     * exception, such as unregistering a receiver twice, is ignored and skips the rest message.
     */
    public RedCLSCloseConnectionPinPadResponse cerrarConexiones() {
        RedCLSCloseConnectionPinPadResponse resultOperation = null;

        try {
            this.pinPadInterface.getContext().unregisterReceiver(bluetoothReceiver);
            estadoReposo("");
        } catch (RedCLSProcesoErroneoException rcple) {
            resultOperation = new RedCLSCloseConnectionPinPadResponse(rcple);
        } catch (Exception ex) {
        } finally {
            // The link is closed in finally, so it closes even when the rest message fails.
            if (this.connectionPinPad != null) {
                this.connectionPinPad.closeConnection();
            }
            if (resultOperation != null) {
                resultOperation.setStatus(0);
            } else {
                resultOperation = new RedCLSCloseConnectionPinPadResponse(Integer.toString(0));
            }
        }
        return resultOperation;
    }

    /**
     * Opens the pinpad link first, then creates the web connection. A connection failure is only
     * logged and leaves this.connection null until runInitialization creates it.
     */
    public void connectWithPinPad() {
        this.connectionPinPad.connectWithDevice();
        
        try {
            this.connection = new RedCLSiTPVPCConection(EndpointUrls.getTpvpcUrl().toString(), EndpointUrls.getNamespaceUrl().toString());
        } catch (RedCLSProcesoErroneoException e) {
            Log.e(className, e.getMsgReturn());
        }
    }
    /**
     * Puts the pinpad at rest. It clears the link queue, sends 2001 with the given text and needs
     * a 2011 reply. It returns 0 or throws. When every attempt fails, sendAndWaitResponse reads
     * 2001 as the message number and raises 1009 with no void.
     */
    public int estadoReposo(String cadena) throws RedCLSProcesoErroneoException
    {
        byte[] msgX;
        this.connectionPinPad.cleanQueue();
        
        msgX = RedCLSPupGenerationManager.MSG2001(this.connectionPinPad.getConfigurationPinPad(), cadena);
        
        this.pinPadInterface.actualizacionEstadoOperacion("PAYSYS_0004");
        try {
            // A short 300 ms pause separates the status report from the 2001 send. An interrupt is
            // only logged.
            Thread.sleep(300L);
        } catch (InterruptedException ex) {
            Log.e(className, "Interrupted Exception in sleep (estadoReposo)");
        }
        this.expectedIds.clear();
        this.expectedIds.add(Integer.valueOf(2011));
        msgX = sendAndWaitResponse(msgX, this.expectedIds);
        
        // The processed reply is checked again for id 2011; a different id raises 1009.
        if (parseIdMessage(RedCLSPupProcessingManager.responseProcess(this.connectionPinPad.getConfigurationPinPad(), msgX)) != 2011) {
            throw RedCLSErrorCodes.getExceptionFromCode(1009, "Mensaje recibido no esperado, se esperaba un 2011");
        }

        return 0;
    }

    public RedCLSConnectionPinPad getConectionPinPad() {
        return this.connectionPinPad;
    }

    /**
     * Used by the Bluetooth receiver to match a disconnected device by name.
     */
    public String getNamePinPadConnected() {
        return getConectionPinPad().nameDeviceConnected();
    }
    /**
     * Acts only when the reply's Accion is "10"; any other reply is returned as it is. The reply's
     * MsgPinPad goes to the pinpad and must be answered with 0040. A non-zero signature length
     * forwards the 0040 to the web service, with the RTS identifier from the <PinPad> block and
     * DatosAdicionales, and the new reply is returned.
     */
    public String getSignatureResponse(String operationResponse, RedCLSOperativeWithCardData operativeWithCardData) throws RedCLSProcesoErroneoException {
        byte[] msgX;
        
        String requireSign = RedCLSXmlParser.parserCampoRespuesta(operationResponse, "Accion");

        if (requireSign != null && requireSign.equals("10")) {
            msgX = RedCLSPupGenerationManager.MSGSWithoutHeaders(this.connectionPinPad.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(RedCLSXmlParser.parserCampoRespuesta(operationResponse, "MsgPinPad")));

            this.expectedIds.clear();
            this.expectedIds.add(Integer.valueOf(40));

            byte[] msg0040 = sendAndWaitResponse(msgX, this.expectedIds);
            String signatureResponse = RedCLSPupProcessingManager.responseProcess(this.connectionPinPad.getConfigurationPinPad(), msg0040);

            String longitudFirma = RedCLSXmlParser.parserCampoRespuesta(signatureResponse, "longitudFirma");
            
            // "0000" is caught as text first. Any other value is parsed, so "0012" gives 12 and
            // the signature is forwarded.
            if(!longitudFirma.equals("0000") && Integer.parseInt(longitudFirma)!= 0) {
                int fromIndex = operationResponse.indexOf("<PinPad>");
                int toIndex = operationResponse.indexOf("</PinPad>");
                String pinPadTags = operationResponse.substring(fromIndex, toIndex + "</PinPad>".length());
                String rtsIdentifier = RedCLSXmlParser.parserCampoRespuesta(pinPadTags, "IdentificadorRTS");
                String datosAdicionales = RedCLSXmlParser.parserCampoRespuesta(operationResponse, "DatosAdicionales");
                operationResponse = sendToTpvpc("trataOperacionPinPad", "http://ws.payment-gateway.example/trataOperacionPinPad", "datosOperXML", this.generator.MSG_iTPVPC_0101_0040(RedCLSPupUtils.recuperaMsgSinCabeceras(msg0040), rtsIdentifier, operativeWithCardData, 1, this.currency, datosAdicionales, 10), this.generator.getIdSesion());
            }
        }
        return operationResponse;
    }

    /**
     * Runs initialization with an empty key string for the 2000 message.
     */
    public RedCLSInitPinPadResponse inicializarPinPad() {
        return runInitialization("");
    }
    public boolean isPinPadConnected() {
        return getConectionPinPad().isDeviceConnected();
    }
    
    /**
     * Runs one card payment and reports every failure inside the returned response instead of
     * throwing. It needs a generator from inicializarPinPad (1013 otherwise), sends 1000 with the
     * amount and proprietary data, and waits for 1010. Read state 0 continues in runCardOperation,
     * while states 1, 2, 3 and 9 raise 1009. The final reply is then checked for action 99,
     * emptiness, DCC and PIN errors.
     */
    public RedCLSOperativeWithCardResponse operativaConTarjeta(RedCLSOperativeWithCardData operativeWithCardData) {
        String operationResponse = null;
        this.operativeData = operativeWithCardData;
        RedCLSOperativeWithCardResponse resultOperation = null;

        RedCLSInfoTransactionTime.paymentTimeStatusChange(2000);

        resultOperation = new RedCLSOperativeWithCardResponse();

        // When checkTerminal rejects the terminal, the empty response built above is returned and
        // no message is sent.
        if (EndpointUrls.checkTerminal(terminalData, 2, "100101", resultOperation)) {

            // The per-operation fields are reset so a void cannot match a previous payment.
            this.arc = "";
            this.dccSelection = null;
            this.rtsIdentifier = "";
            this.order = "";
            this.state = "";
            this.result = "";
            
            if(this.generator==null){
               resultOperation = new RedCLSOperativeWithCardResponse(RedCLSErrorCodes.getExceptionFromCode(1013, "Pinpad no inicializado"));
        
            }else{                
                try {

                    // The 1000 carries the amount and the proprietary data; the pinpad must answer
                    // with 1010.
                    byte[] msgOperativa0200 = RedCLSPupGenerationManager.MSG1000(this.connectionPinPad.getConfigurationPinPad(), operativeWithCardData.getAmount(), 
                            operativeWithCardData.getProprietaryData());

                    this.expectedIds.clear();
                    this.expectedIds.add(Integer.valueOf(1010));

                    RedCLSInfoTransactionTime.paymentTimeStatusChange(2001);

                    byte[] respuestaPP1010 = sendAndWaitResponse(msgOperativa0200, this.expectedIds);

                    RedCLSInfoTransactionTime.paymentTimeStatusChange(2002);

                    String rpa1010 = RedCLSPupProcessingManager.responseProcess(this.connectionPinPad.getConfigurationPinPad(), respuestaPP1010);

                    if (parseIdMessage(rpa1010) != 1010) {
                        throw new RedCLSProcesoErroneoException("Mensaje recibido (" + parseIdMessage(rpa1010) + ") no esperado, se esperaba un 1010", 1009);
                    }

                    String estadoLectura = RedCLSXmlParser.parserCampoRespuesta(rpa1010, "estadolectura");

                    // A non-numeric estadolectura, or a number other than 0, 1, 2, 3 or 9, skips
                    // the card flow and leaves operationResponse null.
                    if (RedCLSiTPVPCUtils.isNumeric(estadoLectura)) {

                        int estado = Integer.parseInt(estadoLectura);

                        if (estado == 0) {
                            try {
                                operationResponse = runCardOperation(operativeWithCardData);
                            } catch (RedCLSProcesoErroneoException rcple) {

                                // When the pinpad cannot be put at rest, a void of the last
                                // authorised operation is attempted before the original error is
                                // rethrown; a failed void throws its own error instead.
                                try {
                                    estadoReposo("");
                                } catch (RedCLSProcesoErroneoException ex) {
                                    Log.w(getClass().getName(), "Exception in estadoResposo, not critically");
                                    cancelPreviousTransaction();
                                    
                                }

                                throw rcple;

                            }
                        } else if (estado == 1) {
                            throw new RedCLSProcesoErroneoException("RedCLSOperativa: Se ha recibido por parte del PinPad MENSAJE INCORRECTO", 1009);
                        } else if (estado == 2) {
                            throw new RedCLSProcesoErroneoException("RedCLSOperativa: Se ha recibido por parte del PinPad IMPORTE INCORRECTO", 1009);
                        } else if (estado == 3) {
                            throw new RedCLSProcesoErroneoException("RedCLSOperativa: El PinPad no ha sido inicializado.", 1009);
                        } else if (estado == 9) {
                            throw new RedCLSProcesoErroneoException("RedCLSOperativa: Pinpad no operativo", 1009);
                        }
                    }

                    // Action 99 from the gateway becomes an error. "TPV-PC0055" in Codigo gives
                    // 1055 and anything else gives 1008; a missing Codigo becomes "null" through
                    // the string concatenation and also gives 1008.
                    if (operationResponse != null && operationResponse.contains("Accion")) {
                        String action = RedCLSXmlParser.parserCampoRespuesta(operationResponse, "Accion");
                        if (action != null && !action.equals("") && RedCLSiTPVPCUtils.isNumeric(action) && Integer.parseInt(action) == 99) {
                            String description = "" + RedCLSXmlParser.parserCampoRespuesta(operationResponse, "Descripcion");
                            int code = ("" + RedCLSXmlParser.parserCampoRespuesta(operationResponse, "Codigo")).equalsIgnoreCase("TPV-PC0055") ? 1055 : 1008;
                            return new RedCLSOperativeWithCardResponse(new RedCLSProcesoErroneoException(description, code));
                        }
                    }

                    // An empty final reply is replaced by the text "1005" before the response is
                    // built.
                    if (operationResponse != null && operationResponse.equals("")) {
                        operationResponse = Integer.toString(1005);
                    }

                    RedCLSInfoTransactionTime.paymentTimeStatusChange(2009);

                    if (dccSelection != null && dccSelection.getIsDCCOperation() == true) {
                        resultOperation = buildCardResponse(operationResponse);
                    } else {
                        // CodigoRespuesta 117 or Codrespauto 55 both give error 117; neither check
                        // runs for a DCC operation.
                        if (RedCLSXmlParser.parserCampoRespuesta(operationResponse, "CodigoRespuesta").equals("117") || RedCLSXmlParser.parserCampoRespuesta(operationResponse, "Codrespauto").equals("55") ) {
                            resultOperation = new RedCLSOperativeWithCardResponse(new RedCLSProcesoErroneoException("Error pin online incorrecto", 117));
                        } else {
                            resultOperation = new RedCLSOperativeWithCardResponse(operationResponse, dccSelection != null && dccSelection.getIsDCCOperation() == true);
                        }
                    }
                } catch (RedCLSProcesoErroneoException rcple11) {
                    // Every RedCLSProcesoErroneoException from the flow above ends up wrapped in
                    // the response.
                    resultOperation = new RedCLSOperativeWithCardResponse(rcple11);
                }
            }
        }
        
        return resultOperation;
    }


    /**
     * Refund of an amount with no original operation to point at: the refund request goes out
     * under the given invoice with an empty base order and RTS identifier.
     */
    public RedCLSRefundResponse devolucionSinOriginal(double amount, String invoice) {
        RedCLSTransactionData transactionData = new RedCLSTransactionData(amount, "", "", invoice);
        return RedCLSRefundManager.peticionDevolucion(pinPadInterface.getContext(), new RedCLSRefundData(terminalData, transactionData));
    }

    /**
     * When no initialization has run, a local generator without PUP data is built, which is enough
     * for the reference payment request and leaves the manager uninitialized.
     */
    public RedCLSOperativeWithCardResponse pagoConReferencia(String reference, double amount) {
        RedCLSOperativeWithCardResponse resultado;
        // The local generator keeps this.generator unchanged, so the manager stays uninitialized
        // after a reference payment.
        RedCLSiTPVPCGeneration generator = this.generator;
        if (generator == null) {
            generator = new RedCLSiTPVPCGeneration(this.connectionPinPad.getConfigurationPinPad().getPetitionVersion(), 
                    getTerminalData().getFuc(), getTerminalData().getTerminal(), "", "", "", this.getTerminalData().merchantKey, 
                    this.pinPadInterface.getContext(), this.getTerminalData().merchantMerchantKey);
        }

        // "0.00" always keeps two decimals, and the comma replacement fixes locales that use a
        // comma. For example, 12.5 becomes "12,50" and then "12.50".
        DecimalFormat formatoDecimal = new DecimalFormat("0.00");
        String importe = formatoDecimal.format(amount);
        importe = importe.replace(",", ".");
        // The currency is sent as its decimal text, for example 978 as "978".
        String peticion = generator.msgPagoReferencia(reference, importe, "" + currency);
        
        try{
            Log.d("Peticion pagoref", "" + peticion);
            // A separate SOAP connection is created for each reference payment; this.connection is
            // not used.
            RedCLSiTPVPCConection conexionPagoReferencia
                = new RedCLSiTPVPCConection(

                            EndpointUrls.getSoapServiceUrl(), "http://ws.payment-gateway.example/"

                );
            
            String respuesta = conexionPagoReferencia
                .peticionPagoReferencia(
                EndpointUrls.getSoapServiceUrl(), peticion

                );
            
            RedCLSProcesoErroneoException e;                
            Log.d("Respuesta pagoref", "" + respuesta);
            String codigo = RedCLSXmlParser.parserCampoRespuesta(respuesta, "codigo");
            String mensaje = RedCLSXmlParser.parserCampoRespuesta(respuesta, "mensaje");			
            // The exception is built before the check, and its message comes from the reply's
            // "mensaje" field with code 1008.
            e = new RedCLSProcesoErroneoException(mensaje, 1008);
            // Any occurrence of "Error" in the raw reply counts as a failure; otherwise the reply
            // is wrapped as a non-DCC result.
            if(respuesta.contains("Error")){
                resultado = new RedCLSOperativeWithCardResponse(e);
            }else{
                resultado = new RedCLSOperativeWithCardResponse(respuesta,false);
            }  
            
        }catch(RedCLSProcesoErroneoException e) {
            // Connection or request failures are logged and replaced by a fixed 1005 error.
            Log.e(className, e.getMessage());
            resultado = new RedCLSOperativeWithCardResponse(
                    new RedCLSProcesoErroneoException("Pago con Referencia: No se ha podido realizar la operaci\u00f3n", 
                            1005)
                    );
        }
        
        return resultado;        
        
    }        
    
    /**
     * termData must not be null, because getCurrency is called on it directly. A null currency
     * falls back to 978.
     */
    public void setTermData(RedCLSTerminalData termData) {
        this.terminalData = termData;
        if (termData.getCurrency() != null) {
            this.currency = termData.getCurrency().intValue();
        } else {
            this.currency = 978;
        }
    }
}
