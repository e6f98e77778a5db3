/*
 * Collects, for a card payment gateway that also serves as a Lorlavan pinpad callback, the fixed
 * numeric codes and every text it shows or logs. Each text is fetched by key from MsgCloud once,
 * when the class is initialized, and stored in a private static field; nothing here refreshes it
 * afterwards. The texts fall into groups: messages for the user, debugging traces that are
 * upper-cased and often end in ": " so a value can follow, login and initialization states, and
 * texts tied to the library's status, denial and refusal codes. Only the negative login code and
 * the terminal status code are public.
 *
 * Connects the Lorlavan pin pad and merchant library to the plugin's electronic payment gateway
 * contract. The caller registers a listener and calls setConfiguration first. That call copies the
 * activity and connection type, pushes the environment and app license into the library's static
 * configuration, and fixes the amount formatter's decimal symbols. Transparent login checks the
 * context, merchant code and terminal number, then logs in to list the merchant's terminals. It
 * auto-logs-in the one matching terminal, and disableTransparentLogin undoes that. Every failure
 * reaches the caller as an ElectronicPaymentException whose text starts with a localized prefix.
 *
 * Connects the point-of-sale app to a card pin pad through the es.lorlavan payment library, logging
 * in to the gateway first and then opening and initializing the pin pad. Callers must run
 * loginToGateway before startPinpadConnection, because login fills pinpadConfig and terminalData,
 * which the pin pad manager is built from. startPinpadConnection blocks on this object's monitor
 * until initializePinPad or pinPadNoEncontrado sets initPinpadFail and calls notify, or 15 seconds
 * pass. During a sale, the library's DCC and deferred-payment callbacks are passed on to the
 * listener and return the user's choice as a code string.
 *
 * Drives card, Alipay and tax-free payments through the Lorlavan pinpad library and turns each
 * outcome into a TransactionResponse or an ElectronicPaymentException. A sale clears any earlier
 * start-up failure, logs in, then branches. The Alipay path asks the listener for a scanned QR
 * code and sends it through RedCLSAlipayManager. The card path reconnects the pinpad when needed
 * and sends total plus tip through operativaConTarjeta. Both paths pass the library response to
 * handleSaleResponse, which rejects bad statuses, checks state and result, and may chain a
 * tax-free request that refunds the sale if it fails. The fields pinpad, terminalData and
 * hasConnectionProblem carry connection state between calls, so one failed sale makes the next one
 * reconnect.
 *
 * Adapts a RedCLS pin-pad gateway to the IElectronicPaymentGateway interface. Refund requests go
 * either to a negative sale or to a refund sent through RedCLSRefundManager. Gateway results
 * become TransactionResponse objects, filled from the terminal data, the transaction data and an
 * optional parsed ResponseHandler. For the Premia flavour, prize lines are ordered by their
 * ticket-position code and turned into 40-column receipt lines in numbered receipt sections. A
 * refund logs in first, stops if the pin-pad init flags were set, reports its start, response and
 * end to the listener, retries some statuses once, and wraps any unexpected throwable in an
 * ElectronicPaymentException.
 *
 * Adapts a card-payment library's pinpad and query managers to the app's electronic-payment
 * gateway interface, and reports progress to an optional listener as log lines and on-screen
 * messages. A negative sale becomes a refund without an original on the pinpad, and its XML reply
 * is parsed into a TransactionResponse. When the library throws, the code queries a short time
 * window of terminal transactions for a matching invoice and amount, so an operation that really
 * went through is still reported as a success. Cash tax-free and transaction search log in first,
 * and most other operations throw not-supported. The pinpad and terminalData fields are shared by
 * every call until close() clears them.
 *
 * Connects a card pinpad library to the app's electronic payment gateway interface.
 * getPinpadConfiguration turns the stored deviceConnection mode into a pinpad connection
 * configuration. getTerminal looks up the terminal whose number and code match among the
 * merchants' terminals. getErrorMessage and getRefusalLiteral turn numeric codes into localized
 * text, parseRequest and parseResponse reduce transaction data to short log strings, and the
 * is*Instance checks read the configured gateway name. All methods share deviceConnection and the
 * optional listener, and every notification to the listener checks it for null first.
 *
 * Parses XML transaction responses and reports which payment-gateway features this implementation
 * offers. The nested SAX handler keeps one boolean flag per known tag. startElement raises the
 * flag, characters stores the text while flags are raised, and endElement lowers the flag again,
 * so extracted values sit in the handler's fields after parsing. The capability methods return
 * fixed answers and hold no state. LoginResponse is a separate holder for a result code, a
 * description and a merchant list.
 */
package icg.android.devices.gateway;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import es.lorlavan.paysys.Operative.DTO.RedCLSConfigurationPinPadData;
import es.lorlavan.paysys.Operative.DTO.RedCLSLoginData;
import es.lorlavan.paysys.Operative.Managers.RedCLSAlipayData;
import es.lorlavan.paysys.Operative.Managers.RedCLSAlipayManager;
import es.lorlavan.paysys.Operative.Managers.RedCLSDateQueryResponse;
import es.lorlavan.paysys.Operative.Managers.RedCLSDccSelectionData;
import es.lorlavan.paysys.Operative.Managers.RedCLSDeferPaymentData;
import es.lorlavan.paysys.Operative.Managers.RedCLSDeferPaymentOption;
import es.lorlavan.paysys.Operative.Managers.RedCLSInitPinPadResponse;
import es.lorlavan.paysys.Operative.Managers.RedCLSMerchantConfigurationManager;
import es.lorlavan.paysys.Operative.Managers.RedCLSOperativeWithCardData;
import es.lorlavan.paysys.Operative.Managers.RedCLSOperativeWithCardResponse;
import es.lorlavan.paysys.Operative.Managers.RedCLSPinPadManager;
import es.lorlavan.paysys.Operative.Managers.RedCLSQueryData;
import es.lorlavan.paysys.Operative.Managers.RedCLSQueryManager;
import es.lorlavan.paysys.Operative.Managers.RedCLSRefundData;
import es.lorlavan.paysys.Operative.Managers.RedCLSRefundManager;
import es.lorlavan.paysys.Operative.Managers.RedCLSRefundResponse;
import es.lorlavan.paysys.Operative.Managers.RedCLSTaxfreeData;
import es.lorlavan.paysys.Operative.Managers.RedCLSTaxfreeManager;
import es.lorlavan.paysys.Operative.Managers.RedCLSTaxfreeResponse;
import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;
import es.lorlavan.paysys.Operative.Managers.RedCLSTransactionData;
import es.lorlavan.paysys.Operative.Managers.premia.RedCLSPremiaResponse;
import es.lorlavan.paysys.Operative.Managers.premia.RedCLSPremio;
import es.lorlavan.paysys.Operative.Managers.premia.RedCLSPremioLinea;
import es.lorlavan.paysys.Operative.Managers.premia.RedCLSPremioLineaTexto;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Operative.RedCLSPinPadInterface;
import es.lorlavan.paysys.Utils.RedCLSTaxfreeProduct;
import es.lorlavan.paysys.clientServicesSSM.RedCLSLoginSsmResponse;
import es.lorlavan.paysys.clientServicesSSM.RedCLSLoginTransAutoLoginData;
import es.lorlavan.paysys.clientServicesSSM.RedCLSMerchantData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransLoginResponse;
import icg.android.plugin.interfaces.IElectronicPaymentGateway;
import icg.cloud.messages.MsgCloud;
import icg.gateway.PaymentMethodsByCurrency;
import icg.gateway.entities.CallbackResponse;
import icg.gateway.entities.Currency;
import icg.gateway.entities.DCCCallbackResponse;
import icg.gateway.entities.DeferPaymentOption;
import icg.gateway.entities.ElectronicPaymentConfiguration;
import icg.gateway.entities.ElectronicPaymentException;
import icg.gateway.entities.Gateway;
import icg.gateway.entities.IElectronicPaymentGatewayListener;
import icg.gateway.entities.NotificationType;
import icg.gateway.entities.TenderType;
import icg.gateway.entities.TransactionRequest;
import icg.gateway.entities.TransactionResponse;
import icg.gateway.entities.TransactionType;
import icg.gateway.entities.comercia.ComerciaReceiptSections;
import icg.gateway.entities.comercia.print.ReceiptPrintLine;
import icg.gateway.entities.comercia.print.ReceiptPrintText;
import icg.gateway.entities.servired.DeferPaymentCallbackResponse;
import icg.gateway.entities.servired.taxFree.ResponseProduct;
import icg.gateway.entities.servired.taxFree.TaxFreeProduct;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Acts both as the gateway plugin the app drives and as the RedCLSPinPadInterface callback target
 * handed to RedCLSPinPadManager, so the library's connection, DCC and deferred-payment events
 * arrive on this same object.
 * Implements both the Lorlavan pinpad interface and the gateway plugin interface, and keeps
 * connection state between sales in its fields.
 * Both parseSaleResponse and performRefund read the terminalData field directly, so it has to be
 * filled before either one runs.
 */
// Payment gateway for Lorlavan card pinpads. Holds the localized messages and the
// result and error codes used by the gateway.
public class Servired implements RedCLSPinPadInterface, IElectronicPaymentGateway
{
	/**
	 * Fixed at 3 and private, so only this class can read it; as a static final int it is a
	 * constant expression, so every comparison against it uses the literal 3 directly.
	 */
	private static final int MAX_RETRY = 3; 
//Error codes handled by the payment gateway
	// GENERIC
	public static final int LOGIN_CANT_BE_DONE = -100;
	
	// RED	
	
	  // STATUS
	public static final int DISABLED_OR_INVALID_TERMINAL = 34;
	/**
	 * Private status values 31 and 32, next to the public 34 above; each has a text further down
	 * (RED_CLS_ERROR_CODES_STATUS_KO_APLICACION and
	 * RED_CLS_ERROR_CODES_STATUS_KO_VERSION_NO_VALIDA), so a code and its message can be paired by
	 * name.
	 */
	private static final int STATUS_KO_APLICACION = 31;
	private static final int STATUS_KO_VERSION_NO_VALIDA = 32;

	//Messages to user
	/**
	 * All message texts are resolved once through MsgCloud when the class loads; the upper-cased
	 * ones go to LOG_MESSAGE notifications.
	 */
	private static String NOT_SUPPORTED_OPERATION = MsgCloud.getMessage("OperationNotSupported");
	/**
	 * User-facing texts are kept in the case the catalogue returns, unlike the debugging texts
	 * below, which are upper-cased.
	 * These texts are resolved once, when the class loads, so they keep the language MsgCloud
	 * returned at that moment.
	 * Every message below is read through MsgCloud.getMessage once, when the class is initialized,
	 * so each field keeps the text from that moment and does not follow later changes to the
	 * message source.
	 */
	private static String CONFIGURATION_ERROR = MsgCloud.getMessage("ConfigurationError");
	private static String TRANSACTION_SUCCESSFULLY = MsgCloud.getMessage("TransactionSuccessfully");
	/**
	 * Localised texts are resolved through MsgCloud once, when the class loads. They keep that
	 * language for the life of the process.
	 */
	private static String TRANSACTION_FAILED = MsgCloud.getMessage("TransactionHasFailed");
	/**
	 * Built from two lookups joined by a single dot with no space, so with texts "A" and "B" the
	 * field holds "A.B"; both parts are fixed at class initialization.
	 */
	private static String START_SESSION_FAILED = MsgCloud.getMessage("SessionExpired") + "." + MsgCloud.getMessage("TryAgain");
	private static String TYRING_TO_CONNECT_WITH_PINPAD = MsgCloud.getMessage("TryingToConnectWithPinpad");
	private static String PINPAD_CONNECTION_ERROR = MsgCloud.getMessage("PinpadConnectionError");
	private static String STARTING_CONNECTION_ERROR = MsgCloud.getMessage("InitConnectionError");
	private static String CLOSING_PINPAD_CONNECTION_ERROR = MsgCloud.getMessage("ErrorClosingPinpadConnection");
	private static String DUPLICATED = MsgCloud.getMessage("Duplicate");
	private static String LIBRARY_EXCEPTION = MsgCloud.getMessage("LibraryFail");
	
	/**
	 * toUpperCase() with no Locale argument uses the JVM default locale at class initialization,
	 * so the casing of these texts follows that locale; it also requires the lookup to yield a
	 * non-null string, since a NullPointerException here would make class initialization fail.
	 */
	private static String QUERY_OK_TRANSACTION_OK = MsgCloud.getMessage("QueryFinishedAndResultOK").toUpperCase();
	private static String QUERY_FAILED = MsgCloud.getMessage("QuerySaleFail").toUpperCase();
	/**
	 * Ends in ": " so a caller can append the unrecognised detail; with a code of 99,
	 * UNKNOWN_ERROR + 99 gives the message, a colon, a space and 99.
	 * These message texts are fetched from MsgCloud once, when the class is initialized, and all
	 * instances share them. UNKNOWN_ERROR already ends with ": ", so callers append the detail
	 * straight after it.
	 */
	private static String UNKNOWN_ERROR = MsgCloud.getMessage("UnknownError") + ": ";
	private static String RETRY_TRANSACTION = MsgCloud.getMessage("TryAgainOperation");
	
	//Debugging messages
	private static String STARTING_TRANSACTION = MsgCloud.getMessage("StartingTransaction").toUpperCase();
	/**
	 * SALE_REQUEST through OPERATION_RESULT are upper-cased labels ending in ": " so they can
	 * prefix a value in a log line; SALE_RESPONSE + "OK" gives the upper-cased label, a colon, a
	 * space and OK.
	 */
	private static String SALE_REQUEST = MsgCloud.getMessage("SaleRequest").toUpperCase()  + ": ";
	private static String SALE_RESPONSE = MsgCloud.getMessage("SaleResponse").toUpperCase()  + ": ";
	private static String STATE_RESPONSE = MsgCloud.getMessage("ResponseState").toUpperCase()  + ": ";
	private static String OPERATION_STATE = MsgCloud.getMessage("OperationState").toUpperCase()  + ": ";
	private static String OPERATION_RESULT = MsgCloud.getMessage("OperationResult").toUpperCase()  + ": ";
	/**
	 * From here on the debugging texts are upper-cased but carry no suffix, so each reads as a
	 * complete line by itself.
	 */
	private static String TRANSACTION_NOT_FOUND = MsgCloud.getMessage("TransactionNotFound").toUpperCase();
	private static String STARTING_SALE_TRANSACTION_QUERY = MsgCloud.getMessage("StartingSaleQuery").toUpperCase();
	private static String SALE_OK = MsgCloud.getMessage("SaleRealizedCorrectly").toUpperCase();
	private static String TAX_FREE_FAILED = MsgCloud.getMessage("TaxFreeOperativeFailed").toUpperCase();
	private static String SALE_FOUND = MsgCloud.getMessage("SaleFound").toUpperCase();
	private static String SALE_NOT_FOUND = MsgCloud.getMessage("SaleNotFound").toUpperCase();
	private static String END_SALE_TRANSACTION = MsgCloud.getMessage("EndOfSale").toUpperCase();
	private static String END_TRANSACTION_QUERY = MsgCloud.getMessage("EndOfSaleQuery").toUpperCase();
	/**
	 * The refund start and end markers are stored upper-cased, to set them apart in the log
	 * stream.
	 */
	private static String STARTING_REFUND = MsgCloud.getMessage("StartingRefund").toUpperCase();
	private static String END_REFUND = MsgCloud.getMessage("RefundFinished").toUpperCase();
	private static String UNKNOWN_TAX = MsgCloud.getMessage("UnkownTax").toUpperCase();
	private static String NO_TAX_FREE_PRODUCTS = MsgCloud.getMessage("NotAllTransactionProductsHaveTaxFreeCategory").toUpperCase();
	/**
	 * SALE_REFUND through TAX_FREE_NO_TOTAL_DOCUMENT_AMOUNT are neither upper-cased nor suffixed,
	 * unlike the rest of this group.
	 */
	private static String SALE_REFUND = MsgCloud.getMessage("SaleRefunded");
	private static String DENIED_TRANSACTION = MsgCloud.getMessage("OperationDenied");
	private static String PROCESSING_TAX_FREE = MsgCloud.getMessage("RealizingTaxfreeOperative");
	private static String TAX_FREE_NO_TOTAL_DOCUMENT_AMOUNT = MsgCloud.getMessage("TaxFreeOperativeCantBeDoneTotalDocumentDontMatch");
	
	//Pinpad messages
	private static String FOLLOW_PINPAD_INSTRUCTIONS = MsgCloud.getMessage("FollowPinpadInstructions");
	
	//Red exceptions
	/**
	 * These messages are looked up once, when the class initializes, so they keep whatever text
	 * MsgCloud returned at that moment.
	 */
	private static String TRANSPARENT_LOGIN_REQUEST_ACCESS_EXCEPTION = MsgCloud.getMessage("TransparentLoginRequestAccessException");
	/**
	 * Each library exception has its own catalogue key, so any one text can be reworded in the
	 * catalogue without touching this class.
	 */
	private static String TRANSPARENT_LOGIN_ACTIVATION_CODE_EXCEPTION = MsgCloud.getMessage("TransparentLoginActivationCodeException");
	private static String INVALID_COMMERCE_CODE = MsgCloud.getMessage("InvalidCommerceCode");
	private static String INVALID_TERMINAL_NUMBER = MsgCloud.getMessage("InvalidTerminalNumber");
	private static String TRANSPARENT_LOGIN_DISABLE_EXCEPTION = MsgCloud.getMessage("TransparentLoginDisableException");
	private static String INVALID_TIMEZONE = MsgCloud.getMessage("InvalidTimeZone");
	private static String INVALID_ANDROID_VERSION = MsgCloud.getMessage("InvalidAndroidVersion");
	/**
	 * Defer-payment and DCC texts mark the start and end of those steps, and the ending texts are
	 * split by how the step ended: user response, invalid parameters or interruption.
	 */
	private static String STARTING_DEFER_PAYMENT = MsgCloud.getMessage("StartingDeferPayment");
	private static String ENDING_DEFER_PAYMENT_WITH_USER_RESPONSE = MsgCloud.getMessage("EndingDeferPaymentWithUserResponse");
	private static String ENDING_DEFER_PAYMENT_WITH_INVALID_PARAMS = MsgCloud.getMessage("EndingDeferPaymentWithInvalid");
	private static String STARTING_DCC_SELECTION = MsgCloud.getMessage("StartingDccSelection");
	private static String DCC_SELECTED_CURRENCY = MsgCloud.getMessage("DccSelectedCurrency");
	private static String ENDING_DCC_SELECTION_WITH_INTERRUPTED_EXCEPTION = MsgCloud.getMessage("EndingDccSelectionWithInterrumpedException");
	private static String LOGIN_TO_GATEWAY = MsgCloud.getMessage("LoginToGateway");
	/**
	 * TERMINAL_DATA_NULL and TERMINAL_DATA_NOT_NULL are the two outcomes of one check and belong
	 * together.
	 */
	private static String TERMINAL_DATA_NULL = MsgCloud.getMessage("TerminalDataNull");
	private static String TERMINAL_DATA_NOT_NULL = MsgCloud.getMessage("TerminalDataNotNull");
	/**
	 * One text per pinpad connection kind: Bluetooth, network and USB.
	 */
	private static String PINPAD_CONFIGURATION_BLUETOOTH_CONNECTION = MsgCloud.getMessage("PinpadConfigurationBluetoothConnection");
	private static String PINPAD_CONFIGURATION_NETWORK_CONNECTION = MsgCloud.getMessage("PinpadConfigurationNetworkConnection");
	private static String PINPAD_CONFIGURATION_USB_CONNECTION = MsgCloud.getMessage("PinpadConfigurationUSBConnection");
	//Login constants
	private static String TRANSPARENT_LOGIN_ENABLED = MsgCloud.getMessage("TransparentLoginEnabled");
	/**
	 * Transparent and standard login each have their own "enabled" text, while the OK, KO and
	 * uncontrolled-error outcome texts are not split by login kind.
	 */
	private static String STANDARD_LOGIN_ENABLED = MsgCloud.getMessage("StandardLoginEnabled");
	private static String LOGIN_UNCONTROLLED_ERROR = MsgCloud.getMessage("LoginUncontrolledError");
	private static String LOGIN_OK = MsgCloud.getMessage("LoginOK");
	private static String LOGIN_KO = MsgCloud.getMessage("LoginKO");

	//Init constants
	private static String PINPAD_CONNECTED = MsgCloud.getMessage("PinpadConnected");
	/**
	 * Initialization texts in step order: connected, initializing, then OK, failed, or an
	 * exception.
	 */
	private static String INITIALIZING_PINPAD = MsgCloud.getMessage("InitializingPinpad");
	private static String PINPAD_INITIALIZATION_OK = MsgCloud.getMessage("PinpadInitializationOK");
	private static String PINPAD_INITIALIZATION_FAILED = MsgCloud.getMessage("PinpadInitializationFailed");
	private static String EXCEPTION_ON_INITIALIZING_PINPAD = MsgCloud.getMessage("ExceptionOnInitializingPinpad");
	
	//Alipay
	private static String STARTING_ALIPAY_TRANSACTION = MsgCloud.getMessage("StartingAlipayTransaction");
	
	//RED exceptions method
	private static String RED_CLS_ERROR_CODES_STATUS_OK = MsgCloud.getMessage("RedClsStatusOk");
	/**
	 * One text per library status. The OK status is included alongside the KO ones, so every
	 * status named here, success included, has a text.
	 */
	private static String RED_CLS_ERROR_CODES_STATUS_KO_ACCESSO_DATOS = MsgCloud.getMessage("RedClsStatusKoDataAccess");
	private static String RED_CLS_ERROR_CODES_STATUS_KO_MISSING_PARAMETERS = MsgCloud.getMessage("RedClsStatusKoMissingParameters");
	private static String RED_CLS_ERROR_CODES_STATUS_KO_WRONG_SIGNATURE = MsgCloud.getMessage("RedClsStatusKoWrongSignature");
	private static String RED_CLS_ERROR_CODES_STATUS_KO_FORMATO_RESP_XML_INCORRECTO = MsgCloud.getMessage("RedClsStatusKoIncorrectRespXmlFormat");
	private static String RED_CLS_ERROR_CODES_STATUS_KO_FORMATO_RESP_LOGIN_PWD_CAD = MsgCloud.getMessage("RedClsStatusKoCadRespLoginPwdFormat");
	private static String RED_CLS_ERROR_CODES_STATUS_KO_FORMATO_RESP_LOGIN_PWD_ERRONEA = MsgCloud.getMessage("RedClsStatusKoErrorRespLoginPwdFormat");
	private static String RED_CLS_ERROR_CODES_STATUS_KO_FORMATO_RESP_LOGIN_DATA_ERROR = MsgCloud.getMessage("RedClsStatusKoErrorRespLoginDataFormat");
	private static String RED_CLS_ERROR_CODES_STATUS_KO_USER_BLOQUEADO = MsgCloud.getMessage("RedClsStatusKoBlockedUser");
	private static String RED_CLS_ERROR_CODES_STATUS_KO_DC_NO_VALIDO = MsgCloud.getMessage("RedClsStatusKoNoValidDC");
	private static String RED_CLS_ERROR_CODES_STATUS_KO_INDETERMINATE_ERROR = MsgCloud.getMessage("RedClsStatusKoIndeterminateError");
	private static String RED_CLS_ERROR_CODES_STATUS_KO_INCORRECT_ACTUAL_PASSWORD = MsgCloud.getMessage("RedClsStatusKoIncorrectActualPassword");
	private static String RED_CLS_ERROR_CODES_STATUS_KO_INCORRECT_NEW_PASSWORD = MsgCloud.getMessage("RedClsStatusKoIncorrectNewPassword");
	private static String RED_CLS_ERROR_CODES_STATUS_KO_INCORRECT_USER = MsgCloud.getMessage("RedClsStatusKoIncorrectUser");
	private static String RED_CLS_ERROR_CODES_STATUS_KO_TAXFREE = MsgCloud.getMessage("RedClsStatusKoTaxfree");
	private static String RED_CLS_ERROR_CODES_NO_VALID_PETITION = MsgCloud.getMessage("RedClsNoValidPetition");
	private static String RED_CLS_ERROR_CODES_STATUS_KO_OPERACION_FALLIDA = MsgCloud.getMessage("RedClsStatusKoFailedOperation");
	/**
	 * Texts for the private status values 31 and 32 declared near the top.
	 */
	private static String RED_CLS_ERROR_CODES_STATUS_KO_APLICACION = MsgCloud.getMessage("RedClsStatusKoApplication");
	private static String RED_CLS_ERROR_CODES_STATUS_KO_VERSION_NO_VALIDA = MsgCloud.getMessage("RedClsStatusKoNoValidVersion");
	/**
	 * The SIS, XML and PAY codes are used as they stand; each has its own catalogue key built from
	 * the code.
	 */
	private static String RED_CLS_ERROR_CODES_SIS0057 = MsgCloud.getMessage("RedClsSIS0057");
	private static String RED_CLS_ERROR_CODES_SIS0327 = MsgCloud.getMessage("RedClsSIS0327");
	private static String RED_CLS_ERROR_CODES_XML0024 = MsgCloud.getMessage("RedClsXML0024");
	private static String RED_CLS_ERROR_CODES_PAY018 = MsgCloud.getMessage("RedClsPAY018");
	private static String RED_CLS_ERROR_CODES_PAY019 = MsgCloud.getMessage("RedClsPAY019");
	private static String RED_CLS_ERROR_CODES_PAY022 = MsgCloud.getMessage("RedClsPAY022");
	
	/**
	 * Denial texts keep the library's camelCase code names as the field suffix, so a denial name
	 * can be matched to its field by eye.
	 */
	private static String RED_DENIED_CLS_ERROR_CODES_noInternetConnection = MsgCloud.getMessage("RedDeniedClsNoInternetConnection");
	private static String RED_DENIED_CLS_ERROR_CODES_unrealizedOperation = MsgCloud.getMessage("RedDeniedClsUnrealizedOperation");
	private static String RED_DENIED_CLS_ERROR_CODES_transactionDeniedInPinPad  = MsgCloud.getMessage("RedDeniedClsTransactionDeniedInPinPad ");
	private static String RED_DENIED_CLS_ERROR_CODES_signatureTooBig = MsgCloud.getMessage("RedDeniedClsSignatureTooBig");
	private static String RED_DENIED_CLS_ERROR_CODES_genericError = MsgCloud.getMessage("RedDeniedClsGenericError");
	private static String RED_DENIED_CLS_ERROR_CODES_communicationWithPinPadFailed = MsgCloud.getMessage("RedDeniedClsCommunicationWithPinPadFailed");
	private static String RED_DENIED_CLS_ERROR_CODES_malformedPinPadResponse = MsgCloud.getMessage("RedDeniedClsMalformedPinPadResponse");
	private static String RED_DENIED_CLS_ERROR_CODES_malformedPinPadConfirmation = MsgCloud.getMessage("RedDeniedClsMalformedPinPadConfirmation");
	private static String RED_DENIED_CLS_ERROR_CODES_unInitializedPinpad = MsgCloud.getMessage("RedDeniedClsUnInitializedPinpad");
	private static String RED_DENIED_CLS_ERROR_CODES_incorrectSignatureValidation = MsgCloud.getMessage("RedDeniedClsIncorrectSignatureValidation");
	private static String RED_DENIED_CLS_ERROR_CODES_invalidSelectionDccCurrency = MsgCloud.getMessage("RedDeniedClsInvalidSelectionDccCurrency");
	private static String RED_DENIED_CLS_ERROR_CODES_unInitializedPinpadByFailedUptade = MsgCloud.getMessage("RedDeniedClsUnInitializedPinpadByFailedUptade");
	private static String RED_DENIED_CLS_ERROR_CODES_unInitializedPinpadByFailedTDES = MsgCloud.getMessage("RedDeniedClsUnInitializedPinpadByFailedTDES");
	private static String RED_DENIED_CLS_ERROR_CODES_pinpadInitializationNotFinished = MsgCloud.getMessage("RedDeniedClsPinpadInitializationNotFinished");
	private static String RED_DENIED_CLS_ERROR_CODES_invalidPUPVersion = MsgCloud.getMessage("RedDeniedClsInvalidPUPVersion");
	private static String RED_DENIED_CLS_ERROR_CODES_serverResponseWithError = MsgCloud.getMessage("RedDeniedClsServerResponseWithError");
	private static String RED_DENIED_CLS_ERROR_CODES_invalidTerminalForOperation = MsgCloud.getMessage("RedDeniedClsInvalidTerminalForOperation");
	private static String RED_DENIED_CLS_ERROR_CODES_terminalWithoutPermissionForOperation = MsgCloud.getMessage("RedDeniedClsTerminalWithoutPermissionForOperation");
	private static String RED_DENIED_CLS_ERROR_CODES_creditCardNotValid = MsgCloud.getMessage("RedDeniedClsCreditCardNotValid");
	private static String RED_DENIED_CLS_ERROR_CODES_misApplication = MsgCloud.getMessage("RedDeniedClsMisApplication");
	private static String RED_DENIED_CLS_ERROR_CODES_misCodeDeferPayment = MsgCloud.getMessage("RedDeniedClsMisCodeDeferPayment");
	private static String RED_DENIED_CLS_ERROR_CODES_rejectedSWAutoDownload = MsgCloud.getMessage("RedDeniedClsRejectedSWAutoDownload");
	private static String RED_DENIED_CLS_ERROR_CODES_rejectedSWAutoDownloadByTimeout = MsgCloud.getMessage("RedDeniedClsRejectedSWAutoDownloadByTimeout");
	private static String RED_DENIED_CLS_ERROR_CODES_noManualEntryEnabled = MsgCloud.getMessage("RedDeniedClsnoManualEntryEnabled");
	//Others
	private static String RED_DENIED_CLS_ERROR_CODES_pinIncorrecto = MsgCloud.getMessage("RedDeniedClsIncorrectPin");
	private static String RED_DENIED_CLS_ERROR_CODES_communicationWithWebServiceFailed = MsgCloud.getMessage("RedDeniedClsCommunicationWithWebServiceFailed");
	
	//RED refusal exceptions
	private static String REFUSAL_LITERAL_101 = MsgCloud.getMessage("RedRefusalLiteralExpiredCard");
	/**
	 * Each refusal text is suffixed with the numeric refusal code it belongs to, so code 116 maps
	 * to REFUSAL_LITERAL_116. The codes run from 101 to 182 with gaps, and a code without a field
	 * here has no text of its own in this class.
	 */
	private static String REFUSAL_LITERAL_102 = MsgCloud.getMessage("RedRefusalLiteralBlockedCard");
	private static String REFUSAL_LITERAL_104 = MsgCloud.getMessage("RedRefusalLiteralForbiddenOperation");
	private static String REFUSAL_LITERAL_106 = MsgCloud.getMessage("RedRefusalLiteralExceededPin");     
	/**
	 * One field serves both 107 and 167, so those two codes show the same text, and changing it
	 * changes both.
	 */
	private static String REFUSAL_LITERAL_107_167 = MsgCloud.getMessage("RedRefusalLiteralContactBank");
	private static String REFUSAL_LITERAL_109 = MsgCloud.getMessage("RedRefusalLiteralInvalidIdentification");
	private static String REFUSAL_LITERAL_110 = MsgCloud.getMessage("RedRefusalLiteralInvalidValue");
	private static String REFUSAL_LITERAL_112 = MsgCloud.getMessage("RedRefusalLiteralMandatoryPin");
	private static String REFUSAL_LITERAL_114 = MsgCloud.getMessage("RedRefusalLiteralNotSupportCard");
	private static String REFUSAL_LITERAL_116 = MsgCloud.getMessage("RedRefusalLiteralInsufficientAvailable");
	private static String REFUSAL_LITERAL_117 = MsgCloud.getMessage("RedRefusalLiteralIncorrectPin");
	private static String REFUSAL_LITERAL_118 = MsgCloud.getMessage("RedRefusalLiteralNotRegisteredCard");
	private static String REFUSAL_LITERAL_119 = MsgCloud.getMessage("RedRefusalLiteralUnknown");
	private static String REFUSAL_LITERAL_120 = MsgCloud.getMessage("RedRefusalLiteralOperationDeniedSIS");
	private static String REFUSAL_LITERAL_121 = MsgCloud.getMessage("RedRefusalLiteralValueExceededAdvances");
	private static String REFUSAL_LITERAL_122 = MsgCloud.getMessage("RedRefusalLiteralDeniedVCAControls");
	private static String REFUSAL_LITERAL_123 = MsgCloud.getMessage("RedRefusalLiteralWrongCAUV");
	private static String REFUSAL_LITERAL_124 = MsgCloud.getMessage("RedRefusalLiteralMandatoryPinChange");
	private static String REFUSAL_LITERAL_125 = MsgCloud.getMessage("RedRefusalLiteralNotCashCard");
	private static String REFUSAL_LITERAL_126 = MsgCloud.getMessage("RedRefusalLiteralInvalidPin");
	private static String REFUSAL_LITERAL_129 = MsgCloud.getMessage("RedRefusalLiteralNotOperativeCardCVC2");
	private static String REFUSAL_LITERAL_130 = MsgCloud.getMessage("RedRefusalLiteralNotSupportedCurrency");
	private static String REFUSAL_LITERAL_160 = MsgCloud.getMessage("RedRefusalLiteralNotFinalizedCEPS");
	private static String REFUSAL_LITERAL_161 = MsgCloud.getMessage("RedRefusalLiteralWrongBrand");
	private static String REFUSAL_LITERAL_180 = MsgCloud.getMessage("RedRefusalLiteralNotSupportedCard");
	private static String REFUSAL_LITERAL_181 = MsgCloud.getMessage("RedRefusalLiteralDebitRestrictions");
	/**
	 * Like every text field here it is static but not final, so it keeps the value fetched at
	 * class initialization unless this class reassigns it.
	 */
	private static String REFUSAL_LITERAL_182 = MsgCloud.getMessage("RedRefusalLiteralCreditRestrictions");
  private static String REFUSAL_LITERAL_183 = MsgCloud.getMessage("RedRefusalLiteralDebitRestrictionOnCredit");
  private static String REFUSAL_LITERAL_184 = MsgCloud.getMessage("RedRefusalLiteralAuthError");
  private static String REFUSAL_LITERAL_185 = MsgCloud.getMessage("RedRefusalLiteralNotSupportedEMV");
  private static String REFUSAL_LITERAL_187 = MsgCloud.getMessage("RedRefusalLiteralErrorEMV");
  private static String REFUSAL_LITERAL_190 = MsgCloud.getMessage("RedRefusalLiteralNotAcceptedVariousReasons");
  private static String REFUSAL_LITERAL_191 = MsgCloud.getMessage("RedRefusalLiteralWrongExpiringDate");
  private static String REFUSAL_LITERAL_192 = MsgCloud.getMessage("RedRefusalLiteralNoFoundCaseData");
  private static String REFUSAL_LITERAL_193 = MsgCloud.getMessage("RedRefusalLiteralValueExceeded");
  private static String REFUSAL_LITERAL_194 = MsgCloud.getMessage("RedRefusalLiteralTelephoneOperatorRejection");
  private static String REFUSAL_LITERAL_195 = MsgCloud.getMessage("RedRefusalLiteralFallbackControl");
  private static String REFUSAL_LITERAL_198 = MsgCloud.getMessage("RedRefusalLiteralDeniedDCC");
  private static String REFUSAL_LITERAL_201 = MsgCloud.getMessage("RedRefusalLiteralExpiredCardRemoveCard");
  private static String REFUSAL_LITERAL_202_208_209 = MsgCloud.getMessage("RedRefusalLiteralBlockedCardRemoveCard");
  private static String REFUSAL_LITERAL_204 = MsgCloud.getMessage("RedRefusalLiteralForbiddenOperation");
  private static String REFUSAL_LITERAL_206 = MsgCloud.getMessage("RedRefusalLiteralExceededPinHoldCard");
  private static String REFUSAL_LITERAL_207 = MsgCloud.getMessage("RedRefusalLiteralSpecialConditionsHoldCard");
  private static String REFUSAL_LITERAL_210 = MsgCloud.getMessage("RedRefusalLiteralHoldVCA");
  private static String REFUSAL_LITERAL_280 = MsgCloud.getMessage("RedRefusalLiteralCvv1Cvc1Cvv2Cvc2HoldCard");
  private static String REFUSAL_LITERAL_290 = MsgCloud.getMessage("RedRefusalLiteralDeniedSomeReasonsRemoveCard");
  private static String REFUSAL_LITERAL_912 = MsgCloud.getMessage("RedRefusalLiteralInvalidCardNumber");
  /**
   * The "0.00" pattern always gives two decimals, for example 12.5 becomes "12.50". Until
   * setConfiguration swaps in US symbols, the separator follows the default locale.
	 * DecimalFormat built from a pattern uses the default locale's symbols, so 12.5 becomes
	 * "12.50", or "12,50" under a Spanish locale.
	 * Renders amounts with exactly two decimals, e.g. 12.5 becomes "12.50", because the tax-free
	 * request takes amounts as strings. DecimalFormat rounds HALF_EVEN by default and takes its
	 * decimal separator from the default locale.
   */
  private final DecimalFormat amountsFormatter = new DecimalFormat("0.00");
	/**
	 * Created lazily by startPinpadConnection and set back to null after a failed connect, so the
	 * next attempt builds a fresh manager.
	 * Set to null after a status 1009 response, which makes the next card sale reconnect. sale
	 * also clears terminalData whenever this is null.
	 */
	private RedCLSPinPadManager pinpad;
	/**
	 * Receives log lines, on-screen notifications and user prompts. Most calls check it for null
	 * first, so logging and prompts are skipped when none is set.
	 * May be null; each notification checks it first, so the class also works with no listener
	 * set.
	 */
	private IElectronicPaymentGatewayListener listener;
  private ElectronicPaymentConfiguration configuration;
	/**
	 * Stops duplicate conexionPinPadRealizada callbacks from starting overlapping initialization
	 * threads.
	 */
	private boolean isInitializing = false;
  private Activity activity;
	/**
	 * Acts as the "already logged in" marker: loginToGateway only logs in while it is null, and a
	 * failed pin pad connection clears it to force a new login.
	 * Supplies the FUC, terminal id and currency for tax-free requests and is passed into Alipay
	 * requests. It is cleared on 521 and 1009 responses, so no stale terminal data outlives a
	 * failed session.
	 */
	private RedCLSTerminalData terminalData;
  private RedCLSConfigurationPinPadData pinpadConfig;
	/**
	 * Picks the branch in getPinpadConfiguration: 2 takes the path that logs the Bluetooth message
	 * and needs a pinpad name, 4 takes the network path, and any other value, including the
	 * default 0, falls to the USB path.
	 */
	private int deviceConnection;
	/**
	 * Carries the error text for the failed initialization; pinPadNoEncontrado keeps an existing
	 * one instead of overwriting it.
	 */
	private ElectronicPaymentException initPinpadException;
  /**
   * The field is volatile, so a write made on one thread is seen by reads on other threads without
   * locking.
	 * Volatile because the thread waiting in startPinpadConnection reads it after being woken by
	 * initializePinPad or pinPadNoEncontrado on other threads.
	 * Cleared at the start of each sale. If pinpad start-up sets it, sale throws the stored
	 * initPinpadException instead of charging.
	 * performRefund clears this flag before every login and reads it right after. Because it is
	 * volatile, a write made on another thread during login is visible to that read. When the flag
	 * is set, initPinpadException is the exception that gets thrown.
   */
  private volatile boolean initPinpadFail; //volatile because it can be modified by two threads
	/**
	 * Counts re-connections started by initializePinPad, stopping at 3; it is only incremented, so
	 * once nonzero, startPinpadConnection returns without waiting.
	 * Reset to 0 before every card sale.
	 */
	private int retries;
	/**
	 * Shared by prepareStackTraceMessage, which empties it before each use so text from an earlier
	 * call is never carried over.
	 */
	private final StringBuilder messageBuilder = new StringBuilder();
	/**
	 * Filled by the listener's SCAN_QR_CODE prompt and read by performeAlipaySale. A new instance
	 * is created for each Alipay sale, so an older scan is never reused.
	 */
	private CallbackResponse qrScanResponse;
	/**
	 * Set by 521, 1009 and 1013 responses. The next card sale sees it, clears it and restarts the
	 * pinpad connection even when the pinpad reports itself connected.
	 */
	private boolean hasConnectionProblem;
  /**
   * The HH field prints the hour on a 24-hour clock (00 to 23), so no AM/PM field is needed.
   */
  private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

  @Override
  public void setOnElectronicPaymentGatewayListener(IElectronicPaymentGatewayListener listener) {
    this.listener = listener;
  }

  @Override
  public void setConfiguration(ElectronicPaymentConfiguration configuration) {
    // The configuration must be non-null, because its fields are read straight away.
    this.configuration = configuration;
    this.activity = this.configuration.activity;
    this.deviceConnection = this.configuration.deviceConnection;
    // Maps the configured environment to the Lorlavan library environment code
    switch (this.configuration.environment) {
      case 1:
        // setiEntorno is a static library call, so the environment chosen here applies
        // process-wide, not just to this instance.
        RedCLSConfigurationLibrary.setiEntorno(1);
        break;
      case 2:
        RedCLSConfigurationLibrary.setiEntorno(3);
        break;
      case 3:
        RedCLSConfigurationLibrary.setiEntorno(0);
        break;
      // Any value not listed above, including 0 or a negative number, selects library environment
      // 2.
      default:
        RedCLSConfigurationLibrary.setiEntorno(2);
        break;
    }
    RedCLSConfigurationLibrary.setAppLicense(this.configuration.appLicense);

    // US symbols force a dot separator whatever the device locale, so 1234.5 formats as "1234.50"
    // and never as "1234,50".
    DecimalFormatSymbols decSymbols = new DecimalFormatSymbols(Locale.US);
    amountsFormatter.setDecimalFormatSymbols(decSymbols);
  }

  @Override
  public void requestTransparentLoginAccess(ElectronicPaymentConfiguration configuration)
      throws ElectronicPaymentException
  {
    // These checks run before any network login, and the first one that fails decides the message
    // the caller sees.
    if (configuration.activity == null)
      throw new ElectronicPaymentException(TRANSPARENT_LOGIN_REQUEST_ACCESS_EXCEPTION + ": Context == null");
    if (configuration.commerceCode == null || configuration.commerceCode.isEmpty())
      throw new ElectronicPaymentException(TRANSPARENT_LOGIN_REQUEST_ACCESS_EXCEPTION + ":" + INVALID_COMMERCE_CODE);
    if (configuration.terminal == null || configuration.terminal.isEmpty())
      throw new ElectronicPaymentException(TRANSPARENT_LOGIN_REQUEST_ACCESS_EXCEPTION + ": " + INVALID_TERMINAL_NUMBER);
    int terminalInt;
    try {
      // Parsing to int and later printing with String.valueOf normalizes the number, so "0012" or
      // "+12" is matched as "12". A non-numeric value ends up as the invalid-terminal error.
      terminalInt = Integer.parseInt(configuration.terminal);
    } catch (NumberFormatException ex) {
      throw new ElectronicPaymentException(TRANSPARENT_LOGIN_REQUEST_ACCESS_EXCEPTION + ": " + INVALID_TERMINAL_NUMBER);
    }
    try {
      RedCLSLoginData redCLSLoginData = new RedCLSLoginData(configuration.activity, configuration.gatewayUser, configuration.gatewayPassword);
      // This logs in with the gateway user and password. A response code of 0 means success, and
      // any other code aborts below.
      RedCLSLoginSsmResponse redCLSLoginSsmResponse = RedCLSMerchantConfigurationManager.login(redCLSLoginData);

      if (redCLSLoginSsmResponse.getCode() != 0) {
        int code = redCLSLoginSsmResponse.getCode();
        String message = redCLSLoginSsmResponse.getMensaje();
        // When the library gives no text, the message comes from getErrorMessage for that code
        // instead.
        if (message == null || message.isEmpty())
          message = getErrorMessage(code);
        throw new ElectronicPaymentException(message);
      }

        // A null merchant or terminal list would throw NullPointerException, which the generic
        // handler reports as an activation-code failure.
        List<RedCLSMerchantData> merchantList = redCLSLoginSsmResponse.getMerchantList();
        RedCLSTerminalData terminalData = null;
        for (RedCLSMerchantData merchantData : merchantList) {
          List<RedCLSTerminalData> terminalList = merchantData.getTerminalList();
          for (RedCLSTerminalData td : terminalList) {
            if (td.getTerminal().equals(String.valueOf(terminalInt))) {
              terminalData = td;
              // The break leaves only the inner loop, so the scan goes on through later merchants.
              // If two merchants share the terminal number, the last match wins.
              break;
            }
          }
        }
        if (terminalData != null) {
          // Only the matched terminal is passed, as a one-element list, along with the original
          // login data and response.
          RedCLSLoginTransAutoLoginData autoLogAdmin = new RedCLSLoginTransAutoLoginData(
              configuration.activity, java.util.Collections.singletonList(terminalData),
              redCLSLoginData, redCLSLoginSsmResponse, true);
          RedCLSLoginTransLoginResponse response = RedCLSMerchantConfigurationManager.autoLogin( configuration.activity, autoLogAdmin );
          // A nonzero auto-login code fails with the library's description appended to the access
          // prefix.
          if(response.getCode()!=0){
            throw new ElectronicPaymentException(TRANSPARENT_LOGIN_REQUEST_ACCESS_EXCEPTION + ": " + response.getDesc());
          }
        } else {
          // When no terminal matched, the message carries no access prefix, only the
          // invalid-terminal text.
          throw new ElectronicPaymentException(INVALID_TERMINAL_NUMBER);
        }
    } catch (ElectronicPaymentException ex) {
      // Gateway exceptions are rethrown unchanged so the generic handler below does not wrap them
      // a second time.
      throw ex;
    } catch (Exception ex) {
      // The message holds the exception's class and message, for example "…: class
      // java.lang.NullPointerException, null".
      String message = TRANSPARENT_LOGIN_ACTIVATION_CODE_EXCEPTION + ": " + ex.getClass() + ", " + ex.getMessage();
      throw new ElectronicPaymentException(message);
    }
  }

  @Override
  public void disableTransparentLogin(ElectronicPaymentConfiguration configuration) throws ElectronicPaymentException {
    if (configuration.activity == null)
      throw new ElectronicPaymentException(TRANSPARENT_LOGIN_DISABLE_EXCEPTION + ": Context == null");
    try {
      // The library call disables transparent login for the given activity. Nothing in this class
      // is reset.
      RedCLSMerchantConfigurationManager.disableLoginTrans(configuration.activity);
    } catch (Exception ex) {
      // Any library failure is wrapped with the disable prefix plus the exception's class and
      // message, so callers only ever see ElectronicPaymentException.
      String message = TRANSPARENT_LOGIN_DISABLE_EXCEPTION + ": " + ex.getClass() + ", " + ex.getMessage();
      throw new ElectronicPaymentException(message);
    }
  }

	/**
	 * A plain mutable holder with no validation. code defaults to 0, and desc and merchantData
	 * stay null until their setters are called.
	 * Common holder that both the transparent and the user/password login results are copied into,
	 * so the checks after the login read code, description and merchant list the same way.
	 */
	public static class LoginResponse
	{
		private int code;
		private String desc;
		private List<RedCLSMerchantData> merchantData;
		
		public int getCode() 
		{
			return code;
		}
		
		public void setCode(int code) 
		{
			this.code = code;
		}
		
		/**
		 * Returns the stored reference itself, or null if setMerchantList was never called.
		 */
		public List<RedCLSMerchantData> getMerchantList() 
		{
			return merchantData;
		}
		
		public void setMerchantList(List<RedCLSMerchantData> merchantData) 
		{
			this.merchantData = merchantData;
		}
		
		public void setDesc(String desc)
		{
			this.desc = desc;
		}
		
		public String getDesc()
		{
			return this.desc;
		}
	}

	private void loginToGateway() throws ElectronicPaymentException {

		if (listener != null)
			listener.onEventNotified(LOGIN_TO_GATEWAY, NotificationType.LOG_MESSAGE);

		// Only raw offsets are compared, so any zone whose standard offset matches Madrid or the
		// Canaries passes, whatever its name or daylight-saving rules.
		TimeZone actualTimeZone = TimeZone.getDefault();
		TimeZone timeZone1 = TimeZone.getTimeZone("Europe/Madrid");
		TimeZone timeZone2 = TimeZone.getTimeZone("Atlantic/Canary");
		if (timeZone1.getRawOffset() != actualTimeZone.getRawOffset()
				&& timeZone2.getRawOffset() != actualTimeZone.getRawOffset())
			throw new ElectronicPaymentException(INVALID_TIMEZONE);

		// Android API levels below 19 are rejected before any network call is made.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
			throw new ElectronicPaymentException(INVALID_ANDROID_VERSION);

		if (terminalData == null) {
			if (listener != null)
				listener.onEventNotified(TERMINAL_DATA_NULL, NotificationType.LOG_MESSAGE);

			// User and password are required even for transparent login, which additionally needs
			// configuration.activity.
			if (configuration.gatewayUser == null || configuration.gatewayPassword == null
					|| (configuration.isTransparentLoginEnabled && configuration.activity == null))
				throw new ElectronicPaymentException(CONFIGURATION_ERROR);

			// Resolved before logging in, so pinpadConfig is set even if the login below then
			// fails.
			pinpadConfig = getPinpadConfiguration(configuration.deviceName);

			LoginResponse redCLSLoginSsmResponse = new LoginResponse();

			try {

				// With transparent login on, loginWithoutUser is tried first; both a 1008 code and
				// an exception lead to requestTransparentLoginAccess and one more loginWithoutUser
				// call, whose own exception goes to the outer catch.
				if (configuration.isTransparentLoginEnabled) {
					if (listener != null)
						listener.onEventNotified(TRANSPARENT_LOGIN_ENABLED, NotificationType.LOG_MESSAGE);

					try {
						RedCLSLoginTransLoginResponse redCLSLoginTnResponse = RedCLSMerchantConfigurationManager.loginWithoutUser(
								configuration.activity);
						redCLSLoginSsmResponse.setCode(redCLSLoginTnResponse.getCode());
						redCLSLoginSsmResponse.setMerchantList(redCLSLoginTnResponse.getMerchantList());
						redCLSLoginSsmResponse.setDesc(redCLSLoginTnResponse.getDesc());
						if (redCLSLoginSsmResponse.getCode() == 1008) {
							requestTransparentLoginAccess(configuration);

							redCLSLoginTnResponse = RedCLSMerchantConfigurationManager.loginWithoutUser(
									configuration.activity);
							redCLSLoginSsmResponse.setCode(redCLSLoginTnResponse.getCode());
							redCLSLoginSsmResponse.setMerchantList(redCLSLoginTnResponse.getMerchantList());
							redCLSLoginSsmResponse.setDesc(redCLSLoginTnResponse.getDesc());
						}
					} catch (Exception e) {
						requestTransparentLoginAccess(configuration);

						RedCLSLoginTransLoginResponse redCLSLoginTnResponse = RedCLSMerchantConfigurationManager.loginWithoutUser(
								configuration.activity);
						redCLSLoginSsmResponse.setCode(redCLSLoginTnResponse.getCode());
						redCLSLoginSsmResponse.setMerchantList(redCLSLoginTnResponse.getMerchantList());
						redCLSLoginSsmResponse.setDesc(redCLSLoginTnResponse.getDesc());
					}
				} else {
					if (listener != null)
						listener.onEventNotified(STANDARD_LOGIN_ENABLED, NotificationType.LOG_MESSAGE);

					RedCLSLoginTransLoginResponse redCLSLoginTnResponse;
					try {
						// In standard mode, transparent access is still attempted first; only if
						// something in this block throws does the code fall back to the
						// user/password login below.
						requestTransparentLoginAccess(configuration);

						// Setting the flag here means a successful run switches later logins to
						// transparent mode, and PERSIST_TRANSPARENT_LOGIN asks the listener to
						// store that choice.
						configuration.isTransparentLoginEnabled = true;

						redCLSLoginTnResponse = RedCLSMerchantConfigurationManager.loginWithoutUser(
								configuration.activity);
						redCLSLoginSsmResponse.setCode(redCLSLoginTnResponse.getCode());
						redCLSLoginSsmResponse.setMerchantList(redCLSLoginTnResponse.getMerchantList());
						redCLSLoginSsmResponse.setDesc(redCLSLoginTnResponse.getDesc());

						if (listener != null)
							listener.onEventNotified("",
									NotificationType.PERSIST_TRANSPARENT_LOGIN);

					} catch (Exception e) {

						// Uses the activity field rather than configuration.activity, which the
						// check above only requires in transparent mode.
						RedCLSLoginSsmResponse redCLSLoginResponse = RedCLSMerchantConfigurationManager.login(
								new RedCLSLoginData(activity, configuration.gatewayUser, configuration.gatewayPassword));
						redCLSLoginSsmResponse.setCode(redCLSLoginResponse.getCode());
						redCLSLoginSsmResponse.setMerchantList(redCLSLoginResponse.getMerchantList());
						redCLSLoginSsmResponse.setDesc(redCLSLoginResponse.getDesc());
					}
				}

			} catch (Exception ex) {
				// The full stack trace goes to the listener log, while the thrown exception
				// carries only the class and message.
				if (listener != null) {
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					ex.printStackTrace(new PrintStream(os));
					String errorTrace = os.toString();
					listener.onEventNotified(LOGIN_UNCONTROLLED_ERROR + ": " + errorTrace,
							NotificationType.LOG_MESSAGE);
				}
				throw new ElectronicPaymentException(ex.getClass() + " " + ex.getMessage());
			}

			// An OK code with an empty merchant list leaves terminalData null without an error, so
			// the next call logs in again.
			if (isResponseOk(redCLSLoginSsmResponse.getCode())) {

				if (listener != null)
					listener.onEventNotified(LOGIN_OK, NotificationType.LOG_MESSAGE);

				List<RedCLSMerchantData> merchantList = redCLSLoginSsmResponse.getMerchantList();
				if (!merchantList.isEmpty()) {
					// A null result means no merchant entry matched the configured terminal and
					// commerce code, which is reported as a configuration error.
					terminalData = getTerminal(merchantList, configuration.terminal, configuration.commerceCode);
					if (terminalData == null) {
						throw new ElectronicPaymentException(
								MsgCloud.getMessage("CommerceCodeOrTerminalNumberWrong") + ", "
										+ MsgCloud.getMessage("CheckConfiguration") + ".");
					}
				}

			} else {
				if (listener != null)
					listener.onEventNotified(LOGIN_KO, NotificationType.LOG_MESSAGE);

				String errorMessage = "";

				if (redCLSLoginSsmResponse.getCode() == -100) {
					errorMessage = MsgCloud.getMessage("LoginDataWrong");
				} else {
					// On error 34 transparent login is disabled
					if (redCLSLoginSsmResponse.getCode() == 34) {
						configuration.isTransparentLoginEnabled = false;
					}

					errorMessage = getErrorMessage(redCLSLoginSsmResponse.getCode());
				}

				errorMessage = errorMessage.isEmpty() ? redCLSLoginSsmResponse.getDesc() : errorMessage;
				throw new ElectronicPaymentException(errorMessage);
			}
		} else {
			if (listener != null)
				listener.onEventNotified(TERMINAL_DATA_NOT_NULL, NotificationType.LOG_MESSAGE);
		}
	}

	/**
	 * Connects with the PinPad and, on the first attempt, waits for its initialization
	 */
	private void startPinpadConnection(boolean retry) {

		// Posted to the UI thread because the listener shows a wait notification and this method
		// runs off it while blocking.
		activity.runOnUiThread(() -> listener.onEventNotified(TYRING_TO_CONNECT_WITH_PINPAD,
				NotificationType.WAIT_NOTIFICATION));

		try {
			if (pinpad == null) {
				pinpad = new RedCLSPinPadManager(Servired.this, pinpadConfig, terminalData);
			}

			System.out.println("Servired -> connectWithPinPad");
			pinpad.connectWithPinPad();

			// Only the first attempt waits for the connection to finish
			if (retries != 0)
				return;

			// Waiting for the initialization to finish or fail
			synchronized (this) {
				System.out.println("Servired -> wait    " + this.toString());
				// wait releases the monitor, so the synchronized initializePinPad can run and
				// notify; waking by timeout with initPinpadFail still false is not turned into an
				// exception here.
				wait(15000); // 15 segs timeout

				if (initPinpadFail) {
					throw new Exception("Timeout Exception");
				}
			}
		} catch (Exception e) {
			System.out.println("Servired -> startPinpadConnection exception = " + e.getMessage());

			// Dropping the manager makes a retry or later call construct a new
			// RedCLSPinPadManager.
			pinpad = null;

			// Only the library error containing "the task has already been executed" gets one
			// immediate retry; the recursive call passes false, so there is never a second one.
			if (retry && e.getMessage() != null && e.getMessage().contains("the task has already been executed")) {
				System.out.println("Servired -> retry startPinpadConnection");
				startPinpadConnection(false);
			} else {
				// Any other failure clears terminalData, so the next loginToGateway performs a
				// full login again.
				terminalData = null;
				initPinpadFail = true;
				if (initPinpadException == null)
					initPinpadException = new ElectronicPaymentException(STARTING_CONNECTION_ERROR);
			}
		}
	}

	/**
	 * Initializes the connected PinPad and notifies the waiting connection
	 */
	private synchronized void initializePinPad() {

		// Synchronized with startPinpadConnection's wait: notify only wakes the waiting thread
		// once this method has finished its checks.
		try {
			if (listener != null) {
				listener.onEventNotified(PINPAD_CONNECTED, NotificationType.LOG_MESSAGE);
				listener.onEventNotified(INITIALIZING_PINPAD, NotificationType.LOG_MESSAGE);
			}

			// A callback can arrive after a failed connect has set pinpad to null; the failure is
			// recorded and the method returns without notifying.
			if (pinpad == null) {
				initPinpadFail = true;
				initPinpadException = new ElectronicPaymentException(
						MsgCloud.getMessage("PinpadConnectionError") + ": pinpad == null");
				return;
			}

			// Resets the failure flag so an earlier attempt's failure does not affect this
			// attempt.
			initPinpadFail = false;
			RedCLSInitPinPadResponse response = pinpad.inicializarPinPad();
			// Cleared here, not only in the caller's finally, so the reconnect below can start a
			// new initialization thread when its connection callback arrives.
			isInitializing = false;

			// Retry the connection up to 3 times
			if (!isResponseOk(response.getStatus()) && retries < 3) {
				// A failed status reconnects without notifying the waiter; with retries starting
				// at 0, up to 4 initialization attempts run before the failure below is recorded
				// and notify is reached.
				retries++;
				System.out.println("Servired -> error = " + response.getStatus() + " -> retry connection " + retries);
				startPinpadConnection(true);
				return;
			}

			try {
				if (!isResponseOk(response.getStatus())) {
					if (listener != null)
						listener.onEventNotified(PINPAD_INITIALIZATION_FAILED, NotificationType.LOG_MESSAGE);

					String errorMessage = getErrorMessage(response.getStatus());
					// When getErrorMessage has no text for the status, the pin pad's own KO
					// message is used.
					errorMessage = errorMessage.isEmpty() ? response.getMsgKO() : errorMessage;
					initPinpadFail = true;
					initPinpadException = new ElectronicPaymentException(errorMessage);
					System.out.println("Servired -> hasConnectionProblem " + response.getStatus());
					hasConnectionProblem = true;
				} else {
					System.out.println("Servired -> pinpad initialized");

					if (listener != null)
						listener.onEventNotified(PINPAD_INITIALIZATION_OK, NotificationType.LOG_MESSAGE);
				}
			} finally {
				System.out.println("Servired -> notify    " + this.toString());
				// In a finally block, so the waiting thread is woken on both success and recorded
				// failure.
				notify();
			}
		} catch (Exception ex) {
			// Exceptions after a failure has already been recorded are not logged again, and the
			// first error message is kept.
			if (!initPinpadFail) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				ex.printStackTrace(new PrintStream(os));
				String errorTrace = os.toString();
				if (listener != null)
					listener.onEventNotified(EXCEPTION_ON_INITIALIZING_PINPAD + ": " + errorTrace,
							NotificationType.LOG_MESSAGE);

				initPinpadFail = true;
				initPinpadException = new ElectronicPaymentException(ex.getMessage());
			}
		}
	}

	/**
	 * Library callback for a completed connection; initialization runs on a new thread, so the
	 * callback returns at once, and isInitializing lets only one such thread run at a time.
	 */
	@Override
	public void conexionPinPadRealizada() {
		System.out.println("Servired -> conexionPinPadRealizada");

		if (!isInitializing) {
			isInitializing = true;
			new Thread() {
				@Override
				public void run() {
					try {
						System.out.println("Servired -> start initializePinPad");
						initializePinPad();
					} finally {
						isInitializing = false;
					}
				}
			}.start();
		}
	}

	/**
	 * Library callback with the progress code of the running operation (PAYSYS_nnnn); it goes to
	 * the listener's log.
	 */
	@Override
	public void actualizacionEstadoOperacion(String cMensaje) {
		if (listener != null)
			listener.onEventNotified(cMensaje, NotificationType.LOG_MESSAGE);
	}

	/**
	 * Library callback for a pin pad that was not found; a new thread takes the monitor to record
	 * the failure and wake startPinpadConnection, so the callback itself does not block on it.
	 */
	@Override
	public void pinPadNoEncontrado() {

		System.out.println("Servired -> pinPadNoEncontrado");

		new Thread() {
			@Override
			public void run() {

				synchronized (Servired.this) {
					try {
						initPinpadFail = true;

						if (initPinpadException == null)
							initPinpadException = new ElectronicPaymentException(PINPAD_CONNECTION_ERROR);
					} finally {
						Servired.this.notify();
					}

				}
			}
		}.start();
	}

	/**
	 * Library callback asking which currency to charge; the listener gets the offered conversion
	 * data and the returned string is the chosen currency code.
	 */
	@Override
	public String seleccionMonedaPagoDCC(RedCLSDccSelectionData dccSelectionData) {
		try {
			if (listener != null)
				listener.onEventNotified(STARTING_DCC_SELECTION, NotificationType.LOG_MESSAGE);

			// Converts the ISO code into a display name for the listener, while the original code
			// is still sent separately.
			String currency = Currency
					.getCurrencyNameFromISO(dccSelectionData.getOriginalCurrency());

			DCCCallbackResponse response = new DCCCallbackResponse();
			response.setOriginalAmount(dccSelectionData.getOriginalAmount());
			response.setOriginalCurrency(currency);
			response.setOriginalCurrencyCode(dccSelectionData.getOriginalCurrency());
			response.setCurrencyChangeAmount(
					amountsFormatter.format(dccSelectionData.getCurrencyChangeAmount()));
			response.setCurrencyChangeCode(dccSelectionData.getCurrencyChangeCode());
			response.setCurrencyChangeName(dccSelectionData.getCurrencyChangeName());
			response.setCurrencyChangeSymbol(dccSelectionData.getCurrencyChangeSymbol());
			response.setPercentageComission(dccSelectionData.getPercentageCommission());
			response.setCurrencyRateWithComission(dccSelectionData.getCurrencyRateWithCommission());
			response.setCurrencyRateWithoutComission(dccSelectionData.getCurrencyRateWithOutCommission());
			response.setNameEntTermAct(dccSelectionData.getNameEntTermAct());
			response.setCardBrand(dccSelectionData.getLiteralLinMarca());

			// onUserResponse can throw InterruptedException, meaning it may block until the user
			// answers; the result is then read from the same response object.
			listener.onUserResponse(TransactionType.DCC, response);
			String responseCode = response.getResponse();

			if (listener != null)
				listener.onEventNotified(DCC_SELECTED_CURRENCY + " " + responseCode, NotificationType.LOG_MESSAGE);

			return responseCode;

		} catch (InterruptedException e) {
			if (listener != null)
				listener.onEventNotified(ENDING_DCC_SELECTION_WITH_INTERRUPTED_EXCEPTION, NotificationType.LOG_MESSAGE);

			// On interruption the original currency is returned, so the sale goes ahead without
			// conversion.
			return dccSelectionData.getOriginalCurrency();
		}
	}

	/**
	 * Library callback for deferred payment; it returns the chosen option code, or "0" when no
	 * choice can be made.
	 */
	@Override
	public String selectionDeferPayment(RedCLSDeferPaymentData deferPaymentData) {

		if (listener != null)
			listener.onEventNotified(STARTING_DEFER_PAYMENT, NotificationType.LOG_MESSAGE);

		// The user is only asked when a listener exists and at least one option was offered;
		// otherwise "0" is returned straight away.
		if (listener != null && deferPaymentData != null && deferPaymentData.getPaymentOptions() != null
				&& !deferPaymentData.getPaymentOptions().isEmpty()) {

			DeferPaymentCallbackResponse response = new DeferPaymentCallbackResponse();
			// Options are appended to the response's own list, which is the list the listener sees
			// in onUserResponse.
			List<DeferPaymentOption> deferPaymentOptions = response.getDeferPaymentOptions();

			for (RedCLSDeferPaymentOption o : deferPaymentData.getPaymentOptions()) {
				deferPaymentOptions
						.add(new DeferPaymentOption(o.getDeferPaymentCode(), o.getOptionText()));
			}

			listener.onUserResponse(TransactionType.DEFER_PAYMENT, response);
			String deferPaymentResponse = getDeferPaymentCallbackResponse(response);

			listener.onEventNotified(ENDING_DEFER_PAYMENT_WITH_USER_RESPONSE + " " +
					deferPaymentResponse, NotificationType.LOG_MESSAGE);
			return deferPaymentResponse;
		} else {
			if (listener != null)
				listener.onEventNotified(ENDING_DEFER_PAYMENT_WITH_INVALID_PARAMS, NotificationType.LOG_MESSAGE);

			// The same "0" value as an empty or failed user answer in
			// getDeferPaymentCallbackResponse.
			return "0";
		}
	}

	/**
	 * Turns a null or empty answer, or any exception while reading it, into "0", so the library
	 * always gets a non-empty code.
	 */
	private String getDeferPaymentCallbackResponse(CallbackResponse response) {
		try {
			String res = response.getResponse();
			if (res != null && !res.isEmpty()) {
				return response.getResponse();
			} else {
				return "0";
			}
		} catch (Exception e) {
			return "0";
		}
	}

	/**
	 * Returns the activity field, the same one used for the user/password login.
	 */
	@Override
	public Context getContext() {
		return activity;
	}

    /**
     * Entry point for a payment. Alipay instances skip the pinpad entirely. Card sales with a
     * negative total go to performNegativeSale when configuration.allowNegativeSales is set and
     * are refused otherwise.
     */
    @Override
    public TransactionResponse sale(TransactionRequest request) throws ElectronicPaymentException {

        // Terminal data is dropped whenever there is no pinpad object, so it never survives a lost
        // pinpad.
        if (pinpad == null) {
            terminalData = null;
        }

        // Clears the previous start-up failure before loginToGateway and the pinpad connection get
        // a chance to set it again.
        initPinpadFail = false;
        initPinpadException = null;

        loginToGateway();

        if (isAlipayInstance()) {
            // performeAlipaySale reads whatever the listener stores in this response. A value of
            // "CANCEL" aborts the sale.
            qrScanResponse = new CallbackResponse();

            if (listener != null) {
                listener.onEventNotified("", NotificationType.MESSAGE_NOTIFICATION);
                listener.onUserResponse(TransactionType.SCAN_QR_CODE, qrScanResponse);
            }

            return performeAlipaySale(request);
        } else {
            System.out.println("Servired -> hasConnectionProblem = " + hasConnectionProblem);

            retries = 0;
            // Reconnects when there is no pinpad, when it reports itself disconnected, or when an
            // earlier response flagged a connection problem. The flag is cleared first, so one
            // failure causes only one reconnect.
            if (pinpad == null || !pinpad.isPinPadConnected() || hasConnectionProblem) {
                hasConnectionProblem = false;

                startPinpadConnection(true);
            }

            // startPinpadConnection may record a failure in these fields. It is rethrown here so
            // that no sale is sent to a pinpad that failed to start.
            if (initPinpadFail) {
                throw initPinpadException;
            }

            // A zero total counts as a normal sale. Only strictly negative totals take the
            // negative path, which starts with 0 as its second argument.
            if (request.getTotalAmount() >= 0) {
                return performSale(request);
            } else {
                // Performs a subsequent negative operation sale/refund
                if (!configuration.allowNegativeSales)
                    throw new ElectronicPaymentException(MsgCloud.getMessage("NegativeSalesNotSupported"));
                else
                    return performNegativeSale(request, 0);
            }
        }
    }

    /**
     * Sends total plus tip to the pinpad and converts the outcome. If the library throws something
     * other than a timeout or a gateway exception, the charge may still have gone through. So the
     * sale is looked up by payment number and amount, and success is returned if that lookup shows
     * an accepted transaction.
     */
    private TransactionResponse performSale(TransactionRequest request) throws ElectronicPaymentException {
        System.out.println("Servired -> performSale");
        if (listener != null) {
            listener.onEventNotified(STARTING_TRANSACTION, NotificationType.LOG_MESSAGE);
            listener.onEventNotified(FOLLOW_PINPAD_INSTRUCTIONS, NotificationType.MESSAGE_NOTIFICATION);
        }

        RedCLSTransactionData transactionData;
        // Stays -1 until the pinpad returns a status. A 1009 reply that handleSaleResponse turns
        // into a TimeoutException keeps 1009 here, which the timeout branch maps to code 6. With
        // no reply at all, the message for 1010 and code 2 are used.
        int error = -1;
        try {
            // The tip is charged together with the total, e.g. 10.00 + 1.50 sends 11.50.
            double amountToSend = request.getTotalAmount() + request.getTipAmount();
            if (listener != null) {
                listener.onEventNotified("Amount before Lorlavan: " + amountToSend, NotificationType.LOG_MESSAGE);
            }

            RedCLSOperativeWithCardData operativeData = new RedCLSOperativeWithCardData(amountToSend, request.getEPaymentNumber());

            // If the amount stored by the library differs from the one requested, the requested
            // amount is written back, so the pinpad is asked for exactly total plus tip.
            if (operativeData.getAmount() != amountToSend) {
                listener.onEventNotified("LORLAVAN CHANGED THE REQUESTED AMOUNT!!!", NotificationType.LOG_MESSAGE);
                // correct the amount
                operativeData.setAmount(amountToSend);
            }

            if (listener != null) {
                listener.onEventNotified(SALE_REQUEST + parseRequest(operativeData), NotificationType.LOG_MESSAGE);
            }

            // The status is read before handling, so a TimeoutException thrown later by
            // handleSaleResponse still carries the real status into the catch.
            RedCLSOperativeWithCardResponse response = pinpad.operativaConTarjeta(operativeData);
            error = response.getStatus();
            return handleSaleResponse(request, response);

        } catch (ElectronicPaymentException ep) {
            // Errors that are already mapped pass through unchanged and do not trigger the lookup
            // below.
            throw ep;
        } catch (TimeoutException timeoutException) {
            throw new ElectronicPaymentException(RETRY_TRANSACTION + "\n" + getErrorMessage(error != -1 ? error : 1010),
                    error == 1009 ? 6 : 2);
        } catch (Exception ex) {
            double totalAmount = request.getTotalAmount() + request.getTipAmount();
            // The lookup uses the same payment number and the same total plus tip that were sent
            // to the pinpad.
            transactionData = searchSaleTransaction(request.getEPaymentNumber(), totalAmount);

            StackTraceElement[] elements = ex.getStackTrace();

            // An accepted transaction was found, so the library failure is only logged. The sale
            // is then built from the queried data, without an XML handler.
            if (transactionData != null && validateTransaction(transactionData.getState(), transactionData.getResult())) {
                String firstElement = elements != null && elements.length > 0 ? elements[0].toString() : "";

                if (listener != null) {
                    listener.onEventNotified(LIBRARY_EXCEPTION + " : " + firstElement + "> " + ex.getClass() + ": " + ex.getMessage()
                            + ". " + QUERY_OK_TRANSACTION_OK, NotificationType.LOG_MESSAGE);
                }
                //Without response
                return parseSaleResponse(request, null, transactionData, true);
            } else if (transactionData == null) {
                // Nothing was found, so the original failure becomes an unknown error with code 3.
                throw parseOriginalCrashSaleException(ex, elements);
            } else {
                // A transaction was found but not accepted. A numeric response code gives a
                // refusal text with code 4, e.g. "05" parses to 5. A non-numeric one such as "ABC"
                // leaves -1, so the raw result and code are shown with code 1.
                int responseCode = -1;
                try {
                    responseCode = Integer.parseInt(transactionData.getResponseCode());
                } catch (NumberFormatException ignored) { }

                throw new ElectronicPaymentException(responseCode != -1 ?
                        DENIED_TRANSACTION + ". " + getRefusalLiteral(responseCode) :
                        transactionData.getResult() + " " + transactionData.getResponseCode(),
                        responseCode != -1 ? 4 : 1);
            }
        } finally {
            // Logged after success and after every failure alike.
            if (listener != null) {
                listener.onEventNotified(END_SALE_TRANSACTION, NotificationType.LOG_MESSAGE);
            }
        }
    }

    /**
     * Sends an Alipay payment for the total alone, without the tip that performSale adds, using
     * the scanned code. No recovery lookup follows an unexpected exception on this path.
     */
    private TransactionResponse performeAlipaySale(TransactionRequest request) throws ElectronicPaymentException {
       
        int statusCode = -1;

        try {
            String qrCode = qrScanResponse.getResponse();
            // A cancelled scan aborts before anything is sent.
            if (qrCode.equals("CANCEL"))
                throw new ElectronicPaymentException(MsgCloud.getMessage("Cancelled"));

            if (listener != null) {
                listener.onEventNotified(STARTING_ALIPAY_TRANSACTION, NotificationType.WAIT_NOTIFICATION);
            }

            RedCLSAlipayData operativeData = new RedCLSAlipayData(terminalData, request.getTotalAmount(), qrCode, request.getEPaymentNumber());

            RedCLSAlipayManager alipayManager = new RedCLSAlipayManager(this.getContext(), operativeData);

            RedCLSOperativeWithCardResponse response = alipayManager.peticionAlipay();
            statusCode = response.getStatus();

            return handleSaleResponse(request, response);

        } catch (ElectronicPaymentException ex) {
            throw ex;
        } catch (TimeoutException ex) {
            // A timeout raised by parseResponseNotOkResult carries the real status here; otherwise
            // 1010 is used. This path always uses code 2, including for 1009.
            int errorCode = statusCode == -1 ? 1010 : statusCode;
            throw new ElectronicPaymentException(RETRY_TRANSACTION + "\n" + getErrorMessage(errorCode), 2);
        } catch (Exception ex) {
            // Any other failure uses the exception's class and message as the text, with the
            // single-argument constructor.
            throw new ElectronicPaymentException(ex.getClass() + " " + ex.getMessage());
        }
    }

    /**
     * Shared by the card and Alipay sales. It logs the raw response and its status, rejects bad
     * statuses, checks state and result, then either runs the tax-free step or builds the normal
     * sale response.
     */
    private TransactionResponse handleSaleResponse(TransactionRequest request, RedCLSOperativeWithCardResponse response) throws Exception {
        if (listener != null)
            listener.onEventNotified(SALE_RESPONSE + parseResponse(response.getResponse()), NotificationType.LOG_XML_RESPONSE);

        int status = response.getStatus();
        if (listener != null)
            listener.onEventNotified(STATE_RESPONSE + status, NotificationType.LOG_MESSAGE);

        // Every branch of parseResponseNotOkResult throws, so nothing is ever returned into this
        // throw. A TimeoutException from it escapes to the callers' retry branches.
        if (!isResponseOk(response.getStatus()))
            throw parseResponseNotOkResult(response);

        ResponseHandler handler = parseXMLResponse(response.getResponse());
        RedCLSTransactionData transactionData = response.getTransactionData();

        if (listener != null) {
            listener.onEventNotified(OPERATION_STATE + transactionData.getState() + ", " + OPERATION_RESULT
                    + transactionData.getResult(), NotificationType.LOG_MESSAGE);
        }

        // An OK status can still carry a refused operation. The refusal text comes from the
        // response code parsed out of the XML.
        if (!validateTransaction(transactionData.getState(), transactionData.getResult())) {
            String errorMessage = DENIED_TRANSACTION + ". " + getRefusalLiteral(handler.getCodigoRespuestaValue());
            throw new ElectronicPaymentException(errorMessage, 4);
        }

        double totalDocument = request.getTotalDocumentAmount();
        double totalAmount = request.getTotalAmount();

        // Tax-free runs only when isComerciaGlobalPaymentsInstance holds, the card data is flagged
        // tax-free, this payment covers the whole document and tax-free products were supplied. A
        // 60.00 payment on a 100.00 document skips it.
        if (isComerciaGlobalPaymentsInstance() && transactionData.isTaxfree() && (totalDocument == totalAmount) && !request.getTaxFreeProducts().isEmpty()) {
            return executeTaxFree(request, transactionData, handler);
        } else {
            if (listener != null)
                listener.onEventNotified(SALE_OK, NotificationType.LOG_MESSAGE);

            return parseSaleResponse(request, handler, transactionData, false); //Con respuesta
        }
    }

    /**
     * Sends a tax-free request after an approved sale. An unset tax-free id, a thrown request or a
     * status 45 reply leads to a refund of the sale. If refund returns, the caller gets an
     * exception saying the sale was refunded, and an ElectronicPaymentException from refund is
     * passed on. Any other exception from refund leads to the normal sale response.
     */
    private TransactionResponse executeTaxFree(TransactionRequest request, RedCLSTransactionData transactionData, ResponseHandler handler) throws Exception {
        String taxFreeErrorMessage = "";

        if (!request.getTaxFreeProducts().isEmpty()) {
            if (listener != null) {
                listener.onEventNotified(PROCESSING_TAX_FREE, NotificationType.WAIT_NOTIFICATION);
            }

            List<RedCLSTaxfreeProduct> taxfreeProducts =  new ArrayList<>();
            boolean unknownTax = false;
            for (TaxFreeProduct product: request.getTaxFreeProducts()) {
                // A tax-free id of 0 marks a product without a tax-free mapping. One such product
                // stops the whole request.
                if (product.productCategory.getTax().getTaxFreeID() == 0) {
                    unknownTax = true;
                } else {
                    // Units are cut from the first dot onward, e.g. "3.0" becomes "3". Line
                    // amounts go through the two-decimal formatter.
                    taxfreeProducts.add(new RedCLSTaxfreeProduct(
                            product.productCategory.getCategoryName(),
                            String.valueOf(product.units).replaceAll("\\..*$", ""),
                            String.valueOf(product.productCategory.getTax().getTaxFreeID()),
                            amountsFormatter.format(product.totalAmount)
                    ));
                }
            }

            if (!unknownTax) {
                // The listener is asked for the customer's e-mail through a TAX_FREE prompt, and
                // whatever it stores is sent as is.
                CallbackResponse userResponse = new CallbackResponse();

                if (listener != null) {
                    listener.onUserResponse(TransactionType.TAX_FREE, userResponse);
                }

                String clientEmail = userResponse.getResponse();
                // Ties the tax-free request to the approved sale through its RTS identifier. It is
                // empty when there is no sale data.
                String taxFreeIDRTS = transactionData == null ? "" : transactionData.getIdentifierRTS();
                String fuc = terminalData.getFuc();
                String terminalId = terminalData.getTerminal();
                String saleAmount = amountsFormatter.format(request.getTotalAmount());
                String currencyId = terminalData.getCurrency().intValue() > -1 ?
                        String.valueOf(terminalData.getCurrency()) : "978"; //In case currency is wrong (-1)

                RedCLSTaxfreeData taxfreeData = new RedCLSTaxfreeData(taxfreeProducts, clientEmail, taxFreeIDRTS,fuc, terminalId, saleAmount, currencyId);
                try { //tax free operativa request
                    RedCLSTaxfreeResponse taxFreeResponse = RedCLSTaxfreeManager.peticionTaxfree(taxfreeData);
                    // Any status other than 45 counts as success, and the tax-free response is
                    // returned in place of the sale response. A 45 reply keeps the library's KO
                    // text for the refund path.
                    if (taxFreeResponse.getStatus() != 45) {
                        return parseTaxFreeResponse(taxFreeResponse);
                    } else {
                        taxFreeErrorMessage = taxFreeResponse.getMsgKO();
                    }
                } catch (Exception ex) {
                    // A thrown request is handled like a 45 reply: its class and message go to the
                    // refund path.
                    taxFreeErrorMessage = ex.getClass() + " " + ex.getMessage();
                }
            } else {
                taxFreeErrorMessage = UNKNOWN_TAX;
            }
        } else {
            taxFreeErrorMessage = NO_TAX_FREE_PRODUCTS;
        }

        //Error handling: there's missing products or tax free operativa call has failed
        if (transactionData == null) {
            // Without sale data there is nothing to refund, so only the tax-free failure is
            // reported.
            throw new ElectronicPaymentException(TAX_FREE_FAILED + ": " + taxFreeErrorMessage);
        } else {
            try {
                // The order and RTS id identify the sale for refund. They are written into the
                // caller's own request object.
                request.setTransactionId(transactionData.getOrder());
                request.setAuthorizationId(transactionData.getIdentifierRTS());
                refund(request);
                throw new ElectronicPaymentException(TAX_FREE_FAILED + ": " + taxFreeErrorMessage + ". " + SALE_REFUND);
            } catch (Exception ex) { //Parse refund exception
                if (ex instanceof ElectronicPaymentException) {
                    throw ex;
                } else { //Refund is correct in this point
                    return parseSaleResponse(request, handler, transactionData, false); //Respuesta correcta
                }
            }
        }
    }

    /**
     * Maps a failed status to an exception, always by throwing, and updates connection state along
     * the way. 1008, 1009 and 1010 throw TimeoutException so callers report a retry. 117, 1006 and
     * 1013 become denials with code 4, and 1005 uses code 5. Any other status uses getErrorMessage
     * or the pinpad's KO text.
     */
    private Exception parseResponseNotOkResult(RedCLSOperativeWithCardResponse response) throws ElectronicPaymentException, TimeoutException {
        System.out.println("Servired -> error = " + response.getStatus());

        switch (response.getStatus()) {
            case 1005:
                throw new ElectronicPaymentException(TRANSACTION_FAILED, 5);
            case 521:
                System.out.println("Servired -> hasConnectionProblem PAY022");
                hasConnectionProblem = true;
                // A 521 reply drops the terminal data but keeps the pinpad object.
                terminalData = null;
                throw new ElectronicPaymentException(START_SESSION_FAILED);
            case 1009:
                System.out.println("Servired -> hasConnectionProblem communicationWithPinPadFailed");
                // Dropping the pinpad makes the next card sale open a new connection, since sale
                // checks for null first.
                pinpad = null;
                terminalData = null;
                hasConnectionProblem = true;
                throw new TimeoutException("Status response " + response.getStatus());
            case 1013:
                System.out.println("Servired -> hasConnectionProblem unInitializedPinpad");
                hasConnectionProblem = true;
                throw new ElectronicPaymentException(DENIED_TRANSACTION + ". " + getErrorMessage(response.getStatus()), 4);
            case 117:
            case 1006:
                throw new ElectronicPaymentException(DENIED_TRANSACTION + ". " + getErrorMessage(response.getStatus()), 4);
            case 1008:
            case 1010:
                // Timeout exception forces throw retry exceptions
                throw new TimeoutException("Status response " + response.getStatus());
            default:
                String message = getErrorMessage(response.getStatus());
                // Falls back to the pinpad's own message
                if (message.isEmpty()) {
                    message = response.getMsgKO();
                }
                throw new ElectronicPaymentException(message);
        }
    }

    /**
     * Builds the code 3 error used when the lookup after a crash finds no transaction, after
     * logging the miss and the full stack trace. The message shows only the first stack frame,
     * followed by the exception's class and message.
     */
    private ElectronicPaymentException parseOriginalCrashSaleException(Exception e, StackTraceElement[] elements) {
        if (listener != null) {
            listener.onEventNotified(TRANSACTION_NOT_FOUND, NotificationType.LOG_MESSAGE);
        }

        if (listener != null) {
            listener.onEventNotified(prepareStackTraceMessage(e), NotificationType.STACKTRACE);
        }

        String firstElement = elements != null && elements.length > 0 ? elements[0].toString() : "";
        String errorMessage = UNKNOWN_ERROR + "\n" + RETRY_TRANSACTION + "\n" + firstElement + " > " + e.getClass() + ": " + e.getMessage();
        return new ElectronicPaymentException(errorMessage, 3);
    }

    private TransactionResponse parseTaxFreeResponse(RedCLSTaxfreeResponse response) {
        //We obtain taxFreeResponse
        TransactionResponse transactionResponse = new TransactionResponse();
        // Builds a new response from the tax-free reply alone, so nothing from the approved card
        // sale is carried into it. The RTS identifier becomes the authorization id, and the
        // products are converted by getTaxFreeProducts.
        transactionResponse.setTaxFree(true);
        //General data
        transactionResponse.setCommerceName(response.getNombre_comercio()); // Comercio
        transactionResponse.setCommerceCode(response.getComercio()); // Comercio
        transactionResponse.setTerminalNumber(response.getTerminal()); // Terminal
        transactionResponse.setStreet(response.getDireccion()); // Direccion
        transactionResponse.setCity(response.getLocalidad()); // Localidad
        transactionResponse.setProvince(response.getProvincia()); // Provincia
        transactionResponse.setZipCode(response.getCodPostal()); // Codigo Postal
        transactionResponse.setCommerceFiscalId(response.getCif()); // CIF
        transactionResponse.setInvoiceNumber(response.getFactura()); // Factura
        //Operation data
        transactionResponse.setAuthorizationId(response.getIdentificadorRTS()); // Identificador RTS
        transactionResponse.setTransactionDate(response.getFechaOperacion()); // Fecha operacion
        transactionResponse.setTransactionTime(response.getHoraOperacion()); // Hora operacion
        transactionResponse.setSubtotal(response.getBaseImponible()); // Base imponible
        transactionResponse.setTotalAmount(response.getImporte()); // Importe
        transactionResponse.setTax(response.getCuota()); // Cuota
        transactionResponse.setCommission(response.getComisionIva()); // Comision Iva
        transactionResponse.setCashback(response.getImporteDevolver()); // Importe a devolver
        //Holder data
        transactionResponse.setCustomerCountry(response.getPaisTitular());
        //Products --> Model taxFree products and response products
        transactionResponse.setTaxFreeProducts(getTaxFreeProducts(response.getProducts()));

        return transactionResponse;
    }

    /**
     * Copies description, units, unit amount and tax type from each library tax-free product into
     * a ResponseProduct, keeping the input order. A null input gives an empty list, never null.
     */
    private List<ResponseProduct> getTaxFreeProducts(List<RedCLSTaxfreeProduct> productsList) {
        List<ResponseProduct> result = new LinkedList<>();

        if (productsList != null) {
            for (RedCLSTaxfreeProduct redCLSTaxfreeProduct : productsList) {
                ResponseProduct responseProduct = new ResponseProduct();
                responseProduct.description = redCLSTaxfreeProduct.getDescripcion();
                responseProduct.units = redCLSTaxfreeProduct.getCantidad();
                responseProduct.unitAmount = redCLSTaxfreeProduct.getImporte();
                responseProduct.taxlit = redCLSTaxfreeProduct.getTipoIva();
                result.add(responseProduct);
            }
        }

        return result;
    }

    /**
     * Builds the sale response in layers. Terminal and transaction fields are always set. Fields
     * from the parsed XML handler, DCC fields and Premia receipt sections are added only when
     * their guards hold. When duplicated is true, the type literal gets the upper-cased Duplicate
     * message in parentheses appended.
     */
    private TransactionResponse parseSaleResponse(TransactionRequest transactionRequest, ResponseHandler responseHandler, RedCLSTransactionData transactionData, boolean duplicated) {
        TransactionResponse transactionResponse = new TransactionResponse();

        transactionResponse.setTransactionId(transactionData.getOrder());
        transactionResponse.setAuthorizationId(transactionData.getIdentifierRTS());
        // The terminal can report its city as the literal text "null", and that value is printed
        // as an empty string.
        transactionResponse.setTransactionCity(terminalData.getCity().equals("null") ? "" : terminalData.getCity());
        transactionResponse.setTransactionType(getTransactionTypeLiteral(transactionRequest.getTransactionType()) + (duplicated ? "(" + DUPLICATED.toUpperCase() + ")" : ""));
        transactionResponse.setCommerceName(terminalData.getMerchantName());
        transactionResponse.setCommerceCode(terminalData.getFuc());
        transactionResponse.setTerminalNumber(terminalData.getTerminal());
        transactionResponse.setOrderNumber(transactionData.getOrder());
        transactionResponse.setInvoiceNumber(transactionData.getInvoice());
        transactionResponse.setTransCount(transactionData.getContTrans());
        transactionResponse.setCardHolder(transactionData.getCardHolder());
        transactionResponse.setCardNumber(transactionData.getCard());
        transactionResponse.setCardBrand(transactionData.getCardBrand());
        // The host reference number and the transaction count both come from getContTrans, so they
        // always match.
        transactionResponse.setHostRefNum(transactionData.getContTrans());
        transactionResponse.setAuthorizationNumber(transactionData.getAutorizationNumber());
        transactionResponse.setAppId(transactionData.getIdApp());
        transactionResponse.setAppLbl(transactionData.getLabelApp());
        transactionResponse.setTimeStamp(getTimeStamp(transactionData.getOperationDate()));
        // The arc value is copied only when the EMV flag, run through parseBoolean, is true.
        // Otherwise the response is an empty string.
        transactionResponse.setResponse(parseBoolean(transactionData.isEmvOperation()) ? transactionData.getArc() : "");
        transactionResponse.setAppliedRate(transactionData.getRateApplied());
        transactionResponse.setResVerification(transactionData.getResVerification());
        transactionResponse.setIsPinAuthenticated(parseBoolean(transactionData.isPinAuthenticated()));
        transactionResponse.setTotalAmount(transactionData.getAmount());

        // Alipay ids are set only when this gateway instance is the Alipay flavour and the
        // operation itself was Alipay. Otherwise they stay unset.
        if (isAlipayInstance() && transactionData.isAlipayOperation()) {
            transactionResponse.setAlipayTransactinId(transactionData.getAlipayTransId());
            transactionResponse.setAlipayPartnerTransactionId(transactionData.getAlipayPartnerTransId());
        }

        // When the handler is null, currency, literals, card BIN, DCC lines and all Premia output
        // are left out, and only the fields set above are filled.
        if (responseHandler != null) {
            transactionResponse.setTransactionCurrencyISO(responseHandler.getCurrencyISO());
            transactionResponse.setDCC(transactionData.isDCC());
            transactionResponse.setReciboSoloCliente(responseHandler.isReciboSoloClienteValue());
            transactionResponse.setContactless(responseHandler.isContactlessValue());
            transactionResponse.setLiteralPinAuth(responseHandler.getAuthPinLiteralValue());
            transactionResponse.setLiterals(responseHandler.getLiteralsValue());
            // The BIN is taken from the masked card text in the merchant receipt, not from the
            // card number set above.
            transactionResponse.setCardBin(extractCardBin(responseHandler.getTarjetaComercioReciboValue()));

            // DCC receipt lines are copied only when the transaction data marks the sale as DCC.
            if (transactionData.isDCC()) {
                transactionResponse.setDccTotalAmount(responseHandler.getImporteDivisaValue());
                transactionResponse.setLinLitTransaction(responseHandler.getLinLitTransactionValue());
                transactionResponse.setLinLitDivisa(responseHandler.getLinLitDivisaValue());
                transactionResponse.setLinMarca(responseHandler.getLinMarcaValue());
                transactionResponse.setLinMarkUp(responseHandler.getLinMarkUpValue());
                transactionResponse.setLinLitComision(responseHandler.getLinLitComisionValue());
                transactionResponse.setLinLitEntidad(responseHandler.getLinLitEntidadValue());
                transactionResponse.setLinCambio(responseHandler.getLinCambioValue());
                transactionResponse.setLinLitInfo(responseHandler.getLinLitInfoValue());
            }

            // Caixa points and Premia receipt sections are filled only for the Comercia Global
            // Payments flavour.
            if (isComerciaGlobalPaymentsInstance()) {
                transactionResponse.setPuntosCaixa(transactionData.getPuntosCX());
                RedCLSPremiaResponse premiaResponse = transactionData.getPremiaResponse();

                // This is the receipt width in characters used for every Premia line built here
                // and in generateReceiptLinesFromRedCLSPremio.
                final int SCREEN_LINE_WIDTH = 40;

                if (premiaResponse != null) {
                    // The Premia flag is set as soon as a Premia response exists, even if no
                    // amount lines or prize lines come out of it.
                    transactionResponse.setPremiaResponse(true);

                    // Double.valueOf acts only as a check. A null, empty or non-numeric discount
                    // throws NumberFormatException, and the catch then skips both amount lines.
                    // finalAmount is printed without a check; for example, discount "1.50" gives
                    // "DESCUENTO = 1.50 - EUR".
                    try {
                        String finalAmount = premiaResponse.getImporteOriginal();
                        String discount = premiaResponse.getDescuentoImporte();

                        //Si el descuento no es numerico no se imprimen los importes
                        Double.valueOf(discount != null ? discount : "");

                        ReceiptPrintLine textTotalAmountLine = new ReceiptPrintLine(SCREEN_LINE_WIDTH);
                        textTotalAmountLine.alignment = 201;
                        ReceiptPrintText textTotalAmountText = new ReceiptPrintText(SCREEN_LINE_WIDTH);
                        textTotalAmountText.setData("VENTA = " + finalAmount + " EUR");
                        textTotalAmountLine.lineTexts.add(textTotalAmountText);

                        ReceiptPrintLine textAccDiscountLine = new ReceiptPrintLine(SCREEN_LINE_WIDTH);
                        textAccDiscountLine.alignment = 201;
                        ReceiptPrintText textAccDiscountText = new ReceiptPrintText(SCREEN_LINE_WIDTH);
                        textAccDiscountText.setData("DESCUENTO = " + discount + " - EUR");
                        textAccDiscountLine.lineTexts.add(textAccDiscountText);

                        // Both amount lines go into the PREMIA_AMOUNTS section, which is addressed
                        // by the enum ordinal, as all custom sections are.
                        transactionResponse.addCustomReceiptPrintLine(ComerciaReceiptSections.PREMIA_AMOUNTS.ordinal(), textTotalAmountLine);
                        transactionResponse.addCustomReceiptPrintLine(ComerciaReceiptSections.PREMIA_AMOUNTS.ordinal(), textAccDiscountLine);
                    } catch (NumberFormatException e) {
                    }

                    // A null or empty prize list produces no title, separators or prize lines at
                    // all.
                    if (premiaResponse.getPremios() != null && !premiaResponse.getPremios().isEmpty()) { //Si no existen lineas no se imprime nada

                        //Seccion separador
                        ReceiptPrintLine separatorLine = new ReceiptPrintLine(SCREEN_LINE_WIDTH);
                        // This one separator object is added to both the commerce and the customer
                        // section.
                        ReceiptPrintText separatorText = new ReceiptPrintText(SCREEN_LINE_WIDTH);
                        separatorText.setData("########################################");
                        separatorLine.lineTexts.add(separatorText);

                        //Seccion texto fijo
                        ReceiptPrintLine titleAdviceLine = new ReceiptPrintLine(SCREEN_LINE_WIDTH);
                        titleAdviceLine.alignment = 201;

                        // The text width of 15 equals the length of "Servicio Premia", so the text
                        // fills its slot exactly.
                        ReceiptPrintText titleAdviceText = new ReceiptPrintText(15);
                        titleAdviceText.format = 25;
                        titleAdviceText.setData("Servicio Premia");

                        //Agregarlas
                        titleAdviceLine.lineTexts.add(titleAdviceText);

                        List<RedCLSPremio> premios;
                        // The commerce list keeps only prizes whose position code ends in CO or
                        // CT, in the order set by their leading digit.
                        premios = sortPremiosComercio(premiaResponse.getPremios());

                        if (!premios.isEmpty()) {
                            // The title goes in first and then the separator, so they head the
                            // commerce section. Both are added only when at least one commerce
                            // prize exists.
                            transactionResponse.getCustomReceiptPrintLines(ComerciaReceiptSections.COMMERCE_PROMO_LINES.ordinal()).add(titleAdviceLine);
                            transactionResponse.getCustomReceiptPrintLines(ComerciaReceiptSections.COMMERCE_PROMO_LINES.ordinal()).add(separatorLine);

                            generateReceiptLinesFromRedCLSPremio(SCREEN_LINE_WIDTH, premios, transactionResponse, ComerciaReceiptSections.COMMERCE_PROMO_LINES.ordinal());
                        }

                        // The customer list takes CL and CT codes, so a CT prize is printed in
                        // both the commerce and the customer sections.
                        premios = sortPremiosCliente(premiaResponse.getPremios());
                        if (!premios.isEmpty()) {
                            transactionResponse.getCustomReceiptPrintLines(ComerciaReceiptSections.CUSTOMER_PROMO_LINES.ordinal()).add(separatorLine);
                            generateReceiptLinesFromRedCLSPremio(SCREEN_LINE_WIDTH, premios, transactionResponse, ComerciaReceiptSections.CUSTOMER_PROMO_LINES.ordinal());
                        }
                    }
                }
            }
        }

        return transactionResponse;
    }

    /**
     * Takes the first six characters and removes asterisks. For example, "123456******7890" gives
     * "123456" and "1234**********90" gives "1234". A null or shorter text throws, and the catch
     * returns "".
     */
    private String extractCardBin(String cardNumber) {
        try {
            return cardNumber.substring(0, 6).replace("*", "");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Appends the lines of each prize to the section given by mode. In customer mode, prizes whose
     * position starts with 9 go to the agreement section instead, framed by separators. The
     * section named by mode always ends with this method's separator.
     */
    private void generateReceiptLinesFromRedCLSPremio(int lineWidth, List<RedCLSPremio> premios,
                                                      TransactionResponse transactionResponse, int mode) {
        //Líneas del Ticket
        List<ReceiptPrintLine> promoLines = transactionResponse.getCustomReceiptPrintLines(ComerciaReceiptSections.CUSTOMER_PROMO_LINES.ordinal());

        // The agreement list is fetched once and filled only in customer mode, from prizes whose
        // position starts with 9.
        List<ReceiptPrintLine> clientAgreementLines = transactionResponse.getCustomReceiptPrintLines(ComerciaReceiptSections.CUSTOMER_AGREEMENT.ordinal());

        //Seccion separador
        ReceiptPrintLine separatorLine = new ReceiptPrintLine(lineWidth);
        // This separator is a new object, separate from the one built in parseSaleResponse. The
        // final check compares against this one.
        ReceiptPrintText separatorText = new ReceiptPrintText(lineWidth);
        separatorText.setData("########################################");
        separatorLine.lineTexts.add(separatorText);

        for (RedCLSPremio premio : premios) {
            String premioPosition = premio.getPosicionTicketPremio();

            // Lists produced by the sort methods already leave out null positions, because
            // getTicketBelonging returns "" for them.
            if (premioPosition != null) {
                // In commerce mode, every line of every prize goes in, with no separators between
                // prizes.
                if (mode == ComerciaReceiptSections.COMMERCE_PROMO_LINES.ordinal()) {
                    List<RedCLSPremioLinea> lineas = premio.getLineas();

                    for (RedCLSPremioLinea linea : lineas) {
                        parsePremiaLine(transactionResponse, mode, linea);
                    }

                } else if (mode == ComerciaReceiptSections.CUSTOMER_PROMO_LINES.ordinal()) {
                    //Posicion que no empieza por 9: lineas de cliente
                    if (!premioPosition.startsWith("9")) {
                        // For a customer prize, its lines go into the customer promo section,
                        // followed by a separator.
                        List<RedCLSPremioLinea> lineas = premio.getLineas();

                        for (RedCLSPremioLinea linea : lineas) {
                            parsePremiaLine(transactionResponse, mode, linea);
                        }

                        promoLines.add(separatorLine);
                    } else {
                        //Posicion que empieza por 9: seccion de acuerdo
                        clientAgreementLines.add(separatorLine);
                        // For a position such as "9CL", the lines are routed to the agreement
                        // section, with a separator before and after them.
                        List<RedCLSPremioLinea> lineas = premio.getLineas();

                        for (RedCLSPremioLinea linea : lineas) {
                            parsePremiaLine(transactionResponse, ComerciaReceiptSections.CUSTOMER_AGREEMENT.ordinal(), linea);
                        }

                        clientAgreementLines.add(separatorLine);
                    }
                }
            }
        }

        //Si la última linea no es separador, la agregamos
        List<ReceiptPrintLine> lastList = transactionResponse.getCustomReceiptPrintLines(mode);

        // A separator is appended only when the last line in the mode's section is not equal to
        // this separator. A section that already ends with one therefore does not get a second.
        if (!lastList.get(lastList.size() - 1).equals(separatorLine)) {
            lastList.add(separatorLine);
        }
    }

    /**
     * Builds a new list of commerce-side prizes (CO or CT) ordered by leading digit. Prizes with
     * any other suffix, or with position codes shorter than three characters, are dropped.
     */
    private List<RedCLSPremio> sortPremiosComercio(List<RedCLSPremio> dataPremios) {
        List<RedCLSPremio> finalPremios = new LinkedList<>();

        for (RedCLSPremio premio : dataPremios) {
            String posicionTicketPremio = premio.getPosicionTicketPremio();

            int numericMark = getTicketNumericPosition(posicionTicketPremio);
            String letterMark = getTicketBelonging(posicionTicketPremio);

            //Establecer orden item concreto dependiendo de la opcion
            //Las lineas sin definir seran ignoradas
            if (!letterMark.isEmpty()) {
                //COMERCIO
                if (letterMark.equals("CO") || letterMark.equals("CT")) {
                    // Each prize is inserted at its computed index, so the list stays sorted by
                    // digit as it grows and equal digits keep their arrival order.
                    finalPremios.add(getPremioInsertionIndex(numericMark, finalPremios), premio);
                }
            }
        }

        return finalPremios;
    }

    /**
     * Mirrors sortPremiosComercio but keeps the customer side (CL or CT).
     */
    private List<RedCLSPremio> sortPremiosCliente(List<RedCLSPremio> dataPremios) {
        List<RedCLSPremio> finalPremios = new LinkedList<>();

        for (RedCLSPremio premio : dataPremios) {
            String posicionTicketPremio = premio.getPosicionTicketPremio();

            int numericMark = getTicketNumericPosition(posicionTicketPremio);
            String letterMark = getTicketBelonging(posicionTicketPremio);

            //Establecer orden item concreto dependiendo de la opcion
            //Las lineas sin definir seran ignoradas
            if (!letterMark.isEmpty()) {
                //CLIENTE
                if (letterMark.equals("CL") || letterMark.equals("CT")) {
                    finalPremios.add(getPremioInsertionIndex(numericMark, finalPremios), premio);
                }
            }
        }

        return finalPremios;
    }

    /**
     * Reads only the first character as the order digit. For example, "9CO" gives 9, while "XCO"
     * and any code shorter than three characters give 0, which means append at the end.
     */
    private int getTicketNumericPosition(String ticketPosition) {
        //9CO
        int result = 0;

        if (ticketPosition != null && ticketPosition.length() >= 3) {
            try {
                result = Integer.parseInt(ticketPosition.substring(0, 1));
            } catch (Exception e) {
            }
        }

        return result;
    }

    /**
     * Returns everything after the first character. For example, "9CO" gives "CO", but "12CO"
     * gives "2CO", which matches no suffix, so that prize is dropped.
     */
    private String getTicketBelonging(String ticketPosition) {
        String result = "";

        if (ticketPosition != null && ticketPosition.length() >= 3) {
            result = ticketPosition.substring(1); //CO - CT - CL
        }

        return result;
    }

    /**
     * Finds the position just after the run of existing prizes whose digit is at or below the
     * chosen one. For example, existing digits [1, 3] with chosen 2 give index 1. Digit 0 always
     * appends, and existing digit-0 entries never stop the scan.
     */
    private int getPremioInsertionIndex(int chosenIndex, List<RedCLSPremio> premios) {
        int index = 0;

        if (chosenIndex == 0) {
            return premios.size(); //ponemos al final
        }

        for (RedCLSPremio redCLSPremio : premios) {
            int currentIndex = getTicketNumericPosition(redCLSPremio.getPosicionTicketPremio());

            if (currentIndex > chosenIndex) {
                break;
            }

            index++;
        }

        return index;
    }

    /**
     * Turns one Premia line into a 40-column print line and adds it to the given section. A line
     * with a null type is skipped entirely.
     */
    private void parsePremiaLine(TransactionResponse transactionResponse, int mode, RedCLSPremioLinea linea) {
        String lineType = linea.getTipoLinea();

        if (lineType != null) {
            //Nueva linea con data
            ReceiptPrintLine line;
            line = new ReceiptPrintLine(40);

            // Type codes are matched case-insensitively, with both the two- and three-character
            // forms of B0 and B1. Any other type leaves the line's default type in place.
            if (lineType.equalsIgnoreCase("B0") || lineType.equalsIgnoreCase("B00")) {
                line.type = 102;
            } else if (lineType.equalsIgnoreCase("B1") || lineType.equalsIgnoreCase("B01")) {
                line.type = 103;
            } else if (lineType.equalsIgnoreCase("txt")) {
                line.type = 100;
            } else if (lineType.equalsIgnoreCase("lbn")) {
                line.type = 101;
            }

            String localAlign = linea.getAlignLinea();

            // A missing alignment counts as left. Any unrecognized value leaves the default
            // alignment.
            if (localAlign == null) {
                localAlign = "left";
            }

            if (localAlign.equalsIgnoreCase("left")) {
                line.alignment = 200;
            } else if (localAlign.equalsIgnoreCase("center")) {
                line.alignment = 201;
            } else if (localAlign.equalsIgnoreCase("right")) {
                line.alignment = 202;
            }

            //Si la linea tiene textos
            if (linea.getListaTextos() != null) {
                // Each text part gets a print slot exactly as wide as its text, and the slots are
                // added in order on the same line.
                for (RedCLSPremioLineaTexto linePart : linea.getListaTextos()) {
                    ReceiptPrintText lineText = new ReceiptPrintText(linePart.getTextoLinea().length());
                    line.lineTexts.add(lineText);
                    String formatter = linePart.getFmt();
                    String text = linePart.getTextoLinea();

                    // Each format letter ORs in one bit, and repeats have no extra effect. For
                    // example, "nw" gives 1 | 0x10 = 17. Letters outside n, c, s, h and w are
                    // ignored.
                    if (formatter != null && !formatter.isEmpty()) {
                        //Cada caracter del formato activa un bit de formato
                        for (char sign : formatter.toCharArray()) {
                            if (sign == 'n') {
                                lineText.format |= 1;
                            } else if (sign == 'c') {
                                lineText.format |= 2;
                            } else if (sign == 's') {
                                lineText.format |= 4;
                            } else if (sign == 'h') {
                                lineText.format |= 8;
                            } else if (sign == 'w') {
                                lineText.format |= 0x10;
                            }
                        }
                    }

                    lineText.setData(text);
                }
            }

            //Agregarla a la respuesta
            transactionResponse.addCustomReceiptPrintLine(mode, line);
        }
    }


    /**
     * A negative sale is used only when the configuration allows it and the request lacks a
     * transaction id or comes from another POS than the document's. For example, an empty id with
     * allowNegativeSales set goes to performNegativeSale. With the option off, every request goes
     * to performRefund.
     */
    @Override
    public TransactionResponse refund(TransactionRequest transactionRequest) throws ElectronicPaymentException {

        // The posID comparison runs only when an id is present, because || short-circuits.
        if (configuration.allowNegativeSales &&
                (transactionRequest.getTransactionId() == null || transactionRequest.getTransactionId().isEmpty() || !transactionRequest.getPosID().equals(transactionRequest.getDocumentPosID()))) {
            return performNegativeSale(transactionRequest, 0);
        } else {
            return performRefund(transactionRequest, 0);
        }
    }

    /**
     * count tracks retries. Each call, including a retry, logs in again, sends its own request and
     * emits its own end marker from finally. A retried refund therefore logs both the start and
     * end markers twice.
     */
    private TransactionResponse performRefund(TransactionRequest transactionRequest, int count) throws ElectronicPaymentException {
        RedCLSTransactionData transactionData;
        RedCLSRefundData refundData;
        RedCLSRefundResponse refundResponse;

        try {
            // Both init fields are reset before login, so a failure recorded by an earlier call
            // can't abort this one.
            initPinpadFail = false;
            initPinpadException = null;

            loginToGateway();

            if (initPinpadFail) {
                throw initPinpadException;
            }

            //1. Start refund
            if (listener != null)
                listener.onEventNotified(STARTING_REFUND, NotificationType.LOG_MESSAGE);

            double totalAmount;

            // The request amount, authorization id, transaction id and e-payment number are passed
            // to the RedCLSTransactionData constructor in that order.
            totalAmount = transactionRequest.getTotalAmount();

            //2. Generate an paysysTransactionData with pinpad data and amount
            transactionData = new RedCLSTransactionData(totalAmount, transactionRequest.getAuthorizationId(), transactionRequest.getTransactionId(), transactionRequest.getEPaymentNumber());

            //3. Generate RefundData with pinpad data and paysysTransactionData to pass to RefundManager
            refundData = new RedCLSRefundData(terminalData, transactionData);

            //4. Process response
            refundResponse = RedCLSRefundManager.peticionDevolucion(getContext(), refundData);
            // The raw gateway response is logged before any status check, so failed refunds are
            // logged as well.
            listener.onEventNotified(MsgCloud.getMessage("RefundResponse").toUpperCase() + ": " + parseResponse(refundResponse.getResponse()), NotificationType.LOG_XML_RESPONSE);

            // A status that isResponseOk accepts only means a reply was received. The refund
            // itself succeeds only if validateTransaction accepts the state and result.
            if (isResponseOk(refundResponse.getStatus()))//Case 1: Devolution OK
            {
                //Parse response
                ResponseHandler responseHandler = parseXMLResponse(refundResponse.getResponse());

                // Statuses 521, 1009 and 1013 are retried exactly once. With count 0 the method
                // recurses with count 1, and with count 1 it throws the result text plus the
                // refusal literal for the response code.
                if (validateTransaction(refundResponse.getState(), refundResponse.getResult())) {
                    listener.onEventNotified(TRANSACTION_SUCCESSFULLY, NotificationType.LOG_MESSAGE);
                    listener.onEventNotified(TRANSACTION_SUCCESSFULLY, NotificationType.MESSAGE_NOTIFICATION);
                    return parseRefundResponse(transactionRequest, refundResponse, responseHandler);
                } else if (refundResponse.getStatus() == 521 || refundResponse.getStatus() == 1009 || refundResponse.getStatus() == 1013) {
                    //Se reintenta una sola vez
                    if (1 <= count)
                        throw new ElectronicPaymentException(refundResponse.getResult() + "\n" + getRefusalLiteral(responseHandler.getCodigoRespuestaValue()), 4);
                    else
                        return performRefund(transactionRequest, count + 1);
                } else throw new ElectronicPaymentException(refundResponse.getResult() + "\n" + getRefusalLiteral(responseHandler.getCodigoRespuestaValue()), 4);
            } else if ((refundResponse.getStatus() == 521 || refundResponse.getStatus() == 1009 || refundResponse.getStatus() == 1013) && count < 1) {
                //Se reintenta una sola vez
                return performRefund(transactionRequest, count + 1);
            } else if (refundResponse.getStatus() == 1021)//Case 2: Amount possibly exceeds transaction total
            {
                // Status 1021 gets its own message, and no refund-specific literal is looked up.
                throw new ElectronicPaymentException(MsgCloud.getMessage("OperationCantBeDonePossiblyAmountExceedsTransactionTotal"));
            } else {
                String errorLiteral;

                // The literal mapped from the status is preferred. The gateway's own KO message is
                // used only when that literal is empty.
                errorLiteral = getErrorMessage(refundResponse.getStatus());

                if (errorLiteral.isEmpty()) {
                    errorLiteral = refundResponse.getMsgKO();
                }

                throw new ElectronicPaymentException(errorLiteral);
            }

        } catch (Exception e) {
            // Gateway exceptions raised inside the try, including init failures and refusals, pass
            // through unchanged. Only other exceptions are wrapped.
            if (e instanceof ElectronicPaymentException) {
                throw (ElectronicPaymentException) e;
            } else {

                StackTraceElement[] stackTraceElements = e.getStackTrace();

                if (listener != null) {
                    listener.onEventNotified(prepareStackTraceMessage(e), NotificationType.STACKTRACE);
                }

                // The wrapped message adds the retry hint, the top stack frame, the exception
                // class and its message, so the cause can be seen without the stack-trace
                // notification.
                String message = UNKNOWN_ERROR + "\n" + RETRY_TRANSACTION + "\n" + stackTraceElements[0] + " > " + e.getClass() + ": " + e.getMessage();

                throw new ElectronicPaymentException(TRANSACTION_FAILED + "\n" + message);
            }
        } catch (Error e) {
            // JVM Errors are reported and wrapped the same way, so callers only ever see
            // ElectronicPaymentException.
            StackTraceElement[] stackTraceElements = e.getStackTrace();

            if (listener != null) {
                listener.onEventNotified(prepareStackTraceMessage(e), NotificationType.STACKTRACE);
            }

            String message = UNKNOWN_ERROR + "\n" + RETRY_TRANSACTION + "\n" + stackTraceElements[0] + " > " + e.getClass() + ": " + e.getMessage();

            throw new ElectronicPaymentException(TRANSACTION_FAILED + "\n" + message);
        } finally {
            // The end marker is sent on success, on refusal and on wrapped failures alike.
            if (listener != null)
                listener.onEventNotified(END_REFUND, NotificationType.LOG_MESSAGE);
        }
    }
    /**
     * Passed as the code of ElectronicPaymentException in the exception path of
     * performNegativeSale, chosen by whether the queried response code parsed as a number.
     */
    private static final int CHARGE = 1;
    private static final int REFUND = 4;
    /**
     * Status that is not accepted as OK; performNegativeSale then pulls its message from the
     * <mensaje> element of the reply.
     */
    private static final int TIMEOUT_CODE = 1021;

    /**
     * These three statuses are the only ones that make performNegativeSale retry a declined
     * refund.
     */
    private static final int SERVICE_ERROR = 521;
    private static final int CONNECTION_FAILED_ERROR = 1013;
    private static final int INSTANCE_NOT_STARTED = 1009;

    /**
     * timesUsingLibrary counts earlier attempts: callers pass 0, and a retry passes 1, so there is
     * at most one retry. Every exit runs the finally block, so a retried call logs
     * END_SALE_TRANSACTION once per attempt.
     */
    private TransactionResponse performNegativeSale(TransactionRequest request, int timesUsingLibrary) throws ElectronicPaymentException {
        System.out.println("Servired -> performNegativeSale");

        if (listener != null) {
            listener.onEventNotified(STARTING_TRANSACTION, NotificationType.LOG_MESSAGE);
            listener.onEventNotified(FOLLOW_PINPAD_INSTRUCTIONS, NotificationType.MESSAGE_NOTIFICATION);
        }

        RedCLSRefundResponse refundResponse = null;
        try {
            // The tip is added before the amount is sent, so a request of -12.50 with a 0 tip
            // gives -12.50 here and 12.50 to the pinpad after Math.abs.
            double totalAmount = request.getTotalAmount() + request.getTipAmount();
            // This object is built only so the request can be logged through parseRequest; the
            // refund call takes its own amount and invoice.
            RedCLSOperativeWithCardData parametersData = new RedCLSOperativeWithCardData(totalAmount, request.getEPaymentNumber());

            if (listener != null) {
                listener.onEventNotified(SALE_REQUEST + parseRequest(parametersData), NotificationType.LOG_MESSAGE);
            }

            refundResponse = pinpad.devolucionSinOriginal(Math.abs(totalAmount), request.getEPaymentNumber());

            // Only an accepted status leads to parsing the XML reply; timeouts and other statuses
            // take the branches below.
            final boolean isStatusCodeValid = isResponseOk(refundResponse.getStatus());

            if (isStatusCodeValid) {
                ResponseHandler handler = parseXMLResponse(refundResponse.getResponse());

                // State and result must both read as finished and authorized, per
                // validateTransaction; anything else counts as a refusal.
                final boolean isFinalizadaAutorizada = validateTransaction(refundResponse.getState(), refundResponse.getResult());
                if (isFinalizadaAutorizada) {
                    if (listener != null) {
                        listener.onEventNotified(TRANSACTION_SUCCESSFULLY, NotificationType.LOG_MESSAGE);
                        listener.onEventNotified(TRANSACTION_SUCCESSFULLY, NotificationType.MESSAGE_NOTIFICATION);
                    }

                    return parseRefundResponse(request, refundResponse, handler);
                } else {
                    // Connection-related failures are retried once
                    switch (refundResponse.getStatus()) {
                        case SERVICE_ERROR:
                        case INSTANCE_NOT_STARTED:
                        case CONNECTION_FAILED_ERROR:
                            // With timesUsingLibrary at 0 the refund is sent again once; on the
                            // second pass it is 1, so control falls out of the switch and the
                            // refusal is thrown.
                            if (timesUsingLibrary < 1) {
                                return performNegativeSale(request, timesUsingLibrary + 1);
                            }
                    }

                    // The message joins the library's result text with the refusal literal for the
                    // response code taken from the parsed XML.
                    throw new ElectronicPaymentException(refundResponse.getResult() + "\n" + getRefusalLiteral(handler.getCodigoRespuestaValue()), REFUND);
                }
            } else if ((refundResponse.getStatus() == SERVICE_ERROR || refundResponse.getStatus() == INSTANCE_NOT_STARTED
                    || refundResponse.getStatus() == CONNECTION_FAILED_ERROR) && timesUsingLibrary < 1) {
                // Connection-related failures are retried once
                return performNegativeSale(request, timesUsingLibrary + 1);
            } else if (refundResponse.getStatus() == TIMEOUT_CODE) {
                String xmlRefundResponse = refundResponse.getResponse();
                // Takes the text between the first <mensaje> and </mensaje>, so a reply of
                // "<r><mensaje>Texto</mensaje></r>" gives "Texto". An empty element falls back to
                // the status message, and a reply with no such element gives a fixed
                // amount-related message.
                if (xmlRefundResponse != null && !xmlRefundResponse.isEmpty() && xmlRefundResponse.contains("<mensaje>")) {
                    String startTag = "<mensaje>";
                    String endTag = "</mensaje>";
                    int startTagIndex = xmlRefundResponse.indexOf(startTag) + startTag.length();
                    int endTagIndex = xmlRefundResponse.indexOf(endTag);

                    String message = xmlRefundResponse.substring(startTagIndex, endTagIndex);

                    if (message.isEmpty())
                        message = getErrorMessage(refundResponse.getStatus());

                    throw new ElectronicPaymentException(message);
                } else
                    throw new ElectronicPaymentException(MsgCloud.getMessage("OperationCantBeDonePossiblyAmountExceedsTransactionTotal"));

            } else {
                // The message for the status code is preferred; the library's KO text is used only
                // when that message is empty.
                String errorDescription = getErrorMessage(refundResponse.getStatus());

                if (errorDescription.isEmpty())
                    errorDescription = refundResponse.getMsgKO();

                throw new ElectronicPaymentException(errorDescription);
            }
        } catch (ElectronicPaymentException e) {
            // Rethrown as-is so that gateway errors raised above skip the recovery query below.
            throw e;
        } catch (Exception e) {
            // Any other exception leaves the outcome unknown, so the recent transactions are
            // queried for this invoice and signed amount to learn whether the pinpad completed the
            // operation.
            double totalAmount = request.getTotalAmount() + request.getTipAmount();
            RedCLSTransactionData transactionData = searchSaleTransaction(request.getEPaymentNumber(), totalAmount);
            StackTraceElement[] stackTraceElements = e.getStackTrace();

            final boolean isTransactionFound = transactionData != null && validateTransaction(transactionData.getState(), transactionData.getResult());
            if (isTransactionFound) {
                String stackMessage = stackTraceElements != null &&
                        stackTraceElements.length > 0 ?
                        stackTraceElements[0].toString() : "";

                if (listener != null) {
                    listener.onEventNotified(LIBRARY_EXCEPTION + " : " +
                            stackMessage + "> " +
                                    e.getClass() + ": " +
                                    e.getMessage() +
                                    ". " + QUERY_OK_TRANSACTION_OK,
                            NotificationType.LOG_MESSAGE
                    );
                }

                // A matching authorized transaction is reported as a success and built through
                // parseSaleResponse, with no sale response object.
                return parseSaleResponse(request, null, transactionData, true);
            } else {
                if (transactionData == null) {
                    // No matching transaction at all: the original exception and its stack trace
                    // are turned into the error.
                    throw parseOriginalCrashSaleException(e, stackTraceElements);
                } else {
                    // -1 marks a response code that could not be parsed. A numeric code gives a
                    // denial with its refusal literal and code REFUND; otherwise the raw result
                    // and code are shown with code CHARGE.
                    int response = -1;
                    try {
                        response = Integer.parseInt(transactionData.getResponseCode());
                    } catch (NumberFormatException nfe) {}

                    final String errorDescription = response != -1 ? (DENIED_TRANSACTION + ". " + getRefusalLiteral(response)) : transactionData.getResult() + " " + transactionData.getResponseCode();
                    throw new ElectronicPaymentException(errorDescription, response == -1 ? CHARGE: REFUND);
                }
            }
        } finally {
            if (listener != null)
                listener.onEventNotified(END_SALE_TRANSACTION, NotificationType.LOG_MESSAGE);
        }
    }

    @Override
    public TransactionResponse searchTransaction(TransactionRequest request) throws ElectronicPaymentException {
        try {
            loginToGateway();

            double totalAmount = request.getTotalAmount() + request.getTipAmount();
            RedCLSTransactionData transactionData = searchSaleTransaction(request.getEPaymentNumber(), totalAmount);

            if (transactionData != null && validateTransaction(transactionData.getState(), transactionData.getResult())) {
                return parseSaleResponse(request, null, transactionData, true);
            } else
                throw new ElectronicPaymentException(TRANSACTION_FAILED);
        } catch (Exception e) {
            if (e instanceof ElectronicPaymentException)
                throw (ElectronicPaymentException) e;
            else
                throw new ElectronicPaymentException(e.getMessage());
        }
    }

    /**
     * Copies order, identifiers, amount and card brand from the refund reply, and merchant details
     * from terminalData, so terminalData must be set before this runs. A city stored as the text
     * "null" is written as an empty string.
     */
    private TransactionResponse parseRefundResponse(TransactionRequest request, RedCLSRefundResponse refundResponse, ResponseHandler handler) {
        TransactionResponse transactionResponse = new TransactionResponse();

        transactionResponse.setTransactionId(refundResponse.getOrder());
        transactionResponse.setAuthorizationId(refundResponse.getIdentifierRTS());
        transactionResponse.setTransactionCity(terminalData.getCity().equals("null") ? "" : terminalData.getCity());
        transactionResponse.setTransactionType(getTransactionTypeLiteral(request.getTransactionType()));
        transactionResponse.setCommerceName(terminalData.getMerchantName());
        transactionResponse.setCommerceCode(terminalData.getFuc());
        transactionResponse.setTerminalNumber(terminalData.getTerminal());
        transactionResponse.setOrderNumber(refundResponse.getOrder());
        transactionResponse.setInvoiceNumber(refundResponse.getInvoice());
        transactionResponse.setTimeStamp(getTimeStamp(refundResponse.getOperationDate()));
        transactionResponse.setIsPinAuthenticated(true);
        transactionResponse.setTotalAmount(refundResponse.getAmount());
        // The currency comes from the parsed XML handler rather than from the refund response
        // object.
        transactionResponse.setTransactionCurrencyISO(handler.getCurrencyISO());
        transactionResponse.setCardBrand(refundResponse.getCardType());

        return transactionResponse;
    }

    /**
     * Always returns a handler. If parsing fails partway, it holds whatever was read before the
     * failure.
     */
    private ResponseHandler parseXMLResponse(String xmlResponse) {
        ResponseHandler handler = new ResponseHandler();

        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();

            InputStream stringInputStream = new ByteArrayInputStream(xmlResponse.getBytes());
            parser.parse(stringInputStream, handler);
        } catch (SAXException | ParserConfigurationException | IOException e) {
        }

        return handler;
    }

    /**
     * Returns the first transaction whose parsed amount equals totalAmount and whose invoice
     * equals invoiceNumber. It returns null when nothing matches, when the query status is not 0,
     * or when any exception occurs, for example an amount that is not a number.
     */
    private RedCLSTransactionData searchSaleTransaction(String invoiceNumber, double totalAmount) {
        try {
            if (listener != null)
                listener.onEventNotified(STARTING_SALE_TRANSACTION_QUERY, NotificationType.LOG_MESSAGE);

            RedCLSQueryData queryData = new RedCLSQueryData(terminalData);

            long now = System.currentTimeMillis();
            // The window is 1000 * 60 * 5 = 300000 ms, i.e. five minutes on each side of now.
            Date oneMinuteAgo = new Date(now - (1000 * 60 * 5));
            Date oneMinuteAfter = new Date(now + (1000 * 60 * 5));

            queryData.setStartDate(oneMinuteAgo);
            queryData.setEndDate(oneMinuteAfter);

            RedCLSDateQueryResponse queryResponse = RedCLSQueryManager.peticionConsultaFecha(activity, queryData);

            if (queryResponse != null && queryResponse.getStatus() == 0) {
                do {
                    int totalPages = queryResponse.getTotalPages();
                    int pageNumber = queryResponse.getPage();

                    for (RedCLSTransactionData transaccion : queryResponse.getTransactionDataList()) {
                        double transactionAmount = Double.parseDouble(transaccion.getAmount());
                        if (transactionAmount == totalAmount && transaccion.getInvoice().equals(invoiceNumber)) {
                            if (listener != null)
                                listener.onEventNotified(SALE_FOUND, NotificationType.LOG_MESSAGE);

                            return transaccion;
                        }
                    }

                    // Pages are treated as zero-based: with totalPages 3, pages 0 and 1 each fetch
                    // the next page, and page 2 ends the loop. A totalPages of 0 ends it at once.
                    if (totalPages != 0 && pageNumber != totalPages - 1) {
                        queryData.setPage(pageNumber + 1);
                        queryResponse = RedCLSQueryManager.peticionConsultaFecha(activity, queryData);

                        if (pageNumber != totalPages)
                            continue;
                    }

                    break;

                } while (true);

                if (listener != null)
                    listener.onEventNotified(SALE_NOT_FOUND, NotificationType.LOG_MESSAGE);
            } else if (listener != null)
                listener.onEventNotified(QUERY_FAILED, NotificationType.LOG_MESSAGE);
        } catch (Exception e) {
            return null;
        } finally {
            if (listener != null)
                listener.onEventNotified(END_TRANSACTION_QUERY, NotificationType.LOG_MESSAGE);
        }

        return null;
    }

    /**
     * Builds a report headed by the merchant code (empty when terminalData or its code is null)
     * and the current date, then the exception class, message and one stack frame per line.
     */
    private String prepareStackTraceMessage(Throwable throwable) {
        messageBuilder.delete(0, messageBuilder.length());

        StackTraceElement[] stackTalElements = throwable.getStackTrace();

        String code = "";
        if (terminalData != null && terminalData.getFuc() != null)
            code = terminalData.getFuc();

        messageBuilder.append("COD. COMERCIO: ").append(code).append(", FECHA: ").append(getCurrentDate()).append("\n");

        messageBuilder.append(throwable.getClass()).append(":").append(throwable.getMessage()).append("\n");
        for (StackTraceElement stackTalElement : stackTalElements)
            messageBuilder.append(stackTalElement.toString()).append("\n");

        return messageBuilder.toString();
    }

    private String getCurrentDate() {
        return dateFormat.format(new Date(System.currentTimeMillis()));
    }

    @Override
    public TransactionResponse performCashTaxFree(TransactionRequest request) throws ElectronicPaymentException {
        try {
            double taxFreeAmount = request.getTotalDocumentAmount();
            double totalTransactionAmount = request.getTotalAmount();

            if (totalTransactionAmount != taxFreeAmount)
                throw new ElectronicPaymentException(TAX_FREE_NO_TOTAL_DOCUMENT_AMOUNT);

            if (request.getTaxFreeProducts().isEmpty())
                throw new ElectronicPaymentException(TAX_FREE_FAILED + ": " + NO_TAX_FREE_PRODUCTS);

            loginToGateway();
            startPinpadConnection(true);
            return executeTaxFree(request, null, null);
        } catch (ElectronicPaymentException e) {
            throw e;
        } catch (Exception e) {
            throw new ElectronicPaymentException(e.getClass() + " " + e.getMessage());
        }
    }

    @Override
    public void cancel() throws ElectronicPaymentException {
        // Cancellation applies only to the instance type that also reports supportsCancel; it
        // cancels a pending QR scan response if one is held.
        if (!isAlipayInstance())
            throw new ElectronicPaymentException(NOT_SUPPORTED_OPERATION);

        if (qrScanResponse != null) {
            qrScanResponse.cancelResponse();
        }
    }

    @Override
    public TransactionResponse perfomVoid(TransactionRequest request) throws ElectronicPaymentException {
        throw new ElectronicPaymentException(NOT_SUPPORTED_OPERATION);
    }

    @Override
    public TransactionResponse postAuthorization(TransactionRequest request) throws ElectronicPaymentException {
        throw new ElectronicPaymentException(NOT_SUPPORTED_OPERATION);
    }

    @Override
    public TransactionResponse preAuthorization(TransactionRequest request) throws ElectronicPaymentException {
        throw new ElectronicPaymentException(NOT_SUPPORTED_OPERATION);
    }

    @Override
    public TransactionResponse adjustTips(TransactionRequest request) throws ElectronicPaymentException {
        throw new ElectronicPaymentException(NOT_SUPPORTED_OPERATION);
    }

    @Override
    public TransactionResponse batchClose(TransactionRequest request) throws ElectronicPaymentException {
        throw new ElectronicPaymentException(NOT_SUPPORTED_OPERATION);
    }

    @Override
    public TransactionResponse performReversion(TransactionRequest request) throws ElectronicPaymentException {
        throw new ElectronicPaymentException(NOT_SUPPORTED_OPERATION);
    }

    /**
     * Nothing to prepare ahead: each sale, refund and query logs in and connects the pinpad itself.
     */
    @Override
    public void initialize() throws ElectronicPaymentException {
    }

    @Override
    public boolean isInitialized() {
        if (pinpad != null)
            return pinpad.isPinPadConnected();

        return false;
    }

    @Override
    public List<TenderType> getSupportedTenderType() {
        // Returns a new empty list on each call.
        return new ArrayList<>();
    }

    @Override
    public boolean supportsNegativeSales() {
        // Reads the configuration field directly, so the configuration must be set before this is
        // called.
        return configuration.allowNegativeSales;
    }

    @Override
    public boolean supportsCancel() {
        return isAlipayInstance();
    }

    @Override
    public boolean managesCashTaxFree() {
        return isComerciaGlobalPaymentsInstance();
    }

    @Override
    public Gateway getGateway() {
        // The checks are ordered, so an instance that passes the first check is never reported as
        // Servired; Lorlavan is the fallback.
        if (isAlipayInstance())
            return Gateway.LorlavanAlipay;

        if (isComerciaGlobalPaymentsInstance())
            return Gateway.Servired;

        return Gateway.Lorlavan;
    }

    @Override
    public void close() throws ElectronicPaymentException {
        try {
            if (pinpad != null)
                pinpad.cerrarConexiones();

        } catch (Exception e) {
            if (listener != null)
                throw new ElectronicPaymentException(CLOSING_PINPAD_CONNECTION_ERROR);
        } finally {
            pinpad = null;
            terminalData = null;
        }
    }

    /**
     * Compares case-insensitively under Locale.US: state must start with "F" and result with "A",
     * so "finalizada"/"autorizada" pass. A null in either gives false.
     */
    private boolean validateTransaction(String state, String result) {
        return state != null && result != null &&
                (
                    state.toUpperCase(Locale.US).startsWith("F") || state.toUpperCase(Locale.US).equals("FINALIZADA")) &&
                (result.toUpperCase(Locale.US).startsWith("A") || result.toUpperCase(Locale.US).equals("AUTORIZADA")
                );
    }

    /**
     * Maps Sale and Return to Spanish labels for the receipt; every other type gives an empty
     * string.
     */
    private String getTransactionTypeLiteral(TransactionType type) {
        switch (type) {
            case Sale:
                return "Venta";
            case Return:
                return "Abono";
            default:
                return "";
        }
    }

    private boolean parseBoolean(Boolean value) {
        // Treats null as false.
        return value != null && value;
    }

    /**
     * Turns "yyyy-MM-dd HH:mm:ss.S" into "dd/MM/yy HH:mm": the seconds and one fractional digit
     * are stripped, then the groups are reordered and the year cut to two digits. Any other shape,
     * null or empty input gives "".
     */
    private String getTimeStamp(String string) {
        String result = "";
        if (string != null && !string.isEmpty()) {
            string = string.replaceAll(":\\d{2}\\.\\d$", "");
            Pattern pattern = Pattern.compile("(\\d{4})-(\\d{2})-(\\d{2})\\s(\\d{2}:\\d{2})");
            Matcher matcher = pattern.matcher(string);
            if (matcher.matches())
                result = matcher.group(3) + "/" + matcher.group(2)
                        + "/"
                        + matcher.group(1).substring(2, 4)
                        + " "
                        + matcher.group(4);
        }

        return result;
    }

    /**
     * Logs which connection type was chosen, then builds a new configuration object for that type,
     * so repeated calls never share one instance. Only the case 2 path can throw, and it does so
     * before any configuration is built.
     */
    private RedCLSConfigurationPinPadData getPinpadConfiguration(String pinpadName) throws ElectronicPaymentException {
        RedCLSConfigurationPinPadData pinPadConfiguration;
        switch (this.deviceConnection) {
            case 2:
                // The log message goes out before the name is checked, so a failed Bluetooth setup
                // still leaves its log line.
                if (this.listener != null) {
                    this.listener.onEventNotified(PINPAD_CONFIGURATION_BLUETOOTH_CONNECTION, NotificationType.LOG_MESSAGE);
                }
                // Both a null name and "" throw CONFIGURATION_ERROR here, because this mode has
                // nothing to connect to without a device name.
                if (pinpadName == null || pinpadName.isEmpty()) {
                    ElectronicPaymentException exception = new ElectronicPaymentException(CONFIGURATION_ERROR);
                    throw exception;
                } else {
                    pinPadConfiguration = new RedCLSConfigurationPinPadData(0, pinpadName);
                }
                break;
            case 4:
                if (this.listener != null) {
                    this.listener.onEventNotified(PINPAD_CONFIGURATION_NETWORK_CONNECTION, NotificationType.LOG_MESSAGE);
                }
                // The network path ignores pinpadName entirely. It always targets port 9999 on the
                // device itself, so a name given in this mode has no effect.
                pinPadConfiguration = new RedCLSConfigurationPinPadData(2);
                pinPadConfiguration.setAddrDestination("localhost");
                pinPadConfiguration.setDestPort(9999);
                break;
            default:
                if (this.listener != null) {
                    this.listener.onEventNotified(PINPAD_CONFIGURATION_USB_CONNECTION, NotificationType.LOG_MESSAGE);
                }
                // A null name becomes "" so the USB configuration never receives null. Unlike the
                // Bluetooth path, an empty name is accepted here.
                pinPadConfiguration = new RedCLSConfigurationPinPadData(1, pinpadName == null ? "" : pinpadName);
                break;
        }

        return pinPadConfiguration;
    }

    /**
     * Scans each merchant's terminals in order and returns the first one whose terminal number
     * equals terminalServired and whose code equals codeServired; both must match, and the result
     * is null when nothing matches. merchantList must not be null. Because equals is called on the
     * stored values, those must be non-null, while a null argument just never matches.
     */
    private RedCLSTerminalData getTerminal(List<RedCLSMerchantData> merchantList, String terminalServired, String codeServired) {
        for (RedCLSMerchantData redCLSMerchantData : merchantList) {
            List<RedCLSTerminalData> terminalList = redCLSMerchantData.getTerminalList();
            for (RedCLSTerminalData redCLSTerminalData : terminalList) {
                String terminalNumber = redCLSTerminalData.getTerminal();
                String fucNumber = redCLSTerminalData.getFuc();
                // Matching on the terminal number alone is not enough, since the same number can
                // sit under several merchants. For example, terminal "1" with code "A" does not
                // match a stored terminal "1" with code "B".
                if (terminalNumber.equals(terminalServired) && fucNumber.equals(codeServired)) {
                    return redCLSTerminalData;
                }
            }
        }

        return null;
    }

    /**
     * Maps a result code to its localized message. 0 gives the OK message and 1004 gives the
     * no-internet message. Any code not listed, such as 999, gives "" and never null, so callers
     * can test isEmpty() to tell known codes from unknown ones.
     */
    private String getErrorMessage(int resultadoOperacion) {
        switch (resultadoOperacion) {
            case 0:
                return RED_CLS_ERROR_CODES_STATUS_OK;
            case 1:
                return RED_CLS_ERROR_CODES_STATUS_KO_ACCESSO_DATOS;
            case 4:
                return RED_CLS_ERROR_CODES_STATUS_KO_MISSING_PARAMETERS;
            case 11:
                return RED_CLS_ERROR_CODES_STATUS_KO_WRONG_SIGNATURE;
            case 24:
                return RED_CLS_ERROR_CODES_STATUS_KO_FORMATO_RESP_XML_INCORRECTO;
            case 25:
                return RED_CLS_ERROR_CODES_STATUS_KO_FORMATO_RESP_LOGIN_PWD_CAD;
            case 26:
                return RED_CLS_ERROR_CODES_STATUS_KO_FORMATO_RESP_LOGIN_PWD_ERRONEA;
            case 27:
                return RED_CLS_ERROR_CODES_STATUS_KO_FORMATO_RESP_LOGIN_DATA_ERROR;
            case 28:
                return RED_CLS_ERROR_CODES_STATUS_KO_USER_BLOQUEADO;
            case 30:
                return RED_CLS_ERROR_CODES_STATUS_KO_DC_NO_VALIDO;
            case 31:
                return RED_CLS_ERROR_CODES_STATUS_KO_APLICACION;
            case 32:
                return RED_CLS_ERROR_CODES_STATUS_KO_VERSION_NO_VALIDA;
            case 41:
                return RED_CLS_ERROR_CODES_STATUS_KO_INDETERMINATE_ERROR;
            case 42:
                return RED_CLS_ERROR_CODES_STATUS_KO_INCORRECT_ACTUAL_PASSWORD;
            case 43:
                return RED_CLS_ERROR_CODES_STATUS_KO_INCORRECT_NEW_PASSWORD;
            case 44:
                return RED_CLS_ERROR_CODES_STATUS_KO_INCORRECT_USER;
            case 45:
                return RED_CLS_ERROR_CODES_STATUS_KO_TAXFREE;
            case 60:
                return RED_CLS_ERROR_CODES_NO_VALID_PETITION;
            case 78:
                return RED_CLS_ERROR_CODES_STATUS_KO_OPERACION_FALLIDA;
            case 517:
                return RED_CLS_ERROR_CODES_PAY018;
            case 518:
                return RED_CLS_ERROR_CODES_PAY019;
            case 521:
                return RED_CLS_ERROR_CODES_PAY022;
            // The cases are not in numeric order; a switch matches on value, so the order of the
            // case labels does not change any result.
            case 424:
                return RED_CLS_ERROR_CODES_XML0024;
            // Code 117 is also handled by getRefusalLiteral, which returns a different text for
            // it, so which method a caller uses decides the message shown for 117.
            case 117:
                return RED_DENIED_CLS_ERROR_CODES_pinIncorrecto;
            case 328:
                return RED_CLS_ERROR_CODES_SIS0057;
            case 353:
                return RED_CLS_ERROR_CODES_SIS0327;
            // Codes from 1004 upward lead to the denial messages; 1019 and 1029 to 1054 have no
            // case here and fall to the default "".
            case 1004:
                return RED_DENIED_CLS_ERROR_CODES_noInternetConnection;
            case 1005:
                return RED_DENIED_CLS_ERROR_CODES_unrealizedOperation;
            case 1006:
                return RED_DENIED_CLS_ERROR_CODES_transactionDeniedInPinPad;
            case 1007:
                return RED_DENIED_CLS_ERROR_CODES_signatureTooBig;
            case 1008:
                return RED_DENIED_CLS_ERROR_CODES_genericError;
            case 1009:
                return RED_DENIED_CLS_ERROR_CODES_communicationWithPinPadFailed;
            case 1010:
                return RED_DENIED_CLS_ERROR_CODES_communicationWithWebServiceFailed;
            case 1011:
                return RED_DENIED_CLS_ERROR_CODES_malformedPinPadResponse;
            case 1012:
                return RED_DENIED_CLS_ERROR_CODES_malformedPinPadConfirmation;
            case 1013:
                return RED_DENIED_CLS_ERROR_CODES_unInitializedPinpad;
            case 1014:
                return RED_DENIED_CLS_ERROR_CODES_incorrectSignatureValidation;
            case 1015:
                return RED_DENIED_CLS_ERROR_CODES_invalidSelectionDccCurrency;
            case 1016:
                return RED_DENIED_CLS_ERROR_CODES_unInitializedPinpadByFailedUptade;
            case 1017:
                return RED_DENIED_CLS_ERROR_CODES_unInitializedPinpadByFailedTDES;
            case 1018:
                return RED_DENIED_CLS_ERROR_CODES_pinpadInitializationNotFinished;
            case 1020:
                return RED_DENIED_CLS_ERROR_CODES_invalidPUPVersion;
            case 1021:
                return RED_DENIED_CLS_ERROR_CODES_serverResponseWithError;
            case 1022:
                return RED_DENIED_CLS_ERROR_CODES_invalidTerminalForOperation;
            case 1023:
                return RED_DENIED_CLS_ERROR_CODES_terminalWithoutPermissionForOperation;
            case 1024:
                return RED_DENIED_CLS_ERROR_CODES_creditCardNotValid;
            case 1025:
                return RED_DENIED_CLS_ERROR_CODES_misApplication;
            case 1026:
                return RED_DENIED_CLS_ERROR_CODES_misCodeDeferPayment;
            case 1027:
                return RED_DENIED_CLS_ERROR_CODES_rejectedSWAutoDownload;
            case 1028:
                return RED_DENIED_CLS_ERROR_CODES_rejectedSWAutoDownloadByTimeout;
            case 1055:
                return RED_DENIED_CLS_ERROR_CODES_noManualEntryEnabled;
            default:
                return "";
        }
    }

    /**
     * Maps a refusal return code to its literal. Some codes share one text: 202, 208 and 209 all
     * return the same literal, as do 107 and 167. Unlisted codes, such as 103, return "".
     */
    private String getRefusalLiteral(int returnCode) {
        switch (returnCode) {
            case 101:
                return REFUSAL_LITERAL_101;
            case 102:
                return REFUSAL_LITERAL_102;
            case 104:
                return REFUSAL_LITERAL_104;
            case 106:
                return REFUSAL_LITERAL_106;
            case 109:
                return REFUSAL_LITERAL_109;
            case 110:
                return REFUSAL_LITERAL_110;
            case 112:
                return REFUSAL_LITERAL_112;
            case 114:
                return REFUSAL_LITERAL_114;
            case 116:
                return REFUSAL_LITERAL_116;
            case 117:
                return REFUSAL_LITERAL_117;
            case 118:
                return REFUSAL_LITERAL_118;
            case 119:
                return REFUSAL_LITERAL_119;
            case 120:
                return REFUSAL_LITERAL_120;
            case 121:
                return REFUSAL_LITERAL_121;
            case 122:
                return REFUSAL_LITERAL_122;
            case 123:
                return REFUSAL_LITERAL_123;
            case 124:
                return REFUSAL_LITERAL_124;
            case 125:
                return REFUSAL_LITERAL_125;
            case 126:
                return REFUSAL_LITERAL_126;
            case 129:
                return REFUSAL_LITERAL_129;
            case 130:
                return REFUSAL_LITERAL_130;
            case 180:
                return REFUSAL_LITERAL_180;
            case 181:
                return REFUSAL_LITERAL_181;
            case 182:
                return REFUSAL_LITERAL_182;
            case 183:
                return REFUSAL_LITERAL_183;
            case 184:
                return REFUSAL_LITERAL_184;
            case 185:
                return REFUSAL_LITERAL_185;
            case 187:
                return REFUSAL_LITERAL_187;
            case 190:
                return REFUSAL_LITERAL_190;
            case 191:
                return REFUSAL_LITERAL_191;
            case 192:
                return REFUSAL_LITERAL_192;
            case 193:
                return REFUSAL_LITERAL_193;
            case 194:
                return REFUSAL_LITERAL_194;
            case 195:
                return REFUSAL_LITERAL_195;
            case 198:
                return REFUSAL_LITERAL_198;
            case 201:
                return REFUSAL_LITERAL_201;
            // The empty case labels fall through on purpose, so 202 and 208 reach the same return
            // as 209.
            case 202:
            case 208:
            case 209:
                return REFUSAL_LITERAL_202_208_209;
            case 204:
                return REFUSAL_LITERAL_204;
            case 206:
                return REFUSAL_LITERAL_206;
            case 207:
                return REFUSAL_LITERAL_207;
            case 210:
                return REFUSAL_LITERAL_210;
            case 280:
                return REFUSAL_LITERAL_280;
            case 290:
                return REFUSAL_LITERAL_290;
            case 912:
                return REFUSAL_LITERAL_912;
            case 160:
                return REFUSAL_LITERAL_160;
            case 161:
                return REFUSAL_LITERAL_161;
            case 107:
            case 167:
                return REFUSAL_LITERAL_107_167;
            default:
                return "";
        }
    }

    /**
     * Cuts a response down to the part worth logging. Null or "" gives the four-letter text
     * "null", not a null reference. Otherwise it returns the first ResultadoOperacion element if
     * there is one, or the whole response if there is none.
     */
    private String parseResponse(String response) {
        if (response == null || response.isEmpty()) {
            return "null";
        }
        try {
            // The reluctant .*? stops at the first closing tag, so
            // "<x><ResultadoOperacion>0</ResultadoOperacion></x>" gives
            // "<ResultadoOperacion>0</ResultadoOperacion>". Without DOTALL the dot does not match
            // line breaks, so an element split over lines is not found and the full response comes
            // back.
            String TO_REFUSE = "<ResultadoOperacion>.*?</ResultadoOperacion>";
            // The pattern is compiled again on every call; holding it in a static field would give
            // the same matches.
            Pattern pattern = Pattern.compile(TO_REFUSE);
            Matcher matcher = pattern.matcher(response);
            if (matcher.find()) {
                return matcher.group();
            }
            return response;
        } catch (Exception e) {
            return "null";
        }
    }

    /**
     * Builds a one-line log summary of the transaction fields. A null transaction gives the text
     * "null". Getter results are joined with string concatenation, so a null field shows as "null"
     * inside the summary rather than failing.
     */
    private String parseRequest(RedCLSOperativeWithCardData transactionData) {
        if (transactionData == null) {
            return "null";
        }
        try {
            return "transactionData = " + "Amount: " + transactionData.getAmount() +
                    " - Aplazamiento: " + transactionData.getAplazamiento() +
                    " - Invoice: " + transactionData.getInvoice() +
                    " - TipoPago: " + transactionData.getTipoPago() +
                    " - ProprietaryData: " + transactionData.getProprietaryData() +
                    " - PropietaryExtraData: " + transactionData.getPropietaryExtraData() +
                    " - IsRecurrente: " + transactionData.getIsRecurrente();
        } catch (Exception e) {
            // If any getter throws, the whole summary is replaced by "null" instead of a partial
            // string, and the exception is not passed on.
            return "null";
        }
    }

    /**
     * True when the configured gatewayName equals either the enum constant's name() or its
     * getName() value, so both spellings of the name count. It is false when the configuration or
     * its gateway name is null, so it never throws on missing settings.
     */
    private boolean isComerciaGlobalPaymentsInstance() {
        return this.configuration != null &&
                this.configuration.gatewayName != null &&
                (Gateway.Servired.name().equals(this.configuration.gatewayName) || Gateway.Servired.getName().equals(this.configuration.gatewayName));
    }

    /**
     * Unlike the check above, only getName() is compared here, so a gatewayName stored as the enum
     * constant's name() alone does not count as this gateway.
     */
    private boolean isAlipayInstance() {
        return this.configuration != null &&
                this.configuration.gatewayName != null &&
                Gateway.LorlavanAlipay.getName().equals(this.configuration.gatewayName);
    }

    /**
     * Only 0 counts as success. This matches getErrorMessage, where only 0 maps to the OK status
     * message and every other known code maps to an error or denial text.
     */
    private boolean isResponseOk(int returnCode) {
        return returnCode == 0;
    }
    // Rethrows any throwable without declaring it as checked.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so a checked exception escapes without a throws
        // clause. The RuntimeException return type lets a caller write "throw rethrow$(e)" so the
        // compiler sees the branch end.
        throw (T) thrown;
    }
   
    /**
     * The handler holds parse state in instance fields and never resets them, so a second parse on
     * the same instance starts with the previous values and appends to the same literal list.
     */
    private static class ResponseHandler extends DefaultHandler
    {
        /**
         * Filled from text inside Moneda. characters checks this branch first, so text inside
         * Moneda never reaches any other field.
         */
        private String currencyISO;
        private boolean moneda;
        private boolean literals;
        private boolean literal;
        private boolean authPinLiteral;
        private boolean reciboSoloCliente;
        private String authPinLiteralValue;
        private boolean isReciboSoloClienteValue;
        /**
         * Gets one entry for every characters call made while both Literales and Literal are open,
         * in document order.
         */
        private final List<String> literalsValue;
        /**
         * Each of these boolean flags is true only between the start and end tag of the same name.
         * characters reads them to choose the destination field for the current text.
         */
        private boolean datosDcc;
        private boolean linLitTransaction;
        private boolean linLitDivisa;
        private boolean linMarca;
        private boolean linMarkUp;
        private boolean linLitComision;
        private boolean linLitEntidad;
        private boolean linCambio;
        private boolean linLitInfo;
        private String linLitTransactionValue;
        private String linLitDivisaValue;
        private String linMarcaValue;
        private String linMarkUpValue;
        private String linLitComisionValue;
        private String linLitEntidadValue;
        private String linCambioValue;
        private String linLitInfoValue;
        private boolean contactless;
        private boolean contactlessValue;
        private boolean importeDivisa;
        private String importeDivisaValue;
        private boolean tarjetaComercioRecibo;
        private String tarjetaComercioReciboValue;
        private boolean codigoRespuesta;
        /**
         * Stays 0 when the tag is absent, and is also set to 0 when its text is not a plain
         * integer.
         */
        private int codigoRespuestaValue;
        private boolean importeOriginal;
        private String importeOriginalValue;
        private boolean descuentoImporte;
        private String descuentoImporteValue;

        // Tags of XML response.
        private final String MONEDA = "Moneda";
        private final String LITERALS = "Literales";
        private final String LITERAL = "Literal";
        private final String AUTH_PIN_LITERAL = "AutenticadoPorPin";
        private final String RECIBO_SOLO_CLIENTE = "ReciboSoloCliente";
        private final String DATOS_DCC = "DatosDCC";
        private final String LIN_LIT_TRANSACTION = "linLitTrans";
        private final String LIN_LIT_DIVISA = "linLitDivisa";
        private final String LIN_MARCA = "linMarca";
        private final String LIN_MARK_UP = "linMarkUp";
        private final String LIN_LIT_COMISION = "linLitComision";
        private final String LIN_LIT_ENTIDAD = "linLitEntidad";
        private final String LIN_CAMBIO = "linCambio";
        private final String LIN_LIT_INFCAMBIO = "linLitInfCambio";
        private final String CONTACTLESS = "OperContactLess";
        private final String IMPORTE_DIVISA = "importeDivisa";
        private final String TARJETA_COMERCIO_RECIBO = "TarjetaComercioRecibo";
        private final String CODIGO_RESPUESTA = "CodigoRespuesta";
        private final String IMPORTE_ORIGINAL = "importeOriginal";
        private final String DESCUENTO_IMPORTE = "descuentoImporte";
        
        /**
         * The list is created once here and only ever added to. getLiteralsValue hands out this
         * same instance.
         */
        private ResponseHandler()
        {
            literalsValue = new ArrayList<>();
        }

        /**
         * Each recognised tag raises exactly one flag and unknown tags are ignored. The flags are
         * plain booleans, not counters, so if a tag is nested inside itself, the inner end tag
         * clears the flag while the outer element is still open.
         */
        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
        {
            super.startElement(uri, localName, qName, attributes);
           if (stringAreEquals(qName, MONEDA)) {
                moneda = true;
            } else if (stringAreEquals(qName, LITERALS)) {
                literals = true;
            } else if (stringAreEquals(qName, LITERAL)) {
                literal = true;
            } else if (stringAreEquals(qName, AUTH_PIN_LITERAL)) {
                authPinLiteral = true;                
            }else if (stringAreEquals(qName, RECIBO_SOLO_CLIENTE)) {
                reciboSoloCliente = true;
            }else if (stringAreEquals(qName, DATOS_DCC)) {
                datosDcc = true;
            }else if (stringAreEquals(qName, LIN_LIT_TRANSACTION)) {
                linLitTransaction = true;   
            }else if (stringAreEquals(qName, LIN_LIT_DIVISA)) {
                linLitDivisa = true;
            }else if (stringAreEquals(qName, LIN_MARCA)) {
                linMarca = true;
            }else if (stringAreEquals(qName, LIN_MARK_UP)) {
                linMarkUp = true;
            }else if (stringAreEquals(qName, LIN_LIT_COMISION)) {
                linLitComision = true;
            }else if (stringAreEquals(qName, LIN_LIT_ENTIDAD)) {
                linLitEntidad = true;
            }else if (stringAreEquals(qName, LIN_CAMBIO)) {
                linCambio = true;
            }else if (stringAreEquals(qName, LIN_LIT_INFCAMBIO)) {
                linLitInfo = true; 
            } else if (stringAreEquals(qName, CONTACTLESS)) {
                contactless = true; 
            }else if (stringAreEquals(qName, IMPORTE_DIVISA)) {
                importeDivisa = true; 
            }else if (stringAreEquals(qName, TARJETA_COMERCIO_RECIBO)) {
                tarjetaComercioRecibo = true; 
            }else if (stringAreEquals(qName, CODIGO_RESPUESTA)) {
                codigoRespuesta = true;
            }else if (stringAreEquals(qName, IMPORTE_ORIGINAL)) {
                importeOriginal = true;
            }else if (stringAreEquals(qName, DESCUENTO_IMPORTE)) {
                descuentoImporte = true;
            }
        }

        /**
         * The else-if order decides which field gets the text when several flags are up. Moneda
         * wins over everything, and Literales wins over the tags checked after it. So
         * importeOriginal and descuentoImporte are only captured inside Literales, while
         * OperContactLess, importeDivisa, TarjetaComercioRecibo, CodigoRespuesta and
         * ReciboSoloCliente are only captured outside it. For example, with Literales, DatosDCC
         * and linCambio all open, the text "1.25" is stored in linCambioValue.
         */
        @Override
        public void characters(char[] ch, int start, int length) throws SAXException
        {
            super.characters(ch, start, length);

            // Each setter call replaces the earlier value. If one element's text arrives over
            // several characters calls, only the last piece is kept in that field.
            String value = new String(ch, start, length);
            if (moneda) {
                setCurrencyISO(value);
            } else if (literals) {
                // AutenticadoPorPin is checked before Literal. If both are open, the text goes to
                // authPinLiteralValue and is not added to the list.
                if (authPinLiteral) {
                    setAuthPinLiteralValue(value);
                } else if (literal) {
                    literalsValue.add(value);
                } else if(importeOriginal){
                    setImporteOriginalValue(value);
                } else if(descuentoImporte){
                    setDescuentoImporteValue(value);
                } else if (datosDcc) {
                    if (linLitTransaction) {
                        setLinLitTransactionValue(value);
                    } else if (linLitDivisa) {
                        setLinLitDivisaValue(value);
                    } else if (linMarca) {
                        setLinMarcaValue(value);
                    } else if (linMarkUp) {                        
                        setLinMarkUpValue(value);
                    } else if (linLitComision) {                        
                        setLinLitComisionValue(value);
                    } else if (linLitEntidad) {                        
                        setLinLitEntidadValue(value);
                    } else if (linCambio) {                        
                        setLinCambioValue(value);
                    } else if (linLitInfo) {
                        setLinLitInfoValue(value);
                    }
                }
            } else if (contactless) {
                // Boolean.parseBoolean returns true only for "true" in any letter case. "1", "yes"
                // and surrounding spaces all give false.
                setContactlessValue(Boolean.parseBoolean(value));
            } else if (importeDivisa) {
                setImporteDivisaValue(value);
            } else if (tarjetaComercioRecibo) {
                setTarjetaComercioReciboValue(value);
            } else if (codigoRespuesta) {
                try{
                     // Integer.parseInt does not trim, so "05" gives 5 but " 5" or "A1" throws.
                     // The catch below stores 0, which reads the same as a literal "0".
                     setCodigoRespuestaValue(Integer.parseInt(value));
                }catch(NumberFormatException e){
                     setCodigoRespuestaValue(0);
                }                
            } else if (reciboSoloCliente) {
                setReciboSoloClienteValue(Boolean.parseBoolean(value));
            }
        }

        /**
         * This mirrors startElement, lowering the single flag for the closing tag so later text is
         * no longer routed to that field.
         */
        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException
        {
            super.endElement(uri, localName, qName);
            if (stringAreEquals(qName, MONEDA)) {
                moneda = false;
            } else if (stringAreEquals(qName, LITERALS)) {
                literals = false;
            } else if (stringAreEquals(qName, LITERAL)) {
                literal = false;
            } else if (stringAreEquals(qName, AUTH_PIN_LITERAL)) {
                authPinLiteral = false;
            }else if (stringAreEquals(qName, RECIBO_SOLO_CLIENTE)) {
                reciboSoloCliente = false;
            }else if (stringAreEquals(qName, DATOS_DCC)) {
                datosDcc = false;
            }else if (stringAreEquals(qName, LIN_LIT_TRANSACTION)) {
                linLitTransaction = false;   
            }else if (stringAreEquals(qName, LIN_LIT_DIVISA)) {
                linLitDivisa = false;
            }else if (stringAreEquals(qName, LIN_MARCA)) {
                linMarca = false;
            }else if (stringAreEquals(qName, LIN_MARK_UP)) {
                linMarkUp = false;
            }else if (stringAreEquals(qName, LIN_LIT_COMISION)) {
                linLitComision = false;
            }else if (stringAreEquals(qName, LIN_LIT_ENTIDAD)) {
                linLitEntidad = false;
            }else if (stringAreEquals(qName, LIN_CAMBIO)) {
                linCambio = false;
            }else if (stringAreEquals(qName, LIN_LIT_INFCAMBIO)) {
                linLitInfo = false;
            } else if (stringAreEquals(qName, CONTACTLESS)) {
                contactless = false; 
            }else if (stringAreEquals(qName, IMPORTE_DIVISA)) {
                importeDivisa = false;
            }else if (stringAreEquals(qName, TARJETA_COMERCIO_RECIBO)) {
                tarjetaComercioRecibo = false; 
            }else if (stringAreEquals(qName, CODIGO_RESPUESTA)) {
                codigoRespuesta = false;  
            }else if(stringAreEquals(qName,IMPORTE_ORIGINAL)){
                importeOriginal = false;
            }else if(stringAreEquals(qName,DESCUENTO_IMPORTE)){
                descuentoImporte = false;
            }
        }

        /**
         * This assumes the parser reports qName; a null qName would throw NullPointerException
         * here.
         */
        private boolean stringAreEquals(String value, String tagValue)
        {
            return value.equalsIgnoreCase(tagValue);
        }

        public void setCurrencyISO(String currencyISO)
        {
            this.currencyISO = currencyISO;
        }

        /**
         * Returns null when no Moneda text was seen, unlike the lin* getters, which map null to an
         * empty string.
         */
        public String getCurrencyISO()
        {
            return currencyISO;
        }

        public void setAuthPinLiteralValue(String authPinLiteralValue)
        {
            this.authPinLiteralValue = authPinLiteralValue;
        }
        
        /**
         * Also returns null when the tag was absent.
         */
        public String getAuthPinLiteralValue()
        {
            return authPinLiteralValue;
        }

        public void setReciboSoloClienteValue(boolean isReciboSoloClienteValue)
        {
            this.isReciboSoloClienteValue = isReciboSoloClienteValue;
        }
        
        /**
         * Returns false both when the tag is missing and when its text is not "true".
         */
        public boolean isReciboSoloClienteValue()
        {
            return this.isReciboSoloClienteValue;
        }
        
        /**
         * Returns the live internal list, so changes made by a caller alter the handler's own
         * data.
         */
        public List<String> getLiteralsValue()
        {
            return literalsValue;
        }        
        
        public void setLinLitTransactionValue(String linLitTransactionValue)
        {
            this.linLitTransactionValue = linLitTransactionValue;
        }
        
        /**
         * A missing tag reads as "" rather than null, so callers can use the result without a null
         * check. The other String getters below follow the same rule, apart from getCurrencyISO
         * and getAuthPinLiteralValue.
         */
        public String getLinLitTransactionValue()
        {
            return this.linLitTransactionValue==null?"":this.linLitTransactionValue;
        }        
        //linLitDivisa
        public void setLinLitDivisaValue(String linLitDivisaValue)
        {
            this.linLitDivisaValue = linLitDivisaValue;
        }
        
        public String getLinLitDivisaValue()
        {
            return this.linLitDivisaValue==null?"":this.linLitDivisaValue;
        }
        //linMarca
        public void setLinMarcaValue(String linMarcaValue)
        {
            this.linMarcaValue = linMarcaValue;
        }
        
        public String getLinMarcaValue()
        {
            return this.linMarcaValue==null?"":this.linMarcaValue;
        }
        //linMarkUp
        public void setLinMarkUpValue(String linMarkUpValue)
        {
            this.linMarkUpValue = linMarkUpValue;
        }
        
        public String getLinMarkUpValue()
        {
            return this.linMarkUpValue==null?"":this.linMarkUpValue;
        }
        //linLitComision
        public void setLinLitComisionValue(String linLitComisionValue)
        {
            this.linLitComisionValue = linLitComisionValue;
        }
        
        public String getLinLitComisionValue()
        {
            return this.linLitComisionValue==null?"":this.linLitComisionValue;
        }
        //linLitEntidad
        public void setLinLitEntidadValue(String linLitEntidadValue)
        {
            this.linLitEntidadValue = linLitEntidadValue;
        }
        
        public String getLinLitEntidadValue()
        {
            return this.linLitEntidadValue==null?"":this.linLitEntidadValue;
        }
        //linCambio
        public void setLinCambioValue(String linCambioValue)
        {
            this.linCambioValue = linCambioValue;
        }
        
        public String getLinCambioValue()
        {
            return this.linCambioValue==null?"":this.linCambioValue;
        }
        //linLitInfoValue
         public void setLinLitInfoValue(String linLitInfoValue)
        {
            this.linLitInfoValue = linLitInfoValue;
        }
        
        public String getLinLitInfoValue()
        {
            return this.linLitInfoValue==null?"":this.linLitInfoValue;
        }
        
        /*
        +INICIO GETTER & SETTER
        */
        public void setContactlessValue(boolean contactlessValue){
            this.contactlessValue = contactlessValue;
        }
        
        public boolean isContactlessValue(){
            return this.contactlessValue;
        }
        
        public void setImporteDivisaValue(String importeDivisaValue){
            this.importeDivisaValue = importeDivisaValue;
        }
        
        /**
         * Only set from text outside Literales, because characters routes text inside Literales
         * elsewhere first.
         */
        public String getImporteDivisaValue(){
            return this.importeDivisaValue==null?"":this.importeDivisaValue;
        }
        
        public void setTarjetaComercioReciboValue(String tarjetaComercioReciboValue){
            this.tarjetaComercioReciboValue = tarjetaComercioReciboValue;
        }
        
        public String getTarjetaComercioReciboValue(){
            return this.tarjetaComercioReciboValue==null?"":this.tarjetaComercioReciboValue;
        }
        
        public void setCodigoRespuestaValue(int codigoRespuestaValue){
            this.codigoRespuestaValue = codigoRespuestaValue;
        }
        
        /**
         * Zero means either that the code was 0, that the tag was missing, or that its text failed
         * to parse as an integer.
         */
        public int getCodigoRespuestaValue(){
            return this.codigoRespuestaValue;
        }
        
        public void setImporteOriginalValue(String importeOriginalValue){
            this.importeOriginalValue = importeOriginalValue;
        }
        
        /**
         * Only set from text inside Literales; elsewhere the tag's text is ignored.
         */
        public String getImporteOriginalValue(){
            return this.importeOriginalValue==null?"":this.importeOriginalValue;
        }
        
        public void setDescuentoImporteValue(String descuentoImporteValue){
            this.descuentoImporteValue = descuentoImporteValue;
        }
        
        public String getDescuentoImporteValue(){
            return this.descuentoImporteValue==null?"":this.descuentoImporteValue;
        }
        /*
        FIN GETTER & SETTER
        */
    }
    
   
    /**
     * These are empty because managesCardInput reports false.
     */
    @Override
    public void startCardReading() {
    }

    @Override
    public void stopCardReading() {
    }

    /**
     * Together with supportsManualCardInput and needExternalCardInput, this reports that this
     * gateway takes no part in card input.
     */
    @Override
    public boolean managesCardInput() {
        return false;
    }

    @Override
    public boolean supportsManualCardInput() {
        return false;
    }

    @Override
    public boolean needExternalCardInput() {
        return false;
    }
    
    @Override
    public boolean needSpecialPaymentMethodsSelection() {
        return false;
    }
    
	/**
	 * Returns null, which matches needSpecialPaymentMethodsSelection returning false.
	 */
	@Override
	public PaymentMethodsByCurrency getSpecialPaymentMethods() {
		return null;
	}
    
    @Override
    public boolean supportsTipAdjustment() {
    	return false;
    }
    
    @Override
    public boolean supportsBatchClose() {
    	return false;
    }
    
    @Override
    public boolean supportsReversion() {
        return false;
    }
    
    /**
     * Partial refunds and transaction search are the only optional features reported as supported.
     * Tip adjustment, batch close and reversion report false.
     */
    @Override
    public boolean supportsPartialRefund() {
        return true;
    }
    
    @Override
    public boolean supportsSearchTransaction() {
    	return true;
    }

}
