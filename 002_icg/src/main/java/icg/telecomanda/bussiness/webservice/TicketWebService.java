/*
 * Wraps each server-side table-order operation as one SOAP call. Every public method builds an
 * ordered Parameter list, starting with the password from config and ending with an empty
 * MsgError. It then passes the list to callWebservice with an operation name and a numeric limit,
 * and checks the result with responseOk. On failure it throws EICGException with text from one of
 * the response's numbered properties. On success it reads the payload from property 1, or from
 * named properties in subtotal, and turns it into the return value. XML payloads are parsed into
 * tickets, lists of minute ids, sellers or free fields, and JSON payloads become
 * InfoFormasPagoGrecia data or are returned as they are.
 */
package icg.telecomanda.bussiness.webservice;

import com.google.inject.Inject;

import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.entities.CampoLibre;
import icg.telecomanda.bussiness.entities.FormaPagoGrecia;
import icg.telecomanda.bussiness.entities.LogRegister;
import icg.telecomanda.bussiness.entities.MinutaId;
import icg.telecomanda.bussiness.entities.MinutaSellerId;
import icg.telecomanda.bussiness.entities.Parameter;
import icg.telecomanda.bussiness.entities.PrintDesign;
import icg.telecomanda.bussiness.entities.SaleRate;
import icg.telecomanda.bussiness.entities.SubtotalResponse;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.bussiness.entities.accessors.InfoFormasPagoGrecia;
import icg.telecomanda.bussiness.entities.tools.Amount;
import icg.telecomanda.bussiness.model.interfaces.ISelectedSellerModel;
import icg.telecomanda.bussiness.webservice.interfaces.ITicketWebService;
import icg.telecomanda.bussiness.webservice.xml.Parser;
import icg.telecomanda.bussiness.webservice.xml.minutaparser.CamposLibresHandler;
import icg.telecomanda.bussiness.webservice.xml.minutaparser.TicketHandler;
import icg.telecomanda.messages.Messages;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Extends BaseWebservice, which supplies config, callWebservice, responseOk and getParser. The
 * type parameter on the class is not used by any member. The three list fields are working state
 * that a single method call fills through an inner SAX handler.
 */
public class TicketWebService<infoFormasPagoGrecia> extends BaseWebservice implements ITicketWebService
{
	/**
	 * Terminal settings; read only by parseXMLTicket, to get the weight-article pricing flag.
	 */
	@Inject private TelecomandaConfig configTelecomanda;
	/**
	 * Used only by receiveTicket, to record the raw XML it gets back.
	 */
	@Inject private LogRegister log;
	/**
	 * Source of the current seller code for sendTicket, servirOrden and
	 * iniciarGestionMinutosRetener.
	 */
	@Inject private ISelectedSellerModel selectedSeller;
	
	/**
	 * Reset by getMinutesOfTable before each call and filled by MinutaIdsHandler during parsing,
	 * so it only holds valid data for the call that just ran.
	 */
	private List<MinutaId> minutaIds = null;
	/**
	 * Reset by getSellerOfTable and filled by MinutaSellerIdHandler; the method returns only its
	 * first entry.
	 */
	private List<MinutaSellerId> minutaSellerIds = null;
	/**
	 * Recreated on every getCamposLibresTicketsVenta call and handed to CamposLibresHandler, so no
	 * earlier result carries over.
	 */
	private ArrayList<CampoLibre> lCamposLibres = null;
	
	@Override
	public void sendTicket(Ticket ticket) throws Exception
	{
		// The order in which parameters are added is the order they are sent, so keep new entries
		// in this sequence.
		List<Parameter> params = new ArrayList<Parameter>();
		
		// The XML declaration is put in front of the ticket's own XML. The false argument to toXML
		// differs from the true used by ChangeSellRateOfMinute, changeLoyaltyCard and servirOrden.
		String xml = "<?xml version=\"1.0\"?> " + ticket.toXML(false, ticket.getId().getClientId());
		params.add(new Parameter("Password", config.getJSONPassword()));
		params.add(new Parameter("ConfigAutoPrint", config.getIdImpresionCocina()));
		params.add(new Parameter("XMLLines", xml));
		params.add(new Parameter("CodVendedor", selectedSeller.getSelectedSeller().getCodVendedor()));
		// Output-style arguments such as bErrorGuardarMinuta and MsgError are sent as empty or
		// false values; what the server returns for them is read from response properties 1 and 2.
		params.add(new Parameter("bErrorGuardarMinuta", false));
		params.add(new Parameter("MsgError", ""));	
		
		// The numeric argument here is 60, larger than the 10 to 30 used by most other calls in
		// this class.
		SoapObject response = callWebservice("SendMinuteLines2", params, 60);
		
		if (!responseOk(response))
		{
			// Property 1 is the returned bErrorGuardarMinuta flag. Only when it reads "true" are
			// the lines reset so they can be sent again. Otherwise the lines keep their current
			// state and only the exception follows.
			if (Boolean.valueOf(response.getProperty(1).toString())) 
			{
				//No se ha podido guardar la minuta
				for (TicketLine linea : ticket.getLineas()) {
					// Marking the lines as not sent, printed and modified leaves them pending on
					// the terminal, so a later send includes them again.
					linea.setEnviada(false);
					linea.setImpreso(true);
					linea.setModified(true);
		        }				       
			}
			// This is thrown on every failure, whether or not the lines were reset above, so
			// callers always see the error text from property 2.
			throw new EICGException("sendTicket: " + response.getProperty(2).toString());
		}
		else for (TicketLine linea : ticket.getLineas()){
			// On success every line is marked as sent and its modified flag is cleared, so an
			// unchanged resend carries no pending lines.
			linea.setEnviada(true);
			linea.setModified(false);
		}
	}

	@Override
	public String receiveTicket(int roomId, int tableNumber, int clientId, boolean bReceiveMenuSellerInfo) throws Exception 
	{
		List<Parameter> params = new ArrayList<Parameter>();
		
		params.add(new Parameter("Password", config.getJSONPassword()));
		params.add(new Parameter("RoomId", roomId));
		params.add(new Parameter("TableId", tableNumber));
		params.add(new Parameter("ClientId", clientId));
		params.add(new Parameter("LoadSeller", bReceiveMenuSellerInfo));
		params.add(new Parameter("XMLLines", ""));
		params.add(new Parameter("MsgError", ""));			
		
		// LoadSeller asks the server to include seller data in the returned XML when
		// bReceiveMenuSellerInfo is true.
		SoapObject response = callWebservice("LoadMinuteLines2", params, 20);
		
		if (!responseOk(response)) {
			throw new EICGException(response.getProperty(2).toString());
		}else{
			// The raw XML is logged before it is returned, so the log shows exactly what the
			// server sent.
			log.writeLog("(RESPONSEWEBSERVICE) -> " + response.getProperty(1).toString());
		}
		
		// Returns the XML string without parsing it; parseXMLTicket is the method that turns such
		// a string into a Ticket.
		return response.getProperty(1).toString();		
	}
	
	@Override
	public List<MinutaId> getMinutesOfTable(int roomId, int tableNumber) throws Exception
	{
		List<Parameter> params = new ArrayList<Parameter>();
		// The shared list is recreated before the call, so a failed call leaves an empty list
		// rather than the previous table's ids.
		minutaIds = new ArrayList<MinutaId>();
		
		params.add(new Parameter("Password", config.getJSONPassword()));
		params.add(new Parameter("RoomId", roomId));
		params.add(new Parameter("TableId", tableNumber));
		params.add(new Parameter("XMLMinuteList", ""));
		params.add(new Parameter("MsgError", ""));			
		
		SoapObject response = callWebservice("GetMinutesOfTable", params, 10);
		
		if (!responseOk(response)) {
			throw new EICGException(response.getProperty(2).toString());
		}
		
		// The XML in property 1 is parsed using the platform default charset from getBytes.
		// MinutaIdsHandler appends to minutaIds as it goes, so the list is complete when parse
		// returns.
		getParser().parse(new ByteArrayInputStream(response.getProperty(1).toString().getBytes()), new MinutaIdsHandler());

		return minutaIds;		
	}
	
	/**
	 * SAX handler that builds one MinutaId per ROW element. It writes into the enclosing minutaIds
	 * field, so it must only run after that field has been set.
	 */
	private class MinutaIdsHandler extends DefaultHandler
	{
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException
		{
			// Both strings are interned, so comparing references here has the same effect as
			// equals. Elements other than ROW are ignored.
			if (qName.intern() == "ROW".intern()) {
				MinutaId minutaId = new MinutaId();
				// CODCLIENTE, CODTARIFA and CONSUBTOTAL are mapped to the customer code, the sale
				// rate and the with-subtotal flag; XmlDataUtils converts the attribute text.
				minutaId.setCodCustomer(XmlDataUtils.getIntegerValue(attrs.getValue("CODCLIENTE")));
				minutaId.setSaleRate(XmlDataUtils.getIntegerValue(attrs.getValue("CODTARIFA")));
				minutaId.setWithSubtotal(XmlDataUtils.getBooleanValue(attrs.getValue("CONSUBTOTAL")));
				minutaIds.add(minutaId);
            }
		}
	}
	
	/**
	 * Turns server ticket XML into a Ticket whose line prices no longer include modifier
	 * increments. ChangeSellRateOfMinute and changeLoyaltyCard also use it, so their results get
	 * the same adjustment.
	 */
	@Override
	public Ticket parseXMLTicket(String xmlTicket)
	{
		// The cast depends on TicketHandler producing a Ticket through Parser.parse.
		Ticket pedido = Parser.parse(xmlTicket, new TicketHandler());
		
		// Cancelled menu entries are removed before the price loop, so they are never adjusted.
		pedido.deleteAnuladosDeMenus();
		
		for (TicketLine linea: pedido.getLineas()) 
		{
			// Lines that come from the server already exist there, so they start out flagged as
			// sent.
			linea.setEnviada(true); //Las líneas recibidas se marcan como enviadas
			
			// Lines without modifiers keep their price as received; only the format price below is
			// updated for them.
			if (linea.getModifiers().size() > 0 ) {
				
				if(linea.getProduct() != null){
					
					//En artículos de peso se toma el parámetro "Calcular incremento por precio uds" del tipo de terminal
					if(linea.getProduct().isByWeight())
						linea.setIsCalcIncPrecioUds(configTelecomanda.getTerminalTypeSettings().isCalcIncPrecioUds());
					
					
					//Se resta del precio del artículo el incremento de los modificadores
					if (linea.getProduct().isMenu()) {
						
						// Example for a menu: price 12, modifier increment 4, units -2. The
						// increment is divided by |-2| = 2, which gives 2, so the price becomes
						// 10. Taking the absolute value keeps negative-unit lines from adding to
						// the price.
						if (linea.getUnits() != 0) {
							//El incremento se divide entre las unidades.
							
							linea.getProduct().setPrice(linea.getProduct().getPrice().subtract(linea.getModifiersPrice1().divide(new BigDecimal(Math.abs(linea.getUnits())))));
						}
						//Si las unidades son 0 no se puede dividir el incremento entre las unidades, por tanto el precio del artículo queda a 0
						else linea.getProduct().setPrice(new Amount(0));
					}
					else {
						// Weight articles without per-unit increment calculation also spread the
						// increment over |units|. Every other non-menu product has the whole
						// increment subtracted, so price 12 with increment 4 becomes 8.
						if (linea.getProduct().isByWeight() && !linea.getIsCalcIncPrecioUds()) {
							//Artículos por peso sin cálculo por precio de unidades: el incremento se divide entre las unidades
							
							linea.getProduct().setPrice(linea.getProduct().getPrice().subtract(linea.getModifiersPrice1().divide(new BigDecimal(Math.abs(linea.getUnits())))));
						}
						else 
							linea.getProduct().setPrice(linea.getProduct().getPrice().subtract(linea.getModifiersPrice1()));
					}
				}
			}	
			
			// The format price copies the product price after the modifier adjustment above, in
			// the currency of the line's own price. This keeps the two prices consistent.
			if (linea.getFormat() != null) {
				linea.getFormat().setPrice(new Amount(linea.getProduct().getPrice().toBigDecimal(), linea.getPrice().getCurrency()));
			}
		}
		
		return pedido;
	}	
	
	/**
	 * Asks the server for a subtotal or a check-plate print and returns the lines to print,
	 * together with any Greek payment data.
	 */
	@Override
	public SubtotalResponse subtotal(Ticket ticket, PrintDesign printDesign, boolean isCheckPlate, boolean bImpresionMano, String entregasACuenta, boolean bUpdateTicket, boolean printTEF, boolean fromFront) throws Exception 
	{
		List<Parameter> params = new ArrayList<Parameter>();
		
		// The lines are marked as not sent before toXML runs below, so the XML reflects the reset
		// flags. The flags are not restored afterwards.
		if (bUpdateTicket) {
			for (TicketLine linea : ticket.getLineas()) {
				linea.setEnviada(false);
			}
		}
		
		String xml = "<?xml version=\"1.0\"?> " + ticket.toXML(false, ticket.getId().getClientId());
		params.add(new Parameter("Password", config.getJSONPassword()));
		params.add(new Parameter("RoomId", ticket.getId().getTableId().getRoomId()));
		params.add(new Parameter("TableId", ticket.getId().getTableId().getTableNumber()));
		params.add(new Parameter("ClientId", ticket.getHeader().getId().getClientId()));
		// Without a print design, -1 is sent for the document type, group and design.
		if (printDesign != null) {
			params.add(new Parameter("DocType", printDesign.getTipoDocumento()));
			params.add(new Parameter("GroupId", printDesign.getIdGrupo()));
			params.add(new Parameter("DesignId", printDesign.getIdDisseny()));
		}
		else {
			params.add(new Parameter("DocType", -1));
			params.add(new Parameter("GroupId", -1));
			params.add(new Parameter("DesignId", -1));
		}
		
		// ImpresionMano is 0 only when printing by hand was not requested and the configured
		// printer is remote. In every other case it is 1.
		if (bImpresionMano) {
			params.add(new Parameter("ImpresionMano", 1));
		}
		else {
			if (config.getPrinter().isIsRemota()) 
				params.add(new Parameter("ImpresionMano", 0));
			else
				params.add(new Parameter("ImpresionMano", 1));
		}
		
		params.add(new Parameter("SellerId", ticket.getHeader().getSellerId()));
		params.add(new Parameter("EntregasACuenta", entregasACuenta == null ? "" : entregasACuenta));
		params.add(new Parameter("LineasAImprimir", ""));
		params.add(new Parameter("MsgError", ""));
		// The ticket XML is always built, but it is only sent when bUpdateTicket is true;
		// otherwise XMLLines is empty.
		params.add(new Parameter("XMLLines", bUpdateTicket? xml : ""));
		params.add(new Parameter("bImpresionTEF", printTEF));
		params.add(new Parameter("bImpresionFront", fromFront));
		// The check-plate operation takes two fewer arguments, so sExtraInfoJson and
		// iTipoFacturaElec are added only for the Subtotal7 call.
		if (!isCheckPlate)
		{
			params.add(new Parameter("sExtraInfoJson", ""));
			params.add(new Parameter("iTipoFacturaElec", ticket.getHeader().getTipoFacturaElec().getTipoFacturaInt()));
		}
		
		SoapObject response = null;
		if(!isCheckPlate){
			response = callWebservice("Subtotal7", params, 30);
		}
		else{
			try{
				// If the server does not know SubtotalN5, the parse error says "unexpected type",
				// and this is reported as an operation-not-found message tagged "(SubtotalN)". Any
				// other exception is rethrown as an EICGException carrying the same message.
				response = callWebservice("SubtotalN5", params, 30);
			}catch(XmlPullParserException ex){
				if (ex.getMessage().contains("unexpected type")) {
					throw new EICGException(Messages.messages.getString("OperacionNoEncontrada") + " (SubtotalN)");
				}
				throw new EICGException(ex.getMessage());
			}catch (Exception e) {
				throw new EICGException(e.getMessage());
			}
		}
		if (!responseOk(response)) {
			throw new EICGException(response.getProperty(2).toString());
		}
		else {
			// Line endings are normalised to CRLF. "a\nb" becomes "a\r\nb", and an existing "\r\n"
			// matches the first alternative, so it stays as it is.
			String lineasAimprimir = response.getPropertyAsString("LineasAImprimir").replaceAll("(\\r\\n|\\n)", "\r\n");
			String sExtra = "";
			// The isCheckPlate test comes first, so sExtraInfoJson is never looked up in a
			// SubtotalN5 response. Blank values and the "anyType{}" text that ksoap gives for an
			// empty element are left as an empty string.
			if (!isCheckPlate && response.getPropertyAsString("sExtraInfoJson").trim().length() > 0 && !response.getPropertyAsString("sExtraInfoJson").equalsIgnoreCase("anyType{}")) {
				sExtra = response.getPropertyAsString("sExtraInfoJson").replaceAll("(\\r\\n|\\n)", "\r\n");
			}
			// BuildInfoFormasPagoGrecia runs even when sExtra is empty and then returns an object
			// that is only marked as loaded.
			return new SubtotalResponse(lineasAimprimir, BuildInfoFormasPagoGrecia(sExtra));
		}
	}
	/**
	 * Builds the Greek payment info from the JSON returned by subtotal. The result is always
	 * marked as loaded, even for blank input, which yields no fields and no payment list.
	 */
	private InfoFormasPagoGrecia  BuildInfoFormasPagoGrecia(String jsonData) throws Exception
	{
		InfoFormasPagoGrecia infoformasPagoGrecia = new InfoFormasPagoGrecia(); 
		infoformasPagoGrecia.setloaded(true);
		if (jsonData.trim().length() > 0) {
			List<FormaPagoGrecia> formasPagoGrecia = new ArrayList<FormaPagoGrecia>();
			JSONObject JResult = new JSONObject(jsonData);
			// Each header key is optional and copied only when present. totalValue, vatAmount and
			// netValue are read as doubles; the rest are read as strings.
			if (JResult.has("companyBranch")){infoformasPagoGrecia.setCompanybranch(JResult.getString("companyBranch"));}
			if (JResult.has("urlParocho")){infoformasPagoGrecia.seturlParocho(JResult.getString("urlParocho"));}
			if (JResult.has("apiKeyParocho")){infoformasPagoGrecia.setapiKeyParocho(JResult.getString("apiKeyParocho"));}
			if (JResult.has("userParocho")){infoformasPagoGrecia.setuserParocho(JResult.getString("userParocho"));}
			if (JResult.has("passwordParocho")){infoformasPagoGrecia.setpasswordParocho(JResult.getString("passwordParocho"));}
			if (JResult.has("externalSystemId")){infoformasPagoGrecia.setexternalSystemId(JResult.getString("externalSystemId"));}
			if (JResult.has("issuerVatNumber")){infoformasPagoGrecia.setissuerVatNumber(JResult.getString("issuerVatNumber"));}
			if (JResult.has("totalValue")){infoformasPagoGrecia.settotalValue(JResult.getDouble("totalValue"));}
			if (JResult.has("vatAmount")){infoformasPagoGrecia.setvatAmount(JResult.getDouble("vatAmount"));}
			if (JResult.has("netValue")){infoformasPagoGrecia.setnetValue(JResult.getDouble("netValue"));}
			if (JResult.has("invoiceType")){infoformasPagoGrecia.setInvoiceType(JResult.getString("invoiceType"));}
			
			// FormasPago7 is required once the JSON is not blank; org.json's getJSONArray throws a
			// JSONException if it is missing.
			JSONArray fp = JResult.getJSONArray("FormasPago7");
			for (int j = 0; j < fp.length(); j++)
			{
				JSONObject formapagi = fp.getJSONObject(j);
				// Each entry needs codFormaPago, nspCode and terminalId as strings. Entries are
				// added in array order.
				formasPagoGrecia.add(new FormaPagoGrecia(formapagi.getString("codFormaPago"),formapagi.getString("nspCode"),formapagi.getString("terminalId")));
			}
			infoformasPagoGrecia.setFormasPagoGrecia(formasPagoGrecia);		
		}
		
		return infoformasPagoGrecia; 
	}
	@Override
	public void changeClientOfMinute(int roomId, int tableId, int oldClientId,	int newClientId) throws Exception 
	{
		List<Parameter> params = new ArrayList<Parameter>();
		
		params.add(new Parameter("Password", config.getJSONPassword()));
		params.add(new Parameter("RoomId", roomId));
		params.add(new Parameter("TableId", tableId));
		params.add(new Parameter("oldClientId", oldClientId));
		params.add(new Parameter("newClientId", newClientId));
		params.add(new Parameter("MsgError", ""));

		SoapObject response = callWebservice("ChangeClientOfMinute", params, 30);
		
		if (!responseOk(response)) {
			// This operation takes no output argument before MsgError, and its failure text is
			// read from property 1, not property 2.
			throw new EICGException(response.getProperty(1).toString());
		}
	}
	
	/**
	 * Despite the parameter names, oldClientId is sent as ClientId and newClientId as NewSellRate.
	 * The old rate comes from the ticket's header.
	 */
	@Override
	public Ticket ChangeSellRateOfMinute(int roomId, int tableId, int oldClientId, int newClientId, Ticket pedido) throws Exception 
	{
		List<Parameter> params = new ArrayList<Parameter>();
		
		// The ticket is serialised with true as the first toXML argument, unlike sendTicket and
		// subtotal.
		String xml = "<?xml version=\"1.0\"?> " + pedido.toXML(true, pedido.getId().getClientId());		
		params.add(new Parameter("Password", config.getJSONPassword()));
		params.add(new Parameter("RoomId", roomId));
		params.add(new Parameter("TableId", tableId));
		params.add(new Parameter("ClientId", oldClientId));
		params.add(new Parameter("NewSellRate", newClientId));
		params.add(new Parameter("OldSellRate", pedido.getHeader().getSaleRate().getRateId()));
		params.add(new Parameter("XMLLines",xml));
		params.add(new Parameter("MsgError", ""));

		SoapObject response = callWebservice("ChangeSellRateOfMinute1", params, 30);
		
		if (!responseOk(response)) {
			throw new EICGException("ChangeSellRateOfMinute: " +response.getProperty(2).toString());
		}else return parseXMLTicket(response.getProperty(1).toString());
	}
	
	@Override
	public JSONObject ChangeMinutes(String xmlLines, boolean bFraccionando, boolean bFromEspera) throws Exception 
	{
		List<Parameter> params = new ArrayList<Parameter>();
		
		params.add(new Parameter("Password", config.getJSONPassword()));
		params.add(new Parameter("XMLChanges", xmlLines));
		params.add(new Parameter("IdConfigImp", config.getIdImpresionCocina()));
		params.add(new Parameter("bFraccionando", bFraccionando));
		params.add(new Parameter("JSONResult", ""));
		params.add(new Parameter("MsgError", ""));

		// bFromEspera raises the numeric argument from 30 to 300.
		SoapObject response = callWebservice("ChangeMinutes3", params, bFromEspera ? 300:30);
		// Property 1 is parsed as JSON before the status check, because the failure message is
		// also inside that JSON, under ListaMinutas.Error. A non-JSON payload makes this line
		// throw before responseOk is reached.
		JSONObject JResult = new JSONObject(response.getProperty(1).toString());
		
		if (!responseOk(response))
			throw new EICGException("ChangeMinutes: " + JResult.getJSONObject("ListaMinutas").getString("Error"));
		else return JResult;
	}	
	
	@Override	
    public void marcharOrden(int roomId, int tableId, int clientId, int sendOrderToPrint, int idSeller,int printerId, boolean isEspaYMes) throws Exception 
	{
		List<Parameter> params = new ArrayList<Parameter>();
		
		params.add(new Parameter("Password", config.getJSONPassword()));
		params.add(new Parameter("RoomId", roomId));
		params.add(new Parameter("TableId", tableId));
		params.add(new Parameter("ClientId", clientId));
		// sendOrderToPrint is sent as Order, and printerId as ConfigAutoPrint.
		params.add(new Parameter("Order", sendOrderToPrint));
		params.add(new Parameter("SellerId", idSeller));
		params.add(new Parameter("ConfigAutoPrint", printerId));
		params.add(new Parameter("bFromTables", isEspaYMes));
		params.add(new Parameter("MsgError", ""));
		
		SoapObject response = callWebservice("SendOrder1", params, 30);
		
		if (!responseOk(response)) {
			// The failure text comes from property 1; no value is read on success.
			throw new EICGException(response.getProperty(1).toString());
		}
    }
    
	@Override
    public String nota(int roomId, int tableId, int clientId, int codVendedor, boolean bImpresionLocal) throws Exception 
	{
		List<Parameter> params = new ArrayList<Parameter>();
		
		params.add(new Parameter("Password", config.getJSONPassword()));
		params.add(new Parameter("RoomId", roomId));
		params.add(new Parameter("TableId", tableId));
		params.add(new Parameter("ClientId", clientId));
		params.add(new Parameter("CodVendedor", codVendedor));
		params.add(new Parameter("ImpresionLocal", bImpresionLocal));
		params.add(new Parameter("NotaOut", ""));
		params.add(new Parameter("MsgError", ""));
		
		// On success, property 1 holds the NotaOut text, which is returned unchanged.
		SoapObject response = callWebservice("Note3", params, 30);
		
		if (!responseOk(response)){
			throw new EICGException("Note: " + response.getProperty(2).toString());
		}else{
			return response.getProperty(1).toString();
		}
    }

	@Override
	public void serverOrderWithoutPrint(int roomId, int tableId, int clientId, int sellerId) throws Exception 
	{
		List<Parameter> params = new ArrayList<Parameter>();
				
		params.add(new Parameter("Password", config.getJSONPassword()));
		params.add(new Parameter("RoomId", roomId));
		params.add(new Parameter("TableId", tableId));
		params.add(new Parameter("ClientId", clientId));
		params.add(new Parameter("SellerId", sellerId));
		params.add(new Parameter("MsgError", ""));
		
		SoapObject response = callWebservice("ServeOrderWithoutPrint2", params, 30);
		
		if (!responseOk(response)){
			// The operation name is put in front of the server message, which is taken from
			// property 1.
			throw new EICGException("ServeOrderWithoutPrint: " + response.getProperty(1).toString());
		}
	}
	
	@Override
	public void serverOrderPrinting(int roomId, int tableId, int clientId, int sellerId) throws Exception 
	{
		List<Parameter> params = new ArrayList<Parameter>();
		
		params.add(new Parameter("Password", config.getJSONPassword()));
		params.add(new Parameter("RoomId", roomId));
		params.add(new Parameter("TableId", tableId));
		params.add(new Parameter("ClientId", clientId));
		params.add(new Parameter("SellerId", sellerId));
		params.add(new Parameter("MsgError", ""));
		
		SoapObject response = callWebservice("ServeOrderPrinting2", params, 30);
		
		if (!responseOk(response)){
			// Same parameters as serverOrderWithoutPrint; only the operation name and the message
			// prefix differ.
			throw new EICGException("ServeOrderPrinting: " + response.getProperty(1).toString());
		}
	}
	
	@Override
	public int getNextMarcharOrden(int roomId, int tableId, int clientId) throws Exception{
		List<Parameter> params = new ArrayList<Parameter>();
		
		params.add(new Parameter("Password", config.getJSONPassword()));
		params.add(new Parameter("RoomId", roomId));
		params.add(new Parameter("TableId", tableId));
		params.add(new Parameter("ClientId", clientId));
		// NextOrder is sent as 0; the server's value comes back in property 1 and is parsed as an
		// int, which throws NumberFormatException if it is not numeric.
		params.add(new Parameter("NextOrder", 0));
		params.add(new Parameter("MsgError", ""));
		
		SoapObject response = callWebservice("GetNextSendOrder", params, 30);
		
		
		if (!responseOk(response))
			throw new EICGException("getNextMarcharOrden: " + response.getProperty(2).toString());
		else 
			return Integer.valueOf(response.getProperty(1).toString());
	}
	
	@Override
	public int getSellerTicket(int roomId, int tableId) throws Exception {
		List<Parameter> params = new ArrayList<Parameter>();
		
		params.add(new Parameter("Password", config.getJSONPassword()));
		params.add(new Parameter("RoomId", roomId));
		params.add(new Parameter("TableId", tableId));
		// SellerId is sent as -1, and the seller found is read from property 1.
		params.add(new Parameter("SellerId", -1));
		params.add(new Parameter("MsgError", ""));
		try{
			SoapObject response = callWebservice("GetSellerMinuta", params, 30);
			
			if (!responseOk(response))
				throw new EICGException("getSellerTicket: " + response.getProperty(2).toString());
			else 
				return Integer.valueOf(response.getProperty(1).toString());
		}catch( XmlPullParserException ex){
			// When the server does not offer GetSellerMinuta, the parse error says "unexpected
			// type" and -999 is returned instead of a seller id. Callers must treat -999 as a
			// special value, not as a seller.
			if (ex.getMessage().contains("unexpected type")) {
				return -999;
			}
			else{
				// Other parse errors are rethrown as a plain Exception with only the message.
				throw new Exception(ex.getMessage());
			}
		}catch (Exception e) {
			// Everything else, including the EICGException thrown above, is passed on unchanged.
			throw e;
		}
	}
		
	@Override
	public List<Integer> getArticulosSinStock() throws Exception 
	{
		List<Integer> artis = new ArrayList<Integer>();
		List<Parameter> params = new ArrayList<Parameter>();
		
		params.add(new Parameter("Password", config.getJSONPassword()));
		params.add(new Parameter("Articulos", ""));
		params.add(new Parameter("MsgError", ""));
		
		SoapObject response = callWebservice("GetArticulosSinStock", params, 30);
		
		if (!responseOk(response)){
			throw new EICGException(response.getProperty(2).toString());
		}
		else {
			String auxIds=response.getPropertyAsString(1);			
			// The list stays empty when the server returns nothing or the ksoap empty marker
			// "anyType{}".
			if (auxIds!=null && !auxIds.equalsIgnoreCase("anyType{}"))
			{ 				
				// Ids are separated by semicolons. Example: "12;7;30" yields 12 and 7 in the loop,
				// then 30 from the remainder. "12;7;" leaves an empty remainder, which is skipped.
				while (auxIds.indexOf(";")!=-1){
					artis.add(Integer.valueOf(auxIds.substring(0, auxIds.indexOf(";"))));
					auxIds=auxIds.substring(auxIds.indexOf(";")+1, auxIds.length());
				}
				if (!auxIds.equalsIgnoreCase("")) artis.add(Integer.valueOf(auxIds));
			}
		}
		return artis;
	}
	
	@Override	
	public void comprobacionStockArticuloCorrecta(int iCodigo, String sDescripcion, double eUds) throws Exception 
	{
		List<Parameter> aParams = new ArrayList<>();
		// Units are sent as text from String.valueOf, for example 1.5 becomes "1.5" and 2 becomes
		// "2.0". The numeric eUds argument is sent as 0.
		String sUds = String.valueOf(eUds);
		aParams.add(new Parameter("Password", config.getJSONPassword()));
		aParams.add(new Parameter("iCodigo", iCodigo));
		aParams.add(new Parameter("sDescripcion", sDescripcion));
		aParams.add(new Parameter("bArticTieneStock", 0));
		aParams.add(new Parameter("eUds", 0));
		aParams.add(new Parameter("sUds", sUds));
		aParams.add(new Parameter("sMsgError", ""));
		
		SoapObject response = callWebservice("ComprobacionStockArticuloCorrecta2", aParams, 30);
		
		if (!responseOk(response))
			throw new EICGException(response.getProperty(2).toString());
		else if(Integer.valueOf(response.getProperty(1).toString()) == 0){//El artículo no tiene stock suficiente
			throw new EICGException(response.getProperty(2).toString());
		}
	}
	
	@Override
	public int getSaleRate(int roomId, int tableNumber, int clientId) throws Exception
	{
		List<Parameter> params = new ArrayList<Parameter>();
		
		params.add(new Parameter("Password", config.getJSONPassword()));
		// This operation uses the Sala, Mesa and CodCliente names instead of RoomId, TableId and
		// ClientId.
		params.add(new Parameter("Sala", roomId));
		params.add(new Parameter("Mesa", tableNumber));
		params.add(new Parameter("CodCliente", clientId));
		params.add(new Parameter("SaleRate", 0));
		params.add(new Parameter("MsgError", ""));
		
		SoapObject response = callWebservice("GetSaleRate", params, 30);
		
		if (!responseOk(response))
			throw new EICGException("getSaleRate: " + response.getProperty(2).toString());
		else 
			return Integer.valueOf(response.getProperty(1).toString());
	}
	
	@Override
	public Ticket changeLoyaltyCard(int roomId, int tableNumber, int clientId, String loyaltyCard, Ticket ticket, SaleRate saleRate) throws Exception {
		List<Parameter> params = new ArrayList<Parameter>();
		// The ticket is sent so the server can reprice it for the card. Its XML uses true for the
		// first toXML argument.
		String xml = "<?xml version=\"1.0\"?> " + ticket.toXML(true, ticket.getId().getClientId());
		
		params.add(new Parameter("Password", config.getJSONPassword()));
		params.add(new Parameter("RoomId", roomId));
		params.add(new Parameter("TableId", tableNumber));
		params.add(new Parameter("ClientId", clientId));
		params.add(new Parameter("Card", loyaltyCard));
		params.add(new Parameter("ConfigAutoPrint", config.getIdImpresionCocina()));
		params.add(new Parameter("XMLLines",xml));
		params.add(new Parameter("MgInfoError", ""));
		params.add(new Parameter("MsgError", ""));
		
		SoapObject response = callWebservice("ChangeLoyaltyCard3", params, 30);
		
		if (!responseOk(response)){
			// The failure text for this operation is in property 4, after the two result values
			// and MgInfoError.
			throw new EICGException(response.getProperty(4).toString());
		}else {
			// Even on success, a non-empty MgInfoError in property 3 that is not "anyType{}" is
			// thrown as an error, so no ticket or rate is returned in that case.
			if (response.getProperty(3).toString().trim().length() > 0 && !response.getProperty(3).toString().equals("anyType{}")) { //Alerting info error
				throw new EICGException(response.getProperty(3).toString());
			}
		}
		
		// The ticket is parsed before the rate is written, so if parsing fails the caller's
		// saleRate is left unchanged.
		Ticket ticketNew = parseXMLTicket(response.getProperty(1).toString());
		// The new rate id from property 2 is written into the SaleRate object the caller passed
		// in, which is how the method returns a second result.
		saleRate.setRateId(Integer.parseInt(response.getProperty(2).toString()));
		
		return ticketNew;
	}
	
	@Override
	public void sendTicketGuests(int roomId, int number, int clientId, int guests) throws Exception {
		List<Parameter> params = new ArrayList<Parameter>();		
		
		params.add(new Parameter("Password", config.getJSONPassword()));
		params.add(new Parameter("Sala", roomId));
		params.add(new Parameter("Mesa", number));
		params.add(new Parameter("CodCliente", clientId));
		// The guest count is sent as text.
		params.add(new Parameter("NumComensales", String.valueOf(guests)));
		params.add(new Parameter("MgInfoError", ""));
		params.add(new Parameter("MsgError", ""));
		
		SoapObject response = callWebservice("ChangeComensalesMinuta", params, 30);
		
		if (!responseOk(response)){
			throw new EICGException(response.getProperty(1).toString());
		}
	}
	
	@Override
	public void changeDtoTotal(Ticket ticket) throws Exception 
	{
		List<Parameter> params = new ArrayList<Parameter>();		
		// Any comma in the text form of the discount becomes a dot, so "12,5" is sent as "12.5".
		String totalDto = String.valueOf(ticket.getHeader().getDto()).replace(",", ".");
		
		params.add(new Parameter("Password", config.getJSONPassword()));
		params.add(new Parameter("Sala", ticket.getHeader().getId().getTableId().getRoomId()));
		params.add(new Parameter("Mesa", ticket.getHeader().getId().getTableId().getTableNumber()));
		params.add(new Parameter("CodCliente", ticket.getHeader().getId().getClientId()));
		params.add(new Parameter("IdMotivoDto", ticket.getHeader().getIdMotivoDto()));
		params.add(new Parameter("TotalDto", totalDto));
		params.add(new Parameter("MsgError", ""));
		
		SoapObject response = callWebservice("ChangeDtoTotalMinuta", params, 30);
		
		if (!responseOk(response)){
			throw new EICGException(response.getProperty(1).toString());
		}
	}
	
	@Override
	public void inventBeforeFirstSell() throws Exception {
		List<Parameter> params = new ArrayList<Parameter>();		
		
		params.add(new Parameter("Password", config.getJSONPassword()));
		params.add(new Parameter("MsgError", ""));
		
		SoapObject response = callWebservice("InventarioHecho", params, 30);
		
		// The call also counts as failed when responseOk passes but the returned MsgError
		// primitive is not empty; the text then comes from property 1.
		if (!responseOk(response) || !"".equals(response.getPrimitiveProperty("MsgError").toString())){
			throw new EICGException(response.getProperty(1).toString());
		}
	}
	
	@Override
	public void aplicarCupones(Ticket ticket) throws Exception {
		List<Parameter> params = new ArrayList<Parameter>();		
		
		params.add(new Parameter("Password", config.getJSONPassword()));
		params.add(new Parameter("Sala", ticket.getHeader().getId().getTableId().getRoomId()));
		params.add(new Parameter("Mesa", ticket.getHeader().getId().getTableId().getTableNumber()));
		params.add(new Parameter("CodCliente", ticket.getHeader().getId().getClientId()));
		// The coupons travel as the XML that Ticket.cuponesToXML produces.
		params.add(new Parameter("ListaCupones", ticket.cuponesToXML()));
		params.add(new Parameter("MsgError", ""));
		
		SoapObject response = callWebservice("AplicarCupones", params, 10);
		
		// As in inventBeforeFirstSell, a non-empty MsgError is treated as failure even when
		// responseOk passes.
		if (!responseOk(response) || !"".equals(response.getPrimitiveProperty("MsgError").toString())){
			throw new EICGException(response.getProperty(1).toString());
		}
	}
	
	@Override
	public double loadDefaultSettingsTable(Ticket ticket) throws Exception {
		List<Parameter> params = new ArrayList<Parameter>();		
		
		params.add(new Parameter("Password", config.getJSONPassword()));
		params.add(new Parameter("Sala", ticket.getHeader().getId().getTableId().getRoomId()));
		params.add(new Parameter("Mesa", ticket.getHeader().getId().getTableId().getTableNumber()));
		// Cargo is sent as "0"; the server's value comes back in property 1 and is returned as a
		// double.
		params.add(new Parameter("Cargo", "0"));
		params.add(new Parameter("MsgError", ""));
		
		SoapObject response = callWebservice("loadDefaultSettingsTable", params, 10);
		
		if (!responseOk(response))
			throw new EICGException(response.getProperty(2).toString());
		
		return Double.valueOf(response.getProperty(1).toString());
	}
	
	@Override
	public void servirOrden(int roomId, int mes, int idCliente, Ticket pedido,  int codDiseny, int grupDiseny,int tipoDocumento) throws Exception {
		List<Parameter> params = new ArrayList<Parameter>();		
		
		params.add(new Parameter("Password", config.getJSONPassword()));
		params.add(new Parameter("Sala", roomId));
		params.add(new Parameter("Mesa", mes));
		params.add(new Parameter("CodCliente", idCliente));
		params.add(new Parameter("CodVendedor", selectedSeller.getSelectedSeller().getCodVendedor()));
		// Unlike the other XML uploads in this class, the ticket XML is sent without the XML
		// declaration in front. It is built for idCliente, not for the ticket's own client id.
		params.add(new Parameter("XmlLines", pedido.toXML(true, idCliente)));		
		// The design code, group and document type are passed through as given, with no -1
		// defaults as in subtotal.
		params.add(new Parameter("CodDiseny", codDiseny));
		params.add(new Parameter("GrupDiseny", grupDiseny));
		params.add(new Parameter("TipoDocumento", tipoDocumento));
		params.add(new Parameter("MsgError", ""));
		
		SoapObject response = callWebservice("OrderServer", params, 30);
		
		if (!responseOk(response)){
			throw new EICGException(response.getProperty(1).toString());
		}
	}
	
	@Override
	public void setAliasEspera(Ticket ticket) throws Exception {
		List<Parameter> params = new ArrayList<Parameter>();		
		
		params.add(new Parameter("Password", config.getJSONPassword()));
		params.add(new Parameter("Sala", ticket.getHeader().getId().getTableId().getRoomId()));
		params.add(new Parameter("Mesa", ticket.getHeader().getId().getTableId().getTableNumber()));
		params.add(new Parameter("CodCliente", ticket.getHeader().getId().getClientId()));
		params.add(new Parameter("AliasEspera", ticket.getHeader().getAliasEspera()));
		params.add(new Parameter("MsgError", ""));
		
		SoapObject response = callWebservice("setAliasEspera", params, 10);
		
		if (!responseOk(response)){
			throw new EICGException(response.getProperty(1).toString());
		}
	}
	
	@Override
	public MinutaSellerId getSellerOfTable(int roomId, int tableNumber) throws Exception 
	{
		List<Parameter> params = new ArrayList<Parameter>();
		// The shared list is recreated before the call, so a failed call leaves it empty.
		minutaSellerIds = new ArrayList<MinutaSellerId>();
		
		params.add(new Parameter("Password", config.getJSONPassword()));
		params.add(new Parameter("RoomId", roomId));
		params.add(new Parameter("TableNumber", tableNumber));
		params.add(new Parameter("XMLSeller", ""));	
		params.add(new Parameter("MsgError", ""));
		
		SoapObject response = callWebservice("GetSellerOfTable", params, 10);
		
		if (!responseOk(response)) {
			throw new EICGException(response.getProperty(2).toString());
		}
		
		// MinutaSellerIdHandler appends one entry per ROW element.
		getParser().parse(new ByteArrayInputStream(response.getProperty(1).toString().getBytes()), new MinutaSellerIdHandler());

		// Only the first seller is returned; null means the XML held no ROW element.
		return minutaSellerIds.size() > 0? minutaSellerIds.get(0) : null;		
	}
	
	/**
	 * SAX handler that maps each ROW element's CODVENDEDOR and DESCRIPCION attributes into a
	 * MinutaSellerId, appended to the enclosing minutaSellerIds field.
	 */
	private class MinutaSellerIdHandler extends DefaultHandler
	{
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException
		{
			// Interned references are compared, which matches only the exact name ROW.
			if (qName.intern() == "ROW".intern()) {
				MinutaSellerId minutaSellerId = new MinutaSellerId();
				
				minutaSellerId.setSellerId(XmlDataUtils.getIntegerValue(attrs.getValue("CODVENDEDOR")));
				minutaSellerId.setSellerDescription(XmlDataUtils.getStringValue(attrs.getValue("DESCRIPCION")));				
				
				minutaSellerIds.add(minutaSellerId);
            }
		}
	}
	
	 @Override
	 public void checkAsReceived(Ticket ticket) throws Exception
	 { 
		List<Parameter> params = new ArrayList<Parameter>();	
		params.add(new Parameter("Password", config.getJSONPassword()));
		// The ids come from ticket.getId(), whereas setAliasMesa and similar methods read them
		// from the header's id.
		params.add(new Parameter("IdSala", ticket.getId().getTableId().getRoomId()));
		params.add(new Parameter("IdMesa", ticket.getId().getTableId().getTableNumber()));
		params.add(new Parameter("IdCliente", ticket.getId().getClientId()));
		
		params.add(new Parameter("MsgError", ""));
		
		SoapObject response = callWebservice("CheckAsReceived", params, 10);
		if (!responseOk(response)) {
			throw new EICGException(response.getProperty(1).toString());
		}
	 }

	@Override
	public boolean isSellSendedToCashDro(int roomId, int tableNumber, int clientId) throws Exception 
	{
		List<Parameter> params = new ArrayList<Parameter>();
		params.add(new Parameter("Password", config.getJSONPassword()));
		params.add(new Parameter("IdSala", roomId));
		params.add(new Parameter("IdMesa", tableNumber));
		params.add(new Parameter("IdCliente", clientId));
		// bEnCashDro is sent empty, and the server's answer comes back in property 1.
		params.add(new Parameter("bEnCashDro", ""));
		params.add(new Parameter("MsgError", ""));
		
		SoapObject response = callWebservice("SellSendedToCashDro", params, 10);
		if (!responseOk(response)) {
			throw new EICGException(response.getProperty(2).toString());
		}
		// Only the text "true", in any letter case, gives true; any other value, including empty,
		// gives false.
		return response.getProperty(1).toString().equalsIgnoreCase("true");
	}

	 @Override
	public void reimprimirPedido(int roomId, int mes, int client) throws Exception { 
		List<Parameter> params = new ArrayList<Parameter>();		
			
			params.add(new Parameter("Password", config.getJSONPassword()));
			params.add(new Parameter("IdSala", roomId));
			params.add(new Parameter("IdMesa", mes));
			params.add(new Parameter("IdCliente", client));
			// The kitchen print configuration from config is sent as ConfigAutoPrint.
			params.add(new Parameter("ConfigAutoPrint", config.getIdImpresionCocina()));
			params.add(new Parameter("MsgError", ""));
			
			SoapObject response = callWebservice("ReimprimirPedido", params, 10);
			
			if (!responseOk(response)){
				throw new EICGException(response.getProperty(2).toString());
			}
		}
	 
	@Override
	public void setAliasMesa(Ticket ticket) throws Exception {
		List<Parameter> params = new ArrayList<Parameter>();		
		
		params.add(new Parameter("Password", config.getJSONPassword()));
		params.add(new Parameter("IdSala", ticket.getHeader().getId().getTableId().getRoomId()));
		params.add(new Parameter("IdMesa", ticket.getHeader().getId().getTableId().getTableNumber()));
		params.add(new Parameter("IdCliente", ticket.getHeader().getId().getClientId()));
		// The alias is taken from the ticket header; no result value is read on success.
		params.add(new Parameter("AliasMesa", ticket.getHeader().getAliasMesa()));
		params.add(new Parameter("MsgError", ""));
		
		SoapObject response = callWebservice("setAliasMesa", params, 10);
		
		if (!responseOk(response)){
			throw new EICGException(response.getProperty(1).toString());
		}
	}
	@Override
	public String checkNumeracionFiscal(Ticket ticket, int tipoDoc) throws Exception {
		List<Parameter> params = new ArrayList<Parameter>();		
		
		params.add(new Parameter("Password", config.getJSONPassword()));
		params.add(new Parameter("IdSala", ticket.getHeader().getId().getTableId().getRoomId()));
		params.add(new Parameter("IdMesa", ticket.getHeader().getId().getTableId().getTableNumber()));
		params.add(new Parameter("IdCliente", ticket.getHeader().getId().getClientId()));
		params.add(new Parameter("TipoDoc", tipoDoc));
		// JSONFacturaElec is sent empty, and the electronic invoice data comes back in property 1.
		params.add(new Parameter("JSONFacturaElec", ""));
		params.add(new Parameter("MsgError", ""));
		
		SoapObject response = callWebservice("ComprobarFacturaElectronica", params, 20);
		
		if (!responseOk(response))
			throw new EICGException(response.getProperty(2).toString());
		else { 
			// A non-empty payload is parsed as a JSON object and serialised again. This throws a
			// JSONException if it is not an object. Blank values and "anyType{}" return an empty
			// string.
			if (response.getProperty(1).toString().trim().length() > 0 && !response.getProperty(1).toString().equals("anyType{}"))
				return new JSONObject(response.getProperty(1).toString()).toString();
			else
				return "";
		}
	}
	@Override
	public void iniciarGestionMinutosRetener(int roomId, int mes, int client) throws Exception {		
		List<Parameter> params = new ArrayList<Parameter>();		
		
		params.add(new Parameter("Password", config.getJSONPassword()));
		params.add(new Parameter("IdSala", roomId));
		params.add(new Parameter("IdMesa", mes));
		params.add(new Parameter("IdCliente", client));
		// The current seller from selectedSeller is sent, not a value from the caller.
		params.add(new Parameter("CodVendedor", selectedSeller.getSelectedSeller().getCodVendedor()));
		params.add(new Parameter("MsgError", ""));
		
		SoapObject response = callWebservice("IniciarGestionMinutosRetener", params, 10);
		
		if (!responseOk(response)){
			throw new EICGException(response.getProperty(1).toString());
		}
	}
	@Override
	public void cancelarConsumicionMinima(int roomId, int mes, int client) throws Exception {		
		List<Parameter> params = new ArrayList<Parameter>();		
		
		params.add(new Parameter("Password", config.getJSONPassword()));
		params.add(new Parameter("IdSala", roomId));
		params.add(new Parameter("IdMesa", mes));
		params.add(new Parameter("IdCliente", client));
		params.add(new Parameter("MsgError", ""));
		
		// Same argument set as pararGestionMinutosRetener; only the operation name differs.
		SoapObject response = callWebservice("CancelarConsumicionMinima", params, 10);
		
		if (!responseOk(response)){
			throw new EICGException(response.getProperty(1).toString());
		}
	}
	@Override
	public void pararGestionMinutosRetener(int roomId, int mes, int client) throws Exception {		
		
		List<Parameter> params = new ArrayList<Parameter>();		
		
		params.add(new Parameter("Password", config.getJSONPassword()));
		params.add(new Parameter("IdSala", roomId));
		params.add(new Parameter("IdMesa", mes));
		params.add(new Parameter("IdCliente", client));
		params.add(new Parameter("MsgError", ""));
		
		// No seller is sent here, unlike iniciarGestionMinutosRetener.
		SoapObject response = callWebservice("PararGestionMinutosRetener", params, 10);
		
		if (!responseOk(response)){
			throw new EICGException(response.getProperty(1).toString());
		}
	}
	
	@Override
	public ArrayList<CampoLibre> getCamposLibresTicketsVenta() throws Exception {
		// The field is replaced on every call, so a failed call leaves an empty list in it.
		lCamposLibres = new ArrayList<CampoLibre>();
		List<Parameter> params = new ArrayList<Parameter>();		
		
		params.add(new Parameter("Password", config.getJSONPassword()));
		params.add(new Parameter("CamposLibres", ""));	
		params.add(new Parameter("MsgError", ""));
		
		SoapObject response = callWebservice("GetCamposLibresTicketsVenta", params, 15);
		
		if (!responseOk(response)) {
			throw new EICGException(response.getProperty(2).toString());
		}
		
		// The same list object is handed to CamposLibresHandler and then returned, so the result
		// holds whatever that handler adds while parsing.
		getParser().parse(new ByteArrayInputStream(response.getProperty(1).toString().getBytes()), new CamposLibresHandler(lCamposLibres));

		return lCamposLibres;		
    }
}
