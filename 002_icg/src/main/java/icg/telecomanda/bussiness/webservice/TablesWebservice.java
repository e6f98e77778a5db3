/*
 * Wraps table and room operations on a SOAP service. Each method builds an ordered Parameter list
 * that starts with the configured password, calls a named remote operation through callWebservice
 * and checks the reply with responseOk. On success it reads typed values from the reply by
 * property index; otherwise it throws an EICGException carrying the text found at that method's
 * error index. Two operations return XML text inside the reply, which the inherited SAX parser
 * feeds to an inner handler that appends one entity per ROW element. Those handlers write into the
 * instance fields tableStateList and tiquetDefaultLines, so the calling method must put a fresh
 * list in the field before parsing and then return that list.
 */
package icg.telecomanda.bussiness.webservice;

import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.entities.LockTableRequest;
import icg.telecomanda.bussiness.entities.Parameter;
import icg.telecomanda.bussiness.entities.RoomInfo;
import icg.telecomanda.bussiness.entities.TableId;
import icg.telecomanda.bussiness.entities.TableState;
import icg.telecomanda.bussiness.entities.TicketDefaultLine;
import icg.telecomanda.bussiness.webservice.interfaces.ITablesWebService;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TablesWebservice extends BaseWebservice implements ITablesWebService
{
    /**
     * Written only by getRoomInfo, which replaces it with an empty list, and by
     * TableStateListHandler, which appends to it; each RoomInfo therefore keeps its own list
     * object.
     */
    private List<TableState> tableStateList = null;
    /**
     * Same pattern for getDefaultProductsTable and TicketDefaultLineHandler; the list returned is
     * the field's object itself, which stays in the field until the next call replaces it.
     */
    private List<TicketDefaultLine> tiquetDefaultLines = null;

    public RoomInfo getRoomInfo(int roomId) throws Exception
    {
        List<Parameter> parameters = new ArrayList<Parameter>();
        // Must happen before the parse below: the handler only appends, so without this reset a
        // second call would also return the first call's rows, and the first call would hit the
        // null initial value.
        tableStateList = new ArrayList<TableState>();

        // The reply is read by position rather than by name, so the indexes used below must stay
        // in line with this operation's output order.
        parameters.add(new Parameter("Password", config.getJSONPassword()));
        parameters.add(new Parameter("RoomId", roomId));
        parameters.add(new Parameter("versionConfigSala", 0));
        parameters.add(new Parameter("versionSalas", 0));
        parameters.add(new Parameter("versionSyncDelete", 0));
        parameters.add(new Parameter("XMLRoom", ""));
        parameters.add(new Parameter("MsgError", ""));

        SoapObject response = callWebservice("GetRoomUseInfo3", parameters, 30);

        if (responseOk(response))
        {
            // Index 3 holds the room XML; each ROW element in it becomes a TableState in
            // tableStateList.
            getParser().parse(new ByteArrayInputStream(response.getProperty(3).toString().getBytes()), new TableStateListHandler());

            // The reply order differs from the request order: index 1 is read as versionSalas and
            // index 2 as versionConfigSala, although versionConfigSala was added first.
            // Non-numeric text makes Long.parseLong throw NumberFormatException rather than
            // EICGException.
            long versionSalas = Long.parseLong(response.getProperty(1).toString());
            long versionConfigSala = Long.parseLong(response.getProperty(2).toString());

            return new RoomInfo(this.tableStateList, versionConfigSala, versionSalas);
        }
        // The failure message sits at index 4, after the XML; other methods read it at index 1, 2,
        // 3 or 5, depending on how many values their reply carries before it.
        throw new EICGException(response.getProperty(4).toString());
    }

    public void lockTable(int roomId, int tableId) throws Exception
    {
        List<Parameter> parameters = new ArrayList<Parameter>();
        parameters.add(new Parameter("Password", config.getJSONPassword()));
        parameters.add(new Parameter("RoomId", roomId));
        parameters.add(new Parameter("TableId", tableId));
        parameters.add(new Parameter("MsgError", ""));

        // A successful reply carries nothing this method reads; on failure index 1 holds the
        // message.
        SoapObject response = callWebservice("LockTable", parameters, 10);

        if (responseOk(response))
        {
            return;
        }
        throw new EICGException(response.getProperty(1).toString());
    }

    public void unlockTable(int roomId, int tableId) throws Exception
    {
        List<Parameter> parameters = new ArrayList<Parameter>();
        parameters.add(new Parameter("Password", config.getJSONPassword()));
        parameters.add(new Parameter("RoomId", roomId));
        parameters.add(new Parameter("TableId", tableId));
        parameters.add(new Parameter("MsgError", ""));

        // Mirrors lockTable with the same parameters and error index, differing only in the
        // operation name.
        SoapObject response = callWebservice("UnlockTable", parameters, 10);

        if (responseOk(response))
        {
            return;
        }
        throw new EICGException(response.getProperty(1).toString());
    }

    public List<TicketDefaultLine> getDefaultProductsTable(int roomId, int tableId) throws Exception
    {
        List<Parameter> parameters = new ArrayList<Parameter>();
        // Reset before parsing for the same reason as tableStateList in getRoomInfo.
        this.tiquetDefaultLines = new ArrayList<TicketDefaultLine>();
        parameters.add(new Parameter("Password", config.getJSONPassword()));
        parameters.add(new Parameter("RoomId", roomId));
        parameters.add(new Parameter("TableId", tableId));
        parameters.add(new Parameter("XMLProducts", ""));
        parameters.add(new Parameter("MsgError", ""));

        SoapObject response = callWebservice("GetDefaultProductsTable", parameters, 10);

        if (responseOk(response))
        {
            // Index 1 holds the product XML, and each ROW adds a TicketDefaultLine; the error text
            // is one position later, at index 2.
            getParser().parse(new ByteArrayInputStream(response.getProperty(1).toString().getBytes()), new TicketDefaultLineHandler());

            return this.tiquetDefaultLines;
        }
        throw new EICGException(response.getProperty(2).toString());
    }

    public int getFirstFreeTable(int roomId) throws Exception
    {
        List<Parameter> parameters = new ArrayList<Parameter>();
        parameters.add(new Parameter("Password", config.getJSONPassword()));
        parameters.add(new Parameter("RoomId", roomId));
        // The table number comes back at index 1 and is parsed with Integer.parseInt, so
        // non-numeric text throws NumberFormatException.
        parameters.add(new Parameter("TableId", -1));
        parameters.add(new Parameter("MsgError", ""));

        SoapObject response = callWebservice("GetFirstFreeTable", parameters, 30);

        if (responseOk(response))
        {
            return Integer.parseInt(response.getProperty(1).toString());
        }
        throw new EICGException(response.getProperty(2).toString());
    }

    public void joinTables(int roomId, int originTableId, int destinationTableId) throws Exception
    {
        List<Parameter> parameters = new ArrayList<Parameter>();
        parameters.add(new Parameter("Password", config.getJSONPassword()));
        // These parameter names differ from the RoomId and TableId used by the other methods and
        // are sent as they stand.
        parameters.add(new Parameter("iSala", roomId));
        parameters.add(new Parameter("iMesaOrigen", originTableId));
        parameters.add(new Parameter("iMesaDestino", destinationTableId));
        parameters.add(new Parameter("MsgError", ""));

        SoapObject response = callWebservice("JuntarMesas", parameters, 10);

        if (responseOk(response))
        {
            return;
        }
        throw new EICGException(response.getProperty(1).toString());
    }

    public void splitTable(int roomId, int tableId) throws Exception
    {
        List<Parameter> parameters = new ArrayList<Parameter>();
        parameters.add(new Parameter("Password", config.getJSONPassword()));
        // Same naming style as joinTables, but with a single table instead of an origin and a
        // destination.
        parameters.add(new Parameter("iSala", roomId));
        parameters.add(new Parameter("iMesa", tableId));
        parameters.add(new Parameter("MsgError", ""));

        SoapObject response = callWebservice("SepararMesa", parameters, 10);

        if (responseOk(response))
        {
            return;
        }
        throw new EICGException(response.getProperty(1).toString());
    }

    public void deleteState(int roomId, int tableId) throws Exception
    {
        List<Parameter> parameters = new ArrayList<Parameter>();
        parameters.add(new Parameter("Password", config.getJSONPassword()));
        parameters.add(new Parameter("RoomId", roomId));
        parameters.add(new Parameter("TableId", tableId));
        parameters.add(new Parameter("MsgError", ""));

        // Scoped to one room and table, unlike deleteTableStatus, which sends only the password
        // and error slot.
        SoapObject response = callWebservice("DeleteTableState", parameters, 10);

        if (responseOk(response))
        {
            return;
        }
        throw new EICGException(response.getProperty(1).toString());
    }

    public LockTableRequest getTableLocked(int roomId, int tableId, int customerId, boolean addRequest) throws Exception
    {
        List<Parameter> parameters = new ArrayList<Parameter>();
        parameters.add(new Parameter("Password", config.getJSONPassword()));
        parameters.add(new Parameter("IdSala", roomId));
        parameters.add(new Parameter("IdMesa", tableId));
        parameters.add(new Parameter("IdCliente", customerId));
        parameters.add(new Parameter("sTerminal", config.getJSONPassword()));
        parameters.add(new Parameter("sTerminalOr", ""));
        parameters.add(new Parameter("bBloqueo", ""));
        parameters.add(new Parameter("alive", ""));
        // addRequest is sent under the name checkTerminal.
        parameters.add(new Parameter("checkTerminal", addRequest));
        parameters.add(new Parameter("MsgError", ""));

        SoapObject response = callWebservice("TableLocked", parameters, 30);

        if (responseOk(response))
        {
            // Index 3 becomes true only for the text true in any letter case, so TRUE gives true
            // and 1 gives false. Indexes 2 and 1 are passed as strings in that order, and the
            // error message is read at index 5.
            return new LockTableRequest(response.getProperty(3).toString().toLowerCase().equalsIgnoreCase("true"), response.getProperty(2).toString(), response.getProperty(1).toString());
        }
        throw new EICGException(response.getProperty(5).toString());
    }

    public void updateLockTableSellScreen(int roomId, int tableId, int customerId, boolean locked) throws Exception
    {
        List<Parameter> parameters = new ArrayList<Parameter>();

        parameters.add(new Parameter("Password", config.getJSONPassword()));
        parameters.add(new Parameter("IdSala", roomId));
        parameters.add(new Parameter("IdMesa", tableId));
        parameters.add(new Parameter("IdCliente", customerId));
        parameters.add(new Parameter("SellScreen", locked));
        parameters.add(new Parameter("MsgError", ""));

        SoapObject response = callWebservice("SetTableLockedSellScreen", parameters, 30);

        if (responseOk(response))
            return;

        throw new EICGException(response.getProperty(1).toString());
    }

    public void deleteTableStatus() throws Exception
    {
        // Takes no room or table, so the request carries only the password and the error slot.
        List<Parameter> parameters = new ArrayList<Parameter>();
        parameters.add(new Parameter("Password", config.getJSONPassword()));
        parameters.add(new Parameter("MsgError", ""));

        SoapObject response = callWebservice("DeleteTableStatus", parameters, 30);

        if (responseOk(response))
            return;

        throw new EICGException(response.getProperty(1).toString());
    }

    public void updateCustomerLockTable(int roomId, int tableId, int idCustomer, int newIdCustomer) throws Exception
    {
        List<Parameter> parameters = new ArrayList<Parameter>();
        parameters.add(new Parameter("Password", config.getJSONPassword()));
        parameters.add(new Parameter("IdSala", roomId));
        parameters.add(new Parameter("IdMesa", tableId));
        parameters.add(new Parameter("IdCliente", idCustomer));
        // Both the current customer id and the replacement are sent, together with the room and
        // table.
        parameters.add(new Parameter("NewIdCliente", newIdCustomer));
        parameters.add(new Parameter("MsgError", ""));

        SoapObject response = callWebservice("UpdateClienteEstadoMesas", parameters, 30);

        if (responseOk(response))
            return;

        throw new EICGException(response.getProperty(1).toString());
    }

    public void setRequestLockTable(int roomId, int tableId, int customerId, int answer) throws Exception
    {
        List<Parameter> parameters = new ArrayList<Parameter>();
        parameters.add(new Parameter("Password", config.getJSONPassword()));
        parameters.add(new Parameter("IdSala", roomId));
        parameters.add(new Parameter("IdMesa", tableId));
        parameters.add(new Parameter("IdCliente", customerId));
        // answer is sent unchanged; nothing here checks its range.
        parameters.add(new Parameter("Answer", answer));
        parameters.add(new Parameter("MsgError", ""));

        SoapObject response = callWebservice("SetRequestLockTable", parameters, 30);

        if (responseOk(response))
            return;

        throw new EICGException(response.getProperty(1).toString());
    }

    public TableId getIdTableAlias(int idSeller, int idRoom, String tableAlias) throws Exception
    {
        List<Parameter> parameters = new ArrayList<Parameter>();
        parameters.add(new Parameter("Password", config.getJSONPassword()));
        parameters.add(new Parameter("Alias", tableAlias));
        parameters.add(new Parameter("IdSeller", idSeller));
        parameters.add(new Parameter("IdRoom", idRoom));
        parameters.add(new Parameter("IdTable", -1));
        parameters.add(new Parameter("MsgError", ""));

        SoapObject response = callWebservice("GetIdTableRoomAlias", parameters, 30);

        // On success, indexes 1 and 2 are each parsed with Integer.valueOf into the TableId, so
        // non-numeric text throws NumberFormatException; the error text is at index 3.
        if (responseOk(response))
            return new TableId(Integer.valueOf(response.getProperty(1).toString()), Integer.valueOf(response.getProperty(2).toString()));

        throw new EICGException(response.getProperty(3).toString());
    }

    /**
     * SAX callback that turns every ROW start tag into a TableState and ignores other elements,
     * text and end tags. Attributes missing from a row reach XmlDataUtils as null, because
     * Attributes.getValue returns null for an absent name.
     */
    private class TableStateListHandler extends DefaultHandler
    {
        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
        {
            // Both strings are interned, so == compares content. The match is on qName and is case
            // sensitive, so a row element would not match.
            if (qName.intern() == "ROW".intern())
            {
                TableState tableState = new TableState();
                tableState.setIdTable(XmlDataUtils.getIntegerValue(attributes.getValue("MESA")));
                tableState.setSubtotal(XmlDataUtils.getBooleanValue(attributes.getValue("CONSUBTOTAL")));
                tableState.setOrdenActual(XmlDataUtils.getIntegerValue(attributes.getValue("ORDENACTUAL")));
                tableState.setNota(XmlDataUtils.getBooleanValue(attributes.getValue("CONNOTA")));
                tableState.setSubtotalModif(XmlDataUtils.getBooleanValue(attributes.getValue("CONSUBTOTALMODIFICADO")));
                tableState.setOrdenesRetenidas(XmlDataUtils.getBooleanValue(attributes.getValue("CONARTICULOSRETENIDOS")));
                // Appends to the outer instance's field, which getRoomInfo must have set first.
                tableStateList.add(tableState);
            }
        }
    }

    /**
     * Same shape as TableStateListHandler, but each ROW yields a TicketDefaultLine with an integer
     * product id, float units and a boolean per-guest flag.
     */
    private class TicketDefaultLineHandler extends DefaultHandler
    {
        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
        {
            if (qName.intern() == "ROW".intern())
            {
                TicketDefaultLine ticketDefaultLine = new TicketDefaultLine();

                ticketDefaultLine.setProductId(XmlDataUtils.getIntegerValue(attributes.getValue("CODARTICULO")));
                ticketDefaultLine.setUnits(XmlDataUtils.getFloatValue(attributes.getValue("UNIDADES")));
                ticketDefaultLine.setPerGuest(XmlDataUtils.getBooleanValue(attributes.getValue("PORCOMENSAL")));

                // Writes into the list that getDefaultProductsTable reset and then returns.
                tiquetDefaultLines.add(ticketDefaultLine);
            }
        }
    }
}
