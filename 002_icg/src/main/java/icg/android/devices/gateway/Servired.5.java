/*
 * Adapts a RedCLS pin-pad gateway to the IElectronicPaymentGateway interface. Refund requests go
 * either to a negative sale or to a refund sent through RedCLSRefundManager. Gateway results
 * become TransactionResponse objects, filled from the terminal data, the transaction data and an
 * optional parsed ResponseHandler. For the Premia flavour, prize lines are ordered by their
 * ticket-position code and turned into 40-column receipt lines in numbered receipt sections. A
 * refund logs in first, stops if the pin-pad init flags were set, reports its start, response and
 * end to the listener, retries some statuses once, and wraps any unexpected throwable in an
 * ElectronicPaymentException.
 */
package icg.android.devices.gateway;
import es.lorlavan.paysys.Operative.Managers.RedCLSRefundData;
import es.lorlavan.paysys.Operative.Managers.RedCLSRefundManager;
import es.lorlavan.paysys.Operative.Managers.RedCLSRefundResponse;
import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;
import es.lorlavan.paysys.Operative.Managers.RedCLSTransactionData;
import es.lorlavan.paysys.Operative.Managers.premia.RedCLSPremiaResponse;
import es.lorlavan.paysys.Operative.Managers.premia.RedCLSPremio;
import es.lorlavan.paysys.Operative.Managers.premia.RedCLSPremioLinea;
import es.lorlavan.paysys.Operative.Managers.premia.RedCLSPremioLineaTexto;
import es.lorlavan.paysys.Operative.RedCLSPinPadInterface;
import es.lorlavan.paysys.Utils.RedCLSTaxfreeProduct;

import icg.android.plugin.interfaces.IElectronicPaymentGateway;
import icg.cloud.messages.MsgCloud;
import icg.gateway.entities.ElectronicPaymentConfiguration;
import icg.gateway.entities.ElectronicPaymentException;
import icg.gateway.entities.IElectronicPaymentGatewayListener;
import icg.gateway.entities.NotificationType;
import icg.gateway.entities.TransactionRequest;
import icg.gateway.entities.TransactionResponse;
import icg.gateway.entities.comercia.ComerciaReceiptSections;
import icg.gateway.entities.comercia.print.ReceiptPrintLine;
import icg.gateway.entities.comercia.print.ReceiptPrintText;
import icg.gateway.entities.servired.taxFree.ResponseProduct;
import java.util.LinkedList;
import java.util.List;

/**
 * Both parseSaleResponse and performRefund read the terminalData field directly, so it has to be
 * filled before either one runs.
 */
public class Servired implements RedCLSPinPadInterface, IElectronicPaymentGateway {

    private IElectronicPaymentGatewayListener listener;
    private ElectronicPaymentConfiguration configuration;
    private RedCLSTerminalData terminalData;
    /**
     * These message texts are fetched from MsgCloud once, when the class is initialized, and all
     * instances share them. UNKNOWN_ERROR already ends with ": ", so callers append the detail
     * straight after it.
     */
    private static String UNKNOWN_ERROR = MsgCloud.getMessage("UnknownError") + ": ";
    private static String RETRY_TRANSACTION = MsgCloud.getMessage("TryAgainOperation");
    private static String TRANSACTION_SUCCESSFULLY = MsgCloud.getMessage("TransactionSuccessfully");
    private static String TRANSACTION_FAILED = MsgCloud.getMessage("TransactionHasFailed");
    private static String DUPLICATED = MsgCloud.getMessage("Duplicate");
    /**
     * The refund start and end markers are stored upper-cased, to set them apart in the log
     * stream.
     */
    private static String STARTING_REFUND = MsgCloud.getMessage("StartingRefund").toUpperCase();
    private static String END_REFUND = MsgCloud.getMessage("RefundFinished").toUpperCase();

    /**
     * performRefund clears this flag before every login and reads it right after. Because it is
     * volatile, a write made on another thread during login is visible to that read. When the flag
     * is set, initPinpadException is the exception that gets thrown.
     */
    private volatile boolean initPinpadFail;
    private ElectronicPaymentException initPinpadException;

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

}
