/*
 * Builds the signed XML request strings for the payment library. Most builders write elements
 * through an Android XmlSerializer into a StringWriter. An instance holds the terminal identity
 * (version, fuc, terminal number and the PUP data) fixed at construction, and a session id that
 * setIdSesion must supply before any builder that writes IdSesion. Without it, those builders
 * throw code 1013. The Peticion builders share one shape: DatIni, optional PinPad, DatosEntrada,
 * OperativaAdicional from addAditionalOperative, TimeStamp and Firma, where Firma hashes the
 * written values in document order with the static secretKey appended last. MSG_TAXFREE,
 * msgConsultaBoleta, msgAnulacion and msgPagoReferencia produce separate Operaciones or Consultas
 * documents signed with SHA-256, and serializer failures yield an empty string instead of an
 * exception.
 */
package es.lorlavan.paysys.iTPVPC;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.Xml;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.Managers.RedCLSOperativeWithCardData;
import es.lorlavan.paysys.Operative.Managers.RedCLSTaxfreeData;
import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.PUP.RedCLSPupUtils;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.Utils.RedCLSTaxfreeProduct;
import es.lorlavan.paysys.Utils.TpvLibUtils;
import es.lorlavan.paysys.clientServicesSSM.RedCLSClientServicesSSMUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlSerializer;

/**
 * Silences the lint warning for SimpleDateFormat instances built without an explicit Locale. Every
 * timestamp formatter here uses the device default locale with the numeric pattern yyyyMMdd
 * HHmmss: eight digits, a space and six digits.
 */
@SuppressLint("SimpleDateFormat")
public class RedCLSiTPVPCGeneration {

    /**
     * Static, so one value is shared by every instance and by the static builders. Each
     * constructor call and each msgConsultaBoleta call replaces it. It is the last signature input
     * of every message but is not written into any element, and it is null until one of those
     * calls runs.
     */
    static String secretKey;
    /**
     * Stored next to secretKey by the constructor and msgConsultaBoleta and, being static, shared
     * by all instances in the same way.
     */
    static String signatureKey;

    /**
     * Written as the version attribute of every Peticion root; the Operaciones documents use fixed
     * versions of their own instead.
     */
    String version;
    String fuc;
    String terminalNumber;
    String pupVersion;
    /**
     * Used as the element name under which hexData is written in DatIni. The ""+tagName
     * concatenation turns a null value into the text null rather than a null argument.
     */
    String tagName;

    /**
     * Null until setIdSesion. Every builder that writes IdSesion checks it first and throws code
     * 1013 while it is null.
     */
    String idSesion = null;
    String rawData;
    /**
     * Derived once in the constructor from rawData and written inside the tagName element; later
     * changes to rawData do not update it.
     */
    String hexData;

    /**
     * Part of the app version before the first hyphen, used as a signature input.
     * addAditionalOperative computes the same part again from its context argument for the
     * VerAPPClient element.
     */
    String verApp = "";

    /**
     * Passed to addAditionalOperative by every Peticion builder, where it is used to look up the
     * app version.
     */
    private Context context;

    /**
     * amountType codes: 1 selects TipoOper PAGO and 2 selects PREAUTORIZACION. Any other value
     * makes the amount builders throw code 1008 before anything is serialized.
     */
    public final static int TIPO_OPERACION_PAGO = 1;
    public final static int TIPO_OPERACION_PREAUTORIZACION = 2;

    /**
     * Constructor go generate the input messages
     *
     * @param signatureKey  KEY_SIGNATURE for firm
     * @param secretKey     KEY_SECRET for firm
     * @param version       iTPVPC version
     * @param fuc           Business ID
     * @param terminalNumber terminal number
     * @param pupVersion    PUP version
     * @param tagName       PUP tag name
     * @param rawData       PUP raw data
     * @param context       Android context
     */
    public RedCLSiTPVPCGeneration(String version, String fuc, String terminalNumber, String pupVersion, String tagName, String rawData, String secretKey, Context context, String signatureKey) {

        // Stores the terminal identity used by later builders. No idSesion is set here, so
        // setIdSesion is still required before the session messages.
        this.version = version;
        this.fuc = fuc;
        this.terminalNumber = terminalNumber;
        this.pupVersion = pupVersion;
        this.tagName = tagName;
        this.rawData = rawData;
        // String.getBytes() uses the platform default charset, so rawData is turned into bytes
        // that way before bytetoHex. This runs once here, not once per message.
        this.hexData = RedCLSiTPVPCUtils.bytetoHex(rawData.getBytes());
        // Assigning the static keys in a constructor means that creating a second instance changes
        // the keys used by the first one and by MSG_TAXFREE.
        RedCLSiTPVPCGeneration.signatureKey = signatureKey;
        RedCLSiTPVPCGeneration.secretKey = secretKey;
        this.context = context;
        String verAppComplete = RedCLSClientServicesSSMUtils.getVerApp(context);
        // The getVerApp result is cut at the first hyphen: a value such as 2.4.1-beta gives 2.4.1,
        // and a value without a hyphen is kept whole because split then returns a single element.
        String[] verAppVector = verAppComplete.split("-");
        this.verApp = verAppVector[0];

    }

    /**
     * Builds the taxfree Operaciones document from taxfreeData. Being static, it reads the static
     * secretKey, so an instance must have been constructed or msgConsultaBoleta called first for
     * the key to be set.
     */
    public static String MSG_TAXFREE(RedCLSTaxfreeData taxfreeData) {

        // Stays empty if the serializer throws, so the caller receives an empty string rather than
        // an exception.
        String document = "";

        XmlSerializer xmlSerializer = Xml.newSerializer();
        StringWriter stringWriter = new StringWriter();
        try {
            xmlSerializer.setOutput(stringWriter);
            xmlSerializer.startTag("", "Operaciones");
            xmlSerializer.attribute("", "version", "1.0");
            xmlSerializer.startTag("", "operacion");
            xmlSerializer.startTag("", "detalleCompra");
            // Each product becomes a producto element with three attributes and the amount as
            // text. The list is walked again below in the same order to build the signature, so
            // the two passes must stay aligned.
            for (RedCLSTaxfreeProduct product : taxfreeData.getProducts()) {
                xmlSerializer.startTag("", "producto");
                xmlSerializer.attribute("", "descripcion", product.getDescripcion());
                xmlSerializer.attribute("", "cantidad", product.getCantidad());
                xmlSerializer.attribute("", "tipoIva", product.getTipoIva());
                // The ""+ concatenation converts the amount to its string form. The signature loop
                // uses the same expression, so the signed text matches the written text.
                xmlSerializer.text(""+product.getImporte());
                xmlSerializer.endTag("", "producto");
            }
            xmlSerializer.startTag("", "paisTitular");
            // A null paisTitular is written as an empty element, and the signature uses the same
            // empty string for it.
            xmlSerializer.text(taxfreeData.getPaisTitular()==null?"":taxfreeData.getPaisTitular());
            xmlSerializer.endTag("", "paisTitular");
            xmlSerializer.endTag("", "detalleCompra");
            xmlSerializer.startTag("", "datosCompra");
            xmlSerializer.startTag("", "identificadorRTS");
            xmlSerializer.text(taxfreeData.getIdentificadorRTS());
            xmlSerializer.endTag("", "identificadorRTS");
            xmlSerializer.startTag("", "comercio");
            xmlSerializer.text(taxfreeData.getComercio());
            xmlSerializer.endTag("", "comercio");
            xmlSerializer.startTag("", "terminal");
            xmlSerializer.text(taxfreeData.getTerminal());
            xmlSerializer.endTag("", "terminal");
            xmlSerializer.startTag("", "importe");
            xmlSerializer.text( taxfreeData.getImporte());
            xmlSerializer.endTag("", "importe");
            xmlSerializer.startTag("", "moneda");
            xmlSerializer.text(taxfreeData.getMoneda());
            xmlSerializer.endTag("", "moneda");
            xmlSerializer.endTag("", "datosCompra");
            // One Date is formatted for both the timestamp element and the signature. The two
            // strings therefore match even if a second boundary passes while the document is
            // built.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HHmmss");
            Date date = new Date();

            xmlSerializer.startTag("", "timestamp");
            xmlSerializer.text(dateFormat.format(date));
            xmlSerializer.endTag("", "timestamp");

            // Signature inputs start empty and grow per product; with no products only the
            // trailing eight values are signed.
            String[] datos = new String[0];
            for (int i= 0; i< taxfreeData.getProducts().size(); i++){
                RedCLSTaxfreeProduct product = taxfreeData.getProducts().get(i);
                // Adds four entries per product, in the order descripcion, cantidad, tipoIva,
                // importe; two products give eight entries before the trailing block.
                datos = concatArrays(datos, new String[] {product.getDescripcion(),product.getCantidad(),product.getTipoIva(),""+product.getImporte()});
            }
            // The trailing block follows the XML order of paisTitular, the datosCompra values and
            // the timestamp, and then adds secretKey. With two products the final array has 16
            // entries.
            datos = concatArrays(datos, new String[] {taxfreeData.getPaisTitular()==null?"":taxfreeData.getPaisTitular(),taxfreeData.getIdentificadorRTS(),taxfreeData.getComercio(),taxfreeData.getTerminal(), taxfreeData.getImporte(),taxfreeData
                    .getMoneda(),dateFormat.format(date), secretKey});
            // The Peticion builders use the one-argument overload, while this call names SHA-256
            // explicitly.
            String signature = RedCLSiTPVPCUtils.generacionFirmaHexSHA(datos, "SHA-256");

            xmlSerializer.startTag("", "firma");
            xmlSerializer.text(signature);
            xmlSerializer.endTag("", "firma");

            xmlSerializer.endTag("", "operacion");
            xmlSerializer.endTag("", "Operaciones");
            xmlSerializer.endDocument();
            document = stringWriter.toString();
        } catch (IllegalArgumentException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IllegalArgumentException) Se ha procido una excepci\ufffdn al generar el XML del tratamiento de la respuesta.");
        } catch (IllegalStateException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IllegalStateException) Se ha procido una excepci\ufffdn al generar el XML del tratamiento de la respuesta.");
        } catch (IOException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IOException) Se ha procido una excepci\ufffdn al generar el XML del tratamiento de la respuesta.");
        }
        return document;
    }

    /**
     * Returns a new array with a's entries followed by b's, leaving both inputs untouched. For
     * lengths 4 and 4 the result has length 8, with b starting at index 4. Each call copies
     * everything gathered so far.
     */
    private static String[] concatArrays(String[] a, String[] b) {
        final int alen = a.length;
        final int blen = b.length;
        final String[] result = new String[alen+blen];
        System.arraycopy(a, 0, result, 0, alen);
        System.arraycopy(b, 0, result, alen, blen);
        return result;
    }

    /**
     * Message generation for boleta service
     *
     * @param idRTS    RTS identifier
     * @param data     Physical terminal data
     * @param sigKey   Signature key
     * @param secKey   Secret key
     * @return         Boleta service xml
     */
    public static String msgConsultaBoleta(String idRTS, RedCLSTerminalData data, String sigKey, String secKey) {

        // A template whose #name placeholders are replaced below. The whole document sits inside a
        // CDATA section, and the result is returned as plain text without any serializer.
        String msgConsultaBoletaXML = "<![CDATA[<Consultas version='1.0'><consultaBoletas><operacion><identificadorRTS>#idRTS</identificadorRTS></operacion><comercio>#comercio</comercio><terminal>#terminal</terminal><timestamp>#timestamp</timestamp><firma>#firma</firma></consultaBoletas></Consultas> ]]>";
        // Overwrites the static keys shared with every instance, so later instance builders and
        // MSG_TAXFREE sign with secKey from here on.
        RedCLSiTPVPCGeneration.signatureKey = sigKey;
        RedCLSiTPVPCGeneration.secretKey = secKey;
        // The timestamp is formatted once and used both in the signature and in the #timestamp
        // replacement.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HHmmss");
        Date date = new Date();
        String stringDate = dateFormat.format(date);
        // Signs identificadorRTS, comercio, terminal and timestamp in their XML order, followed by
        // secKey read back through the static field, using SHA-256.
        String signature = RedCLSiTPVPCUtils.generacionFirmaHexSHA(new String[]{idRTS, data.getFuc(), data.getTerminal(), stringDate, secretKey}, "SHA-256");
        // replaceAll interprets $ and backslash in its replacement text, so such characters in
        // fuc, terminal, idRTS, the timestamp or the signature would not be copied literally.
        msgConsultaBoletaXML = msgConsultaBoletaXML.replaceAll("#comercio", data.getFuc());
        msgConsultaBoletaXML = msgConsultaBoletaXML.replaceAll("#terminal", data.getTerminal());
        msgConsultaBoletaXML = msgConsultaBoletaXML.replaceAll("#idRTS", idRTS);
        msgConsultaBoletaXML = msgConsultaBoletaXML.replaceAll("#timestamp", stringDate);
        msgConsultaBoletaXML = msgConsultaBoletaXML.replaceAll("#firma", signature);
        return msgConsultaBoletaXML;
    }

    /**
     * Message generation for 0020, 0100 and 0210  messages
     *
     * @param pinPadAction  PINPAD action
     * @param msgPinPad     PINPAD message
     * @param operativeData Operative data (amount)
     * @param amountType    Amount type (PAGO or PREAUTORIZACION)
     * @param msgPinOff     Close the pinpad screen
     * @return String with the xml request
     */
    public String MSG_iTPVPC_0020_0100_0210_deferPayment(Integer pinPadAction, String msgPinPad, RedCLSOperativeWithCardData operativeData, int amountType, int merchantCurrency, String invoice, boolean msgPinOff) throws RedCLSProcesoErroneoException {
        // Session builders need setIdSesion first. The check runs before any work, so nothing is
        // serialized or signed without an IdSesion.
        if (this.idSesion == null) {
            throw RedCLSErrorCodes.getExceptionFromCode(1013, "RedCLSiTPVPC(MSG_iTPVPC_deferPayment): Se intentado generar un mensaje sin haber fijado previamente el idSesion");
        }

        String strAction = null;
        if (pinPadAction != null) {
            // Only a non-null action is formatted, through completarCerosIzquierda with width 2. A
            // null action leaves strAction null and drops both the PinPad element and its
            // signature entry.
            strAction = RedCLSPupUtils.completarCerosIzquierda(String.valueOf(pinPadAction), 2);
        }
        // The PINPAD message goes through bytetoHex on its default-charset bytes, and that result
        // is both written and signed.
        String msgPinPadEncrypted = RedCLSiTPVPCUtils.bytetoHex(msgPinPad.getBytes());
        String strImporte = String.valueOf(operativeData.getAmount());
        String strTipoOper;
        if (amountType == TIPO_OPERACION_PAGO) {
            strTipoOper = "PAGO";
        } else if (amountType == TIPO_OPERACION_PREAUTORIZACION) {
            strTipoOper = "PREAUTORIZACION";
        } else {
            throw RedCLSErrorCodes.getExceptionFromCode(1008, "RedCLSiTPVPC(MSG_iTPVPC_deferPayment): Se ha introducido un código del tipo de " +
                    "operacion no válido");
        }
        String strMoneda = String.valueOf(merchantCurrency);
        String timestamp = RedCLSiTPVPCUtils.generacionFecha();
        // Computed once and passed both into datosFirma and to addAditionalOperative, so the
        // written Geoposicionamiento text and its signature entry are the same string.
        String geoLoc = getFormatedGeolocationData();

        // The array lists the written values in document order (DatIni, PinPad, DatosEntrada and
        // the OperativaAdicional values), then the timestamp and finally secretKey. The two
        // branches differ only by strAction: 19 entries with an action, 18 without.
        String[] datosFirma;
        if (pinPadAction != null) {
            datosFirma = new String[]{fuc, terminalNumber, pupVersion, hexData, idSesion, strAction, msgPinPadEncrypted, invoice, strImporte, strTipoOper, strMoneda, operativeData.getInvoice(), "Android", Build.VERSION.RELEASE, RedCLSConfigurationLibrary.getVerSdk(), verApp,geoLoc, timestamp, secretKey};
        } else {
            datosFirma = new String[]{fuc, terminalNumber, pupVersion, hexData, idSesion, msgPinPadEncrypted, invoice, strImporte, strTipoOper, strMoneda, operativeData.getInvoice(), "Android", Build.VERSION.RELEASE, RedCLSConfigurationLibrary.getVerSdk(), verApp, geoLoc, timestamp, secretKey};
        }

        XmlSerializer xmlSerializer = Xml.newSerializer();
        StringWriter stringWriter = new StringWriter();
        String document;
        try {
            xmlSerializer.setOutput(stringWriter);
            // The root carries this.version as its version attribute; the ""+ concatenation writes
            // a null version as the text null.
            xmlSerializer.startTag("", "Peticion");
            xmlSerializer.attribute("", "version", "" + this.version);

            // DatIni identifies the terminal and session, and its five values open datosFirma in
            // the same order.
            xmlSerializer.startTag("", "DatIni");
            xmlSerializer.startTag("", "Fuc");
            xmlSerializer.text(fuc);
            xmlSerializer.endTag("", "Fuc");
            xmlSerializer.startTag("", "NumTerm");
            xmlSerializer.text(terminalNumber);
            xmlSerializer.endTag("", "NumTerm");
            xmlSerializer.startTag("", "VerPup");
            xmlSerializer.text(pupVersion);
            xmlSerializer.endTag("", "VerPup");
            xmlSerializer.startTag("", ""+tagName);
            xmlSerializer.text(hexData);
            xmlSerializer.endTag("", ""+tagName);
            xmlSerializer.startTag("", "IdSesion");
            xmlSerializer.text(idSesion);
            xmlSerializer.endTag("", "IdSesion");
            xmlSerializer.endTag("", "DatIni");

            // Written only when an action was given, matching the strAction entry that only the
            // first datosFirma branch contains.
            if (pinPadAction != null) {
                xmlSerializer.startTag("", "PinPad");
                xmlSerializer.startTag("", "Accion");
                xmlSerializer.text(strAction);
                xmlSerializer.endTag("", "Accion");
                xmlSerializer.endTag("", "PinPad");
            }

            // DatosEntrada order is MsgPinPad, OpcionPago, Importe, TipoOper, Moneda, Factura,
            // which matches the middle of datosFirma.
            xmlSerializer.startTag("", "DatosEntrada");
            xmlSerializer.startTag("", "MsgPinPad");
            xmlSerializer.text(msgPinPadEncrypted);
            xmlSerializer.endTag("", "MsgPinPad");
            xmlSerializer.startTag("", "OpcionPago");
            // The invoice argument goes into OpcionPago, while Factura below comes from
            // operativeData.getInvoice(); both are signed in that order.
            xmlSerializer.text(invoice);
            xmlSerializer.endTag("", "OpcionPago");
            xmlSerializer.startTag("", "Importe");
            xmlSerializer.text(strImporte);
            xmlSerializer.endTag("", "Importe");
            xmlSerializer.startTag("", "TipoOper");
            xmlSerializer.text(strTipoOper);
            xmlSerializer.endTag("", "TipoOper");
            xmlSerializer.startTag("", "Moneda");
            xmlSerializer.text(strMoneda);
            xmlSerializer.endTag("", "Moneda");
            xmlSerializer.startTag("", "Factura");
            xmlSerializer.text(operativeData.getInvoice());
            xmlSerializer.endTag("", "Factura");
            xmlSerializer.endTag("", "DatosEntrada");

            // Appends OperativaAdicional with the operating system, SDK and app versions and the
            // precomputed geoLoc. These match the entries after the invoice in datosFirma.
            xmlSerializer = addAditionalOperative(context, xmlSerializer, geoLoc);

            xmlSerializer.startTag("", "TimeStamp");
            xmlSerializer.text(timestamp);
            xmlSerializer.endTag("", "TimeStamp");

            xmlSerializer.startTag("", "Firma");
            // The one-argument generacionFirmaHexSHA overload hashes datosFirma. secretKey is its
            // last entry and is not written into any element.
            xmlSerializer.text(RedCLSiTPVPCUtils.generacionFirmaHexSHA(datosFirma));
            xmlSerializer.endTag("", "Firma");

            xmlSerializer.endTag("", "Peticion");

            // endDocument closes open tags and flushes the serializer, so the StringWriter holds
            // the full document before it is read.
            xmlSerializer.endDocument();

            document = stringWriter.toString();

        } catch (IllegalArgumentException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IllegalArgumentException) Se ha procido una excepción al generar el XML del tratamiento de la respuesta.");
            // A serializer error leaves an empty document, which is returned after the info log
            // line.
            document = "";
        } catch (IllegalStateException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IllegalStateException) Se ha procido una excepción al generar el XML del tratamiento de la respuesta.");
            document = "";
        } catch (IOException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IOException) Se ha procido una excepción al generar el XML del tratamiento de la respuesta.");
            document = "";
        }
        Log.i("redCLSiTPVPCGeneration", "Se ha generado un mensaje xml itpvPC 0020_0100_0210_deferPayment");
        return document;
    }

    /**
     * Message generation for 0100, 0200, 0010, 0102 and 0060 messages,
     *
     * @param pinPadAction  PINPAD action
     * @param msgPinPad     PINPAD message
     * @param operativeData Operative data (amount)
     * @param amountType    Amount type (PAGO or PREAUTORIZACION)
     * @param msgPinOff		PINPAD screen OFF message
     * @return String with xml request
     */
    public String MSG_iTPVPC_0100_0200_0010_0102_0060(Integer pinPadAction, String msgPinPad, RedCLSOperativeWithCardData operativeData, int amountType, int merchantCurrency, String msgPinOff) throws RedCLSProcesoErroneoException {
        // Same session check as the other session builders: nothing is built while idSesion is
        // null.
        if (this.idSesion == null) {
            throw RedCLSErrorCodes.getExceptionFromCode(1013, "RedCLSiTPVPC(MSG_iTPVPC_0100_0200_0010_0102): Se intentado generar un mensaje 0100 sin haber fijado previamente el idSesion");
        }

        String strAction = null;
        if (pinPadAction != null) {
            strAction = RedCLSPupUtils.completarCerosIzquierda(String.valueOf(pinPadAction), 2);
        }
        String msgPinPadEncrypted = RedCLSiTPVPCUtils.bytetoHex(msgPinPad.getBytes());
        String strImporte = String.valueOf(operativeData.getAmount());
        String strTipoOper;
        if (amountType == TIPO_OPERACION_PAGO) {
            strTipoOper = "PAGO";
        } else if (amountType == TIPO_OPERACION_PREAUTORIZACION) {
            strTipoOper = "PREAUTORIZACION";
        } else {
            throw RedCLSErrorCodes.getExceptionFromCode(1008, "RedCLSiTPVPC(MSG_iTPVPC_0100_0200_0010_0102): Se ha introducido un código del tipo de " +
                    "operacion no válido");
        }
        String strMoneda = String.valueOf(merchantCurrency);
        String timestamp = RedCLSiTPVPCUtils.generacionFecha();
        String geoLoc = getFormatedGeolocationData();

        String[] datosFirma;
        if (pinPadAction != null) {

            // The optional Recurrente and MsgPinOn elements are represented by TRUE or msgPinOff
            // when present and by empty strings when absent, so every entry keeps its position.
            // That gives 20 entries with an action and 19 without.
            datosFirma = new String[]{fuc, terminalNumber, pupVersion, hexData, idSesion, strAction, msgPinPadEncrypted, strImporte, strTipoOper, strMoneda, operativeData.getInvoice(), (operativeData.getIsRecurrente() ? "TRUE" : ""), (msgPinOff != null ? msgPinOff : ""), "Android", Build.VERSION.RELEASE, RedCLSConfigurationLibrary.getVerSdk(), verApp, geoLoc, timestamp, secretKey};


        } else {
            datosFirma = new String[]{fuc, terminalNumber, pupVersion, hexData, idSesion, msgPinPadEncrypted, strImporte, strTipoOper, strMoneda, operativeData.getInvoice(), (operativeData.getIsRecurrente() ? "TRUE" : ""), (msgPinOff != null ? msgPinOff : ""), "Android", Build.VERSION.RELEASE, RedCLSConfigurationLibrary.getVerSdk(), verApp, geoLoc, timestamp, secretKey};
        }
        XmlSerializer xmlSerializer = Xml.newSerializer();
        StringWriter stringWriter = new StringWriter();
        String document;
        try {
            xmlSerializer.setOutput(stringWriter);
            xmlSerializer.startTag("", "Peticion");
            xmlSerializer.attribute("", "version", "" + this.version);

            xmlSerializer.startTag("", "DatIni");
            xmlSerializer.startTag("", "Fuc");
            xmlSerializer.text(fuc);
            xmlSerializer.endTag("", "Fuc");
            xmlSerializer.startTag("", "NumTerm");
            xmlSerializer.text(terminalNumber);
            xmlSerializer.endTag("", "NumTerm");
            xmlSerializer.startTag("", "VerPup");
            xmlSerializer.text(pupVersion);
            xmlSerializer.endTag("", "VerPup");
            xmlSerializer.startTag("", ""+tagName);
            xmlSerializer.text(hexData);
            xmlSerializer.endTag("", ""+tagName);
            xmlSerializer.startTag("", "IdSesion");
            xmlSerializer.text(idSesion);
            xmlSerializer.endTag("", "IdSesion");
            xmlSerializer.endTag("", "DatIni");

            if (pinPadAction != null) {
                xmlSerializer.startTag("", "PinPad");
                xmlSerializer.startTag("", "Accion");
                xmlSerializer.text(strAction);
                xmlSerializer.endTag("", "Accion");
                xmlSerializer.endTag("", "PinPad");
            }

            // DatosEntrada order is MsgPinPad, Importe, TipoOper, Moneda, Factura, then the
            // optional Recurrente and MsgPinOn, as in the signature array.
            xmlSerializer.startTag("", "DatosEntrada");
            xmlSerializer.startTag("", "MsgPinPad");
            xmlSerializer.text(msgPinPadEncrypted);
            xmlSerializer.endTag("", "MsgPinPad");
            xmlSerializer.startTag("", "Importe");
            xmlSerializer.text(strImporte);
            xmlSerializer.endTag("", "Importe");
            xmlSerializer.startTag("", "TipoOper");
            xmlSerializer.text(strTipoOper);
            xmlSerializer.endTag("", "TipoOper");
            xmlSerializer.startTag("", "Moneda");
            xmlSerializer.text(strMoneda);
            xmlSerializer.endTag("", "Moneda");
            xmlSerializer.startTag("", "Factura");
            xmlSerializer.text(operativeData.getInvoice());
            xmlSerializer.endTag("", "Factura");

            // Written only for recurring operative data, matching the TRUE entry in datosFirma;
            // otherwise the element is absent and the signature holds an empty string.
            if (operativeData.getIsRecurrente()) {
                xmlSerializer.startTag("", "Recurrente");
                xmlSerializer.text("TRUE");
                xmlSerializer.endTag("", "Recurrente");
            }

            // The msgPinOff text is written under the element name MsgPinOn. A null value omits
            // the element and signs an empty string in its place.
            if (msgPinOff != null) {
                xmlSerializer.startTag("", "MsgPinOn");
                xmlSerializer.text(msgPinOff);
                xmlSerializer.endTag("", "MsgPinOn");
            }

            xmlSerializer.endTag("", "DatosEntrada");
            xmlSerializer = addAditionalOperative(context, xmlSerializer, geoLoc);

            xmlSerializer.startTag("", "TimeStamp");
            xmlSerializer.text(timestamp);
            xmlSerializer.endTag("", "TimeStamp");

            xmlSerializer.startTag("", "Firma");
            xmlSerializer.text(RedCLSiTPVPCUtils.generacionFirmaHexSHA(datosFirma));
            xmlSerializer.endTag("", "Firma");

            xmlSerializer.endTag("", "Peticion");
            xmlSerializer.endDocument();
            document = stringWriter.toString();

        } catch (IllegalArgumentException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IllegalArgumentException) Se ha procido una excepcion al generar el XML del tratamiento de la respuesta.");
            document = "";
        } catch (IllegalStateException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IllegalStateException) Se ha procido una excepcion al generar el XML del tratamiento de la respuesta.");
            document = "";
        } catch (IOException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IOException) Se ha procido una excepcion al generar el XML del tratamiento de la respuesta.");
            document = "";
        }

        Log.i("redCLSiTPVPCGeneration", "Se ha generado un mensaje xml itpvPC 0100_0200_0010_0102");
        Log.e("msgPinPad", msgPinPadEncrypted);
        return document;
    }

    /**
     * Shortcut to MSG_iTPVPC_0101_0040 with no datosAdicionales and pinpad action 5, so Importe,
     * TipoOper, Moneda and Factura are sent.
     */
    public String MSG_iTPVPC_0101(String msgPinPad, String identificadorRTS, RedCLSOperativeWithCardData operativeData, int amountType, int merchantCurrency) throws RedCLSProcesoErroneoException {
        return MSG_iTPVPC_0101_0040(msgPinPad, identificadorRTS, operativeData, amountType, merchantCurrency, null, 5);
    }

    /**
     * Message generation for 0101 and 0040 messages
     *
     * @param pinPadAction       PINPAD action
     * @param msgPinPad          PINPAD message
     * @param identificadorRTS   Identificador RTS
     * @param operativeData      Operative data (amount)
     * @param amountType         Amount type (PAGO or PREAUTORIZACION)
     * @param datosAdicionales   Additional data (optional)
     * @return String with the xml request
     */
    public String MSG_iTPVPC_0101_0040(String msgPinPad, String identificadorRTS, RedCLSOperativeWithCardData operativeData, int amountType, int merchantCurrency, String datosAdicionales, int pinPadAction) throws RedCLSProcesoErroneoException {
        // Same session precondition as the other session builders, raised as code 1013.
        if (this.idSesion == null) {
            throw RedCLSErrorCodes.getExceptionFromCode(1013, "RedCLSiTPVPC(MSG_iTPVPC_0101_0040): Se intentado generar un mensaje 0101 sin haber fijado previamente el idSesion");
        }

        String msgPinPadEncrypted = RedCLSiTPVPCUtils.bytetoHex(msgPinPad.getBytes());
        String strImporte = String.valueOf(operativeData.getAmount());
        String strTipoOper;
        // amountType is validated even when datosAdicionales is given and the amount fields are
        // not written.
        if (amountType == TIPO_OPERACION_PAGO) {
            strTipoOper = "PAGO";
        } else if (amountType == TIPO_OPERACION_PREAUTORIZACION) {
            strTipoOper = "PREAUTORIZACION";
        } else {
            throw RedCLSErrorCodes.getExceptionFromCode(1008, "RedCLSiTPVPC(MSG_iTPVPC_0101_0040): Se ha introducido un código del tipo de " +
                    "operacion no válido");
        }
        String strMoneda = String.valueOf(merchantCurrency);
        // The action is not passed through completarCerosIzquierda here, so 5 is written and
        // signed as 5. PinPad/Accion is written on every call of this builder.
        String strAccion = pinPadAction+"";
        String timestamp = RedCLSiTPVPCUtils.generacionFecha();
        String geoLoc = getFormatedGeolocationData();

        XmlSerializer xmlSerializer = Xml.newSerializer();
        StringWriter stringWriter = new StringWriter();
        String document;
        try {
            xmlSerializer.setOutput(stringWriter);
            xmlSerializer.startTag("", "Peticion");
            xmlSerializer.attribute("", "version", "" + this.version);

            xmlSerializer.startTag("", "DatIni");
            xmlSerializer.startTag("", "Fuc");
            xmlSerializer.text(fuc);
            xmlSerializer.endTag("", "Fuc");
            xmlSerializer.startTag("", "NumTerm");
            xmlSerializer.text(terminalNumber);
            xmlSerializer.endTag("", "NumTerm");
            xmlSerializer.startTag("", "VerPup");
            xmlSerializer.text(pupVersion);
            xmlSerializer.endTag("", "VerPup");
            xmlSerializer.startTag("", ""+tagName);
            xmlSerializer.text(hexData);
            xmlSerializer.endTag("", ""+tagName);
            xmlSerializer.startTag("", "IdSesion");
            xmlSerializer.text(idSesion);
            xmlSerializer.endTag("", "IdSesion");
            xmlSerializer.endTag("", "DatIni");

            xmlSerializer.startTag("", "PinPad");
            xmlSerializer.startTag("", "Accion");
            xmlSerializer.text(strAccion);
            xmlSerializer.endTag("", "Accion");
            xmlSerializer.endTag("", "PinPad");

            xmlSerializer.startTag("", "DatosEntrada");
            xmlSerializer.startTag("", "MsgPinPad");
            xmlSerializer.text(msgPinPadEncrypted);
            xmlSerializer.endTag("", "MsgPinPad");
            xmlSerializer.startTag("", "IdentificadorRTS");
            xmlSerializer.text(identificadorRTS);
            xmlSerializer.endTag("", "IdentificadorRTS");

            // datosAdicionales replaces the four amount elements rather than adding to them, and
            // the signature at Firma follows the same choice.
            if (datosAdicionales != null) {
                //Envio de datos adicionales
                xmlSerializer.startTag("", "DatosAdicionales");
                xmlSerializer.text(datosAdicionales);
                xmlSerializer.endTag("", "DatosAdicionales");
            } else {
                xmlSerializer.startTag("", "Importe");
                xmlSerializer.text(strImporte);
                xmlSerializer.endTag("", "Importe");
                xmlSerializer.startTag("", "TipoOper");
                xmlSerializer.text(strTipoOper);
                xmlSerializer.endTag("", "TipoOper");
                xmlSerializer.startTag("", "Moneda");
                xmlSerializer.text(strMoneda);
                xmlSerializer.endTag("", "Moneda");
                xmlSerializer.startTag("", "Factura");
                xmlSerializer.text(operativeData.getInvoice());
                xmlSerializer.endTag("", "Factura");
            }
            xmlSerializer.endTag("", "DatosEntrada");

            xmlSerializer = addAditionalOperative(context, xmlSerializer, geoLoc);

            xmlSerializer.startTag("", "TimeStamp");
            xmlSerializer.text(timestamp);
            xmlSerializer.endTag("", "TimeStamp");

            xmlSerializer.startTag("", "Firma");
            // The two signature layouts mirror the two DatosEntrada variants: datosAdicionales
            // alone, or importe, tipo, moneda and invoice. Both begin with the DatIni values, the
            // action, the message and identificadorRTS, and both end with the OperativaAdicional
            // values, geoLoc, timestamp and secretKey.
            if (datosAdicionales != null) {
                xmlSerializer.text(RedCLSiTPVPCUtils.generacionFirmaHexSHA(new String[]{fuc, terminalNumber, pupVersion, hexData, idSesion, strAccion, msgPinPadEncrypted, identificadorRTS, datosAdicionales, "Android", Build.VERSION.RELEASE,
                        RedCLSConfigurationLibrary.getVerSdk(), verApp, geoLoc, timestamp, secretKey}));

            } else {
                xmlSerializer.text(RedCLSiTPVPCUtils.generacionFirmaHexSHA(new String[]{fuc, terminalNumber, pupVersion, hexData, idSesion, strAccion, msgPinPadEncrypted, identificadorRTS, strImporte, strTipoOper, strMoneda, operativeData.getInvoice(), "Android", Build.VERSION.RELEASE,
                        RedCLSConfigurationLibrary.getVerSdk(), verApp, geoLoc, timestamp, secretKey}));
            }

            xmlSerializer.endTag("", "Firma");

            xmlSerializer.endTag("", "Peticion");
            xmlSerializer.endDocument();
            document = stringWriter.toString();

        } catch (IllegalArgumentException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IllegalArgumentException) Se ha procido una excepci\ufffdn al generar el XML del tratamiento de la respuesta.");
            document = "";
        } catch (IllegalStateException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IllegalStateException) Se ha procido una excepci\ufffdn al generar el XML del tratamiento de la respuesta.");
            document = "";
        } catch (IOException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IOException) Se ha procido una excepci\ufffdn al generar el XML del tratamiento de la respuesta.");
            document = "";
        }
        Log.i("redCLSiTPVPCGeneration", "Se ha generado un mensaje xml itpvPC 0101");
        return document;
    }

    /**
     * Message generation for 0200, 0100 and 0010 messages
     *
     * @param pinPadAction       PINPAD action
     * @param msgPinPad          PINPAD message
     * @param operativeData      Operative data (amount)
     * @param amountType         Amount type (PAGO or PREAUTORIZACION)
     * @param cardHolderCurrency Cardholder currency
     * @return String with the xml request
     */
    public String MSG_iTPVPC_0200_0100_0010_monedaTitular(Integer pinPadAction, String msgPinPad, RedCLSOperativeWithCardData operativeData, int amountType, int merchantCurrency, String cardHolderCurrency) throws RedCLSProcesoErroneoException {

        if (idSesion == null) {
            throw RedCLSErrorCodes.getExceptionFromCode(1013, "RedCLSiTPVPC(MSG_iTPVPC_0200_0100_0010_monedaTitular): Se intentado generar un mensaje 0101 sin haber fijado previamente el idSesion");
        }

        String strAction = null;
        if (pinPadAction != null) {
            strAction = RedCLSPupUtils.completarCerosIzquierda(String.valueOf(pinPadAction), 2);
        }
        String msgPinPadEncrypted = RedCLSiTPVPCUtils.bytetoHex(msgPinPad.getBytes());
        String strImporte = String.valueOf(operativeData.getAmount());
        String strTipoOper;
        if (amountType == TIPO_OPERACION_PAGO) {
            strTipoOper = "PAGO";
        } else if (amountType == TIPO_OPERACION_PREAUTORIZACION) {
            strTipoOper = "PREAUTORIZACION";
        } else {
            throw RedCLSErrorCodes.getExceptionFromCode(1008, "RedCLSiTPVPC(MSG_iTPVPC_0200_0100_0010_monedaTitular): Se ha introducido un código del tipo de " +
                    "operacion no válido");
        }
        String strMoneda = String.valueOf(merchantCurrency);
        // cardHolderCurrency is written as MonedaTitular right after MsgPinPad and signed at the
        // same position, before the amount.
        String monedaTitular = cardHolderCurrency;
        String timestamp = RedCLSiTPVPCUtils.generacionFecha();
        String geoLoc = getFormatedGeolocationData();

        String[] datosFirma;
        if (pinPadAction != null) {
            datosFirma = new String[]{fuc, terminalNumber, pupVersion, hexData, idSesion, strAction, msgPinPadEncrypted, monedaTitular, strImporte, strTipoOper, strMoneda, operativeData.getInvoice(), "Android", Build.VERSION.RELEASE, RedCLSConfigurationLibrary.getVerSdk(), verApp,geoLoc, timestamp, secretKey};
        } else {
            datosFirma = new String[]{fuc, terminalNumber, pupVersion, hexData, idSesion, msgPinPadEncrypted, monedaTitular, strImporte, strTipoOper, strMoneda, operativeData.getInvoice(), "Android", Build.VERSION.RELEASE, RedCLSConfigurationLibrary.getVerSdk(), verApp, geoLoc, timestamp, secretKey};
        }

        XmlSerializer xmlSerializer = Xml.newSerializer();
        StringWriter stringWriter = new StringWriter();
        String document;
        try {
            xmlSerializer.setOutput(stringWriter);
            xmlSerializer.startTag("", "Peticion");
            xmlSerializer.attribute("", "version", "" + this.version);

            xmlSerializer.startTag("", "DatIni");
            xmlSerializer.startTag("", "Fuc");
            xmlSerializer.text(fuc);
            xmlSerializer.endTag("", "Fuc");
            xmlSerializer.startTag("", "NumTerm");
            xmlSerializer.text(terminalNumber);
            xmlSerializer.endTag("", "NumTerm");
            xmlSerializer.startTag("", "VerPup");
            xmlSerializer.text(pupVersion);
            xmlSerializer.endTag("", "VerPup");
            xmlSerializer.startTag("", ""+tagName);
            xmlSerializer.text(hexData);
            xmlSerializer.endTag("", ""+tagName);
            xmlSerializer.startTag("", "IdSesion");
            xmlSerializer.text(idSesion);
            xmlSerializer.endTag("", "IdSesion");
            xmlSerializer.endTag("", "DatIni");

            if (pinPadAction != null) {
                xmlSerializer.startTag("", "PinPad");
                xmlSerializer.startTag("", "Accion");
                xmlSerializer.text(strAction);
                xmlSerializer.endTag("", "Accion");
                xmlSerializer.endTag("", "PinPad");
            }

            xmlSerializer.startTag("", "DatosEntrada");
            xmlSerializer.startTag("", "MsgPinPad");
            xmlSerializer.text(msgPinPadEncrypted);
            xmlSerializer.endTag("", "MsgPinPad");
            xmlSerializer.startTag("", "MonedaTitular");
            xmlSerializer.text(monedaTitular);
            xmlSerializer.endTag("", "MonedaTitular");
            xmlSerializer.startTag("", "Importe");
            xmlSerializer.text(strImporte);
            xmlSerializer.endTag("", "Importe");
            xmlSerializer.startTag("", "TipoOper");
            xmlSerializer.text(strTipoOper);
            xmlSerializer.endTag("", "TipoOper");
            xmlSerializer.startTag("", "Moneda");
            xmlSerializer.text(strMoneda);
            xmlSerializer.endTag("", "Moneda");
            xmlSerializer.startTag("", "Factura");
            xmlSerializer.text(operativeData.getInvoice());
            xmlSerializer.endTag("", "Factura");
            xmlSerializer.endTag("", "DatosEntrada");


            xmlSerializer = addAditionalOperative(context, xmlSerializer, geoLoc);

            xmlSerializer.startTag("", "TimeStamp");
            xmlSerializer.text(timestamp);
            xmlSerializer.endTag("", "TimeStamp");

            xmlSerializer.startTag("", "Firma");
            xmlSerializer.text(RedCLSiTPVPCUtils.generacionFirmaHexSHA(datosFirma));
            xmlSerializer.endTag("", "Firma");

            xmlSerializer.endTag("", "Peticion");
            xmlSerializer.endDocument();
            document = stringWriter.toString();

        } catch (IllegalArgumentException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IllegalArgumentException) Se ha procido una excepción al generar el XML del tratamiento de la respuesta.");
            document = "";
        } catch (IllegalStateException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IllegalStateException) Se ha procido una excepción al generar el XML del tratamiento de la respuesta.");
            document = "";
        } catch (IOException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IOException) Se ha procido una excepción al generar el XML del tratamiento de la respuesta.");
            document = "";
        }
        Log.i("redCLSiTPVPCGeneration", "Se ha generado un mensaje xml itpvPC 0200_0100_0010_monedaTitular");
        return document;
    }

    /**
     * Message generation for 2010 message
     *
     * @return String with the xml request
     */
    public String MSG_iTPVPC_2010() {

        // Needs no session: DatIni carries no IdSesion and there is no PinPad or DatosEntrada, so
        // this message can be built before setIdSesion.
        String timestamp = RedCLSiTPVPCUtils.generacionFecha();
        String geoLoc = getFormatedGeolocationData();
        String document = "";

        XmlSerializer xmlSerializer = Xml.newSerializer();
        StringWriter stringWriter = new StringWriter();
        try {
            xmlSerializer.setOutput(stringWriter);
            xmlSerializer.startTag("", "Peticion");
            xmlSerializer.attribute("", "version", "" + this.version);

            // DatIni here has no IdSesion element, and the signature likewise has no session
            // entry.
            xmlSerializer.startTag("", "DatIni");
            xmlSerializer.startTag("", "Fuc");
            xmlSerializer.text(fuc);
            xmlSerializer.endTag("", "Fuc");
            xmlSerializer.startTag("", "NumTerm");
            xmlSerializer.text(terminalNumber);
            xmlSerializer.endTag("", "NumTerm");
            xmlSerializer.startTag("", "VerPup");
            xmlSerializer.text(pupVersion);
            xmlSerializer.endTag("", "VerPup");
            xmlSerializer.startTag("", ""+tagName);
            xmlSerializer.text(hexData);
            xmlSerializer.endTag("", ""+tagName);
            xmlSerializer.endTag("", "DatIni");

            // OperativaAdicional follows DatIni directly because this message has no PinPad or
            // DatosEntrada.
            xmlSerializer = addAditionalOperative(context, xmlSerializer, geoLoc);
            xmlSerializer.startTag("", "TimeStamp");
            xmlSerializer.text(timestamp);
            xmlSerializer.endTag("", "TimeStamp");

            // Eleven signature inputs: the four DatIni values, the four OperativaAdicional values,
            // geoLoc, the timestamp and secretKey.
            String[] datos = new String[]{fuc, terminalNumber, pupVersion, hexData, "Android", Build.VERSION.RELEASE, RedCLSConfigurationLibrary.getVerSdk(), verApp, geoLoc, timestamp, secretKey};
            String texto = "";
            for (String dato : datos) {
                texto = texto + dato;
            }
            xmlSerializer.startTag("", "Firma");
            xmlSerializer.text(RedCLSiTPVPCUtils.generacionFirmaHexSHA(datos));
            xmlSerializer.endTag("", "Firma");

            xmlSerializer.endTag("", "Peticion");
            xmlSerializer.endDocument();
            document = stringWriter.toString();

        } catch (IllegalArgumentException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IllegalArgumentException) Se ha procido una excepci\ufffdn al generar el XML del tratamiento de la respuesta.");
        } catch (IllegalStateException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IllegalStateException) Se ha procido una excepci\ufffdn al generar el XML del tratamiento de la respuesta.");
        } catch (IOException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IOException) Se ha procido una excepci\ufffdn al generar el XML del tratamiento de la respuesta.");
        }
        Log.i("redCLSiTPVPCGeneration", "Se ha generado un mensaje xml itpvPC 2010");
        return document;
    }

    /**
     * Message generation for 2012 and 2013 messages
     *
     * @param pinPadAction  PINPAD action
     * @param msgPinPad     PINPAD message
     * @return String with the xml request
     */
    public String MSG_iTPVPC_2012_2013(Integer pinPadAction, String msgPinPad) throws RedCLSProcesoErroneoException {

        if (idSesion == null) {
            throw RedCLSErrorCodes.getExceptionFromCode(1013, "RedCLSiTPVPC(MSG_iTPVPC_2012_2013): Se intentado generar un mensaje 0101 sin haber fijado previamente el idSesion");
        }

        // pinPadAction is used without a null check. String.valueOf on a null Integer yields the
        // text null, and that text is what reaches completarCerosIzquierda.
        String strAction = RedCLSPupUtils.completarCerosIzquierda(String.valueOf(pinPadAction), 2);
        String msgPinPadEncrypted = RedCLSiTPVPCUtils.bytetoHex(msgPinPad.getBytes());
        String timestamp = RedCLSiTPVPCUtils.generacionFecha();
        String geoLoc = getFormatedGeolocationData();
        // Fourteen entries in XML order, with strAction and the converted message placed between
        // IdSesion and the OperativaAdicional values.
        String[] datos = new String[]{fuc, terminalNumber, pupVersion, hexData, idSesion, strAction, msgPinPadEncrypted, "Android", Build.VERSION.RELEASE, RedCLSConfigurationLibrary.getVerSdk(), verApp, geoLoc, timestamp, secretKey};
        String document = "";

        XmlSerializer xmlSerializer = Xml.newSerializer();
        StringWriter stringWriter = new StringWriter();
        try {
            xmlSerializer.setOutput(stringWriter);
            xmlSerializer.startTag("", "Peticion");
            xmlSerializer.attribute("", "version", "" + this.version);

            xmlSerializer.startTag("", "DatIni");
            xmlSerializer.startTag("", "Fuc");
            xmlSerializer.text(fuc);
            xmlSerializer.endTag("", "Fuc");
            xmlSerializer.startTag("", "NumTerm");
            xmlSerializer.text(terminalNumber);
            xmlSerializer.endTag("", "NumTerm");
            xmlSerializer.startTag("", "VerPup");
            xmlSerializer.text(pupVersion);
            xmlSerializer.endTag("", "VerPup");
            xmlSerializer.startTag("", ""+tagName);
            xmlSerializer.text(hexData);
            xmlSerializer.endTag("", ""+tagName);
            xmlSerializer.startTag("", "IdSesion");
            xmlSerializer.text(idSesion);
            xmlSerializer.endTag("", "IdSesion");
            xmlSerializer.endTag("", "DatIni");
            // PinPad is written on every call here, unlike the builders where the action is
            // optional.
            xmlSerializer.startTag("", "PinPad");
            xmlSerializer.startTag("", "Accion");
            xmlSerializer.text(strAction);
            xmlSerializer.endTag("", "Accion");
            xmlSerializer.endTag("", "PinPad");

            xmlSerializer.startTag("", "DatosEntrada");
            xmlSerializer.startTag("", "MsgPinPad");
            xmlSerializer.text(msgPinPadEncrypted);
            xmlSerializer.endTag("", "MsgPinPad");
            xmlSerializer.endTag("", "DatosEntrada");

            xmlSerializer = addAditionalOperative(context, xmlSerializer, geoLoc);
            xmlSerializer.startTag("", "TimeStamp");
            xmlSerializer.text(timestamp);
            xmlSerializer.endTag("", "TimeStamp");

            xmlSerializer.startTag("", "Firma");
            xmlSerializer.text(RedCLSiTPVPCUtils.generacionFirmaHexSHA(datos));
            xmlSerializer.endTag("", "Firma");

            xmlSerializer.endTag("", "Peticion");
            xmlSerializer.endDocument();
            document = stringWriter.toString();

        } catch (IllegalArgumentException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IllegalArgumentException) Se ha procido una excepci\ufffdn al generar el XML del tratamiento de la respuesta.");
        } catch (IllegalStateException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IllegalStateException) Se ha procido una excepci\ufffdn al generar el XML del tratamiento de la respuesta.");
        } catch (IOException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IOException) Se ha procido una excepci\ufffdn al generar el XML del tratamiento de la respuesta.");
        }
        Log.i("redCLSiTPVPCGeneration", "Se ha generado un mensaje xml itpvPC 2012/2013");
        return document;
    }

    /**
     * Session message carrying only a converted PINPAD text; it writes no PinPad element and no
     * action.
     */
    public String MSG_iTPVPC_4011_4012(String msgPinPad) throws RedCLSProcesoErroneoException {

        if (idSesion == null) {
            throw RedCLSErrorCodes.getExceptionFromCode(1013, "RedCLSiTPVPC(MSG_iTPVPC_4011_4012): Se intentado generar un mensaje de telecarga sin haber fijado previamente el idSesion");
        }

        String msgPinPadEncrypted = RedCLSiTPVPCUtils.bytetoHex(msgPinPad.getBytes());
        String geoLoc = getFormatedGeolocationData();
        String document = "";

        XmlSerializer xmlSerializer = Xml.newSerializer();
        StringWriter stringWriter = new StringWriter();
        try {
            xmlSerializer.setOutput(stringWriter);
            xmlSerializer.startTag("", "Peticion");
            xmlSerializer.attribute("", "version", "" + this.version);

            xmlSerializer.startTag("", "DatIni");
            xmlSerializer.startTag("", "Fuc");
            xmlSerializer.text(fuc);
            xmlSerializer.endTag("", "Fuc");
            xmlSerializer.startTag("", "NumTerm");
            xmlSerializer.text(terminalNumber);
            xmlSerializer.endTag("", "NumTerm");
            xmlSerializer.startTag("", "VerPup");
            xmlSerializer.text(pupVersion);
            xmlSerializer.endTag("", "VerPup");
            xmlSerializer.startTag("", ""+tagName);
            xmlSerializer.text(hexData);
            xmlSerializer.endTag("", ""+tagName);
            xmlSerializer.startTag("", "IdSesion");
            xmlSerializer.text(idSesion);
            xmlSerializer.endTag("", "IdSesion");
            xmlSerializer.endTag("", "DatIni");

            xmlSerializer.startTag("", "DatosEntrada");
            xmlSerializer.startTag("", "MsgPinPad");
            xmlSerializer.text(msgPinPadEncrypted);
            xmlSerializer.endTag("", "MsgPinPad");

            xmlSerializer.endTag("", "DatosEntrada");
            xmlSerializer = addAditionalOperative(context, xmlSerializer, geoLoc);

            // Uses a local yyyyMMdd HHmmss formatter instead of generacionFecha. The single Date
            // keeps TimeStamp and the signed timestamp equal.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HHmmss");
            Date date = new Date();

            xmlSerializer.startTag("", "TimeStamp");
            xmlSerializer.text(dateFormat.format(date));
            xmlSerializer.endTag("", "TimeStamp");

            xmlSerializer.startTag("", "Firma");
            // Thirteen inputs: the five DatIni values, the message, the four OperativaAdicional
            // values, geoLoc, the timestamp and secretKey.
            xmlSerializer.text(RedCLSiTPVPCUtils.generacionFirmaHexSHA(new String[]{fuc, terminalNumber, pupVersion, hexData, idSesion, msgPinPadEncrypted, "Android", Build.VERSION.RELEASE, RedCLSConfigurationLibrary.getVerSdk(), verApp,geoLoc, dateFormat.format(date), secretKey}));
            xmlSerializer.endTag("", "Firma");

            xmlSerializer.endTag("", "Peticion");
            xmlSerializer.endDocument();
            document = stringWriter.toString();

        } catch (IllegalArgumentException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IllegalArgumentException) Se ha procido una excepci\ufffdn al generar el XML del tratamiento de la respuesta.");
        } catch (IllegalStateException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IllegalStateException) Se ha procido una excepci\ufffdn al generar el XML del tratamiento de la respuesta.");
        } catch (IOException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IOException) Se ha procido una excepci\ufffdn al generar el XML del tratamiento de la respuesta.");
        }
        Log.i("redCLSiTPVPCGeneration", "Se ha generado un mensaje xml itpvPC 0101");
        return document;
    }

    /**
     * Aditional information for the xml request.
     *
     * @param context       Android context
     * @param xmlSerializer xml serializer
     * @return updated xml serializer
     * @throws IOException
     */
    public XmlSerializer addAditionalOperative(Context context, XmlSerializer xmlSerializer) throws IOException {
        // Public entry without a precomputed location. Passing null makes the helper decide from
        // the live location at call time, so the Geoposicionamiento it writes is not tied to any
        // signature the caller computed.
        return addAditionalOperative(context, xmlSerializer, null);
    }

    /**
     * Writes OperativaAdicional and returns the same serializer so builders can reassign it and
     * continue. The element values match the Android, release, SDK, app version and geoLoc entries
     * in each signature array.
     */
    private XmlSerializer addAditionalOperative(Context context, XmlSerializer xmlSerializer, String geoLoc) throws IOException {

        // Child order is SistemaOperativo, VersSO, VersLib, VerAPPClient, then the optional
        // Geoposicionamiento.
        xmlSerializer.startTag("", "OperativaAdicional");

        xmlSerializer.startTag("", "SistemaOperativo");
        xmlSerializer.text("Android");
        xmlSerializer.endTag("", "SistemaOperativo");

        xmlSerializer.startTag("", "VersSO");
        xmlSerializer.text(Build.VERSION.RELEASE);
        xmlSerializer.endTag("", "VersSO");

        String versionLibreriaSDK = RedCLSConfigurationLibrary.getVerSdk();
        xmlSerializer.startTag("", "VersLib");
        xmlSerializer.text(versionLibreriaSDK);
        xmlSerializer.endTag("", "VersLib");

        // Recomputes the app version from the context argument with the same first-hyphen cut as
        // the constructor. VerAPPClient therefore equals the verApp signature entry when builders
        // pass the instance's context.
        String verAppComplete = RedCLSClientServicesSSMUtils.getVerApp(context);
        String[] verAppVector = verAppComplete.split("-");
        String verApp = verAppVector[0];
        xmlSerializer.startTag("", "VerAPPClient");
        xmlSerializer.text(verApp);
        xmlSerializer.endTag("", "VerAPPClient");

        // Geoposicionamiento is written only when the given geoLoc is non-empty, or, when geoLoc
        // is null, when a location is known at this moment. The signed
        // geolocation entry is "" in the other case.
        try {
            if (geoLoc != null ? !geoLoc.isEmpty() : TpvLibUtils.getCurrentLocation() != null) {
                xmlSerializer.startTag("", "Geoposicionamiento");
                // In the null-geoLoc case the location was just seen non-null, so
                // getFormatedGeolocationData normally skips its wait and formats the current
                // position.
                xmlSerializer.text(geoLoc != null ? geoLoc : getFormatedGeolocationData());
                xmlSerializer.endTag("", "Geoposicionamiento");
            }
        } catch (NoClassDefFoundError e) {
            // A NoClassDefFoundError from the location helper only omits Geoposicionamiento; the
            // closing OperativaAdicional tag is still written.
            Log.w("LocationRequest", "Cannot get current location");
        }

        xmlSerializer.endTag("", "OperativaAdicional");
        return xmlSerializer;
    }


    public Context getContext() {
        return this.context;
    }

    /**
     * Returns latitude,longitude with at most three decimals. It returns an empty string when no
     * location is available or the location helper class cannot be loaded.
     */
    protected String getFormatedGeolocationData() {
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
        otherSymbols.setDecimalSeparator('.');
        // The #.### pattern with US symbols keeps a dot as the decimal separator on any device
        // locale and drops trailing zeros. For example, latitude 12.34567 and longitude -1.2 give
        // 12.346,-1.2.
        DecimalFormat decimalFormat = new DecimalFormat("#.###", otherSymbols);
        String dataGeoLoc = "";

        // This is called once per message by each builder, and inside addAditionalOperative only
        // when no value is passed to it. Each call with no location yet can block the calling thread for
        // about five seconds.
        try {
            //Si aún no hay geolocalización se espera una vez para dar tiempo a obtener un dato del GPS
            if (TpvLibUtils.getCurrentLocation() == null) {
                try {
                    // An interrupt only ends the wait early; the location is then checked once
                    // more as usual.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                }
            }
            // If no location arrived during the optional wait, dataGeoLoc stays empty and that
            // empty string is returned.
            if (TpvLibUtils.getCurrentLocation() != null) {
                double lat = TpvLibUtils.getCurrentLocation().getLatitude();
                double lon = TpvLibUtils.getCurrentLocation().getLongitude();
                // Latitude and longitude are joined with a comma, so the decimal separator has to
                // stay a dot for the text to split cleanly.
                dataGeoLoc = decimalFormat.format(lat) + "," + decimalFormat.format(lon);
            }
        } catch (NoClassDefFoundError e) {
            Log.w("LocationRequest", "Cannot get current location");
        }
        return dataGeoLoc;
    }

    public String getIdSesion() {
        return this.idSesion;
    }

    /**
     * Must be called before the session builders; setting null again makes them throw code 1013.
     */
    public void setIdSesion(String idSesion) {
        this.idSesion = idSesion;
    }

    /**
     * Builds an Operaciones document with tipoPago ANULACION for idRtsOriginal and pedidoBase. It
     * uses fuc and terminalNumber but no idSesion, pinpad data or OperativaAdicional.
     */
    public String msgAnulacion(String idRtsOriginal, String pedidoBase) {
        String document = "";

        XmlSerializer xmlSerializer = Xml.newSerializer();
        StringWriter stringWriter = new StringWriter();
        try {
            xmlSerializer.setOutput(stringWriter);
            xmlSerializer.startTag("", "Operaciones");
            // The version attribute is the fixed 6.0, independent of the version field used by the
            // Peticion builders.
            xmlSerializer.attribute("", "version", "6.0");
            xmlSerializer.startTag("", "operacion");
            xmlSerializer.startTag("", "datosCompra");
            xmlSerializer.startTag("", "tipoPago");
            xmlSerializer.text("ANULACION");
            xmlSerializer.endTag("", "tipoPago");
            xmlSerializer.startTag("", "pedidoBase");
            xmlSerializer.text(pedidoBase);
            xmlSerializer.endTag("", "pedidoBase");
            xmlSerializer.startTag("", "idRTSOriginal");
            xmlSerializer.text(idRtsOriginal);
            xmlSerializer.endTag("", "idRTSOriginal");
            xmlSerializer.startTag("", "comercio");
            xmlSerializer.text(fuc);
            xmlSerializer.endTag("", "comercio");
            xmlSerializer.startTag("", "terminal");
            xmlSerializer.text(terminalNumber);
            xmlSerializer.endTag("", "terminal");
            xmlSerializer.endTag("", "datosCompra");

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HHmmss");
            Date date = new Date();

            xmlSerializer.startTag("", "timestamp");
            xmlSerializer.text(dateFormat.format(date));
            xmlSerializer.endTag("", "timestamp");

            // The signed inputs follow the XML order (tipoPago, pedidoBase, idRTSOriginal,
            // comercio, terminal, timestamp), then secretKey, hashed with SHA-256. One Date feeds
            // both timestamp strings.
            String signature = RedCLSiTPVPCUtils.generacionFirmaHexSHA(new String[]{"ANULACION", pedidoBase, idRtsOriginal, fuc, terminalNumber, dateFormat.format(date), secretKey}, "SHA-256");
            xmlSerializer.startTag("", "firma");
            xmlSerializer.text(signature);
            xmlSerializer.endTag("", "firma");

            xmlSerializer.endTag("", "operacion");
            xmlSerializer.endTag("", "Operaciones");
            xmlSerializer.endDocument();
            document = stringWriter.toString();

        } catch (IllegalArgumentException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IllegalArgumentException) Se ha procido una excepci\ufffdn al generar el XML del tratamiento de la respuesta.");
        } catch (IllegalStateException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IllegalStateException) Se ha procido una excepci\ufffdn al generar el XML del tratamiento de la respuesta.");
        } catch (IOException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IOException) Se ha procido una excepci\ufffdn al generar el XML del tratamiento de la respuesta.");
        }
        Log.i("redCLSiTPVPCGeneration", "Se ha generado un mensaje xml itpvPC 0101");
        return document;
    }

    /**
     * Builds an Operaciones document, version 6.0, with tipoPago PAGO for a token, amount and
     * currency given as strings. It uses fuc and terminalNumber and no session.
     */
    public String msgPagoReferencia(String token, String importe, String moneda) {
        String document = "";

        XmlSerializer xmlSerializer = Xml.newSerializer();
        StringWriter stringWriter = new StringWriter();
        try {
            xmlSerializer.setOutput(stringWriter);
            xmlSerializer.startTag("", "Operaciones");
            xmlSerializer.attribute("", "version", "6.0");
            xmlSerializer.startTag("", "operacion");
            xmlSerializer.startTag("", "datosPago");
            xmlSerializer.startTag("", "datosPagoToken");
            xmlSerializer.startTag("", "token");
            xmlSerializer.text(token);
            xmlSerializer.endTag("", "token");
            xmlSerializer.endTag("", "datosPagoToken");
            xmlSerializer.endTag("", "datosPago");
            xmlSerializer.startTag("", "datosCompra");
            xmlSerializer.startTag("", "moneda");
            xmlSerializer.text(moneda);
            xmlSerializer.endTag("", "moneda");
            xmlSerializer.startTag("", "importe");
            xmlSerializer.text(importe);
            xmlSerializer.endTag("", "importe");
            xmlSerializer.startTag("", "comercio");
            xmlSerializer.text(fuc);
            xmlSerializer.endTag("", "comercio");
            xmlSerializer.startTag("", "terminal");
            xmlSerializer.text(terminalNumber);
            xmlSerializer.endTag("", "terminal");
            xmlSerializer.startTag("", "tipoPago");
            xmlSerializer.text("PAGO");
            xmlSerializer.endTag("", "tipoPago");
            xmlSerializer.endTag("", "datosCompra");

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HHmmss");
            Date date = new Date();

            // The signed order is PAGO, token, importe, moneda, comercio, terminal, timestamp,
            // secretKey. This is not the XML order, where moneda precedes importe and tipoPago
            // comes last, so this array is not derived from the element order.
            String signature = RedCLSiTPVPCUtils.generacionFirmaHexSHA(new String[]{"PAGO", token, importe, moneda, fuc, terminalNumber, dateFormat.format(date), secretKey}, "SHA-256");
            xmlSerializer.startTag("", "firma");
            xmlSerializer.text(signature);
            xmlSerializer.endTag("", "firma");

            // Here the timestamp element follows firma rather than preceding it. The same Date
            // keeps it equal to the signed value.
            xmlSerializer.startTag("", "timestamp");
            xmlSerializer.text(dateFormat.format(date));
            xmlSerializer.endTag("", "timestamp");

            xmlSerializer.endTag("", "operacion");
            xmlSerializer.endTag("", "Operaciones");
            xmlSerializer.endDocument();
            document = stringWriter.toString();

        } catch (IllegalArgumentException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IllegalArgumentException) Se ha procido una excepción al generar el XML del tratamiento de la respuesta.");
        } catch (IllegalStateException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IllegalStateException) Se ha procido una excepción al generar el XML del tratamiento de la respuesta.");
        } catch (IOException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IOException) Se ha procido una excepción al generar el XML del tratamiento de la respuesta.");
        }
        return document;
    }

}
