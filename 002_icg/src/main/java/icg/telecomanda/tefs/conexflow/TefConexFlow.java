/*
 * Builds the text requests for a card terminal protocol: sale (FN 03), refund (FN 04), cancel and
 * annulment (FN 05) and transaction query (FN 21). It also parses replies into ID-length-value
 * fields and renders a receipt from a parsed reply. Every request is HEADER, a four-character
 * length, INTERFVERSION, then the serialized ParamConexFlow fields. The sale's fields stay in
 * requestParams, and the cancel, annulment and query builders copy E0, EM, E3, F3 and F4 from
 * there, so they depend on an earlier createRequestSale() on the same instance. Receipt text
 * carries ##...## markup tags and is laid out for anchoImpresion columns.
 */
package icg.telecomanda.tefs.conexflow;

import android.text.TextUtils;

import com.google.inject.Inject;

import icg.common.utilities.StringUtils;
import icg.gateway.entities.Currency;
import icg.telecomanda.bussiness.entities.ETipoConfigTef;
import icg.telecomanda.bussiness.entities.LogRegister;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.messages.conexflow.MessagesConexFlow;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class TefConexFlow {

    /**
     * Prefix of every request. It is not counted in the length field that follows it.
     */
    private static final String HEADER = "EP01";
    /**
     * Written right after the length field. Its four characters are the +4 in every length
     * computation below.
     */
    private static final String INTERFVERSION = "PE01";

    /**
     * Injected. Supplies the printer settings and the terminal code used by generarComprobante().
     */
    @Inject
    TelecomandaConfig config;
    /**
     * Injected. Every built request is written here in full before it is returned.
     */
    @Inject
    LogRegister log;

    /**
     * Company, centre and terminal identifiers, filled with '0' to 8, 4 and 4 characters when
     * placed in E0.
     */
    private String EMPRESA = "";
    private String CENTRO = "";
    private String TPV = "";
    /**
     * Fields of the most recent sale request. It is cleared at the start of createRequestSale()
     * and read by the cancel, annulment and transaction-query builders.
     */
    private ArrayList<ParamConexFlow> requestParams = new ArrayList<>();
    /**
     * Set through setTipoConfigTef(). It selects the TEF configuration whose terminal code is
     * printed on the receipt.
     */
    private ETipoConfigTef.TipoConfigTef tipoConfigTef;
    /**
     * Receipt width in columns, used for centring, the dotted signature rows, wrapping and right
     * justification.
     */
    private int anchoImpresion = 42;
    /**
     * Narrower width used only for the double-size amount line when impRemota is true.
     */
    private int anchoImpresionDoble = 20;
    /**
     * Looked up by getMessageError(). Codes not present fall back to the generic unknown-error
     * text.
     */
    private HashMap<String, String> errors = new HashMap<>();

    public TefConexFlow() {
    }

    public void init() {
    }


    /**
     * Crea la petición de venta: FN 03
     *
     * @param reference   : referencia de la orden.
     * @param amount      : importe de la orden, siendo los dos últimos dígitos los decimales.
     * @return String: petición de venta
     */
    public String createRequestSale(String reference, double amount) {
        String peticion = "";
        String cadenaPeticion = "";
        // Clearing the list here makes this sale the request that the later cancel, annulment and
        // query builders refer back to.
        requestParams.clear();

        // FN: 03
        requestParams.add(new ParamConexFlow("FN", 2, 3));

        // E0: Empresa, centro y tpv
        String E0 = StringUtils.completeValueWithChar(EMPRESA, 8, "0", false);
        String E6 = StringUtils.completeValueWithChar(CENTRO, 4, "0", false);
        String E7 = StringUtils.completeValueWithChar(TPV, 4, "0", false);
        // E0 joins company (8), centre (4) and terminal (4) into 16 characters, matching its
        // declared length. The E3 reference added next keeps only the text after the first '/', so
        // "T1/0001234" gives "0001234". With no '/', indexOf returns -1 and the whole reference is
        // used.
        requestParams.add(new ParamConexFlow("E0", 16, E0 + E6 + E7));

        // E3: Reference
        requestParams.add(new ParamConexFlow("E3", 7,
                reference.substring((reference.indexOf("/") + 1), reference.length())));

        // E1: Amount
        String[] arrayImporte = BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).toPlainString().split("\\.");
        // Turns the amount into digits with two implied decimals. 12.5 is written as "12.50",
        // splits into 12 and 50, and the parts join as 1250. 5.0 is written as "5.00", splits
        // into 5 and 00, joins as 500, and is prefixed to 0500 because its
        // integer part has one digit.
        String importe = TextUtils.join("", arrayImporte);
        if (arrayImporte[0].length() < 2) {
            importe = "0" + importe;
        }
        // E1's declared length is the digit count but never below 4, so 1250 uses length 4 and
        // 123456 uses 6.
        requestParams.add(new ParamConexFlow("E1", importe.length() > 4 ? importe.length() : 4, importe));

        // F3: Fecha de la venta: yyyyMMdd
        Date dt = new Date();
        // The date and the time both format the same Date object, so F3 and F4 describe one
        // instant.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String fechaVenta = sdf.format(dt);
        requestParams.add(new ParamConexFlow("F3", 8, fechaVenta));

        // F4: Hora de la venta: HHmmss
        sdf = new SimpleDateFormat("HHmmss", Locale.getDefault());
        String horaVenta = sdf.format(dt);
        // The EM operation id added next joins this date (8), this time (6) and the filled centre
        // (4) into 18 characters, matching its declared length.
        requestParams.add(new ParamConexFlow("F4", 6, horaVenta));

        // EM: Id de operación
        requestParams.add(new ParamConexFlow("EM", 18, fechaVenta + horaVenta + E6));

        // Fields are concatenated in insertion order, which is the order in which the request
        // carries them.
        for (ParamConexFlow paramTef : requestParams)
            cadenaPeticion += paramTef.toString();

        // The length field counts INTERFVERSION plus the fields. For example, 100 field characters
        // give 104, which is then filled with '0' to four characters. HEADER and the length field
        // itself are not counted.
        peticion = StringUtils.completeValueWithChar((cadenaPeticion.length() + 4), 4, "0", false);

        log.writeLog("[TEF CONEXFLOW]: Petición de venta: " + HEADER + peticion + INTERFVERSION + cadenaPeticion);

        return HEADER + peticion + INTERFVERSION + cadenaPeticion;
    }


    /**
     * Crea la petición de abonar: FN 04
     *
     * @param amount      : importe de la orden, siendo los dos últimos dígitos los decimales.
     * @param authCode    : código de autorización
     * @param reference   : referencia de la orden
     * @param date        : fecha de la venta de la petición de venta
     * @return String: petición de abonar
     */
    public String createRequestRefund(double amount, String authCode, String reference, String date) {

        String peticion = "";
        String cadenaPeticion = "";
        ArrayList<ParamConexFlow> requestParams = new ArrayList<>();
        requestParams.add(new ParamConexFlow("FN", 2, 4));

        // E0: Empresa, centro y tpv
        String E0 = StringUtils.completeValueWithChar(EMPRESA, 8, "0", false);
        String E6 = StringUtils.completeValueWithChar(CENTRO, 4, "0", false);
        String E7 = StringUtils.completeValueWithChar(TPV, 4, "0", false);
        // Same 16-character E0 as the sale. The E6 and E7 fields below repeat the centre and
        // terminal separately; they are passed unfilled, and ParamConexFlow fills them to four
        // characters on serialization.
        requestParams.add(new ParamConexFlow("E0", 16, E0 + E6 + E7));

        // E1: Amount
        String amountStr = "";
        String[] arrayImporte = BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).toPlainString().split("\\.");
        // Same amount-to-digits conversion as in createRequestSale(), so 12.5 becomes 1250 and 5.0
        // becomes 0500.
        amountStr = TextUtils.join("", arrayImporte);
        if (arrayImporte[0].length() < 2) {
            amountStr = "0" + amountStr;
        }
        requestParams.add(new ParamConexFlow("E1", amountStr.length() > 4 ? amountStr.length() : 4, amountStr));

        // E3: Reference
        requestParams.add(new ParamConexFlow("E3", 7,
                reference.substring((reference.indexOf("/") + 1), reference.length())));

        // E6: Número de centro
        requestParams.add(new ParamConexFlow("E6", 4, CENTRO));

        // E7: Número de terminal
        requestParams.add(new ParamConexFlow("E7", 4, TPV));

        // E8: Código de autorización
        requestParams.add(new ParamConexFlow("E8", 6, authCode));

        // E9: Fecha de la venta: yyyymmdd
        requestParams.add(new ParamConexFlow("E9", 8, date));

        // EL: Indicador de abono
        requestParams.add(new ParamConexFlow("EL", 1, "1"));

        for (ParamConexFlow paramTef : requestParams)
            cadenaPeticion += paramTef.toString();

        // Same length rule as the sale request: field characters plus the four of INTERFVERSION.
        peticion = StringUtils.completeValueWithChar((cadenaPeticion.length() + 4), 4, "0", false);

        log.writeLog("[TEF CONEXFLOW]: Petición de abono: " + HEADER + peticion + INTERFVERSION + cadenaPeticion);

        return HEADER + peticion + INTERFVERSION + cadenaPeticion;
    }


    /**
     * Crea la petición de cancelar: FN 05
     *
     * @return String: petición de cancelar
     */
    public String createRequestCancel() {
        String peticion = "";
        String cadenaPeticion = "";
        // Builds a separate list so that the stored sale fields stay intact for any later cancel,
        // annulment or query.
        ArrayList<ParamConexFlow> params = new ArrayList<ParamConexFlow>();
        params.add(new ParamConexFlow("FN", 2, 5));
        // Copies E0 and EM from the last sale, in the order the sale stored them. If no sale was
        // built, the request carries only FN.
        for (ParamConexFlow paramTef : requestParams) {
            if (paramTef.getID().equalsIgnoreCase("EM") || paramTef.getID().equalsIgnoreCase("E0")) {
                params.add(new ParamConexFlow(paramTef.getID(), paramTef.getLength(), paramTef.getValue()));
            }
        }

        for (ParamConexFlow paramTef : params) {
            cadenaPeticion += paramTef.toString();
        }

        peticion = StringUtils.completeValueWithChar((cadenaPeticion.length() + 4), 4, "0", false);

        log.writeLog("[TEF CONEXFLOW]: Petición de cancelación: " + HEADER + peticion + INTERFVERSION + cadenaPeticion);

        return HEADER + peticion + INTERFVERSION + cadenaPeticion;

    }


    /**
     * Crea la petición de consulta de transacciones: FN: 21
     *
     * @return String: pregunta consulta de transacciones FN(21)
     */
    public String createRequestTransactionInfo() {
        String peticion = "";
        String cadenaPeticion = "";
        ArrayList<ParamConexFlow> params = new ArrayList<>();

        // FN21
        params.add(new ParamConexFlow("FN", 2, 21));

        // E0: Empresa, centro y tpv
        String E0 = StringUtils.completeValueWithChar(EMPRESA, 8, "0", false);
        String E6 = StringUtils.completeValueWithChar(CENTRO, 4, "0", false);
        String E7 = StringUtils.completeValueWithChar(TPV, 4, "0", false);
        // E0 and the EW field added next carry the same company, centre and terminal value, both
        // 16 characters.
        params.add(new ParamConexFlow("E0", 16, E0 + E6 + E7));

        // EW: Empresa, centro y tpv
        params.add(new ParamConexFlow("EW", 16, E0 + E6 + E7));

        // F7: Código de informe 02
        params.add(new ParamConexFlow("F7", 2, "02"));

        // E3: Reference
        for (ParamConexFlow paramTef : requestParams) {
            // Adds the sale's own E3 object rather than a copy. It is absent when no sale was
            // built.
            if (paramTef.getID().equalsIgnoreCase("E3")) {
                params.add(paramTef);
            }
        }

        // F3: Fecha del día: yyyyMMdd
        Date dt = new Date();
        // This F3 and F4 are the query's own current date and time, not those of the sale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String fechaDia = sdf.format(dt);
        params.add(new ParamConexFlow("F3", 8, fechaDia));

        // F4: Hora del día: HHmmss
        sdf = new SimpleDateFormat("HHmmss", Locale.getDefault());
        String horaDia = sdf.format(dt);
        params.add(new ParamConexFlow("F4", 6, horaDia));

        // F5: fecha de la petición de venta (F3)
        // F6: hora de la petición de venta (F4)
        for (ParamConexFlow paramTef : requestParams) {
            // The sale's F3 and F4 are re-sent as F5 and F6 so the query identifies when the
            // original sale was built. They come after the current F3 and F4 because they are
            // appended last.
            if (paramTef.getID().equalsIgnoreCase("F3")) {
                params.add(new ParamConexFlow("F5", paramTef.getLength(), paramTef.getValue()));
            } else if (paramTef.getID().equalsIgnoreCase("F4")) {
                params.add(new ParamConexFlow("F6", paramTef.getLength(), paramTef.getValue()));
            }
        }

        for (ParamConexFlow paramTef : params) {
            cadenaPeticion += paramTef.toString();
        }

        peticion = StringUtils.completeValueWithChar((cadenaPeticion.length() + 4), 4, "0", false);

        log.writeLog("[TEF CONEXFLOW]: Petición de transaction info: " + HEADER + peticion + INTERFVERSION + cadenaPeticion);

        return HEADER + peticion + INTERFVERSION + cadenaPeticion;

    }


    /**
     * Crea la petición de anulación: FN: 05
     *
     * @return String: pregunta anulación FN(05)
     */
    public String createRequestAnulation() {
        String peticion = "";
        String cadenaPeticion = "";
        ArrayList<ParamConexFlow> params = new ArrayList<>();

        // FN05
        params.add(new ParamConexFlow("FN", 2, 5));

        // E0: Empresa, centro y tpv
        String E0 = StringUtils.completeValueWithChar(EMPRESA, 8, "0", false);
        String E6 = StringUtils.completeValueWithChar(CENTRO, 4, "0", false);
        String E7 = StringUtils.completeValueWithChar(TPV, 4, "0", false);
        // Unlike createRequestCancel(), E0 is rebuilt from the current EMPRESA, CENTRO and TPV.
        // Only EM comes from the last sale.
        params.add(new ParamConexFlow("E0", 16, E0 + E6 + E7));

        // EM: Id de operación
        for (ParamConexFlow paramTef : requestParams) {
            if (paramTef.getID().equalsIgnoreCase("EM")) {
                // The sale's EM object itself is appended. Without a prior sale the request
                // carries only FN and E0.
                params.add(paramTef);
            }
        }

        for (ParamConexFlow paramTef : params) {
            cadenaPeticion += paramTef.toString();
        }

        peticion = StringUtils.completeValueWithChar((cadenaPeticion.length() + 4), 4, "0", false);

        log.writeLog("[TEF CONEXFLOW]: Petición de anulación: " + HEADER + peticion + INTERFVERSION + cadenaPeticion);

        return HEADER + peticion + INTERFVERSION + cadenaPeticion;

    }


    /**
     * Extrae los parametros de una respuesta con el siguiente formato: ParamID1Length1Param1Value1
     *
     * @param cadena String de la respuesta
     * @return ArrayList<ParamConexFlow> : Lista de parámetros
     */
    public ArrayList<ParamConexFlow> parseRequest(String cadena) {
        ArrayList<ParamConexFlow> lista = new ArrayList<ParamConexFlow>();
        // Anything before the first "FN", such as the header and length prefix, is skipped. If the
        // text has no "FN", an empty list is returned.
        int posPrimerParam = cadena.indexOf("FN");
        if (posPrimerParam != -1) {
            String cadenaAux = cadena.substring(posPrimerParam, cadena.length());
            String id = "";
            int length = 0;
            String value = "";
            // A remainder made only of whitespace ends parsing normally.
            while (cadenaAux.trim().length() > 0) {
                // Each field needs at least a two-character ID and a four-digit length, so a
                // shorter tail is dropped.
                if (cadenaAux.length() < 6) {
                    break;
                }
                id = cadenaAux.substring(0, 2);
                try {
                    // A non-numeric length stops parsing, and the fields read so far are returned.
                    length = Integer.valueOf(cadenaAux.substring(2, 6));
                } catch (NumberFormatException e) {
                    break;
                }
                // A negative length, or one running past the end of the text, also stops parsing
                // instead of throwing.
                if (length < 0 || length > cadenaAux.length() - 6) {
                    break;
                }
                // For example, "FN000203S00003508" yields FN with value 03, then S0 with value
                // 508, and leaves an empty remainder.
                value = cadenaAux.substring(6, (6 + length));
                cadenaAux = cadenaAux.substring((6 + length), cadenaAux.length());
                // Parsed fields keep length 0, and only their ID and value are used afterwards.
                lista.add(new ParamConexFlow(id, value));
            }
        }

        return lista;
    }


    /**
     * Devuelve el valor de un ID de la lista de parámetros de la respuesta
     *
     * @param lista   ArrayList<ParamConexFlow> lista de parámetros de la respuesta
     * @param id      String ID del parámetro buscado
     * @param esFN boolean Si es true devuelve -1 si no lo encuentra, si no devuelve ""
     * @return String valor del parámetro buscado
     */
    public String getParamValue(ArrayList<ParamConexFlow> lista, String id, boolean esFN) {
        // The "-1" default for numeric lookups such as S0 still parses as an integer. Otherwise ""
        // marks a missing field.
        String value = esFN ? "-1" : "";
        for (ParamConexFlow paramTef : lista) {
            // The first case-insensitive match wins, so later duplicates of the same ID are
            // ignored.
            if (paramTef.getID().equalsIgnoreCase(id)) {
                value = paramTef.getValue();
                break;
            }
        }
        return value;
    }


    /**
     * Genera el comprobante con los datos recibidos en la respuesta
     *
     * @param resultado   Lista de parámetros
     * @param esDevueltos True para el ejemplar del cliente, false para el del comercio
     * @param impOrigen   Importe original del pedido
     * @return String: Comprobante formateado
     */
    public String generarComprobante(ArrayList<ParamConexFlow> resultado, boolean esDevueltos, double impOrigen) {
        // TAG: ININEGRITA - FINNEGRITA - INIDOBLENEGRITA - FINDOBLENEGRITA - CIUDAD
        String linea = "";
        String aux = "";

        // A missing S0 yields -1 and so is not correct. A non-numeric S0 makes Integer.valueOf
        // throw NumberFormatException.
        int RC = Integer.valueOf(getParamValue(resultado, "S0", true));
        // Only result code 508 takes the longer layout in the else branch below.
        boolean esCorrecto = (RC == 508);
        // Any non-empty SB replaces the signature block with the PIN line on the merchant copy.
        boolean conPin = (getParamValue(resultado, "SB", false).equalsIgnoreCase("") == false);
        // Both printer calls need config.getPrinter(). impRemota is true when the printer is not
        // marked remote and has a device. It omits the city tag and selects the narrower double
        // width.
        boolean impRemota = (config.getPrinter().isIsRemota() == false && config.getPrinter().getDevice() != null);

        if (impRemota == false)
            linea += "##ININEGRITA##" + CentrarLinea("##CIUDAD##");
        else
            linea += "##ININEGRITA##";

        linea += "##FINNEGRITA##" + SaltoLinea();

        // The not-correct branch shows the original amount followed by R9. The correct branch
        // shows R7 followed by R9, then the original amount with the currency name, then the S0
        // text.
        if (esCorrecto == false) {
            linea += "##INIDOBLENEGRITA##";
            // FormatearImporte turns 12.5 into 12.50, and R9 is appended directly with no space
            // between.
            aux = FormatearImporte(String.valueOf(impOrigen));
            aux += getParamValue(resultado, "R9", false);
            linea += CentrarLineaVerificarDoble(aux, impRemota) + "##FINDOBLENEGRITA##" + SaltoLinea();
            linea += SaltoLinea();
        } else {
            linea += "##INIDOBLENEGRITA##";
            aux = FormatearImporte(getParamValue(resultado, "R7", false));
            aux += getParamValue(resultado, "R9", false);
            linea += CentrarLineaVerificarDoble(aux, impRemota) + "##FINDOBLENEGRITA##" + SaltoLinea();
            linea += SaltoLinea();

            aux = FormatearImporte(String.valueOf(impOrigen));
            // R8 from the reply is passed as a numeric ISO currency code to obtain the name
            // printed after the amount.
            aux += " " + Currency.getCurrencyNameFromNumberISO(getParamValue(resultado, "R8", false));
            linea += CentrarLinea(aux) + SaltoLinea();
            linea += SaltoLinea();

            // S0 is read with the -1 default, so this check skips only an S0 that is present with
            // an empty value.
            aux = getParamValue(resultado, "S0", true);
            if (aux.equalsIgnoreCase("") == false) {
                linea += FormatearLineas(aux) + SaltoLinea();
            }
        }

        linea += SaltoLinea();

        // SC, the bold S5 and the Resp line from S4 each appear only when non-empty.
        aux = getParamValue(resultado, "SC", false);
        if (aux.equalsIgnoreCase("") == false) {
            linea += aux + SaltoLinea();
        }

        aux = getParamValue(resultado, "S5", false);
        if (aux.equalsIgnoreCase("") == false) {
            linea += "##ININEGRITA##" + aux + "##FINNEGRITA##" + SaltoLinea();
        }

        // The merchant from S2 goes on the left. When SJ is present, "Aut:" is right-justified so
        // that the line fills anchoImpresion columns.
        aux = "Comercio: " + getParamValue(resultado, "S2", false);
        String cadAut = getParamValue(resultado, "SJ", false);
        if (cadAut.equalsIgnoreCase("") == false)
            linea += aux + JustificarDerecha(aux.length(), "Aut: " + cadAut) + SaltoLinea();
        else
            linea += aux + SaltoLinea();

        // The terminal code comes from config for tipoConfigTef, not from the reply. "Pedido:"
        // always prints, even when S9 is empty.
        aux = "Terminal: " + config.getTefConfig(tipoConfigTef).getTerminalCode();
        cadAut = getParamValue(resultado, "S9", false);
        linea += aux + JustificarDerecha(aux.length(), "Pedido: " + cadAut) + SaltoLinea();

        aux = getParamValue(resultado, "S4", false);
        if (aux.equalsIgnoreCase("") == false) {
            linea += "Resp: " + aux + SaltoLinea();
        }

        linea += SaltoLinea();

        // The merchant copy (esDevueltos false) gets either the PIN notice or a signature area.
        // That area is "FIRMA CLIENTE", a dotted row, four blank lines and a second dotted row.
        if (esDevueltos == false) {
            if (conPin) {
                linea += "Autenticación con PIN";
            } else {
                linea += "FIRMA CLIENTE" + SaltoLinea();
                aux = ".";
                while (aux.length() < anchoImpresion) aux += ".";
                linea += aux + SaltoLinea();
                linea += SaltoLinea();
                linea += SaltoLinea();
                linea += SaltoLinea();
                linea += SaltoLinea();
                linea += aux + SaltoLinea();
            }

            linea += SaltoLinea();

            linea += CentrarLinea("Ejemplar para el Comercio") + SaltoLinea();
            linea += SaltoLinea();
        } else {
            // The customer copy has no signature area, only its label between blank lines.
            linea += SaltoLinea();
            linea += CentrarLinea("Ejemplar para el Cliente") + SaltoLinea();
            linea += SaltoLinea();
        }

        return linea;
    }


    /**
     * Centra una lïnea de texto con el mismo ancho de impresión
     *
     * @param linea       Texto que necesitamos centrar
     * @param esImpRemota boolean que indica si tenemos impresión remota o no para poder conocer el ancho a utilizar
     * @return String: String centrado
     */
    private String CentrarLineaVerificarDoble(String linea, boolean esImpRemota) {
        // Uses the double width only when esImpRemota is true, otherwise the normal width.
        int ancho = anchoImpresion;

        if (esImpRemota) {
            ancho = anchoImpresionDoble;
        }

        // Adds one space on each side per pass, so the length grows by 2 until it reaches or
        // passes the width. For example, "ABC" at width 42 grows 3, 5, up to 43.
        while (linea.length() < ancho) {
            linea = " " + linea + " ";
        }

        // An overshoot from an odd gap, or an input already longer than the width, is cut with
        // substring(0, ancho). This keeps the first ancho characters, so the
        // 43-character "ABC" line becomes 42.
        if (linea.length() > ancho) {
            linea = linea.substring(0, ancho);
        }

        return linea;
    }

    /**
     * Centra una lïnea de texto con el mismo ancho de impresión
     *
     * @param linea Texto a centrar
     * @return String: String centrado
     */
    private String CentrarLinea(String linea) {
        // Always centres at the normal anchoImpresion width.
        return CentrarLineaVerificarDoble(linea, false);
    }

    /**
     * Formatea el importe original en formato de 2 decimales
     *
     * @param cadenaImporte String con el importe recibido
     * @return String con el importe formateado
     */
    private String FormatearImporte(String cadenaImporte) {
        String importe = cadenaImporte;

        // Pads the decimals to two digits: "12.5" becomes "12.50" and "12." becomes "12.00". Three
        // or more decimals are left unchanged.
        if (importe.indexOf(".") != -1) {
            int longitud = importe.substring(importe.indexOf(".") + 1, importe.length()).length();
            if (longitud == 0) {
                importe += "00";
            } else if (longitud == 1) {
                importe += "0";
            }
        } else {
            // A value with no '.' gets ".00", so "1250" becomes "1250.00".
            importe += ".00";
        }

        return importe;
    }


    /**
     * Formatea un texto teniendo en cuenta el ancho de la impresión
     *
     * @param texto String con el texto a formatear
     * @return String con el texto formateado
     */
    private String FormatearLineas(String texto) {
        String resultado = "";

        // "#N#" separates lines in the received text. Each line is cut into anchoImpresion-sized
        // chunks, and each chunk is centred on a line of its own.
        String[] lineas = texto.split("#N#");
        for (String linea : lineas) {
            String macDonal = linea;
            String[] lineasAux = splitByLength(macDonal, anchoImpresion);
            for (String lineaAux : lineasAux) {
                resultado += CentrarLinea(lineaAux) + SaltoLinea();
            }
        }

        return resultado;
    }

    /**
     * Método que divide un string en un array de strings con una longitud máxima por elemento
     *
     * @param linea     String a dividir
     * @param maxLength tamaño máximo de los Strings del array
     * @return array con el texto dividido
     */
    private static String[] splitByLength(String linea, int maxLength) {
        // Null or empty input gives an empty array, so FormatearLineas emits nothing for that
        // segment.
        if (linea == null)
            linea = "";

        ArrayList<String> lines = new ArrayList<>();

        // Makes chunks of maxLength with a shorter last one: 100 characters at 42 give 42, 42 and
        // 16.
        for (int i = 0; i < linea.length(); i += maxLength) {
            lines.add(linea.substring(i, Math.min(i + maxLength, linea.length())));
        }

        return lines.toArray(new String[lines.size()]);
    }


    /**
     * Justifica el texto a la derecha teniendo en cuenta el ancho de la impresión
     *
     * @param longitud int con el tamaño del texto1
     * @param texto2   String con el texto2 de análisis
     * @return String con el texto justificado
     */
    private String JustificarDerecha(int longitud, String texto2) {
        String aux = texto2;
        // Left-pads texto2 until it, together with the longitud characters already on the line,
        // fills anchoImpresion. For example, "Comercio: 12345" (15) followed by "Aut: 123456" (11)
        // gets 16 spaces, reaching 42.
        while ((aux.length() + longitud) < anchoImpresion)
            aux = " " + aux;
        if ((aux.length() + longitud) > anchoImpresion)
            aux = " " + aux;
        return aux;
    }


    public String getEMPRESA() {
        return EMPRESA;
    }

    /**
     * Read whenever a request is built, so a change affects only requests built afterwards. The
     * same holds for CENTRO and TPV.
     */
    public void setEMPRESA(String EMPRESA) {
        this.EMPRESA = EMPRESA;
    }

    public String getCENTRO() {
        return CENTRO;
    }

    public void setCENTRO(String CENTRO) {
        this.CENTRO = CENTRO;
    }

    public String getTPV() {
        return TPV;
    }

    public void setTPV(String TPV) {
        this.TPV = TPV;
    }

    /**
     * Returns the errors entry for the code if there is one, otherwise the "ErrorDesconocido" text
     * from MessagesConexFlow.messages.
     */
    public String getMessageError(String cod_error) {
        String desc_error = MessagesConexFlow.messages.getString("ErrorDesconocido");

        if (errors.containsKey(cod_error)) {
            desc_error = errors.get(cod_error);
        }

        return desc_error;
    }

    /**
     * Sets the value that generarComprobante() passes to config.getTefConfig() to read the
     * terminal code.
     */
    public void setTipoConfigTef(ETipoConfigTef.TipoConfigTef tipoConfigTef) {
        this.tipoConfigTef = tipoConfigTef;
    }

    /**
     * Every receipt line break is a bare \n.
     */
    private String SaltoLinea() {
        return "\n";
    }

}
