/*
 * Wraps remote SOAP operations for looking up, saving, checking and deleting customers, and for
 * reading loyalty card data and card balances. Each method builds an ordered Parameter list that
 * starts with the password from config and holds placeholder entries for the output values and
 * MsgError. It then calls callWebservice, checks the reply with responseOk and reads the results
 * by property index. Customer lists come back as XML that a SAX parser walks with CustomerHandler,
 * which appends into the shared customers field. Most writing and card methods swallow an
 * XmlPullParserException whose message contains "unexpected type" and return their default value
 * instead.
 */
package icg.telecomanda.bussiness.webservice;

import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.entities.Customer;
import icg.telecomanda.bussiness.entities.LoyaltyCard;
import icg.telecomanda.bussiness.entities.Parameter;
import icg.telecomanda.bussiness.entities.SaldoTarjeta;
import icg.telecomanda.bussiness.types.ESummaryCustomerType;
import icg.telecomanda.bussiness.webservice.interfaces.ICustomerWebService;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParserException;

public class CustomerWebservice extends BaseWebservice implements ICustomerWebService {

    /**
     * CustomerHandler fills this list during a parse. getClients and getCustomer assign a new
     * empty list before each request, so rows from an earlier call never appear in a later result,
     * and a list already handed to a caller is not altered afterwards.
     */
    private List<Customer> customers = null;

    /**
     * Asks GetClientSellingPrice for the client's rate. The idRate -1 and empty MsgError entries
     * are placeholders for the output slots. The result is read from property 1 and the error text
     * from property 2; a non-numeric property 1 makes Integer.valueOf throw NumberFormatException.
     */
    @Override
    public int getSaleRateCustomer(int idClient) throws Exception {
        List<Parameter> parameters = new ArrayList<Parameter>();

        parameters.add(new Parameter("Password", config.getJSONPassword()));
        parameters.add(new Parameter("idClient", idClient));
        parameters.add(new Parameter("idRate", -1));
        parameters.add(new Parameter("MsgError", ""));

        SoapObject resultRequestSOAP = callWebservice("GetClientSellingPrice", parameters, 10);
        if (!responseOk(resultRequestSOAP))
            throw new EICGException(resultRequestSOAP.getProperty(2).toString());
        else
            return Integer.valueOf(resultRequestSOAP.getProperty(1).toString());
    }

    /**
     * Counts the matches for text under the search mode tipus. The request is shaped like the one
     * in getClients but goes to GetNumberCustomers, and property 1 is returned as an int.
     */
    @Override
    public int getNumberClients(String text, ESummaryCustomerType tipus) throws Exception {
        List<Parameter> parameters = new ArrayList<Parameter>();

        parameters.add(new Parameter("Password", config.getJSONPassword()));
        parameters.add(new Parameter("Pattern", text));

        // A null tipus throws NullPointerException at the switch. An enum value not listed here
        // adds no TipoConsulta entry, and the request goes out without one.
        switch (tipus)
        {
            case ByName:
                parameters.add(new Parameter("TipoConsulta", 1));
                break;
            case ByAlias:
                parameters.add(new Parameter("TipoConsulta", 2));
                break;
            case ByPhone:
                parameters.add(new Parameter("TipoConsulta", 3));
                break;
            case ByCard:
                parameters.add(new Parameter("TipoConsulta", 4));
                break;
            case ByNif:
                parameters.add(new Parameter("TipoConsulta", 6));
                break;
            case ByCode:
                parameters.add(new Parameter("TipoConsulta", 7));
                break;
        }

        // Number and MsgError are output placeholders; the count comes back at property 1 and the
        // message at property 2.
        parameters.add(new Parameter("Number", 0));
        parameters.add(new Parameter("MsgError", ""));

        SoapObject resultRequestSOAP = callWebservice("GetNumberCustomers", parameters, 30);
        if (!responseOk(resultRequestSOAP))
            throw new EICGException(resultRequestSOAP.getProperty(2).toString());
        else
            return Integer.valueOf(resultRequestSOAP.getProperty(1).toString());
    }

    /**
     * Runs GetCustomers and turns the XML string at property 1 into Customer objects. The SAX
     * parser walks it with a CustomerHandler, which adds one Customer per ROW element to the
     * customers field, and that field is then returned.
     */
    @Override
    public List<Customer> getClients(String text, ESummaryCustomerType tipus) throws Exception {
        List<Parameter> parameters = new ArrayList<Parameter>();

        // Because the list is reset before the request, a failed call leaves an empty list in the
        // field rather than the previous results.
        this.customers = new ArrayList<Customer>();

        parameters.add(new Parameter("Password", config.getJSONPassword()));
        parameters.add(new Parameter("Pattern", text));

        switch (tipus)
        {
            case ByName:
                parameters.add(new Parameter("TipoConsulta", 1));
                break;
            case ByAlias:
                parameters.add(new Parameter("TipoConsulta", 2));
                break;
            case ByPhone:
                parameters.add(new Parameter("TipoConsulta", 3));
                break;
            case ByCard:
                parameters.add(new Parameter("TipoConsulta", 4));
                break;
            case ByNif:
                parameters.add(new Parameter("TipoConsulta", 6));
                break;
            case ByCode:
                parameters.add(new Parameter("TipoConsulta", 7));
                break;
        }

        parameters.add(new Parameter("XMLCustomers", ""));
        parameters.add(new Parameter("MsgError", ""));

        SoapObject resultRequestSOAP = callWebservice("GetCustomers", parameters, 30);

        if (!responseOk(resultRequestSOAP))
            throw new EICGException(resultRequestSOAP.getProperty(2).toString());
        else {
            //get the XML DataSet from the result
            String resultXML = resultRequestSOAP.getProperty(1).toString();
            ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(resultXML.getBytes());
            // The handler writes into this.customers, so the field must already hold the fresh
            // list when parse runs.
            DefaultHandler handler = new CustomerHandler();
            getParser().parse(arrayInputStream, handler);
        }

        // An empty result set gives an empty list, never null.
        return this.customers;
    }

    /**
     * Returns the text at property 1 as the name, with no parsing, so whatever string form the
     * property has is passed straight through.
     */
    @Override
    public String getCustomerName(int iCustomerId) throws Exception {
        List<Parameter> parameters = new ArrayList<Parameter>();

        parameters.add(new Parameter("Password", config.getJSONPassword()));
        parameters.add(new Parameter("IdCustomer", iCustomerId));
        parameters.add(new Parameter("CustomerName", ""));
        parameters.add(new Parameter("MsgError", ""));

        SoapObject resultRequestSOAP = callWebservice("GetCustomerName", parameters, 30);

        if (!responseOk(resultRequestSOAP))
            throw new EICGException(resultRequestSOAP.getProperty(2).toString());
        else {
            return resultRequestSOAP.getProperty(1).toString();
        }
    }

    /**
     * Looks up one customer by id through GetCustomer, parses the XML exactly as getClients does,
     * and keeps only the first row.
     */
    @Override
    public Customer getCustomer(int iCustomerId) throws Exception {
        List<Parameter> parameters = new ArrayList<Parameter>();
        this.customers = new ArrayList<Customer>();

        parameters.add(new Parameter("Password", config.getJSONPassword()));
        // The id is concatenated into text, so 42 is sent as "42".
        parameters.add(new Parameter("Pattern", ""+iCustomerId));
        //5 - por codigo de cliente
        parameters.add(new Parameter("TipoConsulta", 5));

        parameters.add(new Parameter("XMLCustomers", ""));
        parameters.add(new Parameter("MsgError", ""));

        SoapObject resultRequestSOAP = callWebservice("GetCustomer", parameters, 30);

        if (!responseOk(resultRequestSOAP))
            throw new EICGException(resultRequestSOAP.getProperty(2).toString());
        else {
            //get the XML DataSet from the result
            String resultXML = resultRequestSOAP.getProperty(1).toString();
            ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(resultXML.getBytes());
            DefaultHandler handler = new CustomerHandler();
            getParser().parse(arrayInputStream, handler);
        }

        // A miss yields a new default Customer instead of null, so callers cannot detect it with a
        // null check; when several rows come back, only the first is used.
        if (customers.isEmpty())
            return new Customer();
        else
            return customers.get(0);
    }

    /**
     * Returns the payment mean id read from property 1, or -1 when the reply fails to parse with
     * an "unexpected type" message.
     */
    @Override
    public int getIdPaymentMean(int idClient) throws Exception {
        List<Parameter> parameters = new ArrayList<Parameter>();

        parameters.add(new Parameter("Password", config.getJSONPassword()));
        parameters.add(new Parameter("idClient", idClient));
        parameters.add(new Parameter("idPaymentMean", -1));
        parameters.add(new Parameter("MsgError", ""));

        // -1 serves both as the placeholder sent in the request and as the fallback result.
        int mean = -1;

        try
        {
            SoapObject resultRequestSOAP = callWebservice("GetClientPaymentMean", parameters, 10);
            if (!responseOk(resultRequestSOAP))
                throw new EICGException(resultRequestSOAP.getProperty(2).toString());
            else
            {
                mean = Integer.valueOf(resultRequestSOAP.getProperty(1).toString());
            }
        }
        catch (XmlPullParserException e)
        {
            //an "unexpected type" parse error keeps the default result
            if (!e.getMessage().contains("unexpected type"))
                throw new Exception(e.getMessage());

            //mean will be = -1
        }
        catch (Exception e)
        {
            // Other parse errors are rewrapped in a plain Exception carrying only the message, not
            // in the EICGException the later methods use. Every other exception, including the
            // EICGException thrown above, is rethrown unchanged.
            throw e;
        }

        return mean;
    }

    /**
     * Saves a customer through SetCustomer3 using its id, name, NIF, Phone1, Phone3, address,
     * postal code, city, email and RegimFact. Phone2, alias, province, rate and discount, which
     * CustomerHandler reads, are not sent. Returns property 1 as an int.
     */
    @Override
    public int setCustomer(Customer customer) throws Exception
    {
        List<Parameter> parameters = new ArrayList<Parameter>();

        parameters.add(new Parameter("Password", config.getJSONPassword()));
        // Id travels as text, whereas the lookup methods pass idClient as an int.
        parameters.add(new Parameter("Id", String.valueOf(customer.getId())));
        parameters.add(new Parameter("Name", customer.getName()));

        parameters.add(new Parameter("Nif", customer.getNif()));
        parameters.add(new Parameter("Phone1", customer.getPhone1()));
        parameters.add(new Parameter("Phone3", customer.getPhone3()));
        parameters.add(new Parameter("Address", customer.getAddress()));
        parameters.add(new Parameter("PostalCode", customer.getPostalCode()));
        parameters.add(new Parameter("City", customer.getCity()));
        parameters.add(new Parameter("Email", customer.getEmail()));

        parameters.add(new Parameter("RegimFact", customer.getRegimFact()));

        // iResult and MsgError are output placeholders; the reply is read with the result at
        // property 1 and the error text at property 2.
        parameters.add(new Parameter("iResult", -1));
        parameters.add(new Parameter("MsgError", ""));

        int result = -1;

        try{
            SoapObject resultRequestSOAP = callWebservice("SetCustomer3", parameters, 30);
            if (!responseOk(resultRequestSOAP))
                throw new EICGException(resultRequestSOAP.getProperty(2).toString());
            else{
                result = Integer.valueOf(resultRequestSOAP.getProperty(1).toString());
            }
        }
        catch (XmlPullParserException e)
        {
            //an "unexpected type" parse error keeps the default result
            if (!e.getMessage().contains("unexpected type"))
                throw new EICGException(e.getMessage());
        }
        catch (Exception e)
        {
            // The EICGException from a failed response and any call error pass through unchanged.
            throw e;
        }

        return result;
    }

    /**
     * Sends the customer id, NIF and RegimFact to VerificarNif2 and returns the text at property
     * 1. An "unexpected type" parse error returns an empty string, so an empty result does not on
     * its own show that the server answered.
     */
    @Override
    public String verificarNif(int customerId, String customerNif, String regimFact) throws Exception
    {
        List<Parameter> parameters = new ArrayList<Parameter>();

        parameters.add(new Parameter("Password", config.getJSONPassword()));
        // CodCliente goes as text, so 17 is sent as "17".
        parameters.add(new Parameter("CodCliente", String.valueOf(customerId)));
        parameters.add(new Parameter("Nif", customerNif));
        parameters.add(new Parameter("RegimFact", regimFact));
        parameters.add(new Parameter("sResult", ""));
        parameters.add(new Parameter("MsgError", ""));

        String result = "";

        try{
            SoapObject resultRequestSOAP = callWebservice("VerificarNif2", parameters, 30);
            if (!responseOk(resultRequestSOAP))
                throw new EICGException(resultRequestSOAP.getProperty(2).toString());
            else{
                result = resultRequestSOAP.getProperty(1).toString();
            }
        }
        catch (XmlPullParserException e)
        {
            //an "unexpected type" parse error keeps the default result
            if (!e.getMessage().contains("unexpected type"))
                throw new EICGException(e.getMessage());
        }
        catch (Exception e)
        {
            throw e;
        }

        return result;
    }

    /**
     * Parses the customer rows of the response into Customer objects.
     */
    private class CustomerHandler extends DefaultHandler
    {
        /**
         * Only qName is checked. Interning both sides makes == behave like a case-sensitive
         * equals, so "row" or "Row" elements are ignored. A missing attribute reaches XmlDataUtils
         * as null, as SAX getValue returns null for absent names.
         */
        @Override
        public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException
        {
            if (qName.intern() == "ROW".intern())
            {
                Customer customer = new Customer();
                customer.setAddress(XmlDataUtils.getStringValue(attrs.getValue("DIRECCION1")));
                customer.setAlias(XmlDataUtils.getStringValue(attrs.getValue("ALIAS")));
                customer.setCity(XmlDataUtils.getStringValue(attrs.getValue("POBLACION")));
                customer.setId(XmlDataUtils.getIntegerValue(attrs.getValue("CODCLIENTE")));
                customer.setName(XmlDataUtils.getStringValue(attrs.getValue("NOMBRECLIENTE")));
                customer.setPhone1(XmlDataUtils.getStringValue(attrs.getValue("TELEFONO1")));
                customer.setPhone2(XmlDataUtils.getStringValue(attrs.getValue("TELEFONO2")));
                // MOBIL fills phone3, which is the field setCustomer sends back as Phone3.
                customer.setPhone3(XmlDataUtils.getStringValue(attrs.getValue("MOBIL")));
                customer.setPostalCode(XmlDataUtils.getStringValue(attrs.getValue("CODPOSTAL")));
                customer.setProvince(XmlDataUtils.getStringValue(attrs.getValue("PROVINCIA")));
                customer.setIdRate(XmlDataUtils.getIntegerValue(attrs.getValue("IDTARIFAV")));
                // The CIF attribute supplies the NIF that setCustomer and verificarNif later send.
                customer.setNif(XmlDataUtils.getStringValue(attrs.getValue("CIF")));
                customer.setEmail(XmlDataUtils.getStringValue(attrs.getValue("E_MAIL")));
                customer.setRegimFact(XmlDataUtils.getStringValue(attrs.getValue("REGIMFACT")));
                customer.setDto(XmlDataUtils.getFloatValue(attrs.getValue("DTO")));

                // Appends to the outer instance's list, so the calling method must replace
                // customers with a new list before parsing; while the field is still its initial
                // null, this line throws NullPointerException.
                customers.add(customer);
            }
        }
    }

    /**
     * Queries GetSaldoTarjetaCliente2 for a card and an amount. The reply carries two outputs, the
     * balance at property 1 and the allowed flag at property 2, so the error text moves to
     * property 3.
     */
    @Override
    public SaldoTarjeta getSaldoTarjeta(int idTarjetaCliente, double importe) throws Exception
    {
        List<Parameter> parameters = new ArrayList<Parameter>();
        SaldoTarjeta saldoTarjeta = new SaldoTarjeta();

        // These defaults, a balance of 0.0 and admiteSaldo true, are what the caller gets when the
        // reply fails to parse with "unexpected type".
        saldoTarjeta.setSaldo(0.0);
        saldoTarjeta.setAdmiteSaldo(true);

        parameters.add(new Parameter("Password", config.getJSONPassword()));
        parameters.add(new Parameter("iIdTarjetaCliente", String.valueOf(idTarjetaCliente)));
        // The amount is sent as String.valueOf(double), so 12.5 becomes "12.5" and 10 becomes
        // "10.0".
        parameters.add(new Parameter("eTotal", String.valueOf(importe)));
        parameters.add(new Parameter("eResult", "0.0"));
        parameters.add(new Parameter("bAdmiteSaldo", false));
        parameters.add(new Parameter("MsgError", ""));

        try{
            SoapObject resultRequestSOAP = callWebservice("GetSaldoTarjetaCliente2", parameters, 30);
            if (!responseOk(resultRequestSOAP))
                throw new EICGException(resultRequestSOAP.getProperty(3).toString());
            else{
                saldoTarjeta.setSaldo(Double.valueOf(resultRequestSOAP.getProperty(1).toString()));
                // Boolean.valueOf gives true only for the text "true" in any case; every other
                // string gives false.
                saldoTarjeta.setAdmiteSaldo(Boolean.valueOf(resultRequestSOAP.getProperty(2).toString()));
            }
        }
        catch (XmlPullParserException e)
        {
            //an "unexpected type" parse error keeps the default result
            if (!e.getMessage().contains("unexpected type"))
                throw new EICGException(e.getMessage());
        }
        catch (Exception e)
        {
            throw e;
        }

        return saldoTarjeta;
    }

    /**
     * Fetches card data from GetInfoTarjeta as XML in the InfoTarjeta property and parses it into
     * a new LoyaltyCard with LoyaltyCardHandler.
     */
    @Override
    public LoyaltyCard getInfoLoyaltyCard(String idCard) throws Exception
    {
        List<Parameter> parameters = new ArrayList<Parameter>();
        LoyaltyCard loyaltyCard = new LoyaltyCard();

        parameters.add(new Parameter("Password", config.getJSONPassword()));
        parameters.add(new Parameter("IdTarjeta", idCard));
        parameters.add(new Parameter("InfoTarjeta", ""));
        parameters.add(new Parameter("MsgError", ""));

        try
        {
            SoapObject resultRequestSOAP = callWebservice("GetInfoTarjeta", parameters, 30);

            // An empty InfoTarjeta counts as a failure even when responseOk passes, and the
            // exception then carries property 2 as its message.
            if (!responseOk(resultRequestSOAP) || resultRequestSOAP.getPrimitivePropertyAsString("InfoTarjeta").isEmpty())
                throw new EICGException(resultRequestSOAP.getProperty(2).toString());
            else
            {
                //get the XML from the result
                ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(resultRequestSOAP.getPrimitivePropertyAsString("InfoTarjeta").getBytes());
                // The handler fills the card created above in place, so the card returned is the
                // same object the parser wrote into.
                DefaultHandler handler = new LoyaltyCardHandler(loyaltyCard);
                getParser().parse(arrayInputStream, handler);
            }
        }
        catch (XmlPullParserException e)
        {
            //an "unexpected type" parse error returns an empty card
            if (!e.getMessage().contains("unexpected type"))
                throw new EICGException(e.getMessage());
            else
                loyaltyCard = new LoyaltyCard();
        }
        catch (Exception e)
        {
            // Apart from the "unexpected type" case, which returns a fresh empty LoyaltyCard and
            // drops anything the handler had set, every exception propagates unchanged.
            throw e;
        }

        return loyaltyCard;
    }

    /**
     * Parses the loyalty card row of the GetInfoTarjeta response into the given card.
     */
    private class LoyaltyCardHandler extends DefaultHandler
    {
        /**
         * Refers to the caller's card; the handler keeps no other state.
         */
        private LoyaltyCard card;

        public LoyaltyCardHandler(LoyaltyCard loyaltyCard)
        {
            this.card = loyaltyCard;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException
        {
            // Each ROW overwrites every field, so if the XML holds several rows, the card ends up
            // with the values of the last one.
            if (qName.intern() == "ROW".intern())
            {
                this.card.setType(XmlDataUtils.getIntegerValue(attrs.getValue("TIPO")));
                this.card.setClient(XmlDataUtils.getStringValue(attrs.getValue("DESCRIPCION")));
                this.card.setTypeDescription(XmlDataUtils.getStringValue(attrs.getValue("DESCTIPOTARJETA")));
                this.card.setCaducity(XmlDataUtils.getDateValue(attrs.getValue("CADUCIDAD")));
                this.card.setAccumulatedPoints(XmlDataUtils.getIntegerValue(attrs.getValue("PUNTOSACUMULADOS")));
                this.card.setAccumulatedUnits(XmlDataUtils.getIntegerValue(attrs.getValue("CONSACUMULADAS")));
                this.card.setAccumulatedAmount(XmlDataUtils.getFloatValue(attrs.getValue("IMPORTEACUMULADO")));
                this.card.setAccumulatedTickets(XmlDataUtils.getIntegerValue(attrs.getValue("TICKETSACUMULADOS")));
                this.card.setCardAmount(XmlDataUtils.getFloatValue(attrs.getValue("SALDOTARJETA")));
                this.card.setCardBalance(XmlDataUtils.getFloatValue(attrs.getValue("SALDO")));
                this.card.setValid(XmlDataUtils.getBooleanValue(attrs.getValue("VALIDA")));
            }
        }
    }

    /**
     * Sends the same customer fields as setCustomer, but to SetCustomer4 and with an extra
     * iCodCliente slot. It returns property 2 rather than 1 and reads the error text from property
     * 3.
     */
    @Override
    public int setCustomerBeforeSave(Customer customer) throws Exception
    {
        List<Parameter> parameters = new ArrayList<Parameter>();

        parameters.add(new Parameter("Password", config.getJSONPassword()));
        parameters.add(new Parameter("Id", String.valueOf(customer.getId())));
        parameters.add(new Parameter("Name", customer.getName()));

        parameters.add(new Parameter("Nif", customer.getNif()));
        parameters.add(new Parameter("Phone1", customer.getPhone1()));
        parameters.add(new Parameter("Phone3", customer.getPhone3()));
        parameters.add(new Parameter("Address", customer.getAddress()));
        parameters.add(new Parameter("PostalCode", customer.getPostalCode()));
        parameters.add(new Parameter("City", customer.getCity()));
        parameters.add(new Parameter("Email", customer.getEmail()));

        parameters.add(new Parameter("RegimFact", customer.getRegimFact()));

        parameters.add(new Parameter("iResult", -1));
        parameters.add(new Parameter("iCodCliente", 0));
        parameters.add(new Parameter("MsgError", ""));

        // Stays -1 when the reply fails to parse with an "unexpected type" message.
        int result = -1;

        try{
            SoapObject resultRequestSOAP = callWebservice("SetCustomer4", parameters, 30);
            if (!responseOk(resultRequestSOAP))
                throw new EICGException(resultRequestSOAP.getProperty(3).toString());
            else{
                result = Integer.valueOf(resultRequestSOAP.getProperty(2).toString());
            }
        }
        catch (XmlPullParserException e)
        {
            //an "unexpected type" parse error keeps the default result
            if (!e.getMessage().contains("unexpected type"))
                throw new EICGException(e.getMessage());
        }
        catch (Exception e)
        {
            throw e;
        }

        return result;
    }

    /**
     * Calls DeleteCustomer and returns normally only if responseOk passes and property 1 reads
     * anyType{}, the string ksoap2 gives an empty element. Any other text there is thrown as the
     * message of an EICGException.
     */
    @Override
    public void deleteCustomer(int customerId) throws Exception
    {
        List<Parameter> parameters = new ArrayList<Parameter>();

        parameters.add(new Parameter("Password", config.getJSONPassword()));
        parameters.add(new Parameter("iCodCliente", customerId));
        parameters.add(new Parameter("MsgError", ""));

        try{
            SoapObject resultRequestSOAP = callWebservice("DeleteCustomer", parameters, 30);
            if (!responseOk(resultRequestSOAP) || !resultRequestSOAP.getProperty(1).toString().equalsIgnoreCase("anyType{}"))
                throw new EICGException(resultRequestSOAP.getProperty(1).toString());
        }
        catch (Exception e)
        {
            // Catching and rethrowing leaves every exception as it was.
            throw e;
        }
    }

    /**
     * Asks GetModificarCliente whether waiterId may modify customerId. Unless the error slot at
     * property 2 reads anyType{}, the call throws with that text. Otherwise the answer is true
     * only when property 1 reads "true", ignoring case.
     */
    @Override
    public boolean canEdit(int waiterId, int customerId) throws Exception
    {
        List<Parameter> parameters = new ArrayList<Parameter>();

        parameters.add(new Parameter("Password", config.getJSONPassword()));
        parameters.add(new Parameter("CodVendedor", waiterId));
        parameters.add(new Parameter("CodCliente", customerId));
        parameters.add(new Parameter("bPuedeModificar", false));
        parameters.add(new Parameter("MsgError", ""));

        // Every failure path throws, so false is returned only from a successful reply that does
        // not read "true".
        boolean result = false;

        try{
            SoapObject resultRequestSOAP = callWebservice("GetModificarCliente", parameters, 30);
            if (!responseOk(resultRequestSOAP) || !resultRequestSOAP.getProperty(2).toString().equalsIgnoreCase("anyType{}"))
                throw new EICGException(resultRequestSOAP.getProperty(2).toString());
            else{
                result = resultRequestSOAP.getProperty(1).toString().equalsIgnoreCase("true");
            }
        }
        catch (Exception e)
        {
            throw e;
        }

        return result;
    }
}
