/*
 * Builds the signed XML request strings for card payments, pre-authorisations, holder-currency
 * payments, private reads, remote-load steps, tax-free tickets, voucher queries and token
 * payments. An instance holds merchant and terminal data and needs setIdSesion before most
 * builders run. Each builder writes a header, its own input, the device block from
 * appendOperativaAdicional, a timestamp and a signature. The signature is
 * RedCLSiTPVPCUtils.generacionFirmaHexSHA over the emitted values in document order, ending with
 * firmaUnica and the signing key, which the XML never carries. Terminal id, firmaUnica and keys
 * are static and shared by all instances. Serializer failures are logged and yield an empty
 * string.
 */
package es.lorlavan.paysys.iTPVPC;

import android.content.Context;
import android.os.Build;
import android.util.Xml;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.DTO.AFTData;
import es.lorlavan.paysys.Operative.Managers.RedCLSDccSelectionData;
import es.lorlavan.paysys.Operative.Managers.RedCLSOperativeWithCardData;
import es.lorlavan.paysys.Operative.Managers.RedCLSTaxfreeData;
import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.PUP.RedCLSPupUtils;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.Utils.RedCLSTaxfreeProduct;
import es.lorlavan.paysys.clientServicesSSM.RedCLSClientServicesSSMUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlSerializer;

/**
 * One instance is bound to one merchant code, terminal number, message tag, hex message and
 * Android context. Among the instance fields only idSesion can change after construction, through
 * setIdSesion. The static fields can change whenever any constructor or msgConsultaBoleta runs.
 */
public class RedCLSiTPVPCGeneration {

    /**
     * Operation codes accepted by the operationType and serviceType parameters; tipoOperacionText
     * turns them into the text written as TipoOper and placed in the signature.
     */
    public static final int TIPO_OPERACION_PAGO = 1;
    public static final int TIPO_OPERACION_PREAUTORIZACION = 2;
    public static final int TIPO_OPERACION_PREAUT_REEMPLAZO = 3;
    public static final int TIPO_OPERACION_ANULACION = 4;
    public static final int TIPO_OPERACION_PREAUTORIZACION_CONFIRMACION = 5;
    public static final int TIPO_OPERACION_PREAUTORIZACION_ANULACION = 6;
    public static final int TIPO_OPERACION_DEVOLUCION = 7;

    /**
     * Per-instance session id, null until setIdSesion is called; every builder that checks it
     * throws error 1013 while it is still null, before any XML is produced.
     */
    private String idSesion = null;
    /**
     * Written as the version attribute of the Peticion root by the instance builders; MSG_TAXFREE,
     * msgConsultaBoleta and msgPagoReferencia write their own fixed versions instead.
     */
    private String version;
    private String fuc;
    private String numTerminal;
    private String verPup;
    /**
     * Caller-chosen element name for the header entry that carries mensajeHex, so that header
     * element differs between instances while its value always takes signature slot 3.
     */
    private String tagMensaje;
    /**
     * Hex form of the msgBIN constructor argument, computed once and reused in the header and in
     * every instance signature.
     */
    private String mensajeHex;
    private Context context;
    /**
     * Static, so the value stored by the latest constructor, or by msgConsultaBoleta when it was
     * still null, is used by all instances and static builders. When null, the idTerminal element
     * is omitted and an empty string fills its signature slot.
     */
    private static String idTerminal;
    /**
     * Static value sent as the FirmaUnica or firmaUnica element and placed just before the key in
     * every signature; the last constructor or msgConsultaBoleta call decides what every builder
     * uses.
     */
    private static String firmaUnica;
    /**
     * Signing key appended as the final entry of every signature array and never serialised. It is
     * static and package-visible, so every instance, the static builders and other classes of this
     * package share one value.
     */
    static String claveFirma;
    private static String claveCifrado;

    /**
     * Client app version cut at the first hyphen, e.g. a getVerApp value of 2.4.1-b7 gives 2.4.1.
     * It fills the app-version signature slot and equals the VerAPPClient text that
     * appendOperativaAdicional derives the same way.
     */
    private String versionApp;
    /**
     * Besides the instance fields, this assigns the static firmaUnica, claveFirma, claveCifrado
     * and idTerminal through this, which replaces the class-wide values for every existing
     * instance and for the static builders.
     */
    public RedCLSiTPVPCGeneration(String version, String fuc, String numTerminal, String verPup, String tagMensaje, String msgBIN, String claveFirma,
                                  Context context, String clavecifrado,String firmaUnica,String idTerminal) {
        this.version = version;
        this.fuc = fuc;
        this.numTerminal = numTerminal;
        this.verPup = verPup;
        this.tagMensaje = tagMensaje;
        this.firmaUnica=firmaUnica;
        // msgBIN must not be null because getBytes is called on it here. The bytes use the
        // platform default charset, UTF-8 on Android, so non-ASCII text becomes multi-byte
        // sequences before hex conversion.
        this.mensajeHex = RedCLSiTPVPCUtils.bytetoHex(msgBIN.getBytes());
        this.claveCifrado = clavecifrado;
        this.claveFirma = claveFirma;
        this.idTerminal = idTerminal;
        this.context = context;
        // split always returns at least one element, so index 0 exists even when the version text
        // has no hyphen; in that case the whole text is kept.
        this.versionApp = RedCLSClientServicesSSMUtils.getVerApp(this.context).split("-")[0];
    }

    /**
     * Método que genera la petición iTPV de PUP para un pago con tarjeta.
     *
     * @param action        acción del cuadro de diálogo que aparecerá en el PIN PAD.
     * @param msgDisplayPed mensaje que aparecerá en el PIN PAD.
     * @param card          información de la operación con tarjeta.
     * @param operationType tipo de operación.
     * @param currencyType  tipo de moneda.
     * @param payOption     opción de pago.
     * @return Devuelve el mensaje de pago para iniciar la operación a través de iTPV.
     * @throws RedCLSProcesoErroneoException Excepción lanzada en caso de proceso erróneo.
     */
    public String MSG_iTPVPC_0020_0100_0210_deferPayment(Integer action, String msgDisplayPed, RedCLSOperativeWithCardData card,
                                                         int operationType, int currencyType, String payOption)
            throws RedCLSProcesoErroneoException {

        String actionStr = null;
        String msgPinPadStr = null;
        String amountStr = null;
        String serviceTypeStr = null;
        String currencyTypeStr = null;
        // Read once into a local that shadows the field, so the null check, the IdSesion element
        // and signature slot 4 all use the same value.
        String idSesion = getIdSesion();

        // Checked before any other work, so no partial message is built; callers must call
        // setIdSesion first.
        if (idSesion == null) {
            throw RedCLSErrorCodes.getExceptionFromCode(1013, "RedCLSiTPVPC(MSG_iTPVPC_deferPayment): Se intentado generar un mensaje sin haber fijado previamente el idSesion");
        }

        // The action is optional. When null, no PinPad block is written and every later signature
        // value moves one slot down.
        if (action != null) {
            actionStr = RedCLSPupUtils.completarCerosIzquierda(String.valueOf(action), 2);
        }

        // msgDisplayPed must not be null; its hex form is what both MsgPinPad and the signature
        // carry.
        msgPinPadStr = RedCLSiTPVPCUtils.bytetoHex(msgDisplayPed.getBytes());
        // String.valueOf gives the amount in Java's default text form, unlike the fixed
        // two-decimal text built in MSG_iTPVPC_0100_0200_0010_0102_0060.
        amountStr = String.valueOf(card.getAmount());
        serviceTypeStr = tipoOperacionText(operationType);
        currencyTypeStr = String.valueOf(currencyType);
        // Taken once so the TimeStamp element and its signature entry hold the identical string.
        String timestamp = RedCLSiTPVPCUtils.generacionFecha();
        // 21 slots with an action, 20 without. With an action, slots 6 to 20 run from the action
        // to the key. Without one, the values from the display message onwards fill slots 6 to 17,
        // and slots 18 and 19 hold firmaUnica and the key.
        String[] arraySign = new String[action != null ? 21 : 20];

        // Slots 0 to 5 follow the DatIni header order: merchant code, terminal number, VerPup, the
        // hex message, session id, and terminal id or empty.
        arraySign[0] = fuc;
        arraySign[1] = numTerminal;
        arraySign[2] = verPup;
        arraySign[3] = mensajeHex;
        arraySign[4] = idSesion;
        arraySign[5] = idTerminal == null ? "" : idTerminal;

        // Uses the same null test as the PinPad block written below, so the array and the XML
        // agree on whether the action is present.
        if (action!= null){
            arraySign[6] = actionStr;
            arraySign[7] = msgPinPadStr;
            // payOption takes the slot right after the display message, matching the OpcionPago
            // element that follows MsgPinPad.
            arraySign[8] = payOption;
            arraySign[9] = amountStr;
            arraySign[10] = serviceTypeStr;
            arraySign[11] = currencyTypeStr;
            arraySign[12] = card.getInvoice();
            // Absent proprietary data sign as an empty string, while the DatosPropietarios element
            // is omitted altogether.
            arraySign[13] = card.getPropietaryExtraData() != null ? card.getPropietaryExtraData() : "";
            // Slots 14 to 17 repeat the four values appendOperativaAdicional writes, in the same
            // order, so the signed content covers the OperativaAdicional block.
            arraySign[14] = "Android";
            arraySign[15] = Build.VERSION.RELEASE;
            arraySign[16] = RedCLSConfigurationLibrary.getVerSDKCompilation();
            arraySign[17] = versionApp;
            arraySign[18] = timestamp;
            arraySign[19] = firmaUnica;
            arraySign[20] = claveFirma;
        }else{
            arraySign[6] = msgPinPadStr;
            arraySign[7] = payOption;
            arraySign[8] = amountStr;
            arraySign[9] = serviceTypeStr;
            arraySign[10] = currencyTypeStr;
            arraySign[11] = card.getInvoice();
            arraySign[12] = card.getPropietaryExtraData() != null ? card.getPropietaryExtraData() : "";
            arraySign[13] = "Android";
            arraySign[14] = Build.VERSION.RELEASE;
            arraySign[15] = RedCLSConfigurationLibrary.getVerSDKCompilation();
            arraySign[16] = versionApp;
            arraySign[17] = timestamp;
            arraySign[18] = firmaUnica;
            arraySign[19] = claveFirma;
        }
        // Stays empty if the serializer throws, and that empty string is what the caller receives.
        String strFirma = "";
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        // Default log text for the IOException branch; the other catch branches replace it before
        // logging.
        String errorMsg = "Error: (IOException) Se ha procido una excepci\u00f3n al generar el XML del tratamiento de la respuesta.";
        try {
            serializer.setOutput(writer);
            // No startDocument call is made, so the output carries no XML declaration and begins
            // directly at Peticion.
            serializer.startTag("", "Peticion");
            serializer.attribute("", "version", "" + version);
            serializer.startTag("", "DatIni");
            serializer.startTag("", "Fuc");
            serializer.text(fuc);
            serializer.endTag("", "Fuc");
            serializer.startTag("", "NumTerm");
            serializer.text(numTerminal);
            serializer.endTag("", "NumTerm");
            serializer.startTag("", "VerPup");
            serializer.text(verPup);
            serializer.endTag("", "VerPup");
            // The element name comes from tagMensaje, so this header element is named per instance
            // while its text is always mensajeHex.
            serializer.startTag("", "" + tagMensaje);
            serializer.text(mensajeHex);
            serializer.endTag("", "" + tagMensaje);
            serializer.startTag("", "IdSesion");
            serializer.text(idSesion);
            serializer.endTag("", "IdSesion");
            // The element is written only when a terminal id exists, while the signature always
            // keeps a slot for it, empty when absent.
            if (idTerminal != null) {
                serializer.startTag("", "idTerminal");
                serializer.text(idTerminal);
                serializer.endTag("", "idTerminal");
            }
            serializer.endTag("", "DatIni");

            if (action != null) {
                serializer.startTag("", "PinPad");
                serializer.startTag("", "Accion");
                serializer.text(actionStr);
                serializer.endTag("", "Accion");
                serializer.endTag("", "PinPad");
            }
            // DatosEntrada children are written in the same order as their signature slots:
            // display message, payment option, amount, type, currency, invoice, then optional
            // proprietary data.
            serializer.startTag("", "DatosEntrada");
            serializer.startTag("", "MsgPinPad");
            serializer.text(msgPinPadStr);
            serializer.endTag("", "MsgPinPad");
            serializer.startTag("", "OpcionPago");
            serializer.text(payOption);
            serializer.endTag("", "OpcionPago");
            serializer.startTag("", "Importe");
            serializer.text(amountStr);
            serializer.endTag("", "Importe");
            serializer.startTag("", "TipoOper");
            serializer.text(serviceTypeStr);
            serializer.endTag("", "TipoOper");
            serializer.startTag("", "Moneda");
            serializer.text(currencyTypeStr);
            serializer.endTag("", "Moneda");
            serializer.startTag("", "Factura");
            serializer.text(card.getInvoice());
            serializer.endTag("", "Factura");

            if (card.getPropietaryExtraData() != null) {
                serializer.startTag("", "DatosPropietarios");
                serializer.text(card.getPropietaryExtraData());
                serializer.endTag("", "DatosPropietarios");
            }
            serializer.endTag("", "DatosEntrada");

            // Writes the OperativaAdicional block and returns the same serializer, so
            // serializerTemp continues the same document.
            XmlSerializer serializerTemp = appendOperativaAdicional(context, serializer);
            serializerTemp.startTag("", "TimeStamp");
            serializerTemp.text(timestamp);
            serializerTemp.endTag("", "TimeStamp");
            serializerTemp.startTag("", "FirmaUnica");
            serializerTemp.text(firmaUnica);
            serializerTemp.endTag("", "FirmaUnica");

            serializerTemp.startTag("", "Firma");
            // The signature is written last but computed from the array filled before
            // serialisation began. Adding, removing or reordering an emitted field needs the same
            // change in arraySign.
            serializerTemp.text(RedCLSiTPVPCUtils.generacionFirmaHexSHA(arraySign));
            serializerTemp.endTag("", "Firma");

            serializerTemp.endTag("", "Peticion");
            // endDocument closes any open tags and flushes to the StringWriter, so toString
            // afterwards holds the whole message.
            serializerTemp.endDocument();
            strFirma = writer.toString();

        } catch (IllegalArgumentException e) {
            // Only the log text differs by exception type. Nothing is rethrown, so callers see a
            // failure only as the empty return value.
            errorMsg = "Error: (IllegalArgumentException) Se ha procido una excepci\u00f3n al generar el XML del tratamiento de la respuesta.";
            Log.e("redCLSiTPVPCGeneration", errorMsg);
        } catch (IllegalStateException e) {
            errorMsg = "Error: (IllegalStateException) Se ha procido una excepci\u00f3n al generar el XML del tratamiento de la respuesta.";
            Log.e("redCLSiTPVPCGeneration", errorMsg);
        } catch (IOException e) {
            Log.e("redCLSiTPVPCGeneration", errorMsg);
        }
        // Logged whether or not generation succeeded.
        Log.i("redCLSiTPVPCGeneration", "Se ha generado un mensaje xml itpvPC 0020_0100_0210_deferPayment");
        return strFirma;
    }

    /**
     * Método que genera una petición de pago al iTPV.
     *
     * @param actionServerData acción del cuadro de diálogo que aparecerá en el PIN PAD.
     * @param msgDisplayPed    mensaje que aparecerá en el PIN PAD.
     * @param card             información de la operación con tarjeta.
     * @param operationType    tipo de operación.
     * @param currencyType     tipo de moneda.
     * @param userFeeOn        mensaje MsgPinOn que se incluye en la petición.
     * @param addData          datos AFT.
     * @return Devuelve el mensaje de pago para iniciar la operación a través de iTPV.
     * @throws RedCLSProcesoErroneoException Excepción lanzada en caso de proceso erróneo.
     */
    public String MSG_iTPVPC_0100_0200_0010_0102_0060(Integer actionServerData, String msgDisplayPed, RedCLSOperativeWithCardData card,
                                                      int operationType, int currencyType, String userFeeOn, AFTData addData) throws RedCLSProcesoErroneoException {
        String actionStr = null;
        String msgPinPadStr = null;
        String amountStr = null;
        String serviceTypeStr = null;
        String currencyTypeStr = null;
        // Same early session check as the other payment builders: a null id throws error 1013
        // before anything is built.
        String idSesion = getIdSesion();
        String[] arraySign = null;

        if (idSesion == null) {
            throw RedCLSErrorCodes.getExceptionFromCode(1013, "RedCLSiTPVPC(MSG_iTPVPC_0100_0200_0010_0102): Se intentado generar un mensaje 0100 sin haber fijado previamente el idSesion");
        }

        if (actionServerData != null) {
            actionStr = RedCLSPupUtils.completarCerosIzquierda(String.valueOf(actionServerData), 2);
        }
        msgPinPadStr = RedCLSiTPVPCUtils.bytetoHex(msgDisplayPed.getBytes());
        // Always two decimals with a dot. Under a comma-decimal default locale, 12.5 formats as
        // 12,50 and the replace turns it into 12.50. Under a dot locale the replace changes
        // nothing.
        amountStr = String.format(Locale.getDefault(), "%.02f", card.getAmount()).replace(",", ".");
        serviceTypeStr = tipoOperacionText(operationType);
        currencyTypeStr = String.valueOf(currencyType);
        String timestamp = RedCLSiTPVPCUtils.generacionFecha();

        // Sized by the action: 24 slots with one, 23 without, because every value after slot 5
        // shifts by one.
        if (actionServerData != null) {
            arraySign = new String[24];
        }else{
            arraySign = new String[23];
        }
        arraySign[0] = fuc;
        arraySign[1] = numTerminal;
        arraySign[2] = verPup;
        arraySign[3] = mensajeHex;
        arraySign[4] = idSesion;
        arraySign[5] = idTerminal == null ? "" : idTerminal;

        if (actionServerData != null) {
            arraySign[6] = actionStr;
            arraySign[7] = msgPinPadStr;
            arraySign[8] = amountStr;
            arraySign[9] = serviceTypeStr;
            arraySign[10] = currencyTypeStr;
            arraySign[11] = card.getInvoice();
            // AFT data enter the signature through getDatosFirma, the same text written as
            // datosAFT; absent AFT data sign as empty.
            arraySign[12] = addData != null ? addData.getDatosFirma() : "";
            arraySign[13] = card.getPropietaryExtraData() != null ? card.getPropietaryExtraData() : "";
            // Recurring operations sign as the literal TRUE, matching the Recurrente element text;
            // otherwise the slot is empty and no element is written.
            arraySign[14] = card.getIsRecurrente() ? "TRUE" : "";
            // The deferral value signs as given or as empty, matching its optional element near
            // the end of DatosEntrada.
            arraySign[15] = card.getAplazamiento() != null ? card.getAplazamiento() : "";
            // userFeeOn fills both the MsgPinOn element and this slot; null gives an empty slot
            // and no element.
            arraySign[16] = userFeeOn != null ? userFeeOn : "";
            arraySign[17] = "Android";
            arraySign[18] = Build.VERSION.RELEASE;
            arraySign[19] = RedCLSConfigurationLibrary.getVerSDKCompilation();
            arraySign[20] = versionApp;
            arraySign[21] = timestamp;
            arraySign[22] = firmaUnica;
            arraySign[23] = claveFirma;
        }else{
            // Without an action the same sequence starts at slot 6, so the array is one entry
            // shorter.
            arraySign[6] = msgPinPadStr;
            arraySign[7] = amountStr;
            arraySign[8] = serviceTypeStr;
            arraySign[9] = currencyTypeStr;
            arraySign[10] = card.getInvoice();
            arraySign[11] = addData != null ? addData.getDatosFirma() : "";
            arraySign[12] = card.getPropietaryExtraData() != null ? card.getPropietaryExtraData() : "";
            arraySign[13] = card.getIsRecurrente() ? "TRUE" : "";
            arraySign[14] = card.getAplazamiento() != null ? card.getAplazamiento() : "";
            arraySign[15] = userFeeOn != null ? userFeeOn : "";
            arraySign[16] = "Android";
            arraySign[17] = Build.VERSION.RELEASE;
            arraySign[18] = RedCLSConfigurationLibrary.getVerSDKCompilation();
            arraySign[19] = versionApp;
            arraySign[20] = timestamp;
            arraySign[21] = firmaUnica;
            arraySign[22] = claveFirma;
        }
        String strFirma = "";
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        String errorMsg = "Error: (IOException) Se ha procido una excepcion al generar el XML del tratamiento de la respuesta.";

        try {
            serializer.setOutput(writer);
            serializer.startTag("", "Peticion");
            serializer.attribute("", "version", "" + version);
            serializer.startTag("", "DatIni");
            serializer.startTag("", "Fuc");
            serializer.text(fuc);
            serializer.endTag("", "Fuc");
            serializer.startTag("", "NumTerm");
            serializer.text(numTerminal);
            serializer.endTag("", "NumTerm");
            serializer.startTag("", "VerPup");
            serializer.text(verPup);
            serializer.endTag("", "VerPup");
            serializer.startTag("", "" + tagMensaje);
            serializer.text(mensajeHex);
            serializer.endTag("", "" + tagMensaje);
            serializer.startTag("", "IdSesion");
            serializer.text(idSesion);
            serializer.endTag("", "IdSesion");

            if (idTerminal != null) {
                serializer.startTag("", "idTerminal");
                serializer.text(idTerminal);
                serializer.endTag("", "idTerminal");
            }
            serializer.endTag("", "DatIni");

            if (actionServerData != null) {
                serializer.startTag("", "PinPad");
                serializer.startTag("", "Accion");
                serializer.text(actionStr);
                serializer.endTag("", "Accion");
                serializer.endTag("", "PinPad");
            }
            serializer.startTag("", "DatosEntrada");
            serializer.startTag("", "MsgPinPad");
            serializer.text(msgPinPadStr);
            serializer.endTag("", "MsgPinPad");
            serializer.startTag("", "Importe");
            serializer.text(amountStr);
            serializer.endTag("", "Importe");
            serializer.startTag("", "TipoOper");
            serializer.text(serviceTypeStr);
            serializer.endTag("", "TipoOper");
            serializer.startTag("", "Moneda");
            serializer.text(currencyTypeStr);
            serializer.endTag("", "Moneda");
            serializer.startTag("", "Factura");
            serializer.text(card.getInvoice());
            serializer.endTag("", "Factura");

            // Optional elements follow in a fixed order: AFT data, proprietary data, recurrence,
            // deferral, MsgPinOn. Each absent one is skipped in the XML but keeps an empty slot in
            // the signature.
            if (addData != null) {
                serializer.startTag("", "datosAFT");
                serializer.text(addData.getDatosFirma());
                serializer.endTag("", "datosAFT");
            }

            if (card.getPropietaryExtraData() != null) {
                serializer.startTag("", "DatosPropietarios");
                serializer.text(card.getPropietaryExtraData());
                serializer.endTag("", "DatosPropietarios");
            }

            if (card.getIsRecurrente()) {
                serializer.startTag("", "Recurrente");
                serializer.text("TRUE");
                serializer.endTag("", "Recurrente");
            }

            if (card.getAplazamiento() != null) {
                serializer.startTag("", "FraccionamientoCaixaZD");
                serializer.text(card.getAplazamiento());
                serializer.endTag("", "FraccionamientoCaixaZD");
            }

            if (userFeeOn != null) {
                serializer.startTag("", "MsgPinOn");
                serializer.text(userFeeOn);
                serializer.endTag("", "MsgPinOn");
            }

            serializer.endTag("", "DatosEntrada");

            // The device block, timestamp, FirmaUnica and Firma follow DatosEntrada in the same
            // order as in every Peticion message.
            XmlSerializer serializerTemp = appendOperativaAdicional(context, serializer);
            serializerTemp.startTag("", "TimeStamp");
            serializerTemp.text(timestamp);
            serializerTemp.endTag("", "TimeStamp");
            serializerTemp.startTag("", "FirmaUnica");
            serializerTemp.text(firmaUnica);
            serializerTemp.endTag("", "FirmaUnica");

            serializerTemp.startTag("", "Firma");
            serializerTemp.text(RedCLSiTPVPCUtils.generacionFirmaHexSHA(arraySign));
            serializerTemp.endTag("", "Firma");

            serializerTemp.endTag("", "Peticion");
            serializerTemp.endDocument();
            strFirma = writer.toString();

        } catch (IllegalArgumentException e) {
            errorMsg = "Error: (IllegalArgumentException) Se ha procido una excepcion al generar el XML del tratamiento de la respuesta.";
            Log.e("redCLSiTPVPCGeneration", errorMsg);
        } catch (IllegalStateException e) {
            errorMsg = "Error: (IllegalStateException) Se ha procido una excepcion al generar el XML del tratamiento de la respuesta.";
            Log.e("redCLSiTPVPCGeneration", errorMsg);
        } catch (IOException e) {
            Log.e("redCLSiTPVPCGeneration", errorMsg);
        }

        Log.i("redCLSiTPVPCGeneration", "Se ha generado un mensaje xml itpvPC 0100_0200_0010_0102");
        return strFirma;
    }

    /**
     * Método que genera una petición 0101 al iTPV con la acción 5.
     *
     * @param msgDisplayPed mensaje que aparecerá en el PIN PAD.
     * @return Devuelve el mensaje 0101 para el iTPV.
     * @throws RedCLSProcesoErroneoException Excepción lanzada en caso de proceso erróneo.
     */
    public String MSG_iTPVPC_0101(String msgDisplayPed, String reqLabel, RedCLSOperativeWithCardData card,
                                  int operationType, int currencyType) throws RedCLSProcesoErroneoException {
        // Delegates with no editXML and a fixed action of 5, so this message always carries PinPad
        // action 5 and the plain amount, type, currency and invoice inputs.
        return MSG_iTPVPC_0101_0040(msgDisplayPed, reqLabel, card, operationType, currencyType, null, 5);
    }

    /**
     * Método que genera una petición 0101 al iTPV.
     *
     * @param msgDisplayPed     mensaje que aparecerá en el PIN PAD.
     * @param reqLabel          identificador RTS.
     * @param card              información de la operación actual.
     * @param serviceType       tipo de operación.
     * @param currencyType      tipo de moneda.
     * @param editXML           datos adicionales; si se informan sustituyen a los datos de importe, tipo, moneda y factura.
     * @param nextAction        acción que se envía al PIN PAD.
     * @return Devuelve el mensaje 0101 para el iTPV.
     * @throws RedCLSProcesoErroneoException Excepción lanzada en caso de proceso erróneo.
     */
    public String MSG_iTPVPC_0101_0040(String msgDisplayPed, String reqLabel, RedCLSOperativeWithCardData card,
                                       int serviceType, int currencyType, String editXML, int nextAction) throws RedCLSProcesoErroneoException {
        // The session id is read and checked before any value is derived, so a missing id throws
        // error 1013 without building anything.
        String idSesion = getIdSesion();
        if (idSesion == null) {
            throw RedCLSErrorCodes.getExceptionFromCode(1013, "RedCLSiTPVPC(MSG_iTPVPC_0101_0040): Se intentado generar un mensaje 0101 sin haber fijado previamente el idSesion");
        }
        String msgPinPadStr = RedCLSiTPVPCUtils.bytetoHex(msgDisplayPed.getBytes());
        String amountStr = String.valueOf(card.getAmount());
        String serviceTypeStr = tipoOperacionText(serviceType);
        String currencyTypeStr = String.valueOf(currencyType);
        String strFirma = "";
        // Plain decimal text not passed through completarCerosIzquierda as in the other builders,
        // so a nextAction of 5 is sent and signed as 5.
        String actionStr = "" + nextAction;
        String timestamp = RedCLSiTPVPCUtils.generacionFecha();
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        String errorMsg = "Error: (IOException) Se ha procido una excepci" + "\ufffd" + "n al generar el XML del tratamiento de la respuesta.";

        try {
            serializer.setOutput(writer);
            serializer.startTag("", "Peticion");
            serializer.attribute("", "version", "" + version);
            serializer.startTag("", "DatIni");
            serializer.startTag("", "Fuc");
            serializer.text(fuc);
            serializer.endTag("", "Fuc");
            serializer.startTag("", "NumTerm");
            serializer.text(numTerminal);
            serializer.endTag("", "NumTerm");
            serializer.startTag("", "VerPup");
            serializer.text(verPup);
            serializer.endTag("", "VerPup");
            serializer.startTag("", "" + tagMensaje);
            serializer.text(mensajeHex);
            serializer.endTag("", "" + tagMensaje);
            serializer.startTag("", "IdSesion");
            serializer.text(idSesion);
            serializer.endTag("", "IdSesion");
            if (idTerminal != null) {
                serializer.startTag("", "idTerminal");
                serializer.text(idTerminal);
                serializer.endTag("", "idTerminal");
            }
            serializer.endTag("", "DatIni");
            // The PinPad block is unconditional in this message, so the action always occupies
            // signature slot 6.
            serializer.startTag("", "PinPad");
            serializer.startTag("", "Accion");
            serializer.text(actionStr);
            serializer.endTag("", "Accion");
            serializer.endTag("", "PinPad");
            serializer.startTag("", "DatosEntrada");
            serializer.startTag("", "MsgPinPad");
            serializer.text(msgPinPadStr);
            serializer.endTag("", "MsgPinPad");
            // IdentificadorRTS is written only when reqLabel is non-null, but reqLabel takes
            // signature slot 8 in either case.
            if (reqLabel != null) {
                serializer.startTag("", "IdentificadorRTS");
                serializer.text(reqLabel);
                serializer.endTag("", "IdentificadorRTS");
            }
            // A non-empty editXML replaces the amount, type, currency, invoice and proprietary
            // elements with a single DatosAdicionales element; null and empty both take the else
            // branch. The serializer escapes the text, so markup in editXML is sent as character
            // data, not as child elements.
            if (editXML != null && editXML.length() > 0) {
                serializer.startTag("", "DatosAdicionales");
                serializer.text(editXML);
                serializer.endTag("", "DatosAdicionales");
            } else {
                serializer.startTag("", "Importe");
                serializer.text(amountStr);
                serializer.endTag("", "Importe");
                serializer.startTag("", "TipoOper");
                serializer.text(serviceTypeStr);
                serializer.endTag("", "TipoOper");
                serializer.startTag("", "Moneda");
                serializer.text(currencyTypeStr);
                serializer.endTag("", "Moneda");
                serializer.startTag("", "Factura");
                serializer.text(card.getInvoice());
                serializer.endTag("", "Factura");
                if (card.getPropietaryExtraData() != null) {
                    serializer.startTag("", "DatosPropietarios");
                    serializer.text(card.getPropietaryExtraData());
                    serializer.endTag("", "DatosPropietarios");
                }
            }
            serializer.endTag("", "DatosEntrada");

            XmlSerializer serializerTemp = appendOperativaAdicional(context, serializer);
            serializerTemp.startTag("", "TimeStamp");
            serializerTemp.text(timestamp);
            serializerTemp.endTag("", "TimeStamp");
            serializerTemp.startTag("", "FirmaUnica");
            serializerTemp.text(firmaUnica);
            serializerTemp.endTag("", "FirmaUnica");
            serializerTemp.startTag("", "Firma");
            String firma;
            // Chosen by the same editXML test as the body: 18 slots when DatosAdicionales was
            // written, 21 otherwise.
            if (editXML != null && editXML.length() > 0) {
                String[] array = new String[18];
                array[0] = fuc;
                array[1] = numTerminal;
                array[2] = verPup;
                array[3] = mensajeHex;
                array[4] = idSesion;
                array[5] = idTerminal == null ? "" : idTerminal;
                array[6] = actionStr;
                array[7] = msgPinPadStr;
                array[8] = reqLabel;
                array[9] = editXML;
                // Slot 10 holds the proprietary data or empty, whichever body branch ran.
                array[10] = card.getPropietaryExtraData() != null ? card.getPropietaryExtraData() : "";
                array[11] = "Android";
                array[12] = Build.VERSION.RELEASE;
                array[13] = RedCLSConfigurationLibrary.getVerSDKCompilation();
                array[14] = versionApp;
                array[15] = timestamp;
                array[16] = firmaUnica;
                array[17] = claveFirma;
                firma = RedCLSiTPVPCUtils.generacionFirmaHexSHA(array);
            } else {
                // Slots 9 to 12 hold amount, type, currency and invoice in place of editXML, so
                // this array is three entries longer and everything after moves accordingly.
                String[] array = new String[21];
                array[0] = fuc;
                array[1] = numTerminal;
                array[2] = verPup;
                array[3] = mensajeHex;
                array[4] = idSesion;
                array[5] = idTerminal == null ? "" : idTerminal;
                array[6] = actionStr;
                array[7] = msgPinPadStr;
                array[8] = reqLabel;
                array[9] = amountStr;
                array[10] = serviceTypeStr;
                array[11] = currencyTypeStr;
                array[12] = card.getInvoice();
                array[13] = card.getPropietaryExtraData() != null ? card.getPropietaryExtraData() : "";
                array[14] = "Android";
                array[15] = Build.VERSION.RELEASE;
                array[16] = RedCLSConfigurationLibrary.getVerSDKCompilation();
                array[17] = versionApp;
                array[18] = timestamp;
                array[19] = firmaUnica;
                array[20] = claveFirma;
                firma = RedCLSiTPVPCUtils.generacionFirmaHexSHA(array);
            }

            // The signature text goes inside the Firma element opened before the branch, so both
            // branches end the document the same way.
            serializerTemp.text(firma);
            serializerTemp.endTag("", "Firma");
            serializerTemp.endTag("", "Peticion");
            serializerTemp.endDocument();
            strFirma = writer.toString();
        } catch (IllegalArgumentException e) {
            errorMsg = "Error: (IllegalArgumentException) Se ha procido una excepci" + "\ufffd" + "n al generar el XML del tratamiento de la respuesta.";
            Log.e("redCLSiTPVPCGeneration", errorMsg);
        } catch (IllegalStateException e) {
            errorMsg = "Error: (IllegalStateException) Se ha procido una excepci" + "\ufffd" + "n al generar el XML del tratamiento de la respuesta.";
            Log.e("redCLSiTPVPCGeneration", errorMsg);
        } catch (IOException e) {
            Log.e("redCLSiTPVPCGeneration", errorMsg);
        }

        Log.i("redCLSiTPVPCGeneration", "Se ha generado un mensaje xml itpvPC 0101");
        return strFirma;
    }

    /**
     * Genera el mensaje TAXFREE que es el Objeto XML con el ticket TaxFree
     *
     * @param data Objeto con todos los datos
     * @return String con el mensaje XML
     */
    public static String MSG_TAXFREE(RedCLSTaxfreeData data) {

        // Static builder that reads no instance fields. It signs with whichever static firmaUnica
        // and claveFirma the last constructor or msgConsultaBoleta call stored.
        String msg = "";

        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startTag("", "Operaciones");
            // Fixed version 1.0 under an Operaciones/operacion root, a different layout from the
            // Peticion messages, with no header, session id or device block.
            serializer.attribute("", "version", "1.0");
            serializer.startTag("", "operacion");
            serializer.startTag("", "detalleCompra");
            // One producto element per product, with description, quantity and VAT type as
            // attributes and the amount as text. getProducts must not be null; an empty list
            // leaves detalleCompra holding only paisTitular.
            for (RedCLSTaxfreeProduct taxfreeProduct : data.getProducts()) {
                serializer.startTag("", "producto");
                serializer.attribute("", "descripcion", taxfreeProduct.getDescripcion());
                serializer.attribute("", "cantidad", taxfreeProduct.getCantidad());
                serializer.attribute("", "tipoIva", taxfreeProduct.getTipoIva());
                // Concatenation turns the amount into text the same way the fourth entry of each
                // product's signature group does, so the sent and signed text match.
                serializer.text("" + taxfreeProduct.getImporte());
                serializer.endTag("", "producto");
            }
            serializer.startTag("", "paisTitular");
            // paisTitular is written as given, or as empty when it is null, matching its signature
            // entry.
            serializer.text(data.getPaisTitular() == null ? "" : data.getPaisTitular());
            serializer.endTag("", "paisTitular");
            serializer.endTag("", "detalleCompra");

            serializer.startTag("", "datosCompra");
            serializer.startTag("", "identificadorRTS");
            serializer.text(data.getIdentificadorRTS());
            serializer.endTag("", "identificadorRTS");
            serializer.startTag("", "comercio");
            serializer.text(data.getComercio());
            serializer.endTag("", "comercio");
            serializer.startTag("", "terminal");
            serializer.text(data.getTerminal());
            serializer.endTag("", "terminal");
            serializer.startTag("", "importe");
            serializer.text(data.getImporte());
            serializer.endTag("", "importe");
            serializer.startTag("", "moneda");
            serializer.text(data.getMoneda());
            serializer.endTag("", "moneda");
            serializer.endTag("", "datosCompra");

            // Uses the device's default time zone and a 24-hour clock: year, month and day digits,
            // a space, then hours, minutes and seconds, e.g. 14:05:09 ends in 140509.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HHmmss");
            Date date = new Date();
            serializer.startTag("", "timestamp");
            serializer.text(sdf.format(date));
            serializer.endTag("", "timestamp");

            // The signature starts with four entries per product in attribute order: description,
            // quantity, VAT type, amount text. Nine trailing values follow, so two products give 8
            // + 9 = 17 entries.
            String[] arraySign = new String[]{};
            for (int i = 0; i < data.getProducts().size(); i++) {
                RedCLSTaxfreeProduct product = data.getProducts().get(i);

                String[] arraySignAux = new String[]{
                        product.getDescripcion(),
                        product.getCantidad(),
                        product.getTipoIva(),
                        "" + product.getImporte()
                };

                // concatArrays returns a new array each time, so arraySign grows by four entries
                // per product while the previous array is left unchanged.
                arraySign = concatArrays(arraySign, arraySignAux);
            }
            // sdf.format(date) is called again on the same Date, so the signed timestamp always
            // equals the one written above.
            String[] arraySignAux = new String[]{
                    data.getPaisTitular() == null ? "" : data.getPaisTitular(),
                    data.getIdentificadorRTS(),
                    data.getComercio(),
                    data.getTerminal(),
                    data.getImporte(),
                    data.getMoneda(),
                    sdf.format(date),
                    firmaUnica,
                    claveFirma
            };

            arraySign = concatArrays(arraySign, arraySignAux);
            // Here FirmaUnica follows the timestamp and the signature element is the lowercase
            // firma, unlike the Firma element of the Peticion messages.
            serializer.startTag("", "FirmaUnica");
            serializer.text(firmaUnica);
            serializer.endTag("", "FirmaUnica");

            serializer.startTag("", "firma");
            serializer.text(RedCLSiTPVPCUtils.generacionFirmaHexSHA(arraySign));
            serializer.endTag("", "firma");
            serializer.endTag("", "operacion");
            serializer.endTag("", "Operaciones");
            serializer.endDocument();

            msg = writer.toString();
        } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            // One log message covers all three exception types; the caller receives the empty
            // string msg started with.
            Log.e("redCLSiTPVPCGeneration", "Error:Se ha procido una excepcion al generar el XML del tratamiento de la respuesta.");
        }
        return msg;
    }

    /**
     * Método que genera una petición de pago con la moneda del titular al iTPV.
     *
     * @param actionServerData acción del cuadro de diálogo que aparecerá en el PIN PAD.
     * @param msgDisplayPed    mensaje que aparecerá en el PIN PAD.
     * @param card             información de la operación con tarjeta.
     * @param operationType    tipo de operación.
     * @param currencyType     tipo de moneda.
     * @param monedaTitular    moneda del titular.
     * @param dccSelectionData datos de la divisa seleccionada.
     * @param addData          datos AFT.
     * @return Devuelve el mensaje de pago para iniciar la operación a través de iTPV.
     * @throws RedCLSProcesoErroneoException Excepción lanzada en caso de proceso erróneo.
     */
    public String MSG_iTPVPC_0200_0100_0010_monedaTitular(Integer actionServerData, String msgDisplayPed, RedCLSOperativeWithCardData card,
                                                          int operationType, int currencyType, String monedaTitular, RedCLSDccSelectionData dccSelectionData, AFTData addData)
            throws RedCLSProcesoErroneoException {
        String actionStr = null;
        String msgPinPadStr = null;
        String amountStr = null;
        String serviceTypeStr = null;
        String currencyTypeStr = null;
        // Same session check as the other payment builders, thrown as error 1013 before any value
        // is derived.
        String idSesion = getIdSesion();
        String[] arraySign = null;

        if (idSesion == null) {
            throw RedCLSErrorCodes.getExceptionFromCode(1013,
                    "RedCLSiTPVPC(MSG_iTPVPC_0200_0100_0010_monedaTitular): Se intentado generar un mensaje 0101 sin haber fijado previamente el idSesion");
        }

        if (actionServerData != null) {
            actionStr = RedCLSPupUtils.completarCerosIzquierda(String.valueOf(actionServerData), 2);
        }

        msgPinPadStr = RedCLSiTPVPCUtils.bytetoHex(msgDisplayPed.getBytes());
        amountStr = String.valueOf(card.getAmount());
        serviceTypeStr = tipoOperacionText(operationType);
        currencyTypeStr = String.valueOf(currencyType);
        String timestamp = RedCLSiTPVPCUtils.generacionFecha();

        // 30 slots with an action, 37 without. The no-action layout lists the eight
        // currency-selection values twice: slots 13 to 20 depend only on each value being
        // non-null, slots 21 to 28 also on proprietary data being present.
        if (actionServerData !=  null) {
            arraySign = new String[30];
        }else{
            arraySign = new String[37];
        }
        arraySign[0] = fuc;
        arraySign[1] = numTerminal;
        arraySign[2] = verPup;
        arraySign[3] = mensajeHex;
        arraySign[4] = idSesion;
        arraySign[5] = idTerminal == null ? "" : idTerminal;

        if (actionServerData !=  null) {
            arraySign[6] = actionStr;
            arraySign[7] = msgPinPadStr;
            // The holder currency sits between the display message and the amount, matching the
            // MonedaTitular element position.
            arraySign[8] = monedaTitular;
            arraySign[9] = amountStr;
            arraySign[10] = serviceTypeStr;
            arraySign[11] = currencyTypeStr;
            arraySign[12] = card.getInvoice();
            arraySign[13] = addData != null ? addData.getDatosFirma() : "";
            // With an action, each of the eight currency-selection slots is filled only when both
            // proprietary data and that value exist, else empty. Because of the short-circuit,
            // dccSelectionData is read only when proprietary data exist.
            arraySign[14] = (card.getPropietaryExtraData() != null && dccSelectionData.getOriginalAmount() != null) ? dccSelectionData.getOriginalAmount() : "";
            // Non-string getters become text by concatenation, the same conversion used for their
            // XML elements, so signed and sent text agree.
            arraySign[15] = (card.getPropietaryExtraData() != null && dccSelectionData.getCurrencyChangeAmount() != null) ? "" + dccSelectionData.getCurrencyChangeAmount() : "";
            arraySign[16] = (card.getPropietaryExtraData() != null && dccSelectionData.getCurrencyChangeCode() != null) ? dccSelectionData.getCurrencyChangeCode() : "";
            arraySign[17] = (card.getPropietaryExtraData() != null && dccSelectionData.getOriginalCurrency() != null) ? dccSelectionData.getOriginalCurrency() : "";
            arraySign[18] = (card.getPropietaryExtraData() != null && dccSelectionData.getDecTasaConversion() != null) ? "" + dccSelectionData.getDecTasaConversion() : "";
            arraySign[19] = (card.getPropietaryExtraData() != null && dccSelectionData.getBanco() != null) ? dccSelectionData.getBanco() : "";
            arraySign[20] = (card.getPropietaryExtraData() != null && dccSelectionData.getDiferencialCambio() != null) ? dccSelectionData.getDiferencialCambio() : "";
            arraySign[21] = (card.getPropietaryExtraData() != null && dccSelectionData.getTasaConversion() != null) ? dccSelectionData.getTasaConversion() : "";
            arraySign[22] = card.getPropietaryExtraData() != null ? card.getPropietaryExtraData() : "";
            arraySign[23] = "Android";
            arraySign[24] = Build.VERSION.RELEASE;
            arraySign[25] = RedCLSConfigurationLibrary.getVerSDKCompilation();
            arraySign[26] = versionApp;
            arraySign[27] = timestamp;
            arraySign[28] = firmaUnica;
            arraySign[29] = claveFirma;
        }else{
            arraySign[6] = msgPinPadStr;
            arraySign[7] = monedaTitular;
            arraySign[8] = amountStr;
            arraySign[9] = serviceTypeStr;
            arraySign[10] = currencyTypeStr;
            arraySign[11] = card.getInvoice();
            arraySign[12] = addData != null ? addData.getDatosFirma() : "";
            // This branch reads dccSelectionData unconditionally, so a null selection raises
            // NullPointerException before any XML is written.
            arraySign[13] = dccSelectionData.getOriginalAmount() != null ? dccSelectionData.getOriginalAmount() : "";
            arraySign[14] = dccSelectionData.getCurrencyChangeAmount() != null ? "" + dccSelectionData.getCurrencyChangeAmount() : "";
            arraySign[15] = dccSelectionData.getCurrencyChangeCode() != null ? dccSelectionData.getCurrencyChangeCode() : "";
            arraySign[16] = dccSelectionData.getOriginalCurrency() != null ? dccSelectionData.getOriginalCurrency() : "";
            arraySign[17] = dccSelectionData.getDecTasaConversion() != null ? "" + dccSelectionData.getDecTasaConversion() : "";
            arraySign[18] = dccSelectionData.getBanco() != null ? dccSelectionData.getBanco() : "";
            arraySign[19] = dccSelectionData.getDiferencialCambio() != null ? dccSelectionData.getDiferencialCambio() : "";
            arraySign[20] = dccSelectionData.getTasaConversion() != null ? dccSelectionData.getTasaConversion() : "";
            arraySign[21] = (card.getPropietaryExtraData() != null && dccSelectionData.getOriginalAmount() != null) ? dccSelectionData.getOriginalAmount() : "";
            arraySign[22] = (card.getPropietaryExtraData() != null && dccSelectionData.getCurrencyChangeAmount() != null) ? "" + dccSelectionData.getCurrencyChangeAmount() : "";
            arraySign[23] = (card.getPropietaryExtraData() != null && dccSelectionData.getCurrencyChangeCode() != null) ? dccSelectionData.getCurrencyChangeCode() : "";
            arraySign[24] = (card.getPropietaryExtraData() != null && dccSelectionData.getOriginalCurrency() != null) ? dccSelectionData.getOriginalCurrency() : "";
            arraySign[25] = (card.getPropietaryExtraData() != null && dccSelectionData.getDecTasaConversion() != null) ? "" + dccSelectionData.getDecTasaConversion() : "";
            arraySign[26] = (card.getPropietaryExtraData() != null && dccSelectionData.getBanco() != null) ? dccSelectionData.getBanco() : "";
            arraySign[27] = (card.getPropietaryExtraData() != null && dccSelectionData.getDiferencialCambio() != null) ? dccSelectionData.getDiferencialCambio() : "";
            arraySign[28] = (card.getPropietaryExtraData() != null && dccSelectionData.getTasaConversion() != null) ? dccSelectionData.getTasaConversion() : "";
            arraySign[29] = card.getPropietaryExtraData() != null ? card.getPropietaryExtraData() : "";
            arraySign[30] = "Android";
            arraySign[31] = Build.VERSION.RELEASE;
            arraySign[32] = RedCLSConfigurationLibrary.getVerSDKCompilation();
            arraySign[33] = versionApp;
            arraySign[34] = timestamp;
            arraySign[35] = firmaUnica;
            arraySign[36] = claveFirma;
        }
        String strFirma = "";
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        String errorMsg = "Error: (IOException) Se ha procido una excepci\u00f3n al generar el XML del tratamiento de la respuesta.";
        try {
            serializer.setOutput(writer);
            serializer.startTag("", "Peticion");
            serializer.attribute("", "version", "" + version);
            serializer.startTag("", "DatIni");
            serializer.startTag("", "Fuc");
            serializer.text(fuc);
            serializer.endTag("", "Fuc");
            serializer.startTag("", "NumTerm");
            serializer.text(numTerminal);
            serializer.endTag("", "NumTerm");
            serializer.startTag("", "VerPup");
            serializer.text(verPup);
            serializer.endTag("", "VerPup");
            serializer.startTag("", "" + tagMensaje);
            serializer.text(mensajeHex);
            serializer.endTag("", "" + tagMensaje);
            serializer.startTag("", "IdSesion");
            serializer.text(idSesion);
            serializer.endTag("", "IdSesion");
            if (idTerminal != null) {
                serializer.startTag("", "idTerminal");
                serializer.text(idTerminal);
                serializer.endTag("", "idTerminal");
            }
            serializer.endTag("", "DatIni");

            if (actionServerData != null) {
                serializer.startTag("", "PinPad");
                serializer.startTag("", "Accion");
                serializer.text(actionStr);
                serializer.endTag("", "Accion");
                serializer.endTag("", "PinPad");
            }
            serializer.startTag("", "DatosEntrada");
            serializer.startTag("", "MsgPinPad");
            serializer.text(msgPinPadStr);
            serializer.endTag("", "MsgPinPad");
            serializer.startTag("", "MonedaTitular");
            serializer.text(monedaTitular);
            serializer.endTag("", "MonedaTitular");
            serializer.startTag("", "Importe");
            serializer.text(amountStr);
            serializer.endTag("", "Importe");
            serializer.startTag("", "TipoOper");
            serializer.text(serviceTypeStr);
            serializer.endTag("", "TipoOper");
            serializer.startTag("", "Moneda");
            serializer.text(currencyTypeStr);
            serializer.endTag("", "Moneda");
            serializer.startTag("", "Factura");
            serializer.text(card.getInvoice());
            serializer.endTag("", "Factura");
            if (addData != null) {
                serializer.startTag("", "datosAFT");
                serializer.text(addData.getDatosFirma());
                serializer.endTag("", "datosAFT");
            }

            // The Divisas block appears only when selection data exist and the decimal-rate value
            // is set. Each child is then written only if its own value is non-null, in the same
            // order as the signature slots.
            if (dccSelectionData != null && dccSelectionData.getDecTasaConversion() != null) {
                serializer.startTag("", "Divisas");

                if (dccSelectionData.getOriginalAmount() != null) {
                    serializer.startTag("", "ImporteOriginal");
                    serializer.text(dccSelectionData.getOriginalAmount());
                    serializer.endTag("", "ImporteOriginal");
                }
                if (dccSelectionData.getCurrencyChangeAmount() != null) {
                    serializer.startTag("", "ImporteDivisa");
                    serializer.text("" + dccSelectionData.getCurrencyChangeAmount());
                    serializer.endTag("", "ImporteDivisa");
                }
                if (dccSelectionData.getCurrencyChangeCode() != null) {
                    serializer.startTag("", "CodigoDivisa");
                    serializer.text("" + dccSelectionData.getCurrencyChangeCode());
                    serializer.endTag("", "CodigoDivisa");
                }
                if (dccSelectionData.getOriginalCurrency() != null) {
                    serializer.startTag("", "MonedaOriginal");
                    serializer.text(dccSelectionData.getOriginalCurrency());
                    serializer.endTag("", "MonedaOriginal");
                }
                if (dccSelectionData.getDecTasaConversion() != null) {
                    serializer.startTag("", "DecTasaDivisa");
                    serializer.text("" + dccSelectionData.getDecTasaConversion());
                    serializer.endTag("", "DecTasaDivisa");
                }
                if (dccSelectionData.getBanco() != null) {
                    serializer.startTag("", "Banco");
                    serializer.text(dccSelectionData.getBanco());
                    serializer.endTag("", "Banco");
                }
                if (dccSelectionData.getDiferencialCambio() != null) {
                    serializer.startTag("", "DiferencialCambio");
                    serializer.text(dccSelectionData.getDiferencialCambio());
                    serializer.endTag("", "DiferencialCambio");
                }
                if (dccSelectionData.getTasaConversion() != null) {
                    serializer.startTag("", "TasaDivisaSinComision");
                    serializer.text(dccSelectionData.getTasaConversion());
                    serializer.endTag("", "TasaDivisaSinComision");
                }
                serializer.endTag("", "Divisas");
            }

            // Proprietary data come after the Divisas block, matching the signature, where they
            // follow all currency-selection slots.
            if (card.getPropietaryExtraData() != null) {
                serializer.startTag("", "DatosPropietarios");
                serializer.text(card.getPropietaryExtraData());
                serializer.endTag("", "DatosPropietarios");
            }
            serializer.endTag("", "DatosEntrada");

            XmlSerializer serializerTemp = appendOperativaAdicional(context, serializer);
            serializerTemp.startTag("", "TimeStamp");
            serializerTemp.text(timestamp);
            serializerTemp.endTag("", "TimeStamp");
            serializerTemp.startTag("", "FirmaUnica");
            serializerTemp.text(firmaUnica);
            serializerTemp.endTag("", "FirmaUnica");

            serializerTemp.startTag("", "Firma");
            serializerTemp.text(RedCLSiTPVPCUtils.generacionFirmaHexSHA(arraySign));
            serializerTemp.endTag("", "Firma");

            serializerTemp.endTag("", "Peticion");
            serializerTemp.endDocument();
            strFirma = writer.toString();
        } catch (IllegalArgumentException e) {
            errorMsg = "Error: (IllegalArgumentException) Se ha procido una excepci\u00f3n al generar el XML del tratamiento de la respuesta.";
            Log.e("redCLSiTPVPCGeneration", errorMsg);
        } catch (IllegalStateException e) {
            errorMsg = "Error: (IllegalStateException) Se ha procido una excepci\u00f3n al generar el XML del tratamiento de la respuesta.";
            Log.e("redCLSiTPVPCGeneration", errorMsg);
        } catch (IOException e) {
            Log.e("redCLSiTPVPCGeneration", errorMsg);
        }
        Log.i("redCLSiTPVPCGeneration", "Se ha generado un mensaje xml itpvPC 0200_0100_0010_monedaTitular");
        return strFirma;
    }

    /**
     * Método que genera una petición de lectura privada al iTPV.
     *
     * @param msgDisplayPed mensaje que aparecerá en el PIN PAD.
     * @return Devuelve el mensaje de lectura privada para el iTPV.
     * @throws RedCLSProcesoErroneoException Excepción lanzada en caso de proceso erróneo.
     */
    public String MSG_iTPVPC_0300(String msgDisplayPed) throws RedCLSProcesoErroneoException {
        String idSesion = getIdSesion();
        if (idSesion == null) {
            throw RedCLSErrorCodes.getExceptionFromCode(1013, "RedCLSiTPVPC(MSG_iTPVPC_0300): Se intentado generar un mensaje 0100 sin haber fijado previamente el idSesion");
        }
        // msgDisplayPed must not be null; its hex form fills MsgPinPad and signature slot 6.
        String msgPinPadStr = RedCLSiTPVPCUtils.bytetoHex(msgDisplayPed.getBytes());
        String timestamp = RedCLSiTPVPCUtils.generacionFecha();
        // 15 entries, with the literal LECTURAPRIVADA in the operation slot to match the fixed
        // TipoOper text. There is no action, amount or invoice in this message.
        String[] arraySign = new String[]{
                fuc,
                numTerminal,
                verPup,
                mensajeHex,
                idSesion,
                (idTerminal == null ? "" : idTerminal),
                msgPinPadStr,
                "LECTURAPRIVADA",
                "Android",
                Build.VERSION.RELEASE,
                RedCLSConfigurationLibrary.getVerSDKCompilation(),
                versionApp,
                timestamp,
                firmaUnica,
                claveFirma
        };
        String strFirma = "";
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        String errorMsg = "Error: (IOException) Se ha procido una excepcion al generar el XML del tratamiento de la respuesta.";
        try {
            serializer.setOutput(writer);
            serializer.startTag("", "Peticion");
            serializer.attribute("", "version", "" + version);
            serializer.startTag("", "DatIni");
            serializer.startTag("", "Fuc");
            serializer.text(fuc);
            serializer.endTag("", "Fuc");
            serializer.startTag("", "NumTerm");
            serializer.text(numTerminal);
            serializer.endTag("", "NumTerm");
            serializer.startTag("", "VerPup");
            serializer.text(verPup);
            serializer.endTag("", "VerPup");
            serializer.startTag("", "" + tagMensaje);
            serializer.text(mensajeHex);
            serializer.endTag("", "" + tagMensaje);
            serializer.startTag("", "IdSesion");
            serializer.text(idSesion);
            serializer.endTag("", "IdSesion");
            if (idTerminal != null) {
                serializer.startTag("", "idTerminal");
                serializer.text(idTerminal);
                serializer.endTag("", "idTerminal");
            }
            serializer.endTag("", "DatIni");
            // DatosEntrada holds only the display message and the fixed operation type, directly
            // after the header because there is no PinPad block.
            serializer.startTag("", "DatosEntrada");
            serializer.startTag("", "MsgPinPad");
            serializer.text(msgPinPadStr);
            serializer.endTag("", "MsgPinPad");
            serializer.startTag("", "TipoOper");
            serializer.text("LECTURAPRIVADA");
            serializer.endTag("", "TipoOper");
            serializer.endTag("", "DatosEntrada");

            XmlSerializer serializerTemp = appendOperativaAdicional(context, serializer);
            serializerTemp.startTag("", "TimeStamp");
            serializerTemp.text(timestamp);
            serializerTemp.endTag("", "TimeStamp");
            serializerTemp.startTag("", "FirmaUnica");
            serializerTemp.text(firmaUnica);
            serializerTemp.endTag("", "FirmaUnica");

            serializerTemp.startTag("", "Firma");
            serializerTemp.text(RedCLSiTPVPCUtils.generacionFirmaHexSHA(arraySign));
            serializerTemp.endTag("", "Firma");

            serializerTemp.endTag("", "Peticion");
            serializerTemp.endDocument();
            strFirma = writer.toString();
        } catch (IllegalArgumentException e) {
            errorMsg = "Error: (IllegalArgumentException) Se ha procido una excepcion al generar el XML del tratamiento de la respuesta.";
            Log.e("redCLSiTPVPCGeneration", errorMsg);
        } catch (IllegalStateException e) {
            errorMsg = "Error: (IllegalStateException) Se ha procido una excepcion al generar el XML del tratamiento de la respuesta.";
            Log.e("redCLSiTPVPCGeneration", errorMsg);
        } catch (IOException e) {
            Log.e("redCLSiTPVPCGeneration", errorMsg);
        }
        Log.i("redCLSiTPVPCGeneration", "Se ha generado un mensaje xml itpvPC 0100_0200_0010_0102");
        return strFirma;
    }

    /**
     * Método que genera una petición a iTPV para consultar la lista de boletas vinculadas al idRTS.
     *
     * @param idRTS identificador de la operación.
     * @return Devuelve el mensaje de consulta de boletas.
     */
    public static String msgConsultaBoleta(String idRTS, RedCLSTerminalData terminalData, String claveCifrado, String claveFirma) {

        // Static builder that also writes its arguments and the terminal's unique-signature value
        // into the static fields, so later instance messages sign with these values until another
        // constructor runs.
        String msg = "";

        RedCLSiTPVPCGeneration.claveCifrado = claveCifrado;
        RedCLSiTPVPCGeneration.claveFirma = claveFirma;
        firmaUnica = String.valueOf(terminalData.getFirmaUnica());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HHmmss");
        Date date = new Date();
        String fechaCompra = sdf.format(date);
        // The terminal data's id is used only when no terminal id is stored yet; a value left by
        // an earlier constructor takes precedence.
        if (idTerminal == null) {
            idTerminal = terminalData.getIdTerminalE();
        }
        // Seven entries: query id, merchant, terminal, terminal id or empty, timestamp,
        // firmaUnica, key. Unlike the other messages the query id comes first.
        String[] arraySign = new String[]{
                idRTS,
                terminalData.getFuc(),
                terminalData.getTerminal(),
                (idTerminal == null ? "" : idTerminal),
                fechaCompra,
                firmaUnica,
                claveFirma
        };
        // Computed before the template is filled, from the same values that replace the
        // placeholders.
        String strFirma = RedCLSiTPVPCUtils.generacionFirmaHexSHA(arraySign);


        // Built as a text template rather than with XmlSerializer and wrapped in a CDATA section,
        // so an XML document that contains it treats it as text. Values are inserted below without
        // XML escaping.
        msg = "<![CDATA[<Consultas version='1.0'>" +
                "<consultaBoletas>" +
                "<operacion>" +
                "<identificadorRTS>" + "#idRTS" + "</identificadorRTS>" +
                "</operacion>" +
                "<comercio>" + "#comercio" + "</comercio>" +
                "<idTerminal>" + "#idTerminal" + "</idTerminal>" +
                "<terminal>" + "#terminal" + "</terminal>" +
                "<timestamp>" + "#timestamp" + "</timestamp>" +
                "<firmaUnica>" + "#firmaUnica" + "</firmaUnica>" +
                "<firma>" + "#firma" + "</firma>" +
                "</consultaBoletas>" +
                "</Consultas> ]]>";

        // replaceAll reads each placeholder as a regular expression and each value as a
        // replacement pattern, so a dollar sign or backslash in a value is taken as a group
        // reference or escape instead of being copied.
        msg = msg.replaceAll("#comercio", terminalData.getFuc());
        msg = msg.replaceAll("#terminal", terminalData.getTerminal());
        msg = msg.replaceAll("#idRTS", idRTS);
        msg = msg.replaceAll("#timestamp", fechaCompra);
        msg = msg.replaceAll("#idTerminal", (idTerminal == null ? "" : idTerminal));
        // #firmaUnica must be replaced before #firma, because #firma is a prefix of #firmaUnica
        // and replacing it first would corrupt that placeholder.
        msg = msg.replaceAll("#firmaUnica", firmaUnica);
        msg = msg.replaceAll("#firma", strFirma);

        // No error path: the filled template is always returned, even when some values were empty.
        return msg;
    }

    /**
     * Recibe un array inicial y le añade otro array.
     *
     * @param A Array inicial
     * @param B Array que se añade
     * @return Devuelve un nuevo array con los elementos de ambos
     */
    private static String[] concatArrays(String[] A, String[] B) {
        // Returns a new array of length aLen + bLen with A's entries first and B's after; neither
        // input is changed, and an empty A simply yields a copy of B.
        int aLen = A.length;
        int bLen = B.length;
        String[] C = new String[aLen + bLen];
        System.arraycopy(A, 0, C, 0, aLen);
        System.arraycopy(B, 0, C, aLen, bLen);
        return C;
    }

    /**
     * Método que genera una petición 2010 al iTPV.
     *
     * @param typeOperation acción que se envía al PIN PAD
     * @return Devuelve el mensaje 2010 para el iTPV.
     */
    public String MSG_iTPVPC_2010(Integer typeOperation) {

        String msg = "";

        // No session check and no IdSesion element or signature slot; this is the only Peticion
        // builder that runs without setIdSesion.
        String timestamp = RedCLSiTPVPCUtils.generacionFecha();

        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startTag("", "Peticion");
            serializer.attribute("", "version", "" + version);
            serializer.startTag("", "DatIni");
            serializer.startTag("", "Fuc");
            serializer.text(fuc);
            serializer.endTag("", "Fuc");
            serializer.startTag("", "NumTerm");
            serializer.text(numTerminal);
            serializer.endTag("", "NumTerm");
            serializer.startTag("", "VerPup");
            serializer.text(verPup);
            serializer.endTag("", "VerPup");
            serializer.startTag("", "" + tagMensaje);
            serializer.text(mensajeHex);
            serializer.endTag("", "" + tagMensaje);
            if (idTerminal != null) {
                serializer.startTag("", "idTerminal");
                serializer.text(idTerminal);
                serializer.endTag("", "idTerminal");
            }
            serializer.endTag("", "DatIni");
            // Optional action: when typeOperation is null no PinPad block is written, and its
            // signature slot is empty rather than removed, so the array always has 13 entries.
            if (typeOperation != null) {
                String msgPinPadLogStr = RedCLSPupUtils.completarCerosIzquierda(String.valueOf(typeOperation), 2);
                serializer.startTag("", "PinPad");
                serializer.startTag("", "Accion");
                serializer.text(msgPinPadLogStr);
                serializer.endTag("", "Accion");
                serializer.endTag("", "PinPad");
            }

            // There is no DatosEntrada block, so the device block follows the header or PinPad
            // directly.
            XmlSerializer serializerAux = appendOperativaAdicional(context, serializer);
            serializerAux.startTag("", "TimeStamp");
            serializerAux.text(timestamp);
            serializerAux.endTag("", "TimeStamp");
            serializerAux.startTag("", "FirmaUnica");
            serializerAux.text(firmaUnica);
            serializerAux.endTag("", "FirmaUnica");
            // Built after TimeStamp and FirmaUnica are written, but from the same locals; the
            // action text is recomputed with the same call, so it matches the PinPad text.
            String[] arraySign = new String[]{
                    fuc,
                    numTerminal,
                    verPup,
                    mensajeHex,
                    (idTerminal == null ? "" : idTerminal),
                    (typeOperation != null ? RedCLSPupUtils.completarCerosIzquierda(String.valueOf(typeOperation), 2) : ""),
                    "Android",
                    Build.VERSION.RELEASE,
                    RedCLSConfigurationLibrary.getVerSDKCompilation(),
                    versionApp,
                    timestamp,
                    firmaUnica,
                    claveFirma
            };

            serializerAux.startTag("", "Firma");
            serializerAux.text(RedCLSiTPVPCUtils.generacionFirmaHexSHA(arraySign));
            serializerAux.endTag("", "Firma");
            serializerAux.endTag("", "Peticion");
            serializerAux.endDocument();

            // On any serializer exception msg stays empty, and the success log below is still
            // written.
            msg = writer.toString();
        } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            Log.e("redCLSiTPVPCGeneration", "Error:Se ha procido una excepcion al generar el XML del tratamiento de la respuesta.");
        }

        Log.i("redCLSiTPVPCGeneration", "Se ha generado un mensaje xml itpvPC 2010");
        return msg;
    }

    /**
     * Método que genera una petición de inicio / fin de telecarga al iTPV.
     *
     * @param actionServerData acción del cuadro de diálogo que aparecerá en el PIN PAD.
     * @param msgDisplayPed    mensaje que aparecerá en el PIN PAD.
     * @return Devuelve el mensaje de inicio / fin de telecarga para iniciar / finalizar la operación a través de iTPV.
     * @throws RedCLSProcesoErroneoException Excepción lanzada en caso de proceso erróneo.
     */
    public String MSG_iTPVPC_2012_2013(Integer actionServerData, String msgDisplayPed) throws RedCLSProcesoErroneoException {

        String idSesion = getIdSesion();
        if (idSesion == null) {
            throw RedCLSErrorCodes.getExceptionFromCode(1013, "RedCLSiTPVPC(MSG_iTPVPC_2012_2013): Se intentado generar un mensaje sin haber fijado previamente el idSesion");
        }

        // The action is always written, since PinPad is unconditional here. A null
        // actionServerData reaches completarCerosIzquierda as the text null through
        // String.valueOf(Object).
        String actionStr = RedCLSPupUtils.completarCerosIzquierda(String.valueOf(actionServerData), 2);
        String msgPinPadStr = "";
        // An empty display message stays empty instead of being hex-encoded. It then suppresses
        // the whole DatosEntrada block while still taking an empty signature slot.
        if (msgDisplayPed.length() > 0) {
            msgPinPadStr = RedCLSiTPVPCUtils.bytetoHex(msgDisplayPed.getBytes());
        } else {
            msgPinPadStr = msgDisplayPed;
        }
        String timestamp = RedCLSiTPVPCUtils.generacionFecha();
        // 15 entries: header values, action, display message or empty, the four device values,
        // timestamp, firmaUnica and key.
        String[] arraySign = new String[]{
                fuc,
                numTerminal,
                verPup,
                mensajeHex,
                idSesion,
                (idTerminal == null ? "" : idTerminal),
                actionStr,
                msgPinPadStr,
                "Android",
                Build.VERSION.RELEASE,
                RedCLSConfigurationLibrary.getVerSDKCompilation(),
                versionApp,
                timestamp,
                firmaUnica,
                claveFirma
        };
        String strFirma = "";

        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startTag("", "Peticion");
            serializer.attribute("", "version", "" + version);
            serializer.startTag("", "DatIni");
            serializer.startTag("", "Fuc");
            serializer.text(fuc);
            serializer.endTag("", "Fuc");
            serializer.startTag("", "NumTerm");
            serializer.text(numTerminal);
            serializer.endTag("", "NumTerm");
            serializer.startTag("", "VerPup");
            serializer.text(verPup);
            serializer.endTag("", "VerPup");
            serializer.startTag("", "" + tagMensaje);
            serializer.text(mensajeHex);
            serializer.endTag("", "" + tagMensaje);
            serializer.startTag("", "IdSesion");
            serializer.text(idSesion);
            serializer.endTag("", "IdSesion");
            if (idTerminal != null) {
                serializer.startTag("", "idTerminal");
                serializer.text(idTerminal);
                serializer.endTag("", "idTerminal");
            }
            serializer.endTag("", "DatIni");
            serializer.startTag("", "PinPad");
            serializer.startTag("", "Accion");
            serializer.text(actionStr);
            serializer.endTag("", "Accion");
            serializer.endTag("", "PinPad");
            // Same emptiness test as above, so the DatosEntrada block appears exactly when the
            // display message was hex-encoded.
            if (msgPinPadStr.length() > 0) {
                serializer.startTag("", "DatosEntrada");
                serializer.startTag("", "MsgPinPad");
                serializer.text(msgPinPadStr);
                serializer.endTag("", "MsgPinPad");
                serializer.endTag("", "DatosEntrada");
            }

            XmlSerializer serializerAux = appendOperativaAdicional(context, serializer);
            serializerAux.startTag("", "TimeStamp");
            serializerAux.text(timestamp);
            serializerAux.endTag("", "TimeStamp");
            serializerAux.startTag("", "FirmaUnica");
            serializerAux.text(firmaUnica);
            serializerAux.endTag("", "FirmaUnica");

            serializerAux.startTag("", "Firma");
            serializerAux.text(RedCLSiTPVPCUtils.generacionFirmaHexSHA(arraySign));
            serializerAux.endTag("", "Firma");
            serializerAux.endTag("", "Peticion");
            serializerAux.endDocument();
            strFirma = writer.toString();

        } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            Log.e("redCLSiTPVPCGeneration", "Error:Se ha procido una excepcion al generar el XML del tratamiento de la respuesta.");
        }
        Log.i("redCLSiTPVPCGeneration", "Se ha generado un mensaje xml itpvPC 2012/2013");
        return strFirma;
    }

    /**
     * Método que genera una petición de telecarga al iTPV.
     *
     * @param msgDisplayPed mensaje que aparecerá en el PIN PAD.
     * @return Devuelve el mensaje para iniciar la siguiente acción de telecarga a través de iTPV.
     * @throws RedCLSProcesoErroneoException Excepción lanzada en caso de proceso erróneo.
     */
    public String MSG_iTPVPC_4011_4012(String msgDisplayPed) throws RedCLSProcesoErroneoException {

        String strFirma = "";
        String idSesion = getIdSesion();
        if (idSesion == null) {
            throw RedCLSErrorCodes.getExceptionFromCode(1013, "RedCLSiTPVPC(MSG_iTPVPC_4011_4012): Se intentado generar un mensaje de telecarga sin haber fijado previamente el idSesion");
        }

        // msgDisplayPed must not be null; unlike MSG_iTPVPC_2012_2013, an empty one is still
        // hex-encoded and written.
        String msgPinPadStr = RedCLSiTPVPCUtils.bytetoHex(msgDisplayPed.getBytes());
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startTag("", "Peticion");
            serializer.attribute("", "version", "" + version);
            serializer.startTag("", "DatIni");
            serializer.startTag("", "Fuc");
            serializer.text(fuc);
            serializer.endTag("", "Fuc");
            serializer.startTag("", "NumTerm");
            serializer.text(numTerminal);
            serializer.endTag("", "NumTerm");
            serializer.startTag("", "VerPup");
            serializer.text(verPup);
            serializer.endTag("", "VerPup");
            serializer.startTag("", "" + tagMensaje);
            serializer.text(mensajeHex);
            serializer.endTag("", "" + tagMensaje);
            serializer.startTag("", "IdSesion");
            serializer.text(idSesion);
            serializer.endTag("", "IdSesion");
            if (idTerminal != null) {
                serializer.startTag("", "idTerminal");
                serializer.text(idTerminal);
                serializer.endTag("", "idTerminal");
            }
            serializer.endTag("", "DatIni");
            serializer.startTag("", "DatosEntrada");
            serializer.startTag("", "MsgPinPad");
            serializer.text(msgPinPadStr);
            serializer.endTag("", "MsgPinPad");
            serializer.endTag("", "DatosEntrada");


            XmlSerializer serializerAux = appendOperativaAdicional(context, serializer);

            // Formats its own timestamp with SimpleDateFormat in the default time zone instead of
            // RedCLSiTPVPCUtils.generacionFecha, after the body is written; the same string fills
            // TimeStamp and signature slot 11.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HHmmss");
            Date date = new Date();
            String fechaCompra = sdf.format(date);
            serializerAux.startTag("", "TimeStamp");
            serializerAux.text(fechaCompra);
            serializerAux.endTag("", "TimeStamp");
            serializerAux.startTag("", "FirmaUnica");
            serializerAux.text(firmaUnica);
            serializerAux.endTag("", "FirmaUnica");
            serializerAux.startTag("", "Firma");
            // 14 entries: header values with session id, terminal id or empty, the hex display
            // message, the four device values, timestamp, firmaUnica and key.
            String[] arraySign = new String[]{
                    fuc,
                    numTerminal,
                    verPup,
                    mensajeHex,
                    idSesion,
                    (idTerminal == null ? "" : idTerminal),
                    msgPinPadStr,
                    "Android",
                    Build.VERSION.RELEASE,
                    RedCLSConfigurationLibrary.getVerSDKCompilation(),
                    versionApp,
                    fechaCompra,
                    firmaUnica,
                    claveFirma
            };
            serializerAux.text(RedCLSiTPVPCUtils.generacionFirmaHexSHA(arraySign));
            serializerAux.endTag("", "Firma");
            serializerAux.endTag("", "Peticion");
            serializerAux.endDocument();
            strFirma = writer.toString();

        } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            Log.e("redCLSiTPVPCGeneration", "Error:Se ha procido una excepcion al generar el XML del tratamiento de la respuesta.");
        }
        Log.i("redCLSiTPVPCGeneration", "Se ha generado un mensaje xml itpvPC 0101");
        return strFirma;
    }

    /**
     * Writes the device block shared by all Peticion messages: OS name Android, OS release, SDK
     * version and app version cut at the first hyphen, in that order. It returns the serializer it
     * was given, so callers' serializerTemp or serializerAux are the same object. These four
     * values must stay in step with the matching slots of each signature array.
     */
    private XmlSerializer appendOperativaAdicional(Context context, XmlSerializer serializer) throws IOException {
        serializer.startTag("", "OperativaAdicional");

        serializer.startTag("", "SistemaOperativo");
        serializer.text("Android");
        serializer.endTag("", "SistemaOperativo");
        serializer.startTag("", "VersSO");
        serializer.text(Build.VERSION.RELEASE);
        serializer.endTag("", "VersSO");
        serializer.startTag("", "VersLib");
        serializer.text(RedCLSConfigurationLibrary.getVerSDKCompilation());
        serializer.endTag("", "VersLib");
        // Recomputed from context rather than taken from versionApp; both keep the part before the
        // first hyphen, so they agree as long as getVerApp returns the same text.
        String[] verAppArr = RedCLSClientServicesSSMUtils.getVerApp(context).split("-");

        serializer.startTag("", "VerAPPClient");
        serializer.text(verAppArr[0]);
        serializer.endTag("", "VerAPPClient");
        serializer.endTag("", "OperativaAdicional");

        return serializer;
    }

    /**
     * Maps operation codes to TipoOper text: 1 gives PAGO, 2 PREAUTORIZACION, 3 PREAUT_REEMPLAZO,
     * 4 and 6 ANULACION and 7 DEVOLUCION. Any value without a case, 5 among them, keeps the
     * initial PAGO.
     */
    private String tipoOperacionText(int tipoOperacion) {
        String tipoOperacionStr = "PAGO";
        switch (tipoOperacion) {
            case RedCLSiTPVPCGeneration.TIPO_OPERACION_PAGO:
                tipoOperacionStr = "PAGO";
                break;
            case RedCLSiTPVPCGeneration.TIPO_OPERACION_PREAUTORIZACION:
                tipoOperacionStr = "PREAUTORIZACION";
                break;
            case RedCLSiTPVPCGeneration.TIPO_OPERACION_PREAUT_REEMPLAZO:
                tipoOperacionStr = "PREAUT_REEMPLAZO";
                break;
            case RedCLSiTPVPCGeneration.TIPO_OPERACION_DEVOLUCION:
                tipoOperacionStr = "DEVOLUCION";
                break;
            case RedCLSiTPVPCGeneration.TIPO_OPERACION_ANULACION:
            case RedCLSiTPVPCGeneration.TIPO_OPERACION_PREAUTORIZACION_ANULACION:
                tipoOperacionStr = "ANULACION";
                break;
        }
        return tipoOperacionStr;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Form without proprietary data: no DatosPropietarios element is written and that signature
     * slot is empty.
     */
    public String msgPagoReferencia(String token, String referenciaAmount, String currency, String tid) {
        return msgPagoReferencia(token, referenciaAmount, currency, tid, null);
    }
    /**
     * Método que genera una petición de pago a través del token EMV
     *
     * @param token              Token EMV
     * @param originalAmount     Importe de la operación
     * @param originalCurrency   Divisa de la operación
     * @param tid                Identificador de la operación original
     * @param extraPaymentData   Datos propietarios de la operación
     * @return el XML con la petición de pago
     */

    public String msgPagoReferencia(String token, String originalAmount, String originalCurrency,
                                            String tid, String extraPaymentData) {

        // Instance builder in the Operaciones layout, fixed version 6.0. It uses the instance's
        // merchant and terminal plus the static terminal id, with no session check, Peticion
        // header or device block.
        String msg = "";

        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startTag("", "Operaciones");
            serializer.attribute("", "version", "6.0");
            serializer.startTag("", "operacion");
            serializer.startTag("", "datosPago");
            serializer.startTag("", "datosPagoToken");
            serializer.startTag("", "token");
            serializer.text(token);
            serializer.endTag("", "token");
            // Tid is optional and, unlike the other fields, has no slot in the signature.
            if(tid != null) {
                serializer.startTag("", "Tid");
                serializer.text(tid);
                serializer.endTag("", "Tid");
            }
            serializer.endTag("", "datosPagoToken");
            serializer.endTag("", "datosPago");
            serializer.startTag("", "datosCompra");
            serializer.startTag("", "moneda");
            serializer.text(originalCurrency);
            serializer.endTag("", "moneda");
            serializer.startTag("", "importe");
            serializer.text(originalAmount);
            serializer.endTag("", "importe");
            serializer.startTag("", "comercio");
            serializer.text(fuc);
            serializer.endTag("", "comercio");
            serializer.startTag("", "terminal");
            serializer.text(numTerminal);
            serializer.endTag("", "terminal");
            if(idTerminal != null) {
                serializer.startTag("", "idTerminal");
                serializer.text(idTerminal);
                serializer.endTag("", "idTerminal");
            }
            // tipoPago is always the literal PAGO, which is also the first signature entry.
            serializer.startTag("", "tipoPago");
            serializer.text("PAGO");
            serializer.endTag("", "tipoPago");
            if (extraPaymentData != null) {
                serializer.startTag("", "DatosPropietarios");
                serializer.text(extraPaymentData);
                serializer.endTag("", "DatosPropietarios");
            }
            serializer.endTag("", "datosCompra");
            // Own timestamp in the default time zone, shared by the signature and the timestamp
            // element written after it.
            String fechaCompra = new SimpleDateFormat("yyyyMMdd HHmmss").format(new Date());
            // Here firma precedes timestamp and firmaUnica in the document, the reverse of the
            // order in the Peticion messages.
            serializer.startTag("", "firma");

            // Eleven entries: the literal PAGO, token, amount, currency, merchant, terminal,
            // terminal id or empty, timestamp, firmaUnica, proprietary data or empty, and the key.
            // Amount and currency are signed exactly as the caller passed them.
            String[] arraySign = new String[]{
                    "PAGO",
                    token,
                    originalAmount,
                    originalCurrency,
                    fuc,
                    numTerminal,
                    (idTerminal == null ? "" : idTerminal),
                    fechaCompra,
                    firmaUnica,
                    (extraPaymentData == null ? "" : extraPaymentData),
                    claveFirma
            };
            serializer.text(RedCLSiTPVPCUtils.generacionFirmaHexSHA(arraySign));
            serializer.endTag("", "firma");
            serializer.startTag("", "timestamp");
            serializer.text(fechaCompra);
            serializer.endTag("", "timestamp");
            serializer.startTag("", "firmaUnica");
            serializer.text(firmaUnica);
            serializer.endTag("", "firmaUnica");
            serializer.endTag("", "operacion");
            serializer.endTag("", "Operaciones");
            serializer.endDocument();

            // Each catch below logs its own message and leaves msg empty, so callers see failure
            // only as an empty string.
            msg = writer.toString();
        } catch (IllegalArgumentException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IllegalArgumentException) Se ha procido una excepci\u00f3n al generar el XML del tratamiento de la respuesta.");
        } catch (IllegalStateException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IllegalStateException) Se ha procido una excepci\u00f3n al generar el XML del tratamiento de la respuesta.");
        } catch (IOException e) {
            Log.e("redCLSiTPVPCGeneration", "Error: (IOException) Se ha procido una excepci\u00f3n al generar el XML del tratamiento de la respuesta.");
        }
        return msg;
    }

    /**
     * Establece el idSesion para la mensajería.
     *
     * @param idSesion identificador de la sesión.
     */
    public void setIdSesion(String idSesion) {
        // Must be called before any builder that checks idSesion; storing null makes those
        // builders throw error 1013 again.
        this.idSesion = idSesion;
    }

    /**
     * Obtiene el idSesion para la mensajería.
     *
     * @return Devuelve un String con idSesion.
     */
    public String getIdSesion() {
        return this.idSesion;
    }
}
