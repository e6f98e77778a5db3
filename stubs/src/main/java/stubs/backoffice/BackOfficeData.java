/*
 * Stand-in for the back-office server's data (not the product's server): the small in-memory data
 * set that BackOfficeServer answers from. The master tables are exported to the app's
 * synchronisation as ROW attribute lists, each row with the version at which it changed.
 */
package stubs.backoffice;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class BackOfficeData {

    /** One exported row: the table it belongs to, its version and its attributes in order. */
    static class Row {
        final String table;
        final long version;
        final Map<String, Object> values = new LinkedHashMap<String, Object>();

        Row(String table, long version) {
            this.table = table;
            this.version = version;
        }

        Object get(String name) {
            return values.get(name);
        }
    }

    /** Table codes of the synchronisation, in the app's order (code = position + 1). */
    static final String[] TABLES = {"SECCIONES", "TARIFASVENTA", "ARTICULOS", "PRECIOSVENTA", "KITS", "COMENTARIOS", "TURNOS",
            "TURNOSARTICULOS", "TURNOSARTICULOSDEFECTO", "CONFIGTURNOS", "TIPOTASAS", "TASAS", "TIPOSERVICIOSDELIVERY", "MOTIVOSDTO",
            "TIPOFAVORITOS", "FAVORITOS", "FAVORITOSTURNO", "FAVORITOSTIPOSTERMINAL", "FORMATOS", "FORMATOSARTICULOS", "MODIFICADORESCAB",
            "MODIFICADORESLIN", "MODIFICADORESARTICULOS", "SALAS", "CONFIGSALA", "MACROSCAB", "MACROSLIN", "PRECIOSVENTAMACROS",
            "SYNC_DELETE", "VENDEDORES", "REFERENCIAS", "CAMPOSLIBRESCONFIG", "ARTICULOSCAMPOSLIBRES", "IMAGENESARTICULOS",
            "MOTIVOSDEVOLUCIONCOCINA", "MODIFICADORESARTICULOSTARIFASVENTA", "IMAGENESFORMATOS", "MOTIVOSDEVOLUCION"};

    /**
     * Terminal-type settings (GetTerminalTypeConfig): key, value for terminal type 1 ("Telecomanda"), value for
     * type 2 ("Barra"). Type 1 turns on what the jobs need; the switches that add a step to every login, table
     * or checkout (clock in before login, guests or customer asked when a table opens, ...) are off, and the
     * system property backoffice.KEY (e.g. -Dbackoffice.TRABREG=T) sets type 1's value of any key.
     */
    static final String[][] TERMINAL_SETTINGS = {
            {"VIEWSECPV", "F", "F"}, {"TRABTURNOS", "T", "F"}, {"TURNODESPZ", "F", "F"}, {"TTURNOABM", "F", "F"},
            {"PEDIRCOMEN", "F", "F"}, {"PEDIRCLIV", "F", "F"}, {"OCULTNOIMP", "F", "T"}, {"FPAGOPOS", "1", "1"},
            {"FPAGONEG", "1", "1"}, {"TARBARRDEF", "1", "1"}, {"TARMESADEF", "1", "1"}, {"TRABREG", "F", "F"},
            {"USARVEND", "T", "T"}, {"CONTROLEST", "T", "F"}, {"USESERVORD", "T", "F"}, {"USMARCHORD", "T", "F"},
            {"BLOQMESASV", "F", "F"}, {"GENDOCIMPR", "F", "F"}, {"CHECKCLIE", "T", "T"}, {"CLIENTEDEF", "1", "1"},
            {"DISENYSUBT", "F", "F"}, {"IMGONPRODUCT", "F", "F"}, {"BLOQSUBT", "F", "F"}, {"PEDIRCOBAR", "F", "F"},
            {"TSERVTOTAL", "F", "F"}, {"TOTALNEG", "T", "T"}, {"RESUMENU", "F", "F"}, {"SALADEF", "1", "1"},
            {"TSMESAS", "0", "0"}, {"VERIFDNI", "T", "F"}, {"DESCONPRODUCT", "F", "F"}, {"AVISBMIN", "F", "F"},
            {"AVISNSTO", "F", "F"}, {"CAJA", "1", "1"}, {"NVPCERO", "F", "F"}, {"INVPRIVENT", "T", "F"},
            {"OBLALIASVE", "T", "F"}, {"DISENYDLL", "F", "F"}, {"OCULTREIMP", "F", "T"}, {"PEUDSFRACC", "F", "F"},
            {"IMPSEPART", "F", "F"}, {"CARGSRVART", "F", "F"}, {"SOLNUMHAB", "F", "F"}, {"VENMAXCOMS", "20", "0"},
            {"VENMINCOMS", "1", "0"}, {"BOTPROPINA", "F", "F"}, {"SUSAR", "F", "F"}, {"SARTICU", "0", "0"},
            {"PEDIRMDEVC", "T", "F"}, {"ORDFIJADO1", "1", "0"}, {"ORDFIJADO2", "2", "0"}, {"CLIBTOTAL", "F", "F"},
            {"DESCONFORMAT", "F", "F"}, {"IMGONFORMAT", "F", "F"}, {"PRIMPTARJE", "F", "F"}, {"CALINCPUDS", "F", "F"}};

    /** A terminal type's value of a setting; type 1's can be set by the system property backoffice.KEY. */
    static String terminalSetting(String[] setting, int terminalType) {
        return terminalType == 1 ? System.getProperty("backoffice." + setting[0], setting[1]) : terminalType == 2 ? setting[2] : "";
    }

    /** A server parameter of GetConfig5 (PARAMETRO/VALOR); the system property backoffice.NAME sets its value. */
    static String parameter(String name, String value) {
        return System.getProperty("backoffice." + name, value);
    }

    final List<Row> rows = new ArrayList<Row>();
    /** Units left of the products whose units are controlled (CONTROLARUNIDADES), by product code. */
    final Map<Integer, BigDecimal> stock = new LinkedHashMap<Integer, BigDecimal>();
    /** Kitchen orders (courses) that the server holds until their minutes pass. */
    final Set<Integer> heldOrders = new HashSet<Integer>();
    /** Loyalty cards: card number -> balance. */
    final Map<String, BigDecimal> cardBalances = new LinkedHashMap<String, BigDecimal>();
    /** Advance payments (deposits) by customer code: ROW attributes as GetInfoTotal8 answers them. */
    final Map<Integer, List<Map<String, Object>>> deposits = new LinkedHashMap<Integer, List<Map<String, Object>>>();
    /** Whether the app warns when the deposits exceed the amount to pay. */
    boolean warnDepositsOverAmount = true;
    /** A newer version of the app, named by the system property "backoffice.newversion" (none by default), and its package's bytes. */
    final String newVersion = System.getProperty("backoffice.newversion", "");
    final String newVersionFile = Base64.getEncoder().encodeToString(("Telecomanda " + newVersion).getBytes());
    private long version = 0;

    Row add(String table, Object... nameValues) {
        Row row = new Row(table, ++version);
        for (int i = 0; i < nameValues.length; i += 2)
            row.values.put((String) nameValues[i], nameValues[i + 1]);
        rows.add(row);
        return row;
    }

    List<Row> table(String table) {
        List<Row> result = new ArrayList<Row>();
        for (Row row : rows)
            if (row.table.equals(table))
                result.add(row);
        return result;
    }

    Row find(String table, String key, Object value) {
        for (Row row : table(table))
            if (String.valueOf(row.get(key)).equals(String.valueOf(value)))
                return row;
        return null;
    }

    long lastVersion(String table) {
        long last = 0;
        for (Row row : table(table))
            last = Math.max(last, row.version);
        return last;
    }

    BackOfficeData() {
        // Tax, rate and currency; each rate's alternative rate (TARIFAALTERNATIVA) is the other, which holds the same products
        add("TIPOTASAS", "CODTIPOTASA", 1, "DESCRIPCION", "IVA 10%", "PORCENTAJE", "10", "APLICARPORCLIENTE", "F");
        add("TIPOTASAS", "CODTIPOTASA", 2, "DESCRIPCION", "IVA 21%", "PORCENTAJE", "21", "APLICARPORCLIENTE", "F");
        add("TASAS", "CODTASA", 1, "DESCRIPCION", "IVA 10%", "CODTIPOTASA1", 1, "CODTIPOTASA2", 0, "ACUMULAR2", "F");
        add("TASAS", "CODTASA", 2, "DESCRIPCION", "IVA 21%", "CODTIPOTASA1", 2, "CODTIPOTASA2", 0, "ACUMULAR2", "F");
        add("TARIFASVENTA", "IDTARIFAV", 1, "DESCRIPCION", "General", "FECHAINI", "20200101", "FECHAFIN", "20991231", "CONIVA", "T",
                "GENAPARTIR", 0, "TARIFAALTERNATIVA", 2, "CODMONEDA", 1);
        add("TARIFASVENTA", "IDTARIFAV", 2, "DESCRIPCION", "Terraza", "FECHAINI", "20200101", "FECHAFIN", "20991231", "CONIVA", "T",
                "GENAPARTIR", 0, "TARIFAALTERNATIVA", 1, "CODMONEDA", 1);
        // Families (sections and favourite groups) and products with their prices
        add("SECCIONES", "SECCION", 1, "DESCRIPCION", "Bebidas", "REFTECLADO", "B", "COLORFONDO", 16777215, "COLORTEXTO", 0);
        add("SECCIONES", "SECCION", 2, "DESCRIPCION", "Cocina", "REFTECLADO", "C", "COLORFONDO", 16777215, "COLORTEXTO", 0);
        add("TIPOFAVORITOS", "CODFAVORITO", 1, "DESCRIPCION", "Bebidas", "COLORFONDO", 16777215, "COLORTEXTO", 0, "FECHAINI", "20200101",
                "FECHAFIN", "20991231", "VISIBLEVENTA", "T", "VISIBLECOMPRA", "F");
        add("TIPOFAVORITOS", "CODFAVORITO", 2, "DESCRIPCION", "Cocina", "COLORFONDO", 16777215, "COLORTEXTO", 0, "FECHAINI", "20200101",
                "FECHAFIN", "20991231", "VISIBLEVENTA", "T", "VISIBLECOMPRA", "F");
        product(1, "Agua", 1, 1, "1.50", false);
        product(2, "Cerveza", 1, 2, "2.50", false);
        product(3, "Cafe", 1, 1, "1.20", false);
        product(4, "Ensalada", 2, 1, "7.00", false);
        product(5, "Hamburguesa", 2, 1, "9.50", false);
        product(6, "Menu del dia", 2, 1, "12.00", true);
        // Products whose units the server controls, with the units left (Flan has none left)
        product(7, "Tarta", 2, 1, "4.00", false);
        product(8, "Flan", 2, 1, "3.00", false);
        for (Row row : table("ARTICULOS"))
            if ((Integer) row.get("CODARTICULO") >= 7)
                row.values.put("CONTROLARUNIDADES", "T");
        stock.put(7, new BigDecimal(2));
        stock.put(8, BigDecimal.ZERO);
        // Kitchen comments, modifiers (cooking point) and the menu's choices
        add("COMENTARIOS", "CODCOMENTARIO", 1, "DESCRIPCION", "Poco hecha", "REFERENCIA", "C1", "COLORFONDO", 16777215, "COLORTEXTO", 0);
        add("COMENTARIOS", "CODCOMENTARIO", 2, "DESCRIPCION", "Al punto", "REFERENCIA", "C2", "COLORFONDO", 16777215, "COLORTEXTO", 0);
        add("COMENTARIOS", "CODCOMENTARIO", 3, "DESCRIPCION", "Sin sal", "REFERENCIA", "C3", "COLORFONDO", 16777215, "COLORTEXTO", 0);
        add("MODIFICADORESCAB", "CODMODIFICADOR", 1, "DESCRIPCION", "Punto de la carne", "ESMENU", "F", "DIVISIBLE", "F", "COBRARDIVCARA", "F");
        add("MODIFICADORESCAB", "CODMODIFICADOR", 2, "DESCRIPCION", "Primer plato", "ESMENU", "T", "DIVISIBLE", "F", "COBRARDIVCARA", "F");
        add("MODIFICADORESCAB", "CODMODIFICADOR", 3, "DESCRIPCION", "Segundo plato", "ESMENU", "T", "DIVISIBLE", "F", "COBRARDIVCARA", "F");
        modifierLine(1, 1, 1, false, "0");
        modifierLine(1, 2, 2, false, "0");
        modifierLine(2, 1, 4, true, "0");
        modifierLine(3, 1, 5, true, "1.00");
        modifierOfProduct(5, 1, 1);
        modifierOfProduct(6, 2, 1);
        modifierOfProduct(6, 3, 2);
        // Reasons and service types
        // APLICABLE 0 with SOBREDTO: a reason for lines (UpdateSell); APLICABLE 1: for the whole order (Sell, Total)
        add("MOTIVOSDTO", "IDMOTIVO", 1, "DESCRIPCION", "Cliente habitual", "DTO", "10", "DTOMODIFICABLE", "T", "APLICABLE", 0, "TIPO", 0,
                "MASCARA", "", "SOBREDTO", "T", "SOBRECAMBIOPRECIO", "F");
        add("MOTIVOSDTO", "IDMOTIVO", 2, "DESCRIPCION", "Producto defectuoso", "DTO", "50", "DTOMODIFICABLE", "F", "APLICABLE", 0, "TIPO", 0,
                "MASCARA", "", "SOBREDTO", "T", "SOBRECAMBIOPRECIO", "F");
        add("MOTIVOSDTO", "IDMOTIVO", 3, "DESCRIPCION", "Empleado", "DTO", "20", "DTOMODIFICABLE", "F", "APLICABLE", 1, "TIPO", 0,
                "MASCARA", "", "SOBREDTO", "F", "SOBRECAMBIOPRECIO", "F");
        add("MOTIVOSDTO", "IDMOTIVO", 4, "DESCRIPCION", "Promocion", "DTO", "10", "DTOMODIFICABLE", "T", "APLICABLE", 1, "TIPO", 0,
                "MASCARA", "", "SOBREDTO", "F", "SOBRECAMBIOPRECIO", "F");
        add("MOTIVOSDEVOLUCION", "CODMOTIVO", 1, "DESCRIPCION", "Error del camarero");
        add("MOTIVOSDEVOLUCIONCOCINA", "CODMOTIVO", 1, "DESCRIPCION", "Plato frio");
        add("TIPOSERVICIOSDELIVERY", "TIPO", 1, "DESCRIPCION", "Para llevar");
        add("TIPOSERVICIOSDELIVERY", "TIPO", 2, "DESCRIPCION", "Barra");
        add("TIPOSERVICIOSDELIVERY", "TIPO", 3, "DESCRIPCION", "Ventanilla");
        add("TIPOSERVICIOSDELIVERY", "TIPO", 4, "DESCRIPCION", "Para preparar");
        // Shift
        add("TURNOS", "CODTURNO", 1, "DESCRIPCION", "Dia", "TARIFABARRAS", 1, "TARIFAMESAS", 1, "MOSTRARFAMILIAS", "T", "CONFIGIMPAUTO", 1,
                "OPCIONES", "", "TARIFAVDIRECTA", 1, "TARIFADELIVERY", 1, "CONFIGIMPAUTOTELEC", 1);
        // a second shift that is never on by the clock, only when fixed on the tables screen
        add("TURNOS", "CODTURNO", 2, "DESCRIPCION", "Noche", "TARIFABARRAS", 2, "TARIFAMESAS", 2, "MOSTRARFAMILIAS", "T", "CONFIGIMPAUTO", 1,
                "OPCIONES", "", "TARIFAVDIRECTA", 2, "TARIFADELIVERY", 2, "CONFIGIMPAUTOTELEC", 1);
        for (int day = 1; day <= 7; day++)
            add("CONFIGTURNOS", "DIASEMANA", day, "POSICION", 1, "HORAINICIO", "20200101 00:00:00000", "HORAFIN", "20200101 23:59:59000",
                    "CODTURNO", 1);
        // Rooms and tables (object type 3 = round table for four), each room with a plant in its far corner
        add("SALAS", "SALA", 1, "NOMBRE", "Comedor", "DESACTMESAS", "F");
        add("SALAS", "SALA", 2, "NOMBRE", "Terraza", "DESACTMESAS", "F");
        for (int table = 1; table <= 6; table++)
            table(1, table, 1);
        plant(1, 7, 1);
        // table 5 has a state left on it (OPCIONES; R: reserved, one letter as the plan's badge holds), asked when it is opened
        find("CONFIGSALA", "NUMMESA", 5).values.put("OPCIONES", "R");
        for (int table = 1; table <= 4; table++)
            table(2, table, 2);
        plant(2, 5, 2);
        // Sellers with their entry passwords
        seller(1, "Ana Garcia", "Ana", "1111", "04A1B2C3D4");
        seller(2, "Luis Perez", "Luis", "2222", "");
        // Hotel (not synchronised): occupants of the hotel's rooms, transfer concepts and today's function-room bookings
        add("OCUPANTES", "HABITACION", 101, "CODCLIENTE", 1, "OCUPANTE", "Garcia Lopez, Juan", "DNI", "12345678Z", "DIRECCION", "Calle Luna 3",
                "POBLACION", "Madrid", "PAIS", "Espana");
        add("OCUPANTES", "HABITACION", 101, "CODCLIENTE", 0, "OCUPANTE", "Garcia Ruiz, Marta", "DNI", "87654321X", "DIRECCION", "Calle Luna 3",
                "POBLACION", "Madrid", "PAIS", "Espana");
        add("OCUPANTES", "HABITACION", 102, "CODCLIENTE", 0, "OCUPANTE", "Smith, John", "DNI", "X1234567", "DIRECCION", "High Street 10",
                "POBLACION", "London", "PAIS", "Reino Unido");
        add("CONCEPTOSTRASPASO", "CODCONCEPTO", 1, "DESCRIPCION", "Restaurante");
        add("CONCEPTOSTRASPASO", "CODCONCEPTO", 2, "DESCRIPCION", "Bar");
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        add("RESERVASSALON", "NUMERO", 7, "SERIE", "EV", "IDINTERVENCION", 1, "CODCLIENTE", 2, "NOMBRECLIENTE", "Restaurantes Sol SL",
                "CODRECURSO", 1, "NOMRECURSO", "Salon Mediterraneo", "ESTADO", 1, "FECHA", today, "HORAINICIO", "13:00", "HORAFIN", "17:00");
        // Desserts (order 3) are held in the kitchen; loyalty card 1000 with a balance; customer 2 paid a deposit in cash
        heldOrders.add(3);
        cardBalances.put("1000", new BigDecimal("25.00"));
        Map<String, Object> deposit = new LinkedHashMap<String, Object>();
        Object[] values = {"FO", 1, "CAJA", 1, "TIPO", 1, "NUMERO", 1, "N", "B", "FECHA", "20260101", "COMENTARIO", "Reserva cena",
                "RESERVA", "R1", "CODFORMAPAGO", 1, "IMPORTE", "20.00", "SELECCIONADO", "FALSE"};
        for (int i = 0; i < values.length; i += 2)
            deposit.put((String) values[i], values[i + 1]);
        deposits.put(2, new ArrayList<Map<String, Object>>(List.of(deposit)));
        // Free fields of the sales tickets (GetCamposLibresTicketsVenta), by CamposLibresHandler's attributes (tipo 3 text;
        // tipovalor 1 any value, 3 one of the ';'-separated valores; tamany the box's width): a number plate and a zone
        add("CAMPOSLIBRESVENTA", "campo", "MATRICULA", "etiqueta", "Matricula", "tipo", 3, "posicion", 1, "tamany", 300, "tipovalor", 1, "valores", "");
        add("CAMPOSLIBRESVENTA", "campo", "ZONA", "etiqueta", "Zona", "tipo", 3, "posicion", 2, "tamany", 300, "tipovalor", 3, "valores", "Sala;Terraza");
    }

    /** Bluetooth address of the Baxi terminal (type 3), as paired with the device. */
    static final String BAXI_ADDRESS = "00:11:22:33:44:55";
    /** Card terminal types the app knows (TefActivity): 1 Servired, 3 Baxi, 4 ConexFlow, 5 external app, 6 Comercia service, 7 Comercia app; 2 is the server's payment DLL. */
    static final String[] TEF_NAMES = {"", "Servired", "DLL servidor", "Baxi", "ConexFlow", "App externa", "Comercia", "Comercia app"};

    /**
     * GetConfig5's XMLConfigTef (or XMLConfigTef2) for a terminal of the given type, in the shape
     * ParamsConfigWebService.TefConfigHandler reads: type, gateway values by code (1 user,
     * 2 password, 3 commerce code = the service's port for Comercia, the vendor's three letters for
     * Baxi, 4 terminal code, 5 timeout, 6 company code), a pin-pad device for each comma-separated name (1 name, 2 terminal =
     * the Bluetooth address for Baxi, 3 address, 4 port; for type 5 the
     * parameter filterAction with the device as value) and the card payment mean 2 (with the server's DLL, type 2, also the
     * Sihot room-charge mean 5). Type 0: none.
     */
    String tefConfig(int type, String device, String host, int port) {
        if (type <= 0)
            return "";
        StringBuilder xml = new StringBuilder("<config><tipo>" + type + "</tipo><tipoTef>" + type + "</tipoTef><nombreConfig>"
                + TEF_NAMES[type] + "</nombreConfig><impcomercio>-1</impcomercio><ordencomprobante>1</ordencomprobante><tef><valorTef>");
        Object[] gateway = {"user", "secret", type == 6 ? port : type == 3 ? "POS" : 1234, type == 3 ? "T1" : "T01", 30, 1};
        for (int code = 1; code <= gateway.length; code++)
            xml.append("<parametro>").append(code).append("</parametro><valor>").append(gateway[code - 1]).append("</valor>");
        xml.append("</valorTef></tef><pinpad><parametros>");
        for (String name : device.split(",")) {
            Object[] pinpad = type == 5 ? new Object[] {"filterAction", name} : new Object[] {name, type == 3 ? BAXI_ADDRESS : "T01", host, port};
            for (int code = 1; code <= pinpad.length; code++)
                xml.append("<param><parametro>param_").append(code).append("</parametro><valor>").append(pinpad[code - 1]).append("</valor></param>");
        }
        return xml.append("</parametros></pinpad><formaspago><formapago>2</formapago>").append(type == 2 ? "<formapago>5</formapago>" : "")
                .append("</formaspago></config>").toString();
    }

    private void product(int id, String name, int section, int tax, String price, boolean menu) {
        add("ARTICULOS", "CODARTICULO", id, "REFERENCIA", "REF" + id, "REFTECLADO", "", "DESCRIPCION", name, "DESCRIPADICIONAL", "",
                "DPTO", 1, "SECCION", section, "UNIDADES", 1, "CODTASA1", tax, "CODTASA2", 0, "ESKIT", "F", "PORDOSIS", "F", "SECOMPRA", "T",
                "SEVENDE", "T", "ORDEN", section, "UNIDADMEDIDA", "", "NOCOMBINAR", "F", "MENU", menu ? "T" : "F", "PORPESO", "F",
                "PRECIOLIBRE", "F", "PRECIOMAX", 0, "PRECIOMIN", 0, "UDSELABORACION", 1, "COLORFONDO", 16777215, "COLORTEXTO", 0,
                "TIPOARTICULO", 0, "DESCATALOGADO", "F", "SELECCIONABLEALLTURNOS", "T", "MARCA", 0, "LINEA", 0, "TARA", 0, "IDTALONARIO", 0,
                "MEDIDA2", "", "NODTOAPLICABLE", "F", "NODISPONIBLE", "F", "ESOFERTA", "F", "FORZARUDSENTERASVENTA", "F",
                "COMPLETARPLATOSMENU", "F", "ALERGENOS", "", "SOLICITARCOMENTARIO", "F", "CONTROLARUNIDADES", "F");
        for (int rate = 1; rate <= 2; rate++)
            add("PRECIOSVENTA", "CODARTICULO", id, "CODFORMATO", 0, "IDTARIFAV", rate, "VALOR", price, "DESDE2", "", "HASTA2", "",
                    "VALOR2", 0, "DESCATALOGADO", "F");
        add("FAVORITOS", "CODFAVORITO", section, "POSICION", id, "CODARTICULO", id, "TIPO", 0);
        // the product's reference for the reference keyboard (TIPOREF 0: CODIGO is the product)
        add("REFERENCIAS", "REFERENCIA", "REF" + id, "CODIGO", id, "CODPROVEEDOR", 0, "TIPOREF", 0);
        add("TURNOSARTICULOS", "CODARTICULO", id, "CODTURNO", 1);
        add("TURNOSARTICULOS", "CODARTICULO", id, "CODTURNO", 2);
    }

    /** ESARTICULO as the app reads it: 0 the item is a comment, 1 a product. */
    private void modifierLine(int modifier, int position, int item, boolean product, String increment) {
        add("MODIFICADORESLIN", "CODMODIFICADOR", modifier, "POSICION", position, "CODARTICULOCOM", item, "CODFORMATO", 0,
                "ESARTICULO", product ? 1 : 0, "DOSIS", 1, "INCPRECIO", increment, "PREDETERMINADO", "F", "ESDTO", "F");
    }

    private void modifierOfProduct(int product, int modifier, int position) {
        add("MODIFICADORESARTICULOS", "CODARTICULO", product, "CODMODIFICADOR", modifier, "POSICION", position, "ORDEN", position,
                "LIMITE", 1, "MULTISELEC", "F", "MINIMO", 0, "AUTO", "F", "GRATIS", "F", "IDTARIFAV", 0, "ORDENOPCIONAL", "F",
                "FILTRARTARIFAS", "F");
    }

    private void table(int room, int table, int rate) {
        // object type 3 spans two cells each way (ECellType), so tables stand two cells apart, two to a row
        add("CONFIGSALA", "SALA", room, "NUMOBJETO", table, "TIPOOBJETO", 3, "POSX", (table - 1) % 2 * 2, "POSY", (table - 1) / 2 * 2,
                "NUMMESA", table, "TARIFA", rate, "CARGO", 0, "NUMCOMENSALES", 4, "TASAESPECIAL", "F", "OPCIONES", "", "PROPINADEF", 0,
                "CODARTCONSUMMIN", 0, "IMPORTECONSUMMIN", 0, "TIPOSERVICIO", 0, "CONSUMOMAX", 0);
    }

    /** A plant (object type 18, one cell) in the room's far corner: the plan is scaled to the furthest cell, so all the room's tables show. */
    private void plant(int room, int number, int rate) {
        add("CONFIGSALA", "SALA", room, "NUMOBJETO", number, "TIPOOBJETO", 18, "POSX", 4, "POSY", 6, "NUMMESA", 0, "TARIFA", rate, "CARGO", 0,
                "NUMCOMENSALES", 0, "TASAESPECIAL", "F", "OPCIONES", "", "PROPINADEF", 0, "CODARTCONSUMMIN", 0, "IMPORTECONSUMMIN", 0,
                "TIPOSERVICIO", 0, "CONSUMOMAX", 0);
    }

    private void seller(int id, String name, String shortName, String password, String card) {
        add("VENDEDORES", "CODVENDEDOR", id, "PASSWORDENTRADA", password, "NOMBREVENDEDOR", name, "NOMBRECORTO", shortName, "IMAGEN", "",
                "TIPOEMPLEADO", 1, "PASSWORDREGISTRO", password, "DESCATALOGADO", "F", "NEWPASSWORDENTRADA", password,
                "NEWPASSWORDREGISTRO", password, "PASSWORDENTRADARFID", card, "PASSWORDREGISTRORFID", "", "BIGPASSENTRADA", password,
                "BIGPASSREGISTRO", password);
    }
}
