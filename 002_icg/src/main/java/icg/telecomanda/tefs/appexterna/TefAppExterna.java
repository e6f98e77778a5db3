/*
 * Builds the values for an exchange with an external payment app and turns its XML receipt into
 * printable text. getAction joins a fixed prefix with the apkName given to the constructor.
 * getTenderType and getTransactionType choose strings from the flags in the shared Behavior
 * instance, which callers fill in. generarComprobante runs the receipt XML through
 * ComprobanteHandler to get a list of lines, then writes each line with inline ##...## markers for
 * styles, paper cuts and QR codes. generateTransactionId stores the id it returns so
 * getTransactionId can hand it back.
 */
package icg.telecomanda.tefs.appexterna;

import android.text.TextUtils;

import icg.common.utilities.StringUtils;
import icg.gateway.entities.Currency;
import icg.telecomanda.bussiness.entities.FormatComprobanteAppExterna;
import icg.telecomanda.bussiness.entities.LineaComprobanteAppExterna;
import icg.telecomanda.bussiness.webservice.XmlDataUtils;

import java.io.IOException;
import java.io.StringReader;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TefAppExterna {
    /**
     * All flags start false, so until a caller sets them getTenderType returns an empty string,
     * and so does getTransactionType for a void request.
     */
    public Behavior behavior;
    private String transactionId;
    private final String baseaction = "icg.actions.electronicpayment";
    private String apkName = "";

    private final String CP_INI_NEGRITA = "##ININEGRITA##";        //Indica a la impresora que va a empezar un estilo en negrita
    private final String CP_FIN_NEGRITA = "##FINNEGRITA##";        //Indica a la impresora que va a finalizar un estilo en negrita
    private final String CP_INI_DOBLE_WIDTH = "##INIDOBLEWIDTH##"; //Indica a la impresora que va a empezar un estilo con doble anchura
    private final String CP_FIN_DOBLE_WIDTH = "##FINDOBLEWIDTH##"; //Indica a la impresora que va a finalizar un estilo con doble anchura
    private final String CP_INI_DOBLE_HEIGHT = "##INIDOBLEHEIGHT##";//Indica a la impresora que va a empezar un estilo con doble altura
    private final String CP_FIN_DOBLE_HEIGHT = "##FINDOBLEHEIGHT##";//Indica a la impresora que va a finalizar un estilo con doble altura
    private final String CP_INI_UNDERLINE = "##INIUNDERLINE##";    //Indica a la impresora que va a empezar un estilo con subrayado
    private final String CP_FIN_UNDERLINE = "##FINUNDERLINE##";    //Indica a la impresora que va a finalizar un estilo con subrayado
    private final String CP_CUT_PAPER = "##CUTPAPER##";            //Indica a la impresora que debe cortar el papel en la posición actual
    private final String CP_INI_QR_CODE = "##INIQRCORE##";         //Indica a la impresora que va a imprimir un QR
    private final String CP_FIN_QR_CODE = "##FINQRCODE##";         //Indica a la impresora que ha terminado de imprimir un QR

    public TefAppExterna(String apkName) {
        behavior = new Behavior();
        this.apkName = apkName;
    }

    public enum Action {
        GETBEHAVIOR,
        TRANSACTION
    }

    /**
     * For apkName "pay" and TRANSACTION this gives
     * "icg.actions.electronicpayment.pay.TRANSACTION"; an empty apkName leaves two dots together.
     */
    public String getAction(Action action) {

        String actionName = baseaction + "." + apkName + ".";

        switch (action) {
            case GETBEHAVIOR:
                actionName = actionName + "GET_BEHAVIOR";
                break;
            case TRANSACTION:
                actionName = actionName + "TRANSACTION";
                break;
        }

        return actionName;
    }

    /**
     * Appends yyyyMMdd then HHmmss, both taken from one Date, to preg with its colons removed, so
     * "01:02" becomes "0102" plus 14 digits. The id is kept for getTransactionId, which returns
     * null before the first call; a null preg throws NullPointerException.
     */
    public String generateTransactionId(String preg) {
        Date date = new Date();
        String strDateFormat = "yyyyMMdd";
        String datestamp = new SimpleDateFormat(strDateFormat, Locale.getDefault()).format(date);
        strDateFormat = "HHmmss";
        String timestamp = new SimpleDateFormat(strDateFormat, Locale.getDefault()).format(date);

        preg = preg.replace(":", "");

        transactionId = preg + datestamp + timestamp;
        return transactionId;
    }

    public String getTransactionId() {
        return this.transactionId;
    }

    /**
     * Fixed priority: credit, then debit, then EBT food stamps, else an empty string.
     */
    public String getTenderType() {
        if (behavior.supportsCredit) {
            return "CREDIT";
        } else if (behavior.supportsDebit) {
            return "DEBIT";
        } else if (behavior.supportsEbtFoodstamp) {
            return "EBT_FOODSTAMP";
        }
        return "";
    }

    /**
     * Returns the absolute amount in hundredths, with no separator and at least four digits. For
     * example 12.5 gives "12.50", then "1250"; 5.3 gives "530", then "0530" because the whole part
     * has one digit. The separator comes from the default locale and is swapped for "¬" before
     * splitting, so a "." is never read as a regex.
     */
    public String formatAmount(double amount) {

        String numberAsString = String.format("%.2f", Math.abs(amount));

        String decimalSeparator = String.valueOf(DecimalFormatSymbols.getInstance().getDecimalSeparator());

        numberAsString = numberAsString.replace(decimalSeparator, "¬");

        String[] numbers = numberAsString.split("¬");

        if (numbers[1].length() < 2) {
            numbers[1] = numbers[1] + "0";
        }

        numberAsString = TextUtils.join("", numbers);

        if (numbers[0].length() < 2) {
            numberAsString = "0" + numberAsString;
        }

        return numberAsString;
    }

    /**
     * A void request ignores the other arguments: it becomes a query if supported, else a void,
     * else an empty string. A non-sale is always REFUND whatever the amount, and a sale at zero
     * counts as SALE.
     */
    public String getTransactionType(boolean voidSale, double totalAmount, boolean isSale) {
        String transactionType;

        if (voidSale) {
            if (behavior.supportsTransactionQuery) {
                transactionType = "QUERY_TRANSACTION";
            } else if (behavior.supportsTransactionVoid) {
                transactionType = "VOID_TRANSACTION";
            } else {
                transactionType = "";
            }
        } else {
            if (isSale) {
                transactionType = (totalAmount >= 0) ? "SALE" : "NEGATIVE_SALE";
            } else {
                transactionType = "REFUND";
            }
        }

        return transactionType;
    }

    public String getCCode(String currency) {
        return Currency.getCurrecyFromISO(currency).getCCode();
    }

    /**
     * The handler adds lines as it parses, so a SAXException partway through still prints the
     * lines finished before it. Exceptions other than the three caught here, such as
     * NumberFormatException from formatText, reach the caller.
     */
    public String generarComprobante(String xmlComprobante, boolean esconderPrecios) {
        ArrayList<LineaComprobanteAppExterna> linea = new ArrayList<LineaComprobanteAppExterna>();
        String comprobante = "";
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // Se desactivan las entidades externas si el parser lo permite
            try {
                spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException | SAXException e) {
                // El parser no reconoce estas opciones
            }
            SAXParser sp;
            sp = spf.newSAXParser();

            sp.parse(new InputSource(new StringReader(xmlComprobante)), new ComprobanteHandler(linea));

        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }

        String temp = "";
        if (linea.size() > 0) {

            for (LineaComprobanteAppExterna lineaComprobante : linea) {
                // Reset on each pass so a line whose type matches no case adds nothing.
                temp = "";

                switch (lineaComprobante.getType()) {
                    case TEXT:
                        temp = formatText(lineaComprobante);
                        break;
                    case CUT_PAPER:
                        temp = CP_CUT_PAPER + SaltoLinea();
                        break;
                    case QR_CODE:
                        temp = CP_INI_QR_CODE + lineaComprobante.getText() + CP_FIN_QR_CODE + SaltoLinea();
                        break;
                }

                comprobante = comprobante + temp;

            }
        }

        return comprobante;
    }

    /**
     * Each format inserts a start and an end marker into the list from
     * StringUtils.stringToArrayList, whose indexes are addressed by from and to. posicionIni and
     * posicionFin keep earlier markers in original-text positions, so existInPosition can shift
     * later inserts past them.
     */
    private String formatText(LineaComprobanteAppExterna linea) {
        String temp = "";

        if (linea.getFormats().size() > 0) {
            ArrayList<String> lineaFormatos = StringUtils.stringToArrayList(linea.getText());
            ArrayList<Integer> posicionIni = new ArrayList<Integer>();
            ArrayList<Integer> posicionFin = new ArrayList<Integer>();


            for (FormatComprobanteAppExterna formatoLinea : linea.getFormats()) {
                String formatoIni;
                String formatoFin;
                int caracteresAAgregar;

                // A value that is null or not an integer throws NumberFormatException.
                int desde = Integer.valueOf(formatoLinea.getFrom());
                int hasta = Integer.valueOf(formatoLinea.getTo());

                // The bound is the current list size, which grows with each marker; a value equal
                // to the size is allowed, so a marker can go at the end.
                if (desde < 0 || desde > lineaFormatos.size() || hasta < 0 || hasta > lineaFormatos.size()) {
                    continue;
                }

                // getFormat returns an empty string for unmapped types, so those formats insert
                // nothing.
                formatoIni = getFormat(formatoLinea.getType(), false);
                formatoFin = getFormat(formatoLinea.getType(), true);

                // Se agrega la posición donde inicia la etiqueta
                if (formatoIni.trim().length() > 0) {
                    caracteresAAgregar = existInPosition(posicionIni, posicionFin, desde);

                    posicionIni.add(desde);

                    // With text "abcd" and BOLD from 1 to 3, the start marker goes at 1+0, giving
                    // a,INI,b,c,d. The end marker counts that start, so it goes at 3+1=4, giving
                    // "a##ININEGRITA##bc##FINNEGRITA##d".
                    lineaFormatos.add(desde + caracteresAAgregar, formatoIni);
                }

                // Se agrega la posición donde finaliza la etiqueta
                if (formatoFin.trim().length() > 0) {
                    caracteresAAgregar = existInPosition(posicionIni, posicionFin, hasta);

                    posicionFin.add(hasta);

                    lineaFormatos.add(hasta + caracteresAAgregar, formatoFin);
                }
            }

            // An empty list yields an empty string, without the newline that the no-format branch
            // always adds.
            if (lineaFormatos.size() > 0) {
                // Se adiciona un salto de línea
                temp = StringUtils.joinString("", lineaFormatos) + SaltoLinea();
            }
        } else {
            temp = linea.getText() + SaltoLinea();
        }

        return temp;
    }

    /**
     * The loop runs over posicionIni only, and ends are counted only up to that length. Every
     * mapped type adds both markers, so the two lists stay the same length.
     */
    private int existInPosition(ArrayList<Integer> posicionIni, ArrayList<Integer> posicionFin, int posicion) {
        // Cuenta las etiquetas de inicio o fin ya insertadas en esa posición o antes,
        // para desplazar la nueva etiqueta en la lista
        int caracteresAAgregar = 0;

        for (int i = 0; i < posicionIni.size(); i++) {
            // Ya existe un inicio en esa posición o antes
            if ((posicion >= posicionIni.get(i)) && posicion > 0) {
                caracteresAAgregar++;
            }

            // Ya existe un fin en esa posición o antes
            if (i < posicionFin.size()) {
                if ((posicion >= posicionFin.get(i))) {
                    caracteresAAgregar++;
                }
            }
        }
        return caracteresAAgregar;
    }

    private String getFormat(FormatComprobanteAppExterna.ReceiptLineFormat type, boolean isEnd) {
        String formato = "";

        switch (type) {
            case BOLD:
                formato = !isEnd ? CP_INI_NEGRITA : CP_FIN_NEGRITA;
                break;
            case DOUBLE_HEIGHT:
                formato = !isEnd ? CP_INI_DOBLE_HEIGHT : CP_FIN_DOBLE_HEIGHT;
                break;
            case DOUBLE_WIDTH:
                formato = !isEnd ? CP_INI_DOBLE_WIDTH : CP_FIN_DOBLE_WIDTH;
                break;
            case UNDERLINE:
                formato = !isEnd ? CP_INI_UNDERLINE : CP_FIN_UNDERLINE;
                break;
        }

        return formato;
    }

    private String SaltoLinea() {
        return "\n";
    }

    /**
     * Fixed at 42, whatever the behavior flags say.
     */
    public int getReceiptPrinterColumns() {
        return 42;
    }


    /**
     * Inner and not static, so it is tied to one TefAppExterna. The volatile flags make writes
     * from one thread visible to reads on others. Nothing in this class reads the name constants.
     */
    public class Behavior {
        public volatile boolean supportsTransactionQuery = false;
        public volatile boolean supportsTransactionVoid = false;
        public volatile boolean supportsNegativeSales = false;
        public volatile boolean supportsTipAdjustment = false;
        public volatile boolean supportsBatchClose = false;
        public volatile boolean supportsPartialRefund = false;
        public volatile boolean supportsCredit = false;
        public volatile boolean supportsDebit = false;
        public volatile boolean supportsEbtFoodstamp = false;
        public volatile boolean onlyCreditForTipAdjustment = false;
        public volatile boolean hasCustomParams = false;

        public final String SUPPORTS_TRANSACTION_QUERY = "SupportsTransactionQuery";
        public final String SUPPORTS_TRANSACTION_VOID = "SupportsTransactionVoid";
        public final String SUPPORTS_NEGATIVE_SALES = "SupportsNegativeSales";
        public final String SUPPORTS_TIP_ADJUSTMENT = "SupportsTipAdjustment";
        public final String SUPPORTS_PARTIAL_REFUND = "SupportsPartialRefund";
        public final String SUPPORTS_BATCH_CLOSE = "SupportsBatchClose";
        public final String SUPPORTS_CREDIT = "SupportsCredit";
        public final String SUPPORTS_DEBIT = "SupportsDebit";
        public final String SUPPORTS_EBT_FOODSTAMP = "SupportsEBTFoodstamp";
        public final String ONLY_CREDIT_FOR_TIP_ADJUSTMENT = "OnlyCreditForTipAdjustment";
        public final String HAS_CUSTOM_PARAMS = "HasCustomParams";


    }

    /**
     * elementStack holds the open tag names so characters knows where its text belongs.
     * objectStack holds the objects being built, nested as ReceiptLine, its Formats list, then the
     * current Format.
     */
    private class ComprobanteHandler extends DefaultHandler {
        private Stack elementStack = new Stack();
        private Stack objectStack = new Stack();
        private List<LineaComprobanteAppExterna> lineasImprimir;
        private StringBuilder textoActual = new StringBuilder();

        public ComprobanteHandler(List<LineaComprobanteAppExterna> lineas) {
            lineasImprimir = lineas;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

            elementStack.push(qName);
            textoActual.setLength(0);

            // Interning both sides makes == compare contents; endElement uses equals for the same
            // test.
            if (qName.intern() == "ReceiptLine".intern()) {
                LineaComprobanteAppExterna linea = new LineaComprobanteAppExterna();
                linea.setType(attributes.getValue("type"));
                objectStack.push(linea);
            } else if (qName.intern() == "Formats".intern()) {
                objectStack.push(new ArrayList<FormatComprobanteAppExterna>());
            } else if (qName.intern() == "Format".intern()) {
                FormatComprobanteAppExterna format = new FormatComprobanteAppExterna();
                format.setFrom(XmlDataUtils.getStringValue(attributes.getValue("from")));
                format.setTo(XmlDataUtils.getStringValue(attributes.getValue("to")));
                objectStack.push(format);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            elementStack.pop();
            // Each close pops what its open pushed and hands it to the object below. If the XML
            // nests these differently, the casts or peek throw ClassCastException or
            // EmptyStackException, which generarComprobante does not catch.
            if ("ReceiptLine".equals(qName)) {
                LineaComprobanteAppExterna linea = (LineaComprobanteAppExterna) objectStack.pop();
                lineasImprimir.add(linea);
            } else if ("Formats".equals(qName)) {
                ArrayList<FormatComprobanteAppExterna> format = (ArrayList<FormatComprobanteAppExterna>) objectStack.pop();
                LineaComprobanteAppExterna linea = (LineaComprobanteAppExterna) objectStack.peek();
                linea.setFormats(format);
            } else if ("Format".equals(qName)) {
                FormatComprobanteAppExterna format = (FormatComprobanteAppExterna) objectStack.pop();
                ArrayList<FormatComprobanteAppExterna> formats = (ArrayList<FormatComprobanteAppExterna>) objectStack.peek();
                formats.add(format);
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            String value = new String(ch, start, length);
            if (value.length() == 0)
                return;

            // Text pushes no object, so its content goes to the ReceiptLine on top of objectStack;
            // a Format's content becomes its type.
            if ("Format".equals(currentElement())) {
                textoActual.append(value);
                ((FormatComprobanteAppExterna) objectStack.peek()).setType(textoActual.toString());
            } else if ("Text".equals(currentElement())) {
                textoActual.append(value);
                ((LineaComprobanteAppExterna) objectStack.peek()).setText(textoActual.toString());
            }
        }

        private String currentElement() {
            return (String) elementStack.peek();
        }
    }
}
