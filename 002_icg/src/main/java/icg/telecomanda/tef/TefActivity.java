/*
 * Runs one card payment or refund on whichever payment terminal the TEF configuration selects,
 * then hands the outcome back to the screen that started it. Callers start it through navigate,
 * which packs the amount, ticket, operation and tax data into extras. onCreate reads those extras
 * and dispatches on the configured terminal type: the Servired SDK, the Baxi controller, a
 * ConexFlow socket, Comercia, or an external app reached by intents. SDK and terminal callbacks,
 * worker threads and a Baxi watchdog timer all end on the UI thread, where a result intent is
 * built. A completed payment is returned as RESULT_CANCELED with the transaction extras, while a
 * failure, cancellation or refusal ends with RESULT_OK and no data, usually after an error dialog
 * closes.
 */
package icg.telecomanda.tef;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.inject.Inject;

import eu.quamera.baxi.client.BarcodeReaderEventArgs;
import eu.quamera.baxi.client.BaxiErrorEventArgs;
import eu.quamera.baxi.client.DisplayTextEventArgs;
import eu.quamera.baxi.client.JsonReceivedEventArgs;
import eu.quamera.baxi.client.LastFinancialResultEventArgs;
import eu.quamera.baxi.client.LocalModeEventArgs;
import eu.quamera.baxi.client.PrintTextEventArgs;
import eu.quamera.baxi.client.StdRspReceivedEventArgs;
import eu.quamera.baxi.client.TLDReceivedEventArgs;
import eu.quamera.baxi.client.TerminalReadyEventArgs;
import eu.quamera.baxi.ef.BaxiEFEventListener;
import eu.quamera.baxi.ef.CardEventArgs;
import eu.quamera.baxi.ef.CardInfoAllArgs;

import icg.android.devices.gateway.Servired;
import icg.cloud.messages.MsgCloud;
import icg.common.android.devices.bluetooth.ICGBluetoothDiscover;
import icg.common.android.devices.printer.ICGPrinterComerciaAPPExterna;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.utilities.DoubleUtils;
import icg.gateway.entities.CallbackResponse;
import icg.gateway.entities.DCCCallbackResponse;
import icg.gateway.entities.ElectronicPaymentConfiguration;
import icg.gateway.entities.ElectronicPaymentException;
import icg.gateway.entities.NotificationType;
import icg.gateway.entities.OnElectronicPaymentListener;
import icg.gateway.entities.TransactionRequest;
import icg.gateway.entities.TransactionResponse;
import icg.gateway.entities.TransactionType;
import icg.gateway.management.ElectronicPayment;
import icg.gateway.management.ElectronicPaymentProvider;
import icg.telecomanda.bussiness.entities.ETipoConfigTef;
import icg.telecomanda.bussiness.entities.FormaPagoGrecia;
import icg.telecomanda.bussiness.entities.InfoCobroConexFlow;
import icg.telecomanda.bussiness.entities.InfoTaxes;
import icg.telecomanda.bussiness.entities.LogRegister;
import icg.telecomanda.bussiness.entities.ParamsTefConfig;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.accessors.InfoFormasPagoGrecia;
import icg.telecomanda.bussiness.entities.tools.Amount;
import icg.telecomanda.bussiness.model.interfaces.IConfigModel;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.messages.baxi.MessagesBaxi;
import icg.telecomanda.pantallas.dialogError.OnShowErrorListener;
import icg.telecomanda.pantallas.dialogError.ShowError;
import icg.telecomanda.pantallas.genericSelection.GenericSelectionActivity;
import icg.telecomanda.pantallas.tef.CurrencyItemActivity;
import icg.telecomanda.tef.ComerciaAppExterna.UtilsComerciaAppExterna;
import icg.telecomanda.tefs.appexterna.TefAppExterna;
import icg.telecomanda.tefs.baxi.BaxiController;
import icg.telecomanda.tefs.comercia.ComerciaResponseTransaction;
import icg.telecomanda.tefs.comercia.TefComercia;
import icg.telecomanda.tefs.conexflow.ConexFlowController;
import icg.telecomanda.tefs.conexflow.ParamConexFlow;
import icg.telecomanda.tefs.conexflow.TefConexFlow;
import icg.telecomanda.tefs.servired.TefServired;
import icg.telecomanda1.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the Servired payment listener and the Baxi event listener, so one instance
 * receives callbacks from either SDK; each listener is attached only on the path for its own
 * terminal type.
 */
public class TefActivity extends TelecomandaActivity implements OnElectronicPaymentListener, BaxiEFEventListener {

	@Inject
	private LogRegister log;
	@Inject
	private TelecomandaConfig config;
	@Inject
	private IConfigModel configModel;
	@Inject
	private TefServired tefServired;
	@Inject
	private TefConexFlow tefConexFlow;

	/**
	 * Created fresh on the ConexFlow worker thread for each launch, from the selected device's IP
	 * address, port and configured timeout.
	 */
	private ConexFlowController conexFlow;

	/**
	 * Pending Baxi error text, where an empty string means none is pending. OnDisplayText,
	 * OnLocalMode and the watchdog fill it, and OnTerminalReady shows it and empties it again.
	 */
	private String lastError;
	/**
	 * Static so the DCC callback survives the trip to the currency screen. onUserActionRequired
	 * stores it, onActivityResponse answers it when REQUEST_CODE_DCC_CURRENCY returns, and each
	 * Servired launch resets it to null.
	 */
	private static CallbackResponse lcallback;

	/**
	 * Request codes that tell onActivityResponse which screen or app is answering; both
	 * transaction codes share one result handler and differ only in whether receipts are
	 * reformatted.
	 */
	private final static int REQUEST_CODE_BLUETOOTHDEVICES_PINPAD = 1;
	private final static int REQUEST_CODE_DCC_CURRENCY = 2;
	private final static int REQUEST_CODE_APPEXT_GETBEHAVIOR = 4;
	private final static int REQUEST_CODE_APPEXT_TRANSACTION = 5;
	private final static int REQUEST_CODE_APPEXT_TRANSACTION_ICG = 6;

	/**
	 * Passed as deviceConnection in the Servired configuration.
	 */
	private static final int BLUETOOTH = 2;
	/**
	 * Terminal type values compared with getTipoTef() to pick the launch path in onCreate and to
	 * decide which type-specific extras are added.
	 */
	public final static int SERVIRED = 1;
	public final static int DLLEXTERNA = 2;
	public final static int BAXI = 3;
	public final static int CONEXFLOW = 4;
	public final static int APPEXTERNA = 5;
	public final static int COMERCIA = 6;
	public final static int COMERCIA_APPEXTERNA = 7;
	public static final String TAG_ACTION_APPEXTERNA = "filterAction";

	private OperationType operation; 
	/**
	 * Amount in major currency units as a double, taken from the IMPORTE extra; Baxi receives it
	 * converted to minor units by convertTotalImport.
	 */
	private double ImporteACobrar = 0;
	/**
	 * Ticket number sent to the terminal; onCreate prefixes it with the localized refund word for
	 * ABONO operations.
	 */
	private String NumTiquet = "";
	private Date DateTiquet = new Date();
	private String TransactionId = "";
	private String AuthorizationId = "";
	private double totalTaxes = 0;
	private String codISO = "EUR";
	private String TransactionData = "";
	/**
	 * Line number echoed back unchanged as NUMLINEA in every success intent; onCreate overwrites
	 * the -99 initial value.
	 */
	private int NumLinea = -99;
	private double Propina = 0;
	private ArrayList<InfoTaxes> taxesList = new ArrayList<InfoTaxes>();
	private InfoFormasPagoGrecia infoFormasPagoGrecia = new InfoFormasPagoGrecia();
	private ETipoConfigTef.TipoConfigTef tipoConfigTef;

	private View contentView;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Static reference to the most recently created instance, set in onCreate and used by dialogs,
	 * runnables and BaxiController.open whenever they need an Activity context.
	 */
	public static TefActivity context;
	/**
	 * Static, so the Servired provider is configured only once per process and later instances go
	 * straight to sending the transaction.
	 */
	public static boolean initTefServired;
	/**
	 * The same once-per-process flag for Comercia, set after the first successful initialization
	 * call.
	 */
	public static boolean initTefComercia;
	/**
	 * Progress label shared with runnables and SDK callbacks; because it is static, it points to
	 * the layout of the most recently created instance.
	 */
	public static TextView progreso;
	/**
	 * Baxi watchdog. timeoutBaxi replaces it each time with a new Timer, and closeActivity and
	 * onDestroy cancel it.
	 */
	private Timer timeout; 
	/**
	 * Set by OnConnected so that the next OnTerminalReady starts the amount transfer.
	 */
	private boolean doTransferAmount;
	/**
	 * Customer receipt captured from OnPrintText and returned as RECIBOCLIENTE when Baxi reports
	 * success.
	 */
	private String ReciboClienteBaxi;
	/**
	 * Set when a Baxi event decides the operation has ended in error. OnTerminalReady consumes it,
	 * shows lastError and closes the screen instead of starting a transfer.
	 */
	private boolean closeErrorBaxi;
	private InfoCobroConexFlow infoConexFlow;
	private TefAppExterna appExt;
	private ICGBluetoothDiscover BlueToothConnection;
	private TefComercia tefComercia;

	public TefActivity(){
		super();
		this.doTransferAmount = false;
		this.ReciboClienteBaxi = "";
		this.closeErrorBaxi = false;
		this.appExt = null;
		this.tefComercia = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Extras are read under the names navigate writes; with Bundle defaults, a missing number
		// reads as 0 and a missing string as null.
		ImporteACobrar = getIntent().getExtras().getDouble("IMPORTE");
		NumTiquet = getIntent().getExtras().getString("NUMTIQUET");
		TransactionId = getIntent().getExtras().getString("NUMTXNTEF");
		AuthorizationId = getIntent().getExtras().getString("NUMRTSTEF");
		operation = (OperationType)getIntent().getSerializableExtra("OPERATION");
		infoConexFlow = (InfoCobroConexFlow)getIntent().getSerializableExtra("INFOCONEXFLOW");
		totalTaxes = getIntent().getExtras().getDouble("TAXES");
		taxesList = (ArrayList<InfoTaxes>) getIntent().getSerializableExtra("TAXESLIST");
		codISO = getIntent().getExtras().getString("CODISO");
		TransactionData = getIntent().getExtras().getString("TRANSACTIONDATA");
		log.writeLog("TransactionData recibido4 (" + TransactionData + ")");
		// The config type arrives as an ordinal and is turned back into the enum here.
		tipoConfigTef = ETipoConfigTef.TipoConfigTef.fromInteger(getIntent().getExtras().getInt("TIPOCONFIGTEF"));
		DateTiquet = (Date)getIntent().getExtras().getSerializable("DATETIQUET");
		NumLinea = getIntent().getExtras().getInt("NUMLINEA");
		Propina = getIntent().getExtras().getDouble("PROPINA");
		infoFormasPagoGrecia = (InfoFormasPagoGrecia) getIntent().getSerializableExtra("FORMASPAGOGRECIA");
		//Si es una operación de ABONO se le pone un prefijo al tiquet
		if(operation.equals(OperationType.ABONO)){
			NumTiquet = Messages.messages.getString("Abono")+"-"+NumTiquet;
		}

		createContent();
		applyLayout();

		// Assigned before any launch path runs because BaxiController.open and the error dialogs
		// read TefActivity.context.
		context = this;
		this.lastError = "";
		// A Timer exists from the start, so closeActivity and the Baxi callbacks can cancel it
		// even if the watchdog never started.
		this.timeout = new Timer();

		// The TEF configuration holds the ElectronicPayment object; it is created lazily here the
		// first time any instance needs it.
		if(config.getTefConfig(tipoConfigTef).getePayment() == null) {
			config.getTefConfig(tipoConfigTef).setePayment(new ElectronicPayment());
		}
		// Only Servired uses this ElectronicPayment wrapper, so the gateway and this listener are
		// attached only for that type.
		if(config.getTefConfig(tipoConfigTef).getTipoTef() == SERVIRED) {
			config.getTefConfig(tipoConfigTef).getePayment().setIElectronicPaymentGateway(config.getTefConfig(tipoConfigTef).getGateway());
			config.getTefConfig(tipoConfigTef).getePayment().setOnElectronicPaymentListener(this);
		}

		// A Servired terminal with no pin pad name must first be chosen over Bluetooth; the
		// payment then starts from onActivityResponse once a bonded device is picked. A type value
		// with no case below starts no payment.
		if(config.getTefConfig(tipoConfigTef).getTipoTef() == SERVIRED && config.getTefConfig(tipoConfigTef).getDeviceTefSelected().getDeviceName().equalsIgnoreCase(""))
			doSeleccionarPinPad();
		else
			switch (config.getTefConfig(tipoConfigTef).getTipoTef()){
			case SERVIRED:
				launchElectronicPaymentServired();
				break;
			case BAXI:
				launchElectronicPaymentBaxi();
				break;
			case CONEXFLOW:
				launchElectronicPaymentConexFlow();
				break;
			case APPEXTERNA:
				launchPaymentAppExterna();
				break;
			case COMERCIA:
				launchPaymentComercia();
				break;
			case COMERCIA_APPEXTERNA:
				launchPaymentComerciaAppExterna();
				break;
			}
	}

	private void closeActivity(int resultCode){
		// Detaches this listener from BaxiController before finishing so no Baxi event reaches a
		// finished screen; the watchdog is stopped for the same reason.
		BaxiController.deleteListener();

		if(this.timeout != null)
			timeout.cancel();

		setResult(resultCode);
		finish();
		overridePendingTransition(R.anim.stay, R.anim.fade_out);
	}

	@Override
	protected void onDestroy() {
		if(this.timeout != null)
			this.timeout.cancel();
		super.onDestroy();
	}

	private void createContent(){
		LayoutInflater inflater = (LayoutInflater) this.getBaseContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.tef, null);
		setContentView(contentView);
		contentView.setBackgroundColor(0xBB5C5C5C);

		// Kept in the static progreso field so callbacks arriving on other threads can update the
		// status line.
		progreso = (TextView)contentView.findViewById(R.id.textProgresoPinPad);
		progreso.setText(Messages.messages.getString("Initializing"));

	}

	@Override
	protected void onActivityResponse(int requestCode, int resultCode, Intent data){
		// Dispatches on the request code; the ConexFlow and Comercia paths never come through here
		// because they start no other screen.
		switch (requestCode) {
		case REQUEST_CODE_BLUETOOTHDEVICES_PINPAD:
			// The device selection screen reports a choice as RESULT_CANCELED with the MAC address
			// in ITEM. Any other result, an unknown or unnamed device, an unbonded device, or a
			// failure to save ends the screen with RESULT_OK, meaning no payment.
			if (resultCode == Activity.RESULT_CANCELED){

				String MAC = data.getExtras().getString("ITEM");
				BluetoothDevice devSelected = this.BlueToothConnection.getDeviceByAdress(MAC);

				if (devSelected == null || devSelected.getName().equalsIgnoreCase("")){
					setResult(Activity.RESULT_OK);
					finish();
				}
				else{
					if(this.BlueToothConnection.Bonded(MAC)){
						// The device name is stored in the TEF configuration and persisted before
						// launching, so the next payment skips selection.
						config.getTefConfig(tipoConfigTef).setDeviceTefSelected(config.getTefConfig(tipoConfigTef).setDeviceTefConfig(devSelected.getName()));
						try {
							configModel.saveDevicePinPad();
							launchElectronicPaymentServired();
						} catch (ConnectionException e) {
							e.printStackTrace();
							setResult(Activity.RESULT_OK);
							finish();
						}
					}
					else{
						setResult(Activity.RESULT_OK);
						finish();
					}
				}
			}else{
				setResult(Activity.RESULT_OK);
				finish();
			}
			break;
		case REQUEST_CODE_DCC_CURRENCY:
			// The choice on the currency screen answers the DCC prompt held in lcallback: the
			// original currency code if the main currency was kept, otherwise the exchange
			// currency code.
			if(data.getExtras().getBoolean("ISMAINCURRENCY"))
				lcallback.setResponse(((DCCCallbackResponse)lcallback).getOriginalCurrencyCode());
			else
				lcallback.setResponse(((DCCCallbackResponse)lcallback).getCurrencyChangeCode());
			break;
		case REQUEST_CODE_APPEXT_GETBEHAVIOR:
			// Each capability flag defaults to false when the external app omits it; once they are
			// stored, the first transaction request follows with recallApp false.
			if(resultCode == Activity.RESULT_OK){
				appExt.behavior.supportsTransactionQuery = data.getBooleanExtra("SupportsTransactionQuery", false);
				appExt.behavior.supportsTransactionVoid = data.getBooleanExtra("SupportsTransactionVoid", false);
				appExt.behavior.supportsNegativeSales = data.getBooleanExtra("SupportsNegativeSales", false);
				appExt.behavior.supportsTipAdjustment = data.getBooleanExtra("SupportsTipAdjustment", false);
				appExt.behavior.supportsPartialRefund = data.getBooleanExtra("SupportsPartialRefund", false);
				appExt.behavior.supportsBatchClose = data.getBooleanExtra("SupportsBatchClose", false);
				appExt.behavior.supportsCredit = data.getBooleanExtra("SupportsCredit", false);
				appExt.behavior.supportsDebit = data.getBooleanExtra("SupportsDebit", false);
				appExt.behavior.supportsEbtFoodstamp = data.getBooleanExtra("SupportsEBTFoodstamp", false);
				appExt.behavior.onlyCreditForTipAdjustment = data.getBooleanExtra("OnlyCreditForTipAdjustment", false);
				appExt.behavior.hasCustomParams = data.getBooleanExtra("HasCustomParams", false);
				appExt_Transaction(false, REQUEST_CODE_APPEXT_TRANSACTION);
			}else{
				// Without capability information no transaction is attempted.
				showErrorAndFinish(Messages.messages.getString("NoInfoTransaccion"));
			}
			break;
		case REQUEST_CODE_APPEXT_TRANSACTION:
		case REQUEST_CODE_APPEXT_TRANSACTION_ICG:
			// A usable answer needs RESULT_OK plus both TransactionResult and TransactionType.
			// Anything else counts as a cancellation, and the external app may override the
			// cancellation text through ErrorMessage.
			if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("TransactionResult") && data.hasExtra("TransactionType")){
				String result = data.getExtras().getString("TransactionResult");
				String type = data.getExtras().getString("TransactionType");
				// Only ACCEPTED, FAILED and UNKNOWN_RESULT are recognized; any other value is
				// reported as a malformed response that must be checked by hand.
				if(result.equals("ACCEPTED")){
					// Builds the success result. TXNTEF takes IdTransaction, else AuthorizationId,
					// else an empty string. RTSTEF falls back to "-1", card BIN and brand to empty
					// strings, and JSONDATA to an empty string when no TransactionData came back.
					Intent intent = new Intent();
					//Recibo comercio
					if(data.hasExtra("MerchantReceipt")){
						// Receipts from the ICG Comercia app pass through as received. Receipts
						// from other external apps are formatted by
						// TefAppExterna.generarComprobante, with false for the merchant copy and
						// true for the customer copy.
						if (requestCode == REQUEST_CODE_APPEXT_TRANSACTION_ICG)
							intent.putExtra("RECIBOCOMERCIO", data.getExtras().getString("MerchantReceipt"));
						else
							intent.putExtra("RECIBOCOMERCIO", appExt.generarComprobante(data.getExtras().getString("MerchantReceipt"), false));
					}
					//Json Params Transaction (Grecia)
					if(data.hasExtra("TransactionData")){
						intent.putExtra("JSONDATA", data.getExtras().getString("TransactionData"));
						log.writeLog("TransactionData recibido (" + data.getExtras().getString("TransactionData") + ")");
					}
					else
						intent.putExtra("JSONDATA", "");
					//Recibo cliente
					if(data.hasExtra("CustomerReceipt")){
						if (requestCode == REQUEST_CODE_APPEXT_TRANSACTION_ICG)
							intent.putExtra("RECIBOCLIENTE", data.getExtras().getString("CustomerReceipt"));
						else
							intent.putExtra("RECIBOCLIENTE", appExt.generarComprobante(data.getExtras().getString("CustomerReceipt"), true));
					}
					//NumTxn
					if (data.hasExtra("IdTransaction"))
						intent.putExtra("TXNTEF", data.getExtras().getString("IdTransaction"));
					else if (data.hasExtra("AuthorizationId"))
						intent.putExtra("TXNTEF", data.getExtras().getString("AuthorizationId"));
					else
						intent.putExtra("TXNTEF", "");
					//NumRTS
					if (data.hasExtra("IdOperation"))
						intent.putExtra("RTSTEF", data.getExtras().getString("IdOperation"));
					else
						intent.putExtra("RTSTEF", "-1");
					//BIN
					if (data.hasExtra("CardBin"))
						intent.putExtra("BINTARJETA", data.getExtras().getString("CardBin"));
					else
						intent.putExtra("BINTARJETA", "");
					//Marca
					if (data.hasExtra("CardType"))
						intent.putExtra("MARCATARJETA", data.getExtras().getString("CardType"));
					else
						intent.putExtra("MARCATARJETA", "");
					//AUTTEF
					intent.putExtra("AUTTEF", "-1");
					//STOREID
					intent.putExtra("STOREID", 0);
					//POSID
					intent.putExtra("POSID", "");
					//Date
					intent.putExtra("DATE", "");
					//TransactionData
					intent.putExtra("TRANSACTIONDATA", data.getExtras().getString("TransactionData"));
					log.writeLog("TransactionData recibido2 (" + data.getExtras().getString("TransactionData") + ")");
					//TipoConfigTEF
					intent.putExtra("TIPOCONFIGTEF", tipoConfigTef.ordinal() + 1);
					//NumLinea
					intent.putExtra("NUMLINEA", NumLinea);
					//PrintReceipt
					if(data.hasExtra("PrintReceipt")){
						// When the external app states whether to print the customer receipt, the
						// caller is told not to ask and receives that choice; otherwise
						// PREGUNTACOMPROBANTE tells it to prompt.
						intent.putExtra("PREGUNTACOMPROBANTE", false);
						intent.putExtra("IMPCOMPROBANTECLIENTE", data.getExtras().getBoolean("PrintReceipt"));
					}
					else
						intent.putExtra("PREGUNTACOMPROBANTE", true);


					// As with every provider here, success is returned as RESULT_CANCELED with
					// extras, while RESULT_OK means no payment was made.
					setResult(Activity.RESULT_CANCELED, intent);
					finish();
					overridePendingTransition(R.anim.stay, R.anim.fade_out);
				}else if(result.equals("FAILED")){
					String msg = data.getExtras().getString("ErrorMessage");
					// The external app's own ErrorMessage becomes the error text.
					showErrorAndFinish(msg);
				}else if(result.equals("UNKNOWN_RESULT")){
					//¿Hay que repetir la llamada?
					boolean askRecallApp = true;
					// Voids and queries get no retry prompt, so for those types an unknown outcome
					// goes straight to the manual-check message.
					if(type.equals("VOID_TRANSACTION") || type.equals("QUERY_TRANSACTION"))
						askRecallApp = false;

					// The same request code is reused so a retried transaction keeps the same
					// receipt handling.
					appExt_RetryTransaction(askRecallApp, requestCode);
				}else{
					String msg = Messages.messages.getString("RespuestaFormatoErroneo") + ". " + Messages.messages.getString("RevisarOperacionManual") + ".";
					showErrorAndFinish(msg);
				}
			}else{
				String msg = Messages.messages.getString("OperacionCancelada");
				// La respuesta contiene el mensaje personalizado del DLL externo
				if(data != null && data.hasExtra("ErrorMessage"))
					msg = data.getExtras().getString("ErrorMessage");

				showErrorAndFinish(msg);
			}
			break;
		}
	}

	/**
	 * Packs every argument into the extras onCreate reads. The config type travels as its ordinal,
	 * while the success intents return ordinal plus one under the same TIPOCONFIGTEF key; for
	 * example, ordinal 0 goes in and 1 comes back.
	 */
	public static void navigate(Activity  activity, int requestCodeParam,double importEF,String numTiquet,boolean esVenta
			,String numTransaccion,String numRTS,OperationType operation,InfoCobroConexFlow infoConexFlow,
			double totalTaxes,String codISO,String transactionData,
			ETipoConfigTef.TipoConfigTef tipoConfigTef,Date date, int numLinea, double  tipoPropina, 
			ArrayList<InfoTaxes> taxesList, InfoFormasPagoGrecia infoFormasPagoGrecia) {
		Intent intent = new Intent(activity, TefActivity.class);

		intent.putExtra("IMPORTE", importEF);
		intent.putExtra("NUMTIQUET", numTiquet);
		intent.putExtra("ESVENTA", esVenta);
		intent.putExtra("NUMTXNTEF", numTransaccion);
		intent.putExtra("NUMRTSTEF", numRTS);
		intent.putExtra("OPERATION", operation);
		intent.putExtra("INFOCONEXFLOW", infoConexFlow);
		intent.putExtra("TAXES", totalTaxes);
		intent.putExtra("TAXESLIST", taxesList);
		intent.putExtra("CODISO", codISO);
		intent.putExtra("TRANSACTIONDATA", transactionData);
		intent.putExtra("TIPOCONFIGTEF", tipoConfigTef.ordinal());
		intent.putExtra("DATETIQUET", date);
		intent.putExtra("NUMLINEA", numLinea);
		intent.putExtra("PROPINA", tipoPropina);
		intent.putExtra("FORMASPAGOGRECIA", infoFormasPagoGrecia);
		activity.startActivityForResult(intent, requestCodeParam);
	}

	/**
	 * Convenience overload that passes esVenta true, empty transaction and RTS numbers, no
	 * ConexFlow info and empty transaction data, and converts both Amount values to doubles.
	 */
	public static void navigate(Activity  activity, int requestCodeParam,Amount importEF,String numTiquet,OperationType operationType
			,Date dateOperation,double totalTaxes,String codISO,ETipoConfigTef.TipoConfigTef tipoConfigTef,Date date, int numLinea, Amount propina, 
			ArrayList<InfoTaxes> taxesList, InfoFormasPagoGrecia infoFormasPagoGrecia) {

		navigate(activity, requestCodeParam,importEF.doubleValue(), numTiquet,true,"","", operationType, null, totalTaxes,codISO,"",tipoConfigTef, date, numLinea, propina.doubleValue(), taxesList, infoFormasPagoGrecia);
	}

	@Override
	protected void layout() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Starts a Bluetooth scan only when the device has an adapter, then opens the selection screen
	 * with the paired devices; the choice comes back under REQUEST_CODE_BLUETOOTHDEVICES_PINPAD.
	 */
	public void doSeleccionarPinPad() {

		// Discover for bluetooth devices
		this.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		if (this.mBluetoothAdapter != null) {
			this.BlueToothConnection = new ICGBluetoothDiscover(TefActivity.this);
			this.BlueToothConnection.doDiscovery();
		}

		GenericSelectionActivity.navigateForResult(TefActivity.this, REQUEST_CODE_BLUETOOTHDEVICES_PINPAD, BlueToothConnection.getListPairedDevices());
	}

	/**
	 * Callable from worker threads because the dialog is shown through runOnUiThread; the screen
	 * finishes with RESULT_OK only after the operator closes the dialog.
	 */
	private void showErrorAndFinish(String msg){

		final String error = msg;

		runOnUiThread(new Runnable() {
			public void run() {
				// Every provider routes errors through here, so each message gets the same
				// localized transaction-error prefix.
				final String message = Messages.messages.getString("ConexFlowTransactionError") + ": " + error;
				ShowError.setOnShowErrorListener(new OnShowErrorListener() {
					public void OnShowErrorClosed() {
						// The listener is cleared first so a later dialog does not re-run this
						// finish logic.
						ShowError.setOnShowErrorListener(null);
						setResult(Activity.RESULT_OK);
						finish();
						overridePendingTransition(R.anim.stay, R.anim.fade_out);
					}
				});
				ShowError.ShowMsgError(TefActivity.context, message);
			}
		});
	}


	// Control LLamadas Servired SDK
	public void launchElectronicPaymentServired() {
		// Runs on the first Servired payment in the process only. The configuration carries the
		// gateway credentials, commerce code, selected terminal and device name, and a Bluetooth
		// connection type.
		if(!initTefServired){
			// MsgCloud needs the numeric language code derived from the current Messages locale.
			int lang = getCodLanguage();
			MsgCloud.initializeFromBundle(lang);
			ElectronicPaymentConfiguration config = new ElectronicPaymentConfiguration();
			config.activity = this;
			config.gatewayUser = this.config.getTefConfig(tipoConfigTef).getGatewayUser();
			config.gatewayPassword = this.config.getTefConfig(tipoConfigTef).getGatewayPassword();
			config.commerceCode = this.config.getTefConfig(tipoConfigTef).getCommerceCode();
			config.terminal = this.config.getTefConfig(tipoConfigTef).getDeviceTefSelected().getTerminal();
			config.isTransparentLoginEnabled = false;
			config.environment = this.config.getTefConfig(tipoConfigTef).getEnvironment();
			config.deviceConnection = BLUETOOTH;
			config.deviceName = this.config.getTefConfig(tipoConfigTef).getDeviceTefSelected().getDeviceName();
			config.appLicense = this.config.getTefConfig(tipoConfigTef).getAppLicense();

			Servired gateway = new Servired();
			gateway.setConfiguration(config);
			// Registers the configured Servired gateway as the process-wide electronic payment
			// that getElectronicPayment returns below.
			ElectronicPaymentProvider.instantiateElectronicPayment(config, gateway);

			initTefServired = true;
		}

		// Every operation other than VENTA is sent as a Return.
		TransactionType type = TransactionType.Sale;
		if (!operation.equals(OperationType.VENTA))
			type = TransactionType.Return;

		TransactionRequest transactionRequest = new TransactionRequest();
		transactionRequest.setTransactionType(type);
		transactionRequest.setEPaymentNumber(this.NumTiquet);
		//Si es ABONO
		if(operation.equals(OperationType.ABONO)) {
			transactionRequest.setTransactionId(this.TransactionId);
			// El RTS guardado puede no llevar número de autorización tras el guion
			int separator = this.AuthorizationId.indexOf("-");
			// onReturnCode stores RTSTEF as the authorization id, a dash and the authorization
			// number, so only the part before the first dash is sent. For example, "AB12-9001"
			// gives "AB12", and a value with no dash is sent whole.
			transactionRequest.setAuthorizationId(separator >= 0 ? this.AuthorizationId.substring(0, separator) : this.AuthorizationId);
		}
		transactionRequest.setTotalAmount(this.ImporteACobrar);

		// Clears any DCC callback left from an earlier payment before the SDK can ask again.
		lcallback = null;
		// The listener is attached on the provider's instance, which is the one that sends the
		// transaction.
		ElectronicPaymentProvider.getElectronicPayment().setOnElectronicPaymentListener(this);
		ElectronicPaymentProvider.getElectronicPayment().sendTransaction(transactionRequest);
	}

	// Control LLamadas Baxi SDK
	public void launchElectronicPaymentBaxi(){
		log.writeLog("[BAXI] -> Realizar cobro electr\u00f3nico");

		// Two-phase flow. If the controller is already open, the amount is transferred now;
		// otherwise it is opened, and the later OnConnected and OnTerminalReady events call this
		// method again to do the transfer.
		if (BaxiController.isOpen()) {
			BaxiController.setListener(this);
			log.writeLog("[BAXI] -> Transefir importe");
			// The watchdog is armed before the transfer so a silent terminal is still cancelled
			// after the configured timeout.
			timeoutBaxi();

			// The amount is sent in minor units, and the operation as the text label returned by
			// getOperationType.
			BaxiController.transferAmount("1234", String.valueOf(convertTotalImport(this.ImporteACobrar)), getOperationType()); 
		}else {
			timeoutBaxi();
			// open returns 1 on success; any other value ends the screen after an error dialog.
			int res = BaxiController.open(context, config, this.getPackageName());

			switch (res){
			case 1:
				BaxiController.setListener(this);
				// Restarts the watchdog, which now covers the wait for the terminal to connect.
				timeoutBaxi();
				break;
			default:
				ShowError.setOnShowErrorListener(new OnShowErrorListener() {
					public void OnShowErrorClosed() {
						ShowError.setOnShowErrorListener(null);
						closeActivity(Activity.RESULT_OK);
					}
				});

				// -2: adaptador bluetooth inactivo
				String err = (res == -2) ? Messages.messages.getString("BaxiMsgBluetooth") : Messages.messages.getString("BaxiNoConfig");
				ShowError.ShowMsgError(context, err);
			}
		}
	}

	public void launchElectronicPaymentConexFlow(){
		// Socket work runs on a worker thread; every UI change from it goes through runOnUiThread
		// helpers.
		Thread conexFlowBackground = new Thread(new Runnable() {
			public void run() {
				String response;
				// Stays true unless the connection succeeded and the request step completed; while
				// it is true, treatResponse treats the response text as an error message.
				boolean cancelled = true;

				conexFlow = new ConexFlowController(config.getTefConfig(tipoConfigTef).getDeviceTefSelected().getIPAddress(), config.getTefConfig(tipoConfigTef).getDeviceTefSelected().getPort(), config.getTefConfig(tipoConfigTef).getTimeOut());
				try{
					tefConexFlow.init();
					tefConexFlow.setTipoConfigTef(tipoConfigTef);
					if (conexFlow.connect()){
						tefConexFlow.setEMPRESA(String.valueOf(config.getTefConfig(tipoConfigTef).getCommerceCode()));
						String request;

						// A sale uses the configured store and terminal. A refund reuses the
						// store, POS and date of the original transaction from infoConexFlow, so
						// that extra must be present for refunds.
						if(operation.equals(OperationType.VENTA)){
							tefConexFlow.setCENTRO(String.valueOf(config.getTefConfig(tipoConfigTef).getCompanyCode()));
							tefConexFlow.setTPV(config.getTefConfig(tipoConfigTef).getDeviceTefSelected().getTerminal());
							request = tefConexFlow.createRequestSale(NumTiquet,ImporteACobrar);
						}else{
							tefConexFlow.setCENTRO(String.valueOf(infoConexFlow.getOriginalTransactionStoreID()));
							tefConexFlow.setTPV(String.valueOf(infoConexFlow.getOriginalTransactionPosID()));
							request = tefConexFlow.createRequestRefund(ImporteACobrar,TransactionId,NumTiquet,infoConexFlow.getOriginalTransactionDate());
						}

						response = "";
						// When no request is produced the response stays empty, and treatResponse
						// reports an empty response as an unreachable terminal.
						if(request != null && request.trim() != ""){
							changeProgresoText("Realizando operaci\u00f3n...");
							response = conexFlow.write(request);
						}
						cancelled = false;
					}
					else
						response = Messages.messages.getString("ConexFlowInaccesible");
				}
				catch (SocketTimeoutException e){
					log.writeLog("[TEF CONEXFLOW]: *TIMEOUT SIN RESPUESTA*");
					askPaymentCompleted();
					return;
				}
				catch (Exception e){
					log.writeLog("[TEF CONEXFLOW]: Exception 1... " + e.getMessage());
					response = (e.getMessage() != null) ? e.getMessage() : e.toString();
					e.printStackTrace();
				}

				treatResponse(response, cancelled);
			}
		});

		conexFlowBackground.start();
	}

	/**
	 * Posts to the UI thread because it is called from the ConexFlow worker thread.
	 */
	private void changeProgresoText(String txt){
		// Necesario instanciar una variable final para poder usarlo dentro
		// de la siguiente llamada
		final String msg = txt;
		runOnUiThread(new Runnable() {
			public void run() {
				progreso.setText(msg);
				progreso.invalidate();
			}
		});
	}

	/**
	 * Lets the operator settle an unanswered ConexFlow payment. Yes returns a success intent with
	 * empty receipts and fixed -999 values in TXNTEF, RTSTEF and AUTTEF. No, or dismissing the
	 * dialog, returns RESULT_OK as no payment.
	 */
	private void askPaymentCompleted(){
		runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder ad = new AlertDialog.Builder(TefActivity.context, 2);
				ad.setTitle(Messages.messages.getString("Atencion"));
				ad.setMessage("Tiempo de espera agotado. No se ha recibido respuesta del PIN pad.\n\u00bfSe ha realizado el cobro correctamente?");
				log.writeLog("[TEF CONEXFLOW]: Preguntando estado del cobro...");

				ad.setPositiveButton(Messages.messages.getString("Si"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						log.writeLog("[TEF CONEXFLOW]: Respuesta cobro correcto: S\u00cd");

						Intent intent = new Intent();
						//Recibo comercio
						intent.putExtra("RECIBOCOMERCIO", "");
						//Recibo cliente
						intent.putExtra("RECIBOCLIENTE", "");
						//NumTxn
						intent.putExtra("TXNTEF", "-999");
						//NumRTS
						intent.putExtra("RTSTEF", "-999");
						//BIN
						intent.putExtra("BINTARJETA", "");
						//Marca
						intent.putExtra("MARCATARJETA", "");
						//AUTTEF
						intent.putExtra("AUTTEF", "-999");
						//STOREID
						intent.putExtra("STOREID", config.getTefConfig(tipoConfigTef).getCompanyCode());
						//POSID
						intent.putExtra("POSID", config.getTefConfig(tipoConfigTef).getDeviceTefSelected().getTerminal());
						//Date
						intent.putExtra("DATE", "");
						//TransactionData
						intent.putExtra("TRANSACTIONDATA", "");
						//TipoConfigTEF
						intent.putExtra("TIPOCONFIGTEF", tipoConfigTef.ordinal() + 1);
						//NumLinea
						intent.putExtra("NUMLINEA", NumLinea);

						setResult(Activity.RESULT_CANCELED, intent);
						finish();
					}
				});

				ad.setNegativeButton(Messages.messages.getString("No"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						log.writeLog("[TEF CONEXFLOW]: Respuesta cobro correcto: NO");
						setResult(Activity.RESULT_OK);
						finish();
					}
				});

				ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						log.writeLog("[TEF CONEXFLOW]: Respuesta cobro correcto: NO");
						setResult(Activity.RESULT_OK);
						finish();
					}
				});

				ad.show();
			}
		});
	}

	/**
	 * Runs on the ConexFlow worker thread after the exchange. Acceptance is decided by the S0
	 * code, where 0, 500 and 508 count as approved; the other result fields come from named
	 * parameters of the parsed reply.
	 */
	private void treatResponse(String response, boolean notSent){
		log.writeLog("[TEF CONEXFLOW] Respuesta: " + response);

		// An unsent request and an empty reply both end in an error. The message is the reply
		// text, or the unreachable-terminal text when the reply is empty.
		if(notSent || response.trim().equalsIgnoreCase("")){
			String msg = (response.trim().equalsIgnoreCase("")) ? Messages.messages.getString("ConexFlowInaccesible") : response;
			showErrorAndFinish(msg);
		}
		else{
			ArrayList<ParamConexFlow> parser = tefConexFlow.parseRequest(response);

			int code = Integer.valueOf(tefConexFlow.getParamValue(parser, "S0", true));

			if (code == 0 || code == 500 || code == 508){
				// RTSTEF joins SN and SF with a bar; for example, SN 0042 and SF 77 give 0042|77.
				// The BIN is the first six characters of SC, and SC in full is also sent as the
				// card brand.
				Intent intent = new Intent();
				//Recibo comercio
				intent.putExtra("RECIBOCOMERCIO", "");
				//Recibo cliente
				intent.putExtra("RECIBOCLIENTE", "");
				//NumTxn
				intent.putExtra("TXNTEF", tefConexFlow.getParamValue(parser, "S9", false));
				//NumRTS
				intent.putExtra("RTSTEF", tefConexFlow.getParamValue(parser, "SN", false) + "|" + tefConexFlow.getParamValue(parser, "SF", false));
				//AUTTEF
				intent.putExtra("AUTTEF", tefConexFlow.getParamValue(parser, "SI", false));
				//BIN
				intent.putExtra("BINTARJETA", tefConexFlow.getParamValue(parser, "SC", false).substring(0, 6));
				//Marca
				intent.putExtra("MARCATARJETA", tefConexFlow.getParamValue(parser, "SC", false));
				//STOREID
				intent.putExtra("STOREID", config.getTefConfig(tipoConfigTef).getCompanyCode());
				//POSID
				intent.putExtra("POSID", config.getTefConfig(tipoConfigTef).getDeviceTefSelected().getTerminal());
				//Date
				intent.putExtra("DATE", tefConexFlow.getParamValue(parser, "S8", false));
				//TipoConfigTEF
				intent.putExtra("TIPOCONFIGTEF", tipoConfigTef.ordinal() + 1);
				//NumLinea
				intent.putExtra("NUMLINEA", NumLinea);

				setResult(Activity.RESULT_CANCELED, intent);
				finish();
			}
			else
				showErrorAndFinish(getError(parser, code));
		}
	}

	/**
	 * Maps ConexFlow result codes to text. 701, 703 and 704 have fixed messages, and codes 0 to
	 * 699 use the terminal's own S4 text, trimmed. Anything else, including negative codes, gets
	 * the generic message; for example, code 120 shows S4 and code 900 shows the generic text.
	 */
	private String getError(ArrayList<ParamConexFlow> parser, int code){
		if (code == 701)
			return Messages.messages.getString("ConexFlowOperacionCancelada");
		if (code == 703)
			return Messages.messages.getString("ConexFlowUsuarioNoRegistrado");
		if (code == 704)
			return Messages.messages.getString("ConexFlowTransactionInterrumpida");

		if(code >= 0 && code <= 699)
			return tefConexFlow.getParamValue(parser, "S4", false).trim();

		return Messages.messages.getString("ConexFlowErrorDesconocido");
	}

	/**
	 * Translates the language of the Messages locale into the numeric code MsgCloud expects; a
	 * language not listed, including English, yields 2.
	 */
	private int getCodLanguage(){
		int res = 2;

		String lang = Messages.messages.getLocale().getLanguage();

		if(lang.equalsIgnoreCase("es"))
			res = 1;
		else if(lang.equalsIgnoreCase("el"))
			res = 20;
		else if(lang.equalsIgnoreCase("fr"))
			res = 3;
		else if(lang.equalsIgnoreCase("pt"))
			res = 6;
		else if(lang.equalsIgnoreCase("de"))
			res = 7;
		else if(lang.equalsIgnoreCase("no"))
			res = 45;
		else if(lang.equalsIgnoreCase("ca"))
			res = 8;
		else if(lang.equalsIgnoreCase("th"))
			res = 12;
		else if(lang.equalsIgnoreCase("da"))
			res = 19;

		return res;
	}

	// *************** OnElectronicPaymentListener *******************//
	public void onUserActionRequired(TransactionType transactioType, CallbackResponse callbackResponse){
		final TransactionType transactioTypeCopy = transactioType;
		final CallbackResponse callbackResponseCopy = callbackResponse;

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(transactioTypeCopy == TransactionType.DCC){
					lcallback = callbackResponseCopy;
					CurrencyItemActivity.navigate(TefActivity.context, REQUEST_CODE_DCC_CURRENCY, lcallback);
				}
			}
		});		
	}

	/**
	 * Only Sale and Return outcomes close the screen. The transaction fields are filled only for a
	 * Servired terminal; for another type, an intent without extras is returned.
	 */
	public void onReturnCode(TransactionType transactionType, TransactionResponse transactionResponse) {
		final TransactionType transactionTypeCopy  = transactionType;
		final TransactionResponse transactionResponseCopy  = transactionResponse;

		runOnUiThread(new Runnable() {
			public void run() {
				if (transactionTypeCopy == TransactionType.Sale || transactionTypeCopy  == TransactionType.Return) {
					// RTSTEF is the authorization id, then a dash and the authorization number
					// when one exists; for example, AB12 and 9001 give AB12-9001, which
					// launchElectronicPaymentServired splits again for refunds. The merchant
					// receipt is generated only when isPrintCommerce is set, and the BIN is empty
					// for an empty card number.
					Intent intent = new Intent();
					//Si es SERVIRED
					if(config.getTefConfig(tipoConfigTef).getTipoTef() == SERVIRED){
						//Recibo comercio
						intent.putExtra("RECIBOCOMERCIO", (config.getTefConfig(tipoConfigTef).isPrintCommerce()) ? tefServired.generarComprobante(transactionResponseCopy, false) : "");
						//Recibo cliente
						intent.putExtra("RECIBOCLIENTE", tefServired.generarComprobante(transactionResponseCopy, true));
						//NumTxn
						intent.putExtra("TXNTEF", transactionResponseCopy.getTransactionId());
						//NumRTS
						intent.putExtra("RTSTEF", transactionResponseCopy.getAuthorizationId() + ((transactionResponseCopy.getAuthorizationNumber() == null || transactionResponseCopy.getAuthorizationNumber().isEmpty()) ? "" : "-" + transactionResponseCopy.getAuthorizationNumber()));
						//BIN
						intent.putExtra("BINTARJETA", (transactionResponseCopy.getCardNumber().isEmpty()) ? "" : transactionResponseCopy.getCardNumber().substring(0, 6));
						//Marca
						intent.putExtra("MARCATARJETA", transactionResponseCopy.getAppLbl());
						//AUTTEF
						intent.putExtra("AUTTEF", "");
						//STOREID
						intent.putExtra("STOREID", 0);
						//POSID
						intent.putExtra("POSID", "");
						//Date
						intent.putExtra("DATE", "");
						//TipoConfigTEF
						intent.putExtra("TIPOCONFIGTEF", tipoConfigTef.ordinal() + 1);
						//NumLinea
						intent.putExtra("NUMLINEA", NumLinea);
					}
					setResult(Activity.RESULT_CANCELED, intent);
					finish();
				}
			}
		});
	}


	/**
	 * SDK errors end the payment: the dialog is either a warning or an error, and in both cases
	 * the screen finishes with RESULT_OK once the dialog is closed.
	 */
	public void onException(ElectronicPaymentException exception){
		final ElectronicPaymentException exceptionCopy = exception;

		runOnUiThread(new Runnable() {
			public void run() {
				ShowError.setOnShowErrorListener(new OnShowErrorListener() {
					public void OnShowErrorClosed() {
						ShowError.setOnShowErrorListener(null);
						setResult(Activity.RESULT_OK);
						finish();
						overridePendingTransition(R.anim.stay, R.anim.fade_out);
					}
				});
				//Para el caso de interrumpir transacción (errorId 1) 
				//se muestra como WARNING
				if(exceptionCopy.getErrorId() == 1)
					ShowError.ShowMsgWarning(TefActivity.context, Messages.messages.getString("Atencion"), exceptionCopy.getMessage());
				else
					ShowError.ShowMsgError(TefActivity.context, exceptionCopy.getMessage());
			}
		});
	}

	/**
	 * Only finish, message and wait notifications update the status line; other types are ignored.
	 */
	public void onNotifyEvent(String notify, NotificationType notificationType) {
		final String notifyCopy = notify;
		final NotificationType notificationTypeCopy = notificationType;

		runOnUiThread(new Runnable() {
			public void run() {
				if (notificationTypeCopy == NotificationType.FINISH_NOTIFICATION || notificationTypeCopy == NotificationType.MESSAGE_NOTIFICATION || notificationTypeCopy == NotificationType.WAIT_NOTIFICATION){
					progreso.setText(notifyCopy);
					progreso.invalidate();
				}
			}
		});
	}

	/**
	 * Card data notifications are not used by this screen.
	 */
	@Override
	public void onCardDataReaded(String s, String s1) {}

	@Override
	public void onCardDataReaded(String s, String s1, String s2, String s3) {}


	// ********************* BAXI ****************************
	private void timeoutBaxi(){
		if(this.timeout != null)
			this.timeout.cancel();

		// A new Timer is needed because a cancelled Timer cannot schedule tasks again.
		this.timeout = new Timer();

		TimerTask task = new TimerTask(){
			public void run(){
				runOnUiThread(new Runnable() {
					public void run() {
						//Abortar venta
						try{
							BaxiController.clickedAdminCancel("1234");

							lastError = Messages.messages.getString("BaxiTimeOut");
							closeErrorBaxi = true;
						}
						catch(Exception ex){
							log.writeLog("[BAXI] -> Tiempo de espera superado. Error cancelando la operaci\u00f3n: " + ex.getMessage());
							lastError = Messages.messages.getString("BaxiUnkownError") + ": " + ex.getMessage();
							ShowError.setOnShowErrorListener(new OnShowErrorListener() {
								public void OnShowErrorClosed() {
									ShowError.setOnShowErrorListener(null);
									closeActivity(Activity.RESULT_OK);
								}
							});
							ShowError.ShowMsgError(TefActivity.context, lastError);
						}		
					}
				});
			}
		};
		this.timeout.schedule(task, config.getTefConfig(tipoConfigTef).getTimeOut() * 1000);
	}

	/**
	 * Reads ImporteACobrar directly and converts it to a positive integer in minor units: round to
	 * two decimals half up, multiply by 100, then round to a whole number. For example, 12.5 gives
	 * 12.50, then 1250.0000, then 1250, and -7.25 gives 725 after the absolute value, so the sign
	 * is carried only by the operation label.
	 */
	private int convertTotalImport(double importEF) {
		final BigDecimal total = new BigDecimal(this.ImporteACobrar);
		final BigDecimal scaleConstant = new BigDecimal(Double.parseDouble("100"));

		int importe = Math.abs(Integer.valueOf(total.setScale(2, RoundingMode.HALF_UP).multiply(scaleConstant.setScale(2, RoundingMode.HALF_UP)).setScale(0, RoundingMode.HALF_UP).toString()));

		return importe;
	}

	/**
	 * Returns the text label sent to Baxi, one for a refund and one for a purchase; any other
	 * operation yields an empty string.
	 */
	private String getOperationType(){
		String operationType = "";

		switch (operation) {
		case ABONO:
			operationType = "Return of Goods";
			break;
		case VENTA:
			operationType = "Purchase";
			break;
		}

		return operationType;
	}

	// *************** BAXI *******************//
	public void onTransferAmountError(String errorMessage) {
		final String code = errorMessage;

		runOnUiThread(new Runnable() {
			public void run() {
				timeout.cancel();

				log.writeLog("[BAXI] -> Error transfiriendo importe: " + code);

				lastError = code;
				ShowError.setOnShowErrorListener(new OnShowErrorListener() {
					public void OnShowErrorClosed() {
						ShowError.setOnShowErrorListener(null);
						closeActivity(Activity.RESULT_OK);
					}
				});
				ShowError.ShowMsgError(TefActivity.context, lastError);
			}
		});
	}

	@Override
	public void OnCard(CardEventArgs args) {
		final CardEventArgs argsCopy = args;

		runOnUiThread(new Runnable() {
			public void run() {
				log.writeLog("[BAXI] -> Evento 'OnCard': " + argsCopy.getCardStatus() + " - " + argsCopy.getIssuerID());
			}
		});
	}
	@Override
	public void OnCardInfoAll(CardInfoAllArgs args) {
		runOnUiThread(new Runnable() {
			public void run() {
			}
		});
	}

	@Override
	public void OnBaxiError(BaxiErrorEventArgs args) {
		final BaxiErrorEventArgs argsCopy = args;

		runOnUiThread(new Runnable() {
			public void run() {
				log.writeLog("[BAXI] -> Error baxi: " + getErrorBaxi(argsCopy.getErrorCode()));
				lastError = getErrorBaxi(argsCopy.getErrorCode());
				closeErrorBaxi = true;

				ShowError.setOnShowErrorListener(new OnShowErrorListener() {
					public void OnShowErrorClosed() {
						ShowError.setOnShowErrorListener(null);
						closeActivity(Activity.RESULT_OK);
					}
				});
				ShowError.ShowMsgError(TefActivity.context, lastError);

				lastError = "";
			}
		});
	}

	/**
	 * Looks up the localized text for a Baxi error code; any code not listed falls back to the
	 * unknown-error text.
	 */
	private String getErrorBaxi(int errCode){
		switch(errCode) {
		case 2011:
			return MessagesBaxi.messages.getString("ErrorInSendingMSG");
		case 2111:
			return MessagesBaxi.messages.getString("SocketError");
		case 2112:
			return MessagesBaxi.messages.getString("SocketTimeOut");
		case 2113:
			return MessagesBaxi.messages.getString("SocketSocketError");
		case 2114:
			return MessagesBaxi.messages.getString("SocketMessageError");
		case 2115:
			return MessagesBaxi.messages.getString("SocketSendingMessage");
		case 2116:
			return MessagesBaxi.messages.getString("SocketConnError");
		case 6003:
			return MessagesBaxi.messages.getString("BaxiIsBusy");
		case 6006:
			return MessagesBaxi.messages.getString("BaxiLocked");
		case 7001:
			return MessagesBaxi.messages.getString("UnknownError");
		case 7005:
			return MessagesBaxi.messages.getString("OpenRejected");
		case 7007:
			return MessagesBaxi.messages.getString("ObsoleteTerminal");
		case 7008:
			return MessagesBaxi.messages.getString("NoHostContact");
		case 7009:
			return MessagesBaxi.messages.getString("NoResponseTerminal");
		case 7010:
			return MessagesBaxi.messages.getString("ErrorLogDirectoryCreate");
		case 7011:
			return MessagesBaxi.messages.getString("OpenIOFail");
		case 7012:
			return MessagesBaxi.messages.getString("UnexpectedFrame");
		case 7013:
			return MessagesBaxi.messages.getString("CloseRejected");
		case 7014:
			return MessagesBaxi.messages.getString("NoResponseController");
		case 7015:
			return MessagesBaxi.messages.getString("UnknownTerminalFrame");
		case 7016:
			return MessagesBaxi.messages.getString("TerminalReboot");
		case 8001:
			return MessagesBaxi.messages.getString("UsbGeneralError");
		case 8002:
			return MessagesBaxi.messages.getString("UsbDeviceNotFound");
		case 8003:
			return MessagesBaxi.messages.getString("UsbScanFailed");
		case 8004:
			return MessagesBaxi.messages.getString("UsbReadFailed");
		case 8005:
			return MessagesBaxi.messages.getString("UsbWriteFailed");
		case 8006:
			return MessagesBaxi.messages.getString("UsbConnectionFailed");
		}

		return MessagesBaxi.messages.getString("UnknownError");
	}

	@Override
	public void OnConnected() {
		this.doTransferAmount = true;
		timeoutBaxi();
	}

	@Override
	public void OnDisplayText(DisplayTextEventArgs args) {
		final DisplayTextEventArgs argsCopy = args;

		runOnUiThread(new Runnable() {
			public void run() {
				log.writeLog("[BAXI] -> Texto mostrado: " + argsCopy.getDisplayText());

				switch (argsCopy.getDisplaytextID()){
				case 1007:
					lastError = Messages.messages.getString("BaxiTimeOut");
					closeErrorBaxi = true;
					break;
				case 1009:
					lastError = Messages.messages.getString("BaxiMsgPINErrorIntent");
					closeErrorBaxi = true;
					break;				
				default:
					progreso.setText("");
					break;
				}
			}
		});
	}

	@Override
	public void OnJsonReceived(JsonReceivedEventArgs args) {
		log.writeLog("[BAXI] -> Json recibido: " + args.getJsonData());
	}

	@Override
	public void OnLastFinancialResult(LastFinancialResultEventArgs args) {
		final LastFinancialResultEventArgs argsCopy = args;

		runOnUiThread(new Runnable() {
			public void run() {
				log.writeLog("[BAXI] -> Last financial result");

				argsCopy.getTotalAmount();
			}
		});
	}

	@Override
	public void OnLocalMode(LocalModeEventArgs args) {
		final LocalModeEventArgs argsCopy = args;

		runOnUiThread(new Runnable() {
			public void run() {
				log.writeLog("[BAXI] -> (LOCAL MODE): " + argsCopy.getResult());

				switch (argsCopy.getResult()){
				case 0:
					// Parar el timeout
					timeout.cancel();

					// The merchant receipt is left empty, and only the customer receipt captured
					// from OnPrintText is returned, in both the common and the Baxi-specific
					// extras.
					Intent intent = new Intent();
					//Recibo comercio
					intent.putExtra("RECIBOCOMERCIO", "");
					//Recibo cliente
					intent.putExtra("RECIBOCLIENTE", ReciboClienteBaxi);
					//NumTxn
					intent.putExtra("TXNTEF", argsCopy.getStanAuth());
					//AUTTEF
					intent.putExtra("AUTTEF", argsCopy.getResponseCode());
					//NumRTS
					intent.putExtra("RTSTEF", "");
					//BIN
					intent.putExtra("BINTARJETA", argsCopy.getTruncatedPan());
					//Marca
					intent.putExtra("MARCATARJETA", argsCopy.getCardIssuerName());
					//StoreID
					intent.putExtra("STOREID", 0);
					//POSID
					intent.putExtra("POSID", "");
					//Date
					intent.putExtra("DATE", "");
					//TipoConfigTEF
					intent.putExtra("TIPOCONFIGTEF", tipoConfigTef.ordinal() + 1);
					//NumLinea
					intent.putExtra("NUMLINEA", NumLinea);
					//MSG DUPLICADO (no se necesita recibo comercio)
					if(config.getTefConfig(tipoConfigTef).getTipoTef() == BAXI){
						intent.putExtra("RECIBOCOMERCIOBAXI", "");
						intent.putExtra("RECIBOCLIENTEBAXI", ReciboClienteBaxi);
					}

					// The listener is detached here because this success path finishes without
					// going through closeActivity.
					BaxiController.deleteListener();

					setResult(Activity.RESULT_CANCELED, intent);
					finish();
					break;
				case 2:
					// Si todavía no está asignado el mensaje de error
					// se indica que la operación ha sido cancelada
					if(lastError == ""){
						timeout.cancel();
						lastError =  Messages.messages.getString("BaxiOperacionCancel");
						closeErrorBaxi = true;
					}
					break;
				case 99:
					// The terminal has answered, so the watchdog stops here as well.
					timeout.cancel();
					lastError =  Messages.messages.getString("BaxiUnkownError");
					closeErrorBaxi = true;
					break;
				}
			}
		});
	}

	@Override
	public void OnPrintText(PrintTextEventArgs args){
		if(args.getPrintText().contains("GODK\u00c4NT"))
			this.ReciboClienteBaxi = args.getPrintText().substring(0, args.getPrintText().length()-1);
	}

	@Override
	public void OnStdRspReceived(StdRspReceivedEventArgs args) {
		final StdRspReceivedEventArgs argsCopy = args;
		runOnUiThread(new Runnable() {
			public void run() {
				log.writeLog("[BAXI] -> STDRSP Recibido: " + argsCopy.getResponse());
			}
		});
	}

	@Override
	public void OnTLDReceived(TLDReceivedEventArgs args) {
		log.writeLog("[BAXI] -> TLD Recibido.");
	}

	@Override
	public void onPinIntroduced(String cardSystem) {}

	@Override
	public void OnTerminalReady(TerminalReadyEventArgs args) {
		runOnUiThread(new Runnable() {
			public void run() {
				if(closeErrorBaxi){
					//Detener timeout
					timeout.cancel();

					log.writeLog("[BAXI] -> Error baxi. Cerrar pantalla.");

					// The flag is reset before the dialog so a further terminal-ready event cannot
					// show the same error twice.
					closeErrorBaxi = false;

					if(lastError != ""){
						ShowError.setOnShowErrorListener(new OnShowErrorListener() {
							public void OnShowErrorClosed() {
								ShowError.setOnShowErrorListener(null);
								closeActivity(Activity.RESULT_OK);
							}
						});
						ShowError.ShowMsgError(TefActivity.context, lastError);

						lastError = "";
					}
				}
				else if(doTransferAmount){
					launchElectronicPaymentBaxi();
				}
			}
		});
	}

	@Override
	public void OnBarcodeReader(BarcodeReaderEventArgs args){}

	@Override
	public void OnDisconnected(){}

	//*********************** APPEXTERNA *****************************
	private void launchPaymentAppExterna(){
		appExt = new TefAppExterna(this.config.getTefConfig(tipoConfigTef).getDeviceTefSelected().getDeviceName());
		appExt_GetBehavior();
	}

	/**
	 * resolveActivity ensures some installed app answers the action; without a match,
	 * startActivityForResult would throw.
	 */
	public void appExt_GetBehavior(){
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.setAction(appExt.getAction(TefAppExterna.Action.GETBEHAVIOR));

		// Comprobar si hay alguna app disponible para recibir el Intent
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(intent, REQUEST_CODE_APPEXT_GETBEHAVIOR);
			overridePendingTransition(0, 0);
		}else
			showErrorAndFinish(Messages.messages.getString("AppExtNoDisponible"));
	}

	/**
	 * Builds the transaction intent for the external app. With recallApp true, after an unknown
	 * outcome, the previous transaction id is resent and no currency is added so the app can match
	 * the same operation; otherwise a new id is generated from the device id.
	 */
	public void appExt_Transaction(boolean recallApp, int requestCode){
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.setAction(appExt.getAction(TefAppExterna.Action.TRANSACTION));

		// Comprobar si hay alguna app disponible para recibir el Intent
		if (intent.resolveActivity(getPackageManager()) != null) {
			//TransactionType
			intent.putExtra("TransactionType", appExt.getTransactionType(recallApp, ImporteACobrar, operation.equals(OperationType.VENTA)));
			//TransactionId
			if (!recallApp)
				intent.putExtra("TransactionId", appExt.generateTransactionId(config.getDeviceID()));
			else
				intent.putExtra("TransactionId", appExt.getTransactionId());
			//TransactionData
			if (operation.equals(OperationType.ABONO))
				intent.putExtra("TransactionData", this.TransactionData);
			//CurrencyISO
			if (!recallApp && operation.equals(OperationType.VENTA))
				intent.putExtra("CurrencyISO", appExt.getCCode(this.codISO));
			//TenderType
			intent.putExtra("TenderType", appExt.getTenderType());
			//Amount
			intent.putExtra("Amount", appExt.formatAmount(ImporteACobrar));
			//TipAmount
			intent.putExtra("TipAmount", appExt.formatAmount(Propina));
			//TaxAmount
			if (operation.equals(OperationType.VENTA)) {
				// Tax totals are sent only with sales; the tax list, the Greek payment data and
				// the system parameters are added below for every operation.
				intent.putExtra("TaxAmount", appExt.formatAmount(this.totalTaxes));
			}
			//TaxList
			loadIntentTax(intent);
			//InfoFormasPagoGrecia
			loadIntentGrecia(intent);
			//Parameters (system)
			loadIntentParamsTef(intent);
			//ReceiptPrinterColumns
			intent.putExtra("ReceiptPrinterColumns", appExt.getReceiptPrinterColumns());
			//DocId
			intent.putExtra("DocId", NumTiquet);
			//DocDate
			intent.putExtra("DocDate", DateTiquet);
			//LineNumber
			intent.putExtra("LineNumber", NumLinea);
			log.writeLog("[APPEXTERNA]: lineNumber: " + NumLinea);
			//Key
			String key = this.config.getTefConfig(tipoConfigTef).getGatewayUser();
			// The key is logged only as asterisks, or as empty when absent, so its value never
			// reaches the log.
			log.writeLog("[APPEXTERNA]: key: " + ((key != null && !key.isEmpty()) ? "****" : ""));
			intent.putExtra("Key", key);
			// The Comercia external app also gets a language ISO code computed from the commerce
			// code, and the donation text from the terminal code.
			if(this.config.getTefConfig(tipoConfigTef).getTipoTef() == COMERCIA_APPEXTERNA){
				//IsoCode
				intent.putExtra("IsoCode", UtilsComerciaAppExterna.getCodeIsoLanguageComerciaAPPExterna(this.config.getTefConfig(tipoConfigTef).getCommerceCode()));
				//TextDonation
				intent.putExtra("TextDonation", this.config.getTefConfig(tipoConfigTef).getTerminalCode());
			}
			//PrintReceipts
			intent.putExtra("PrintReceipts", this.config.getTefConfig(tipoConfigTef).getTipoTef() == COMERCIA_APPEXTERNA && !this.config.getPrinter().isIsRemota() && this.config.getPrinter().getDevice() != null && this.config.getPrinter().getDevice() instanceof ICGPrinterComerciaAPPExterna);
			//IsLogDebug
			intent.putExtra("IsLogDebug", this.config.isLogDebug());

			// The result returns to onActivityResponse under this request code, which decides how
			// receipts are treated.
			startActivityForResult(intent, requestCode);
			overridePendingTransition(0, 0);
		}else
			showErrorAndFinish(Messages.messages.getString("AppExtNoDisponible"));
	}

	/**
	 * Serialises each tax with a non-zero quota into a JSON array of formatted amount and absolute
	 * percentage; for example, 21% gives percentage 21.00, with a point or comma according to the
	 * default locale. If anything throws, TaxList is not added.
	 */
	private void loadIntentTax(Intent intent){
		JSONObject jsonObject;
		JSONArray jsonArray = new JSONArray();

		try {
			//Cargar lista de taxesList
			for(InfoTaxes tax:this.taxesList)
				if(!DoubleUtils.isZero(tax.getCuota())){
					jsonObject = new JSONObject();
					jsonObject.put("taxAmount", appExt.formatAmount(tax.getCuota()));
					jsonObject.put("percentage", String.format("%.2f", Math.abs(tax.getPorcentaje())));
					jsonArray.put(jsonObject);
				}
			intent.putExtra("TaxList", jsonArray.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the Greek fiscal data as one JSON string: header values plus a FormasPagoGrecia array
	 * holding payment code, NSP code and terminal id for each payment form. On a JSONException the
	 * extra is omitted.
	 */
	private void loadIntentGrecia(Intent intent){
		JSONObject jsonObject;
		JSONArray jsonArray = new JSONArray();

		try{
			JSONObject infoParochosGrecia = new JSONObject();
			//CompanyBranch
			infoParochosGrecia.put("CompanyBranch", this.infoFormasPagoGrecia.getCompanybranch());
			//InvoiceType
			infoParochosGrecia.put("InvoiceType", this.infoFormasPagoGrecia.getInvoiceType());
			//urlParocho
			infoParochosGrecia.put("urlParocho", this.infoFormasPagoGrecia.geturlParocho());
			//apiKeyParocho
			infoParochosGrecia.put("apiKeyParocho", this.infoFormasPagoGrecia.getapiKeyParocho());
			//userParocho
			infoParochosGrecia.put("userParocho", this.infoFormasPagoGrecia.getuserParocho());
			//passwordParocho
			infoParochosGrecia.put("passwordParocho", this.infoFormasPagoGrecia.getpasswordParocho());
			//externalSystemId
			infoParochosGrecia.put("externalSystemId", this.infoFormasPagoGrecia.getexternalSystemId());
			//issuerVatNumber
			infoParochosGrecia.put("issuerVatNumber", this.infoFormasPagoGrecia.getissuerVatNumber());
			//totalValue
			infoParochosGrecia.put("totalValue", this.infoFormasPagoGrecia.gettotalValue());
			//vatAmount
			infoParochosGrecia.put("vatAmount", this.infoFormasPagoGrecia.getvatAmount());
			//netValue
			infoParochosGrecia.put("netValue", this.infoFormasPagoGrecia.getnetValue());
			//Cargar lista de FormasPagoGrecia
			for(FormaPagoGrecia formPago:this.infoFormasPagoGrecia.getFormasPagoGrecia()){
				jsonObject = new JSONObject();
				jsonObject.put("CodFormaPago", formPago.getCodFormaPago());
				jsonObject.put("NspCode", formPago.getNspCode());
				jsonObject.put("TerminalId", formPago.getTerminalId());
				jsonArray.put(jsonObject);
			}
			infoParochosGrecia.put("FormasPagoGrecia", jsonArray);

			intent.putExtra("InfoFormasPagoGrecia", infoParochosGrecia.toString());
		}
		catch(JSONException e){
			e.printStackTrace();
		}
	}

	/**
	 * Passes the configured TEF parameters as a small XML document with one Param element per key,
	 * key and value both escaped. For example, key A&B with value <1> becomes Param Key="A&amp;B"
	 * with text &lt;1&gt;.
	 */
	private void loadIntentParamsTef(Intent intent){
        StringBuilder builder = new StringBuilder();
        builder.append("<?xml version='1.0' encoding='utf-8' ?>");
        builder.append("<Configuration>");
        builder.append("<Parameters>");
        for (ParamsTefConfig param: this.config.getTefConfig(tipoConfigTef).getParamsTefConfig()) {
            builder.append("<Param Key=\"" + escapeXml(param.getParameter())+"\">"+escapeXml(param.getValue()) + "</Param>");
        }
        builder.append("</Parameters>");
        builder.append("</Configuration>");

        intent.putExtra("Parameters", builder.toString());
	}

	// Escapa los caracteres especiales XML de un valor de parámetro
	private static String escapeXml(Object value){
		String text = String.valueOf(value);
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * Offers a retry only when the caller allows it and the app can query or void transactions.
	 * Yes resends with recallApp true and the same request code. No, dismissing the dialog, or no
	 * support ends with a message asking for a manual check.
	 */
	private void appExt_RetryTransaction(final boolean askRecallApp, final int requestCode){
		if((appExt.behavior.supportsTransactionQuery || appExt.behavior.supportsTransactionVoid) && askRecallApp){
			AlertDialog.Builder ad = new AlertDialog.Builder(TefActivity.context, 2);
			ad.setTitle(Messages.messages.getString("Atencion"));
			ad.setMessage(Messages.messages.getString("NoRespuetaTrans"));

			ad.setPositiveButton(Messages.messages.getString("Si"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					appExt_Transaction(true, requestCode);
				}
			});

			ad.setNegativeButton(Messages.messages.getString("No"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					String msg = Messages.messages.getString("EstadoTransDesc") + ". " + Messages.messages.getString("RevisarOperacionManual") + ".";
					showErrorAndFinish(msg);
				}
			});

			ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					String msg = Messages.messages.getString("EstadoTransDesc") + ". " + Messages.messages.getString("RevisarOperacionManual") + ".";
					showErrorAndFinish(msg);
				}
			});

			ad.show();
		}else{
			String msg = Messages.messages.getString("NoRespuesaTransDesc") + ". " + Messages.messages.getString("RevisarOperacionManual") + ".";
			showErrorAndFinish(msg);
		}
	}

	// *******************************  COMERCIA *****************************
	private void launchPaymentComercia(){
		// The commerce code must be numeric, because it is parsed to an int here on the UI thread
		// before the worker starts.
		this.tefComercia = new TefComercia(Integer.parseInt(this.config.getTefConfig(tipoConfigTef).getCommerceCode()));

		// Initialization and the payment call run on a worker thread; the static flag limits
		// initialization to once per process.
		Thread comerciaBackground = new Thread(new Runnable() {
			public void run() {
				try{
					if(!initTefComercia && !tefComercia.initialization(config.getTefConfig(tipoConfigTef).getGatewayUser(), config.getTefConfig(tipoConfigTef).getGatewayPassword())){
						String msg = Messages.messages.getString("Error") + ": " + Messages.messages.getString("PinPadComerciaNoInit");
						showErrorAndFinish(msg);
					}
					else{
						initTefComercia = true;

						ComerciaResponseTransaction response;
						// A refund sends the stored AuthorizationId as the reference of the
						// original operation.
						if (operation.equals(OperationType.VENTA)){
							log.writeLog("[COMERCIA] operaci\u00f3n: VENTA");
							response = tefComercia.payment(NumTiquet, ImporteACobrar);
						}
						else{
							log.writeLog("[COMERCIA] operaci\u00f3n: ABONO");
							response = tefComercia.refund(NumTiquet, ImporteACobrar, AuthorizationId);
						}
						log.writeLog("[COMERCIA] importe: " + ImporteACobrar);
						if (!operation.equals(OperationType.VENTA))
							log.writeLog("[COMERCIA] AuthorizationId: " + AuthorizationId);
						log.writeLog("[COMERCIA] resultCode: " + response.getResultCode());
						log.writeLog("[COMERCIA] resultMessage: " + response.getResultMessage());
						log.writeLog("[COMERCIA] orderId: " + response.getOrderID());

						// resultCode 0: correcto; status 0: aprobada
						if (response != null && response.getResultCode() == 0 && response.getTicket() != null && response.getTicket().getStatus() == 0) {
							log.writeLog("[COMERCIA] C\u00f3digo comercio: " + response.getTicket().getMerchantId());
							log.writeLog("[COMERCIA] Nombre comercio: " + response.getTicket().getMerchantName());
							log.writeLog("[COMERCIA] Fecha: " + response.getTicket().getDate() + " " + response.getTicket().getTime());
							log.writeLog("[COMERCIA] N\u00famero tarjeta: " + response.getTicket().getCardNumber());
							log.writeLog("[COMERCIA] Transacci\u00f3n: " + response.getTicket().getATC() + " " + response.getTicket().getAID());
							log.writeLog("[COMERCIA] Autorizaci\u00f3n: " + response.getTicket().getAuthorization());

							// Approved responses are turned into the result intent on the UI
							// thread.
							resultComercia(response);
						}
						else
							showErrorAndFinish(response.getResultMessage());
					}
				}
				catch(Exception ex){
					// Any exception from initialization or the call ends the screen with its
					// message.
					showErrorAndFinish(Messages.messages.getString("Error") + ": " + ex.getMessage());
					log.writeLog("[COMERCIA] exception: " + ex.getMessage());
				}
			}
		});
		comerciaBackground.start();
	}

	/**
	 * Builds the Comercia success intent. Both vouchers are generated from the response, TXNTEF
	 * takes the ticket's authorization and RTSTEF the ticket id, and the BIN is the first six
	 * characters of the card number.
	 */
	private void resultComercia(final ComerciaResponseTransaction cResponse){
		runOnUiThread(new Runnable() {
			public void run() {
				String cardNumber = cResponse.getTicket().getCardNumber();
				Intent intent = new Intent();
				//Recibo comercio
				intent.putExtra("RECIBOCOMERCIO", tefComercia.generateVoucher(cResponse, operation, false));
				//Recibo cliente
				intent.putExtra("RECIBOCLIENTE", tefComercia.generateVoucher(cResponse, operation, true));
				//NumTxn
				intent.putExtra("TXNTEF", cResponse.getTicket().getAuthorization());
				//NumRTS
				intent.putExtra("RTSTEF", cResponse.getTicket().getId());
				//AUTTEF
				intent.putExtra("AUTTEF", "");
				//BIN
				intent.putExtra("BINTARJETA", cardNumber.substring(0, 6));
				//Marca
				intent.putExtra("MARCATARJETA", cResponse.getTicket().getCardHolder());
				//StoreID
				intent.putExtra("STOREID", 0);
				//POSID
				intent.putExtra("POSID", "");
				//Date
				intent.putExtra("DATE", "");
				//TransactionData
				intent.putExtra("TRANSACTIONDATA", "");
				//TipoConfigTEF
				intent.putExtra("TIPOCONFIGTEF", tipoConfigTef.ordinal() + 1);
				//NumLinea
				intent.putExtra("NUMLINEA", NumLinea);

				setResult(Activity.RESULT_CANCELED, intent);
				finish();
				overridePendingTransition(R.anim.stay, R.anim.fade_out);
			}
		});
	}


	// *******************************  COMERCIA con APP EXTERNA *****************************
	private void launchPaymentComerciaAppExterna(){
		appExt = new TefAppExterna("ICGCOMERCIA");
		appExt_Transaction(false, REQUEST_CODE_APPEXT_TRANSACTION_ICG);
	}
}
