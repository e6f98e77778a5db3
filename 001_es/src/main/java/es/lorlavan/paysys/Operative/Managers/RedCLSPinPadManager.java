/*
 * Drives a card PinPad through initialization, card payments and shutdown, passing each PinPad
 * message to the iTPVPC web service and each service reply back to the device. The constructor
 * picks a Bluetooth, USB or WiFi connection, and connectWithPinPad opens it and builds the SOAP
 * client. inicializarPinPad must run before operativaConTarjeta, because it creates
 * iTPVPCGenerator; without it a payment is answered with error 1013. A payment goes from
 * operativaConTarjeta to performCardOperation and then to a stripe, EMV, offline, 0200, DCC,
 * contactless or deferred-payment handler, and most of these end in getSignatureResponse. Every
 * device exchange goes through a retrying send-and-read, and the current order, RTS id, state and
 * result are kept in fields so that a failed exchange can cancel an operation the service already
 * authorized.
 */
package es.lorlavan.paysys.Operative.Managers;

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
 * Each payment overwrites the per-operation fields (arc, dccSelectionData, rtsIdentifier,
 * orderNumber, state, result) and the shared expectedIds list, so two operations running on one
 * instance at the same time would overwrite each other's values.
 */
public class RedCLSPinPadManager {
	/**
	 * Gives the Android Context and the host callbacks: status codes through
	 * actualizacionEstadoOperacion, the DCC currency choice and the deferred-payment choice.
	 */
	private RedCLSPinPadInterface pinPadInterface;
	/**
	 * Set once in the constructor from the physical connection code. It stays null for any code
	 * other than 0, 1 or 2.
	 */
	private RedCLSConnectionPinPad pinPadConnection;
	private final String tag = this.getClass().getName();
	/**
	 * Created in runInitialization once the PinPad answers 2010, and null until then.
	 * operativaConTarjeta and cancelPreviousOperation both turn a null generator into error 1013.
	 * pagoConReferencia builds a temporary one instead.
	 */
	private RedCLSiTPVPCGeneration iTPVPCGenerator;
	/**
	 * SOAP client for the iTPVPC service. connectWithPinPad creates it, and runInitialization
	 * creates it if it is still null at that point.
	 */
	private RedCLSiTPVPCConection iTPVPCConnection;
	/**
	 * Shared list of reply ids that count as acceptable. Every exchange clears and refills it just
	 * before sendAndWaitFor, so a nested call such as estadoReposo replaces whatever its caller
	 * had set.
	 */
	private ArrayList<Integer> expectedIds = new ArrayList<Integer>();
	/**
	 * Number of attempts each exchange gets in readExpectedMessage, sendAndWaitFor and
	 * sendTelecargaAndWait before giving up.
	 */
	private int maxRetries = 3;
	private RedCLSOperativeWithCardData operativeWithCardData ;
	private RedCLSTerminalData terminalData=null;
	/**
	 * Currency code sent with every payment message. setTermData sets it, using 978 when the
	 * terminal data has none.
	 */
	private int currency;
	/**
	 * Value returned by analizarTagEmv8AARC for the service's MsgPinPad. When it is not null, it
	 * is appended to the final reply under the tag ARC.
	 */
	private String arc=null;
	/**
	 * Raw 0100 message of the current payment. A successful cancellation clears it.
	 */
	private byte[] lastMsg;
	/**
	 * DCC offer and the choice made on it for the current payment, built by processDccSelection.
	 * It is null when no DCC offer came, and operativaConTarjeta resets it at the start of each
	 * payment.
	 */
	private RedCLSDccSelectionData dccSelectionData=null;
	/**
	 * Identifiers of the current server-side operation, copied from service replies.
	 * cancelPreviousOperation uses orderNumber and rtsIdentifier. sendAndWaitFor cancels only when
	 * state is "F" and result is "autorizada".
	 */
	private String rtsIdentifier = "";
	private String orderNumber = "";
	private String state = "";
	private String result = "";

	/**
	 * Logs Bluetooth adapter and link changes. A disconnect of the PinPad's own Bluetooth link
	 * marks that connection as disconnected.
	 */
	private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			if ("android.bluetooth.adapter.action.STATE_CHANGED".equals(action)) {
				// A missing extra gives Integer.MIN_VALUE, which falls to the default branch and
				// logs nothing.
				final int state = intent.getIntExtra(
						"android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE);
				switch (state) {
				case 10:
					Log.i("BluetoothAdapter","Bluetooth off");
					break;
				case 11:
					Log.i("BluetoothAdapter","Turning Bluetooth on...");
					break;
				case 12:
					Log.i("BluetoothAdapter","Bluetooth on");
					break;
				case 13:
					Log.i("BluetoothAdapter","Turning Bluetooth off...");
					break;
				default:
					break;
				}
			}
			// Tested separately from the state-change check above. An intent carries one action,
			// so at most one of these branches runs.
			if ("android.bluetooth.device.action.ACL_CONNECTED".equals(action)) {
				Log.i("BluetoothAdapter.ACTION_ACL_CONNECTED", "Device connected");

			} else if ("android.bluetooth.device.action.ACL_DISCONNECTED".equals(action)) {
				Log.w("BluetoothAdapter.BluetoothAdapter.ACTION_ACL_DISCONNECTED", "Device disconnected");
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// The flag is cleared only when the disconnected device's name equals the
				// connected PinPad's name. Other Bluetooth devices and devices without a name are
				// ignored, and so are USB and WiFi connections.
				if(pinPadConnection instanceof RedCLSConnectionPinPadBluetooth && device!=null
						&& device.getName()!=null && device.getName().equals(getNamePinPadConnected())){
					((RedCLSConnectionPinPadBluetooth)pinPadConnection).setIsConnected(false);
				}
			}
		}
	};

	/**
	 * Stores the callbacks and terminal data, tries to record the location, registers the
	 * Bluetooth receiver and picks the connection type. No link is opened here; connectWithPinPad
	 * does that.
	 */
	public RedCLSPinPadManager(RedCLSPinPadInterface pinPadInterface,
			RedCLSConfigurationPinPadData configurationPinPadData, RedCLSTerminalData terminalData) {
		this.pinPadInterface=pinPadInterface;
		setTermData(terminalData);

		// NoClassDefFoundError is caught so the manager can still be built when a class the
		// location lookup depends on cannot be loaded at runtime.
		try {
			TpvLibUtils.setOperationLocation(pinPadInterface.getContext());
		} catch (NoClassDefFoundError ex) {
			Log.w("LocationRequest","Cannot get current location");
		}

		// The same receiver is registered for three actions. Any failure is swallowed, which
		// leaves the manager without Bluetooth logging and without the disconnect-flag update.
		try {
			pinPadInterface.getContext().registerReceiver(bluetoothReceiver, new IntentFilter("android.bluetooth.device.action.ACL_DISCONNECTED"));
			pinPadInterface.getContext().registerReceiver(bluetoothReceiver, new IntentFilter("android.bluetooth.device.action.ACL_CONNECTED"));
			pinPadInterface.getContext().registerReceiver(bluetoothReceiver, new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"));
		} catch (Exception e) {
		}

		// 0 means Bluetooth, 1 USB and 2 WiFi, and only the Bluetooth connection is given this
		// manager. Any other value leaves pinPadConnection null, and every later method that talks
		// to the device uses that field.
		switch(configurationPinPadData.getPhysicalConnection()){
		case 0:
			//Bluetooth
			pinPadConnection = new RedCLSConnectionPinPadBluetooth(pinPadInterface, configurationPinPadData,this);
			break;
		case 1:
			//USB
			pinPadConnection = new RedCLSConnectionPinPadUsb(pinPadInterface, configurationPinPadData);
			break;
		case 2:
			pinPadConnection = new RedCLSConnectionPinPadWifi(pinPadInterface, configurationPinPadData);
			break;
		default:
			break;
		}
	}
	/**
	 * Runs the initialization of the PinPad device
	 * 
	 * @param langCode The language code used for initialization.
	 * @return an RedCLSInitPinPadResponse object
	 */
	private RedCLSInitPinPadResponse runInitialization(String langCode) {
		// Markers 1000 to 1005 are passed to RedCLSInfoTransactionTime as the steps below are
		// reached.
		RedCLSInfoTransactionTime.initializationTimeStatusChange(1000);
		RedCLSInitPinPadResponse response = new RedCLSInitPinPadResponse();

		// When validateTerminal returns false, the method returns the response object it passed
		// in, with whatever that call stored in it.
		if(ServiceEndpoints.validateTerminal(terminalData, 2, "100101", response)){
			byte[] msg2000;
			try {
				// A failure while building the 2000 message is returned at once, without any
				// retry.
				msg2000 = RedCLSPupGenerationManager.MSG2000(pinPadConnection.getConfigurationPinPad(), langCode);
			} catch (RedCLSProcesoErroneoException e1) {
				return new RedCLSInitPinPadResponse(e1);
			}

			String respuestaiTPVPC=null;
			// Allows up to three rounds of 2000/2010. A round ends the loop either by returning or
			// by leaving respuestaiTPVPC non-null. The key-download and unknown-action paths set
			// it back to null so that the next round sends a fresh 2000.
			for(int attempt = 0; (respuestaiTPVPC==null)&&(attempt<3); attempt++){
				try{
					expectedIds.clear();
					expectedIds.add(2010);

					RedCLSInfoTransactionTime.initializationTimeStatusChange(1001);
					byte[] byteTimeout = sendAndWaitFor(msg2000, expectedIds);
					String data = RedCLSPupUtils.recuperaMsgSinCabeceras(byteTimeout);
					// The raw body is checked before parsing. If it is longer than 44 characters
					// and characters 42 and 43 are both '0', the PUP version becomes 16 before
					// responseProcess gets the configuration. Example: a 50-character body with
					// "00" at 42–43 switches to 16, while a 44-character body is left as it is.
					if(data!=null && data.length()>44) {
						char first = data.charAt(42);
						char second = data.charAt(43);
						if(first=='0' && second=='0'){
							pinPadConnection.getConfigurationPinPad().setPupVersion(16);
						}
					}
					RedCLSInfoTransactionTime.initializationTimeStatusChange(1002);
					respuestaiTPVPC = RedCLSPupProcessingManager.responseProcess(pinPadConnection.getConfigurationPinPad(), byteTimeout);

					// Only a 2010 reply moves on. Any other id leaves respuestaiTPVPC non-null, so
					// the loop stops and the 1018 response below is returned.
					if (respuestaiTPVPC!=null&&Integer.parseInt(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "id"))==2010){

						// The buffer size stored here later limits each software-download chunk in
						// sendTelecargaAndWait. versionpup overwrites any version set from the raw
						// bytes above.
						pinPadConnection.getConfigurationPinPad().setSizeBufferPinPad(Integer.parseInt(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "buffer")));
						pinPadConnection.getConfigurationPinPad().setPupVersion(Integer.parseInt(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "versionpup")));
						// appName is used only to choose how long to wait after a software
						// download.
						String appName=RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "nombresoft");
						pinPadInterface.actualizacionEstadoOperacion("PAYSYS_0001");

						// The generator carries the 2010 body and the mapped PUP version name into
						// every later service message. getPupVersionName maps 14, 15 and 16 to
						// "4.1", "5.1" and "6.1".
						iTPVPCGenerator = new RedCLSiTPVPCGeneration(pinPadConnection.getConfigurationPinPad().getPetitionVersion(),
								getTermData().getFuc(), getTermData().getTerminal(), 
								getPupVersionName(pinPadConnection.getConfigurationPinPad().getPupVersion()),"Msg2010",
								RedCLSPupUtils.recuperaMsgSinCabeceras(byteTimeout),getTermData().merchantKey,pinPadInterface.getContext(),getTermData().merchantMerchantKey);

						// iTPVPCConnection is normally created in connectWithPinPad. If that
						// failed, it is created here and a failure is handled like other errors.
						if(iTPVPCConnection==null){
							iTPVPCConnection = new RedCLSiTPVPCConection(ServiceEndpoints.getITpvpcServiceUrl().toString(),
									ServiceEndpoints.getNamespaceUrl().toString());
						}
						// Attached on each initialization, so the connection always holds the
						// generator that was just built.
						iTPVPCConnection.setiTPVPCGenerator(iTPVPCGenerator);

						RedCLSInfoTransactionTime.initializationTimeStatusChange(1003);
						String respuestaValidacion=sendWebServiceRequest("validaConfiguracionPinPad","http://webservices.tpvpc.sermepa.es/validaConfiguracionPinPad","datosConfXML",
								iTPVPCGenerator.MSG_iTPVPC_2010(),iTPVPCGenerator.getIdSesion());

						RedCLSInfoTransactionTime.initializationTimeStatusChange(1004);
						// Accion decides what follows: 1 returns status 0, 2 updates parameters, 3
						// loads keys, 4 downloads software and 99 returns status 1013. Any other
						// number idles the PinPad and starts a new round.
						String accion=RedCLSXmlParser.parserCampoRespuesta(respuestaValidacion,"Accion");
						// A missing, empty or non-numeric Accion idles the PinPad and returns
						// status 1013 without another round.
						if(accion==null||accion.equalsIgnoreCase("")||!RedCLSiTPVPCUtils.isNumeric(accion)){
							Log.i(tag,"RedCLSOperativa: Accion erronea "+accion);
							try{
								estadoReposo("");
							}catch (RedCLSProcesoErroneoException e) {
								Log.w(tag, "Can't put PinPad down");
							}
							response = new RedCLSInitPinPadResponse(Integer.toString(1013));
							response.setStatus(1013);
							return response;
						}
						int accionI = Integer.parseInt(accion);
						switch(accionI){
						case 1://Inicializacion correcta
							Log.i(tag,"Inicializacion correcta");
							RedCLSInfoTransactionTime.initializationTimeStatusChange(1005);
							response = new RedCLSInitPinPadResponse(Integer.toString(0));
							response.setStatus(0);
							return response;
						// The service's hex MsgPinPad becomes MSG3000, and the 3010 reply must
						// report datosActualizados 1. Initialization then starts again through
						// inicializarPinPad, which recurses with a new set of three attempts and
						// an empty language code.
						case 2:{//Actualizacion de parametros
							Log.i(tag,"Se inicia la actulizaci\u00f3n de par\u00e1metros");
							pinPadInterface.actualizacionEstadoOperacion("PAYSYS_0002");
							byte[] msg3000=RedCLSPupGenerationManager.MSG3000(pinPadConnection.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(RedCLSXmlParser.parserCampoRespuesta(respuestaValidacion, "MsgPinPad")));
							expectedIds.clear();
							expectedIds.add(3010);
							byte[] byte3010=sendAndWaitFor(msg3000, expectedIds);
							String respuesta3010 = RedCLSPupProcessingManager.responseProcess(pinPadConnection.getConfigurationPinPad(), byte3010);
							// A reply whose id is not 3010 skips the check below and still leads
							// to reinitialization.
							if(Integer.parseInt(RedCLSXmlParser.parserCampoRespuesta(respuesta3010, "id"))==3010){
								// The 1016 thrown here is caught by the loop's handler, which
								// idles the PinPad and retries from 2000 until the third attempt.
								if (Integer.parseInt(RedCLSXmlParser.parserCampoRespuesta(respuesta3010, "datosActualizados"))!=1)
									throw RedCLSErrorCodes.getExceptionFromCode(1016,"Error en la carga de par\u00e1metros");
								Log.i(tag,"Actualizacion de par\u00e1metro correcta");
							}
							//despues de actualizacion parametros se vuelve a inicializar
							return inicializarPinPad();
						}
						// Keys go in two device round trips, each reported to the service: 2002 to
						// 2012, then 2003 to 2013. EnvRespPinPad must be "true" before each step,
						// and the 2013 reply must carry indicadorproceso "000". Any failure raises
						// 1017, which the loop handler retries.
						case 3:{//Telecarga de claves
							Log.i(tag,"Se inicia la actulizaci\u00f3n de claves sim\u00e9tricas");
							pinPadInterface.actualizacionEstadoOperacion("PAYSYS_0003");

							if(!RedCLSXmlParser.parserCampoRespuesta(respuestaValidacion, "EnvRespPinPad").equals("true")) {
								throw RedCLSErrorCodes.getExceptionFromCode(1017,"Se esperaba \"true\" en el campo \"EnvRespPinPad\" de la respuesta WS-iTPVPC");
							}
							byte[] msg2002=RedCLSPupGenerationManager.MSG2002(pinPadConnection.getConfigurationPinPad(), 
									RedCLSiTPVPCUtils.hexToString(RedCLSXmlParser.parserCampoRespuesta(respuestaValidacion, "MsgPinPad")));
							expectedIds.clear();
							expectedIds.add(2012);
							byte[] msg2012=sendAndWaitFor(msg2002, expectedIds);

							String respuesta2012 = RedCLSPupProcessingManager.responseProcess(pinPadConnection.getConfigurationPinPad(), msg2012);
							if(getMessageId(respuesta2012)!=2012){
								throw RedCLSErrorCodes.getExceptionFromCode(1017,"Se esperaba un 2012 y se ha recibido un mensaje: "+getMessageId(respuesta2012));
							}

							/*Aqui la respuesta del pinpad se envia por parte del cliente al webservice ITPV	*/
							String respuesta = sendWebServiceRequest("validaConfiguracionPinPad", "http://webservices.tpvpc.sermepa.es/validaConfiguracionPinPad", "datosConfXML",
									iTPVPCGenerator.MSG_iTPVPC_2012_2013(Integer.valueOf(3),RedCLSPupUtils.recuperaMsgSinCabeceras(msg2012)), iTPVPCGenerator.getIdSesion());
							DebugLogger.logInfo(tag, "respuestaiTPVPC2012:"+respuesta);

							if(!RedCLSXmlParser.parserCampoRespuesta(respuesta, "EnvRespPinPad").equals("true")){
								throw RedCLSErrorCodes.getExceptionFromCode(1017,"Error en la carga de claves");
							}
							byte[] msg2003=RedCLSPupGenerationManager.MSG2003(pinPadConnection.getConfigurationPinPad(), 
									RedCLSiTPVPCUtils.hexToString(RedCLSXmlParser.parserCampoRespuesta(respuesta, "MsgPinPad")));
							expectedIds.clear();
							expectedIds.add(2013);
							byte[] msg2013=sendAndWaitFor(msg2003, expectedIds);

							String respuesta2013 = RedCLSPupProcessingManager.responseProcess(pinPadConnection.getConfigurationPinPad(), msg2013);

							// The 2013 body is reported to the service before indicadorproceso is
							// checked, and the service's answer is only logged.
							String respuestaiTPVPC2013 = sendWebServiceRequest("validaConfiguracionPinPad", "http://webservices.tpvpc.sermepa.es/validaConfiguracionPinPad", "datosConfXML",
									iTPVPCGenerator.MSG_iTPVPC_2012_2013(Integer.valueOf(3),RedCLSPupUtils.recuperaMsgSinCabeceras(msg2013)), iTPVPCGenerator.getIdSesion());
							DebugLogger.logInfo(tag, "respuestaiTPVPC2013:"+respuestaiTPVPC2013);

							if(!RedCLSXmlParser.parserCampoRespuesta(respuesta2013, "indicadorproceso").equals("000")){
								throw RedCLSErrorCodes.getExceptionFromCode(1017,"Error en la carga de claves");
							}
							// Clearing the reply makes the next round start over with 2000 and a
							// fresh validation.
							respuestaiTPVPC=null;
							break;
						}
						case 4:{//Telecarga de software
							Log.i(tag,"Se inicia la actualizaci\u00f3n de software");

							byte[] msg4001=RedCLSPupGenerationManager.MSG4001(pinPadConnection.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(RedCLSXmlParser.parserCampoRespuesta(respuestaValidacion, "MsgPinPad")));
							expectedIds.clear();
							expectedIds.add(4011);
							byte[] msg4011=sendAndWaitFor(msg4001, expectedIds);

							respuestaiTPVPC = RedCLSPupProcessingManager.responseProcess(pinPadConnection.getConfigurationPinPad(), msg4011);
							// The estado of the 4011 reply decides the path. 0 or 1 runs the
							// download, 2 continues the outer loop, 3 raises 1027 and anything
							// else raises 1016. The last two idle the PinPad first, and the outer
							// handler then retries.
							switch (Integer.parseInt(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC,"estado"))){
							case 0:
							case 1:
								//*** Se envia a WS el mensaje 4011 y enviamos lo que nos devuelve por el 4012
								try{
									// Each 4012 reply is reported to the service, and the
									// service's next MsgPinPad chunk is sent back through
									// sendTelecargaAndWait. The final service answer yields the
									// 4003 message, and the PinPad's 4013 reply must confirm with
									// 1.
									String msg4011SinCabeceras = RedCLSPupUtils.recuperaMsgSinCabeceras(msg4011);
									String respuestaTelecarga = sendWebServiceRequest("validaConfiguracionPinPad", "http://webservices.tpvpc.sermepa.es/validaConfiguracionPinPad", "datosConfXML", iTPVPCGenerator.MSG_iTPVPC_4011_4012(msg4011SinCabeceras), iTPVPCGenerator.getIdSesion());
									int estadoContinue;
									// The service's first answer already holds a chunk, so the
									// loop sends before it reads estado. With estado 2, then 1,
									// then 0, three chunks go out and the loop stops after the
									// third.
									do{
										String msgPinPad=RedCLSXmlParser.parserCampoRespuesta(respuestaTelecarga, "MsgPinPad");
										expectedIds.clear();
										expectedIds.add(4012);
										byte[] msg4012 = sendTelecargaAndWait(msgPinPad, expectedIds,pinPadConnection.getConfigurationPinPad().getSizeBufferPinPad());

										estadoContinue=Integer.parseInt(RedCLSXmlParser.parserCampoRespuesta(RedCLSPupProcessingManager.responseProcess(pinPadConnection.getConfigurationPinPad(), msg4012),"estado"));
										String msg4012SinCabeceras = RedCLSPupUtils.recuperaMsgSinCabeceras(msg4012);
										respuestaTelecarga = sendWebServiceRequest("validaConfiguracionPinPad", "http://webservices.tpvpc.sermepa.es/validaConfiguracionPinPad", "datosConfXML", iTPVPCGenerator.MSG_iTPVPC_4011_4012(msg4012SinCabeceras), iTPVPCGenerator.getIdSesion());
									}while(estadoContinue!=0);

									String msgPinPad=RedCLSXmlParser.parserCampoRespuesta(respuestaTelecarga, "MsgPinPad");
									byte[] msg4003=RedCLSPupGenerationManager.MSG4003(pinPadConnection.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(msgPinPad));

									expectedIds.clear();
									expectedIds.add(4013);
									byte[] msg4013=sendAndWaitFor(msg4003, expectedIds);
									String respuesta4013 = RedCLSPupProcessingManager.responseProcess(pinPadConnection.getConfigurationPinPad(), msg4013);
									if(Integer.parseInt(RedCLSXmlParser.parserCampoRespuesta(respuesta4013, "id"))==4013){
										if (Integer.parseInt(RedCLSXmlParser.parserCampoRespuesta(respuesta4013, "confirmation"))!=1)
											throw RedCLSErrorCodes.getExceptionFromCode(1016,"Actualizacion de software incorrecta");
										Log.i(tag,"Actualizacion de software correcta");
									}
									// Waits 55 s when the application name is "APPPUP01" and 10 s
									// otherwise before answering. An interrupt only cuts the wait
									// short.
									try{
										if("APPPUP01".equals(appName)){
											Thread.sleep(55000L);
										}else{
											Thread.sleep(10000L);
										}
									}catch (InterruptedException e1) {
									}
									// The status is 4013 here, unlike the 0 that case 1 returns.
									response = new RedCLSInitPinPadResponse(Integer.toString(0));
									response.setStatus(4013);
									return response;
								}catch(RedCLSProcesoErroneoException e){
									try{
										estadoReposo("");
									}catch (RedCLSProcesoErroneoException e1) {
										Log.w(tag, "Can't put PinPad down");
									}
									return new RedCLSInitPinPadResponse(new RedCLSProcesoErroneoException("Problem in initialization / "+e.getMsgReturn(),e.getErrorCode()));
								}
							// continue goes to the outer loop's next attempt. respuestaiTPVPC now
							// holds the 4011 reply, so unless that was null the loop condition
							// ends the loop and the 1018 response is returned.
							case 2:
								continue;
							case 3:
								try{
									estadoReposo("");
								}catch (RedCLSProcesoErroneoException e) {
									Log.w(tag, "Can't put PinPad down");
								}
								throw RedCLSErrorCodes.getExceptionFromCode(1027,"Solicitud de telecarga rechazada");
							default:
								try{
									estadoReposo("");
								}catch (RedCLSProcesoErroneoException e) {
									Log.w(tag, "Can't put PinPad down");
								}
								throw RedCLSErrorCodes.getExceptionFromCode(1016,"Telecarga de software incorrecta");
							}
						}
						// Idles the PinPad and returns status 1013 at once, with no further round.
						case 99:
							try{
								estadoReposo("");
							}catch (RedCLSProcesoErroneoException e) {
								Log.w(tag, "Can't put PinPad down");
							}
							response = new RedCLSInitPinPadResponse(Integer.toString(1013));
							response.setStatus(1013);
							return response;
						// An unknown action clears the reply and idles the PinPad, so the loop
						// sends a new 2000 on the next attempt.
						default:
							Log.i(tag,"RedCLSOperativa: Accion erronea -> "+accionI);
							respuestaiTPVPC=null;
							try{
								estadoReposo("");
							}catch (RedCLSProcesoErroneoException e) {
								Log.w(tag, "Can't put PinPad down");
							}
							break;
						}
					}
				}catch(RedCLSProcesoErroneoException e){
					if(e.getErrorCode()==33)
						return new RedCLSInitPinPadResponse(e);							
					Log.e(tag, "RedCLSProcesoErroneoException: "+ e.getMessage()+ "->Se reintenta el envio del mensaje");
					respuestaiTPVPC=null;
					try{
						estadoReposo("");
					}catch (RedCLSProcesoErroneoException e1) {
						Log.w(tag, "Can't put PinPad down");
					}
					if(attempt==2)
						return new RedCLSInitPinPadResponse(e);
				}
			}
			// Reached when all three rounds finish without returning, for example three key
			// downloads in a row.
			response = new RedCLSInitPinPadResponse(RedCLSErrorCodes.getExceptionFromCode(1018, "Pinpad no inicializado"));
		}
		return response;
	}

	/**
	 * Waits 3 s, then asks the server for today's transactions and looks at the first one only. If
	 * it matches the stored order and is finished ("F") and authorized, a cancellation is sent for
	 * it. The stored rtsIdentifier, orderNumber, state, result and lastMsg are cleared only when
	 * that cancellation succeeds. A failure in the cancellation itself is logged and rethrown.
	 */
	private String cancelPreviousOperation() throws RedCLSProcesoErroneoException {
		try{
			Thread.sleep(3000);
		}catch(Exception e){};
		// The query's start and end are both set to the current moment.
		RedCLSQueryData dataQ = new RedCLSQueryData(terminalData, new Date(), new Date());

		RedCLSDateQueryResponse queryResponse = RedCLSQueryManager.peticionConsultaFecha(pinPadInterface.getContext(), dataQ);

		if(queryResponse!=null && queryResponse.getTransactionDataList() != null
				&& queryResponse.getTransactionDataList().size()>0){
			RedCLSTransactionData transData =  queryResponse.getTransactionDataList().get(0);
			// All three comparisons ignore case, so "f" or "autorizada" also match.
			if(transData.getOrder().equalsIgnoreCase(this.orderNumber)
					&& transData.getState().equalsIgnoreCase("F")
					&& transData.getResult().equalsIgnoreCase("AUTORIZADA")){
				ServiceEndpoints.getSoapWsdlUrl();

				if(iTPVPCGenerator==null)
					throw RedCLSErrorCodes.getExceptionFromCode(1013,"operativaConTarjeta: No se ha realizado una inicilizaci\u00f3n antes de realizar la operativa");

				String datosXML = iTPVPCGenerator.msgAnulacion(this.rtsIdentifier, this.orderNumber);
				Log.d("peticion anulacion", ""+datosXML);

				String datosXMLString = "";
				try{
					// A new SOAP client on the WSDL URL does the cancellation, not
					// iTPVPCConnection.
					RedCLSiTPVPCConection itpvpcConnection = new RedCLSiTPVPCConection(ServiceEndpoints.getSoapWsdlUrl(), "http://webservices.tpvpc.sermepa.es/");
					datosXMLString = itpvpcConnection.peticionAnulacion(ServiceEndpoints.getSoapWsdlUrl(), datosXML);		
					Log.i("Operacion anulada", ""+datosXMLString);

					String resultAnulation = RedCLSXmlParser.parserCampoRespuesta(datosXMLString, "resultado");
					// Any result other than "Autorizada", in any case, counts as a failed
					// cancellation and raises 1008.
					if (!resultAnulation.equalsIgnoreCase("Autorizada")){
						throw RedCLSErrorCodes.getExceptionFromCode(1008,"Error al anular la operaci\u00f3n");
					}
					Log.d("", "Operacion anulada por no poder comunicarse con el pinpad");
				}catch (RedCLSProcesoErroneoException e) {
					Log.e(tag, e.getMessage());
					throw e;
				}			
				lastMsg=null; 
				//resetting values to initial values
				rtsIdentifier = "";
				orderNumber = "";
				state = "";
				result = "";
				return datosXMLString;
			}
		}
		// An empty string means nothing was cancelled: the response was null, the list was empty,
		// or the first entry did not match.
		return "";
	}

	/**
	 * Reads the next PinPad message without sending anything and routes it by id. 10 goes to
	 * processBandReading, 100 goes online through the service's Accion, 102 goes to
	 * processEmvOffline and 200 goes to process0200Response. Returns the final service reply XML
	 * and throws RedCLSProcesoErroneoException on any failure.
	 */
	private String performCardOperation(RedCLSOperativeWithCardData operativeData) throws RedCLSProcesoErroneoException{
		byte[] timeOut;
		String respuestaiTPVPC,accion;
		List<Integer> idsExpected = new ArrayList<Integer>();

		pinPadInterface.actualizacionEstadoOperacion("PAYSYS_0005");
		idsExpected.clear();
		idsExpected.add(100);
		idsExpected.add(10);
		idsExpected.add(102);
		idsExpected.add(200);

		// Up to maxRetries reads, stopping at the first message whose id is one of these four.
		timeOut = readExpectedMessage(idsExpected);

		RedCLSInfoTransactionTime.paymentTimeStatusChange(2003);
		String timeOutRespuesta = RedCLSPupProcessingManager.responseProcess(pinPadConnection.getConfigurationPinPad(), timeOut);
		switch(getMessageId(timeOutRespuesta)){
		case 10:	
			respuestaiTPVPC=processBandReading(timeOut,operativeData);
			break;
		case 100:{//0100
			lastMsg=timeOut;
			// estado 1 is rejected with 1024 before the switch below.
			int estado=Integer.parseInt(RedCLSXmlParser.parserCampoRespuesta(timeOutRespuesta, "estado"));
			if(estado==1){
				throw new RedCLSProcesoErroneoException("Tarjeta no v\u00e1lida",1024);
			}
			// estado 0 and 4 go online, while 2 and 3 throw 1005 and 1025. Any other value, and
			// any online path that does not return, idles the PinPad and throws 1008 below.
			switch(estado){	
			case 0:
			case 4:{
				pinPadInterface.actualizacionEstadoOperacion("PAYSYS_0006");
				String msg0100 = RedCLSPupUtils.recuperaMsgSinCabeceras(timeOut);
				String msg0200 = iTPVPCGenerator.MSG_iTPVPC_0100_0200_0010_0102_0060(null, msg0100,operativeData,1, currency, null);
				// enviar consulta Servicio WEB
				RedCLSInfoTransactionTime.paymentTimeStatusChange(2004);
				respuestaiTPVPC = sendWebServiceRequest("trataOperacionPinPad", "http://webservices.tpvpc.sermepa.es/trataOperacionPinPad", "datosOperXML", msg0200, iTPVPCGenerator.getIdSesion());

				RedCLSInfoTransactionTime.paymentTimeStatusChange(2005);
				// Accion 5 goes to processEmv0101Response, 6 to a currency question on the PinPad,
				// 7 to DCC, 16 to processContactlessResponse and 20 to selectDeferredPayment. A
				// missing, non-numeric or other Accion falls through to the 1008 error.
				accion = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "Accion");
				if(accion!=null&&!accion.equals("")&&RedCLSiTPVPCUtils.isNumeric(accion)){
					int accionI = Integer.parseInt(accion);
					switch(accionI){
					case 5:
						// arc is read from this first service reply before processEmv0101Response
						// replaces it, and is then appended to the final reply.
						arc = RedCLSiTPVPCUtils.analizarTagEmv8AARC(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "MsgPinPad"));
						respuestaiTPVPC=processEmv0101Response(respuestaiTPVPC,operativeData);
						if(arc!=null){
							respuestaiTPVPC = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(respuestaiTPVPC, "ARC", arc);
						}
						return respuestaiTPVPC;
					case 6:{
						// Se pregunta al titular si desea operar con la segunda moneda
						byte[] msg1002 = RedCLSPupGenerationManager.MSG1002(pinPadConnection.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "MsgPinPad")));
						idsExpected.clear();
						idsExpected.add(1012);
						// The choice made on the PinPad comes back in 1012. Only
						// seleccionrealizada 1 sends "true" to the service; any other value sends
						// "false".
						byte[] msg1012 = sendAndWaitFor(msg1002, idsExpected);
						boolean aplicarUC = getSelectedOption(RedCLSPupProcessingManager.responseProcess(pinPadConnection.getConfigurationPinPad(), msg1012))==1;
						// The service call uses action 6 and the raw 0100 body, and its answer
						// then goes through the normal 0110/0101 exchange.
						return processEmv0101Response(sendWebServiceRequest("trataOperacionPinPad", "http://webservices.tpvpc.sermepa.es/validaConfiguracionPinPad", "datosOperXML",
								iTPVPCGenerator.MSG_iTPVPC_0200_0100_0010_monedaTitular(Integer.valueOf(6), 
										RedCLSPupUtils.recuperaMsgSinCabeceras(timeOut), operativeData, 1, currency, ""+aplicarUC),
								iTPVPCGenerator.getIdSesion()), operativeData);
					}
					case 7:{
						// processDccSelection asks the host app and returns "true" only when the
						// change currency was chosen.
						String currencyDCC = processDccSelection(respuestaiTPVPC);
						respuestaiTPVPC=processEmvDcc(accionI,timeOut,operativeData,currencyDCC);

						if(arc!=null){
							respuestaiTPVPC = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(respuestaiTPVPC, "ARC", arc);
						}
						
						return addDccFields(respuestaiTPVPC,dccSelectionData);
					}
					case 16:
						return processContactlessResponse(respuestaiTPVPC,operativeData);
					case 20:
						respuestaiTPVPC = selectDeferredPayment(respuestaiTPVPC, timeOut, operativeData);
						if(arc!=null){
							respuestaiTPVPC = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(respuestaiTPVPC, "ARC", arc);
						}
						return respuestaiTPVPC;
					default:
						break;
					}				
				}
				break;
			}
			case 1:
				throw new RedCLSProcesoErroneoException("0100 - Tarjeta no v\u00e1lida",1024);
			case 2:
				throw new RedCLSProcesoErroneoException("0100 - Operaci\u00f3n cancelada",1005);
			case 3:
				throw new RedCLSProcesoErroneoException("0100 - Aplicaci\u00f3n incorrecta",1025);
			default:
				break;
			}
			try{
				estadoReposo("");
			}catch (RedCLSProcesoErroneoException e) {
				Log.w(tag, "Can't put PinPad down");
			}
			throw new RedCLSProcesoErroneoException("Se ha producido un error al procesar la solicitud",1008);
		}
		case 102:
			// An 0102 whose estado is 1 is rejected with 1024 before the offline path.
			if(Integer.parseInt(RedCLSXmlParser.parserCampoRespuesta(timeOutRespuesta, "estado"))==1){
				throw new RedCLSProcesoErroneoException("Tarjeta no v\u00e1lida",1024);
			}
			respuestaiTPVPC=processEmvOffline(timeOut,operativeData);
			break;
		case 200://0200
			respuestaiTPVPC=process0200Response(timeOut,operativeData);
			break;
		default:
			// Reached when the processed message's id is not one of the four handled above.
			throw new RedCLSProcesoErroneoException("Mensaje recibido ("
					+getMessageId(timeOutRespuesta)+") no esperado, se esperaba un 0100 o 0200",1009);				
		}
		return respuestaiTPVPC;
	}

	/**
	 * Sends the raw 0200 body to the service and completes the flow that its Accion names: 13, 14
	 * (second currency), 15 (DCC) or 22 (deferred payment). Each path answers the PinPad with
	 * MSG0210 value 1 and ends in getSignatureResponse. Other actions idle the PinPad and throw
	 * 1010.
	 */
	private String process0200Response(byte[] msgAnterior,RedCLSOperativeWithCardData operativeData) throws RedCLSProcesoErroneoException {
		
		String respuestaiTPVPC;
		String msg0100 = RedCLSPupUtils.recuperaMsgSinCabeceras(msgAnterior);

		String msg0200 = iTPVPCGenerator.MSG_iTPVPC_0100_0200_0010_0102_0060(null, msg0100,operativeData, 1, currency, null);
		respuestaiTPVPC = sendWebServiceRequest("trataOperacionPinPad", "http://webservices.tpvpc.sermepa.es/validaConfiguracionPinPad", "datosOperXML", msg0200,iTPVPCGenerator.getIdSesion());
		byte[] enviarMsg = null;
		String accion = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "Accion");
		// A missing or non-numeric Accion throws 1010 without idling the PinPad, unlike the
		// default case below.
		if(accion==null||accion.equalsIgnoreCase("")||!RedCLSiTPVPCUtils.isNumeric(accion)){
			throw new RedCLSProcesoErroneoException("La acci\u00f3n contenida en el mensaje de respuesta al 0200 no es v\u00e1lida",1010);		
		}
		int accionI = Integer.parseInt(accion);
		DebugLogger.logInfo(tag, "respuestaiTPVPC0200 con accion : "+accionI+"  " + respuestaiTPVPC);

		switch(accionI){
		case 13:
			// For 13, 14 and 15 the 0210 reaches the PinPad before the follow-up service call. For
			// 22 it is sent after that call.
			enviarMsg = RedCLSPupGenerationManager.MSG0210(pinPadConnection.getConfigurationPinPad(), 1, "");
			pinPadConnection.sendMessage(enviarMsg);
			pinPadInterface.actualizacionEstadoOperacion("PAYSYS_0006");
			msg0200 = iTPVPCGenerator.MSG_iTPVPC_0100_0200_0010_0102_0060(Integer.valueOf(13),
					RedCLSPupUtils.recuperaMsgSinCabeceras(msgAnterior), operativeData, 1, currency, null);
			respuestaiTPVPC = sendWebServiceRequest("trataOperacionPinPad", "http://webservices.tpvpc.sermepa.es/validaConfiguracionPinPad", "datosOperXML", msg0200,iTPVPCGenerator.getIdSesion());
			DebugLogger.logInfo(tag, "respuestaiTPVPC0200_13:"+respuestaiTPVPC);
			respuestaiTPVPC=getSignatureResponse(respuestaiTPVPC,operativeData);
			pinPadInterface.actualizacionEstadoOperacion("PAYSYS_0003");
			break;
		case 14:{
			/*								
			 * Se le pregunta al usuario si este desea realizar la operación con la segunda moneda
			 * */
			byte[] msg1002 = RedCLSPupGenerationManager.MSG1002(pinPadConnection.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "MsgPinPad")));
			expectedIds.clear();
			expectedIds.add(1012);
			byte[] msgTimeOut = sendAndWaitFor(msg1002, expectedIds);

			String respuesta = RedCLSPupProcessingManager.responseProcess(pinPadConnection.getConfigurationPinPad(), msgTimeOut);
			int estadoUC = getSelectedOption(respuesta);
			// aplicarUC is true only for seleccionrealizada 1.
			boolean aplicarUC=((estadoUC==1)?true:false);

			enviarMsg = RedCLSPupGenerationManager.MSG0210(pinPadConnection.getConfigurationPinPad(), 1, "");
			pinPadConnection.sendMessage(enviarMsg);

			String msg0200UC = iTPVPCGenerator.MSG_iTPVPC_0200_0100_0010_monedaTitular(Integer.valueOf(14), 
					RedCLSPupUtils.recuperaMsgSinCabeceras(msgAnterior), operativeData, 1, currency, ""+aplicarUC);
			String respuestaiTPVPCUC = sendWebServiceRequest("trataOperacionPinPad", "http://webservices.tpvpc.sermepa.es/validaConfiguracionPinPad", "datosOperXML", msg0200UC,iTPVPCGenerator.getIdSesion());

			respuestaiTPVPC=getSignatureResponse(respuestaiTPVPCUC,operativeData);
			break;
		}
		case 15:{
			/*								
			 * Peticion de seleccion DCC enviada
			 * 
			 */
			enviarMsg = RedCLSPupGenerationManager.MSG0210(pinPadConnection.getConfigurationPinPad(), 1, "");
			pinPadConnection.sendMessage(enviarMsg);

			// The 0210 is sent before the DCC choice, so the PinPad gets its answer before the
			// host app is asked.
			String currencyDCC = processDccSelection(respuestaiTPVPC);
			pinPadInterface.actualizacionEstadoOperacion("PAYSYS_0006");
			//enviar consulta Servicio WEB
			msg0200 = iTPVPCGenerator.MSG_iTPVPC_0200_0100_0010_monedaTitular(Integer.valueOf(15), 
					RedCLSPupUtils.recuperaMsgSinCabeceras(msgAnterior), operativeData, 1, 
					currency, currencyDCC);
			respuestaiTPVPC = sendWebServiceRequest("trataOperacionPinPad", "http://webservices.tpvpc.sermepa.es/validaConfiguracionPinPad", 
					"datosOperXML", msg0200,iTPVPCGenerator.getIdSesion());

			DebugLogger.logInfo(tag, "respuestaiTPVPC0200_15:"+respuestaiTPVPC);
			
			// The DCC fields are added to whatever getSignatureResponse returns, which may be a
			// new service reply.
			respuestaiTPVPC = addDccFields(getSignatureResponse(respuestaiTPVPC,operativeData),dccSelectionData);
			break;
		}
		case 22:{
			//Deferred
			RedCLSDeferPaymentData dfData = new RedCLSDeferPaymentData(respuestaiTPVPC, 3);
			String selectedDefferedPayment = pinPadInterface.selectionDeferPayment(dfData);
			if(!dfData.isCodeInList(selectedDefferedPayment)){
				throw new RedCLSProcesoErroneoException("Se ha recibido un codigo de aplazamiento: "+selectedDefferedPayment+" el cual no esta entre los posibles.",1026);
			}
			String msg0200Deferred = iTPVPCGenerator.MSG_iTPVPC_0020_0100_0210_deferPayment(Integer.valueOf(22), 
					RedCLSPupUtils.recuperaMsgSinCabeceras(msgAnterior), operativeData, 1, 
					currency, selectedDefferedPayment, true);
			respuestaiTPVPC = sendWebServiceRequest("trataOperacionPinPad", "http://webservices.tpvpc.sermepa.es/validaConfiguracionPinPad", 
					"datosOperXML", msg0200Deferred,iTPVPCGenerator.getIdSesion());
			enviarMsg = RedCLSPupGenerationManager.MSG0210(pinPadConnection.getConfigurationPinPad(), 1, "");
			pinPadConnection.sendMessage(enviarMsg);
			pinPadInterface.actualizacionEstadoOperacion("PAYSYS_0006");
			respuestaiTPVPC=getSignatureResponse(respuestaiTPVPC,operativeData);
			DebugLogger.logInfo(tag, "respuestaiTPVPC0200_22:"+respuestaiTPVPC);
			break;
		}
		default:
			try{
				estadoReposo("");
			}catch (RedCLSProcesoErroneoException e) {
				Log.w(tag, "Can't put PinPad down");
			}
			throw new RedCLSProcesoErroneoException("La acci\u00f3n contenida en el mensaje de respuesta al 0200 es: "+accionI+", no es v\u00e1lido",1010);
		}
		return respuestaiTPVPC;
	}


	/**
	 * Copies the eight literal lines of the final reply into dccSelectionData and wraps the reply
	 * as a DCC response. Its only caller passes a set dccSelectionData already marked as DCC, so
	 * the flag computed at the end is true there.
	 */
	private RedCLSOperativeWithCardResponse buildDccResponse(String responseXML){
		dccSelectionData.setLiteralLinLitTrans(RedCLSXmlParser.parserCampoRespuesta(responseXML, "LinLitTrans"));
		dccSelectionData.setLiteralLinMarkUp(RedCLSXmlParser.parserCampoRespuesta(responseXML, "LinMarkUp"));
		dccSelectionData.setLiteralLinCambio(RedCLSXmlParser.parserCampoRespuesta(responseXML, "LinCambio"));
		dccSelectionData.setLiteralLinLitComision(RedCLSXmlParser.parserCampoRespuesta(responseXML, "LinLitComision"));
		dccSelectionData.setLiteralLinMarca(RedCLSXmlParser.parserCampoRespuesta(responseXML, "LinMarca"));
		dccSelectionData.setLiteralLinLitEntidad(RedCLSXmlParser.parserCampoRespuesta(responseXML, "LinLitEntidad"));
		dccSelectionData.setLiteralLinLitInfCambio(RedCLSXmlParser.parserCampoRespuesta(responseXML, "LinLitInfCambio"));  
		dccSelectionData.setLiteralLinLitDivisa(RedCLSXmlParser.parserCampoRespuesta(responseXML, "LinLitDivisa"));  

		return new RedCLSOperativeWithCardResponse(responseXML,
				(dccSelectionData!=null&&dccSelectionData.getIsDCCOperation()));	
	}

	// Asks for the deferred payment option and completes the EMV transaction with it
	private String selectDeferredPayment(String respuesta0010,byte[] msgAnterior,RedCLSOperativeWithCardData operativeData) throws RedCLSProcesoErroneoException{
		RedCLSDeferPaymentData dfData = new RedCLSDeferPaymentData(respuesta0010, 1);
		String selectedDefferedPayment = pinPadInterface.selectionDeferPayment(dfData);
		// A code that is not in the offered list throws 1026 without contacting the service.
		if(dfData.isCodeInList(selectedDefferedPayment)){

			// Action 20 with the raw 0100 body. The reply then goes through the 0110/0101 exchange
			// in processEmv0101Response.
			String msg0200Deferred = iTPVPCGenerator.MSG_iTPVPC_0020_0100_0210_deferPayment(Integer.valueOf(20), 
					RedCLSPupUtils.recuperaMsgSinCabeceras(msgAnterior), operativeData, 1, 
					currency, selectedDefferedPayment, true);
			String respuestaiTPVPC = sendWebServiceRequest("trataOperacionPinPad", "http://webservices.tpvpc.sermepa.es/validaConfiguracionPinPad", 
					"datosOperXML", msg0200Deferred,iTPVPCGenerator.getIdSesion());
			return processEmv0101Response(respuestaiTPVPC, operativeData);			
		}else{
			throw new RedCLSProcesoErroneoException("Se ha recibido un codigo de aplazamiento: "+selectedDefferedPayment+" el cual no esta entre los posibles.",1026);
		}
	}
	
	/**
	 * Only reads and never sends: up to maxRetries reads until an id in expectedMsg arrives. A
	 * read or parse failure is logged, counts as an attempt and keeps the last parsed id. Example
	 * with 100 expected: id 5, then a timeout, then 100 returns on the third read, while three
	 * misses throw 1009.
	 */
	private byte[] readExpectedMessage(List<Integer>expectedMsg) throws RedCLSProcesoErroneoException{
		byte[] timeOut = null;
		int onlyRetries = 0;
		int indexId = 0;

		do{
			try{
				timeOut = pinPadConnection.readStreamTimeOut();
				indexId = Integer.parseInt(RedCLSPupUtils.recuperaStringIdMsg(timeOut));
			}catch(Exception ex){
				Log.e(this.getClass().getName(), ""+ex.getLocalizedMessage());
			}
			onlyRetries++;
		}while((!expectedMsg.contains(indexId)) && (onlyRetries<maxRetries));

		if(!expectedMsg.contains(indexId)){
			throw new RedCLSProcesoErroneoException("Class:"+this.getClass().getName()+"The expected msg can not be read in "+maxRetries+"attempts",1009);
		}
		return timeOut;
	}


	/**
	 * Sends msgToSend and reads one reply, resending while the read times out or the reply id is
	 * not expected, up to maxRetries times. Example with 2010 expected: a timeout, then id 18,
	 * then 2010 returns the 2010 bytes after three sends.
	 */
	private byte[] sendAndWaitFor(byte[]msgToSend, List<Integer>expectedMsgAfter18 )throws RedCLSProcesoErroneoException {

		boolean go = false;
		byte[] msg=null;
		int numericRetries = 0;
		int indexId = 18;

		do{
			pinPadConnection.sendMessage(msgToSend);
			try{
				msg = pinPadConnection.readStreamTimeOut();
			} catch (TimeoutException e) {
				Log.e(this.getClass().getName(),"Exception in recieve or send msg, retrying the last msg send to PinPad if possible "+numericRetries);
				go = true;
				numericRetries++;
				continue;

			}
			try{
				// A reply whose id is not numeric ends the loop at once and is returned as it is,
				// without a retry.
				indexId = Integer.parseInt(RedCLSPupUtils.recuperaStringIdMsg(msg));
			}catch(NumberFormatException e1){
				Log.w(tag, "NumberFormatException in getting ID msg.");
				go = false;
				continue;
			}
			if(!expectedMsgAfter18.contains(indexId)){
				go = true;
				numericRetries++;
			}else{
				go = false;
			}
		}while((go)&&(numericRetries<maxRetries));

		// All attempts failed. The first four characters of the sent body, read as a number,
		// choose the error: 100, 110 or 101 give 1005 (for example "0110" reads as 110), and
		// anything else gives 1009.
		if(numericRetries==maxRetries){
			int cabecera = Integer.parseInt(RedCLSPupUtils.recuperaMsgSinCabeceras(msgToSend).substring(0, 4));
			if (cabecera == 100 || cabecera == 110 || cabecera == 101){
				//revert a tpvpc for this process
				if(state!=null&&state.equals("F")&&result.equalsIgnoreCase("autorizada")){
					cancelPreviousOperation();
				}
				// A Bluetooth link is also flagged as disconnected on this path.
				if(pinPadConnection instanceof RedCLSConnectionPinPadBluetooth){
					((RedCLSConnectionPinPadBluetooth)pinPadConnection).setIsConnected(false);	
				}
				throw new RedCLSProcesoErroneoException("Class:"+this.getClass().getName()+"Operacion anulada por no poder comunicarse con el pinpad",1005);
			}else
				throw new RedCLSProcesoErroneoException("Class:"+this.getClass().getName()+" No more retries possible, the expected response msg can not be read in "+maxRetries+"attempts",1009);
		}
		return msg;
	}

	/**
	 * Runs the same retry loop as sendAndWaitFor, but each attempt sends the hex chunk through
	 * sendMessageTelecarga with the PinPad's buffer size. When the attempts run out, it idles the
	 * PinPad and throws 1009, with no cancellation.
	 */
	private byte[] sendTelecargaAndWait(String msgToSend, List<Integer>expectedMsgAfter18, int sizeBufferPinPad )throws RedCLSProcesoErroneoException {

		boolean go = false;
		byte[] msg=null;
		int numericRetries = 0;
		int indexId = 18;

		do{
			pinPadConnection.sendMessageTelecarga(pinPadConnection, msgToSend, sizeBufferPinPad);
			try {
				msg = pinPadConnection.readStreamTimeOut();
			} catch (TimeoutException e1) {
				Log.e(this.getClass().getName(),"Exception in recieve or send msg, retrying the last msg send to PinPad if possible");
				go = true;
				numericRetries++;
				continue;
			}
			try{
				indexId = Integer.parseInt(RedCLSPupUtils.recuperaStringIdMsg(msg));
			}catch(NumberFormatException e1){
				Log.w(tag, "NumberFormatException in getting ID msg.");
				go = false;
				continue;
			}
			if(!expectedMsgAfter18.contains(indexId)){
				go = true;
				numericRetries++;
			}else{
				go = false;
			}
		}while((go)&&(numericRetries<maxRetries));

		if(numericRetries==maxRetries){
			try{
				estadoReposo("");
			}catch (RedCLSProcesoErroneoException e) {
				Log.w(tag, "Can't put PinPad down");
			}
			throw new RedCLSProcesoErroneoException("Class:"+this.getClass().getName()+" No more retries possible, the expected response msg can not be read in "+maxRetries+"attempts",1009);
		}
		return msg;
	}

	private RedCLSTerminalData getTermData() {
		return terminalData;
	}

	/**
	 * Parses the id field of a processed reply. Integer.parseInt throws NumberFormatException when
	 * the field is absent or not a number.
	 */
	private static int getMessageId(String respuesta)
	{
		return Integer.parseInt(RedCLSXmlParser.parserCampoRespuesta(respuesta, "id"));
	}

	/**
	 * Parses the option chosen on the PinPad. Callers treat 1 as yes and any other number as no.
	 */
	private static int getSelectedOption(String respuesta)
	{
		return Integer.parseInt(RedCLSXmlParser.parserCampoRespuesta(respuesta, "seleccionrealizada"));
	}

	/**
	 * Sends the DCC choice to the service with the given action and the raw message. If the
	 * service answers Accion 5 (or "05") with EnvRespPinPad "true", runs the 0110/0101 exchange
	 * and the 9F27 checks. Accion 16 goes to contactless handling, and any other answer is
	 * returned unchanged.
	 */
	private String processEmvDcc(int accionI, byte[] msg0200,RedCLSOperativeWithCardData operativeData,String currencyDCC) throws RedCLSProcesoErroneoException
	{
		String resultado, respuestaiTPVPC = null;
		byte[] msgRecibidoPinPad;
		String msgMonedaTitular = iTPVPCGenerator.MSG_iTPVPC_0200_0100_0010_monedaTitular(Integer.valueOf(accionI), 
				RedCLSPupUtils.recuperaMsgSinCabeceras(msg0200), operativeData, 1, 
				currency, currencyDCC);
		respuestaiTPVPC = sendWebServiceRequest("trataOperacionPinPad", "http://webservices.tpvpc.sermepa.es/trataOperacionPinPad", 
				"datosOperXML", msgMonedaTitular, iTPVPCGenerator.getIdSesion());

		DebugLogger.logInfo(tag, "respuestaiTPVPC0100moneda:"+respuestaiTPVPC);
		
		// Stored before any device exchange, so a failure inside sendAndWaitFor can cancel this
		// operation.
		rtsIdentifier = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "IdentificadorRTS");
		orderNumber = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "Pedido");
		state = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "estado");
		result = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "resultado");

		String accion = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "Accion");
		if (accion!= null && (accion.equals("05") || accion.equals("5"))
				&& RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "EnvRespPinPad").equals("true"))
		{
			arc = RedCLSiTPVPCUtils.analizarTagEmv8AARC(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "MsgPinPad"));

			byte[] msg0110 = RedCLSPupGenerationManager.MSG0110(pinPadConnection.getConfigurationPinPad(), 
					RedCLSiTPVPCUtils.hexToString(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "MsgPinPad")));

			expectedIds.clear();
			expectedIds.add(101);
			byte[] msg0101 = sendAndWaitFor(msg0110, expectedIds);
			resultado = RedCLSPupProcessingManager.responseProcess(pinPadConnection.getConfigurationPinPad(), msg0101);

			if(getMessageId(resultado)!=101){
				throw new RedCLSProcesoErroneoException("Se ha recibido un mensaje: "+getMessageId(resultado)+" donde se espera un 0101",1009);
			}

			Log.i(tag, "(DCC)Estado 0101:" + RedCLSXmlParser.parserCampoRespuesta(resultado, "estado"));
			// analizarTagEmv9F27 returns null, true or false. Null stops with 1011. True answers
			// with MSG0111 value 1 or 2. False sends value 0 and reports the 0101 to the service.
			Boolean tagEMV9F27 = RedCLSiTPVPCUtils.analizarTagEmv9F27(msg0101);
			if (tagEMV9F27 == null)
			{
				throw new RedCLSProcesoErroneoException("RedCLSOperativa(operativaConTarjeta_TransaccionEmvDccAplicacion): No se ha encontrado el Tag EMV 9F27 en el mensaje , no se puede continuar la transacci\u00f3n.",
						1011);
			}
			if (tagEMV9F27)
			{
				Log.i(tag, "TagEMV9F27 con valor de criptograma TC correcto (\"4\").");
				String keyEmv = RedCLSXmlParser.parserCampoRespuesta(resultado, "tipoinformacion");
				// An empty tipoinformacion sends 1 and anything else sends 2. In neither case is
				// the 0101 sent to the service here.
				if (keyEmv.equals(""))
				{
					Log.i(tag, "No se ha encontrado firma digitalizada. Transaccion finalizada.");
					msgRecibidoPinPad = RedCLSPupGenerationManager.MSG0111(pinPadConnection.getConfigurationPinPad(), 
							1, operativeData.getProprietaryData());
					pinPadConnection.sendMessage(msgRecibidoPinPad);
				}
				else
				{
					Log.i(tag, "Se ha encontrado informacion sobre la firma.");
					msgRecibidoPinPad = RedCLSPupGenerationManager.MSG0111(pinPadConnection.getConfigurationPinPad(), 
							2, operativeData.getProprietaryData());
					pinPadConnection.sendMessage(msgRecibidoPinPad);
				}					
			}
			else
			{
				Log.i(tag, "El TAG EMV 9F27 ha denegado la transacci\u00f3n. Transacc\u00f3n finalizada.");
				msgRecibidoPinPad = RedCLSPupGenerationManager.MSG0111(pinPadConnection.getConfigurationPinPad(), 
						0, operativeData.getProprietaryData());
				pinPadConnection.sendMessage(msgRecibidoPinPad);

				respuestaiTPVPC = sendWebServiceRequest("trataOperacionPinPad", "http://webservices.tpvpc.sermepa.es/trataOperacionPinPad", 
						"datosOperXML", 
						iTPVPCGenerator.MSG_iTPVPC_0101(RedCLSPupUtils.recuperaMsgSinCabeceras(msg0101),RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "IdentificadorRTS"), operativeData, 
								1, currency), 
								iTPVPCGenerator.getIdSesion());
				DebugLogger.logInfo(tag, "respuestaiTPVPC0101:"+respuestaiTPVPC);
			}				
			// Runs after all three 9F27 outcomes. After a true result the reply is still the one
			// that carried Accion 5.
			respuestaiTPVPC=getSignatureResponse(respuestaiTPVPC,operativeData);
		}
		else if(accion!= null && accion.equals("16")
				&& RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "EnvRespPinPad").equals("true"))
		{
			respuestaiTPVPC=processContactlessResponse(respuestaiTPVPC,operativeData);
		}
		return respuestaiTPVPC;
	}

	/**
	 * Checks network connectivity (error 1004 if there is none), then sends one SOAP request
	 * through iTPVPCConnection with the merchant key. A reply whose CodigoRespuesta is 117 becomes
	 * error 117, which the handler below rethrows unchanged.
	 */
	private String sendWebServiceRequest(String webService,String webServiceNameSpace,String webServiceParam,String msg0200,String idsession) throws RedCLSProcesoErroneoException{

		boolean isConnected = RedCLSiTPVPCUtils.isConnected(pinPadInterface.getContext());
		if (!isConnected)
		{
			throw new RedCLSProcesoErroneoException("No existe conectividad.",1004);
		}
		String respuesta="";
		try
		{				
			//call the services
			respuesta = iTPVPCConnection.peticioniTPVPC(webService, webServiceParam, msg0200,idsession,getTermData().merchantKey);
			
			// A session id is taken from the reply only when the PUP version is 16, the library
			// environment is not 2, no session id was sent and the reply carries one. Later calls
			// then send it through getIdSesion.
			if(pinPadConnection.getConfigurationPinPad().getPupVersion() == 16 && RedCLSConfigurationLibrary.getiEntorno() != 2
					&& ((idsession==null) || idsession.equals("")) && !RedCLSXmlParser.parserCampoRespuesta(respuesta,"IdSesion").equals("")) {
				iTPVPCGenerator.setIdSesion(RedCLSXmlParser.parserCampoRespuesta(respuesta,"IdSesion"));
			}

			if(RedCLSXmlParser.parserCampoRespuesta(respuesta, "CodigoRespuesta").equals("117"))
			{
				throw new RedCLSProcesoErroneoException("Error pin online incorrecto",117);
			}
			return respuesta;
		}
		catch (RedCLSProcesoErroneoException e) {
			// A 1010 failure triggers cancellation of an already authorized operation unless the
			// partial reply says "denegada". The error is then rethrown as 1010 with the same
			// message, or the cancellation's own error when it fails. respuesta is still "" if the
			// call itself threw, so the cancellation check runs in that case too.
			if(e.getErrorCode()==1010&&
					respuesta!=null&&!respuesta.toLowerCase().contains("denegada")){
				cancelPreviousOperation();
				throw new RedCLSProcesoErroneoException(""+e.getMessage(),1010);
			}
			throw e;
		}
	}


	/**
	 * Decides from the 9F27 result of the 0102 message itself. Null throws 1011. False sends
	 * MSG0112 with 0 and throws 1006. True sends the 0102 body to the service and finishes with
	 * getSignatureResponse.
	 */
	private String processEmvOffline(byte[] msgAnterior,RedCLSOperativeWithCardData operativeData) throws RedCLSProcesoErroneoException {

		String respuestaiTPVPC=null;
		byte[] enviarMsg = null;
		Boolean tagEMV9F27 = RedCLSiTPVPCUtils.analizarTagEmv9F27(msgAnterior);
		if (tagEMV9F27 == null)
		{
			Log.i(tag,"RedCLSOperativa: No se ha encontrado el Tag EMV 9F27 en el mensaje , no se puede continuar la transacci\u00f3n.");
			throw new RedCLSProcesoErroneoException("RedCLSOperativa(operativaConTarjeta_EMVOffline): No se ha encontrado el Tag EMV 9F27 en el mensaje , no se puede continuar la transacci\u00f3n.",1011);
		}
		if(tagEMV9F27)
		{
			Log.i(tag,"tagEMV9F27 TRUE");

			pinPadInterface.actualizacionEstadoOperacion("PAYSYS_0006");							

			String msgEnviar = RedCLSPupUtils.recuperaMsgSinCabeceras(msgAnterior);
			respuestaiTPVPC = sendWebServiceRequest("trataOperacionPinPad", "http://webservices.tpvpc.sermepa.es/trataOperacionPinPad", 
					"datosOperXML", iTPVPCGenerator.MSG_iTPVPC_0100_0200_0010_0102_0060(null, msgEnviar, 
							operativeData, 1, currency, null),iTPVPCGenerator.getIdSesion());
			DebugLogger.logInfo(tag, "respuestaiTPVPC0102:"+respuestaiTPVPC);
			
			String accion = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "Accion");
			// Only Accion 0 sends the service's MsgPinPad back as MSG0110. Other actions skip the
			// device and go straight to the signature step.
			if(accion!=null&&!accion.equals("")&&RedCLSiTPVPCUtils.isNumeric(accion)&&Integer.parseInt(accion)==0){
				enviarMsg = RedCLSPupGenerationManager.MSG0110(pinPadConnection.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(
						RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "MsgPinPad")));																		
				pinPadConnection.sendMessage(enviarMsg);
				Log.i(tag, "Se ha enviado MSG0112-ERROR");							
			}		
			return getSignatureResponse(respuestaiTPVPC,operativeData);
		}
		Log.i(tag,"tagEMV9F27 FALSE");
		Log.i(tag,"El TAG EMV 9F27 ha denegado la transacci\u00f3n. Transacci\u00f3n EMV OFFLINE finalizada.");
		enviarMsg = RedCLSPupGenerationManager.MSG0112(pinPadConnection.getConfigurationPinPad(), 0, "");
		pinPadConnection.sendMessage(enviarMsg);
		throw new RedCLSProcesoErroneoException("EMVOffline denied by TAGEMV9F27 - Send MSG0112-ERROR",1006);
	}

	/**
	 * Stores the operation identifiers and then sends MSG0110 built from the service's MsgPinPad.
	 * A failed send is only logged, because the reply is returned anyway.
	 */
	private String processContactlessResponse(String timeOutRespuesta,RedCLSOperativeWithCardData operativeData) throws RedCLSProcesoErroneoException
	{
		rtsIdentifier = RedCLSXmlParser.parserCampoRespuesta(timeOutRespuesta, "IdentificadorRTS");
		orderNumber = RedCLSXmlParser.parserCampoRespuesta(timeOutRespuesta, "Pedido");
		state = RedCLSXmlParser.parserCampoRespuesta(timeOutRespuesta, "estado");
		result = RedCLSXmlParser.parserCampoRespuesta(timeOutRespuesta, "resultado");

		byte[] msgEnviar = RedCLSPupGenerationManager.MSG0110(pinPadConnection.getConfigurationPinPad(), 
				RedCLSiTPVPCUtils.hexToString(RedCLSXmlParser.parserCampoRespuesta(timeOutRespuesta, "MsgPinPad")));

		try
		{
			pinPadConnection.sendMessage(msgEnviar);
		}
		catch(RedCLSProcesoErroneoException e){		
			Log.w("operativaConTarjeta_TransaccionEmvContactless", 
					"Error in sending 0110 in Contactless but the operation is finished - Return the response.");
		}
		
		// Boolean.valueOf is true only for "true" in any case. Any other value, including null,
		// gives false.
		Boolean contactlessOperation = Boolean.valueOf(RedCLSXmlParser.parserCampoRespuesta(timeOutRespuesta, "RequiereFirma"));
		// Signature capture with MSG0030 runs only when RequiereFirma is true and the amount is
		// above 20.0. For example, 25.00 asks for a signature, while 20.00 or RequiereFirma false
		// take the getSignatureResponse path.
		if ((contactlessOperation) && (operativeData.getAmount() > 20.0D))
		{

			msgEnviar = RedCLSPupGenerationManager.MSG0030(pinPadConnection.getConfigurationPinPad(), null);

			expectedIds.clear();
			expectedIds.add(40);
			byte[] msg0040 = sendAndWaitFor(msgEnviar, expectedIds);

			String repuestaTarjConNFC = RedCLSPupProcessingManager.responseProcess(pinPadConnection.getConfigurationPinPad(), msg0040);

			String longitudFirma = RedCLSXmlParser.parserCampoRespuesta(repuestaTarjConNFC, "longitudFirma");
			// A length of "0000", or any value that parses to 0, means no signature, and the reply
			// is returned unchanged.
			if ((!longitudFirma.equals("0000")) && (Integer.parseInt(longitudFirma) != 0))
			{
				// IdentificadorRTS is read only from the <PinPad>...</PinPad> slice. With <PinPad>
				// at 100 and </PinPad> at 200, the slice is substring(100, 209), which includes
				// the closing tag.
				int i = timeOutRespuesta.indexOf("<PinPad>");
				int j = timeOutRespuesta.indexOf("</PinPad>");
				String identificadorRTS = RedCLSXmlParser.parserCampoRespuesta(timeOutRespuesta.substring(i, "</PinPad>".length() + j), "IdentificadorRTS");
				String datosAdicionales = RedCLSXmlParser.parserCampoRespuesta(timeOutRespuesta, "DatosAdicionales");
				timeOutRespuesta = sendWebServiceRequest("trataOperacionPinPad", "http://webservices.tpvpc.sermepa.es/trataOperacionPinPad", 
						"datosOperXML", 
						iTPVPCGenerator.MSG_iTPVPC_0101_0040(RedCLSPupUtils.recuperaMsgSinCabeceras(msg0040), identificadorRTS, 
								operativeData, 1, currency, datosAdicionales, 
								10),
								iTPVPCGenerator.getIdSesion());
			}
		}else{
			timeOutRespuesta=getSignatureResponse(timeOutRespuesta,operativeData);
		}
		return timeOutRespuesta;	
	}
	
	/**
	 * Sends the stripe message body to the service and follows the returned Accion: 8, 9, 11, 12
	 * or 21. Each path answers the PinPad with MSG0020 value 1. Other actions idle the PinPad and
	 * throw 1010, and a missing or non-numeric Accion throws 1010 without idling.
	 */
	private String processBandReading(byte[] timeOut,RedCLSOperativeWithCardData operativeData)  throws RedCLSProcesoErroneoException  {
		
		byte[] enviarMsg;
		String respuestaiTPVPC;
		
		String msgEnviar = RedCLSPupUtils.recuperaMsgSinCabeceras(timeOut);//Magnetic Stripe (Bank Card Information)
		
		String msg0200 = iTPVPCGenerator.MSG_iTPVPC_0100_0200_0010_0102_0060(null, msgEnviar, operativeData,1, currency, null);
		respuestaiTPVPC = sendWebServiceRequest("trataOperacionPinPad", "http://webservices.tpvpc.sermepa.es/validaConfiguracionPinPad", "datosOperXML", msg0200,iTPVPCGenerator.getIdSesion());
		DebugLogger.logInfo(tag + " lectura banda", "respuestaiTPVPC0010:"+respuestaiTPVPC);
		
		if (respuestaiTPVPC.contains("Accion")){
			String accion = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "Accion");
			if(accion!=null&&!accion.equals("")&&RedCLSiTPVPCUtils.isNumeric(accion)){
				int accionI = Integer.parseInt(accion);
				switch(accionI){
				case 8:{
					enviarMsg = RedCLSPupGenerationManager.MSG0020(pinPadConnection.getConfigurationPinPad(), 1, "");
					pinPadConnection.sendMessage(enviarMsg);
					pinPadInterface.actualizacionEstadoOperacion("PAYSYS_0006");
					// The same body goes back to the service with action 8 after the 0020 has been
					// sent.
					msg0200 = iTPVPCGenerator.MSG_iTPVPC_0100_0200_0010_0102_0060(Integer.valueOf(accionI), 
							msgEnviar, operativeData, 1, currency, null);
					String respuesta0010 = sendWebServiceRequest("trataOperacionPinPad", "http://webservices.tpvpc.sermepa.es/validaConfiguracionPinPad", "datosOperXML", msg0200,iTPVPCGenerator.getIdSesion());
					Log.i(tag, "Envio 0010 con acci\u00f3n 8");
					DebugLogger.logInfo(tag, "respuestaiTPVPC0010_8:"+respuesta0010);
					respuestaiTPVPC=getSignatureResponse(respuesta0010,operativeData);
					break;
				}
				case 9:{/*Antes de hacer la petición a Ingenico para la operación de seguir con su misma moneda, se le pregunta al usuario si este desea realizar la operación con la segunda moneda*/
					byte[] msg = RedCLSPupGenerationManager.MSG1002(pinPadConnection.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "MsgPinPad")));
					expectedIds.clear();
					expectedIds.add(1012);
					byte[] msg1012 = sendAndWaitFor(msg, expectedIds);
					String respuesta = RedCLSPupProcessingManager.responseProcess(pinPadConnection.getConfigurationPinPad(), msg1012);
					int estadoUC = getSelectedOption(respuesta);
					boolean aplicarUC=((estadoUC==1)?true:false);
					// Here the 0020 is sent after the currency question on the PinPad and before
					// the service call.
					enviarMsg = RedCLSPupGenerationManager.MSG0020(pinPadConnection.getConfigurationPinPad(), 1, "");
					pinPadConnection.sendMessage(enviarMsg);
					msg0200 = iTPVPCGenerator.MSG_iTPVPC_0200_0100_0010_monedaTitular(Integer.valueOf(9), 
							RedCLSPupUtils.recuperaMsgSinCabeceras(timeOut), 
							operativeData, 1, currency, 
							""+aplicarUC);
					respuestaiTPVPC = sendWebServiceRequest("trataOperacionPinPad", "http://webservices.tpvpc.sermepa.es/validaConfiguracionPinPad", "datosOperXML", msg0200,iTPVPCGenerator.getIdSesion());				
					respuestaiTPVPC=getSignatureResponse(respuestaiTPVPC,operativeData);
					break;
				}
				case 11:{
					/*								
					 * Peticion de seleccion moneda de pago DCC
					 * 
					 */
					enviarMsg = RedCLSPupGenerationManager.MSG0020(pinPadConnection.getConfigurationPinPad(), 1, "");
					pinPadConnection.sendMessage(enviarMsg);
					pinPadInterface.actualizacionEstadoOperacion("PAYSYS_0006");
					String currencyDCC = processDccSelection(respuestaiTPVPC);
					//enviar consulta Servicio WEB
					msg0200 = iTPVPCGenerator.MSG_iTPVPC_0200_0100_0010_monedaTitular(Integer.valueOf(accionI), 
							RedCLSPupUtils.recuperaMsgSinCabeceras(timeOut), operativeData, 
							1, currency, currencyDCC);
					String respuestaDcc = sendWebServiceRequest("trataOperacionPinPad", "http://webservices.tpvpc.sermepa.es/validaConfiguracionPinPad", 
							"datosOperXML", msg0200,iTPVPCGenerator.getIdSesion());

					// The operation identifiers are taken from the DCC reply, so sendAndWaitFor
					// and cancelPreviousOperation can act on this operation.
					rtsIdentifier = RedCLSXmlParser.parserCampoRespuesta(respuestaDcc, "IdentificadorRTS");
					orderNumber = RedCLSXmlParser.parserCampoRespuesta(respuestaDcc, "Pedido");
					state = RedCLSXmlParser.parserCampoRespuesta(respuestaDcc, "estado");
					result = RedCLSXmlParser.parserCampoRespuesta(respuestaDcc, "resultado");
					respuestaiTPVPC = addDccFields(getSignatureResponse(respuestaDcc,operativeData),dccSelectionData);
					break;
				}
				case 12:{
					enviarMsg = RedCLSPupGenerationManager.MSG0020(pinPadConnection.getConfigurationPinPad(), 1, "");
					pinPadConnection.sendMessage(enviarMsg);
					pinPadInterface.actualizacionEstadoOperacion("PAYSYS_0003");
					// Without EnvRespPinPad "true", the first service reply is returned unchanged.
					// Otherwise MSG0050 asks for a 60 message, whose body is hex-encoded and sent
					// to the service with action 12. The result of processing the stripe message
					// again is not used.
					boolean envRespPinPad =  RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "EnvRespPinPad").equals("true");
					if(envRespPinPad){
						byte[] msgFirmaCapturada = RedCLSPupGenerationManager.MSG0050(pinPadConnection.getConfigurationPinPad(), 
								RedCLSiTPVPCUtils.hexToString(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "MsgPinPad")));

						expectedIds.clear();
						expectedIds.add(60);
						String firma = RedCLSiTPVPCUtils.asciiToHex(RedCLSPupUtils.recuperaMsgSinCabeceras(sendAndWaitFor(msgFirmaCapturada, expectedIds)));
						RedCLSPupProcessingManager.responseProcess(pinPadConnection.getConfigurationPinPad(), timeOut);

						msg0200 = iTPVPCGenerator.MSG_iTPVPC_0100_0200_0010_0102_0060(Integer.valueOf(accionI), 
								RedCLSPupUtils.recuperaMsgSinCabeceras(timeOut), operativeData, 1, currency, firma);
						respuestaiTPVPC = sendWebServiceRequest("trataOperacionPinPad", "http://webservices.tpvpc.sermepa.es/validaConfiguracionPinPad", 
								"datosOperXML", msg0200, iTPVPCGenerator.getIdSesion());
					}
					break;
				}
				case 21:{
					// The stripe path gives the deferred-payment data 2. The chosen code must be
					// one of those offered, or 1026 is thrown.
					RedCLSDeferPaymentData dfData = new RedCLSDeferPaymentData(respuestaiTPVPC, 2);
					String selectedDefferedPayment = pinPadInterface.selectionDeferPayment(dfData);
					if(!dfData.isCodeInList(selectedDefferedPayment)){
						throw new RedCLSProcesoErroneoException("Se ha recibido un codigo de aplazamiento: "+selectedDefferedPayment+" el cual no esta entre los posibles.",1026);
					}
					String msg0010Deferred = iTPVPCGenerator.MSG_iTPVPC_0020_0100_0210_deferPayment(Integer.valueOf(21), 
							RedCLSPupUtils.recuperaMsgSinCabeceras(timeOut), operativeData, 1, 
							currency, selectedDefferedPayment, true);
					String respuestaDeferred = sendWebServiceRequest("trataOperacionPinPad", "http://webservices.tpvpc.sermepa.es/validaConfiguracionPinPad", 
							"datosOperXML", msg0010Deferred, iTPVPCGenerator.getIdSesion());
					enviarMsg = RedCLSPupGenerationManager.MSG0020(pinPadConnection.getConfigurationPinPad(), 1, "");
					pinPadConnection.sendMessage(enviarMsg);
					pinPadInterface.actualizacionEstadoOperacion("PAYSYS_0006");
					DebugLogger.logInfo(tag, "respuestaiTPVPC0010_21:"+respuestaDeferred);
					respuestaiTPVPC=getSignatureResponse(respuestaDeferred,operativeData);
					break;
				}
				default:
					try{
						estadoReposo("");
					} catch (RedCLSProcesoErroneoException e) {
						Log.w(tag, "Can't put PinPad down");
					}	

					throw new RedCLSProcesoErroneoException("La acci\u00f3n contenida en el mensaje de respuesta al 0010 es: "+accionI+", no es v\u00e1lida",1010);
				}
				return respuestaiTPVPC;
			}
		}
		// Reached when the reply has no Accion tag or its value is empty or not numeric. The
		// PinPad is not idled on this path.
		throw new RedCLSProcesoErroneoException("La acci\u00f3n contenida en el mensaje de respuesta no es v\u00e1lida",1010);
	}

	/**
	 * Stores the operation identifiers, forwards the service's MsgPinPad as MSG0110 and waits for
	 * 0101. The 9F27 result of the 0101 sets the MSG0111 value: 0 when missing or false, 1 when
	 * true without tipoinformacion, 2 when true with it. When the tag is missing, the service's
	 * answer to the 0101 is returned directly; the other cases go through getSignatureResponse.
	 */
	private String processEmv0101Response(String responseServices, 	RedCLSOperativeWithCardData operativeData) throws RedCLSProcesoErroneoException{
		String respuestaiTPVPC = "";
		rtsIdentifier = RedCLSXmlParser.parserCampoRespuesta(responseServices, "IdentificadorRTS");
		orderNumber = RedCLSXmlParser.parserCampoRespuesta(responseServices, "Pedido");
		state = RedCLSXmlParser.parserCampoRespuesta(responseServices, "estado");
		result = RedCLSXmlParser.parserCampoRespuesta(responseServices, "resultado");
		
		byte[] msg0110 = RedCLSPupGenerationManager.MSG0110(pinPadConnection.getConfigurationPinPad(), 
				RedCLSiTPVPCUtils.hexToString(RedCLSXmlParser.parserCampoRespuesta(responseServices, "MsgPinPad")));

		expectedIds.clear();
		expectedIds.add(101);

		RedCLSInfoTransactionTime.paymentTimeStatusChange(2006);
		long timestampPinPad = System.currentTimeMillis();
		int userTimeOut = pinPadConnection.getConfigurationPinPad().getTimeOutUser();
		byte[] msg0101 = sendAndWaitFor(msg0110, expectedIds);
		RedCLSInfoTransactionTime.paymentTimeStatusChange(2007);
		String resultado = RedCLSPupProcessingManager.responseProcess(pinPadConnection.getConfigurationPinPad(), msg0101);
		if(getMessageId(resultado)!=101){
			throw new RedCLSProcesoErroneoException("Se ha recibido un mensaje: "+getMessageId(resultado)+" donde se espera un 0101",1009);
		}

		Boolean tagEMV9F27 = RedCLSiTPVPCUtils.analizarTagEmv9F27(msg0101);
		if (tagEMV9F27 == null)
		{
			Log.i(tag, "No se ha encontrado el TAG EMV 9F27. No se puede continuar la transacci\u00f3n.");

			byte[] enviarMsg = RedCLSPupGenerationManager.MSG0111(pinPadConnection.getConfigurationPinPad(), 
					0, operativeData.getProprietaryData());
			pinPadConnection.sendMessage(enviarMsg);
			rtsIdentifier = RedCLSXmlParser.parserCampoRespuesta(responseServices, "IdentificadorRTS");
			state = RedCLSXmlParser.parserCampoRespuesta(responseServices, "estado");
			result = RedCLSXmlParser.parserCampoRespuesta(responseServices, "resultado");
			respuestaiTPVPC = sendWebServiceRequest("trataOperacionPinPad", "http://webservices.tpvpc.sermepa.es/trataOperacionPinPad", 
					"datosOperXML", iTPVPCGenerator.MSG_iTPVPC_0101(RedCLSPupUtils.recuperaMsgSinCabeceras(msg0101), rtsIdentifier, operativeData, 
							1, currency), iTPVPCGenerator.getIdSesion());
			return respuestaiTPVPC;
		}
		// Only the true case without tipoinformacion keeps responseServices as the earlier reply.
		// Both other branches replace it with the service's answer to the 0101.
		if(tagEMV9F27){
			Log.i(tag, "TagEMV9F27 con valor de criptograma TC correcto (\"4\").");
			String keyEmv = RedCLSXmlParser.parserCampoRespuesta(resultado, "tipoinformacion");

			if (keyEmv.equals("")){
				Log.i(tag, "No se ha encontrado firma digitalizada. Transacci\u00f3n finalizada.");
				byte[] enviarMsg = RedCLSPupGenerationManager.MSG0111(pinPadConnection.getConfigurationPinPad(), 
						1, operativeData.getProprietaryData());
				RedCLSInfoTransactionTime.paymentTimeStatusChange(2008);
				pinPadConnection.sendMessage(enviarMsg);
			}else{
				Log.i(tag, "Se ha encontrado firma digitalizada. Enviamos 101.");

				byte[] enviarMsg = RedCLSPupGenerationManager.MSG0111(pinPadConnection.getConfigurationPinPad(), 
						2, operativeData.getProprietaryData());
				pinPadConnection.sendMessage(enviarMsg);
				String msgConFirma = RedCLSPupUtils.recuperaMsgSinCabeceras(msg0101);
				rtsIdentifier = RedCLSXmlParser.parserCampoRespuesta(responseServices, "IdentificadorRTS");
				state = RedCLSXmlParser.parserCampoRespuesta(responseServices, "estado");
				result = RedCLSXmlParser.parserCampoRespuesta(responseServices, "resultado");
				responseServices = sendWebServiceRequest("trataOperacionPinPad", "http://webservices.tpvpc.sermepa.es/trataOperacionPinPad", 
						"datosOperXML", iTPVPCGenerator.MSG_iTPVPC_0101(msgConFirma, rtsIdentifier, operativeData, 
								1, currency), iTPVPCGenerator.getIdSesion());
			}
		}else{
			Log.i(tag, "El TAG EMV 9F27 ha denegado la transacci\u00f3n. Transacc\u00f3n finalizada.");

			byte[] enviarMsg = RedCLSPupGenerationManager.MSG0111(pinPadConnection.getConfigurationPinPad(), 
					0, operativeData.getProprietaryData());
			pinPadConnection.sendMessage(enviarMsg);
			responseServices = sendWebServiceRequest("trataOperacionPinPad", "http://webservices.tpvpc.sermepa.es/trataOperacionPinPad", 
					"datosOperXML", iTPVPCGenerator.MSG_iTPVPC_0101(RedCLSPupUtils.recuperaMsgSinCabeceras(msg0101), RedCLSXmlParser.parserCampoRespuesta(responseServices, "IdentificadorRTS"), 
							operativeData, 1, currency), iTPVPCGenerator.getIdSesion());

		}
		respuestaiTPVPC=getSignatureResponse(responseServices,operativeData);
		return respuestaiTPVPC;
	}

	/**
	 * Builds a new dccSelectionData from the offer fields, asks the host app through
	 * seleccionMonedaPagoDCC and returns a string flag. With CodigoDivisa X and MonedaOriginal Y,
	 * answering X gives "true", answering Y or null gives "false", and anything else throws 1015.
	 */
	private String processDccSelection(String responseiTPVPC) throws RedCLSProcesoErroneoException
	{
		String strCurrency;

		dccSelectionData = new RedCLSDccSelectionData();
		dccSelectionData.setOriginalAmount(RedCLSXmlParser.parserCampoRespuesta(responseiTPVPC, "ImporteOriginal"));
		dccSelectionData.setOriginalCurrency(RedCLSXmlParser.parserCampoRespuesta(responseiTPVPC, "MonedaOriginal"));
		// This fails with an exception when ImporteDivisa does not parse as a number, before the
		// host app is asked.
		dccSelectionData.setCurrencyChangeAmount(Double.parseDouble(RedCLSXmlParser.parserCampoRespuesta(responseiTPVPC, "ImporteDivisa")));
		dccSelectionData.setCurrencyChangeCode(RedCLSXmlParser.parserCampoRespuesta(responseiTPVPC, "CodigoDivisa"));
		dccSelectionData.setCurrencyChangeName(RedCLSXmlParser.parserCampoRespuesta(responseiTPVPC, "NombreDivisa"));
		dccSelectionData.setCurrencyChangeSymbol(RedCLSXmlParser.parserCampoRespuesta(responseiTPVPC, "SimboloDivisa"));
		dccSelectionData.setPercentageCommission(RedCLSXmlParser.parserCampoRespuesta(responseiTPVPC, "PorcentajeComision"));
		dccSelectionData.setCurrencyRateWithCommission(RedCLSXmlParser.parserCampoRespuesta(responseiTPVPC, "TasaDivisaConComision"));
		dccSelectionData.setCurrencyRateWithOutCommission(RedCLSXmlParser.parserCampoRespuesta(responseiTPVPC, "TasaDivisaSinComision"));
		dccSelectionData.setNameEntTermAct(RedCLSXmlParser.parserCampoRespuesta(responseiTPVPC, "NombreEntTermAct"));

		String selectedCurrency = this.pinPadInterface.seleccionMonedaPagoDCC(this.dccSelectionData);

		if (selectedCurrency != null)
		{
			if (selectedCurrency.equals(this.dccSelectionData.getCurrencyChangeCode())){
				this.dccSelectionData.setIsDCCOperation(true);
				strCurrency="true";
			}else if (selectedCurrency.equals(this.dccSelectionData.getOriginalCurrency())){
				this.dccSelectionData.setIsDCCOperation(false);
				strCurrency="false";
			}else{
				throw new RedCLSProcesoErroneoException(getClass().getName() + ": El valor de la moneda utilizada no es v\u00e1lido: " + selectedCurrency,1015);
			}
		}else{
			this.dccSelectionData.setIsDCCOperation(false);
			strCurrency="false";
		}

		return strCurrency;
	}


	/**
	 * Any value other than 14 or 15 maps to "6.1", including unknown versions.
	 */
	private String getPupVersionName(int pupVersion)
	{
		String pup;
		switch (pupVersion){
		case 14:
			pup="4.1";
			break;
		case 15:
			pup="5.1";
			break;
		case 16:
			pup="6.1";
			break;
		default:
			pup="6.1";
		}
		return pup;
	}


	/**	 
	 * This is the method to use when the user wants to connect 
	 * to the PinPad device to start a transaction. After connecting to the
	 * device: if you haven't already made the initialization process,
	 * you need use
	 * {@link #runInitialization(String)} in order to start
	 * the initialization of your PinPad device.
	 * 
	 * @return
	 */
	public RedCLSInitPinPadResponse inicializarPinPad() {		 
		// Always starts with an empty language code. The parameter-update path of
		// runInitialization also comes back in through here.
		return runInitialization("");	
	}

	public boolean isPinPadConnected(){
		return getConectionPinPad().isDeviceConnected();
	}

	/**
	 * This is the method to use when the user want to realize a payment attached 
	 * with a reference. It just realize a simple transaction with no interaction with 
	 * the POS - PinPad devicee.Use this method when you want to make a payment that just require 
	 * a reference and the amount
	 * @param reference : the reference is a a String set for the system as identification object 
	 * @param amount : The amount of the payment 
	 * @return
	 */
	public RedCLSOperativeWithCardResponse pagoConReferencia (String reference, double amount){

		// Works without initialization: when no generator exists, one is built with empty version,
		// message and body fields, and it is not stored.
		RedCLSiTPVPCGeneration generator = iTPVPCGenerator;
		if(generator==null){
			generator = new RedCLSiTPVPCGeneration(pinPadConnection.getConfigurationPinPad().getPetitionVersion(), getTermData().getFuc(), getTermData().getTerminal(), 
					"", "", "", getTermData().merchantKey,pinPadInterface.getContext(),getTermData().merchantMerchantKey);
		}

		// Formats with two decimals and turns a comma into a dot, so 12.5 is always sent as
		// "12.50", even in a locale that writes "12,50".
		DecimalFormat df = new DecimalFormat("0.00");   
		String amountString = df.format(amount).replace(",", ".");

		String datosXMLPagoRef = generator.msgPagoReferencia(reference, amountString, currency+"");
		Log.d("Peticion pagoref", datosXMLPagoRef+"");

		RedCLSOperativeWithCardResponse operationResult;
		try{
			RedCLSiTPVPCConection itpvpcConnection = new RedCLSiTPVPCConection(ServiceEndpoints.getSoapServiceUrl(), "http://webservices.tpvpc.sermepa.es/");
			String datosXMLString = itpvpcConnection.peticionPagoReferencia(ServiceEndpoints.getSoapServiceUrl(), datosXMLPagoRef);		
			Log.d("Respuesta pagoref", datosXMLString+"");

			RedCLSXmlParser.parserCampoRespuesta(datosXMLString, "codigo");
			String message = RedCLSXmlParser.parserCampoRespuesta(datosXMLString, "mensaje");
			RedCLSProcesoErroneoException exception = new RedCLSProcesoErroneoException(message,1008);

			// A reply containing the text "Error" becomes a 1008 error that carries the mensaje
			// field. Any other reply is returned as a non-DCC result.
			if (datosXMLString.contains("Error")){
				operationResult = new RedCLSOperativeWithCardResponse(exception);
			}else{
				operationResult = new RedCLSOperativeWithCardResponse(datosXMLString,false);
			}

		}catch (RedCLSProcesoErroneoException e) {
			Log.e(tag, e.getMessage());
			operationResult = new RedCLSOperativeWithCardResponse(new RedCLSProcesoErroneoException("Pago con Referencia: No se ha podido realizar la operaci\u00f3n",
					1005));
		}
		return operationResult;
	}

	/**
	 * First check the status of the PinPad device, if an initialization process 
	 * must be done returns an error message, in other case send a TLV buffer to 
	 * the PinPad device and capture the transaction that must be analyzed
	 * with the data in the stripe by the TPV Services. Check if DCC
	 * is enable to authenticate the transaction.
	 * You need to prepare correctly the RedCLSOperativeWithCardData to manage 
	 * the process by the PinPad device and the TPV services.
	 * 
	 * @param operativeData This is the instance that manages the data that will be used to prepared the TLV 
	 * message which the PinPad will understand to manage the data correctly and the data 
	 * that will be sent to the TPV services
	 * @return
	 */
	public RedCLSOperativeWithCardResponse operativaConTarjeta(RedCLSOperativeWithCardData operativeData) {
		String respuesta = null;
		RedCLSOperativeWithCardResponse operationResult;

		//Marker point time
		RedCLSInfoTransactionTime.paymentTimeStatusChange(2000);

		this.operativeWithCardData = operativeData;

		operationResult = new RedCLSOperativeWithCardResponse();

		// The per-payment fields are reset only when the terminal validates. Otherwise the
		// response filled by validateTerminal is returned.
		if(ServiceEndpoints.validateTerminal(terminalData, 2, "100101",operationResult)){	
			arc = "";
			dccSelectionData=null;
			rtsIdentifier = "";
			orderNumber = "";
			state = "";
			result = "";
			if(iTPVPCGenerator==null){
				operationResult = new RedCLSOperativeWithCardResponse(RedCLSErrorCodes.getExceptionFromCode(1013,"Pinpad no inicializado"));
			}else{
				try{

					// MSG1000 carries the amount and the proprietary data, and the PinPad must
					// answer with 1010.
					byte[] msg = RedCLSPupGenerationManager.MSG1000(pinPadConnection.getConfigurationPinPad(), operativeData.getAmount(), operativeData.getProprietaryData());

					expectedIds.clear();
					expectedIds.add(1010);

					RedCLSInfoTransactionTime.paymentTimeStatusChange(2001);
					byte[] msg1010 = sendAndWaitFor(msg, expectedIds);
					RedCLSInfoTransactionTime.paymentTimeStatusChange(2002);
					String respuestaPinPad = RedCLSPupProcessingManager.responseProcess(pinPadConnection.getConfigurationPinPad(), msg1010);

					if (getMessageId(respuestaPinPad) != 1010){
						throw new RedCLSProcesoErroneoException("Mensaje recibido ("+getMessageId(respuestaPinPad)+") no esperado, se esperaba un 1010",1009);
					}

					// estadolectura 0 goes on to performCardOperation. 1, 2, 3 and 9 throw 1009
					// with their reason. Other numbers, or a non-numeric value, leave respuesta
					// null.
					String stringEstadoLectura=RedCLSXmlParser.parserCampoRespuesta(respuestaPinPad, "estadolectura");
					if(RedCLSiTPVPCUtils.isNumeric(stringEstadoLectura)){
						int estadoLectura = Integer.parseInt(stringEstadoLectura);

						switch (estadoLectura) {
						case 0:
							try
							{
								respuesta=performCardOperation(operativeData);
							}catch(RedCLSProcesoErroneoException e){
								// On failure the PinPad is put idle. Only if that also fails is an
								// authorized operation cancelled, before the original error is
								// rethrown; a failed cancellation throws its own error instead.
								try{
									estadoReposo("");
								}catch (RedCLSProcesoErroneoException e1) {
									Log.w(this.getClass().getName(), "Exception in estadoResposo, not critically");
									cancelPreviousOperation();
								}
								throw e;
							}
							break;
						case 1:
							throw new RedCLSProcesoErroneoException("RedCLSOperativa: Se ha recibido por parte del PinPad MENSAJE INCORRECTO",1009);
						case 2:
							throw new RedCLSProcesoErroneoException("RedCLSOperativa: Se ha recibido por parte del PinPad IMPORTE INCORRECTO",1009);
						case 3:
							throw new RedCLSProcesoErroneoException("RedCLSOperativa: El PinPad no ha sido inicializado.",1009);
						case 9:
							throw new RedCLSProcesoErroneoException("RedCLSOperativa: Pinpad no operativo",1009);
						default:
							break;
						}
					}
					// Accion 99 in the service reply becomes an error with Descripcion as its
					// message. The code is 1055 for Codigo "TPV-PC0055" and 1008 for anything
					// else.
					if(respuesta!=null && respuesta.contains("Accion")){
						String accion=RedCLSXmlParser.parserCampoRespuesta(respuesta, "Accion");
						if(accion!=null&&!accion.equals("")&&RedCLSiTPVPCUtils.isNumeric(accion)
								&&Integer.parseInt(accion)==99){				
							String descripcion = ""+ RedCLSXmlParser.parserCampoRespuesta(respuesta, "Descripcion");
							String codigoError = "" + RedCLSXmlParser.parserCampoRespuesta(respuesta, "Codigo");
							return new RedCLSOperativeWithCardResponse(new RedCLSProcesoErroneoException(descripcion,
									(codigoError.equalsIgnoreCase("TPV-PC0055") ? 1055 : 1008)));
						}
					}
					// An empty reply is replaced by the text "1005".
					if (respuesta!=null && respuesta.equals("")){
						respuesta=Integer.toString(1005);
					}
					RedCLSInfoTransactionTime.paymentTimeStatusChange(2009);
					// DCC payments are built by buildDccResponse and skip the 117 and 55 checks
					// below.
					if(dccSelectionData != null && dccSelectionData.getIsDCCOperation()){
						operationResult = buildDccResponse(respuesta);	
					}else if(RedCLSXmlParser.parserCampoRespuesta(respuesta, "CodigoRespuesta").equals("117")||RedCLSXmlParser.parserCampoRespuesta(respuesta, "Codrespauto").equals("55"))
					{
						operationResult = new RedCLSOperativeWithCardResponse(new RedCLSProcesoErroneoException("Error pin online incorrecto",117));
					}else{
						operationResult = new RedCLSOperativeWithCardResponse(respuesta,
								(dccSelectionData != null && dccSelectionData.getIsDCCOperation()));
					}
				}catch (RedCLSProcesoErroneoException e) {
					operationResult = new RedCLSOperativeWithCardResponse(e);
				}
			}
		}
		return operationResult;
	}


	/**
	 * Call this method when you want to get disconnected from
	 * the PinPad device. After calling this method, if you want to answer to 
	 * another transaction with the PinPad device, you need to call to
	 * {@link #connectWithPinPad()} and then, if you 
	 * haven't already made the initialization process,
	 * you need use {@link #inicializarPinPad()} in order to start
	 * the initialization of your PinPad device.
	 * 
	 * @return the close response, with status 0.
	 */
	public RedCLSCloseConnectionPinPadResponse cerrarConexiones(){
		RedCLSCloseConnectionPinPadResponse response=null;
		try{
			// unregisterReceiver throws if the receiver is not registered, which skips
			// estadoReposo, and that exception is ignored. An idle failure becomes the response,
			// but its status is still set to 0.
			try{
				pinPadInterface.getContext().unregisterReceiver(bluetoothReceiver);
				estadoReposo("");
			}catch (RedCLSProcesoErroneoException e) {
				response = new RedCLSCloseConnectionPinPadResponse(e);
			}catch (Exception e) {
				
			}						
		}finally{
			// The connection is closed whatever happened above.
			if(pinPadConnection!=null)
				pinPadConnection.closeConnection();
		}
		if(response!=null)
			response.setStatus(0);
		else
			response = new RedCLSCloseConnectionPinPadResponse(Integer.toString(0));								
		return response;
	}

	/**
	 * Call this method when you want to get connected with 
	 * the PinPad device. After calling this method, you have access to 
	 * the {@link RedCLSConnectionPinPad}   
	 * 
	 */
	public void connectWithPinPad(){
		// A failure to create the SOAP client is only logged and leaves iTPVPCConnection as it
		// was. runInitialization creates the client if it is still null.
		pinPadConnection.connectWithDevice();
		try{
			iTPVPCConnection = new RedCLSiTPVPCConection(ServiceEndpoints.getITpvpcServiceUrl().toString(), 
					ServiceEndpoints.getNamespaceUrl().toString());
		}catch(RedCLSProcesoErroneoException e){
			Log.e(tag, e.getMsgReturn());
		}
	}

	/**
	 * Puts the PinPad back into its idle state.
	 * @return 0 when the PinPad answered with a 2011 message
	 * @throws RedCLSProcesoErroneoException
	 */
	public int estadoReposo(String firma) throws RedCLSProcesoErroneoException{

		// cleanQueue runs first, then MSG2001 is built with the firma value passed in.
		pinPadConnection.cleanQueue();
		byte[] msg = RedCLSPupGenerationManager.MSG2001(pinPadConnection.getConfigurationPinPad(), firma);

		pinPadInterface.actualizacionEstadoOperacion("PAYSYS_0004");
		// A 300 ms pause comes before the exchange. An interrupt ends it early and is only logged.
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			Log.e(tag, "Interrupted Exception in sleep (estadoReposo)");
		}
		// This overwrites the shared expectedIds, so callers that continue afterwards refill it
		// before their next exchange.
		expectedIds.clear();
		expectedIds.add(2011);
		byte[] msg2011 = sendAndWaitFor(msg, expectedIds);
		String respuesta = RedCLSPupProcessingManager.responseProcess(pinPadConnection.getConfigurationPinPad(), msg2011);

		int idMensaje = getMessageId(respuesta);
		if (idMensaje != 2011) {
			throw RedCLSErrorCodes.getExceptionFromCode(1009,"Mensaje recibido no esperado, se esperaba un 2011");
		}
		return 0;
	}

	public RedCLSConnectionPinPad getConectionPinPad(){
		return pinPadConnection;
	}

	public String getNamePinPadConnected(){
		return getConectionPinPad().nameDeviceConnected();
	}

	/**
	 * Appends the ten DCC offer values to the reply one at a time. If an append fails, the appends
	 * stop and the reply is returned with the values added so far. dccSelectionInfo must not be
	 * null, and every caller passes it after processDccSelection has set it.
	 */
	private String addDccFields(String respuestaiTPVPC, RedCLSDccSelectionData dccSelectionInfo) 
	{   
		try
		{
			respuestaiTPVPC = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(respuestaiTPVPC, "ImporteOriginal", dccSelectionInfo.getOriginalAmount());
			respuestaiTPVPC = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(respuestaiTPVPC, "MonedaOriginal", dccSelectionInfo.getOriginalCurrency());
			respuestaiTPVPC = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(respuestaiTPVPC, "ImporteDivisa", dccSelectionInfo.getCurrencyChangeAmount()+"");
			respuestaiTPVPC = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(respuestaiTPVPC, "CodigoDivisa", dccSelectionInfo.getCurrencyChangeCode());
			respuestaiTPVPC = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(respuestaiTPVPC, "NombreDivisa", dccSelectionInfo.getCurrencyChangeName());
			respuestaiTPVPC = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(respuestaiTPVPC, "SimboloDivisa", dccSelectionInfo.getCurrencyChangeSymbol());
			respuestaiTPVPC = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(respuestaiTPVPC, "PorcentajeComision", dccSelectionInfo.getPercentageCommission());
			respuestaiTPVPC = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(respuestaiTPVPC, "TasaDivisaConComision", dccSelectionInfo.getCurrencyRateWithCommission());
			respuestaiTPVPC = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(respuestaiTPVPC, "TasaDivisaSinComision", dccSelectionInfo.getCurrencyRateWithOutCommission());
			respuestaiTPVPC = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(respuestaiTPVPC, "NombreEntTermAct", dccSelectionInfo.getNameEntTermAct());
		}
		catch (RedCLSProcesoErroneoException ignore) {  }
		return respuestaiTPVPC;
	}

	/**
	 * Acts only when Accion is exactly "10" and otherwise returns the reply untouched. It sends
	 * the service's MsgPinPad through MSGSWithoutHeaders and waits for 40. When the signature
	 * length is not zero, it posts the 0040 body with the RTS id from the <PinPad> block,
	 * DatosAdicionales and 10, and returns the service's answer.
	 */
	public String getSignatureResponse(String responseTPVPC,RedCLSOperativeWithCardData operativeData) throws RedCLSProcesoErroneoException
	{
		byte[] msg;
		String respuesta;
		int i;
		String accion = RedCLSXmlParser.parserCampoRespuesta(responseTPVPC, "Accion");

		if ((accion == null) || (!accion.equals("10"))) 
		{ 
			return responseTPVPC;
		}
		msg = RedCLSPupGenerationManager.MSGSWithoutHeaders(pinPadConnection.getConfigurationPinPad(), 
				RedCLSiTPVPCUtils.hexToString(RedCLSXmlParser.parserCampoRespuesta(responseTPVPC, "MsgPinPad")));

		expectedIds.clear();
		expectedIds.add(40);
		msg = sendAndWaitFor(msg, expectedIds);
		respuesta = 
				RedCLSPupProcessingManager.responseProcess(pinPadConnection.getConfigurationPinPad(), msg);

		String longitudFirma = RedCLSXmlParser.parserCampoRespuesta(respuesta, "longitudFirma");
		// Example: "0000" or "000" returns the input unchanged, while "0123" sends the signature
		// to the service.
		if ((!longitudFirma.equals("0000")) && (Integer.parseInt(longitudFirma) != 0)) 
		{ 
			i = responseTPVPC.indexOf("<PinPad>");
			int j = responseTPVPC.indexOf("</PinPad>");
			String identificadorRTS = RedCLSXmlParser.parserCampoRespuesta(responseTPVPC.substring(i, "</PinPad>".length() + j), "IdentificadorRTS");
			String datosAdicionales = RedCLSXmlParser.parserCampoRespuesta(responseTPVPC, "DatosAdicionales");
			responseTPVPC = sendWebServiceRequest("trataOperacionPinPad", "http://webservices.tpvpc.sermepa.es/trataOperacionPinPad", 
					"datosOperXML", 
					iTPVPCGenerator.MSG_iTPVPC_0101_0040(RedCLSPupUtils.recuperaMsgSinCabeceras(msg), identificadorRTS, 
							operativeData, 1, currency, datosAdicionales, 
							10),
							iTPVPCGenerator.getIdSesion());
		}
		return responseTPVPC;
	}

	/**
	 * Also sets currency from the terminal data, or to 978 when it has none. The constructor calls
	 * this, so terminalData must not be null there.
	 */
	public void setTermData(RedCLSTerminalData terminalData) {
		this.terminalData = terminalData;
		currency = terminalData.getCurrency() != null ? terminalData.getCurrency().intValue() : 978;
	}
}
