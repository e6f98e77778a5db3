/*
 * Drives card, Alipay and tax-free payments through the Lorlavan pinpad library and turns each
 * outcome into a TransactionResponse or an ElectronicPaymentException. A sale clears any earlier
 * start-up failure, logs in, then branches. The Alipay path asks the listener for a scanned QR
 * code and sends it through RedCLSAlipayManager. The card path reconnects the pinpad when needed
 * and sends total plus tip through operativaConTarjeta. Both paths pass the library response to
 * handleSaleResponse, which rejects bad statuses, checks state and result, and may chain a
 * tax-free request that refunds the sale if it fails. The fields pinpad, terminalData and
 * hasConnectionProblem carry connection state between calls, so one failed sale makes the next one
 * reconnect.
 */
package icg.android.devices.gateway;

import es.lorlavan.paysys.Operative.Managers.RedCLSAlipayData;
import es.lorlavan.paysys.Operative.Managers.RedCLSAlipayManager;
import es.lorlavan.paysys.Operative.Managers.RedCLSOperativeWithCardData;
import es.lorlavan.paysys.Operative.Managers.RedCLSOperativeWithCardResponse;
import es.lorlavan.paysys.Operative.Managers.RedCLSPinPadManager;
import es.lorlavan.paysys.Operative.Managers.RedCLSTaxfreeData;
import es.lorlavan.paysys.Operative.Managers.RedCLSTaxfreeManager;
import es.lorlavan.paysys.Operative.Managers.RedCLSTaxfreeResponse;
import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;
import es.lorlavan.paysys.Operative.Managers.RedCLSTransactionData;
import es.lorlavan.paysys.Operative.RedCLSPinPadInterface;
import es.lorlavan.paysys.Utils.RedCLSTaxfreeProduct;

import icg.android.plugin.interfaces.IElectronicPaymentGateway;
import icg.cloud.messages.MsgCloud;
import icg.gateway.entities.CallbackResponse;
import icg.gateway.entities.ElectronicPaymentConfiguration;
import icg.gateway.entities.ElectronicPaymentException;
import icg.gateway.entities.IElectronicPaymentGatewayListener;
import icg.gateway.entities.NotificationType;
import icg.gateway.entities.TransactionRequest;
import icg.gateway.entities.TransactionResponse;
import icg.gateway.entities.TransactionType;
import icg.gateway.entities.servired.taxFree.TaxFreeProduct;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * Implements both the Lorlavan pinpad interface and the gateway plugin interface, and keeps
 * connection state between sales in its fields.
 */
public class Servired implements RedCLSPinPadInterface, IElectronicPaymentGateway {

    /**
     * Receives log lines, on-screen notifications and user prompts. Most calls check it for null
     * first, so logging and prompts are skipped when none is set.
     */
    private IElectronicPaymentGatewayListener listener;

    /**
     * Set to null after a status 1009 response, which makes the next card sale reconnect. sale
     * also clears terminalData whenever this is null.
     */
    private RedCLSPinPadManager pinpad;
    private ElectronicPaymentConfiguration configuration;
    /**
     * Supplies the FUC, terminal id and currency for tax-free requests and is passed into Alipay
     * requests. It is cleared on 521 and 1009 responses, so no stale terminal data outlives a
     * failed session.
     */
    private RedCLSTerminalData terminalData;
    /**
     * Reset to 0 before every card sale.
     */
    private int retries;

    /**
     * Cleared at the start of each sale. If pinpad start-up sets it, sale throws the stored
     * initPinpadException instead of charging.
     */
    private volatile boolean initPinpadFail; //volatile because it can be modified by two threads
    private ElectronicPaymentException initPinpadException;
    /**
     * Set by 521, 1009 and 1013 responses. The next card sale sees it, clears it and restarts the
     * pinpad connection even when the pinpad reports itself connected.
     */
    private boolean hasConnectionProblem;
    /**
     * Filled by the listener's SCAN_QR_CODE prompt and read by performeAlipaySale. A new instance
     * is created for each Alipay sale, so an older scan is never reused.
     */
    private CallbackResponse qrScanResponse;

    /**
     * Localised texts are resolved through MsgCloud once, when the class loads. They keep that
     * language for the life of the process.
     */
    private static String TRANSACTION_FAILED = MsgCloud.getMessage("TransactionHasFailed");
    private static String START_SESSION_FAILED = MsgCloud.getMessage("SessionExpired") + "." + MsgCloud.getMessage("TryAgain");

    private static String LIBRARY_EXCEPTION = MsgCloud.getMessage("LibraryFail");
    private static String QUERY_OK_TRANSACTION_OK = MsgCloud.getMessage("QueryFinishedAndResultOK").toUpperCase();
    private static String UNKNOWN_ERROR = MsgCloud.getMessage("UnknownError") + ": ";
    private static String RETRY_TRANSACTION = MsgCloud.getMessage("TryAgainOperation");
    private static String STARTING_TRANSACTION = MsgCloud.getMessage("StartingTransaction").toUpperCase();
    private static String SALE_REQUEST = MsgCloud.getMessage("SaleRequest").toUpperCase() + ": ";
    private static String SALE_RESPONSE = MsgCloud.getMessage("SaleResponse").toUpperCase() + ": ";
    private static String STATE_RESPONSE = MsgCloud.getMessage("ResponseState").toUpperCase() + ": ";
    private static String OPERATION_STATE = MsgCloud.getMessage("OperationState").toUpperCase() + ": ";
    private static String OPERATION_RESULT = MsgCloud.getMessage("OperationResult").toUpperCase() + ": ";
    private static String TRANSACTION_NOT_FOUND = MsgCloud.getMessage("TransactionNotFound").toUpperCase();
    private static String SALE_OK = MsgCloud.getMessage("SaleRealizedCorrectly").toUpperCase();
    private static String TAX_FREE_FAILED = MsgCloud.getMessage("TaxFreeOperativeFailed").toUpperCase();
    private static String END_SALE_TRANSACTION = MsgCloud.getMessage("EndOfSale").toUpperCase();
    private static String UNKNOWN_TAX = MsgCloud.getMessage("UnkownTax").toUpperCase();
    private static String NO_TAX_FREE_PRODUCTS = MsgCloud.getMessage("NotAllTransactionProductsHaveTaxFreeCategory").toUpperCase();
    private static String SALE_REFUND = MsgCloud.getMessage("SaleRefunded");
    private static String DENIED_TRANSACTION = MsgCloud.getMessage("OperationDenied");
    private static String PROCESSING_TAX_FREE = MsgCloud.getMessage("RealizingTaxfreeOperative");
    private static String FOLLOW_PINPAD_INSTRUCTIONS = MsgCloud.getMessage("FollowPinpadInstructions");
    private static String STARTING_ALIPAY_TRANSACTION = MsgCloud.getMessage("StartingAlipayTransaction");

    /**
     * Renders amounts with exactly two decimals, e.g. 12.5 becomes "12.50", because the tax-free
     * request takes amounts as strings. DecimalFormat rounds HALF_EVEN by default and takes its
     * decimal separator from the default locale.
     */
    private final DecimalFormat amountsFormatter = new DecimalFormat("0.00");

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
}
