/*
 * Connects the point-of-sale app to a card pin pad through the es.lorlavan payment library, logging
 * in to the gateway first and then opening and initializing the pin pad. Callers must run
 * loginToGateway before startPinpadConnection, because login fills pinpadConfig and terminalData,
 * which the pin pad manager is built from. startPinpadConnection blocks on this object's monitor
 * until initializePinPad or pinPadNoEncontrado sets initPinpadFail and calls notify, or 15 seconds
 * pass. During a sale, the library's DCC and deferred-payment callbacks are passed on to the
 * listener and return the user's choice as a code string.
 */
package icg.android.devices.gateway;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import es.lorlavan.paysys.Operative.DTO.RedCLSConfigurationPinPadData;
import es.lorlavan.paysys.Operative.DTO.RedCLSLoginData;
import es.lorlavan.paysys.Operative.Managers.RedCLSDccSelectionData;
import es.lorlavan.paysys.Operative.Managers.RedCLSDeferPaymentData;
import es.lorlavan.paysys.Operative.Managers.RedCLSDeferPaymentOption;
import es.lorlavan.paysys.Operative.Managers.RedCLSInitPinPadResponse;
import es.lorlavan.paysys.Operative.Managers.RedCLSMerchantConfigurationManager;
import es.lorlavan.paysys.Operative.Managers.RedCLSPinPadManager;
import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;
import es.lorlavan.paysys.Operative.RedCLSPinPadInterface;
import es.lorlavan.paysys.clientServicesSSM.RedCLSLoginSsmResponse;
import es.lorlavan.paysys.clientServicesSSM.RedCLSMerchantData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransLoginResponse;

import icg.android.plugin.interfaces.IElectronicPaymentGateway;
import icg.cloud.messages.MsgCloud;
import icg.gateway.entities.CallbackResponse;
import icg.gateway.entities.Currency;
import icg.gateway.entities.DCCCallbackResponse;
import icg.gateway.entities.DeferPaymentOption;
import icg.gateway.entities.ElectronicPaymentConfiguration;
import icg.gateway.entities.ElectronicPaymentException;
import icg.gateway.entities.IElectronicPaymentGatewayListener;
import icg.gateway.entities.NotificationType;
import icg.gateway.entities.TransactionType;
import icg.gateway.entities.servired.DeferPaymentCallbackResponse;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.DecimalFormat;
import java.util.List;
import java.util.TimeZone;

/**
 * Acts both as the gateway plugin the app drives and as the RedCLSPinPadInterface callback target
 * handed to RedCLSPinPadManager, so the library's connection, DCC and deferred-payment events
 * arrive on this same object.
 */
public class Servired implements RedCLSPinPadInterface, IElectronicPaymentGateway{
	/**
	 * These texts are resolved once, when the class loads, so they keep the language MsgCloud
	 * returned at that moment.
	 */
	private static String CONFIGURATION_ERROR = MsgCloud.getMessage("ConfigurationError");
	private static String TYRING_TO_CONNECT_WITH_PINPAD = MsgCloud.getMessage("TryingToConnectWithPinpad");
	private static String PINPAD_CONNECTION_ERROR = MsgCloud.getMessage("PinpadConnectionError");
	private static String STARTING_CONNECTION_ERROR = MsgCloud.getMessage("InitConnectionError");
	private static String INVALID_TIMEZONE = MsgCloud.getMessage("InvalidTimeZone");
	private static String INVALID_ANDROID_VERSION = MsgCloud.getMessage("InvalidAndroidVersion");
	private static String STARTING_DEFER_PAYMENT = MsgCloud.getMessage("StartingDeferPayment");
	private static String ENDING_DEFER_PAYMENT_WITH_USER_RESPONSE = MsgCloud.getMessage("EndingDeferPaymentWithUserResponse");
	private static String ENDING_DEFER_PAYMENT_WITH_INVALID_PARAMS = MsgCloud.getMessage("EndingDeferPaymentWithInvalid");
	private static String STARTING_DCC_SELECTION = MsgCloud.getMessage("StartingDccSelection");
	private static String DCC_SELECTED_CURRENCY = MsgCloud.getMessage("DccSelectedCurrency");
	private static String ENDING_DCC_SELECTION_WITH_INTERRUPTED_EXCEPTION = MsgCloud.getMessage("EndingDccSelectionWithInterrumpedException");
	private static String LOGIN_TO_GATEWAY = MsgCloud.getMessage("LoginToGateway");
	private static String TERMINAL_DATA_NULL = MsgCloud.getMessage("TerminalDataNull");
	private static String TERMINAL_DATA_NOT_NULL = MsgCloud.getMessage("TerminalDataNotNull");
	private static String TRANSPARENT_LOGIN_ENABLED = MsgCloud.getMessage("TransparentLoginEnabled");
	private static String STANDARD_LOGIN_ENABLED = MsgCloud.getMessage("StandardLoginEnabled");
	private static String LOGIN_UNCONTROLLED_ERROR = MsgCloud.getMessage("LoginUncontrolledError");
	private static String LOGIN_OK = MsgCloud.getMessage("LoginOK");
	private static String LOGIN_KO = MsgCloud.getMessage("LoginKO");
	private static String PINPAD_CONNECTED = MsgCloud.getMessage("PinpadConnected");
	private static String INITIALIZING_PINPAD = MsgCloud.getMessage("InitializingPinpad");
	private static String PINPAD_INITIALIZATION_OK = MsgCloud.getMessage("PinpadInitializationOK");
	private static String PINPAD_INITIALIZATION_FAILED = MsgCloud.getMessage("PinpadInitializationFailed");
	private static String EXCEPTION_ON_INITIALIZING_PINPAD = MsgCloud.getMessage("ExceptionOnInitializingPinpad");

	/**
	 * Created lazily by startPinpadConnection and set back to null after a failed connect, so the
	 * next attempt builds a fresh manager.
	 */
	private RedCLSPinPadManager pinpad;
	private RedCLSConfigurationPinPadData pinpadConfig;
	private Activity activity;
	private IElectronicPaymentGatewayListener listener;
	private ElectronicPaymentConfiguration configuration;
	/**
	 * Acts as the "already logged in" marker: loginToGateway only logs in while it is null, and a
	 * failed pin pad connection clears it to force a new login.
	 */
	private RedCLSTerminalData terminalData;
	/**
	 * Counts re-connections started by initializePinPad, stopping at 3; it is only incremented, so
	 * once nonzero, startPinpadConnection returns without waiting.
	 */
	private int retries;
	private boolean hasConnectionProblem;

	/**
	 * DecimalFormat built from a pattern uses the default locale's symbols, so 12.5 becomes
	 * "12.50", or "12,50" under a Spanish locale.
	 */
	private final DecimalFormat amountsFormatter = new DecimalFormat("0.00");

	/**
	 * Volatile because the thread waiting in startPinpadConnection reads it after being woken by
	 * initializePinPad or pinPadNoEncontrado on other threads.
	 */
	private volatile boolean initPinpadFail;
	/**
	 * Carries the error text for the failed initialization; pinPadNoEncontrado keeps an existing
	 * one instead of overwriting it.
	 */
	private ElectronicPaymentException initPinpadException;
	/**
	 * Stops duplicate conexionPinPadRealizada callbacks from starting overlapping initialization
	 * threads.
	 */
	private boolean isInitializing = false;

	/**
	 * Common holder that both the transparent and the user/password login results are copied into,
	 * so the checks after the login read code, description and merchant list the same way.
	 */
	public static class LoginResponse {

		private int code;
		private String desc;
		private List<RedCLSMerchantData> merchantData;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public List<RedCLSMerchantData> getMerchantList() {
			return merchantData;
		}

		public void setMerchantList(List<RedCLSMerchantData> merchantData) {
			this.merchantData = merchantData;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public String getDesc() {
			return desc;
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
		if (Build.VERSION.SDK_INT < 19)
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
}
