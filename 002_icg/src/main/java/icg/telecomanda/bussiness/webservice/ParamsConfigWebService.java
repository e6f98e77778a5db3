/*
 * Fetches the terminal's configuration from the SOAP service, applies it to the shared config
 * object, and offers a connectivity check. getConfig sends the password and the JSON settings. It
 * parses the reply's XML parameter list with ParamsConfigHandler, which sets one config field per
 * ROW element, and parses each non-empty TEF XML with a TefConfigHandler bound to config1 or
 * config2. The TEF handler is a SAX state machine: startElement and endElement raise and lower a
 * flag per tag, and characters routes each text node into the TefConfig according to those flags.
 * Both handlers are inner classes that write straight into the outer instance's config, so after a
 * call the config holds the last parsed reply for every field that reply carries.
 */
package icg.telecomanda.bussiness.webservice;

import com.google.inject.Inject;

import icg.common.exceptions.EICGException;
import icg.common.utilities.StringUtils;
import icg.telecomanda.bussiness.entities.DeviceTefConfig;
import icg.telecomanda.bussiness.entities.ETipoConfigTef;
import icg.telecomanda.bussiness.entities.LogRegister;
import icg.telecomanda.bussiness.entities.Parameter;
import icg.telecomanda.bussiness.entities.ParamsTefConfig;
import icg.telecomanda.bussiness.entities.PaymentsTefConfig;
import icg.telecomanda.bussiness.entities.TefConfig;
import icg.telecomanda.bussiness.webservice.interfaces.IParamsConfigWebService;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;

import org.ksoap2.serialization.SoapObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParamsConfigWebService extends BaseWebservice implements IParamsConfigWebService {

    /**
     * Logger injected by Guice; here it only records the lengths of the two TEF XML strings.
     */
    @Inject
    private LogRegister log;

    /**
     * Builds the GetConfig5 request. Only Password and JSONSave carry data; the other five are
     * sent empty and are read back as result properties 1 to 5, in the order they are listed here:
     * XMLConfig, XMLConfigTef, XMLConfigTef2, LogoBase64, MsgError.
     */
    @Override
    public void getConfig(boolean includeAll, boolean version) throws Exception {

        List<Parameter> parameters = new ArrayList<>();
        parameters.add(new Parameter("Password", config.getJSONPassword()));
        parameters.add(new Parameter("XMLConfig", ""));
        parameters.add(new Parameter("XMLConfigTef", ""));
        parameters.add(new Parameter("XMLConfigTef2", ""));
        parameters.add(new Parameter("LogoBase64", ""));
        // includeAll and version are passed unchanged to getJSONParams, which builds the JSON
        // payload sent as JSONSave.
        parameters.add(new Parameter("JSONSave", config.getJSONParams(includeAll, version)));
        parameters.add(new Parameter("MsgError", ""));

        try {

            SoapObject result = callWebservice("GetConfig5", parameters, 30);
            if (responseOk(result)) {

                // One parser instance serves all three parses below. Each parse gets a fresh
                // handler, so no handler state carries over from one XML to the next.
                SAXParser sp = getParser();
                // Property 1 holds the general parameter list; getBytes encodes it with the
                // platform default charset before SAX reads it back.
                ByteArrayInputStream bais = new ByteArrayInputStream(result.getProperty(1).toString().getBytes());
                sp.parse(bais, new ParamsConfigHandler());

                // Both TEF configs are cleared on every accepted reply, before either TEF XML is
                // parsed, because TefConfigHandler only ever appends devices, parameters and
                // payment forms. A slot whose XML arrives empty therefore ends up cleared instead
                // of keeping the values from an earlier call.
                config.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).clear();
                config.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).clear();

                String XMLConfigTef = result.getProperty(2).toString(); //XML de configuración del TEF
                // An empty string and the literal "anyType{}", which ksoap2 yields for an empty
                // SOAP element, both mean no TEF configuration was sent, so config1 stays cleared.
                if (!XMLConfigTef.isEmpty() && !XMLConfigTef.equalsIgnoreCase("anyType{}")) {
                    bais = new ByteArrayInputStream(XMLConfigTef.getBytes());
                    sp.parse(bais, new TefConfigHandler(config.getTefConfig(ETipoConfigTef.TipoConfigTef.config1)));
                }

                // The TEF XML carries gateway credentials, so only its size is logged
                log.writeLog("[TEF] Config: " + XMLConfigTef.length() + " chars");

                // Same handling as the first TEF XML, but the result is written into config2.
                String XMLConfigTef2 = result.getProperty(3).toString(); //XML de configuración del TEF 2
                if (!XMLConfigTef2.isEmpty() && !XMLConfigTef2.equalsIgnoreCase("anyType{}")) {
                    bais = new ByteArrayInputStream(XMLConfigTef2.getBytes());
                    sp.parse(bais, new TefConfigHandler(config.getTefConfig(ETipoConfigTef.TipoConfigTef.config2)));
                }

                log.writeLog("[TEF] Config2: " + XMLConfigTef2.length() + " chars");

                String base64Logo = result.getProperty(4).toString();
                // The logo is reset first, so a reply without a logo removes any logo stored by an
                // earlier call instead of leaving it in place.
                config.setLogoEmpresaBase64("");
                if (!base64Logo.isEmpty() && !base64Logo.equalsIgnoreCase("anyType{}")) {
                    config.setLogoEmpresaBase64(base64Logo);
                }
            } else {
                // Reached when responseOk rejects the reply; property 5 is the MsgError out
                // parameter and becomes the exception text.
                throw new EICGException(result.getProperty(5).toString());
            }

        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Sends the password under the name Pass to the Test operation. A rejected reply and any
     * exception raised during the call both leave as an EICGException that holds only the message
     * text, so the original exception type is not kept.
     */
    @Override
    public void test() throws Exception {
        List<Parameter> parameters = new ArrayList<>();
        try {
            parameters.add(new Parameter("Pass", config.getJSONPassword()));
            SoapObject result = callWebservice("Test", parameters, 30);
            if (responseOk(result) == false) {
                throw new EICGException("SE PIERDE LA MEMORIA AAAAAAAH");
            }

        } catch (Exception ex) {
            throw new EICGException(ex.getMessage());
        }
    }

    /**
     * Handles the flat parameter list: every ROW element carries a PARAMETRO name and a VALOR
     * value, and each known name maps to one config setter or field. Unknown names and non-ROW
     * elements are ignored. Flags become true only when VALOR is "1", compared case-insensitively,
     * so "0", "-1" or "true" all give false.
     */
    private class ParamsConfigHandler extends DefaultHandler {

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            // Interning both sides makes == compare values, so this is a case-sensitive match on
            // the element name; "row" would not match.
            if (qName.intern() == "ROW".intern()) {
                // Most names are compared case-insensitively. For example, a row with
                // PARAMETRO="permitircobrar" and VALOR="1" sets permitirCobrar to true.
                if (XmlDataUtils.getStringValue(attributes.getValue("PARAMETRO")).equalsIgnoreCase("PERMITIRCOBRAR")) {
                    config.setPermitirCobrar(attributes.getValue("VALOR").equalsIgnoreCase("1"));
                } else if (XmlDataUtils.getStringValue(attributes.getValue("PARAMETRO")).equalsIgnoreCase("PERMITIRSUBTOTAL")) {
                    config.setPermitirSubtotal(attributes.getValue("VALOR").equalsIgnoreCase("1"));
                } else if (XmlDataUtils.getStringValue(attributes.getValue("PARAMETRO")).equalsIgnoreCase("AGRUPARARTICULOS")) {
                    config.setAgruparArticulos(attributes.getValue("VALOR").equalsIgnoreCase("1"));
                } else if (XmlDataUtils.getStringValue(attributes.getValue("PARAMETRO")).equalsIgnoreCase("VERPRECIOARTICENVENTA")) {
                    config.setShowPricesOnSell(XmlDataUtils.getStringValue(attributes.getValue("VALOR")).equalsIgnoreCase("1"));
                } else if (XmlDataUtils.getStringValue(attributes.getValue("PARAMETRO")).equalsIgnoreCase("TARJETAENDLL")) {
                    // TARJETAENDLL and TARJETAENDLL2 set the same flag for the two TEF slots,
                    // config1 and config2 respectively.
                    config.setCardOnDLL(XmlDataUtils.getStringValue(attributes.getValue("VALOR")).equalsIgnoreCase("1"), ETipoConfigTef.TipoConfigTef.config1);
                } else if (XmlDataUtils.getStringValue(attributes.getValue("PARAMETRO")).equalsIgnoreCase("TARJETAENDLL2")) {
                    config.setCardOnDLL(XmlDataUtils.getStringValue(attributes.getValue("VALOR")).equalsIgnoreCase("1"), ETipoConfigTef.TipoConfigTef.config2);
                } else if (XmlDataUtils.getStringValue(attributes.getValue("PARAMETRO")).equalsIgnoreCase("TIMEOUTINACTIVIDAD")) {
                    // Numeric values go through StringUtils.strToInt; for example, VALOR="30"
                    // gives an inactivity timeout of 30.
                    config.setTimeoutInactivity(StringUtils.strToInt(attributes.getValue("VALOR").toString()));
                } else if (XmlDataUtils.getStringValue(attributes.getValue("PARAMETRO")).equalsIgnoreCase("POBLACIONEMPRESA")) {
                    config.setPoblacionComercio(XmlDataUtils.getStringValue(attributes.getValue("VALOR")));
                } else if (XmlDataUtils.getStringValue(attributes.getValue("PARAMETRO")).equalsIgnoreCase("NOMBRECOMERCIO")) {
                    config.setNombreComercio(XmlDataUtils.getStringValue(attributes.getValue("VALOR")));
                } else if (XmlDataUtils.getStringValue(attributes.getValue("PARAMETRO")).equalsIgnoreCase("CONTROLESTADOMESAS")) {
                    config.setCheckTablesStatus(attributes.getValue("VALOR").equalsIgnoreCase("1"));
                } else if (XmlDataUtils.getStringValue(attributes.getValue("PARAMETRO")).equalsIgnoreCase("TIMEOUTCONTROLESTADOMESAS")) {
                    config.setTimeoutLockTable(StringUtils.strToInt(attributes.getValue("VALOR").toString()));
                } else if (XmlDataUtils.getStringValue(attributes.getValue("PARAMETRO")).equalsIgnoreCase("FECHAFRONT")) {
                    config.setDiffTimeFront(XmlDataUtils.getStringValue(attributes.getValue("VALOR")));
                } else if (XmlDataUtils.getStringValue(attributes.getValue("PARAMETRO")).equalsIgnoreCase("TIMEOUTPETICIONBLOQUEO")) {
                    config.setTimeoutLockTableRequest(StringUtils.strToInt(attributes.getValue("VALOR").toString()));
                } else if (XmlDataUtils.getStringValue(attributes.getValue("PARAMETRO")).equalsIgnoreCase("PERMITIRCONEXFLOW")) {
                    config.setConexFlowAvailable(attributes.getValue("VALOR").equalsIgnoreCase("1"));
                } else if (XmlDataUtils.getStringValue(attributes.getValue("PARAMETRO")).equalsIgnoreCase("CONFIGIMPCOCINA")) {
                    config.setIdImpresionCocina(StringUtils.strToInt(attributes.getValue("VALOR")));
                } else if (XmlDataUtils.getStringValue(attributes.getValue("PARAMETRO")).equalsIgnoreCase("LOGACTIVO")) {
                    config.setLogDebug(attributes.getValue("VALOR").equalsIgnoreCase("1"));
                } else if (XmlDataUtils.getStringValue(attributes.getValue("PARAMETRO")).equalsIgnoreCase("NUMERACIONFISCALACTIVA")) {
                    config.setNumeracionFiscalActiva(attributes.getValue("VALOR").equalsIgnoreCase("1"));
                } else if (XmlDataUtils.getStringValue(attributes.getValue("PARAMETRO")).equalsIgnoreCase("FPCASHDRO")) {
                    config.setFPCashDro(StringUtils.strToInt(attributes.getValue("VALOR").toString()));
                } else if (XmlDataUtils.getStringValue(attributes.getValue("PARAMETRO")).equalsIgnoreCase("UDSMAXDOC")) {
                    config.setUdsMaxDoc(StringUtils.strToInt(attributes.getValue("VALOR")));
                } else if (XmlDataUtils.getStringValue(attributes.getValue("PARAMETRO")).equalsIgnoreCase("ORDENCONMINUTOS")) {
                    config.setOrdenesConMinutos(attributes.getValue("VALOR").equalsIgnoreCase("1"));
                } else if (XmlDataUtils.getStringValue(attributes.getValue("PARAMETRO")).equalsIgnoreCase("CAMPOSLIBRESTIQUETSVENTA")) {
                    config.setHayCamposLibresTiquetsVenta(attributes.getValue("VALOR").equalsIgnoreCase("1"));
                } else if (XmlDataUtils.getStringValue(attributes.getValue("PARAMETRO")).equalsIgnoreCase("NFCVENDEDORES")) {
                    // The NFC options are written straight to public config fields rather than
                    // through setters. Each name ending in INVERTIRLECTURA sets the matching _IL
                    // field.
                    config.NFCVendedores = attributes.getValue("VALOR").equalsIgnoreCase("1");
                } else if (XmlDataUtils.getStringValue(attributes.getValue("PARAMETRO")).equalsIgnoreCase("NFCINVERTIRLECTURA")) {
                    config.NFCVendedores_IL = attributes.getValue("VALOR").equalsIgnoreCase("1");
                } else if (XmlDataUtils.getStringValue(attributes.getValue("PARAMETRO")).equalsIgnoreCase("NFCHABITACIONES")) {
                    config.NFCHabitaciones = attributes.getValue("VALOR").equalsIgnoreCase("1");
                } else if (XmlDataUtils.getStringValue(attributes.getValue("PARAMETRO")).equalsIgnoreCase("NFCHABITACIONESINVERTIRLECTURA")) {
                    config.NFCHabitaciones_IL = attributes.getValue("VALOR").equalsIgnoreCase("1");
                } else if (XmlDataUtils.getStringValue(attributes.getValue("PARAMETRO")).equalsIgnoreCase("NFCMESAS")) {
                    config.NFCMesas = attributes.getValue("VALOR").equalsIgnoreCase("1");
                } else if (XmlDataUtils.getStringValue(attributes.getValue("PARAMETRO")).equalsIgnoreCase("NFCMESASINVERTIRLECTURA")) {
                    config.NFCMesas_IL = attributes.getValue("VALOR").equalsIgnoreCase("1");
                } else if (XmlDataUtils.getStringValue(attributes.getValue("PARAMETRO")).equalsIgnoreCase("PERMITIRABRIRCAJON")) {
                    config.setPermitirAbrirCajon(attributes.getValue("VALOR").equalsIgnoreCase("1"));
                } else if (XmlDataUtils.getStringValue(attributes.getValue("PARAMETRO")).equalsIgnoreCase("NFCCLIENTES")) {
                    config.NFCClientes = attributes.getValue("VALOR").equalsIgnoreCase("1");
                } else if (XmlDataUtils.getStringValue(attributes.getValue("PARAMETRO")).equalsIgnoreCase("NFCCLIENTESINVERTIRLECTURA")) {
                    config.NFCClientes_IL = attributes.getValue("VALOR").equalsIgnoreCase("1");
                } else if (XmlDataUtils.getStringValue(attributes.getValue("PARAMETRO")).equalsIgnoreCase("SOLICITARMOTIVODEVOLUCION")) {
                    config.setSolicitarMotivoDevolucion(attributes.getValue("VALOR").equalsIgnoreCase("1"));
                } else if (XmlDataUtils.getStringValue(attributes.getValue("PARAMETRO")).equals("PLUGINGUARDARDOC")) {
                    config.setPluginGuardarDoc(attributes.getValue("VALOR").toString());

                } else if (XmlDataUtils.getStringValue(attributes.getValue("PARAMETRO")).equals("PLUGINGUARDARDOCBEFOREPRINT")) {
                    config.setPluginGuardarDocBeforePrint(attributes.getValue("VALOR").toString());
                } else if (XmlDataUtils.getStringValue(attributes.getValue("PARAMETRO")).equals("PLUGINENTERTOTAL")) {
                    config.setPluginEnterTotal(attributes.getValue("VALOR").toString());
                }else if (XmlDataUtils.getStringValue(attributes.getValue("PARAMETRO")).equals("PLUGINENTERTOTALAFTERAPPLYMM")) {
                    config.setPluginEnterTotalAfterApplyMixMatch(attributes.getValue("VALOR").toString());
                } else if (XmlDataUtils.getStringValue(attributes.getValue("PARAMETRO")).equals("IMPFISCALGRECIA")) {
                    config.setImpFiscalGrecia(attributes.getValue("VALOR").equalsIgnoreCase("1"));
                } else if (XmlDataUtils.getStringValue(attributes.getValue("PARAMETRO")).equals("IMPABCNTEF")) {
                    config.setImprimirAbonoCancelarTef(attributes.getValue("VALOR").equalsIgnoreCase("1"));
                }
            }
        }
    }

    /**
     * Parses one TEF XML document into the TefConfig passed to the constructor. Each tracked tag
     * has a name and a boolean that is true while the parser is inside that element. tagName holds
     * the element most recently opened and is reset whenever any element closes. characters
     * decides from these flags where text goes, so nesting matters: gateway values need tef and
     * valorTef, and pinpad values need pinpad, parametros and param.
     */
    private class TefConfigHandler extends DefaultHandler {

        private TefConfig tefConfig = null;
        private String tagName = "";
        private String tefTag = "tef";
        private boolean tef = false;
        private String valorTefTag = "valorTef";
        private boolean valorTef = false;
        private String parametroTag = "parametro";
        private boolean parametro = false;
        private String valorTag = "valor";
        private boolean valor = false;
        private String pinpadTag = "pinpad";
        private boolean pinpad = false;
        private String parametrosTag = "parametros";
        private boolean parametros = false;
        private String paramTag = "param";
        private boolean param = false;
        private String formasPagoTag = "formaspago";
        private boolean formasPago = false;
        private String formaPagoTag = "formapago";
        private boolean formaPago = false;
        private String ordenComprobanteTag = "ordencomprobante";
        private boolean ordenComprobante = false;

        /**
         * Code read from the latest parametro element; it selects which field the following valor
         * text sets. It is reset to 0 when a valor closes, so a valor with no parametro of its own
         * matches no case.
         */
        private int parametroValor = 0;

        public TefConfigHandler(TefConfig tefConfig) {
            this.tefConfig = tefConfig;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

            // Recorded so characters can match leaf elements such as tipo by name, independently
            // of the section flags.
            tagName = qName;

            // Section tags are compared case-insensitively here and in endElement, so <TEF> and
            // <tef> both open the gateway section.
            if (qName.equalsIgnoreCase(tefTag)) {
                tef = true;
            } else if (qName.equalsIgnoreCase(valorTefTag)) {
                valorTef = true;
            } else if (qName.equalsIgnoreCase(parametroTag)) {
                parametro = true;
            } else if (qName.equalsIgnoreCase(valorTag)) {
                valor = true;
            } else if (qName.equalsIgnoreCase(pinpadTag)) {
                pinpad = true;
            } else if (qName.equalsIgnoreCase(parametrosTag)) {
                parametros = true;
            } else if (qName.equalsIgnoreCase(paramTag)) {
                param = true;
            } else if (qName.equalsIgnoreCase(formasPagoTag)) {
                formasPago = true;
            } else if (qName.equalsIgnoreCase(formaPagoTag)) {
                formaPago = true;
            } else if (qName.equalsIgnoreCase(ordenComprobanteTag)) {
                ordenComprobante = true;
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {

            // Cleared on every end tag, so whitespace or text that follows a closing tag is not
            // taken as the content of the element just closed.
            tagName = "";

            if (qName.equalsIgnoreCase(tefTag)) {
                tef = false;
            } else if (qName.equalsIgnoreCase(valorTefTag)) {
                valorTef = false;
            } else if (qName.equalsIgnoreCase(parametroTag)) {
                parametro = false;
            } else if (qName.equalsIgnoreCase(valorTag)) {
                valor = false;
                parametroValor = 0;
            } else if (qName.equalsIgnoreCase(pinpadTag)) {
                pinpad = false;
            } else if (qName.equalsIgnoreCase(parametrosTag)) {
                parametros = false;
            } else if (qName.equalsIgnoreCase(paramTag)) {
                param = false;
            } else if (qName.equalsIgnoreCase(formasPagoTag)) {
                formasPago = false;
            } else if (qName.equalsIgnoreCase(formaPagoTag)) {
                formaPago = false;
            } else if (qName.equalsIgnoreCase(ordenComprobanteTag)) {
                ordenComprobante = false;
            }
        }

        /**
         * Text is routed in priority order. The leaf tags tipo, tipoTef, impcomercio,
         * ordencomprobante and nombreConfig are matched first, by exact case, whichever section
         * they sit in. Only when none of them matches do the tef, pinpad, formaspago and
         * ordencomprobante flags decide.
         */
        @Override
        public void characters(char ch[], int start, int length) throws SAXException {
            String value = new String(ch, start, length);

            if (tagName != null && tagName.equals("tipo")) {
                try {

                    tefConfig.setTipo(StringUtils.strToInt(value));

                } catch (Exception e) {

                }
            } else if (tagName != null && tagName.equals("tipoTef")) {
                try {

                    tefConfig.setTipoTef(StringUtils.strToInt(value));

                } catch (Exception e) {

                }
            } else if (tagName != null && tagName.equals("impcomercio")) {
                try {
                    // impcomercio is true only for the text "-1"; "1" gives false.
                    tefConfig.setPrintCommerce(value.equals("-1"));
                } catch (Exception e) {

                }
            } else if (tagName != null && tagName.equals("ordencomprobante")) {
                try {
                    tefConfig.setOrderComprobante(StringUtils.strToInt(value));
                } catch (Exception e) {

                }
            } else if (tagName != null && tagName.equals("nombreConfig")) {
                try {
                    tefConfig.setDescription(value);
                } catch (Exception e) {

                }
            } else if (tef) {
                // Gateway section: inside tef and valorTef, a parametro supplies a code and the
                // next valor supplies its value. For example,
                // <parametro>3</parametro><valor>ABC</valor> sets the commerce code to ABC. A code
                // that cannot be parsed falls back to 0, which no case handles.
                if (valorTef) {
                    if (parametro) {
                        try {
                            parametroValor = StringUtils.strToInt(value);
                        } catch (Exception e) {
                            parametroValor = 0;
                        }
                    } else if (valor) {
                        switch (parametroValor) {
                            case 1:
                                tefConfig.setGatewayUser(value);
                                break;
                            case 2:
                                tefConfig.setGatewayPassword(value);
                                break;
                            case 3:
                                tefConfig.setCommerceCode(value);
                                break;
                            // Codes 5 and 7 both set the timeout; codes outside 1 to 7 are
                            // ignored.
                            case 7:
                            case 5:
                                tefConfig.setTimeOut(StringUtils.strToInt(value));
                                break;
                            case 4:
                                tefConfig.setTerminalCode(value);
                                break;
                            case 6:
                                tefConfig.setCompanyCode(StringUtils.strToInt(value));
                                break;
                        }
                    }
                }
            } else if (pinpad) {
                // Pinpad parameters work the same way but sit inside parametros and param. The
                // parametro text may carry a prefix: only the part after the first underscore is
                // parsed, so "param_3" yields 3 and the following valor sets the IP address.
                if (parametros && param) {
                    if (parametro) {
                        try {
                            int pos = value.indexOf("_");
                            if (pos != -1) {
                                parametroValor = StringUtils.strToInt(value.substring(pos + 1, value.length()));
                            } else {
                                parametroValor = StringUtils.strToInt(value);
                            }
                        } catch (Exception e) {
                            parametroValor = 0;
                        }
                    } else if (valor) {
                        // TEF type 5 stores its pinpad values as generic parameters instead of devices
                        switch (parametroValor) {
                            // Code 1 opens a new entry, and codes 2 to 4 fill the last entry
                            // added. Each device's name must therefore come before its terminal,
                            // IP address and port in the XML, and tipoTef must already have been
                            // read for the type 5 check.
                            case 1:
                                if (tefConfig.getTipoTef().intValue() == 5) {
                                    tefConfig.getParamsTefConfig().add(new ParamsTefConfig());
                                    tefConfig.getParamsTefConfig().get(tefConfig.getParamsTefConfig().size() - 1).setParameter(value);
                                } else {
                                    tefConfig.getDeviceTefConfig().add(new DeviceTefConfig());
                                    tefConfig.getDeviceTefConfig().get(tefConfig.getDeviceTefConfig().size() - 1).setDeviceName(value);
                                }
                                break;
                            case 2:
                                if (tefConfig.getTipoTef().intValue() == 5 && !tefConfig.getParamsTefConfig().isEmpty()) {
                                    // For type 5, a parameter named filterAction also creates a
                                    // device named after its value, besides storing the value on
                                    // the parameter. If the type is 5 but no parameter has been
                                    // added yet, code 2 takes the device branch instead.
                                    if (tefConfig.getParamsTefConfig().get(tefConfig.getParamsTefConfig().size() - 1).getParameter().equalsIgnoreCase("filterAction")) {
                                        tefConfig.getDeviceTefConfig().add(new DeviceTefConfig());
                                        tefConfig.getDeviceTefConfig().get(tefConfig.getDeviceTefConfig().size() - 1).setDeviceName(value);
                                    }
                                    tefConfig.getParamsTefConfig().get(tefConfig.getParamsTefConfig().size() - 1).setValue(value);
                                } else {
                                    tefConfig.getDeviceTefConfig().get(tefConfig.getDeviceTefConfig().size() - 1).setTerminal(value);
                                }
                                break;
                            case 3:
                                tefConfig.getDeviceTefConfig().get(tefConfig.getDeviceTefConfig().size() - 1).setIPAddress(value);
                                break;
                            case 4:
                                tefConfig.getDeviceTefConfig().get(tefConfig.getDeviceTefConfig().size() - 1).setPort(StringUtils.strToInt(value));
                                break;
                        }
                    }
                }
            } else if (formasPago) {
                // Every text chunk delivered inside a formapago element adds a new payment entry
                // with that text as its code.
                if (formaPago) {
                    tefConfig.getPaymentsTefConfig().add(new PaymentsTefConfig());
                    tefConfig.getPaymentsTefConfig().get(tefConfig.getPaymentsTefConfig().size() - 1).setCodFP(value);
                }
            } else if (ordenComprobante) {
                // Reached only when tagName no longer equals ordencomprobante, that is, for text
                // after a child element inside it has closed, because text directly inside it is
                // taken by the tagName check above.
                tefConfig.setOrderComprobante(StringUtils.strToInt(value));
            }
        }
    }
}
