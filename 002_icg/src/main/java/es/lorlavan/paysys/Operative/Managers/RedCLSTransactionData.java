/*
 * Holds the outcome of a card transaction, including its type, card and amount data, result codes
 * and EMV, DCC, Alipay and pinpad details, and passes it between Android components as a
 * Parcelable. Package-level setters fill the fields while a response is processed, and public
 * getters expose them. Several getters substitute a default for null: ARC "00", empty EMV text,
 * empty lists, a false PIN flag and a newly created Premia response. writeToParcel and
 * readFromParcel must handle the same values in the same order, because a parcel is read by
 * position and carries no field names. Nullable Boolean flags travel as "TRUE"/"FALSE" text and
 * are read back through parseFlag.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.os.Parcel;
import android.os.Parcelable;

import es.lorlavan.paysys.Operative.Managers.premia.RedCLSPremiaResponse;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Datos de resultado de una operación típica de pago con tarjeta.
 */
public class RedCLSTransactionData implements Parcelable {


    /**
     * Tipo de transacción Autorización.
     */
    public static final String TYPE_PAYMENT = "Autorizacion";
    /**
     * Tipo de transacción Pre-Autorización.
     */
    public static final String TYPE_PREAUTORIZATION = "PreAutorizacion";

    /**
     * Tipo de transacción Confirmación.
     */
    public static final String TYPE_CONFIRMATION = "Confirmacion";
    /**
     * Tipo de transacción Devolución.
     */
    public static final String TYPE_REFUND = "Devolucion";
    /**
     * Resultado Autorizada
     */
    public static final String RESULT_AUTHORIZED = "AUTORIZADA";
    /**
     * Resultado Denegada
     */
    public static final String RESULT_DENIED = "DENEGADA";
    /**
     * Android looks up this public static field to rebuild instances from a parcel.
     * createFromParcel delegates to the Parcel constructor, so every restored value comes from
     * readFromParcel.
     */
    public static final Parcelable.Creator<RedCLSTransactionData> CREATOR
            = new Parcelable.Creator<RedCLSTransactionData>() {
        public RedCLSTransactionData createFromParcel(Parcel in) {
            return new RedCLSTransactionData(in);
        }

        // Only allocates the typed array; its slots stay null until the caller fills them.
        public RedCLSTransactionData[] newArray(int size) {
            return new RedCLSTransactionData[size];
        }
    };
    /**
     * The amount is kept as text. setAmount(Double) stores it with two decimals and a dot, while
     * the String overload and the parcel keep whatever text they are given.
     */
    private String type = null, card = null, cardClient = null, expiration = null, cardBrand = null, amount = null;
    /**
     * Numeric currency code, 0 until set; setCurrency(String) parses decimal text into it.
     */
    private int currency = 0;
    /**
     * operationDate2 holds the value passed to setOperationDate and is what getOperationDate
     * returns; the field named operationDate further down holds the PAN token instead.
     */
    private String terminal = null, order = null, identifierRTS = null, operationDate2 = null,
            rateApplied = null, state = null,
            result = null, responseCode = null, autorizationNumber = null;
    /**
     * These flags start at false, but their setters take a Boolean, so null can be stored.
     * flagToString then writes null, and parseFlag reads that back as false.
     */
    private Boolean reciboSoloCliente = false, taxfree = false, contactlessOperation = false, alipayOperation = false;
    private String tokenRecurrente = null, tid = null;
    /**
     * Null until set. getPremiaResponse replaces null with an empty instance, so it is never null
     * once read through the getter or written to a parcel.
     */
    private RedCLSPremiaResponse premiaResponse = null;
    private String puntosCX = null;
    private String cardType = null, cardCountry = null;
    private String invoice = null;
    private String cardHolder = null;
    /**
     * Unlike the flags above, this starts as null. A null value is written as null text and read
     * back as false, so the unknown state does not survive a parcel round trip.
     */
    private Boolean emvOperation = null;
    private String resVerification = null;
    private String contTrans = null, secTarjeta = null, idApp = null, labelApp = null;
    /**
     * Null until set. isPinAuthenticated reports null as false, so the parcel always carries
     * "TRUE" or "FALSE" for it.
     */
    private Boolean pinAuthenticated = null;
    private String pinAuthenticatedLiteral = null;
    /**
     * getArc returns "00" in place of null, so a null ARC is written and restored as "00".
     */
    private String arc = null;
    private String responseCodeAlipay, responseDescriptionAlipay, alipayTransId, alipayPartnerTransId;
    /**
     * Both lists are created up front because readFromParcel fills them in place through their
     * getters. If a list field were null, the getter would hand out a throwaway list and the
     * parcelled literals would be lost.
     */
    private List<String> literals = new ArrayList<String>();
    private List<String> restLiterals = new ArrayList<String>();
    private RedCLSDccSelectionData dccSelectionData = null;

    /**
     * operationDate in this group is filled by setPanToken and read by getPanToken; it holds the
     * PAN token, not a date.
     */
    private String operationDate, centroAutorizador, idFuc, cra, datosPinpad, marcaTarjetaContactless, tasaDivisa, importeDivisa, monedaDivisa, otherAmount, datosDiscrecionales, pista1, pista2, tipoTarjetaPrivada;
    /**
     * Integer codes default to 0 and are parcelled with writeInt/readInt.
     */
    private int modoCaptura, formaResolucion;
    /**
     * These primitive flags default to false. Those that are parcelled are sent as 1 or 0.
     */
    private boolean fallback, tarjetaPrivada, firmaPinpadRealizada, permiteFirmaPinpad;
    private int tipoTecnologia, tipoAutenticacion;

    private String referenciaOperacion;
    /**
     * Raw bytes from the pinpad, stored and returned by reference. They are parcelled with a
     * length prefix, so null is restored as null.
     */
    private byte[] datosSeguridad;
    private String codActuacion;
    private String emvData;
    /**
     * A primitive field, so setDCC unboxes its Boolean argument and a null argument throws
     * NullPointerException.
     */
    private boolean dcc;
    private RedCLSDatosEMV datosEMV;

    /**
     * Constructor de la clase RedCLSTransactionData (Objeto que reflejado los resultados
     * de una transacción de pago con tarjeta)
     *
     * @param amount      Importe, como un valor numérico
     * @param identifier  Identificador RTS asignado a la transacción
     * @param codigoPedido Código de la transacción
     */

    public RedCLSTransactionData(Double amount, String identifier, String codigoPedido) {
        super();

        // Goes through the Double overload, so, for example, 12.5 is stored as "12.50".
        setAmount(amount);
        setIdentifierRTS(identifier);
        setOrder(codigoPedido);
    }

    /**
     * Same as the three-argument form, plus the invoice. A null invoice is stored as an empty
     * string here, while the shorter constructor leaves invoice null.
     */
    public RedCLSTransactionData(Double amount, String identifier, String codigoPedido, String invoice) {
        super();

        setAmount(amount);
        setIdentifierRTS(identifier);
        setOrder(codigoPedido);
        setInvoice(invoice);
    }


    /**
     * Leaves every field at its initial value. Only this package and subclasses can call it, and
     * they must fill the fields through the setters.
     */
    protected RedCLSTransactionData() {
        super();
    }

    /**
     * The parcel must have been produced by writeToParcel, since readFromParcel takes the values
     * by position.
     */
    public RedCLSTransactionData(Parcel parcel) {
        super();
        readFromParcel(parcel);
    }

    /**
     * Turns text written by flagToString back into a Boolean. "TRUE" in any case gives true; null
     * or any other text gives false. For example, "true" gives true and "FALSE" gives false.
     */
    private Boolean parseFlag(String str) {
        return (str != null ? str.equalsIgnoreCase("TRUE") : false);
    }

    /**
     * Private Boolean overload used by readFromParcel; the package-level String overload further
     * down parses free text instead.
     */
    private void setPinAuthenticated(Boolean pinAuthenticated) {
        this.pinAuthenticated = pinAuthenticated;
    }

    /**
     * Inverse of parseFlag: true gives "TRUE", false gives "FALSE", and null gives null, which
     * parseFlag later reads as false.
     */
    private String flagToString(Boolean flag) {
        return (flag != null ? (flag.booleanValue() ? "TRUE" : "FALSE") : null);
    }


    /**
     * Stores into operationDate2, the field getOperationDate reads; the field named operationDate
     * is used for the PAN token.
     */
    void setOperationDate(String operationDate) {
        this.operationDate2 = operationDate;
    }


    void setAutorizationNumber(String autorizationNumber) {
        this.autorizationNumber = autorizationNumber;
    }

    void setRateApplied(String rate) {
        this.rateApplied = rate;
    }


    void setCardBrand(String brand) {
        this.cardBrand = brand;
    }


    void setCentroAutorizador(String centroAutorizador) {
        this.centroAutorizador = centroAutorizador;
    }

    void setIdFuc(String idFuc) {
        this.idFuc = idFuc;
    }

    void setCRA(String cra) {
        this.cra = cra;
    }

    /**
     * Stores the token in the field named operationDate; getPanToken reads it back from there.
     */
    void setPanToken(String panToken) {
        this.operationDate = panToken;
    }

    void setCodActuacion(String codActuacion) {
        this.codActuacion = codActuacion;
    }

    void setReferenciaOperacion(String referenciaOperacion) {
        this.referenciaOperacion = referenciaOperacion;
    }

    void setDatosPinpad(String datosPinpad) {
        this.datosPinpad = datosPinpad;
    }

    void setMarcaTarjetaContactless(String marcaTarjetaContactless) {
        this.marcaTarjetaContactless = marcaTarjetaContactless;
    }

    void setTipoTecnologia(int tipoTecnologia) {
        this.tipoTecnologia = tipoTecnologia;
    }

    /**
     * Unboxes into the primitive dcc field, so the argument must not be null.
     */
    void setDCC(Boolean dcc) {
        this.dcc = dcc;
    }

    void setTid(String tid) {
        this.tid = tid;
    }

    void setFallback(boolean fallback) {
        this.fallback = fallback;
    }

    void setDccSelectionData(RedCLSDccSelectionData dccSelectionData) {
        this.dccSelectionData = dccSelectionData;
    }

    /**
     * Stores the Boolean as given, null included; the String overload further down parses text
     * instead.
     */
    void setContactlessOperation(Boolean contactless) {
        this.contactlessOperation = contactless;
    }

    void setTokenRecurrente(String token) {
        this.tokenRecurrente = token;
    }

    void setTipoAutenticacion(int tipoAutenticacion) {
        this.tipoAutenticacion = tipoAutenticacion;
    }

    void setPremiaResponse(RedCLSPremiaResponse premiaResponse) {
        this.premiaResponse = premiaResponse;
    }

    void setPinAuthenticatedLiteral(String pinAuthenticatedLiteral) {
        this.pinAuthenticatedLiteral = pinAuthenticatedLiteral;
    }

    void setDatosSeguridad(byte[] datosSeguridad) {
        this.datosSeguridad = datosSeguridad;
    }

    void setModoCaptura(int modoCaptura) {
        this.modoCaptura = modoCaptura;
    }

    void setReciboSoloCliente(Boolean reciboSoloCliente) {
        this.reciboSoloCliente = reciboSoloCliente;
    }

    void setPuntosCX(String puntosCX) {
        this.puntosCX = puntosCX;
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    void setFormaResolucion(int formaResolucion) {
        this.formaResolucion = formaResolucion;
    }

    void setDatosEMV(RedCLSDatosEMV datosEMV) {
        this.datosEMV = datosEMV;
    }

    void setEmvOperation(Boolean emvOperation) {
        this.emvOperation = emvOperation;
    }


    void setCardType(String cardType) {
        this.cardType = cardType;
    }

    /**
     * Requires non-null text. Only "true" in any case gives true. For example, "TRUE" gives true
     * and "yes" gives false.
     */
    void setEmvOperation(String emvOperation) {
        this.emvOperation = emvOperation.equalsIgnoreCase("true");
    }

    void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }


    public String getAlipayPartnerTransId() {
        return alipayPartnerTransId;
    }

    /**
     * Devuelve el identificador de transacción asignado por Ali Pay.
     */
    public String getAlipayTransId() {
        return alipayTransId;
    }


    /**
     * Devuelve el importe de la transacción en formato textual.
     */
    public String getAmount() {
        return amount;
    }


    /**
     * Devuelve el código ARC de la transacción, o "00" si no está disponible.
     *
     * @return (String)
     */
    public String getArc() {
        // Because of this default, writeToParcel writes "00" for a missing ARC and the reader
        // restores "00", not null.
        return (arc == null ? "00" : arc);
    }


    /**
     * Devuelve el numero de autorización de la transacción.
     */
    public String getAutorizationNumber() {
        return autorizationNumber;
    }


    /**
     * Devuelve el identificador de comercio (CRA). Ver también <code>getIdFuc()</code>
     *
     * @see #getIdFuc()
     */
    public String getCRA() {
        return cra;
    }


    /**
     * Devuelve el número de tarjeta utilizado en la transacción.
     */
    public String getCard() {
        return card;
    }


    /**
     * Devuelve la marca de la tarjeta utilizada en la transacción.
     */
    public String getCardBrand() {
        return cardBrand;
    }


    /**
     * Devuelve los datos de tarjeta del cliente.
     */
    public String getCardClient() {
        return cardClient;
    }


    /**
     * Devuelve el código de país de la tarjeta.
     */
    public String getCardCountry() {
        return cardCountry;
    }


    /**
     * Devuelve el titular de la tarjeta utilizada en la transacción.
     */
    public String getCardHolder() {
        return cardHolder;
    }

    /**
     * Devuelve el tipo de tarjeta.
     */
    public String getCardType() {
        return cardType;
    }

    /**
     * Devuelve el código del centro autorizador
     */
    public String getCentroAutorizador() {
        return centroAutorizador;
    }

    /**
     * Devuelve el código de tipo de actuación utilizada en la transacción.
     */
    public String getCodActuacion() {
        return codActuacion;
    }


    public String getContTrans() {
        return contTrans;
    }


    /**
     * Devuelve el codigo numérico de la divisa utilizada en la transacción.
     */
    public int getCurrency() {
        return currency;
    }

    /**
     * Devuelve datos discrecionales.
     */
    public String getDatosDiscrecionales() {
        return datosDiscrecionales;
    }


    /**
     * Devuelve los datos EMV de la transacción.
     */
    public RedCLSDatosEMV getDatosEMV() {
        return datosEMV;
    }


    /**
     * Devuelve datos relacionados con el proceso realizado con el pinpad.
     */
    public String getDatosPinpad() {
        return datosPinpad;
    }


    /**
     * Devuelve los datos de seguridad devueltos por el pinpad.
     */
    public byte[] getDatosSeguridad() {
        return datosSeguridad;
    }


    /**
     * Devuelve los datos de selección DCC.
     */
    public RedCLSDccSelectionData getDccSelectionData() {
        return dccSelectionData;
    }


    /**
     * Devuelve los datos EMV, o una cadena vacía si no hay.
     */
    public String getEMVData() {
        // Returns an empty string rather than null. toString relies on this.
        return (emvData == null ? "" : emvData);
    }


    /**
     * Devuelve la fecha de caducidad de la tarjeta utilizada en la transacción.
     */
    public String getExpiration() {
        return expiration;
    }


    /**
     * Devuelve la forma de resolución de la transacción.
     */
    public int getFormaResolucion() {
        return formaResolucion;
    }


    /**
     * Devuelve el identificador de la aplicación de la tarjeta.
     */
    public String getIdApp() {
        return idApp;
    }


    /**
     * Devuelve el identificador de comercio (FUC). Ver también <code>getCRA()</code>
     *
     * @see #getCRA()
     */
    public String getIdFuc() {
        return idFuc;
    }

    /**
     * Devuelve el identificador de la operación asignado por el sistema.
     */
    public String getIdentifierRTS() {
        return identifierRTS;
    }


    public String getImporteDivisa() {
        return importeDivisa;
    }


    /**
     * Devuelve la factura.
     */
    public String getInvoice() {
        return invoice;
    }

    /**
     * Devuelve la etiqueta de la aplicación de la tarjeta.
     */
    public String getLabelApp() {
        return labelApp;
    }


    /**
     * Devuelve los literales de la transacción.
     */
    public List<String> getLiterals() {
        // Normally returns the stored list itself, so changes made by callers or by readFromParcel
        // go straight into the object's literals.
        return (literals == null ? new ArrayList<String>() : literals);
    }


    /**
     * Devuelve el nombre de la marca de la tarjeta contactless utilizada en la transaccion
     */
    public String getMarcaTarjetaContactless() {
        return marcaTarjetaContactless;
    }

    /**
     * Devuelve el modo de captura utilizado en la transacción.
     *
     * @return (int)
     */
    public int getModoCaptura() {
        return modoCaptura;
    }

    public String getMonedaDivisa() {
        return monedaDivisa;
    }

    /**
     * Returns operationDate2, filled by setOperationDate; the PAN token is kept separately.
     */
    public String getOperationDate() {
        return operationDate2;
    }

    /**
     * Devuelve el código de la transacción utilizado en el terminal.
     */
    public String getOrder() {
        return order;
    }

    /**
     * Devuelve el importe adicional
     */
    public String getOtherAmount() {
        return otherAmount;
    }

    /**
     * Devuelve el pan token de la transaccion
     */
    public String getPanToken() {
        return operationDate;
    }

    /**
     * Devuelve el literal de autenticación del titular
     */
    public String getPinAuthenticatedLiteral() {
        return pinAuthenticatedLiteral;
    }

    public String getPista1() {
        return pista1;
    }

    public String getPista2() {
        return pista2;
    }

    /**
     * Devuelve la respuesta Premia; si no existe, crea una vacía.
     */
    public RedCLSPremiaResponse getPremiaResponse() {
        // Creates and stores an empty response on first access. This getter therefore changes
        // state, and writeToParcel never serializes null.
        if (premiaResponse == null)
            premiaResponse = new RedCLSPremiaResponse();
        return premiaResponse;
    }

    /**
     * Devuelve los puntos CX de la transaccion
     */
    public String getPuntosCX() {
        return puntosCX;
    }

    public String getRateApplied() {
        return rateApplied;
    }

    /**
     * Devuelve si el recibo solo se imprime para el cliente
     */
    public Boolean getReciboSoloCliente() {
        return reciboSoloCliente;
    }

    public String getReferenciaOperacion() {
        return referenciaOperacion;
    }

    public String getResVerification() {
        return resVerification;
    }


    /**
     * Devuelve el código de respuesta de la transacción.
     */
    public String getResponseCode() {
        return responseCode;
    }


    /**
     * Devuelve el código de respuesta en una operación Alipay.
     */
    public String getResponseCodeAlipay() {
        return responseCodeAlipay;
    }

    /**
     * Devuelve la descripción de respuesta de una operación Alipay.
     */
    public String getResponseDescriptionAlipay() {
        return responseDescriptionAlipay;
    }


    /**
     * Devuelve los literales restantes.
     */
    public List<String> getRestLiterals() {
        // Like getLiterals, this hands out the stored list, so readFromParcel fills it in place.
        return (restLiterals == null ? new ArrayList<String>() : restLiterals);
    }


    public String getResult() {
        return result;
    }

    public String getSecTarjeta() {
        return secTarjeta;
    }

    public String getState() {
        return state;
    }

    /**
     * Devuelve la tasa de cambio aplicada en una transacción de DCC.
     */
    public String getTasaDivisa() {
        return tasaDivisa;
    }


    /**
     * Devuelve el identificador del terminal utilizado en la transaccion.
     */
    public String getTerminal() {
        return terminal;
    }


    /**
     * Devuelve el Tid del datáfono.
     */
    public String getTid() {
        return tid;
    }

    /**
     * Devuelve el modo de autenticación que se ha utilizado para la operación.
     *
     * @return (int)
     */
    public int getTipoAutenticacion() {
        return tipoAutenticacion;
    }

    /**
     * Devuelve tipo de tarjeta privada
     */
    public String getTipoTarjetaPrivada() {
        return tipoTarjetaPrivada;
    }


    /**
     * Devuelve el tipo de tecnologia con la que se ha realizado la operacion
     */
    public int getTipoTecnologia() {
        return tipoTecnologia;
    }


    /**
     * Devuelve el token recurrente de la transacción.
     */
    public String getTokenRecurrente() {
        return tokenRecurrente;
    }


    /**
     * Devuelve el tipo de transacción específica.
     *
     * @see #TYPE_PAYMENT           Autorización.
     * @see #TYPE_PREAUTORIZATION   Pre-autorizada.
     * @see #TYPE_CONFIRMATION      Pre-autorización confirmada.
     * @see #TYPE_REFUND            Devolución
     */
    public String getType() {
        return type;
    }


    void setEmvData(String emv) {
        this.emvData = emv;
    }


    /**
     * Requires non-null text; "TRUE" in any case gives true and any other text gives false.
     */
    void setContactlessOperation(String isContactless) {
        this.contactlessOperation = isContactless.equalsIgnoreCase("TRUE");
    }

    /**
     * Devuelve si la operación es de Alipay.
     */
    public Boolean isAlipayOperation() {
        return alipayOperation;
    }

    /**
     * Devuelve si la transacción ha sido realizada por radio frecuencia (NFC).
     */
    public Boolean isContactlessOperation() {
        return contactlessOperation;
    }


    /**
     * Devuelve si transacción es DCC.
     */
    public boolean isDCC() {
        return dcc;
    }

    /**
     * Devuelve si transacción ha sido realizado por EMV.
     */
    public Boolean isEmvOperation() {
        return emvOperation;
    }


    /**
     * Devuelve si la operación EMV se trata de un Fallback
     */
    public boolean isFallback() {
        return fallback;
    }

    /**
     * Devuelve si el resultado de la firma digital está disponible
     */
    public boolean isFirmaPinpadRealizada() {
        return firmaPinpadRealizada;
    }

    /**
     * Devuelve si titular ha sido autenticado.
     */
    public Boolean isPinAuthenticated() {
        // Maps a null flag to false, so this method never returns null even though its return type
        // is Boolean.
        return (this.pinAuthenticated == null ? false : pinAuthenticated.booleanValue());
    }

    /**
     * Devuelve si tarjeta es privada
     */
    public boolean isTarjetaPrivada() {
        return tarjetaPrivada;
    }

    /**
     * Devuelve si la transacción es TaxFree.
     */
    public Boolean isTaxfree() {
        return taxfree;
    }

    void setCardCountry(String cardCountry) {
        this.cardCountry = cardCountry;
    }


    void setResponseCodeAlipay(String responseCode) {
        this.responseCodeAlipay = responseCode;
    }

    /**
     * Requires non-null text; "TRUE" in any case gives true, anything else false.
     */
    void setAlipayOperation(String alipayOperation) {
        this.alipayOperation = (alipayOperation.equalsIgnoreCase("TRUE"));
    }

    void setResponseDescriptionAlipay(String responseDescription) {
        this.responseDescriptionAlipay = responseDescription;
    }

    void setAlipayPartnerTransId(String transId) {
        this.alipayPartnerTransId = transId;
    }

    void setAlipayTransId(String transId) {
        this.alipayTransId = transId;
    }


    void setResVerification(String resVerification) {
        this.resVerification = resVerification;
    }

    /**
     * Returns the flag exactly as setPermiteFirmaPinpad stored it, with no negation.
     */
    public boolean permiteFirmaPinpad() {
        return permiteFirmaPinpad;
    }

    void setLabelApp(String label) {
        this.labelApp = label;
    }


    void setContTrans(String contTrans) {
        this.contTrans = contTrans;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a value in one method without the other shifts every later read. The method is public, so it
     * can also refill an existing object, overwriting what it held.
     */
    public void readFromParcel(Parcel in) {
        setType(in.readString());
        setCard(in.readString());
        setCardClient(in.readString());
        setExpiration(in.readString());
        setAmount(in.readString());
        setCurrency(in.readInt());
        setTerminal(in.readString());
        setOrder(in.readString());
        setIdentifierRTS(in.readString());
        // setOperationDate stores into operationDate2, which matches getOperationDate on the
        // writing side.
        setOperationDate(in.readString());
        setRateApplied(in.readString());
        // setState runs before setResult. If the state is "A", the DENEGADA it puts into result is
        // replaced by the result text read on the next line.
        setState(in.readString());
        setResult(in.readString());
        setResponseCode(in.readString());
        setAutorizationNumber(in.readString());
        setCardType(in.readString());
        setCardCountry(in.readString());
        setInvoice(in.readString());
        setImporteDivisa(in.readString());
        setMonedaDivisa(in.readString());
        setCardHolder(in.readString());
        // Flags arrive as text; parseFlag turns null into false.
        setEmvOperation(parseFlag(in.readString()));
        setResVerification(in.readString());
        setContTrans(in.readString());
        setSecTarjeta(in.readString());
        setIdApp(in.readString());
        setLabelApp(in.readString());
        setPinAuthenticated(parseFlag(in.readString()));
        setContactlessOperation(parseFlag(in.readString()));
        setArc(in.readString());
        // Uses this class's loader so the nested parcelable type can be resolved. A null written
        // by writeParcelable comes back as null.
        setDccSelectionData((RedCLSDccSelectionData) in.readParcelable(RedCLSTransactionData.class.getClassLoader()));
        setReciboSoloCliente(parseFlag(in.readString()));
        setTaxfree(parseFlag(in.readString()));
        // Fills the existing literals list in place, which depends on the field not being null.
        in.readStringList(getLiterals());
        setPinAuthenticatedLiteral(in.readString());
        in.readStringList(getRestLiterals());
        setTokenRecurrente(in.readString());
        setTid(in.readString());
        setCardBrand(in.readString());
        setPuntosCX(in.readString());
        // The writer always serializes a non-null response, because getPremiaResponse creates one
        // when missing.
        setPremiaResponse((RedCLSPremiaResponse) in.readSerializable());

        // From here on, values are assigned straight to fields, matching the writer's second
        // block, which writes the fields rather than their getters.
        modoCaptura = in.readInt();
        // This is the PAN token slot; the writer sends the same field.
        operationDate = in.readString();
        formaResolucion = in.readInt();
        codActuacion = in.readString();
        centroAutorizador = in.readString();
        idFuc = in.readString();
        cra = in.readString();
        // Booleans travel as ints: 1 means true, and any other value false.
        fallback = in.readInt() == 1;
        tipoTecnologia = in.readInt();
        referenciaOperacion = in.readString();
        // Returns null when the writer wrote a null array.
        datosSeguridad = in.createByteArray();
        datosPinpad = in.readString();
        tipoAutenticacion = in.readInt();
        marcaTarjetaContactless = in.readString();
        // The writer sends isDCC() as 1 or 0, so this argument is never null.
        setDCC(in.readInt() == 1);
        setTasaDivisa(in.readString());
        // The public setter negates its argument, so the stored value is restored directly
        firmaPinpadRealizada = in.readInt() == 1;
        setPermiteFirmaPinpad(in.readInt() == 1);
        setOtherAmount(in.readString());
        setDatosDiscrecionales(in.readString());
        // Reads the EMV object with its own class loader; a null written by the writer comes back
        // as null.
        setDatosEMV((RedCLSDatosEMV) in.readParcelable(RedCLSDatosEMV.class.getClassLoader()));
    }

    void setSecTarjeta(String secTarjeta) {
        this.secTarjeta = secTarjeta;
    }

    /**
     * Establece el importe de la transacción.
     *
     * @param amount (Double)
     */
    public void setAmount(Double amount) {
        // The pattern forces at least one integer digit and exactly two decimals, with no grouping
        // separators. For example, 0.5 gives "0.50" and 1234 gives "1234.00".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // Starts from the default-locale symbols, then forces the decimal separator to '.'. A
        // locale that uses a comma, such as Spanish, still produces "12.50" rather than "12,50".
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
        symbols.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(symbols);
        this.amount = decimalFormat.format(amount);
    }


    /**
     * Establece el importe de la transaccion.
     *
     * @param amount (String)
     */
    protected void setAmount(String amount) {
        // Stores the text without reformatting. readFromParcel uses this overload, so the
        // parcelled text is kept exactly as written.
        this.amount = amount;
    }


    /**
     * Establece la divisa de la operación.
     *
     * @param currency (int)
     */
    protected void setCurrency(int currency) {
        this.currency = currency;
    }

    /**
     * Establece la divisa de la operación.
     *
     * @param currency (String)
     */
    protected void setCurrency(String currency) {
        // For example, "978" gives 978. Text that is not a decimal int, including null, throws
        // NumberFormatException.
        this.currency = Integer.parseInt(currency);
    }


    /**
     * Establece valor de los datos discrecionales
     *
     * @param datosDiscrecionales (String)
     */
    public void setDatosDiscrecionales(String datosDiscrecionales) {
        this.datosDiscrecionales = datosDiscrecionales;
    }


    /**
     * Establece si el resultado de la firma digital está disponible; se almacena el valor negado.
     *
     * @param firmaPinpadRealizada (boolean)
     */
    public void setFirmaPinpadRealizada(boolean firmaPinpadRealizada) {
        // For example, setFirmaPinpadRealizada(true) makes isFirmaPinpadRealizada() return false.
        this.firmaPinpadRealizada = !firmaPinpadRealizada;
    }


    public void setImporteDivisa(String importeDivisa) {
        this.importeDivisa = importeDivisa;
    }

    /**
     * Establece la factura
     *
     * @param eInvoice (String)
     */
    public void setInvoice(String eInvoice) {
        // Null becomes an empty string, so after this call getInvoice never returns null.
        this.invoice = (eInvoice == null ? "" : eInvoice);
    }


    public void setMonedaDivisa(String monedaDivisa) {
        this.monedaDivisa = monedaDivisa;
    }


    /**
     * Establece el codigo unico asociado a la transacción.
     *
     * @param order (String)
     */
    public void setOrder(String order) {
        this.order = order;
    }

    public void setOtherAmount(String otherAmount) {
        this.otherAmount = otherAmount;
    }

    /**
     * Establece si el pinpad permite la firma digital
     *
     * @param permiteFirma (boolean)
     */
    public void setPermiteFirmaPinpad(boolean permiteFirma) {
        this.permiteFirmaPinpad = permiteFirma;
    }

    public void setPista1(String pista1) {
        this.pista1 = pista1;
    }

    public void setPista2(String pista2) {
        this.pista2 = pista2;
    }

    /**
     * Establece el código de respuesta de la transacción
     *
     * @param responseCode (String)
     */
    protected void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }


    /**
     * Establece el resultado de la transaccion.
     *
     * @param result (String)
     */
    protected void setResult(String result) {
        // Upper-cases the text so that, for example, "autorizada" compares equal to
        // RESULT_AUTHORIZED; null stays null.
        this.result = (result != null ? result.toUpperCase() : null);
    }


    /**
     * Establece el estado de la transaccion.
     *
     * @param state (String)
     */
    protected void setState(String state) {
        // A state of "A", in any case, sets result to RESULT_DENIED as a side effect. Any other
        // state, including null, leaves result unchanged. The state itself is stored as given.
        if (state != null && state.equalsIgnoreCase("A"))
            this.result = RESULT_DENIED;
        this.state = state;
    }

    /**
     * Establece si la tarjeta es privada.
     *
     * @param tarjetaPrivada (boolean)
     */
    public void setTarjetaPrivada(boolean tarjetaPrivada) {
        this.tarjetaPrivada = tarjetaPrivada;
    }

    public void setTasaDivisa(String tasaDivisa) {
        this.tasaDivisa = tasaDivisa;
    }

    /**
     * Establece si la transaccion es TaxFree.
     *
     * @param taxfree (Boolean)
     */
    public void setTaxfree(Boolean taxfree) {
        // Accepts null, which flagToString writes as null and parseFlag restores as false.
        this.taxfree = taxfree;
    }


    /**
     * Establece el identificador del terminal.
     *
     * @param terminal (String)
     */
    protected void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public void setTipoTarjetaPrivada(String tipoTarjetaPrivada) {
        this.tipoTarjetaPrivada = tipoTarjetaPrivada;
    }


    /**
     * Establece el tipo de transacción.
     *
     * @param type (String)
     * @see #TYPE_PAYMENT
     */
    protected void setType(String type) {
        this.type = type;
    }

    void setIdApp(String idApp) {
        this.idApp = idApp;
    }


    @Override
    public String toString() {
        // Builds a multi-line dump of nearly every field through the getters. The output therefore
        // shows the substituted defaults, such as ARC "00" and a false PIN flag, rather than raw
        // nulls.
        final StringBuilder str = new StringBuilder("RedCLSTransactionData{");
        str.append("\ntype='").append(getType()).append('\'');
        str.append(", \ncard='").append(getCard()).append('\'');
        str.append(", \ncardClient='").append(getCardClient()).append('\'');
        str.append(", \nexpiration='").append(getExpiration()).append('\'');
        str.append(", \ncardBrand='").append(getCardBrand()).append('\'');
        str.append(", \namount='").append(getAmount()).append('\'');
        str.append(", \ncurrency=").append(getCurrency());
        str.append(", \norder='").append(getOrder()).append('\'');
        str.append(", \nidentifierRTS='").append(getIdentifierRTS()).append('\'');
        str.append(", \noperationDate='").append(getOperationDate()).append('\'');
        str.append(", \nfactura='").append(getInvoice()).append('\'');
        str.append(", \nimporteDivisa='").append(getImporteDivisa()).append('\'');
        str.append(", \nMonedaDivisa='").append(getMonedaDivisa()).append('\'');
        str.append(", \ntasaCambio='").append(getTasaDivisa()).append('\'');
        str.append(", \nrateApplied='").append(getRateApplied()).append('\'');
        str.append(", \nstate='").append(getState()).append('\'');
        str.append(", \nresult='").append(getResult()).append('\'');
        str.append(", \nresponseCode='").append(getResponseCode()).append('\'');
        str.append(", \nautorizationNumber='").append(getAutorizationNumber()).append('\'');
        str.append(", \nreciboSoloCliente=").append(getReciboSoloCliente());
        str.append(", \nisTaxfree=").append(isTaxfree());
        str.append(", \nisContactless=").append(isContactlessOperation());
        str.append(", \ntokenRecurrente='").append(getTokenRecurrente()).append('\'');
        str.append(", \ntid='").append(getTid()).append('\'');
        str.append(", \ncardType='").append(getCardType()).append('\'');
        str.append(", \ncardCountry='").append(getCardCountry()).append('\'');
        str.append(", \ninvoice='").append(getInvoice()).append('\'');
        str.append(", \ncardHolder='").append(getCardHolder()).append('\'');
        str.append(", \nresVerification='").append(getResVerification()).append('\'');
        str.append(", \ncontTrans='").append(getContTrans()).append('\'');
        str.append(", \nsecTarjeta='").append(getSecTarjeta()).append('\'');
        str.append(", \nidApp='").append(getIdApp()).append('\'');
        str.append(", \nlabelApp='").append(getLabelApp()).append('\'');
        str.append(",\n pinAuthenticated=").append(isPinAuthenticated());
        str.append(", \narc='").append(getArc()).append('\'');
        str.append(", \nisAlipay='").append(isAlipayOperation()).append('\'');
        str.append(", \nesDCC='").append(isDCC()).append('\'');
        str.append(", \ndccSelectionData=").append(getDccSelectionData());

        str.append("\n......................................");
        // isPinAuthenticated never returns null, so this only checks that the flag is true; the
        // PIN literal is printed only in that case.
        if (isPinAuthenticated() != null && isPinAuthenticated()) {
            str.append(",\n pinAuthenticatedLiteral=").append(getPinAuthenticatedLiteral());
        }

        // Each remaining literal goes on its own line; an empty list adds nothing.
        if (!getRestLiterals().isEmpty()) {
            for (int i = 0; i < getRestLiterals().size(); i++) {
                str.append("\n");
                str.append(", restLiterals=").append(getRestLiterals().get(i));
            }
        }

        str.append("\n......................................");
        // Each Alipay value is printed only when it is non-null and non-empty.
        if (getResponseCodeAlipay() != null && getResponseCodeAlipay().length() > 0)
            str.append("responseCodeAlipay=").append(getResponseCodeAlipay()).append('\'');
        if (getResponseDescriptionAlipay() != null && getResponseDescriptionAlipay().length() > 0)
            str.append("responseDescriptionAlipay=").append(getResponseDescriptionAlipay()).append('\'');
        if (getAlipayTransId() != null && getAlipayTransId().length() > 0)
            str.append("alipayTransId=").append(getAlipayTransId()).append('\'');
        if (getAlipayPartnerTransId() != null && getAlipayPartnerTransId().length() > 0)
            str.append("alipayPartnerTransId=").append(getAlipayPartnerTransId()).append('\'');
        str.append("\nmodoCaptura=").append(getModoCaptura()).append('\'');
        str.append("\npanToken=").append(getPanToken()).append('\'');
        str.append("\nformaResolucion=").append(getFormaResolucion()).append('\'');
        str.append("\ncodActuacion=").append(getCodActuacion()).append('\'');
        str.append("\ncentroAutorizador=").append(getCentroAutorizador()).append('\'');
        str.append("\nidFuc=").append(getIdFuc()).append('\'');
        str.append("\nCRA=").append(getCRA()).append('\'');
        str.append("\nfallback=").append(isFallback()).append('\'');
        str.append("\ntipoTecnologia=").append(getTipoTecnologia()).append('\'');
        str.append("\nreferenciaOperacion=").append(getReferenciaOperacion()).append('\'');
        // Arrays.toString prints the bytes as a bracketed list, or "null" when the array is null.
        str.append("\ndatosSeguridad=").append(Arrays.toString(getDatosSeguridad())).append('\'');
        str.append("\ndatosPinpad=").append(getDatosPinpad()).append('\'');
        str.append("\ntipoAutenticacion=").append(getTipoAutenticacion()).append('\'');
        str.append("\nmarcaTarjetaContactless=").append(getMarcaTarjetaContactless()).append('\'');
        str.append("\nemvData=").append(getEMVData());
        str.append("\ntarjetaPrivada=").append(isTarjetaPrivada()).append('\'');
        str.append("\npista1=").append(getPista1()).append('\'');
        str.append("\npista2=").append(getPista2()).append('\'');
        str.append("\ntipoTarjetaPrivada=").append(getTipoTarjetaPrivada()).append('\'');
        str.append("\nfirmaPinpadRealizada=").append(isFirmaPinpadRealizada()).append('\'');
        str.append("\npinpadPermiteFirma=").append(permiteFirmaPinpad()).append('\'');

        // These three values are printed only when set.
        if (getOtherAmount() != null)
            str.append("\notherAmount=").append(getOtherAmount()).append('\'');
        if (getDatosDiscrecionales() != null)
            str.append("\ndatosDiscrecionales=").append(getDatosDiscrecionales()).append('\'');
        if (getDatosEMV() != null)
            str.append("\ndatosEMV=").append(getDatosEMV().toString()).append('\'');
        str.append('}');
        return str.toString();
    }

    /**
     * Establece el número de tarjeta utilizado
     *
     * @param card (String)
     */
    void setCard(String card) {
        this.card = card;
    }

    /**
     * Establece si se ha realizado la autenticacion del titular
     *
     * @param pinAuthenticated (String)
     */
    void setPinAuthenticated(String pinAuthenticated) {
        // Requires non-null text. The result is true for "true" in any case, or when the
        // upper-cased text contains "FIRMA NO"; for example, "Firma no requerida" gives true and
        // "false" gives false.
        this.pinAuthenticated = pinAuthenticated.equalsIgnoreCase("true") || pinAuthenticated.toUpperCase().contains("FIRMA NO");
    }

    /**
     * Establece la fecha de caducidad de la tarjeta utilizada en la transaccion.
     *
     * @param expiration (String)
     */
    void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    /**
     * Writes a fixed sequence that readFromParcel reads back at the same positions. Only values
     * written here survive the round trip; every other field of a rebuilt object keeps its initial
     * value. The first block goes through getters, so their defaults are what get written: ARC
     * "00", a false PIN flag and a newly created Premia response.
     */
    @Override
    public void writeToParcel(Parcel dest, int parcelableFlags) {
        dest.writeString(getType());
        dest.writeString(getCard());
        dest.writeString(getCardClient());
        dest.writeString(getExpiration());
        dest.writeString(getAmount());
        dest.writeInt(getCurrency());
        dest.writeString(getTerminal());
        dest.writeString(getOrder());
        dest.writeString(getIdentifierRTS());
        dest.writeString(getOperationDate());
        dest.writeString(getRateApplied());
        dest.writeString(getState());
        dest.writeString(getResult());
        dest.writeString(getResponseCode());
        dest.writeString(getAutorizationNumber());
        dest.writeString(getCardType());
        dest.writeString(getCardCountry());
        dest.writeString(getInvoice());
        dest.writeString(getImporteDivisa());
        dest.writeString(getMonedaDivisa());
        dest.writeString(getCardHolder());
        // Nullable flags are written as "TRUE", "FALSE" or null text, and parseFlag reads them
        // back with null becoming false.
        dest.writeString(flagToString(isEmvOperation()));
        dest.writeString(getResVerification());
        dest.writeString(getContTrans());
        dest.writeString(getSecTarjeta());
        dest.writeString(getIdApp());
        dest.writeString(getLabelApp());
        dest.writeString(flagToString(isPinAuthenticated()));
        dest.writeString(flagToString(isContactlessOperation()));
        dest.writeString(getArc());
        // Writes a null marker when there is no DCC data, and the reader gets null back.
        dest.writeParcelable(getDccSelectionData(), parcelableFlags);
        dest.writeString(flagToString(getReciboSoloCliente()));
        dest.writeString(flagToString(isTaxfree()));
        // The list is written with its size, so the reader can fill the existing list field in
        // place.
        dest.writeStringList(getLiterals());
        dest.writeString(getPinAuthenticatedLiteral());
        dest.writeStringList(getRestLiterals());
        dest.writeString(getTokenRecurrente());
        dest.writeString(getTid());
        dest.writeString(getCardBrand());
        dest.writeString(getPuntosCX());
        // getPremiaResponse never returns null here, and the object must be Serializable for this
        // call to succeed.
        dest.writeSerializable(getPremiaResponse());

        // This block writes fields directly, in the same order in which the reader assigns them
        // directly.
        dest.writeInt(modoCaptura);
        dest.writeString(operationDate);
        dest.writeInt(formaResolucion);
        dest.writeString(codActuacion);
        dest.writeString(centroAutorizador);
        dest.writeString(idFuc);
        dest.writeString(cra);
        dest.writeInt(fallback ? 1 : 0);
        dest.writeInt(tipoTecnologia);
        dest.writeString(referenciaOperacion);

        // Always written (null included) so the reader stays aligned
        dest.writeByteArray(datosSeguridad);
        dest.writeString(datosPinpad);
        dest.writeInt(tipoAutenticacion);
        dest.writeString(marcaTarjetaContactless);
        // Booleans are written as 1 or 0 and compared with 1 on reading.
        dest.writeInt(isDCC() ? 1 : 0);
        dest.writeString(getTasaDivisa());
        dest.writeInt(isFirmaPinpadRealizada() ? 1 : 0);
        dest.writeInt(permiteFirmaPinpad() ? 1 : 0);
        dest.writeString(otherAmount);
        dest.writeString(datosDiscrecionales);
        // The nested EMV object is written with the same flags; null is written as a null marker.
        dest.writeParcelable(datosEMV, parcelableFlags);
    }

    /**
     * Establece el identificador de la operación.
     *
     * @param identifierRTS (String)
     */
    void setIdentifierRTS(String identifierRTS) {
        this.identifierRTS = identifierRTS;
    }

    /**
     * Establece los datos de tarjeta del cliente.
     *
     * @param cardClient (String)
     */
    void setCardClient(String cardClient) {
        this.cardClient = cardClient;
    }

    void setArc(String arc) {
        this.arc = arc;
    }


}
