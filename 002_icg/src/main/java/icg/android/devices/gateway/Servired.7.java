/*
 * Connects a card pinpad library to the app's electronic payment gateway interface.
 * getPinpadConfiguration turns the stored deviceConnection mode into a pinpad connection
 * configuration. getTerminal looks up the terminal whose number and code match among the
 * merchants' terminals. getErrorMessage and getRefusalLiteral turn numeric codes into localized
 * text, parseRequest and parseResponse reduce transaction data to short log strings, and the
 * is*Instance checks read the configured gateway name. All methods share deviceConnection and the
 * optional listener, and every notification to the listener checks it for null first.
 */
package icg.android.devices.gateway;

import es.lorlavan.paysys.Operative.DTO.RedCLSConfigurationPinPadData;
import es.lorlavan.paysys.Operative.Managers.RedCLSOperativeWithCardData;
import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;
import es.lorlavan.paysys.Operative.RedCLSPinPadInterface;
import es.lorlavan.paysys.clientServicesSSM.RedCLSMerchantData;

import icg.android.plugin.interfaces.IElectronicPaymentGateway;
import icg.cloud.messages.MsgCloud;
import icg.gateway.entities.ElectronicPaymentException;
import icg.gateway.entities.Gateway;
import icg.gateway.entities.IElectronicPaymentGatewayListener;
import icg.gateway.entities.NotificationType;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Servired implements RedCLSPinPadInterface, IElectronicPaymentGateway {
    /**
     * Every message below is read through MsgCloud.getMessage once, when the class is initialized,
     * so each field keeps the text from that moment and does not follow later changes to the
     * message source.
     */
    private static String CONFIGURATION_ERROR = MsgCloud.getMessage("ConfigurationError");
    private static String PINPAD_CONFIGURATION_BLUETOOTH_CONNECTION = MsgCloud.getMessage("PinpadConfigurationBluetoothConnection");
    private static String PINPAD_CONFIGURATION_NETWORK_CONNECTION = MsgCloud.getMessage("PinpadConfigurationNetworkConnection");
    private static String PINPAD_CONFIGURATION_USB_CONNECTION = MsgCloud.getMessage("PinpadConfigurationUSBConnection");
    private static String RED_CLS_ERROR_CODES_STATUS_OK = MsgCloud.getMessage("RedClsStatusOk");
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
    private static String RED_CLS_ERROR_CODES_STATUS_KO_APLICACION = MsgCloud.getMessage("RedClsStatusKoApplication");
    private static String RED_CLS_ERROR_CODES_STATUS_KO_VERSION_NO_VALIDA = MsgCloud.getMessage("RedClsStatusKoNoValidVersion");
    private static String RED_CLS_ERROR_CODES_SIS0057 = MsgCloud.getMessage("RedClsSIS0057");
    private static String RED_CLS_ERROR_CODES_SIS0327 = MsgCloud.getMessage("RedClsSIS0327");
    private static String RED_CLS_ERROR_CODES_XML0024 = MsgCloud.getMessage("RedClsXML0024");
    private static String RED_CLS_ERROR_CODES_PAY018 = MsgCloud.getMessage("RedClsPAY018");
    private static String RED_CLS_ERROR_CODES_PAY019 = MsgCloud.getMessage("RedClsPAY019");
    private static String RED_CLS_ERROR_CODES_PAY022 = MsgCloud.getMessage("RedClsPAY022");
    private static String RED_DENIED_CLS_ERROR_CODES_noInternetConnection = MsgCloud.getMessage("RedDeniedClsNoInternetConnection");
    /**
     * Picks the branch in getPinpadConfiguration: 2 takes the path that logs the Bluetooth message
     * and needs a pinpad name, 4 takes the network path, and any other value, including the
     * default 0, falls to the USB path.
     */
    private int deviceConnection;
    /**
     * May be null; each notification checks it first, so the class also works with no listener
     * set.
     */
    private IElectronicPaymentGatewayListener listener;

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
}
