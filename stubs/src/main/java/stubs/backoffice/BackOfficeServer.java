/*
 * Stand-in for the back-office server (not the product's server): a plain SOAP 1.1 service
 * "Svc_Telecomanda" at http://127.0.0.1:<port>/soap/?service=Svc_Telecomanda that answers every
 * method the waiter's app calls, in the shape its callers read (result code first, then the
 * method's output values in order, XML payloads as ROW attribute lists or <minuta> documents),
 * from the small in-memory data set of BackOfficeData. It keeps what the app sends (table locks,
 * orders sent to the kitchen, ticket lines, totals, table joins, sellers clocked in, kitchen
 * messages, customers, the meal guests and charges to hotel rooms), so a later call sees an earlier call's effect. An unknown method answers
 * result -1 with the error text in MsgError.
 *
 * Port: constructor argument, or the system property "backoffice.port" (default 8090); it listens
 * on the loopback address only. Run alone with: java stubs.backoffice.BackOfficeServer [port]
 * Hotel link: the system property "backoffice.hotel", read at each call: "none" (no hotel), "hotel"
 * (default: one hotel, not a Sihot link) or "sihot" (the hotel's rooms behind a Sihot link).
 */
package stubs.backoffice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BackOfficeServer {

    public static final String PORT_PROPERTY = "backoffice.port";
    public static final int DEFAULT_PORT = 8090;
    public static final String HOTEL_PROPERTY = "backoffice.hotel";
    private static final String NAMESPACE = "urn:Lib_Telecomanda-Svc_Telecomanda";

    private final int port;
    private HttpServer server;
    private final BackOfficeData data = new BackOfficeData();

    // What the app has sent, kept between calls
    private final Map<String, String> locks = new HashMap<String, String>();          // "room/table" -> terminal
    private final Map<String, String> lockRequests = new HashMap<String, String>();   // "room/table" -> terminal asking for it
    private final Map<String, Minuta> minutas = new LinkedHashMap<String, Minuta>();  // "room/table/client"
    private final Map<String, String> joinedTables = new HashMap<String, String>();   // "room/table" -> "room/table"
    private final List<String> kitchenOrders = new ArrayList<String>();
    private final List<String> kitchenMessages = new ArrayList<String>();
    private final Set<Integer> sellersClockedIn = new HashSet<Integer>();
    private final List<Sale> documents = new ArrayList<Sale>();
    private final List<Integer> drawerOpenings = new ArrayList<Integer>();                // seller of each cash drawer opening
    private final List<String> serverPrints = new ArrayList<String>();                    // documents printed on the server's printer
    private final Set<String> unitRequests = new HashSet<String>();                       // "request id/product" applied to the stock
    private final List<String> cardPayments = new ArrayList<String>();                    // approved server-side card payments
    private final List<String> sellScreenReports = new ArrayList<String>();               // "room/table/client SellScreen=value"
    private int subtotals;
    private final Map<Integer, Map<String, String>> customers = new LinkedHashMap<Integer, Map<String, String>>();
    private final Map<Integer, Map<String, Object>> hotelRooms = new LinkedHashMap<Integer, Map<String, Object>>(); // room number -> ROW
    private static final String[] MEALS = {"DESAYUNO", "ALMUERZO", "CENA"};
    private final List<String> hotelCharges = new ArrayList<String>(); // charges to rooms and function rooms, one text each
    private static final int SIHOT_PAYMENT_MEAN = 5;

    /** An open order ("minuta") of a table: its header and its lines by line guid. */
    static class Minuta {
        int room, table, client, seller, rate = 1, guests, lastSentOrder, card;
        int subtotalNumber; // the pre-bill's number (series "S"), given at its first subtotal
        boolean subtotal, note;
        String header = "";
        String aliasTable = "", aliasWait = "";
        BigDecimal discount = BigDecimal.ZERO;
        final LinkedHashMap<String, String> lines = new LinkedHashMap<String, String>();
        final Set<String> unsent = new HashSet<String>(); // lines that only info and total calls brought, not yet sent
    }

    /** A closed sale. */
    static class Sale {
        String serie;
        int number, seller, room, table, client;
        BigDecimal total;
        int lines;
        Date date = new Date();
        boolean refunded;
        // the payments of the total's XMLData, each by element name (codigo, importe and, after a card payment, tefTXN, tefRTS, tefAut, configtef, ...)
        final List<Map<String, String>> payments = new ArrayList<Map<String, String>>();
        final Map<String, String> freeFields = new LinkedHashMap<String, String>(); // the free fields' values sent with the total, by field
    }

    public BackOfficeServer() {
        this(Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT));
    }

    public BackOfficeServer(int port) {
        this.port = port;
        customers.put(1, customer(1, "Cliente contado", "00000000T", "Calle Mayor 1", "Madrid", "28001"));
        customers.put(2, customer(2, "Restaurantes Sol SL", "B12345678", "Plaza Sol 2", "Sevilla", "41001"));
        // hotel 1: a half-board room (breakfast and dinner) for 2 adults and a child, a bed-and-breakfast room for 1 adult
        hotelRoom(101, "Garcia", "MP", new int[] {2, 1, 0}, new int[] {0, 0, 0}, new int[] {2, 1, 0});
        hotelRoom(102, "Smith", "AD", new int[] {1, 0, 0}, new int[] {0, 0, 0}, new int[] {0, 0, 0});
    }

    /**
     * A hotel room with its reservation, its guests checked in (ESTADO 3) and extras allowed; each meal's array gives the
     * adults, children and babies it includes.
     */
    private void hotelRoom(int number, String occupant, String board, int[]... meals) {
        Map<String, Object> room = row("IDHOTEL", 1, "HABITACION", number, "NOMBREHABITACION", String.valueOf(number), "OCUPANTE", occupant,
                "REGIMEN", board, "NUMPERSONAS", meals[0][0] + meals[0][1] + meals[0][2], "ESTADO", 3, "PERMEXTRAS", "T", "UNIDADASOCIADA", "",
                "IDRESERVA", number, "SERIE", "R", "IDLINEA", 1, "IDPERIODO", 1, "FECHAENTRADA", "20200101", "FECHASALIDA", "20991231");
        for (int meal = 0; meal < MEALS.length; meal++) {
            String m = MEALS[meal];
            room.putAll(row("PAXA" + m + "CONTR", meals[meal][0], "PAXN" + m + "CONTR", meals[meal][1], "PAXB" + m + "CONTR", meals[meal][2],
                    "PAX" + m + "DISP", meals[meal][0], "PAX" + m + "NENDISP", meals[meal][1], "PAX" + m + "BEBEDISP", meals[meal][2],
                    "APAX" + m, 0, "APAX" + m + "NEN", 0, "APAX" + m + "BEBE", 0));
        }
        hotelRooms.put(number, room);
    }

    public static void main(String[] args) throws IOException {
        BackOfficeServer server = args.length > 0 ? new BackOfficeServer(Integer.parseInt(args[0])) : new BackOfficeServer();
        server.start();
        System.out.println("Back-office stand-in listening on 127.0.0.1:" + server.getPort());
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/soap/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null)
            server.stop(0);
        server = null;
    }

    public int getPort() {
        return server != null ? server.getAddress().getPort() : port;
    }

    /** Charges to hotel rooms and function rooms so far, one text per charge. */
    public synchronized List<String> getHotelCharges() {
        return new ArrayList<String>(hotelCharges);
    }

    private static String hotelLink() {
        return System.getProperty(HOTEL_PROPERTY, "hotel");
    }

    /** Whether the hotel is the linked one (with the link "none" there is none). */
    private static boolean linkedHotel(int hotel) {
        return hotel == 1 && !hotelLink().equals("none");
    }

    /** A room of the linked hotel. */
    private Map<String, Object> hotelRoom(int hotel, int number) {
        return linkedHotel(hotel) ? hotelRooms.get(number) : null;
    }

    /** Closes the table's order into a sale of the series: recorded, the order and the table's lock gone. */
    private Sale chargeSale(Minuta m, String serie) throws Exception {
        Sale sale = new Sale();
        sale.serie = serie;
        sale.number = documents.size() + 1;
        sale.total = total(m);
        sale.lines = m.lines.size();
        sale.seller = m.seller;
        sale.room = m.room;
        sale.table = m.table;
        sale.client = m.client;
        documents.add(sale);
        minutas.remove(key(m));
        locks.remove(m.room + "/" + m.table);
        return sale;
    }

    /** The payments each closed sale was recorded with, by "serie/number", in order. */
    public synchronized Map<String, List<Map<String, String>>> getSalePayments() {
        Map<String, List<Map<String, String>>> sales = new LinkedHashMap<String, List<Map<String, String>>>();
        for (Sale sale : documents)
            sales.put(sale.serie + "/" + sale.number, sale.payments);
        return sales;
    }

    /** The free fields' values each closed sale was recorded with, by "serie/number". */
    public synchronized Map<String, Map<String, String>> getSaleFreeFields() {
        Map<String, Map<String, String>> sales = new LinkedHashMap<String, Map<String, String>>();
        for (Sale sale : documents)
            sales.put(sale.serie + "/" + sale.number, sale.freeFields);
        return sales;
    }

    /** Cash drawer openings so far, by seller; documents the server printed; approved server-side card payments. */
    public synchronized List<Integer> getDrawerOpenings() {
        return new ArrayList<Integer>(drawerOpenings);
    }

    /** Closed documents so far: series/number and amount. */
    public synchronized List<String> getDocuments() {
        List<String> list = new ArrayList<String>();
        for (Sale d : documents)
            list.add(d.serie + "/" + d.number + " " + d.total);
        return list;
    }

    public synchronized List<String> getServerPrints() {
        return new ArrayList<String>(serverPrints);
    }

    public synchronized List<String> getCardPayments() {
        return new ArrayList<String>(cardPayments);
    }

    /** Orders sent to the kitchen so far, one text per order. */
    public synchronized List<String> getKitchenOrders() {
        return new ArrayList<String>(kitchenOrders);
    }

    /** Screen-in-use reports of order screens (SetTableLockedSellScreen) so far, with the value as sent. */
    public synchronized List<String> getSellScreenReports() {
        return new ArrayList<String>(sellScreenReports);
    }

    // ---------------------------------------------------------------- SOAP plumbing

    private void handle(HttpExchange exchange) throws IOException {
        byte[] answer;
        try (InputStream in = exchange.getRequestBody()) {
            Element call = firstChild(bodyOf(parse(in)));
            Request request = new Request(call.getLocalName() != null ? call.getLocalName() : call.getNodeName());
            for (Element param = firstChild(call); param != null; param = nextSibling(param))
                request.params.put(param.getLocalName() != null ? param.getLocalName() : param.getNodeName(), param.getTextContent());
            Response response;
            synchronized (this) {
                response = answer(request);
            }
            answer = response.envelope(request.method).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            answer = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                    + "<SOAP-ENV:Body><SOAP-ENV:Fault><faultcode>SOAP-ENV:Server</faultcode><faultstring>" + escape(String.valueOf(e))
                    + "</faultstring></SOAP-ENV:Fault></SOAP-ENV:Body></SOAP-ENV:Envelope>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(500, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    static class Request {
        final String method;
        final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

        Request(String method) {
            this.method = method;
        }

        String s(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        int i(String name) {
            try {
                return Integer.parseInt(s(name).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        boolean b(String name) {
            return s(name).equalsIgnoreCase("true") || s(name).equals("1");
        }
    }

    /** An empty text sent typed, which the app reads as "" (an untyped empty element reads as anyType{}). */
    static final Object EMPTY_TEXT = new Object() {
        @Override
        public String toString() {
            return "";
        }
    };

    /** The output values in the order the method answers them; unset ones echo the request's value. */
    static class Response {
        int result = 0;
        final LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();

        Response(Request request, String outputs) {
            for (String name : outputs.split(","))
                if (!name.isEmpty())
                    values.put(name, name.equals("MsgError") || name.equals("ErrorMsg") || name.equals("sMsgError") ? ""
                            : request.params.containsKey(name) ? request.params.get(name) : "");
        }

        /** Sets an output value; a name the method does not answer is left out. */
        Response set(String name, Object value) {
            if (values.containsKey(name))
                values.put(name, value);
            return this;
        }

        Response error(String message) {
            result = -1;
            for (String name : new String[] {"MsgError", "ErrorMsg", "sMsgError"})
                if (values.containsKey(name))
                    values.put(name, message);
            if (!values.containsKey("MsgError") && !values.containsKey("ErrorMsg") && !values.containsKey("sMsgError"))
                values.put("MsgError", message);
            return this;
        }

        String envelope(String method) {
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                    .append("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" ")
                    .append("xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">")
                    .append("<SOAP-ENV:Body><NS1:").append(method).append("Response xmlns:NS1=\"").append(NAMESPACE).append("\">")
                    .append("<Result xsi:type=\"xsd:int\">").append(result).append("</Result>");
            for (Map.Entry<String, Object> value : values.entrySet()) {
                String text = value.getValue() == null ? "" : value.getValue().toString();
                if (text.isEmpty() && value.getValue() != EMPTY_TEXT)
                    // an empty value goes untyped, as an empty element
                    xml.append('<').append(value.getKey()).append("/>");
                else
                    xml.append('<').append(value.getKey()).append(" xsi:type=\"xsd:").append(type(value.getValue())).append("\">")
                            .append(escape(text)).append("</").append(value.getKey()).append('>');
            }
            return xml.append("</NS1:").append(method).append("Response></SOAP-ENV:Body></SOAP-ENV:Envelope>").toString();
        }

        private static String type(Object value) {
            if (value instanceof Integer) return "int";
            if (value instanceof Long) return "long";
            if (value instanceof Boolean) return "boolean";
            if (value instanceof BigDecimal || value instanceof Double) return "double";
            return "string";
        }
    }

    // ---------------------------------------------------------------- the methods

    private Response answer(Request q) throws Exception {
        String terminal = q.s("Password");
        Response r;
        switch (q.method) {
            // connection, configuration, version
            case "Connect": case "Disconnect": case "Test":
                return new Response(q, "MsgError");
            case "UnlockTerminalTables":
                locks.values().removeIf(terminal::equals);
                return new Response(q, "MsgError");
            case "GetTerminalTypes":
                return new Response(q, "XMLTerminalTypes,MsgError").set("XMLTerminalTypes",
                        packet(row("IDTIPOTERMINAL", 1, "DESCRIPCION", "Telecomanda"), row("IDTIPOTERMINAL", 2, "DESCRIPCION", "Barra")));
            case "GetTerminalTypeConfig": {
                // every key the app reads, with the asked terminal type's value (an unknown type has no settings)
                List<Map<String, Object>> settings = new ArrayList<Map<String, Object>>();
                for (String[] setting : BackOfficeData.TERMINAL_SETTINGS)
                    if (!BackOfficeData.terminalSetting(setting, q.i("TerminalType")).isEmpty())
                        settings.add(row("CLAVE", setting[0], "VALOR", BackOfficeData.terminalSetting(setting, q.i("TerminalType"))));
                return new Response(q, "XMLConfig,MsgError").set("XMLConfig", packet(settings));
            }
            case "GetConfig5":
                return new Response(q, "XMLConfig,XMLConfigTef,XMLConfigTef2,LogoBase64,MsgError").set("XMLConfig", packet(
                        row("PARAMETRO", "PERMITIRCOBRAR", "VALOR", 1), row("PARAMETRO", "PERMITIRSUBTOTAL", "VALOR", 1),
                        row("PARAMETRO", "NOMBRECOMERCIO", "VALOR", "Restaurante Demo"), row("PARAMETRO", "POBLACIONEMPRESA", "VALOR", "Madrid"),
                        // server switches (1 on), each settable by the system property backoffice.PARAMETRO
                        parameter("AGRUPARARTICULOS", "0"), parameter("VERPRECIOARTICENVENTA", "1"), parameter("TARJETAENDLL", "0"),
                        parameter("TARJETAENDLL2", "0"), parameter("CONTROLESTADOMESAS", "1"), parameter("TIMEOUTCONTROLESTADOMESAS", "30"),
                        parameter("TIMEOUTPETICIONBLOQUEO", "30"), parameter("CONFIGIMPCOCINA", "1"),
                        parameter("LOGACTIVO", "0"), parameter("NUMERACIONFISCALACTIVA", "0"), parameter("FPCASHDRO", "0"),
                        parameter("UDSMAXDOC", "0"), parameter("ORDENCONMINUTOS", "1"), parameter("CAMPOSLIBRESTIQUETSVENTA", "1"),
                        parameter("NFCINVERTIRLECTURA", "0"), parameter("NFCHABITACIONES", "1"),
                        parameter("NFCHABITACIONESINVERTIRLECTURA", "0"), parameter("NFCMESAS", "1"), parameter("NFCMESASINVERTIRLECTURA", "0"),
                        parameter("PERMITIRABRIRCAJON", "1"), parameter("NFCCLIENTES", "1"), parameter("NFCCLIENTESINVERTIRLECTURA", "0"),
                        parameter("SOLICITARMOTIVODEVOLUCION", "1"), parameter("IMPFISCALGRECIA", "0"), parameter("IMPABCNTEF", "1"),
                        parameter("TIMEOUTINACTIVIDAD", "0"),
                        // the plugins (an intent action or a URL) are named by backoffice.PLUGIN... properties; none by default
                        row("PARAMETRO", "PLUGINGUARDARDOC", "VALOR", BackOfficeData.parameter("PLUGINGUARDARDOC", "")),
                        row("PARAMETRO", "PLUGINGUARDARDOCBEFOREPRINT", "VALOR", BackOfficeData.parameter("PLUGINGUARDARDOCBEFOREPRINT", "")),
                        row("PARAMETRO", "PLUGINENTERTOTAL", "VALOR", BackOfficeData.parameter("PLUGINENTERTOTAL", "")),
                        row("PARAMETRO", "PLUGINENTERTOTALAFTERAPPLYMM", "VALOR", BackOfficeData.parameter("PLUGINENTERTOTALAFTERAPPLYMM", "")),
                        row("PARAMETRO", "PERMITIRCONEXFLOW", "VALOR", Integer.getInteger("tef.type", 0) == 4 || Integer.getInteger("tef2.type", 0) == 4 ? 1 : 0),
                        row("PARAMETRO", "NFCVENDEDORES", "VALOR", Boolean.getBoolean("backoffice.nfcSellers") ? 1 : 0),
                        row("PARAMETRO", "FECHAFRONT", "VALOR", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()))))
                        .set("XMLConfigTef", data.tefConfig(Integer.getInteger("tef.type", 0), System.getProperty("tef.device", "PINPAD1"),
                                System.getProperty("tef.host", "127.0.0.1"), Integer.getInteger("tef.port", 9500)))
                        .set("XMLConfigTef2", data.tefConfig(Integer.getInteger("tef2.type", 0), System.getProperty("tef.device", "PINPAD1"),
                                System.getProperty("tef.host", "127.0.0.1"), Integer.getInteger("tef2.port", 9501)));
            case "GetConfigAutoPrintList":
                return new Response(q, "XMLConfig,MsgError").set("XMLConfig",
                        packet(row("IDCONFIG", 1, "DESCRIPCION", "Cocina"), row("IDCONFIG", 2, "DESCRIPCION", "Barra")));
            case "getNewVersion":
                return new Response(q, "Version,MsgError").set("Version", data.newVersion);
            case "downloadNewVersion":
                r = new Response(q, "FileBase64,MsgError");
                return data.newVersion.isEmpty() ? r.error("No hay version nueva") : r.set("FileBase64", data.newVersionFile);
            case "genericoperacion":
                return genericOperation(q);
            case "GuardarArchivosLog": case "BorrarArchivosLog":
            case "ClearPeticionesControlUnidades":
                return new Response(q, "MsgError");
            case "AbrirCajon":
                drawerOpenings.add(q.i("CodVendedor"));
                return new Response(q, "MsgError");
            case "ControlarUnidades": case "RegularizarControlUnidades":
                return controlUnits(q);
            case "LoadArticulosEspeciales": {
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (Map.Entry<Integer, BigDecimal> units : data.stock.entrySet()) {
                    BackOfficeData.Row p = data.find("ARTICULOS", "CODARTICULO", units.getKey());
                    rows.add(row("REFERENCIA", p.get("REFERENCIA"), "DESCRIPCION", p.get("DESCRIPCION"), "UNIDADES", units.getValue(), "CODARTICULO", units.getKey()));
                }
                return new Response(q, "XMLArticulosEspeciales,MsgError").set("XMLArticulosEspeciales", packet(rows));
            }

            // synchronisation of master data
            case "GetVersionTabla":
                return new Response(q, "Version,MsgError").set("Version", data.lastVersion(table(q)));
            case "GetNumRegsTablaExport":
                return new Response(q, "NumElementos,MsgError").set("NumElementos", exportRows(table(q), q.i("OldVersion")).size());
            case "GetRegsPagTablaExport": {
                List<BackOfficeData.Row> rows = exportRows(table(q), Long.parseLong(q.s("OldVersion").trim()));
                rows = rows.subList(0, Math.min(rows.size(), Math.max(1, q.i("ElementosPorPagina"))));
                long newVersion = rows.isEmpty() ? Long.parseLong(q.s("OldVersion").trim()) : rows.get(rows.size() - 1).version;
                List<Map<String, Object>> packetRows = new ArrayList<Map<String, Object>>();
                for (BackOfficeData.Row row : rows)
                    packetRows.add(row.values);
                return new Response(q, "XMLDatos,NewVersion,MsgError").set("XMLDatos", packet(packetRows)).set("NewVersion", newVersion);
            }
            case "CheckInitialize":
                return new Response(q, "Initialize,MsgError").set("Initialize", false);
            case "FinishInitialize":
                return new Response(q, "MsgError");
            case "DeleteSyncRecords":
                return new Response(q, "MsgError");
            case "GetCurrencies":
                return new Response(q, "XMLCurrencies,XMLCurrencyPieces,MsgError")
                        .set("XMLCurrencies", packet(row("CODMONEDA", 1, "DESCRIPCION", "Euro", "INICIALES", "EUR", "DECIMALES", 2,
                                "PRINCIPAL", "T", "COTDEF", 1, "APLICARCOTDEF", "F", "INICIALESDELANTE", "F", "NUMERADOR", "T",
                                "CODIGOMONEDAISO", "EUR")))
                        .set("XMLCurrencyPieces", packet(row("CANTIDAD", "5", "CODMONEDA", 1), row("CANTIDAD", "10", "CODMONEDA", 1),
                                row("CANTIDAD", "20", "CODMONEDA", 1), row("CANTIDAD", "50", "CODMONEDA", 1)));
            case "GetPaymentMeans": case "GetPaymentMeansDefault":
                return new Response(q, "XMLPaymentMeans,MsgError").set("XMLPaymentMeans", packet(
                        paymentMean(1, "Efectivo", true, ""), paymentMean(2, "Tarjeta", false, "TEF"), roundedCash, roomCharge,
                        paymentMean(5, "Cargo Sihot", false, "SIHOT"), customerAccount, paymentMean(-1, "Saldo tarjeta", false, "")));
            case "GetServiceTypes":
                return new Response(q, "XMLServices,MsgError").set("XMLServices", packet(rows("TIPOSERVICIOSDELIVERY")));
            case "GetSalesDesigns": case "GetSalesDesignsAlbarans":
                return new Response(q, "XMLDissenys,MsgError").set("XMLDissenys", packet(
                        row("IDGRUPO", 1, "IDDISENY", 1, "DESCRIPCION", "Ticket", "IVAINCLUIDO", "T", "TIPODOCUMENTO", 1, "ESDEFECTO", "T"),
                        row("IDGRUPO", 1, "IDDISENY", 2, "DESCRIPCION", "Factura", "IVAINCLUIDO", "T", "TIPODOCUMENTO", 2, "ESDEFECTO", "F")));
            case "GetPricelist":
                return new Response(q, "XMLPricelist,MsgError").set("XMLPricelist", packet(rows("TARIFASVENTA")));
            case "GetRegimfact":
                return new Response(q, "XMLRegimfact,MsgError").set("XMLRegimfact",
                        packet(row("CODREGIMEN", 1, "DESCRIPCION", "General"), row("CODREGIMEN", 2, "DESCRIPCION", "Exento")));
            case "GetCamposLibresTicketsVenta": {
                // the sales tickets' free fields: a <campolibre> with its attributes each and, for a choice, its values
                StringBuilder fields = new StringBuilder("<camposlibres>");
                for (BackOfficeData.Row field : data.table("CAMPOSLIBRESVENTA")) {
                    fields.append("<campolibre");
                    for (Map.Entry<String, Object> value : field.values.entrySet())
                        if (!value.getKey().equals("valores"))
                            fields.append(' ').append(value.getKey()).append("=\"").append(escape(String.valueOf(value.getValue()))).append('"');
                    fields.append("><conjuntovalores>");
                    String[] values = String.valueOf(field.get("valores")).split(";");
                    for (int i = 0; i < values.length; i++)
                        if (!values[i].isEmpty())
                            fields.append("<valor posicion=\"").append(i + 1).append("\">").append(escape(values[i])).append("</valor>");
                    fields.append("</conjuntovalores></campolibre>");
                }
                return new Response(q, "CamposLibres,MsgError").set("CamposLibres", fields.append("</camposlibres>").toString());
            }
            case "GetParamsMensajesCocina": {
                StringBuilder messages = new StringBuilder("<Mensajes>");
                for (String message : kitchenMessages)
                    messages.append("<mensaje>").append(escape(message)).append("</mensaje>");
                return new Response(q, "XMLPrinters,XMLMessages,MsgError")
                        .set("XMLPrinters", "<Impresoras><nombre>Cocina</nombre><nombre>Barra</nombre></Impresoras>")
                        .set("XMLMessages", messages.append("</Mensajes>").toString());
            }
            case "AddMensajeCocina":
                kitchenMessages.add(q.s("Mensaje"));
                return new Response(q, "MsgError");
            case "DeleteMensajeCocina":
                kitchenMessages.remove(q.s("Mensaje"));
                return new Response(q, "MsgError");
            case "EnviarMensajeCocina":
                kitchenOrders.add("Mensaje " + q.s("Printer") + " " + q.s("Sala") + "/" + q.s("Mesa") + ": " + q.s("MessageCocina"));
                return new Response(q, "Printer,MsgError");

            // sellers
            case "GetRegisteredSellers": {
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (int seller : sellersClockedIn)
                    rows.add(row("CODVENDEDOR", seller));
                return new Response(q, "XMLVendedores,MsgError").set("XMLVendedores", packet(rows));
            }
            case "GetPagVendedores": {
                List<BackOfficeData.Row> sellers = data.table("VENDEDORES");
                int perPage = Math.max(1, q.i("ElementosPorPagina"));
                int first = Math.max(0, q.i("NumPagina") - 1) * perPage;
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (int i = first; i < Math.min(sellers.size(), first + perPage); i++) {
                    BackOfficeData.Row s = sellers.get(i);
                    rows.add(row("CODVENDEDOR", s.get("CODVENDEDOR"), "NOMBRECORTO", s.get("NOMBRECORTO"), "NOMBREVENDEDOR",
                            s.get("NOMBREVENDEDOR"), "PASSWORDENTRADA", s.get("PASSWORDENTRADA"), "CONIMAGEN", "F"));
                }
                return new Response(q, "XMLVendedores,TotalPaginas,MsgError").set("XMLVendedores", packet(rows))
                        .set("TotalPaginas", (sellers.size() + perPage - 1) / perPage);
            }
            case "VendedorRegistrado":
                return new Response(q, "Registrado,MsgError").set("Registrado", sellersClockedIn.contains(q.i("CodVendedor")));
            case "vendedorEnCaja":
                return new Response(q, "VendedorEnCaja,MsgError").set("VendedorEnCaja", false);
            case "CheckIn":
                r = new Response(q, "MsgError");
                if (seller(q.i("CodSeller")) == null)
                    return r.error("Vendedor inexistente");
                sellersClockedIn.add(q.i("CodSeller"));
                return r;
            case "CheckOut":
                r = new Response(q, "MsgError");
                if (!sellersClockedIn.remove(q.i("CodSeller")))
                    return r.error("El vendedor no esta registrado");
                return r;
            case "GetNombreVendedor":
                return new Response(q, "Nombre,MsgError").set("Nombre", field(seller(q.i("CodVendedor")), "NOMBREVENDEDOR"));
            case "GetFotoVendedor":
                return new Response(q, "Foto,MsgError").set("Foto", "");
            case "GetSellerEntryPass":
                return new Response(q, "EntryPass,MsgError").set("EntryPass", field(seller(q.i("SellerId")), "PASSWORDENTRADA"));
            case "GetSellerIdByEntryPass":
                return new Response(q, "SellerId,MsgError").set("SellerId", sellerBy("PASSWORDENTRADA", q.s("EntryPass")));
            case "GetCodVendedorByPassRegistro":
                return new Response(q, "CodVendedor,MsgError").set("CodVendedor", sellerBy("PASSWORDREGISTRO", q.s("PassRegistro")));
            case "GetRegisteredSellerByPassword": {
                int seller = sellerBy("PASSWORDREGISTRO", q.s("PassRegistry"));
                return new Response(q, "CodSeller,MsgError").set("CodSeller", sellersClockedIn.contains(seller) ? seller : -1);
            }
            case "GetConfigSeller1": {
                StringBuilder options = new StringBuilder();
                // option 3 (open other sellers' tables) is withheld from seller 2; seller 1 also has 11 (add to menus), 23, 25, 28
                // (change, return, delete with a pre-bill), 59 (free fields), 61 (order discount), 62 (refund), 64, 65 (repeat
                // invitations, discounted lines); 6 at 0 lets the tip be changed. Off for all: 26 (menus must be completed),
                // 63 (seller's own cash drawer)
                for (int i = 0; i < 70; i++)
                    options.append(i == 60 || i == 3 && q.i("CodVendedor") != 2 || i == 15 || i == 16 || q.i("CodVendedor") == 1
                            && (i == 11 || i == 23 || i == 25 || i == 28 || i == 59 || i == 61 || i == 62 || i == 64 || i == 65) ? '1' : '0');
                return new Response(q, "Opciones,OpcionesValores,MsgError").set("Opciones", options.toString()).set("OpcionesValores", "100");
            }
            case "GetSellerTypeButtons":
                return new Response(q, "XMLButtons,MsgError").set("XMLButtons", buttons(SELL_BUTTONS));
            case "GetSellerTypeButtons1":
                return new Response(q, "XMLButtonsTables,XMLButtonsSell,MsgError").set("XMLButtonsTables", buttons(TABLE_BUTTONS))
                        .set("XMLButtonsSell", buttons(SELL_BUTTONS));
            case "reimprimirDoc2":
            case "ImprimirDocumento": {
                Sale last = documents.isEmpty() ? null : documents.get(documents.size() - 1);
                r = new Response(q, "XMLLines,MsgError");
                if (last != null && q.method.equals("reimprimirDoc2") && !q.b("ImpresionLocal")) {
                    // a terminal without a local printer has the server print the document
                    serverPrints.add(last.serie + "/" + last.number);
                    return r;
                }
                return last == null ? r.error("No hay documentos") : r.set("XMLLines", printLines(last));
            }

            // rooms and tables
            case "GetRoomUseInfo3": {
                int room = q.i("RoomId");
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (Minuta m : minutas.values())
                    if (m.room == room)
                        rows.add(row("MESA", m.table, "CONSUBTOTAL", m.subtotal ? "T" : "F", "ORDENACTUAL", m.lastSentOrder,
                                "CONNOTA", m.note ? "T" : "F", "CONSUBTOTALMODIFICADO", "F", "CONARTICULOSRETENIDOS", "F"));
                return new Response(q, "versionSalas,versionConfigSala,XMLRoom,MsgError").set("versionSalas", data.lastVersion("SALAS"))
                        .set("versionConfigSala", data.lastVersion("CONFIGSALA")).set("XMLRoom", packet(rows));
            }
            case "LockTable": {
                r = new Response(q, "MsgError");
                String key = q.i("RoomId") + "/" + q.i("TableId");
                if (locks.containsKey(key) && !locks.get(key).equals(terminal))
                    return r.error("La mesa esta bloqueada por otro terminal");
                locks.put(key, terminal);
                return r;
            }
            case "UnlockTable":
                locks.remove(q.i("RoomId") + "/" + q.i("TableId"));
                lockRequests.remove(q.i("RoomId") + "/" + q.i("TableId"));
                return new Response(q, "MsgError");
            case "TableLocked": {
                String holder = locks.get(q.i("IdSala") + "/" + q.i("IdMesa"));
                // the app reads the terminal asking for the table in the second value
                String asking = lockRequests.get(q.i("IdSala") + "/" + q.i("IdMesa"));
                return new Response(q, "sTerminalOr,bBloqueo,alive,checkTerminal,MsgError")
                        .set("sTerminalOr", holder == null ? "" : holder).set("bBloqueo", asking == null ? "" : terminalName(asking))
                        .set("alive", holder != null);
            }
            case "SetRequestLockTable": {
                // from another terminal: it asks for the table; from the one holding it: its answer
                String key = q.i("IdSala") + "/" + q.i("IdMesa");
                if (terminal.equals(locks.get(key)))
                    lockRequests.remove(key);
                else
                    lockRequests.put(key, terminal);
                return new Response(q, "MsgError");
            }
            case "SetTableLockedSellScreen":
                sellScreenReports.add(q.i("IdSala") + "/" + q.i("IdMesa") + "/" + q.i("IdCliente") + " SellScreen=" + q.b("SellScreen"));
                return new Response(q, "MsgError");
            case "DeleteTableStatus":
                return new Response(q, "MsgError");
            case "DeleteTableState": {
                Minuta m = minuta(q.i("RoomId"), q.i("TableId"), ANY_CLIENT);
                if (m != null)
                    m.subtotal = m.note = false;
                // the table's state (CONFIGSALA's OPCIONES) is blanked in a new version of its row, which the next sync brings
                for (BackOfficeData.Row t : data.table("CONFIGSALA"))
                    if (q.i("RoomId") == (Integer) t.get("SALA") && q.i("TableId") == (Integer) t.get("NUMMESA")) {
                        data.rows.remove(t);
                        BackOfficeData.Row blank = data.add("CONFIGSALA");
                        blank.values.putAll(t.values);
                        blank.values.put("OPCIONES", "");
                    }
                return new Response(q, "MsgError");
            }
            case "GetFirstFreeTable": {
                int room = q.i("RoomId");
                // the plan's other objects (the plant) have NUMMESA 0; -1: no table is free
                for (BackOfficeData.Row t : data.table("CONFIGSALA"))
                    if (room == (Integer) t.get("SALA") && (Integer) t.get("NUMMESA") > 0 && minuta(room, (Integer) t.get("NUMMESA"), ANY_CLIENT) == null
                            && !locks.containsKey(room + "/" + t.get("NUMMESA")))
                        return new Response(q, "TableId,MsgError").set("TableId", t.get("NUMMESA"));
                return new Response(q, "TableId,MsgError").set("TableId", -1);
            }
            case "GetDefaultProductsTable":
                return new Response(q, "XMLProducts,MsgError").set("XMLProducts", packet());
            case "JuntarMesas": {
                int room = q.i("iSala");
                Minuta origin = minuta(room, q.i("iMesaOrigen"), ANY_CLIENT);
                r = new Response(q, "MsgError");
                // the tables screen joins a free first table to an occupied second one: its order stays
                Minuta target = minuta(room, q.i("iMesaDestino"), ANY_CLIENT);
                if (origin != null && target == null) {
                    minutas.remove(key(origin));
                    origin.table = q.i("iMesaDestino");
                    minutas.put(key(origin), origin);
                } else if (origin != null) {
                    target.lines.putAll(origin.lines);
                    minutas.remove(key(origin));
                }
                joinedTables.put(room + "/" + q.i("iMesaOrigen"), room + "/" + q.i("iMesaDestino"));
                return r;
            }
            case "SepararMesa": {
                r = new Response(q, "MsgError");
                String key = q.i("iSala") + "/" + q.i("iMesa");
                if (joinedTables.remove(key) == null && !joinedTables.values().removeIf(key::equals))
                    return r.error("La mesa no esta junta a otra");
                return r;
            }
            case "GetIdTableRoomAlias": {
                for (Minuta m : minutas.values())
                    if (!m.aliasTable.isEmpty() && m.aliasTable.equalsIgnoreCase(q.s("Alias")))
                        return new Response(q, "IdRoom,IdTable,MsgError").set("IdRoom", m.room).set("IdTable", m.table);
                return new Response(q, "IdRoom,IdTable,MsgError").error("Alias de mesa desconocido");
            }
            case "UpdateClienteEstadoMesas":
                return new Response(q, "MsgError");

            // orders
            case "GetSellerMinuta": {
                Minuta m = minuta(q.i("RoomId"), q.i("TableId"), ANY_CLIENT);
                return new Response(q, "SellerId,MsgError").set("SellerId", m == null ? -1 : m.seller);
            }
            case "GetSellerOfTable": {
                Minuta m = minuta(q.i("RoomId"), q.i("TableNumber"), ANY_CLIENT);
                return new Response(q, "XMLSeller,MsgError").set("XMLSeller", m == null ? packet()
                        : packet(row("CODVENDEDOR", m.seller, "DESCRIPCION", field(seller(m.seller), "NOMBREVENDEDOR"))));
            }
            case "GetMinutesOfTable": {
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (Minuta m : minutas.values())
                    if (m.room == q.i("RoomId") && m.table == q.i("TableId"))
                        rows.add(row("CODCLIENTE", m.client, "CODTARIFA", m.rate, "CONSUBTOTAL", m.subtotal ? "T" : "F"));
                return new Response(q, "XMLMinuteList,MsgError").set("XMLMinuteList", packet(rows));
            }
            case "SendMinuteLines2":
                return sendMinuteLines(q);
            case "LoadMinuteLines2": {
                Minuta m = minuta(q.i("RoomId"), q.i("TableId"), q.i("ClientId"));
                // each stored line's course goes back as its original course too (ordenorg), which the order screen compares
                return new Response(q, "XMLLines,MsgError").set("XMLLines",
                        minutaXml(m != null ? m : newMinuta(q.i("RoomId"), q.i("TableId"), q.i("ClientId"), 0))
                                .replaceAll("<orden>(-?\\d+)</orden>", "<orden>$1</orden><ordenorg>$1</ordenorg>"));
            }
            case "CheckAsReceived": case "IniciarGestionMinutosRetener": case "PararGestionMinutosRetener":
            case "CancelarConsumicionMinima": case "ServeOrderWithoutPrint2": case "AplicarCupones":
                return new Response(q, "MsgError");
            case "InventarioHecho":
                // whether today's inventory is done (a back-office task): backoffice.INVENTARIOHECHO, done unless F
                r = new Response(q, "MsgError");
                return BackOfficeData.parameter("INVENTARIOHECHO", "T").equals("F") ? r.error("No se ha hecho el inventario de hoy") : r;
            case "ServeOrderPrinting2": {
                Minuta m = minuta(q.i("RoomId"), q.i("TableId"), q.i("ClientId"));
                if (m != null)
                    kitchenOrders.add("Servir " + m.room + "/" + m.table);
                return new Response(q, "MsgError");
            }
            case "SendOrder1": {
                Minuta m = minuta(q.i("RoomId"), q.i("TableId"), q.i("ClientId"));
                r = new Response(q, "MsgError");
                if (m == null)
                    return r.error("La mesa no tiene pedido");
                m.lastSentOrder = q.i("Order");
                kitchenOrders.add("Marchar orden " + q.i("Order") + " " + m.room + "/" + m.table);
                return r;
            }
            case "GetNextSendOrder": {
                Minuta m = minuta(q.i("RoomId"), q.i("TableId"), q.i("ClientId"));
                return new Response(q, "NextOrder,MsgError").set("NextOrder", m == null ? 1 : m.lastSentOrder + 1);
            }
            case "GetOrdenRetener":
                return new Response(q, "Retener,MsgError").set("Retener", data.heldOrders.contains(q.i("Orden")));
            case "Note3": {
                Minuta m = minuta(q.i("RoomId"), q.i("TableId"), q.i("ClientId"));
                r = new Response(q, "NotaOut,MsgError");
                if (m == null)
                    return r.error("La mesa no tiene pedido");
                m.note = true;
                return r.set("NotaOut", q.b("ImpresionLocal") ? "Nota mesa " + m.table + "\r\nTotal " + total(m) : "");
            }
            case "ReimprimirPedido":
                kitchenOrders.add("Reimprimir " + q.s("IdSala") + "/" + q.s("IdMesa"));
                return new Response(q, "ConfigAutoPrint,MsgError");
            case "OrderServer":
                kitchenOrders.add("Servir orden " + q.s("Sala") + "/" + q.s("Mesa"));
                return new Response(q, "MsgError");
            case "GetArticulosSinStock": {
                StringBuilder ids = new StringBuilder();
                for (Map.Entry<Integer, BigDecimal> units : data.stock.entrySet())
                    if (units.getValue().signum() <= 0)
                        ids.append(ids.length() == 0 ? "" : ";").append(units.getKey());
                return new Response(q, "Articulos,MsgError").set("Articulos", ids.toString());
            }
            case "ComprobacionStockArticuloCorrecta2":
                return new Response(q, "bArticTieneStock,sMsgError").set("bArticTieneStock", 1);
            case "GetSaleRate": {
                Minuta m = minuta(q.i("Sala"), q.i("Mesa"), q.i("CodCliente"));
                return new Response(q, "SaleRate,MsgError").set("SaleRate", m != null ? m.rate : tableRate(q.i("Sala"), q.i("Mesa")));
            }
            case "GetClientSellingPrice": {
                // the customer's rate; 0 (none) lets the app take the table's
                Map<String, String> c = customers.get(q.i("idClient"));
                return new Response(q, "idRate,MsgError").set("idRate", c == null ? 0 : Integer.parseInt(c.get("IDTARIFAV")));
            }
            case "ChangeClientOfMinute": {
                Minuta m = minuta(q.i("RoomId"), q.i("TableId"), q.i("oldClientId"));
                if (m != null) {
                    minutas.remove(key(m));
                    m.client = q.i("newClientId");
                    minutas.put(key(m), m);
                }
                return new Response(q, "MsgError");
            }
            case "ChangeSellRateOfMinute1": {
                Minuta m = storeMinuta(q.s("XMLLines"), false);
                m.rate = q.i("NewSellRate");
                return new Response(q, "XMLLines,MsgError").set("XMLLines", minutaXml(m));
            }
            case "ChangeLoyaltyCard3": {
                Minuta m = storeMinuta(q.s("XMLLines"), false);
                r = new Response(q, "XMLLines,IdTarifa,MgInfoError,MsgError");
                String card = q.s("Card").trim();
                if (!data.cardBalances.containsKey(card))
                    return r.error("Tarjeta no encontrada");
                // the card goes on the order
                m.card = Integer.parseInt(card);
                return r.set("XMLLines", minutaXml(m)).set("IdTarifa", m.rate);
            }
            case "ChangeComensalesMinuta": {
                Minuta m = minuta(q.i("Sala"), q.i("Mesa"), q.i("CodCliente"));
                if (m != null)
                    m.guests = q.i("NumComensales");
                return new Response(q, "MsgError");
            }
            case "ChangeDtoTotalMinuta": {
                Minuta m = minuta(q.i("Sala"), q.i("Mesa"), q.i("CodCliente"));
                if (m != null) {
                    m.discount = decimal(q.s("TotalDto"));
                    // the discount and its reason go on the order's header, which brings them back when it opens
                    m.header = header(m.header, "idmotivodto", q.i("IdMotivoDto"), "dto", q.s("TotalDto"));
                }
                return new Response(q, "MsgError");
            }
            case "setAliasEspera": case "setAliasMesa": {
                Minuta m = minuta(q.i("Sala") + q.i("IdSala"), q.i("Mesa") + q.i("IdMesa"), q.i("CodCliente") + q.i("IdCliente"));
                if (m != null && q.method.equals("setAliasMesa"))
                    m.aliasTable = q.s("AliasMesa");
                else if (m != null)
                    m.aliasWait = q.s("AliasEspera");
                return new Response(q, "MsgError");
            }
            case "loadDefaultSettingsTable":
                return new Response(q, "Cargo,MsgError").set("Cargo", 0);
            case "SellSendedToCashDro":
                return new Response(q, "bEnCashDro,MsgError").set("bEnCashDro", false);
            case "ComprobarFacturaElectronica":
                return new Response(q, "JSONFacturaElec,MsgError").set("JSONFacturaElec", "");
            case "ChangeMinutes3":
                return changeMinutes(q);
            case "Subtotal7": case "SubtotalN5":
                return subtotal(q);

            // totals and payment
            case "GetInfoTotal8": case "GetInfoTotalDto4": case "GetInfoTotalHotel": case "CalculateTotalTicket":
                return infoTotal(q);
            case "Total9": case "TotalConPinPad5": case "TotalHotel2": case "TotalAndCargoHotelExterno":
                return total(q);
            case "CancelTotal":
                return new Response(q, "MsgError");
            case "GetClientPaymentMean":
                return new Response(q, "idPaymentMean,MsgError").set("idPaymentMean", -1);
            case "GetSaldoTarjetaCliente2": {
                BigDecimal balance = data.cardBalances.getOrDefault(q.s("iIdTarjetaCliente").trim(), BigDecimal.ZERO);
                return new Response(q, "eResult,bAdmiteSaldo,MsgError").set("eResult", balance.toPlainString()).set("bAdmiteSaldo", balance.signum() > 0);
            }
            case "IsFormaPagoCargoHabHotel":
                return new Response(q, "CargoHabHotel,MsgError").set("CargoHabHotel", hotelLink().equals("sihot") && q.i("CodFP") == SIHOT_PAYMENT_MEAN);
            case "AvisarSuperarEntregaCuenta":
                return new Response(q, "AvisarSuperarEntrega,MsgError").set("AvisarSuperarEntrega", data.warnDepositsOverAmount);
            case "ComprobarMixMatchFormaPago":
                return new Response(q, "XMLOut,MsgError").set("XMLOut", packet());
            case "DoElectronicPay2":
                return electronicPay(q);
            case "GenerarNuevaMinutaAbonandoDocumento2":
                return new Response(q, "GuidLineasCambio,MsgError").error("Documento no encontrado");
            case "IsValidSale6":
                return isValidSale(q);
            case "SendRefund3": {
                r = new Response(q, "SerieAbono,NumeroAbono,MsgError");
                Sale sale = document(q.s("Serie"), q.i("Numero"));
                if (sale == null || sale.refunded)
                    return r.error("Venta no encontrada");
                sale.refunded = true;
                Sale refund = new Sale();
                refund.serie = "A001";
                refund.number = documents.size() + 1;
                refund.total = sale.total.negate();
                documents.add(refund);
                return r.set("SerieAbono", refund.serie).set("NumeroAbono", refund.number);
            }

            // customers and cards
            case "GetNumberCustomers":
                // TipoConsulta as GetCustomers: 1 name, 2 alias, 3 phone, 4 card, 6 tax id, 7 code
                return new Response(q, "Number,MsgError").set("Number",
                        findCustomers(q.s("Pattern"), new String[] {"NOMBRECLIENTE", "ALIAS", "TELEFONO1", "TARJETA", "", "CIF", "CODCLIENTE"}[q.i("TipoConsulta") - 1]).size());
            case "GetCustomers":
                return new Response(q, "XMLCustomers,MsgError").set("XMLCustomers", packet(findCustomers(q.s("Pattern"),
                        new String[] {"NOMBRECLIENTE", "ALIAS", "TELEFONO1", "TARJETA", "", "CIF", "CODCLIENTE"}[q.i("TipoConsulta") - 1])));
            case "GetCustomer": {
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                Map<String, String> c = customers.get(Integer.valueOf(q.s("Pattern").trim()));
                if (c != null)
                    rows.add(new LinkedHashMap<String, Object>(c));
                return new Response(q, "XMLCustomers,MsgError").set("XMLCustomers", packet(rows));
            }
            case "GetCustomerName": {
                Map<String, String> c = customers.get(q.i("IdCustomer"));
                return new Response(q, "CustomerName,MsgError").set("CustomerName", c == null ? "" : c.get("NOMBRECLIENTE"));
            }
            case "SetCustomer3": case "SetCustomer4": {
                int id = q.i("Id") > 0 ? q.i("Id") : customers.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
                Map<String, String> c = customer(id, q.s("Name"), q.s("Nif"), q.s("Address"), q.s("City"), q.s("PostalCode"));
                c.put("TELEFONO1", q.s("Phone1"));
                c.put("E_MAIL", q.s("Email"));
                c.put("REGIMFACT", q.s("RegimFact"));
                customers.put(id, c);
                // SetCustomer3 answers the saved customer's code as its result
                return new Response(q, q.method.equals("SetCustomer3") ? "iResult,MsgError" : "iResult,iCodCliente,MsgError")
                        .set("iResult", q.method.equals("SetCustomer3") ? id : 1).set("iCodCliente", id);
            }
            case "DeleteCustomer":
                customers.remove(q.i("iCodCliente"));
                return new Response(q, "MsgError");
            case "GetModificarCliente":
                return new Response(q, "bPuedeModificar,MsgError").set("bPuedeModificar", true);
            case "VerificarNif2": {
                // an accepted tax id comes back as it is to keep ("#NIF#" for an empty one); an empty answer rejects it
                String nif = q.s("Nif").trim().toUpperCase();
                return new Response(q, "sResult,MsgError").set("sResult", nif.isEmpty() ? "#NIF#" : validNif(nif) ? nif : EMPTY_TEXT);
            }
            case "GetInfoTarjeta":
                r = new Response(q, "InfoTarjeta,MsgError");
                if (!data.cardBalances.containsKey(q.s("IdTarjeta")))
                    return r.error("Tarjeta no encontrada");
                return r.set("InfoTarjeta", packet(row("TIPO", 1, "DESCRIPCION", "Tarjeta " + q.s("IdTarjeta"), "DESCTIPOTARJETA", "Cliente", "CADUCIDAD", "20991231",
                        "PUNTOSACUMULADOS", 0, "CONSACUMULADAS", 0, "IMPORTEACUMULADO", 0, "TICKETSACUMULADOS", 0,
                        "SALDOTARJETA", data.cardBalances.get(q.s("IdTarjeta")), "SALDO", data.cardBalances.get(q.s("IdTarjeta")), "VALIDA", "T")));
            case "GetNumberProducts":
                return new Response(q, "Number,MsgError").set("Number", findProducts(q.s("Pattern"), q.i("TipoConsulta")).size());
            case "GetProducts":
                return new Response(q, "XMLProducts,MsgError").set("XMLProducts", packet(findProducts(q.s("Pattern"), q.i("TipoConsulta"))));

            // hotel: one hotel with the rooms of hotelRooms, linked as the property HOTEL_PROPERTY says
            case "CheckEnlaceHotel2": {
                boolean sihot = hotelLink().equals("sihot");
                return new Response(q, "Enlazado,CodFormaPago,MsgError").set("Enlazado", sihot).set("CodFormaPago", sihot ? SIHOT_PAYMENT_MEAN : 0);
            }
            case "LoadLinkToHotel":
                if (!linkedHotel(1))
                    return new Response(q, "XMLHotels,MsgError").set("XMLHotels", packet());
                return new Response(q, "XMLHotels,MsgError").set("XMLHotels", packet(row("IDHOTEL", 1, "NOMBRE", "Hotel Demo", "PEDIRFIRMA", "F",
                        "USARFRANJAHORARIA", "F", "DESAYUNOINI", "20200101 07:00:00000", "DESAYUNOFIN", "20200101 11:00:00000",
                        "ALMUERZOINI", "20200101 13:00:00000", "ALMUERZOFIN", "20200101 16:00:00000", "CENAINI", "20200101 20:00:00000",
                        "CENAFIN", "20200101 23:00:00000")));
            case "GetRoomListHotel2":
                return new Response(q, "XMLList,bFiltradoPorUnidadAsociada,MsgError").set("XMLList",
                        packet(linkedHotel(q.i("idHotel")) ? new ArrayList<Map<String, Object>>(hotelRooms.values()) : new ArrayList<Map<String, Object>>()))
                        .set("bFiltradoPorUnidadAsociada", false);
            case "GetTransferConceptsHotel":
                return new Response(q, "XMLList,MsgError").set("XMLList", packet(rows("CONCEPTOSTRASPASO")));
            case "GetSaloonListHotel": {
                // the bookings of the day asked for ("d_M_yyyy")
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                String[] day = q.s("ReservationDate").split("_");
                for (BackOfficeData.Row b : !linkedHotel(q.i("idHotel")) || day.length < 3 ? new ArrayList<BackOfficeData.Row>() : data.table("RESERVASSALON"))
                    if (b.get("FECHA").equals(String.format("%s%02d%02d", day[2], Integer.parseInt(day[1]), Integer.parseInt(day[0]))))
                        rows.add(b.values);
                return new Response(q, "XMLList,MsgError").set("XMLList", packet(rows));
            }
            case "GetGuest": {
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (BackOfficeData.Row g : data.table("OCUPANTES"))
                    if (hotelRoom(q.i("HotelId"), q.i("RoomId")) != null && g.get("HABITACION").equals(q.i("RoomId")))
                        rows.add(g.values);
                return new Response(q, "XMLGuest,MsgError").set("XMLGuest", packet(rows));
            }
            case "GetRoomInfoHotel4": {
                r = new Response(q, "SellRateBreakfast,SellRateLunch,SellRateDinner,SellRateExtra,XMLInfo,XMLKitchenNotes,Estado,MsgError");
                Map<String, Object> room = hotelRoom(q.i("idHotel"), q.i("iNumHabitacion"));
                if (room == null)
                    return r.set("Estado", 0).error("Habitacion inexistente");
                return r.set("SellRateBreakfast", 1).set("SellRateLunch", 1).set("SellRateDinner", 1).set("SellRateExtra", 1)
                        .set("XMLInfo", packet(room)).set("XMLKitchenNotes", "").set("Estado", room.get("ESTADO"));
            }
            case "LoadInfoHabSihot": {
                // the room's guest data as the Sihot link gives it
                r = new Response(q, "InfoHab,MsgError");
                Map<String, Object> room = hotelRoom(1, q.i("NumHab"));
                if (!hotelLink().equals("sihot") || q.i("CodFP") != SIHOT_PAYMENT_MEAN)
                    return r.error("Forma de pago sin enlace con Sihot");
                if (room == null)
                    return r.error("Habitacion " + q.s("NumHab") + " inexistente");
                StringBuilder info = new StringBuilder("<info><ocupante>").append(escape((String) room.get("OCUPANTE"))).append("</ocupante><habitacion>")
                        .append(room.get("HABITACION")).append("</habitacion><desde>").append(room.get("FECHAENTRADA")).append("</desde><hasta>")
                        .append(room.get("FECHASALIDA")).append("</hasta><regimen>").append(room.get("REGIMEN")).append("</regimen><pax>")
                        .append(room.get("NUMPERSONAS")).append("</pax><limite>500</limite><fidelizacion>0</fidelizacion><vip>0</vip><ocupantes>");
                for (BackOfficeData.Row g : data.table("OCUPANTES"))
                    if (g.get("HABITACION").equals(room.get("HABITACION")))
                        info.append("<nombreocupante>").append(escape((String) g.get("OCUPANTE"))).append("</nombreocupante>");
                return r.set("InfoHab", info.append("</ocupantes><pedirfirma>0</pedirfirma></info>").toString());
            }
            case "GetRoomInfoExternHotel": {
                // an occupied room may be charged (ESTADO 0); its guest is the room's first occupant
                r = new Response(q, "XMLInfo,MsgError");
                Map<String, Object> room = hotelRoom(1, q.i("RoomId"));
                BackOfficeData.Row guest = data.find("OCUPANTES", "HABITACION", q.i("RoomId"));
                if (room == null)
                    return r.error("Habitacion " + q.i("RoomId") + " inexistente");
                return r.set("XMLInfo", packet(row("NUMHABITACION", room.get("HABITACION"), "ESTADO", guest == null ? 1 : 0, "OCUPANTES",
                        room.get("NUMPERSONAS"), "REGIMEN", room.get("REGIMEN"), "NOMBRE", room.get("OCUPANTE"), "DIRECCION", field(guest, "DIRECCION"),
                        "POBLACION", field(guest, "POBLACION"), "DNI", field(guest, "DNI"), "PAIS", field(guest, "PAIS"))));
            }
            case "ChargeRoomHotel3": {
                // the table's order is closed as a charge to the room (series "H"); its receipt comes back when printed here
                r = new Response(q, "Lineas,MsgError");
                Map<String, Object> room = hotelRoom(q.i("idHotel"), q.i("idRoomHotel"));
                Minuta m = minuta(q.i("RoomId"), q.i("TableId"), q.i("ClientId"));
                if (room == null)
                    return r.error("Habitacion inexistente");
                if (m == null || m.lines.isEmpty())
                    return r.error("La mesa no tiene pedido");
                Sale sale = chargeSale(m, "H");
                hotelCharges.add("Habitacion " + q.i("idRoomHotel") + " " + sale.serie + "/" + sale.number + " " + sale.total + " concepto "
                        + q.i("RoomConcept") + (q.s("NewOcupante").isEmpty() ? "" : " " + q.s("NewOcupante")));
                return r.set("Lineas", q.b("ImpresionMano") ? printLines(sale) : packet());
            }
            case "ChargeSaloon2": {
                // the table's order is closed into a sale charged to the booking (series "E"); its print lines come back as text
                r = new Response(q, "LineasAImprimir,MsgError");
                BackOfficeData.Row booking = data.find("RESERVASSALON", "NUMERO", q.i("ActivityNumber"));
                Minuta m = minuta(q.i("RoomId"), q.i("TableId"), q.i("ClientId"));
                if (!linkedHotel(q.i("idHotel")) || booking == null || !booking.get("SERIE").equals(q.s("ActivitySerie")))
                    return r.error("Reserva inexistente");
                if (m == null || m.lines.isEmpty())
                    return r.error("La mesa no tiene pedido");
                Sale sale = chargeSale(m, "E");
                hotelCharges.add("Salon " + booking.get("NOMRECURSO") + " " + booking.get("SERIE") + "/" + booking.get("NUMERO") + " "
                        + sale.serie + "/" + sale.number + " " + sale.total + " concepto " + q.i("ActivityConcept"));
                return r.set("LineasAImprimir", "Ticket " + sale.serie + "/" + sale.number + "\r\n" + booking.get("NOMRECURSO") + "\r\nTotal " + sale.total);
            }
            case "ExpendRoomPAXHotel2": {
                // the guests of a meal service (1 breakfast, 2 lunch, 3 dinner) are taken from what the room has left
                r = new Response(q, "MsgError");
                Map<String, Object> room = hotelRoom(q.i("idHotel"), q.i("idRoomHotel"));
                if (room == null || q.i("Service") < 1 || q.i("Service") > 3)
                    return r.error("Habitacion o servicio inexistente");
                String m = MEALS[q.i("Service") - 1];
                String[] left = {"PAX" + m + "DISP", "PAX" + m + "NENDISP", "PAX" + m + "BEBEDISP"}, used = {"APAX" + m, "APAX" + m + "NEN", "APAX" + m + "BEBE"};
                int[] pax = {q.i("AdultPAX"), q.i("ChildPAX"), q.i("BabyPAX")};
                for (int i = 0; i < 3; i++)
                    if (pax[i] < 0 || pax[i] > (Integer) room.get(left[i]))
                        return r.error("Servicio ya consumido");
                for (int i = 0; i < 3; i++) {
                    room.put(left[i], (Integer) room.get(left[i]) - pax[i]);
                    room.put(used[i], (Integer) room.get(used[i]) + pax[i]);
                }
                return r;
            }
            case "CargoHabSihot3": {
                // the amount is charged to the room through the Sihot link; the sale itself is closed by the total that follows
                r = new Response(q, "XMLOut,MsgError");
                if (!hotelLink().equals("sihot") || q.i("CodFP") != SIHOT_PAYMENT_MEAN)
                    return r.error("Forma de pago sin enlace con Sihot");
                if (hotelRoom(1, q.i("NumHab")) == null)
                    return r.error("Habitacion " + q.s("NumHab") + " inexistente");
                BigDecimal amount = decimal(q.s("Importe")).setScale(2, RoundingMode.HALF_UP);
                hotelCharges.add("Sihot habitacion " + q.i("NumHab") + " " + amount + " mesa " + q.i("Sala") + "/" + q.i("Mesa"));
                return r.set("XMLOut", "<tla><operacion>cargohabsihot</operacion><habitacion>" + q.i("NumHab") + "</habitacion><importe>"
                        + amount + "</importe><cargo>" + hotelCharges.size() + "</cargo></tla>");
            }
            default:
                return new Response(q, "MsgError").error("Metodo desconocido: " + q.method);
        }
    }

    // every button the screens offer (the seller type's set for tables and for the order screen)
    private static final String[] TABLE_BUTTONS = {"TOTAL", "SUBTOTAL", "MARCHORDEN", "SERVIMP", "SERVNOIMP", "NOTA", "SUBTOTALN",
            "FRACCIONAR", "CAMBIOMESA", "CAMBIOSALA", "FIJARTURNO", "JUNTARMESAS", "SEPARARMESAS", "ENVIARMENSAJE", "ALIASMESA",
            "ABRIRCAJON", "REIMPDOC", "ABONAR", "REGHOTEL", "INFOHABITACION", "ARTESPECIALES"};
    private static final String[] SELL_BUTTONS = {"TOTAL", "SUBTOTAL", "CLIENTE", "COMENTARIOS", "DTOTOTAL", "MARCHORDEN", "SERVIMP",
            "SERVNOIMP", "NOTA", "SUBTOTALN", "CAMBIOPRECIO", "DTOLINEA", "FRACCIONAR", "MODIFICADORES", "ADDMENU", "INVITAR",
            "CAMBIOORDEN", "FIJARORDEN", "DEVOLVER", "COMENTARIOLIBRE", "TARIFA", "TARJETA", "COMENSALES", "CUENTAS", "SERVIRORDEN",
            "CORREGIR", "DESCRIPCION", "LISTAARTICULOS", "ENVIARMENSAJE", "INFOARTICULO", "REIMPRIMIRPEDIDO", "ALIASMESA", "ABRIRCAJON",
            "TIPOSERVICIO1", "TIPOSERVICIO2", "CARGOHAB", "CARGOSALON", "REGHOTEL", "INFOHABITACION", "TIPOSERVICIO3", "TIPOSERVICIO4",
            "FIJARORDEN1", "FIJARORDEN2", "ARTESPECIALES", "JUNTARMESAS", "SEPARARMESAS"};

    private static Map<String, Object> parameter(String name, String value) {
        return row("PARAMETRO", name, "VALOR", BackOfficeData.parameter(name, value));
    }

    private String buttons(String[] names) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (String name : names)
            rows.add(row("BOTON", name));
        return packet(rows);
    }

    private Response genericOperation(Request q) throws Exception {
        String xml = q.s("XML");
        String operation = "";
        int start = xml.indexOf("<operacion>");
        if (start >= 0)
            operation = xml.substring(start + 11, xml.indexOf("</operacion>", start)).trim();
        Response r = new Response(q, "XML,MsgError");
        Element request = xml.contains("<tla>") ? parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement() : null;
        switch (operation.toLowerCase()) {
            case "getinfobd":
                return r.set("XML", "<tla><operacion>getinfobd</operacion><majorversion>9081</majorversion><minorversion>191</minorversion></tla>");
            case "getminuta": {
                Minuta m = minuta(intText(request, "sala"), intText(request, "mesa"), intText(request, "codcliente"));
                StringBuilder answer = new StringBuilder("<tla><operacion>getminuta</operacion>");
                for (String name : new String[] {"sala", "mesa", "codcliente"})
                    answer.append('<').append(name).append('>').append(intText(request, name)).append("</").append(name).append('>');
                answer.append("<codtarifa>").append(m == null ? tableRate(intText(request, "sala"), intText(request, "mesa")) : m.rate)
                        .append("</codtarifa><ocupada>").append(m == null ? 0 : 1).append("</ocupada><consubtotal>")
                        .append(m != null && m.subtotal ? 1 : 0).append("</consubtotal><comensales>").append(m == null ? 0 : m.guests)
                        .append("</comensales><codvendedor>").append(m == null ? 0 : m.seller).append("</codvendedor><totalneto>")
                        .append(m == null ? "0" : total(m).toPlainString()).append("</totalneto>");
                for (String name : new String[] {"porccargo", "dtoantespromocionaena", "cargoservart", "cargosantesservart", "dtoservart",
                        "importecargoservart", "importedtoservart"})
                    answer.append('<').append(name).append(">0</").append(name).append('>');
                return r.set("XML", answer.append("</tla>").toString());
            }
            case "getinfotiquet": {
                Sale sale = document(text(request, "serie"), intText(request, "numero"));
                if (sale == null)
                    return r.error("Documento no encontrado");
                String date = new SimpleDateFormat("dd/MM/yyyy").format(sale.date), time = new SimpleDateFormat("HH:mm:ss").format(sale.date);
                return r.set("XML", "<tla><operacion>getinfotiquet</operacion><fo>1</fo><serie>" + sale.serie + "</serie><numero>" + sale.number
                        + "</numero><n>B</n><codvendedor>" + sale.seller + "</codvendedor><fecha>" + date + "</fecha><horaini>" + time
                        + "</horaini><horafin>" + time + "</horafin><codcliente>" + sale.client + "</codcliente><codmonedaiso>EUR</codmonedaiso>"
                        + "<seriefiscal>" + sale.serie + "</seriefiscal><cargo>0</cargo><dto>0</dto><tipodocfrs></tipodocfrs></tla>");
            }
            case "setminuta": case "setminutadirecta":
                return r.set("XML", xml);
            default:
                return r.error("Operacion desconocida: " + operation);
        }
    }

    // ---------------------------------------------------------------- orders kept in memory

    private static String key(Minuta m) {
        return m.room + "/" + m.table + "/" + m.client;
    }

    /** Client code that asks minuta for the table's first order (the split parts of a table have codes 0, -1, -2, ...). */
    private static final int ANY_CLIENT = Integer.MIN_VALUE;

    /** The order of a table for a client code, or with ANY_CLIENT the table's first order. */
    private Minuta minuta(int room, int table, int client) {
        if (client != ANY_CLIENT)
            return minutas.get(room + "/" + table + "/" + client);
        for (Minuta m : minutas.values())
            if (m.room == room && m.table == table)
                return m;
        return null;
    }

    private Minuta newMinuta(int room, int table, int client, int seller) {
        Minuta m = new Minuta();
        m.room = room;
        m.table = table;
        m.client = client;
        m.seller = seller;
        m.rate = tableRate(room, table);
        return m;
    }

    private int tableRate(int room, int table) {
        for (BackOfficeData.Row t : data.table("CONFIGSALA"))
            if (room == (Integer) t.get("SALA") && table == (Integer) t.get("NUMMESA"))
                return (Integer) t.get("TARIFA");
        return 1;
    }

    /** Merges the lines of a <minuta> the app sends into the stored order of its table. */
    private Minuta storeMinuta(String xml, boolean sentToKitchen) throws Exception {
        return storeMinuta(xml, sentToKitchen, sentToKitchen);
    }

    /**
     * With current (an order sent, an info or total call) the minuta carries every line the app has not
     * sent: a line that only info and total calls brought and that this one lacks was deleted on the app.
     */
    private Minuta storeMinuta(String xml, boolean sentToKitchen, boolean current) throws Exception {
        Document doc = parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        // the app's parser reads an element's whole text, so layout blanks around values and elements go
        stripBlanks(doc.getDocumentElement());
        Element header = child(doc.getDocumentElement(), "cabecera");
        int room = intText(header, "sala"), table = intText(header, "mesa"), client = intText(header, "codcliente");
        Minuta m = minuta(room, table, client);
        if (m == null) {
            m = newMinuta(room, table, client, intText(header, "codvendedor"));
            minutas.put(key(m), m);
        }
        if (intText(header, "codvendedor") > 0)
            m.seller = intText(header, "codvendedor");
        if (intText(header, "codtarifa") > 0)
            m.rate = intText(header, "codtarifa");
        m.guests = intText(header, "comensales");
        if (!text(header, "aliasmesa").isEmpty())
            m.aliasTable = text(header, "aliasmesa");
        if (!text(header, "aliasespera").isEmpty())
            m.aliasWait = text(header, "aliasespera");
        m.header = toXml(header);
        Element lines = child(doc.getDocumentElement(), "lineas");
        int sent = 0;
        Set<String> carried = new HashSet<String>();
        for (Element line = lines == null ? null : firstChild(lines); line != null; line = nextSibling(line)) {
            if (!line.getNodeName().equals("linea"))
                continue;
            Element guid = child(line, "guidlinea");
            if (guid == null) {
                guid = doc.createElement("guidlinea");
                line.appendChild(guid);
            }
            if (guid.getTextContent().trim().isEmpty())
                guid.setTextContent(UUID.randomUUID().toString().toUpperCase());
            Element printed = child(line, "impreso");
            if (sentToKitchen && printed != null && !printed.getTextContent().trim().equals("1")) {
                printed.setTextContent("1");
                sent++;
            }
            if (sentToKitchen)
                m.unsent.remove(guid.getTextContent().trim());
            else if (current && !m.lines.containsKey(guid.getTextContent().trim()))
                m.unsent.add(guid.getTextContent().trim());
            carried.add(guid.getTextContent().trim());
            m.lines.put(guid.getTextContent().trim(), toXml(line));
        }
        if (current)
            for (String unsent : m.unsent)
                if (!carried.contains(unsent))
                    m.lines.remove(unsent);
        Element deleted = child(doc.getDocumentElement(), "lineasaborrar");
        for (Element line = deleted == null ? null : firstChild(deleted); line != null; line = nextSibling(line)) {
            Element guid = child(line, "guidlinea");
            if (guid != null)
                m.lines.remove(guid.getTextContent().trim());
        }
        if (sent > 0)
            kitchenOrders.add("Pedido " + room + "/" + table + ": " + sent + " lineas");
        return m;
    }

    private Response sendMinuteLines(Request q) throws Exception {
        Minuta m = storeMinuta(q.s("XMLLines"), true);
        if (m.lines.isEmpty())
            minutas.remove(key(m));
        return new Response(q, "bErrorGuardarMinuta,MsgError").set("bErrorGuardarMinuta", false);
    }

    /** Moves or splits orders: the tables listed get exactly the orders of the entries sent. */
    private Response changeMinutes(Request q) throws Exception {
        Element changes = parse(new ByteArrayInputStream(q.s("XMLChanges").getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        Element tables = child(changes, "mesas"), entries = child(changes, "entradas");
        for (Element table = tables == null ? null : firstChild(tables); table != null; table = nextSibling(table)) {
            String prefix = intText(table, "sala") + "/" + intText(table, "id") + "/";
            minutas.keySet().removeIf(key -> key.startsWith(prefix));
        }
        StringBuilder list = new StringBuilder();
        for (Element entry = entries == null ? null : firstChild(entries); entry != null; entry = nextSibling(entry)) {
            Element minuta = child(entry, "minuta");
            if (minuta == null)
                continue;
            Minuta m = storeMinuta(toXml(minuta), false);
            list.append(list.length() == 0 ? "" : ",").append("{\"Sala\":").append(m.room).append(",\"Mesa\":").append(m.table)
                    .append(",\"CodCliente\":").append(m.client).append('}');
        }
        return new Response(q, "JSONResult,MsgError").set("JSONResult", "{\"ListaMinutas\":[" + list + "]}");
    }

    private String minutaXml(Minuta m) {
        StringBuilder xml = new StringBuilder("<minuta>");
        if (m.header.isEmpty())
            xml.append("<cabecera><sala>").append(m.room).append("</sala><mesa>").append(m.table).append("</mesa><codcliente>")
                    .append(m.client).append("</codcliente><comensales>").append(m.guests).append("</comensales><codvendedor>")
                    .append(m.seller).append("</codvendedor><codtarifa>").append(m.rate).append("</codtarifa><consubtotal>")
                    .append(m.subtotal ? 1 : 0).append("</consubtotal></cabecera>");
        else
            xml.append(currentHeader(m));
        xml.append("<lineas><numlineas>").append(m.lines.size()).append("</numlineas>");
        for (String line : m.lines.values())
            xml.append(line);
        // the server writes decimal values with a comma, which the app's parsers read in any locale
        return xml.append("</lineas><cupones><numcupones>0</numcupones></cupones></minuta>").toString().replaceAll(">(-?\\d+)\\.(\\d+)<", ">$1,$2<");
    }

    /** The stored header with the order's current table, customer, seller, rate and guests (it may have moved since). */
    private String currentHeader(Minuta m) {
        return header(m.header, "sala", m.room, "mesa", m.table, "codcliente", m.client, "codvendedor", m.seller, "codtarifa", m.rate,
                "comensales", m.guests, "aliasmesa", m.aliasTable, "aliasespera", m.aliasWait, "consubtotal", m.subtotal ? 1 : 0,
                "seriesubtotal", m.subtotalNumber > 0 ? "S" : "", "numerosubtotal", m.subtotalNumber, "fosubtotal", 1,
                "idtarjetacliente", m.card);
    }

    /** The header with these fields (name, value, ...) set. */
    private String header(String xml, Object... values) {
        try {
            Element header = parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            for (int i = 0; i < values.length; i += 2) {
                Element field = child(header, (String) values[i]);
                if (field == null)
                    field = (Element) header.appendChild(header.getOwnerDocument().createElement((String) values[i]));
                field.setTextContent(String.valueOf(values[i + 1]));
            }
            return toXml(header);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The lines of the order in the request (XMLLines), or else the stored order of its table. */
    private Minuta requestedMinuta(Request q) throws Exception {
        if (q.s("XMLLines").contains("<minuta>"))
            return storeMinuta(q.s("XMLLines"), false, true);
        int room = q.i("RoomId") + q.i("Sala"), table = q.i("TableId") + q.i("Mesa"), client = q.i("ClientId") + q.i("CodCliente");
        if (q.s("XMLMoreData").contains("<roomid>")) {
            Element moreData = parse(new ByteArrayInputStream(q.s("XMLMoreData").getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            room = intText(moreData, "roomid");
            table = intText(moreData, "tableid");
            client = intText(moreData, "clientid");
        }
        Minuta m = minuta(room, table, client);
        return m != null ? m : newMinuta(room, table, client, 0);
    }

    /** Amount of the order: units x price of each line, plus its modifier and menu increments, less discounts. */
    private BigDecimal total(Minuta m) throws Exception {
        BigDecimal total = linesTotal(m);
        total = total.subtract(total.multiply(m.discount).divide(new BigDecimal(100)));
        return total.setScale(2, RoundingMode.HALF_UP);
    }

    /** The lines' worth, before the order's discount. */
    private BigDecimal linesTotal(Minuta m) throws Exception {
        BigDecimal total = BigDecimal.ZERO;
        for (String xml : m.lines.values())
            total = total.add(lineTotal(parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement()));
        return total;
    }

    private BigDecimal lineTotal(Element line) {
        BigDecimal price = decimal(text(line, child(line, "precioiva") != null ? "precioiva" : "precio"));
        BigDecimal units = decimal(text(line, "unidades"));
        NodeList increments = line.getElementsByTagName("incprecio");
        for (int i = 0; i < increments.getLength(); i++)
            price = price.add(decimal(increments.item(i).getTextContent()));
        BigDecimal amount = price.multiply(units);
        return amount.subtract(amount.multiply(decimal(text(line, "dto"))).divide(new BigDecimal(100)));
    }

    /** Tax included in the order's amount, by tax percentage. */
    private Map<String, BigDecimal> taxes(Minuta m) throws Exception {
        Map<String, BigDecimal> taxes = new LinkedHashMap<String, BigDecimal>();
        for (String xml : m.lines.values()) {
            Element line = parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            BigDecimal rate = decimal(String.valueOf(taxRate(intText(line, "codarticulo"))));
            BigDecimal amount = lineTotal(line);
            BigDecimal tax = amount.subtract(amount.multiply(new BigDecimal(100)).divide(rate.add(new BigDecimal(100)), 4, RoundingMode.HALF_UP));
            taxes.merge(rate.toPlainString(), tax, BigDecimal::add);
        }
        return taxes;
    }

    private Object taxRate(int product) {
        BackOfficeData.Row row = data.find("ARTICULOS", "CODARTICULO", product);
        BackOfficeData.Row tax = row == null ? null : data.find("TIPOTASAS", "CODTIPOTASA", row.get("CODTASA1"));
        return tax == null ? 0 : tax.get("PORCENTAJE");
    }

    private Response infoTotal(Request q) throws Exception {
        Minuta m = requestedMinuta(q);
        if (q.method.equals("GetInfoTotalDto4"))
            // the checkout discount (percentage) is kept on the order, as ChangeDtoTotalMinuta keeps it
            m.discount = decimal(q.s("Dto"));
        BigDecimal amount = total(m), tax = BigDecimal.ZERO;
        List<Map<String, Object>> taxList = new ArrayList<Map<String, Object>>();
        for (Map.Entry<String, BigDecimal> rate : taxes(m).entrySet()) {
            tax = tax.add(rate.getValue());
            taxList.add(row("CUOTA", rate.getValue().setScale(2, RoundingMode.HALF_UP), "IVA", rate.getKey()));
        }
        tax = tax.setScale(2, RoundingMode.HALF_UP);
        if (q.method.equals("CalculateTotalTicket"))
            return new Response(q, "Total,MsgError").set("Total", amount);
        String outputs = q.method.equals("GetInfoTotal8")
                ? "Amount,CardBalance,TipAmount,TaxAmount,CargosDtos,DefaultPaymentMean,AccountPayments,Promociones,FormasPago,ComprobarPromocionesFP,InfoMinuta,ConsMinimo,TaxList,ErrorMsg,iTipoError"
                : q.method.equals("GetInfoTotalDto4")
                ? "Amount,CardBalance,TipAmount,TaxAmount,CargosDtos,DefaultPaymentMean,Promociones,ConsMinimo,MsgError,ErrorMsg"
                : "Amount,CardBalance,TipAmount,TaxAmount,CargosDtos,DefaultPaymentMean,AccountPayments,MsgError,ErrorMsg";
        // CargosDtos: the order's discount, which the app reads negated and adds back to Amount for the total before it
        return new Response(q, outputs).set("Amount", amount).set("CardBalance", BigDecimal.ZERO).set("TipAmount", BigDecimal.ZERO)
                .set("TaxAmount", tax).set("CargosDtos", linesTotal(m).setScale(2, RoundingMode.HALF_UP).subtract(amount)).set("DefaultPaymentMean", 1)
                .set("AccountPayments", m.client > 0 && data.deposits.containsKey(m.client) ? packet(data.deposits.get(m.client)) : "")
                .set("Promociones", packet()).set("FormasPago", packet()).set("ComprobarPromocionesFP", false).set("InfoMinuta", minutaXml(m))
                .set("ConsMinimo", BigDecimal.ZERO).set("TaxList", packet(taxList)).set("iTipoError", 0);
    }

    private Response subtotal(Request q) throws Exception {
        Minuta m = requestedMinuta(q);
        Response r = new Response(q, "LineasAImprimir,MsgError,sExtraInfoJson");
        if (m.lines.isEmpty())
            return r.error("La mesa no tiene pedido");
        m.subtotal = true;
        if (m.subtotalNumber == 0)
            m.subtotalNumber = ++subtotals;
        minutas.put(key(m), m);
        StringBuilder print = new StringBuilder("Mesa ").append(m.table).append("\r\n");
        for (String xml : m.lines.values()) {
            Element line = parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            print.append(text(line, "unidades")).append(" x ").append(text(line, "descripcion")).append("  ")
                    .append(lineTotal(line).setScale(2, RoundingMode.HALF_UP)).append("\r\n");
        }
        return r.set("LineasAImprimir", q.i("ImpresionMano") == 1 ? print.append("Total ").append(total(m)).toString() : "");
    }

    private Response total(Request q) throws Exception {
        Minuta m = requestedMinuta(q);
        String outputs = q.method.equals("Total9") ? "LineasAImprimir,XMLMoreData,iTipoError,MsgError"
                : q.method.equals("TotalConPinPad5") ? "LineasAImprimir,MsgError" : "LineasAImprimir,bEnviadoACashDro,iTipoError,MsgError";
        Response r = new Response(q, outputs).set("iTipoError", 0).set("bEnviadoACashDro", false);
        if (m.lines.isEmpty())
            return r.set("iTipoError", 1).error("La mesa no tiene pedido");
        boolean externHotel = q.method.equals("TotalAndCargoHotelExterno");
        if (externHotel && hotelRoom(1, q.i("RoomHotelId")) == null)
            return r.error("Habitacion " + q.i("RoomHotelId") + " inexistente");
        List<Map<String, String>> payments = elements(q.s("XMLData"), "formaspago");
        for (Map<String, String> payment : payments)
            if ("-1".equals(payment.get("codigo")) && m.card > 0)
                // paid with the loyalty card's balance (mean -1): the balance goes down
                data.cardBalances.merge(String.valueOf(m.card), decimal(payment.get("importe")).negate(), BigDecimal::add);
        Sale sale = chargeSale(m, "T001");
        sale.payments.addAll(payments);
        for (Map<String, String> field : elements(q.s("XMLData"), "camposlibres"))
            sale.freeFields.put(field.get("campo"), field.get("valor"));
        if (externHotel)
            // the sale is charged to the external hotel's room
            hotelCharges.add("Hotel externo habitacion " + q.i("RoomHotelId") + " " + sale.serie + "/" + sale.number + " " + sale.total);
        return r.set("LineasAImprimir", printLines(sale)).set("XMLMoreData", "<tla><operacion>total9</operacion><fo>1</fo><serie>"
                + sale.serie + "</serie><numero>" + sale.number + "</numero><n>B</n><enviadocashdro>0</enviadocashdro></tla>");
    }

    /** The child elements of the XML's element of that name (a total's formaspago or camposlibres), each by field name. */
    private static List<Map<String, String>> elements(String xml, String name) throws Exception {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        if (!xml.isEmpty())
            for (Element e = firstChild(child(parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement(), name));
                    e != null; e = nextSibling(e)) {
                Map<String, String> fields = new LinkedHashMap<String, String>();
                for (Element field = firstChild(e); field != null; field = nextSibling(field))
                    fields.put(field.getNodeName(), field.getTextContent().trim());
                list.add(fields);
            }
        return list;
    }

    private String printLines(Sale sale) {
        return packet(row("LINEAS", "Ticket " + sale.serie + "/" + sale.number + "\r\nMesa " + sale.table + "\r\nTotal " + sale.total));
    }

    private Sale document(String serie, int number) {
        for (Sale d : documents)
            if (d.serie.equalsIgnoreCase(serie) && d.number == number)
                return d;
        return null;
    }

    private Response isValidSale(Request q) {
        Response r = new Response(q, "Importe,NumPagos,Serie,Numero,NumLineas,NumBases,IVADefecto,TextoError,NumTXNTef,NumRTSTef,NumAUTTef,"
                + "Target,ConfigTef,DateTiquet,CodVendedores,MsgError");
        Sale sale = document(q.s("Serie"), q.i("Numero"));
        if (sale == null)
            return r.error("Venta no encontrada");
        if (sale.refunded)
            return r.error("Venta ya abonada");
        // SalesWebService reads the outputs by position, one list entry per card payment (':'-separated): amount; payment
        // mean; TXN; RTS; room; table; sale total; customer; store id; pos id; original date; transaction data; TEF
        // configuration; date; payment line
        Map<String, StringBuilder> lists = new LinkedHashMap<String, StringBuilder>();
        String[][] fields = {{"Importe", "importe"}, {"Serie", "tefTXN"}, {"Numero", "tefRTS"}, {"NumTXNTef", "storeID"},
                {"NumRTSTef", "posID"}, {"Target", "transdata"}, {"CodVendedores", "line"}};
        Map<String, String> card = null;
        for (Map<String, String> payment : sale.payments)
            if (!payment.getOrDefault("tefTXN", "").isEmpty() || !payment.getOrDefault("tefRTS", "").isEmpty()) {
                for (String[] field : fields) {
                    // an empty entry goes as a space, which the app trims, so that the lists keep their length
                    // the amounts are read in the app's locale, which it sets to Spanish (decimal comma)
                    String value = field[1].equals("line") ? String.valueOf(sale.payments.indexOf(payment))
                            : field[1].equals("importe") ? payment.get("importe").replace('.', ',') : payment.getOrDefault(field[1], "");
                    lists.computeIfAbsent(field[0], k -> new StringBuilder()).append(card == null ? "" : ":").append(value.isEmpty() ? " " : value);
                }
                card = payment;
            }
        if (card == null)
            return r.error("La venta no tiene cobros con tarjeta");
        for (String[] field : fields)
            r.set(field[0], lists.get(field[0]).toString());
        return r.set("NumPagos", card.get("codigo")).set("NumLineas", sale.room).set("NumBases", sale.table).set("IVADefecto", sale.total.toString())
                .set("TextoError", "").set("NumAUTTef", card.getOrDefault("date", "")).set("ConfigTef", card.getOrDefault("configtef", "1"))
                .set("DateTiquet", new SimpleDateFormat("dd/MM/yyyy").format(sale.date));
    }

    /**
     * Takes (or, negative, gives back) the units of each controlled product of the request, once per
     * request id and product; ControlarUnidades refuses the whole request, with the text the app shows,
     * when a product has fewer units left, while RegularizarControlUnidades applies what was already sold.
     */
    private Response controlUnits(Request q) throws Exception {
        Response r = new Response(q, "MsgError");
        Element request = parse(new ByteArrayInputStream(q.s("XMLControlUnidades").trim().getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        Map<Integer, BigDecimal> left = new HashMap<Integer, BigDecimal>(data.stock);
        List<String> applied = new ArrayList<String>();
        for (Element item = firstChild(request); item != null; item = nextSibling(item)) {
            int product = intText(item, "codArticulo");
            String id = text(item, "guidPeticion") + "/" + product;
            if (!left.containsKey(product) || unitRequests.contains(id))
                continue;
            left.put(product, left.get(product).subtract(decimal(text(item, "unidades"))));
            applied.add(id);
            if (left.get(product).signum() < 0 && q.method.equals("ControlarUnidades"))
                return r.set("MsgError", "No quedan unidades de " + field(data.find("ARTICULOS", "CODARTICULO", product), "DESCRIPCION")
                        + " (quedan " + data.stock.get(product).stripTrailingZeros().toPlainString() + ")");
        }
        data.stock.putAll(left);
        unitRequests.addAll(applied);
        return r;
    }

    /**
     * The server-side card payment: the card typed (number, month, year) or swiped (track 2
     * "number=YYMM...") is approved when its number passes the Luhn check and it has not expired;
     * an approved payment is recorded, closes the table's order as a sale with that card payment (the
     * app sends no total after it) and its receipts come back for printing.
     */
    private Response electronicPay(Request q) throws Exception {
        Response r = new Response(q, "Ticket,Recibo,MsgError");
        String number = q.s("NumTarj").replaceAll("\\s", ""), year = q.s("AnyTarj").trim(), month = q.s("MesTarj").trim();
        String track = q.s("P2").replaceAll("[^0-9=]", "");
        if (number.isEmpty() && track.indexOf('=') > 0 && track.length() >= track.indexOf('=') + 5) {
            number = track.substring(0, track.indexOf('='));
            year = track.substring(track.indexOf('=') + 1, track.indexOf('=') + 3);
            month = track.substring(track.indexOf('=') + 3, track.indexOf('=') + 5);
        }
        if (!luhn(number))
            return r.error("Tarjeta no valida");
        int expiry;
        try {
            expiry = (Integer.parseInt(year) % 100 + 2000) * 100 + Integer.parseInt(month);
        } catch (NumberFormatException e) {
            expiry = 0;
        }
        if (expiry < Integer.parseInt(new SimpleDateFormat("yyyyMM").format(new Date())))
            return r.error("Tarjeta caducada");
        String card = "**** " + number.substring(number.length() - 4);
        cardPayments.add(card + " " + q.s("Importe") + " " + q.i("Sala") + "/" + q.i("Mesa"));
        Minuta m = minuta(q.i("Sala"), q.i("Mesa"), q.i("CodCliente"));
        if (m != null)
            chargeSale(m, "T001").payments.addAll(elements(q.s("XMLFP"), "formaspago"));
        String receipt = "Tarjeta " + card + "\r\nImporte " + q.s("Importe") + "\r\nAutorizacion " + cardPayments.size();
        return r.set("Ticket", packet(row("LINEAS", "Pago con tarjeta mesa " + q.i("Mesa") + "\r\nImporte " + q.s("Importe"))))
                .set("Recibo", packet(row("RECIBOTIENDA", receipt + "\r\nCopia comercio", "RECIBOCLIENTE", receipt + "\r\nCopia cliente")));
    }

    private static boolean luhn(String number) {
        if (!number.matches("\\d{12,19}"))
            return false;
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 0 ? digit : digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
        }
        return sum % 10 == 0;
    }

    /** A Spanish tax id with its control character: DNI (8 digits and a letter), NIE (X, Y or Z, 7 digits and a letter) or company CIF. */
    private static boolean validNif(String nif) {
        if (nif.matches("\\d{8}[A-Z]|[XYZ]\\d{7}[A-Z]")) {
            long digits = Long.parseLong("XYZ".indexOf(nif.charAt(0)) >= 0 ? "XYZ".indexOf(nif.charAt(0)) + nif.substring(1, 8) : nif.substring(0, 8));
            return "TRWAGMYFPDXBNJZSQVHLCKE".charAt((int) (digits % 23)) == nif.charAt(8);
        }
        if (!nif.matches("[ABCDEFGHJNPQRSUVW]\\d{7}[0-9A-J]"))
            return false;
        int sum = 0;
        for (int i = 1; i <= 7; i++) {
            int digit = nif.charAt(i) - '0';
            sum += i % 2 == 0 ? digit : digit * 2 / 10 + digit * 2 % 10;
        }
        int control = (10 - sum % 10) % 10;
        return nif.charAt(8) == '0' + control || nif.charAt(8) == "JABCDEFGHI".charAt(control);
    }

    // ---------------------------------------------------------------- data helpers

    private String table(Request q) {
        int code = q.i("IdTabla");
        if (code < 1 || code > BackOfficeData.TABLES.length)
            throw new IllegalArgumentException("Tabla desconocida " + code);
        return BackOfficeData.TABLES[code - 1];
    }

    private List<BackOfficeData.Row> exportRows(String table, long oldVersion) {
        List<BackOfficeData.Row> rows = new ArrayList<BackOfficeData.Row>();
        for (BackOfficeData.Row row : data.table(table))
            if (row.version > oldVersion)
                rows.add(row);
        return rows;
    }

    private List<Map<String, Object>> rows(String table) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (BackOfficeData.Row row : data.table(table))
            rows.add(row.values);
        return rows;
    }

    private BackOfficeData.Row seller(int id) {
        return data.find("VENDEDORES", "CODVENDEDOR", id);
    }

    private int sellerBy(String passwordField, String password) {
        for (BackOfficeData.Row s : data.table("VENDEDORES"))
            if (!password.isEmpty() && password.equals(s.get(passwordField)))
                return (Integer) s.get("CODVENDEDOR");
        return -1;
    }

    /** A terminal's name from the identity the app sends as its password ({"ID":..,"DESCRIPTION":..}). */
    private static String terminalName(String password) {
        java.util.regex.Matcher name = java.util.regex.Pattern.compile("\"DESCRIPTION\"\\s*:\\s*\"([^\"]*)\"").matcher(password);
        return name.find() ? name.group(1) : password;
    }

    private static String field(BackOfficeData.Row row, String name) {
        return row == null ? "" : String.valueOf(row.get(name));
    }

    private static Map<String, String> customer(int id, String name, String nif, String address, String city, String postalCode) {
        Map<String, String> c = new LinkedHashMap<String, String>();
        c.put("CODCLIENTE", String.valueOf(id));
        c.put("NOMBRECLIENTE", name);
        c.put("ALIAS", name);
        c.put("CIF", nif);
        c.put("DIRECCION1", address);
        c.put("POBLACION", city);
        c.put("CODPOSTAL", postalCode);
        c.put("PROVINCIA", city);
        c.put("IDTARIFAV", "1");
        c.put("DTO", "0");
        return c;
    }

    /** Customers whose field (the code: equal) contains the pattern. */
    private List<Map<String, Object>> findCustomers(String pattern, String field) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, String> c : customers.values())
            if (c.get(field) != null && (field.equals("CODCLIENTE") ? c.get(field).equals(pattern.trim())
                    : c.get(field).toLowerCase().contains(pattern.trim().toLowerCase())))
                rows.add(new LinkedHashMap<String, Object>(c));
        return rows;
    }

    /** The products whose reference is the pattern (TipoConsulta 1), or whose section's (3) or else own description holds it. */
    private List<Map<String, Object>> findProducts(String pattern, int type) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (BackOfficeData.Row p : data.table("ARTICULOS")) {
            BackOfficeData.Row section = data.find("SECCIONES", "SECCION", p.get("SECCION"));
            if (type == 1 ? String.valueOf(p.get("REFERENCIA")).equalsIgnoreCase(pattern)
                    : (type == 3 ? field(section, "DESCRIPCION") : String.valueOf(p.get("DESCRIPCION"))).toLowerCase().contains(pattern.toLowerCase()))
                rows.add(row("CODARTICULO", p.get("CODARTICULO"), "REFERENCIA", p.get("REFERENCIA"), "DESCRIPCION", p.get("DESCRIPCION"),
                        "DESCSECCION", field(section, "DESCRIPCION")));
        }
        return rows;
    }

    /** Cash rounded to the nearest 0.10 (TIPOREDONDEO 10), the midpoint going up (APROXIMACIONREDONDEO 3). */
    private final Map<String, Object> roundedCash = paymentMean(3, "Efectivo redondeo", true, "");
    {
        roundedCash.put("TIPOREDONDEO", 10);
        roundedCash.put("APROXIMACIONREDONDEO", 3);
    }

    /** TIPO 1: charged to a room of the external hotel (Total opens the room screen). */
    private final Map<String, Object> roomCharge = paymentMean(4, "Cargo habitacion", false, "");
    {
        roomCharge.put("TIPO", 1);
    }

    /** Charged to the customer's account: a customer is mandatory and the amount stays pending. */
    private final Map<String, Object> customerAccount = paymentMean(6, "Cuenta cliente", false, "");
    {
        customerAccount.put("ASOCIARCLIENTE", "T");
        customerAccount.put("PENDIENTE", "T");
    }

    /** A mean with DLLASOC goes to a card terminal (TEF configuration); TIPO 0 for all but the room charge. */
    private static Map<String, Object> paymentMean(int id, String name, boolean cash, String dll) {
        return row("CODFORMAPAGO", id, "DESCRIPCION", name, "METALICO", cash ? "T" : "F", "CODMONEDA", 1, "IMAGEN", "",
                "ASOCIARCLIENTE", "F", "SINSOBREPAGO", cash ? "F" : "T", "TIPOREDONDEO", 0, "USARLAWROUND", "F", "PENDIENTE", "F",
                "PROPINA", "F", "DLLASOC", dll, "TIPO", 0, "VISIBLE", "T", "BLOQUEADA", "F", "CANTOTALIZAR", "T");
    }

    private static Map<String, Object> row(Object... nameValues) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        for (int i = 0; i < nameValues.length; i += 2)
            row.put((String) nameValues[i], nameValues[i + 1]);
        return row;
    }

    @SafeVarargs
    private static String packet(Map<String, Object>... rows) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : rows)
            list.add(row);
        return packet(list);
    }

    /** A data packet: one ROW element per row, its values as attributes. */
    private static String packet(List<Map<String, Object>> rows) {
        StringBuilder xml = new StringBuilder("<DATAPACKET Version=\"2.0\"><ROWDATA>");
        for (Map<String, Object> row : rows) {
            xml.append("<ROW");
            for (Map.Entry<String, Object> value : row.entrySet())
                xml.append(' ').append(value.getKey()).append("=\"")
                        .append(escape(String.valueOf(value.getValue())).replace("\r", "&#13;").replace("\n", "&#10;")).append('"');
            xml.append("/>");
        }
        return xml.append("</ROWDATA></DATAPACKET>").toString();
    }

    private static BigDecimal decimal(String text) {
        try {
            return new BigDecimal(text.trim().replace(',', '.'));
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    // ---------------------------------------------------------------- XML helpers

    private static Document parse(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setExpandEntityReferences(false);
        return factory.newDocumentBuilder().parse(in);
    }

    private static Element bodyOf(Document envelope) {
        for (Element e = firstChild(envelope.getDocumentElement()); e != null; e = nextSibling(e))
            if ("Body".equals(e.getLocalName()))
                return e;
        throw new IllegalArgumentException("SOAP envelope without body");
    }

    private static Element child(Element parent, String name) {
        for (Element e = firstChild(parent); e != null; e = nextSibling(e))
            if (name.equals(e.getNodeName()))
                return e;
        return null;
    }

    private static String text(Element parent, String name) {
        Element e = child(parent, name);
        return e == null ? "" : e.getTextContent().trim();
    }

    private static int intText(Element parent, String name) {
        try {
            return Integer.parseInt(text(parent, name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void stripBlanks(Node node) {
        boolean hasElements = firstChild(node) != null;
        if (!hasElements) {
            // a value: kept as the server would store it, without the blanks around it
            node.setTextContent(node.getTextContent().trim());
            return;
        }
        for (Node child = node.getFirstChild(); child != null; ) {
            Node next = child.getNextSibling();
            if (hasElements && child.getNodeType() == Node.TEXT_NODE && child.getTextContent().trim().isEmpty())
                node.removeChild(child);
            else if (child instanceof Element)
                stripBlanks(child);
            child = next;
        }
    }

    private static Element firstChild(Node node) {
        Node child = node == null ? null : node.getFirstChild();
        while (child != null && !(child instanceof Element))
            child = child.getNextSibling();
        return (Element) child;
    }

    private static Element nextSibling(Node node) {
        Node sibling = node.getNextSibling();
        while (sibling != null && !(sibling instanceof Element))
            sibling = sibling.getNextSibling();
        return (Element) sibling;
    }

    private static String toXml(Node node) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter out = new StringWriter();
        transformer.transform(new DOMSource(node), new StreamResult(out));
        return out.toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
