/*
 * Connects the Lorlavan pin pad and merchant library to the plugin's electronic payment gateway
 * contract. The caller registers a listener and calls setConfiguration first. That call copies the
 * activity and connection type, pushes the environment and app license into the library's static
 * configuration, and fixes the amount formatter's decimal symbols. Transparent login checks the
 * context, merchant code and terminal number, then logs in to list the merchant's terminals. It
 * auto-logs-in the one matching terminal, and disableTransparentLogin undoes that. Every failure
 * reaches the caller as an ElectronicPaymentException whose text starts with a localized prefix.
 */
package icg.android.devices.gateway;

import android.app.Activity;

import es.lorlavan.paysys.Operative.DTO.RedCLSConfigurationPinPadData;
import es.lorlavan.paysys.Operative.DTO.RedCLSLoginData;
import es.lorlavan.paysys.Operative.Managers.RedCLSMerchantConfigurationManager;
import es.lorlavan.paysys.Operative.Managers.RedCLSPinPadManager;
import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Operative.RedCLSPinPadInterface;
import es.lorlavan.paysys.clientServicesSSM.RedCLSLoginSsmResponse;
import es.lorlavan.paysys.clientServicesSSM.RedCLSLoginTransAutoLoginData;
import es.lorlavan.paysys.clientServicesSSM.RedCLSMerchantData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransLoginResponse;

import icg.android.plugin.interfaces.IElectronicPaymentGateway;
import icg.cloud.messages.MsgCloud;
import icg.gateway.entities.CallbackResponse;
import icg.gateway.entities.ElectronicPaymentConfiguration;
import icg.gateway.entities.ElectronicPaymentException;
import icg.gateway.entities.IElectronicPaymentGatewayListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class Servired implements
    RedCLSPinPadInterface,
    IElectronicPaymentGateway
{
  /**
   * These messages are looked up once, when the class initializes, so they keep whatever text
   * MsgCloud returned at that moment.
   */
  private static String TRANSPARENT_LOGIN_REQUEST_ACCESS_EXCEPTION = MsgCloud.getMessage("TransparentLoginRequestAccessException");
  private static String TRANSPARENT_LOGIN_ACTIVATION_CODE_EXCEPTION = MsgCloud.getMessage("TransparentLoginActivationCodeException");
  private static String INVALID_COMMERCE_CODE = MsgCloud.getMessage("InvalidCommerceCode");
  private static String INVALID_TERMINAL_NUMBER = MsgCloud.getMessage("InvalidTerminalNumber");
  private static String TRANSPARENT_LOGIN_DISABLE_EXCEPTION = MsgCloud.getMessage("TransparentLoginDisableException");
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
   */
  private final DecimalFormat amountsFormatter = new DecimalFormat("0.00");
  private RedCLSPinPadManager pinpad;
  private IElectronicPaymentGatewayListener listener;
  private ElectronicPaymentConfiguration configuration;
  private boolean isInitializing = false;
  private Activity activity;
  private RedCLSTerminalData terminalData;
  private RedCLSConfigurationPinPadData pinpadConfig;
  private int deviceConnection;
  private ElectronicPaymentException initPinpadException;
  /**
   * The field is volatile, so a write made on one thread is seen by reads on other threads without
   * locking.
   */
  private volatile boolean initPinpadFail;
  private int retries;
  private final StringBuilder messageBuilder = new StringBuilder();
  private CallbackResponse qrScanResponse;
  private boolean hasConnectionProblem;
  /**
   * The hh field prints the hour on a 12-hour clock (01 to 12), and the pattern has no AM/PM
   * field.
   */
  private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");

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

}
