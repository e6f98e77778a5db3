/*
 * Adapts a card-payment library's pinpad and query managers to the app's electronic-payment
 * gateway interface, and reports progress to an optional listener as log lines and on-screen
 * messages. A negative sale becomes a refund without an original on the pinpad, and its XML reply
 * is parsed into a TransactionResponse. When the library throws, the code queries a short time
 * window of terminal transactions for a matching invoice and amount, so an operation that really
 * went through is still reported as a success. Cash tax-free and transaction search log in first,
 * and most other operations throw not-supported. The pinpad and terminalData fields are shared by
 * every call until close() clears them.
 */
package icg.android.devices.gateway;

import android.app.Activity;
import es.lorlavan.paysys.Operative.Managers.RedCLSDateQueryResponse;
import es.lorlavan.paysys.Operative.Managers.RedCLSOperativeWithCardData;
import es.lorlavan.paysys.Operative.Managers.RedCLSPinPadManager;
import es.lorlavan.paysys.Operative.Managers.RedCLSQueryData;
import es.lorlavan.paysys.Operative.Managers.RedCLSQueryManager;
import es.lorlavan.paysys.Operative.Managers.RedCLSRefundResponse;
import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;
import es.lorlavan.paysys.Operative.Managers.RedCLSTransactionData;
import es.lorlavan.paysys.Operative.RedCLSPinPadInterface;

import icg.android.plugin.interfaces.IElectronicPaymentGateway;
import icg.cloud.messages.MsgCloud;
import icg.gateway.entities.CallbackResponse;
import icg.gateway.entities.ElectronicPaymentConfiguration;
import icg.gateway.entities.ElectronicPaymentException;
import icg.gateway.entities.Gateway;
import icg.gateway.entities.IElectronicPaymentGatewayListener;
import icg.gateway.entities.NotificationType;
import icg.gateway.entities.TenderType;
import icg.gateway.entities.TransactionRequest;
import icg.gateway.entities.TransactionResponse;
import icg.gateway.entities.TransactionType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.SAXException;

public class Servired implements RedCLSPinPadInterface, IElectronicPaymentGateway {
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
     * All message texts are resolved once through MsgCloud when the class loads; the upper-cased
     * ones go to LOG_MESSAGE notifications.
     */
    private static String NOT_SUPPORTED_OPERATION = MsgCloud.getMessage("OperationNotSupported");

    private static String TRANSACTION_SUCCESSFULLY = MsgCloud.getMessage("TransactionSuccessfully");
    private static String TRANSACTION_FAILED = MsgCloud.getMessage("TransactionHasFailed");
    private static String CLOSING_PINPAD_CONNECTION_ERROR = MsgCloud.getMessage("ErrorClosingPinpadConnection");

    private static String LIBRARY_EXCEPTION = MsgCloud.getMessage("LibraryFail");
    private static String QUERY_OK_TRANSACTION_OK = MsgCloud.getMessage("QueryFinishedAndResultOK").toUpperCase();
    private static String QUERY_FAILED = MsgCloud.getMessage("QuerySaleFail").toUpperCase();

    private static String STARTING_TRANSACTION = MsgCloud.getMessage("StartingTransaction").toUpperCase();
    private static String SALE_REQUEST = MsgCloud.getMessage("SaleRequest").toUpperCase() + ": ";
    private static String STARTING_SALE_TRANSACTION_QUERY = MsgCloud.getMessage("StartingSaleQuery").toUpperCase();
    private static String TAX_FREE_FAILED = MsgCloud.getMessage("TaxFreeOperativeFailed").toUpperCase();

    private static String SALE_FOUND = MsgCloud.getMessage("SaleFound").toUpperCase();
    private static String SALE_NOT_FOUND = MsgCloud.getMessage("SaleNotFound").toUpperCase();
    private static String END_SALE_TRANSACTION = MsgCloud.getMessage("EndOfSale").toUpperCase();
    private static String END_TRANSACTION_QUERY = MsgCloud.getMessage("EndOfSaleQuery").toUpperCase();

    private static String NO_TAX_FREE_PRODUCTS = MsgCloud.getMessage("NotAllTransactionProductsHaveTaxFreeCategory").toUpperCase();
    private static String DENIED_TRANSACTION = MsgCloud.getMessage("OperationDenied");
    private static String TAX_FREE_NO_TOTAL_DOCUMENT_AMOUNT = MsgCloud.getMessage("TaxFreeOperativeCantBeDoneTotalDocumentDontMatch");
    private static String FOLLOW_PINPAD_INSTRUCTIONS = MsgCloud.getMessage("FollowPinpadInstructions");
    /**
     * Shared by prepareStackTraceMessage, which empties it before each use so text from an earlier
     * call is never carried over.
     */
    private final StringBuilder messageBuilder = new StringBuilder();
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");
    private CallbackResponse qrScanResponse;
    private Activity activity;
    private RedCLSTerminalData terminalData;

    private IElectronicPaymentGatewayListener listener;
    private RedCLSPinPadManager pinpad;
    private ElectronicPaymentConfiguration configuration;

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
}
