/*
 * Talks to the server's SOAP operations for closing a table's bill. Before payment it asks for
 * totals, promotions, taxes and pending account payments; it then totalizes the sale through
 * restaurant, hotel or PIN-pad variants, runs card and room-charge payments, and reads back print
 * lines or ticket data. Each method builds a parameter list with the password first and output
 * slots filled with zero or empty placeholders, calls callWebservice or invoke, checks responseOk,
 * and then reads reply properties by index or by name. XML fragments in replies are parsed by SAX
 * handlers, which fill caller-supplied lists or the shared lineas and recibos fields that are read
 * straight after parsing. Payment codes in replies are resolved through the injected
 * paymentMeanModel.
 */
package icg.telecomanda.bussiness.webservice;

import android.graphics.Bitmap;
import android.util.Base64;

import com.google.inject.Inject;

import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.entities.AccountPayment;
import icg.telecomanda.bussiness.entities.ETipoConfigTef;
import icg.telecomanda.bussiness.entities.ErrorInfo;
import icg.telecomanda.bussiness.entities.GuidLineasCambio;
import icg.telecomanda.bussiness.entities.InfoTaxes;
import icg.telecomanda.bussiness.entities.InfoTotal;
import icg.telecomanda.bussiness.entities.Parameter;
import icg.telecomanda.bussiness.entities.PaymentMean;
import icg.telecomanda.bussiness.entities.PaymentTicket;
import icg.telecomanda.bussiness.entities.Promocion;
import icg.telecomanda.bussiness.entities.TCampoLibre;
import icg.telecomanda.bussiness.entities.TLineaInfoTiquet;
import icg.telecomanda.bussiness.entities.TMinutaLin;
import icg.telecomanda.bussiness.entities.TMinutaLinPromo;
import icg.telecomanda.bussiness.entities.TMinutaModif;
import icg.telecomanda.bussiness.entities.TMinutaPromo;
import icg.telecomanda.bussiness.entities.TXMLGetInfoTiquet;
import icg.telecomanda.bussiness.entities.TXMLGetMinuta;
import icg.telecomanda.bussiness.entities.TXMLSetMinuta;
import icg.telecomanda.bussiness.entities.TXMLSetMinutaDirecta;
import icg.telecomanda.bussiness.entities.TXMLTotal9;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.TicketId;
import icg.telecomanda.bussiness.entities.Total;
import icg.telecomanda.bussiness.entities.TotalMetadata;
import icg.telecomanda.bussiness.entities.tools.Amount;
import icg.telecomanda.bussiness.model.interfaces.ISelectedSellerModel;
import icg.telecomanda.bussiness.model.interfaces.ISourcePaymentMean;
import icg.telecomanda.bussiness.webservice.interfaces.ITicketWebService;
import icg.telecomanda.bussiness.webservice.interfaces.ITotalWebService;
import icg.telecomanda.bussiness.webservice.tools.IcgSoapObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Stateful service object: besides the injected collaborators it keeps the last parsed print lines
 * and receipts in fields. Two calls running at once on the same instance can therefore overwrite
 * each other's lineas or recibos.
 */
public class TotalWebservice extends BaseWebservice implements ITotalWebService {

	/**
	 * Server connection settings; supplies the JSON password sent as the first parameter of every
	 * call, the kitchen print configuration id, the terminal type and the printer mode.
	 */
	@Inject
	private TelecomandaConfig config;
	/**
	 * Payment-mean lookup used to turn CODFORMAPAGO codes from replies into PaymentMean objects.
	 * When no mean matches a code it returns null, and the handlers below branch on that.
	 */
	@Inject
	private ISourcePaymentMean paymentMeanModel;
	/**
	 * Ticket service used to push unsent lines before totalizing and to parse the ticket XML
	 * returned with the total metadata.
	 */
	@Inject
	private ITicketWebService ticketws;
	/**
	 * Holds the seller currently chosen on the terminal; the restaurant and hotel totalize calls
	 * send its CodVendedor.
	 */
	@Inject
	private ISelectedSellerModel selectedSeller;
	
	/**
	 * Print-line text from the most recent LineasHandler parse. Methods parse, then read this
	 * field right away and either return it or copy it into InfoTotal.
	 */
	private String lineas="";
	/**
	 * Receipt text from the most recent RecibosHandler parse: store receipt and client receipt
	 * joined by "@@@@@". doElectronicPay is the only reader.
	 */
	private String recibos="";

	/**
	 * Asks GetInfoTotal8 for everything the payment screen needs: the amount due, card balance,
	 * tip, tax, charges and discounts, the default payment mean, account payments, applied
	 * promotions, promotion-linked payments, the tax breakdown, the minimum-consumption amount and
	 * any server-side warning. It is the only method here that reads the reply strictly by
	 * position, so the order of the parameters and of the properties read must match the
	 * operation.
	 */
	@Override
	public TotalMetadata loadMetadata(Ticket ticket, boolean applyPromociones, PaymentMean paymentMean,
					   int sellerId, boolean isTerminalTypeAskForService, boolean isBufferizado) throws Exception {

		// Strips the minimum-consumption line before the ticket is serialized, so it is not sent
		// as an ordinary line. The server's figure comes back later, in the ticket XML.
		ticket.deleteConsumicionMinima();

		// Zero means no payment mean chosen; it is replaced only when the caller passes one.
		int codFPago = 0;
		// Shared zero placeholder for every numeric output slot in the request.
		Integer dLongWebservice = 0;

		// A single space stands for "no lines to send" when nothing changed or the ticket is
		// buffered.
		String sXMLLines = " ";
		
		// Lines are serialized only when the ticket is not buffered and has either unsent lines or
		// a modification flag. Example: numLineasNoEnviadas 0 and isModificado true still sends
		// the XML.
		if (!isBufferizado && (ticket.getNumLineasNoEnviadas() != 0 || ticket.isModificado()))
			sXMLLines = ticket.toXML(false, ticket.getId().getClientId());

		// The header discount goes out as text, with any comma turned into a dot.
		String dDto = String.valueOf(ticket.getHeader().getDto()).replace(",", ".");

		if (paymentMean != null) {
			codFPago = paymentMean.getId();
		}

		// The order below mirrors the operation's signature; the reply is read back by index from
		// 1 to 15, so inserting or moving a parameter shifts what each index means.
		List<Parameter> parameters = new ArrayList<>();
		parameters.add(new Parameter("Password", config.getJSONPassword()));
		parameters.add(new Parameter("RoomId", ticket.getId().getTableId().getRoomId()));
		parameters.add(new Parameter("TableId", ticket.getId().getTableId().getTableNumber()));
		parameters.add(new Parameter("ClientId", ticket.getId().getClientId()));
		parameters.add(new Parameter("XMLLines", sXMLLines));
		parameters.add(new Parameter("Amount", dLongWebservice));
		parameters.add(new Parameter("CardBalance", dLongWebservice));
		parameters.add(new Parameter("TipAmount", dLongWebservice));
		parameters.add(new Parameter("TaxAmount", dLongWebservice));
		parameters.add(new Parameter("CargosDtos", dLongWebservice));
		parameters.add(new Parameter("DefaultPaymentMean", dLongWebservice));
		parameters.add(new Parameter("AccountPayments", ""));
		parameters.add(new Parameter("AplicarPromociones", applyPromociones));
		parameters.add(new Parameter("Promociones", ticket.cuponesToXML()));
		parameters.add(new Parameter("FormasPago", ""));
		parameters.add(new Parameter("CodFormaPago", codFPago));
		parameters.add(new Parameter("ComprobarPromocionesFP", ""));
		parameters.add(new Parameter("Dto", dDto));
		parameters.add(new Parameter("CodVendedor", sellerId));
		parameters.add(new Parameter("InfoMinuta", ""));
		parameters.add(new Parameter("ConsMinimo", dLongWebservice));
		parameters.add(new Parameter("TaxList", ""));
		parameters.add(new Parameter("ErrorMsg", ""));
		parameters.add(new Parameter("iTipoError", dLongWebservice));
		
		// Blocking call with a limit of 40 given to callWebservice, the same as most operations
		// here.
		SoapObject response = callWebservice("GetInfoTotal8", parameters, 40);
		
		// Output collections start empty, so a missing XML fragment yields an empty list rather
		// than null.
		ArrayList<AccountPayment> accountPayments = new ArrayList<>();
		ArrayList<Promocion> promociones = new ArrayList<>();
		ArrayList<PaymentTicket> paymentsPromo = new ArrayList<>();
		ArrayList<InfoTaxes> taxList = new ArrayList<InfoTaxes>();
		// Starts as a default ErrorInfo and is filled only for the two error codes checked below.
		ErrorInfo error = new ErrorInfo();
		
		// On failure the message at index 14 becomes a plain Exception, and nothing from the
		// ticket reply is applied.
		if (!responseOk(response)) {
			throw new Exception(response.getProperty(14).toString());
		}
		
		//1. carga account payments
		if (!response.getProperty(7).toString().equals("") && !response.getProperty(7).toString().equals("anyType{}")) {
			// Index 7 holds account payments as XML rows. Both the empty string and the ksoap
			// "anyType{}" text count as no data.
			getParser().parse(new ByteArrayInputStream(response.getProperty(7).toString().getBytes()), new AccountPaymentsHandler(accountPayments));
		}
		
		//2. carga las promociones
		if (applyPromociones && (!response.getProperty(8).toString().equals("") && !response.getProperty(8).toString().equals("anyType{}"))) {
			// Index 8 holds the promotions applied by the server; PromocionesHandler merges rows
			// that share an IDPROMOCION.
			getParser().parse(new ByteArrayInputStream(response.getProperty(8).toString().getBytes()), new PromocionesHandler(promociones));
		}
		
		//3.	carga los payments promos
		if (applyPromociones && (!response.getProperty(9).toString().equals("") && !response.getProperty(9).toString().equals("anyType{}")))
		{
			//Cargar formas de pago
        	paymentMeanModel.loadPaymentMeans();
        	
			// Payment means are loaded just before this parse because PaymentPromoHandler looks up
			// each CODFORMAPAGO in paymentMeanModel; rows whose code is still unknown are dropped.
			getParser().parse(new ByteArrayInputStream(response.getProperty(9).toString().getBytes()), new PaymentPromoHandler(paymentsPromo));
		}

		// 4. carga lista de impuestos
		if (!response.getProperty(13).toString().equals("") && !response.getProperty(13).toString().equals("anyType{}")) {
			// Index 13 is the tax breakdown; each ROW becomes one InfoTaxes holding its quota and
			// rate.
			getParser().parse(new ByteArrayInputStream(response.getProperty(13).toString().getBytes()), new TaxListHandler(taxList));
		}

		//5.error
		if (Integer.valueOf(response.getProperty(15).toString()) == 1 || Integer.valueOf(response.getProperty(15).toString()) == -20) {
			// Only codes 1 and -20 are recorded, with the index 14 text as the message. Example:
			// index 15 "0" leaves the ErrorInfo untouched; "-20" stores -20 and the message. A
			// non-numeric value makes Integer.valueOf throw NumberFormatException.
			error.setTipoError(Integer.valueOf(response.getProperty(15).toString()));
			error.setMsgError(response.getProperty(14).toString());
		}


		// The reply ticket is parsed on every call because its minimum-consumption amount is
		// needed for the result, even when its lines are not merged.
		Ticket ticketRespuesta = ticketws.parseXMLTicket(response.getProperty(11).toString());

		if (isTerminalTypeAskForService && !response.getProperty(11).toString().equals("anyType{}") && !response.getProperty(11).toString().equals("")) {
			// For terminals that ask for the service type, the local ticket is brought in line
			// with the server's lines: the minimum-consumption line is dropped again, lines the
			// server has and the ticket lacks are added, and lines the server no longer has are
			// removed.
			ticket.deleteConsumicionMinima();
			ticket.addNuevasLineas(ticketRespuesta.getLineas());
			ticket.quitarLineasEliminadas(ticketRespuesta.getLineas());
		}

		// Taken from the server's ticket, not from the local one, whose minimum-consumption line
		// was deleted above.
		Amount amountConsMinima = ticketRespuesta.getAmountConsumicionMinima();

		// Amounts come back as text that may use a decimal comma, so commas become dots before
		// parsing; for example "12,50" becomes 12.50. CargosDtos is negated, so a server value of
		// 3.00 is stored as -3.00. The check flag at index 10 is true only for the text "true", in
		// any case.
		return new TotalMetadata()
				.withAmount(new Amount(response.getProperty(1).toString().replace(',', '.')))
				.withCardBalance(new Amount(response.getProperty(2).toString().replace(',', '.')))
				.withTipAmount(new Amount(response.getProperty(3).toString().replace(',', '.')))
				.withTaxAmount(new Amount(response.getProperty(4).toString().replace(',', '.')))
				.withCargosDtos(new Amount(response.getProperty(5).toString().replace(',', '.')).multiply(new Amount(-1)))
				.withDefaultPaymentMean(paymentMeanModel.getPaymentMeanByCode(Integer.valueOf(response.getProperty(6).toString())))
				.withAccountPayments(accountPayments)
				.withPromociones(promociones)
				.withErrores(error)
				.withPaymentsPromo(paymentsPromo)
				.withCheckMixMatchPayments(response.getProperty(10).toString().equalsIgnoreCase("true"))
				.withConsMinimo(new Amount(response.getProperty(12).toString().replace(',', '.')))
				.withAmountConsMinimo(amountConsMinima)
				.withTaxList(taxList);
	}
	
	/**
	 * Recalculates totals after a discount change through GetInfoTotalDto4, always with promotions
	 * applied. Unlike loadMetadata, it reads reply properties by name and returns no account
	 * payments, taxes or error info.
	 */
	@Override
	public TotalMetadata loadMetadataDto(Ticket ticket, double dto, int sellerId,
										 int codFormaPago, boolean isBuferizado) throws Exception {
		// Lines are sent only when there are unsent lines and the ticket is not buffered; a
		// modified ticket with no unsent lines sends a single space.
		String sXMLLines = ((ticket.getNumLineasNoEnviadas() != 0) && (!isBuferizado)) ? ticket.toXML(false, ticket.getId().getClientId()) : " ";
		// The double discount becomes text with any comma replaced by a dot; for example 10.0 goes
		// out as "10.0".
		String dDto = String.valueOf(dto).replace(",", ".");
		Integer dLongWebservice = 0;

		// invoke takes the operation name followed by alternating parameter names and values, and
		// returns an IcgSoapObject that is read by property name.
		IcgSoapObject result = invoke("GetInfoTotalDto4",
				"RoomId", ticket.getId().getTableId().getRoomId(),
				"TableId", ticket.getId().getTableId().getTableNumber(),
				"ClientId", ticket.getId().getClientId(),
				"XMLLines", sXMLLines,
				"Dto", dDto,
				"CodVendedor", sellerId,
				"Amount", dLongWebservice,
				"CardBalance", dLongWebservice,
				"TipAmount", dLongWebservice,
				"TaxAmount", dLongWebservice,
				"CargosDtos", dLongWebservice,
				"DefaultPaymentMean", dLongWebservice,
				"AplicarPromociones", true,
				"CodFormaPago", codFormaPago,
				"Promociones", ticket.cuponesToXML(),
				"ConsMinimo", dLongWebservice,
				"ErrorMsg", " ");

		//Obtener respuesta
		ArrayList<Promocion> promociones = new ArrayList<>();

		if (!result.getPrimitivePropertyAsString("Promociones").equals("") && !result.getPrimitivePropertyAsString("Promociones").equals("anyType{}")){
			// Promotions are parsed before the success check, so a failed reply can still fill
			// this local list before the exception below discards it.
			getParser().parse(new ByteArrayInputStream(result.getPrimitivePropertyAsString("Promociones").getBytes()), new PromocionesHandler(promociones));
		}

		// Failure throws EICGException with the ErrorMsg property as its message.
		if(!responseOk(result))
			throw new EICGException(result.getPropertyAsString("ErrorMsg"));

		// Tip, tax and charges are read with a fresh Amount as the fallback argument; Amount and
		// CardBalance have none. The charges figure is negated in the same way as in loadMetadata.
		return new TotalMetadata()
				.withAmount(result.getAmountProperty("Amount"))
				.withCardBalance(result.getAmountProperty("CardBalance"))
				.withTipAmount(result.getAmountProperty("TipAmount", new Amount()))
				.withTaxAmount(result.getAmountProperty("TaxAmount", new Amount()))
				.withCargosDtos(result.getAmountProperty("CargosDtos", new Amount()).multiply(new Amount(-1)))
				.withDefaultPaymentMean(paymentMeanModel.getPaymentMeanByCode(result.getIntProperty("DefaultPaymentMean")))
				.withPromociones(promociones);
	}

	/**
	 * SAX handler that turns each ROW element of an account-payments fragment into an
	 * AccountPayment and appends it to the caller's list. It reaches the outer paymentMeanModel,
	 * so it must be created from an instance of this class.
	 */
	private class AccountPaymentsHandler extends DefaultHandler {
		
		private List<AccountPayment> accountPayments;
		
		public AccountPaymentsHandler(List<AccountPayment> accountPayments) {
			this.accountPayments = accountPayments;
		}
		
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes){
			// Rows are matched on the qualified name "ROW"; interning both sides makes the
			// reference comparison behave like an equality test.
			if (qName.intern() == "ROW".intern()){
				AccountPayment accountPayment = new AccountPayment();
				
				accountPayment.setFo(XmlDataUtils.getIntegerValue(attributes.getValue("FO")));
				accountPayment.setCaja(XmlDataUtils.getIntegerValue(attributes.getValue("CAJA")));
				accountPayment.setTipo(XmlDataUtils.getIntegerValue(attributes.getValue("TIPO")));
				accountPayment.setNumero(XmlDataUtils.getIntegerValue(attributes.getValue("NUMERO")));
				accountPayment.setN(XmlDataUtils.getStringValue(attributes.getValue("N")));
				accountPayment.setFecha(XmlDataUtils.getDateValue(attributes.getValue("FECHA")));
				accountPayment.setComentario(XmlDataUtils.getStringValue(attributes.getValue("COMENTARIO")));
				accountPayment.setReserva(XmlDataUtils.getStringValue(attributes.getValue("RESERVA")));
				accountPayment.setIdFormaPago(XmlDataUtils.getIntegerValue(attributes.getValue("CODFORMAPAGO")));
				
				// The payment mean is resolved so that the amount can carry that mean's currency.
				PaymentMean paymentMean = paymentMeanModel.getPaymentMeanByCode(accountPayment.getIdFormaPago());
				
				if (paymentMean != null) {
					// With a known payment mean, IMPORTE is parsed as a float and tagged with the
					// mean's currency; otherwise the Amount is built without a currency.
					accountPayment.setImporte(new Amount(XmlDataUtils.getFloatValue(attributes.getValue("IMPORTE")), paymentMean.getCurrency()));
				} else {	
					accountPayment.setImporte(new Amount(XmlDataUtils.getFloatValue(attributes.getValue("IMPORTE"))));
				}
				
				// Only the exact upper-case text "TRUE" marks the payment as selected; "true" or
				// "1" leave it unselected.
				accountPayment.setSelected(attributes.getValue("SELECCIONADO").equals("TRUE"));
				
				accountPayments.add(accountPayment);
			}
		}
	}
	
	/**
	 * Hotel variant of loadMetadata: sends the rate code through GetInfoTotalHotel and returns
	 * amounts, the default payment mean and account payments, without promotions or tax detail.
	 */
	@Override
	public TotalMetadata loadMetadataHotel(Ticket ticket, int codTarifa) throws Exception {
		// Here unsent lines are the only condition; buffering and modification flags are not
		// consulted.
		String sXMLLines = (ticket.getNumLineasNoEnviadas() == 0) ? " " : ticket.toXML(false, ticket.getId().getClientId());
		Integer dLongWebservice = 0;

		IcgSoapObject result = invoke("GetInfoTotalHotel",
				"RoomId", ticket.getId().getTableId().getRoomId(),
				"TableId", ticket.getId().getTableId().getTableNumber(),
				"ClientId", ticket.getId().getClientId(),
				"CodTarifa", codTarifa,
				"XMLLines", sXMLLines,
				"Amount", dLongWebservice,
				"CardBalance", dLongWebservice,
				"TipAmount", dLongWebservice,
				"TaxAmount", dLongWebservice,
				"CargosDtos", dLongWebservice,
				"DefaultPaymentMean", dLongWebservice,
				"AccountPayments", "",
				"ErrorMsg", " ");
		
		//Obtener respuesta
		ArrayList<AccountPayment> accountPayments = new ArrayList<>();
		
		// The fragment is parsed whenever the property is not the empty string.
		if (!result.getPrimitivePropertyAsString("AccountPayments").equals("")) {
			getParser().parse(new ByteArrayInputStream(result.getPrimitivePropertyAsString("AccountPayments").getBytes()), new AccountPaymentsHandler(accountPayments));
		}
		
		// Reply amounts are mapped in the same way as in loadMetadataDto, including the negated
		// charges and the fallback Amount for tip, tax and charges.
		return new TotalMetadata()
				.withAmount(result.getAmountProperty("Amount"))
				.withCardBalance(result.getAmountProperty("CardBalance"))
				.withTipAmount(result.getAmountProperty("TipAmount", new Amount()))
				.withTaxAmount(result.getAmountProperty("TaxAmount", new Amount()))
				.withCargosDtos(result.getAmountProperty("CargosDtos", new Amount()).multiply(new Amount(-1)))
				.withDefaultPaymentMean(paymentMeanModel.getPaymentMeanByCode(result.getIntProperty("DefaultPaymentMean")))
				.withAccountPayments(accountPayments);
	}
	
		
	/**
	 * Stores the LINEAS attribute of a ROW in the shared lineas field. With several ROW elements
	 * each one overwrites the last, so only the final row's text remains.
	 */
	private class LineasHandler extends DefaultHandler {
		public void startDocument(){
			lineas="";
		}
		public void startElement(String uri, String localName, String qName, Attributes attributes){
			if(qName.intern() == "ROW".intern()){
				lineas=XmlDataUtils.getStringValue(attributes.getValue("LINEAS"));
			}
		}
	}

	/**
	 * Builds a list of promotions that is unique by IDPROMOCION. The first row for an id creates
	 * the entry with all its fields; later rows with the same id overwrite only units, coupon and
	 * discount amount. Example: rows (id 7, UNIDADES 1) and (id 7, UNIDADES 3) give one Promocion
	 * with unidades 3, not 4.
	 */
	private class PromocionesHandler extends DefaultHandler {
		
		private List<Promocion> promociones;
		
		public PromocionesHandler(List<Promocion> promociones) {
			this.promociones = promociones;
		}
		
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes){
			if(qName.intern() == "ROW".intern()) {
				Boolean existe = false;
				
				int posicion = 0;
				int i = 0;
				
				int iIdPromocion = XmlDataUtils.getIntegerValue(attributes.getValue("IDPROMOCION"));
				
				// Linear search through the list built so far; this keeps the cost per row
				// proportional to the number of distinct promotions.
				while (i < promociones.size() && promociones.size() > 0) {
					if (iIdPromocion == promociones.get(i).getIdPromocion()) {
						existe = true;
						posicion = i;
						break;
					}
					i++;
				}
				
				if (!existe) {
					Promocion promocion = new Promocion();
					
					promocion.setIdPromocion(iIdPromocion);
				
					promocion.setDescripcion(XmlDataUtils.getStringValue(attributes.getValue("DESCRIPCION")));
					
					promocion.setImporte(XmlDataUtils.getFloatValue(attributes.getValue("IMPORTE")));
					promocion.setImporteIVA(XmlDataUtils.getFloatValue(attributes.getValue("IMPORTEIVA")));
					promocion.setUnidades(XmlDataUtils.getFloatValue(attributes.getValue("UNIDADES")));
					promocion.setCupon(XmlDataUtils.getStringValue(attributes.getValue("CUPON")));
					promocion.setImporteDTO(XmlDataUtils.getFloatValue(attributes.getValue("IMPORTEDTO")));
					
					promociones.add(promocion);
				} else {
					// Description, amount and amount with VAT keep the values from the first row
					// for this id.
					promociones.get(posicion).setUnidades(XmlDataUtils.getFloatValue(attributes.getValue("UNIDADES")));
					promociones.get(posicion).setCupon(XmlDataUtils.getStringValue(attributes.getValue("CUPON")));
					promociones.get(posicion).setImporteDTO(XmlDataUtils.getFloatValue(attributes.getValue("IMPORTEDTO")));
				}
						}
		}
	}
	
	/**
	 * Turns each ROW into a PaymentTicket for a promotion-linked payment, taking the id and
	 * description from the matching payment mean. Rows whose CODFORMAPAGO has no match are skipped
	 * without notice.
	 */
	private class PaymentPromoHandler extends DefaultHandler {
		
		private List<PaymentTicket> paymentPromo;
		
		public PaymentPromoHandler(List<PaymentTicket> paymentPromo) {
			this.paymentPromo = paymentPromo;
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {

			if (qName.intern() == "ROW".intern()) {
				PaymentMean paymentMean = paymentMeanModel.getPaymentMeanByCode(XmlDataUtils.getIntegerValue(attributes.getValue("CODFORMAPAGO")));

				if (paymentMean != null) {
					PaymentTicket paymentTicket = new PaymentTicket();
					paymentTicket.setIdPayment(paymentMean.getId());
					// Unlike account payments, this amount is built without the payment mean's
					// currency.
					paymentTicket.setAmount(new Amount(XmlDataUtils.getFloatValue(attributes.getValue("IMPORTE"))));
					paymentTicket.setDescription(paymentMean.getDescription());

					paymentPromo.add(paymentTicket);
				} 
			}
		}
		
	}

	/**
	 * Appends one InfoTaxes per ROW: the CUOTA attribute gives the tax amount and the IVA
	 * attribute the rate.
	 */
	private class TaxListHandler extends DefaultHandler {

		private ArrayList<InfoTaxes> taxList;

		public TaxListHandler(ArrayList<InfoTaxes> taxList) {
			this.taxList = taxList;
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			if (qName.intern() == "ROW".intern()) {
				InfoTaxes tax = new InfoTaxes();
				tax.setCuota(XmlDataUtils.getFloatValue(attributes.getValue("CUOTA")));
				tax.setPorcentaje(XmlDataUtils.getFloatValue(attributes.getValue("IVA")));
				taxList.add(tax);
			}
		}

	}

	private class RecibosHandler extends DefaultHandler {
		public void startElement(String uri, String localName, String qName, Attributes attributes){
			if(qName.intern() == "ROW".intern()){
				
				recibos=XmlDataUtils.getStringValue(attributes.getValue("RECIBOTIENDA"));
				
				//Si tiene datos el que venga es el recibo de cliente
				if(!recibos.equalsIgnoreCase("")){
					//Añadir separador
					recibos = recibos + "@@@@@";
				}
				
				recibos = recibos + XmlDataUtils.getStringValue(attributes.getValue("RECIBOCLIENTE"));
			}
		}
	}

	/**
	 * Totalizes a ticket charged to a hotel room through TotalAndCargoHotelExterno. Unsent lines
	 * are pushed first through ticketws.sendTicket, so the request itself carries empty XMLLines.
	 * It returns the print lines and the cash-drawer flag, and throws on failure.
	 */
	private InfoTotal totalizeAsHotel(Total total, TicketId ticketId, int docType, int groupId, int designId,
									  boolean print, boolean impresionMano, Ticket ticket, String sXMLOut, boolean impresionTEF) throws Exception{
		InfoTotal infoTotal = new InfoTotal();

		// Lines are also sent when the terminal asks for the service type at the end of a sale,
		// even if none are pending, because that flow can change them.
		String sXMLLines = ((ticket.getNumLineasNoEnviadas() == 0) && (!config.getTerminalTypeSettings().isAskServiceTypeOnFinishSell())) ? "" : ticket.toXML(false, ticket.getId().getClientId()); 

		// After sendTicket the lines live on the server, so the total request sends an empty
		// XMLLines.
		if (sXMLLines != "") {
			ticketws.sendTicket(ticket);

			sXMLLines = "";
		}
		
		List<Parameter> parameters = new ArrayList<>();
		parameters.add(new Parameter("Password", config.getJSONPassword()));
		parameters.add(new Parameter("XMLData", total.toXML()));
		parameters.add(new Parameter("RoomId", ticketId.getTableId().getRoomId()));
		parameters.add(new Parameter("TableId", ticketId.getTableId().getTableNumber()));
		parameters.add(new Parameter("ClientId", ticketId.getClientId()));
		parameters.add(new Parameter("RoomHotelId", ticket.getHeader().getRoomHotelId()));
		parameters.add(new Parameter("DocType", docType));
		parameters.add(new Parameter("GroupId", groupId));
		parameters.add(new Parameter("DesignId", designId));
		parameters.add(new Parameter("XMLLines", sXMLLines));
		parameters.add(new Parameter("ConfigAutoPrint", config.getIdImpresionCocina()));
		parameters.add(new Parameter("Print", print));
		// Manual printing is requested only when printing is requested at all; for example print
		// false with impresionMano true sends false.
		parameters.add(new Parameter("ImpresionMano", impresionMano && print));
		parameters.add(new Parameter("IdTerminalType", config.getServer().getTerminalType().getIdTerminalType()));
		parameters.add(new Parameter("LineasAImprimir", ""));
		parameters.add(new Parameter("bImpresionTEF", impresionTEF));
		parameters.add(new Parameter("TipoFacturaElec", ticket.getHeader().getTipoFacturaElec().getTipoFacturaInt()));
		parameters.add(new Parameter("MsgError", ""));
		
		// This operation gets 10 as its callWebservice limit, lower than the other totalize calls.
		SoapObject result = callWebservice("TotalAndCargoHotelExterno", parameters, 10);
		
		//Obtener respuesta
		if (responseOk(result)) {
			// Index 2 is read as the cash-drawer flag; only the text "true", in any case, gives
			// true.
			infoTotal.setEnviadoACashDro(Boolean.valueOf(result.getProperty(2).toString()));
		
			if (!result.getProperty(1).toString().equalsIgnoreCase("anyType{}")) {
				// Index 1 holds the print-line fragment; "anyType{}" means no lines, and InfoTotal
				// then keeps its default.
				getParser().parse(new ByteArrayInputStream(result.getProperty(1).toString().getBytes()), new LineasHandler());

				infoTotal.setLineas(lineas);
			}

			return infoTotal;
		}
		else {
			// Error mapping: with a hotel room, index 2 carries the message; otherwise index 3
			// equal to 1 gives an EICGException and any other code a plain Exception, both with
			// the message at index 4.
			if (ticket.getHeader().getRoomHotelId() > 0)
				throw new EICGException(result.getProperty(2).toString());
			else {
				if (Integer.valueOf(result.getProperty(3).toString()) == 1)
					throw new EICGException(result.getProperty(4).toString());
				else
					throw new Exception(result.getProperty(4).toString());
			}
		}
	}

	/**
	 * Totalizes a restaurant ticket through Total9. Request details are packed into a TXMLTotal9
	 * sent as XMLMoreData; the same object is then loaded from the reply to get the identity of
	 * the created document. Unsent lines are pushed first, as in the hotel path.
	 */
	private InfoTotal totalizeAsRest(Total total, TicketId ticketId, int docType, int groupId, int designId,
									 boolean print, boolean impresionMano,
									 Ticket ticket, String sXMLOut, boolean impresionTEF, String sJSonData, boolean enviarSiempre) throws Exception {

		InfoTotal infoTotal = new InfoTotal();

		// enviarSiempre forces the lines to be sent even when none are pending and the service
		// type is not asked.
		String sXMLLines = ((ticket.getNumLineasNoEnviadas() == 0) && (!config.getTerminalTypeSettings().isAskServiceTypeOnFinishSell()) && (!enviarSiempre)) ? "" : ticket.toXML(false, ticket.getId().getClientId());

		if (sXMLLines != "") {
			ticketws.sendTicket(ticket);

			sXMLLines = "";
		}

		// One TXMLTotal9 serves as both request and reply: generarXML builds the request, and
		// loadFromXML later refills it from the server's answer.
		TXMLTotal9 xmlTotal = new TXMLTotal9();

		xmlTotal.RoomId = ticketId.getTableId().getRoomId();
		xmlTotal.TableId = ticketId.getTableId().getTableNumber();
		// The seller comes from the terminal's current selection, not from the ticket.
		xmlTotal.SellerId = selectedSeller.getSelectedSeller().getCodVendedor();
		xmlTotal.ClientId = ticketId.getClientId();
		xmlTotal.IdMotivoDto = ticket.getHeader().getIdMotivoDto();
		xmlTotal.DocType = docType;
		xmlTotal.GroupId = groupId;
		xmlTotal.DesignId = designId;
		xmlTotal.ConfigAutoPrint = config.getIdImpresionCocina();
		xmlTotal.JsonData = sJSonData;
		xmlTotal.Print = print;
		xmlTotal.ImpresionMano = impresionMano && print;
		xmlTotal.IdTerminalType = config.getServer().getTerminalType().getIdTerminalType();
		xmlTotal.ImpresionTef = impresionTEF;
		xmlTotal.TipoFacturaElec = ticket.getHeader().getTipoFacturaElec().getTipoFacturaInt();

		String sXMLMoreData = xmlTotal.generarXML();

		List<Parameter> parameters = new ArrayList<>();
		parameters.add(new Parameter("Password", config.getJSONPassword()));
		parameters.add(new Parameter("XMLData", total.toXML()));
		parameters.add(new Parameter("XMLLines", sXMLLines));
		parameters.add(new Parameter("ListaCupones", ticket.cuponesToXML()));
		parameters.add(new Parameter("LineasAImprimir", ""));
		parameters.add(new Parameter("XMLMoreData", sXMLMoreData));
		parameters.add(new Parameter("sXMLOut", sXMLOut));
		parameters.add(new Parameter("iTipoError", -1));
		parameters.add(new Parameter("MsgError", ""));

		// On success the print lines are at index 1; on failure indexes 2 to 4 are read as in
		// totalizeAsHotel.
		SoapObject result = callWebservice("Total9", parameters, 40);

		if (responseOk(result)) {
			// The returned XMLMoreData carries FO, Serie, Numero and N, which together identify
			// the document that was created, plus the cash-drawer flag.
			xmlTotal.loadFromXML(result.getPropertyAsString("XMLMoreData"));

			infoTotal.FO = xmlTotal.FO;
			infoTotal.Serie = xmlTotal.Serie;
			infoTotal.Numero = xmlTotal.Numero;
			infoTotal.N = xmlTotal.N;
			infoTotal.setEnviadoACashDro(xmlTotal.EnviadoCashdro);

			// Print lines are optional; "anyType{}" leaves lineas on InfoTotal unset.
			if (!result.getProperty(1).toString().equalsIgnoreCase("anyType{}")) {
				getParser().parse(new ByteArrayInputStream(result.getProperty(1).toString().getBytes()), new LineasHandler());

				infoTotal.setLineas(lineas);
			}

			return infoTotal;
		} else {
			if (ticket.getHeader().getRoomHotelId() > 0)
				throw new EICGException(result.getProperty(2).toString());
			else {
				if (Integer.valueOf(result.getProperty(3).toString()) == 1)
					throw new EICGException(result.getProperty(4).toString());
				else
					throw new Exception(result.getProperty(4).toString());
			}
		}
	}






	/**
	 * Sends kitchen lines for a room and table through the genericoperacion endpoint, wrapped in a
	 * TXMLSetMinuta. The return value is just responseOk; the server message is not read.
	 */
	@Override
	public boolean sendMinuta(int codSala, int codMesa, String xmlLineas) throws Exception{
		TXMLSetMinuta xmlSetMinuta = new TXMLSetMinuta();
		xmlSetMinuta.IDIMPRESIONCOCINA = config.getIdImpresionCocina();
		xmlSetMinuta.SALA = codSala;
		xmlSetMinuta.MESA = codMesa;
		// Exactly one XML block of lines is added per call.
		xmlSetMinuta.XML.add(xmlLineas);

		String sXML = xmlSetMinuta.generarXML();

		List<Parameter> parameters = new ArrayList<>();

		parameters.add(new Parameter("Password",config.getJSONPassword()));
		parameters.add(new Parameter("XML",sXML));
		parameters.add(new Parameter("MsgError",""));

		SoapObject sr = callWebservice("genericoperacion", parameters, 40);

		return responseOk(sr);
	}

	/**
	 * Posts a prepared TXMLSetMinutaDirecta through the same generic endpoint and reports only
	 * whether the server accepted it.
	 */
	@Override
	public boolean setMinutaDirecta(TXMLSetMinutaDirecta minutaDirecta) throws Exception {

		String sXML = minutaDirecta.generarXML();

		List<Parameter> parameters = new ArrayList<>();

		parameters.add(new Parameter("Password",config.getJSONPassword()));
		parameters.add(new Parameter("XML",sXML));
		parameters.add(new Parameter("MsgError",""));

		SoapObject sr = callWebservice("genericoperacion", parameters, 40);

		return responseOk(sr);

	}

	/**
	 * Reads a table's open bill from the server and returns it as a JSON string with a "minuta"
	 * object holding header fields, a "lineas" array whose lines carry "modificadores" and
	 * "promociones" arrays, and a bill-level "promociones" array. It also adds "ejecucionexterna"
	 * with correcta "1" and an empty "msg". If the call fails it returns an empty string instead
	 * of throwing.
	 */
	@Override
	public String enterTotal(int codSala, int codMesa, int codCliente) throws Exception {
		TXMLGetMinuta xmlGetMinuta = new TXMLGetMinuta();

		xmlGetMinuta.SALA = codSala;
		xmlGetMinuta.MESA = codMesa;
		xmlGetMinuta.CODCLIENTE = codCliente;

		String sXML = xmlGetMinuta.generarXML();

		List<Parameter> parameters = new ArrayList<>();

		parameters.add(new Parameter("Password", config.getJSONPassword()));
		parameters.add(new Parameter("XML", sXML));
		parameters.add(new Parameter("MsgError", ""));

		String result = "";

		SoapObject sr = callWebservice("genericoperacion", parameters, 40);

		if (responseOk(sr)) {
			// The reply XML is loaded into the same TXMLGetMinuta used for the request, so every
			// field read below comes from the server.
			xmlGetMinuta.loadFromXML(sr.getPropertyAsString("XML"));

			// JSONObject.put replaces an existing key, so when a key is put twice the last value
			// put is the one kept.
			JSONObject json = new JSONObject();
			JSONObject jsonMinuta = new JSONObject();

			jsonMinuta.put("sala",xmlGetMinuta.SALA);
			jsonMinuta.put("mesa",xmlGetMinuta.MESA);
			jsonMinuta.put("codcliente",xmlGetMinuta.CODCLIENTE);
			jsonMinuta.put("codtarifa",xmlGetMinuta.CODTARIFA);
			jsonMinuta.put("porccargo",xmlGetMinuta.PORCCARGO);
			jsonMinuta.put("ocupada",xmlGetMinuta.OCUPADA);
			jsonMinuta.put("usada",xmlGetMinuta.USADA);
			jsonMinuta.put("consubtotal",xmlGetMinuta.CONSUBTOTAL);
			jsonMinuta.put("conrecargo",xmlGetMinuta.CONRECARGO);
			jsonMinuta.put("comensales",xmlGetMinuta.COMENSALES);
			jsonMinuta.put("horainicio",xmlGetMinuta.HORAINICIO);
			jsonMinuta.put("serie",xmlGetMinuta.SERIE);
			jsonMinuta.put("numero",xmlGetMinuta.NUMERO);
			jsonMinuta.put("n",xmlGetMinuta.N);
			jsonMinuta.put("ordenactual",xmlGetMinuta.ORDENACTUAL);
			jsonMinuta.put("impresiones",xmlGetMinuta.IMPRESIONES);
			jsonMinuta.put("ordenfijado",xmlGetMinuta.ORDENFIJADO);
			jsonMinuta.put("idtarjeta",xmlGetMinuta.IDTARJETA);
			jsonMinuta.put("codvendedor",xmlGetMinuta.CODVENDEDOR);
			jsonMinuta.put("ordenmarchado",xmlGetMinuta.ORDENMARCHADO);
			jsonMinuta.put("horamarchado",xmlGetMinuta.HORAMARCHADO);
			jsonMinuta.put("supedido",xmlGetMinuta.SUPEDIDO);
			jsonMinuta.put("idhotel",xmlGetMinuta.IDHOTEL);
			jsonMinuta.put("tipotarjeta",xmlGetMinuta.TIPOTARJETA);
			jsonMinuta.put("aliastarjeta",xmlGetMinuta.ALIASTARJETA);
			jsonMinuta.put("alias",xmlGetMinuta.ALIAS);
			jsonMinuta.put("idminuta",xmlGetMinuta.IDMINUTA);
			jsonMinuta.put("aliasespera",xmlGetMinuta.ALIASESPERA);
			jsonMinuta.put("preautorizada",xmlGetMinuta.PREAUTORIZADA);
			jsonMinuta.put("servcargo",xmlGetMinuta.SERVCARGO);
			jsonMinuta.put("tipodelivery",xmlGetMinuta.TIPODELIVERY);
			jsonMinuta.put("connota",xmlGetMinuta.CONNOTA);
			jsonMinuta.put("numerofiscal",xmlGetMinuta.NUMEROFISCAL);
			jsonMinuta.put("horacocina",xmlGetMinuta.HORACOCINA);
			jsonMinuta.put("idmotivodto",xmlGetMinuta.IDMOTIVODTO);
			jsonMinuta.put("fechaini",xmlGetMinuta.FECHAINI);
			jsonMinuta.put("coddireccionenvio",xmlGetMinuta.CODDIRECCIONENVIO);
			jsonMinuta.put("seriefiscal",xmlGetMinuta.SERIEFISCAL);
			jsonMinuta.put("seriefiscal2",xmlGetMinuta.SERIEFISCAL2);
			jsonMinuta.put("numservicio",xmlGetMinuta.NUMSERVICIO);
			jsonMinuta.put("dlycodfp",xmlGetMinuta.DLYCODFP);
			jsonMinuta.put("codpostal",xmlGetMinuta.CODPOSTAL);
			jsonMinuta.put("tarjetaconplugin",xmlGetMinuta.TARJETACONPLUGIN);
			jsonMinuta.put("tarjetaespecialcliente",xmlGetMinuta.TASAESPECIALCLIENTE);
			jsonMinuta.put("dtoantespromocionaena",xmlGetMinuta.DTOANTESPROMOCIONAENA);
			jsonMinuta.put("cargoservart",xmlGetMinuta.CARGOSERVART);
			jsonMinuta.put("cargosantesservart",xmlGetMinuta.CARGOSANTESSERVART);
			jsonMinuta.put("idmotivoantesservart",xmlGetMinuta.IDMOTIVODTOANTESSERVART);
			jsonMinuta.put("dtoservart",xmlGetMinuta.DTOSERVART);
			jsonMinuta.put("importecargoservart",xmlGetMinuta.IMPORTEDTOSERVART);
			jsonMinuta.put("importedtosservart",xmlGetMinuta.IMPORTEDTOSERVART);
			jsonMinuta.put("codvendedorxml",xmlGetMinuta.CODVENDEDORXML);
			jsonMinuta.put("puntosdto",xmlGetMinuta.PUNTOSDTO);
			jsonMinuta.put("tasaespecial",xmlGetMinuta.TASAESPECIAL);
			jsonMinuta.put("totalneto",xmlGetMinuta.TOTALNETO);
			jsonMinuta.put("motivodtoobservaciones",xmlGetMinuta.MOTIVODTOOBSERVACIONES);
			jsonMinuta.put("idmotivoabono",xmlGetMinuta.IDMOTIVOABONO);
			jsonMinuta.put("garantizado",xmlGetMinuta.GARANTIZADO);
			jsonMinuta.put("observaciones",xmlGetMinuta.OBSERVACIONES);

			JSONArray jLineas = new JSONArray();

			// Each minuta line becomes one JSON object; modifiers and line promotions are nested
			// inside it in their own loops.
			for(int i=0;i < xmlGetMinuta.lineas.count();i++) {
				TMinutaLin linea = xmlGetMinuta.lineas.getLinea(i);
				JSONObject jLinea = new JSONObject();

				jLinea.put("numlinea",linea.NUMLINEA);
				jLinea.put("codarticulo",linea.CODARTICULO);
				jLinea.put("descripcion",linea.DESCRIPCION);
				jLinea.put("unidades",linea.UNIDADES);
				jLinea.put("precio",linea.PRECIO);
				jLinea.put("precioiva",linea.PRECIOIVA);
				jLinea.put("preciodefecto",linea.PRECIODEFECTO);
				jLinea.put("preciocoste",linea.PRECIOCOSTE);
				jLinea.put("codtasa1",linea.CODTASA1);
				jLinea.put("codtasa2",linea.CODTASA2);
				jLinea.put("orden",linea.ORDEN);
				jLinea.put("codvendedor",linea.CODVENDEDOR);
				jLinea.put("codformato",linea.CODFORMATO);
				jLinea.put("codmacro",linea.CODMACRO);
				jLinea.put("tipo",linea.TIPO);
				jLinea.put("impreso",linea.IMPRESO);
				jLinea.put("esmenu",linea.ESMENU);
				jLinea.put("porccargo",linea.PORCCARGO);
				jLinea.put("hora",linea.HORA);
				jLinea.put("referencia",linea.REFERENCIA);
				jLinea.put("factporhora",linea.FACTPORHORA);
				jLinea.put("cerrado",linea.CERRADO);
				jLinea.put("consumadic",linea.CONSUMADIC);
				jLinea.put("codfamilia",linea.CODFAMILIA);
				jLinea.put("dividida",linea.DIVIDIDA);
				jLinea.put("servido",linea.SERVIDO);
				jLinea.put("sordertiquet",linea.SORDERTIQUET);
				jLinea.put("nordertiquet",linea.NORDERTIQUET);
				jLinea.put("numreserva",linea.ORDEN);
				jLinea.put("idtalonario",linea.IDTALONARIO);
				jLinea.put("codtarifa",linea.CODTARIFA);
				jLinea.put("idlineaminuta",linea.IDLINEAMINUTA);
				jLinea.put("numreserva",linea.NUMRESERVA);
				jLinea.put("idtalonario",linea.IDTALONARIO);
				jLinea.put("codtarifa",linea.CODTARIFA);
				jLinea.put("idlineaminuta",linea.IDLINEAMINUTA);
				jLinea.put("familiaaena",linea.FAMILIAAENA);
				jLinea.put("idmotivodto",linea.IDMOTIVODTO);
				jLinea.put("identrada",linea.IDENTRADA);
				jLinea.put("tipotarjentrada",linea.TIPOTARJENTRADA);
				jLinea.put("horamarchado",linea.HORAMARCHADO);
				jLinea.put("udsabonadas",linea.UDSABONADAS);
				jLinea.put("tasaespecial",linea.TASAESPECIAL);
				jLinea.put("cambiomesa",linea.CAMBIOMESA);
				jLinea.put("horacocina",linea.HORACOCINA);
				jLinea.put("guidlinea",linea.GUIDLINEA);
				jLinea.put("estipoabono",linea.ESTIPOABONO);
				jLinea.put("entradagenerada",linea.ENTRADAGENERADA);
				jLinea.put("factporfranja",linea.FACTPORFRANJA);
				jLinea.put("guidlineaabono",linea.GUIDLINEAABONO);
				jLinea.put("posicionimpresion",linea.POSICIONIMPRESION);
				jLinea.put("esregalomixmatch",linea.ESREGALOMIXMATCH);
				jLinea.put("tipodelivery",linea.TIPODELIVERY);
				jLinea.put("idmotivoabono",linea.IDMOTIVOABONO);
				jLinea.put("numconsumiciones",linea.NUMCONSUMICIONES);
				jLinea.put("isprecio2",linea.ISPRECIO2);
				jLinea.put("codfavorito",linea.CODFAVORITO);
				jLinea.put("codartorg",linea.CODARTORG);
				jLinea.put("dtoantespromocionaena",linea.DTOANTESPROMOCIONAENA);
				jLinea.put("importeantespromocionaena",linea.IMPORTEANTESPROMOCIONAENA);
				jLinea.put("importeivaantespromocionaena",linea.IMPORTEIVAANTESPROMOCIONAENA);
				jLinea.put("dtoantesservart",linea.DTOANTESSERVART);
				jLinea.put("idmotivodtoantesservart",linea.IDMOTIVODTOANTESSERVART);
				jLinea.put("regalomenu",linea.REGALOMENU);
				jLinea.put("marchado",linea.MARCHADO);
				jLinea.put("ordenorg",linea.ORDENORG);
				jLinea.put("fechaordenaretener",linea.FECHAORDENARETENER);
				jLinea.put("preciocambiado",linea.PRECIOCAMBIADO);
				jLinea.put("consubtotal",linea.CONSUBTOTAL);
				jLinea.put("controlarunidades",linea.CONTROLARUNIDADES);
				jLinea.put("unidadesini",linea.UNIDADESINI);
				jLinea.put("acumulado",linea.ACUMULADO);
				jLinea.put("preciocambiado",linea.PRECIOCAMBIADO);
				jLinea.put("consubtotal",linea.CONSUBTOTAL);
				jLinea.put("unidadesini",linea.UNIDADESINI);
				jLinea.put("acumulado",linea.ACUMULADO);
				jLinea.put("motivodtoobservaciones",linea.MOTIVODTOOBSERVACIONES);
				jLinea.put("orderticketimpserie",linea.ORDERTICKETIMPSERIE);
				jLinea.put("orderticjetimpnumero",linea.ORDERTICKETIMPNUMERO);
				jLinea.put("regalomenu",linea.REGALOMENU);
				jLinea.put("impconsumiciones",linea.IMPCONSUMICIONES);
				jLinea.put("codtasac",linea.CODTASAC);
				jLinea.put("importeantespromocion",linea.IMPORTEANTESPROMOCION);
				jLinea.put("importeantespromocioniva",linea.IMPORTEANTESPROMOCIONIVA);
				jLinea.put("dtoantespromocion",linea.DTOANTESPROMOCION);
				jLinea.put("tarifaantespromocion",linea.TARIFAANTESPROMOCION);

				JSONArray jmodificadores = new JSONArray();
				for(int j=0;j<linea.modificadores.count();j++) {
					TMinutaModif modificador = linea.modificadores.getModif(j);
					JSONObject jModificador = new JSONObject();

					jModificador.put("nummodif",modificador.NUMMODIF);
					jModificador.put("descripcion",modificador.DESCRIPCION);
					jModificador.put("incprecio",modificador.INCPRECIO);
					jModificador.put("codmodif",modificador.CODMODIF);
					jModificador.put("codarticulo",modificador.CODARTICULO);
					jModificador.put("orden",modificador.ORDEN);
					jModificador.put("nivel",modificador.NIVEL);
					jModificador.put("esarticulo",modificador.ESARTICULO);
					jModificador.put("dosis",modificador.DOSIS);
					jModificador.put("unidades",modificador.UNIDADES);
					jModificador.put("anulado",modificador.ANULADO);
					jModificador.put("incpreciobase",modificador.INCPRECIOBASE);
					jModificador.put("division",modificador.DIVISION);
					jModificador.put("pordosis",modificador.PORDOSIS);
					jModificador.put("udselaboracion",modificador.UDSELABORACION);
					jModificador.put("numpartes",modificador.NUMPARTES);
					jModificador.put("incpreciosindivs",modificador.INCPRECIOSINDIVS);
					jModificador.put("idlineamodifminuta",modificador.IDLINEAMODIFMINUTA);
					jModificador.put("codformato",modificador.CODFORMATO);
					jModificador.put("horamarchado",modificador.HORAMARCHADO);
					jModificador.put("deplugin",modificador.DEPLUGIN);
					jModificador.put("porpeso",modificador.PORPESO);
					jModificador.put("marchado",modificador.MARCHADO);
					jModificador.put("ordenorg",modificador.ORDENORG);
					jModificador.put("fechaordenaretener",modificador.FECHAORDENARETENER);
					jModificador.put("devuelto",modificador.DEVUELTO);
					jModificador.put("controlarunidades",modificador.CONTROLARUNIDADES);
					jModificador.put("consumadic",modificador.CONSUMADIC);
					jModificador.put("numconsumiciones",modificador.NUMCONSUMICIONES);
					jModificador.put("impconsumiciones",modificador.IMPCONSUMICIONES);
					jModificador.put("guidmodif",modificador.GUIDMODIF);

					jmodificadores.put(jModificador);
				}
				jLinea.put("modificadores",jmodificadores);

				JSONArray jLineaPromo = new JSONArray();
				for(int k=0;k<linea.promociones.count();k++) {
					TMinutaLinPromo lineaPromo = linea.promociones.getPromo(k);
					JSONObject jLineaPromoAux = new JSONObject();

					jLineaPromoAux.put("idpromocion",lineaPromo.IDPROMOCION);
					jLineaPromoAux.put("importepromocion",lineaPromo.IMPORTEPROMOCION);
					jLineaPromoAux.put("importepromocioniva",lineaPromo.IMPORTEPROMOCIONIVA);

					jLineaPromoAux.put("dto",lineaPromo.DTO);
					jLineaPromoAux.put("importedto",lineaPromo.IMPORTEDTO);
					jLineaPromoAux.put("importedtoiva",lineaPromo.IMPORTEDTOIVA);
					jLineaPromoAux.put("subaccionmm",lineaPromo.SUBACCIONMM);

					jLineaPromo.put(jLineaPromoAux);
				}
				jLinea.put("promociones",jLineaPromo);
				jLineas.put(jLinea);
			}
			// The lines array is attached only after every line object is complete.
			jsonMinuta.put("lineas",jLineas);

			JSONArray jPromos = new JSONArray();
			for(int l = 0;l < xmlGetMinuta.promociones.count();l++) {
				TMinutaPromo promocion = xmlGetMinuta.promociones.getPromo(l);
				JSONObject jPromocion = new JSONObject();
				jPromocion.put("idpromocion",promocion.IDPROMOCION);
				jPromocion.put("importe",promocion.IMPORTE);
				jPromocion.put("importeiva",promocion.IMPORTEIVA);
				jPromos.put(jPromocion);
			}
			jsonMinuta.put("promociones",jPromos);
			json.put("minuta",jsonMinuta);

			// Added only on the success path; a failure returns "" and so produces no JSON.
			JSONObject jsonError = new JSONObject();
			jsonError.put("correcta","1");
			json.put("ejecucionexterna",jsonError);
			json.put("msg","");

			result = json.toString();
		}
		return result;
	}

	/**
	 * Fetches the details of a finished ticket, identified by FO, serie, number and N, through
	 * genericoperacion and returns them as JSON with header fields, "lineas" and
	 * "campos_tiquetsventacamposlibres". A failure throws with the message at index 2.
	 */
	@Override
	public String finishTotal(int fo, String serie, int numero, String n) throws Exception {
		TXMLGetInfoTiquet xmlGetInfoTiquet = new TXMLGetInfoTiquet();

		xmlGetInfoTiquet.FO = fo;
		xmlGetInfoTiquet.Serie = serie;
		xmlGetInfoTiquet.Numero = numero;
		xmlGetInfoTiquet.N = n;

		String sXML = xmlGetInfoTiquet.generarXML();

		List<Parameter> parameters = new ArrayList<>();

		parameters.add(new Parameter("Password",config.getJSONPassword()));
		parameters.add(new Parameter("XML",sXML));
		parameters.add(new Parameter("MsgError",""));

		SoapObject sr = callWebservice("genericoperacion", parameters, 40);

		if (!responseOk(sr))
			throw new Exception(sr.getProperty(2).toString());

		// The reply is loaded into the request object, so the identity fields in the JSON are the
		// values the server returned.
		xmlGetInfoTiquet.loadFromXML(sr.getPropertyAsString("XML"));

		JSONObject json = new JSONObject();
		json.put("fo",xmlGetInfoTiquet.FO);
		json.put("serie",xmlGetInfoTiquet.Serie);
		json.put("numero",xmlGetInfoTiquet.Numero);
		json.put("n",xmlGetInfoTiquet.N);
		json.put("codvendedor",xmlGetInfoTiquet.CodVendedor);
		json.put("codmonedaiso",xmlGetInfoTiquet.CodMonedaIso);
		json.put("seriefiscal",xmlGetInfoTiquet.SerieFiscal);
		json.put("cargo",xmlGetInfoTiquet.cargo);

		JSONArray jLineas = new JSONArray();
		for(int i=0;i < xmlGetInfoTiquet.lineas.count();i++) {
			TLineaInfoTiquet linea = xmlGetInfoTiquet.lineas.getLinea(i);
			JSONObject lineaObj = new JSONObject();
			lineaObj.put("numlinea",linea.NumLinea);
			lineaObj.put("codarticulo",linea.CodArticulo);
			lineaObj.put("descripcion",linea.Descripcion);
			lineaObj.put("unidades",linea.Unidades);
			lineaObj.put("precio",linea.Precio);
			lineaObj.put("precioiva",linea.PrecioIva);
			lineaObj.put("dto",linea.Dto);
			jLineas.put(lineaObj);
		}
		json.put("lineas",jLineas);

		JSONArray jCamposLibres = new JSONArray();
		for(int k=0;k < xmlGetInfoTiquet.lCamposLibres.count();k++) {
			TCampoLibre campoLibre = xmlGetInfoTiquet.lCamposLibres.getCampoLibre(k);
			JSONObject lcampo = new JSONObject();
			lcampo.put("nombre",campoLibre.Nombre);
			lcampo.put("valor",campoLibre.Valor);
			jCamposLibres.put(lcampo);
		}
		json.put("campos_tiquetsventacamposlibres",jCamposLibres);

		return json.toString();
	}

	/**
	 * Asks the server to cancel the totalizing of a room, table and client; a failure throws with
	 * the message at index 1.
	 */
	@Override
	public void cancelTotal(int roomId, int tableId, int clientId) throws Exception {
		List<Parameter> parameters = new ArrayList<>();

		parameters.add(new Parameter("Password",config.getJSONPassword()));
		parameters.add(new Parameter("Sala", roomId));
		parameters.add(new Parameter("Mesa", tableId));
		parameters.add(new Parameter("CodCliente", clientId));
		parameters.add(new Parameter("MsgError",""));

		SoapObject sr = callWebservice("CancelTotal", parameters, 40);

		if (!responseOk(sr))
			throw new Exception(sr.getProperty(1).toString());
	}

    /**
     * Entry point for totalizing: tickets with a positive hotel room id take the hotel path, and
     * all others take the restaurant path with its JSON data and enviarSiempre flag. Example:
     * RoomHotelId 0 goes to totalizeAsRest.
     */
    @Override
	public InfoTotal totalize(Total total, TicketId ticketId, int docType, int groupId, int designId, boolean print, boolean impresionMano
			,Ticket ticket, String sXMLOut, boolean impresionTEF, String sJSonData, boolean enviarSiempre) throws Exception {

		if (ticket.getHeader().getRoomHotelId() > 0) {
			return totalizeAsHotel(
					total, ticketId,
					docType,
					groupId,
					designId, print, impresionMano,
					ticket, sXMLOut, impresionTEF);
		}
		else {
			return totalizeAsRest(total, ticketId, docType, groupId, designId,
					print, impresionMano, ticket, sXMLOut,
					impresionTEF, sJSonData, enviarSiempre);
		}
	}


	/**
	 * Totalizes against a hotel guest through TotalHotel2 with rate, guest and booking ids. Unlike
	 * totalizeAsHotel, it sends the selected seller and the discount reason, and passes
	 * impresionMano unchanged rather than combined with print.
	 */
	@Override
	public InfoTotal totalizeHotel(Total total, TicketId ticketId, int docType, int groupId, int designId, boolean print, boolean impresionMano
								  ,Ticket ticket, int idTarifa, int idHuesped, int idReserva) throws Exception {

		InfoTotal infoTotal = new InfoTotal();

		// Same rule as the other totalize paths: send pending lines, or any lines when the service
		// type is asked at the end of a sale, then clear XMLLines.
		String sXMLLines = ((ticket.getNumLineasNoEnviadas() == 0) && (!config.getTerminalTypeSettings().isAskServiceTypeOnFinishSell())) ? "" : ticket.toXML(false, ticket.getId().getClientId());

		if (sXMLLines != "") {
			ticketws.sendTicket(ticket);

			sXMLLines = "";
		}

		List<Parameter> parameters = new ArrayList<>();
		parameters.add(new Parameter("Password",config.getJSONPassword()));
		parameters.add(new Parameter("XMLData", total.toXML()));
		parameters.add(new Parameter("RoomId", ticketId.getTableId().getRoomId()));
		parameters.add(new Parameter("TableId", ticketId.getTableId().getTableNumber()));
		parameters.add(new Parameter("ClientId", ticketId.getClientId()));
		parameters.add(new Parameter("SellerId", selectedSeller.getSelectedSeller().getCodVendedor()));
		parameters.add(new Parameter("IdMotivoDto", ticket.getHeader().getIdMotivoDto()));
		parameters.add(new Parameter("DocType", docType));
		parameters.add(new Parameter("GroupId", groupId));
		parameters.add(new Parameter("DesignId", designId));
		parameters.add(new Parameter("XMLLines", sXMLLines));
		parameters.add(new Parameter("ConfigAutoPrint", config.getIdImpresionCocina()));
		parameters.add(new Parameter("Print", print));
		parameters.add(new Parameter("ImpresionMano", impresionMano));
		parameters.add(new Parameter("IdTerminalType", config.getServer().getTerminalType().getIdTerminalType()));
		parameters.add(new Parameter("CodTarifa", idTarifa));
		parameters.add(new Parameter("IdHotel", idHuesped));
		parameters.add(new Parameter("NumHabitacion", idReserva));
		parameters.add(new Parameter("LineasAImprimir", ""));
		parameters.add(new Parameter("bEnviadoACashDro", false));
		parameters.add(new Parameter("iTipoError", -1));
		parameters.add(new Parameter("MsgError", ""));

		SoapObject result = callWebservice("TotalHotel2", parameters, 40);

		//Obtener respuesta
		if (responseOk(result)) {
			// Reply layout: index 1 holds the print lines and index 2 the cash-drawer flag; on
			// failure, index 3 equal to 1 gives an EICGException with the message at index 4.
			infoTotal.setEnviadoACashDro(Boolean.valueOf(result.getProperty(2).toString()));
			if (!result.getProperty(1).toString().equalsIgnoreCase("anyType{}")) {
				getParser().parse(new ByteArrayInputStream(result.getProperty(1).toString().getBytes()), new LineasHandler());
				infoTotal.setLineas(lineas);
			}
			return infoTotal;
		}
		else {
			if (Integer.valueOf(result.getProperty(3).toString()) == 1)
				throw new EICGException(result.getProperty(4).toString());
			else
				throw new Exception(result.getProperty(4).toString());
		}
	}

	/**
	 * Asks CalculateTotalTicket for the table total under another sale rate, without changing the
	 * ticket. The result is built from the index 1 text as returned, and any failure throws
	 * EICGException.
	 */
	@Override
	public Amount calculateTotalWithSaleRate(int codSala, int codMesa, int codCliente, int codTarifa) throws Exception {
		List<Parameter> parameters = new ArrayList<>();

		// Starts at zero, but it is either replaced on success or never returned because of the
		// throw.
		Amount jlong = new Amount(0);

		parameters.add(new Parameter("Password",config.getJSONPassword()));
		parameters.add(new Parameter("RoomId", codSala));
		parameters.add(new Parameter("TableId", codMesa));
		parameters.add(new Parameter("ClientId", codCliente));
		parameters.add(new Parameter("SaleRateId", codTarifa));
		parameters.add(new Parameter("Total", 0));
		parameters.add(new Parameter("MsgError", ""));

		SoapObject result = callWebservice("CalculateTotalTicket", parameters, 30);

		if (responseOk(result)) {
			jlong = new Amount(result.getProperty(1).toString());
		}
		else {
			throw new EICGException(result.getProperty(2).toString());
		}
			
		return jlong;
	}

	@Override
	public String doElectronicPay(int codFP, int codVendedor, int sala, int mesa, int cliente, String xmlFP, boolean bImpresionMano, String p1, String p2
							, String NumTarj, String MesTarj, String AnyTarj, String CVCTarj, float importe, ETipoConfigTef.TipoConfigTef tipoConfigTef) throws Exception {

		// The float amount becomes text with a dot as the decimal mark; for example 12.5f goes out
		// as "12.5".
		String sImporte = String.valueOf(importe).replace(",", ".");

		List<Parameter> parameters = new ArrayList<>();

		parameters.add(new Parameter("Password",config.getJSONPassword()));
		parameters.add(new Parameter("CodFP", codFP));
		parameters.add(new Parameter("CodVendedor", codVendedor));
		parameters.add(new Parameter("Sala", sala));
		parameters.add(new Parameter("Mesa", mesa));
		parameters.add(new Parameter("CodCliente", cliente));
		parameters.add(new Parameter("XMLFP", xmlFP));
		parameters.add(new Parameter("ImpresionMano", bImpresionMano));
		// Removes a run of trailing NUL characters that follows a word boundary; for example
		// "AB12" followed by two NUL characters becomes "AB12".
		parameters.add(new Parameter("P1", p1.replaceAll("\\b\\x00+$", "")));
		parameters.add(new Parameter("P2", p2.replaceAll("\\b\\x00+$", "")));
		parameters.add(new Parameter("NumTarj", NumTarj));
		parameters.add(new Parameter("MesTarj", MesTarj));
		parameters.add(new Parameter("AnyTarj", AnyTarj));
		parameters.add(new Parameter("CVCTarj", CVCTarj));
		parameters.add(new Parameter("Importe", sImporte));
		parameters.add(new Parameter("IdTerminalType", config.getServer().getTerminalType().getIdTerminalType()));
		// Tells the server whether the card charge runs in a library, as configured for this TEF
		// type.
		parameters.add(new Parameter("bCobroEnDLL", config.isCardOnDLL(tipoConfigTef)));
		parameters.add(new Parameter("Ticket", ""));
		parameters.add(new Parameter("Recibo", ""));
		parameters.add(new Parameter("MsgError", ""));

		// The largest callWebservice limit in this class, 90, is given to the card operation.
		SoapObject result = callWebservice("DoElectronicPay2", parameters, 90);

		if (responseOk(result)) {
			// A reply that cannot be parsed as print lines clears lineas instead of failing the
			// payment, since the charge has already succeeded.
			try {
				getParser().parse(new ByteArrayInputStream(result.getProperty(1).toString().getBytes()), new LineasHandler());
			} catch (Exception e) {
				lineas = "";
			}
			// A parse failure of the receipt fragment clears recibos in the same way, so the
			// returned string keeps its separator even when both parts are empty.
			try {
				getParser().parse(new ByteArrayInputStream(result.getProperty(2).toString().getBytes()), new RecibosHandler());
			} catch (Exception e) {
				recibos = "";
			}
		}
		else {
			// Only a failed payment throws; the message is at index 3, because this reply has both
			// lines and receipts before it.
			throw new EICGException(result.getProperty(3).toString());
		}

		//Para pasar varias variables con string
		return lineas+"@@@@@"+recibos;
	}


	/**
	 * Totalizes a sale already paid on a PIN pad through TotalConPinPad5, sending the single
	 * client and merchant receipts plus their lists wrapped as XML. It returns the print lines, or
	 * an empty string when the server sends none.
	 */
	@Override
	public String totalizePinPad(Total total, TicketId ticketId, int docType, int groupId, int designId, boolean print, boolean impresionMano
								,Ticket ticket, String strReciboCliente, String strReciboComercio
							    ,ArrayList<String> listaReciboCliente, ArrayList<String> listaReciboComercio
								,boolean impresionTEF, String sJSonData, boolean enviarSiempre) throws Exception {
		final int timeOut = 30;
		String sXMLLines = "";

		// Lines are included when some are unsent or enviarSiempre is set; unlike the other
		// totalize paths, they travel in XMLLines and sendTicket is not called here.
		if (ticket.getNumLineasNoEnviadas() != 0 || enviarSiempre)
			sXMLLines = ticket.toXML(false, ticket.getId().getClientId());

		String strListaReciboCliente = "";
		String strListaReciboComercio = "";

		// Empty receipt lists go out as empty strings rather than as an empty comprobantes
		// element.
		if (listaReciboCliente.size() > 0)
			strListaReciboCliente = getXMLComprobantes(listaReciboCliente);

		if (listaReciboComercio.size() > 0)
			strListaReciboComercio = getXMLComprobantes(listaReciboComercio);

		List<Parameter> parameters = new ArrayList<>();

		parameters.add(new Parameter("Password",config.getJSONPassword()));
		parameters.add(new Parameter("XMLData",total.toXML()));
		parameters.add(new Parameter("JSonData",sJSonData));
		parameters.add(new Parameter("RoomId",ticketId.getTableId().getRoomId()));
		parameters.add(new Parameter("TableId",ticketId.getTableId().getTableNumber()));
		parameters.add(new Parameter("ClientId",ticketId.getClientId()));
		parameters.add(new Parameter("DocType",docType));
		parameters.add(new Parameter("GroupId",groupId));
		parameters.add(new Parameter("DesignId",designId));

		parameters.add(new Parameter("XMLLines",sXMLLines));
		parameters.add(new Parameter("ConfigAutoPrint",config.getIdImpresionCocina()));
		parameters.add(new Parameter("Print",print));
		parameters.add(new Parameter("ImpresionMano",impresionMano));
		parameters.add(new Parameter("IdTerminalType",config.getServer().getTerminalType().getIdTerminalType()));
		parameters.add(new Parameter("ReciboCliente",strReciboCliente));
		parameters.add(new Parameter("ReciboComercio",strReciboComercio));
		parameters.add(new Parameter("ListaRecibosCliente",strListaReciboCliente));
		parameters.add(new Parameter("ListaRecibosComercio",strListaReciboComercio));
		parameters.add(new Parameter("bImpresionTEF",impresionTEF));
		parameters.add(new Parameter("TipoFacturaElec",ticket.getHeader().getTipoFacturaElec().getTipoFacturaInt()));
		parameters.add(new Parameter("LineasAImprimir",""));
		parameters.add(new Parameter("MsgError",""));

		SoapObject result = callWebservice("TotalConPinPad5",parameters,timeOut);


		if(responseOk(result))
		{
			// "anyType{}" clears lineas so that an earlier call's lines are not returned.
			if (!result.getProperty(1).toString().equalsIgnoreCase("anyType{}")){
				getParser().parse(new ByteArrayInputStream(result.getProperty(1).toString().getBytes()), new LineasHandler());
			}
			else{
				lineas="";
			}


		}else
		{
			throw new EICGException(result.getProperty(2).toString());
		}
		return lineas;
	}

	/**
	 * Asks the server whether a payment mean code charges to a hotel room; the answer is true only
	 * when index 1 reads "true", in any case.
	 */
	@Override
	public boolean isFormaPagoCargoHabHotel(int codFormaPago) throws Exception {

		List<Parameter> parameters=new ArrayList<>();

		parameters.add(new Parameter("Password", config.getJSONPassword()));
		parameters.add(new Parameter("CodFP", codFormaPago));
		parameters.add(new Parameter("CargoHabHotel", false));
		parameters.add(new Parameter("MsgError", ""));

		SoapObject result=callWebservice("IsFormaPagoCargoHabHotel", parameters,30);

		if(responseOk(result)){
			return Boolean.valueOf(result.getProperty(1).toString());
		}else {
			throw new EICGException(result.getProperty(2).toString());
		}
	}

	/**
	 * Charges an amount to a hotel room through CargoHabSihot3, attaching the signature as a
	 * Base64 PNG when one is given. It returns the reply XML from index 1, or "" when it is
	 * "anyType{}".
	 */
	@Override
	public String launchCargoSihot(TicketId id, int formaPago, String numHab, Amount importe, Bitmap bmpFirma) throws Exception {

		String xmlamountctasSoapResult="";
		String firma="";
		List<Parameter> parameters= new ArrayList<>();

		// The amount is sent from its double value with any comma turned into a dot; for example
		// 25.0 goes out as "25.0".
		String sImporte = String.valueOf(importe.doubleValue()).replace(",",".");

		// Without a signature bitmap the Firma parameter is an empty string.
		if(bmpFirma!=null)
		{
			ByteArrayOutputStream baos=new ByteArrayOutputStream();
			// PNG is lossless, so the quality value of 100 has no effect here; Base64.DEFAULT
			// wraps the encoded text across lines.
			bmpFirma.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte [] b=baos.toByteArray();
			firma = Base64.encodeToString(b, Base64.DEFAULT);
		}
		parameters.add(new Parameter("Password",config.getJSONPassword()));
		parameters.add(new Parameter("Sala",id.getTableId().getRoomId()));
		parameters.add(new Parameter("Mesa",id.getTableId().getTableNumber()));
		parameters.add(new Parameter("CodCliente",id.getClientId()));
		parameters.add(new Parameter("CodFP",formaPago));
		parameters.add(new Parameter("NumHab",numHab));
		parameters.add(new Parameter("Importe",sImporte));
		parameters.add(new Parameter("Firma",firma));
		parameters.add(new Parameter("XMLOut",""));
		parameters.add(new Parameter("MsgError",""));

		SoapObject result=callWebservice("CargoHabSihot3",parameters,40);
		if(responseOk(result))
		{
			if (!result.getProperty(1).toString().equalsIgnoreCase("anyType{}"))
				xmlamountctasSoapResult=result.getProperty(1).toString();
			else
				xmlamountctasSoapResult="";
		}else
		{
			throw new EICGException(result.getProperty(2).toString());
		}		
		return xmlamountctasSoapResult;	
	}

	/**
	 * Reads the server setting that says whether to warn when the amount handed over exceeds the
	 * bill; it returns the index 1 value and throws on failure.
	 */
	@Override
	public boolean avisarSuperarEntregaCuenta() throws Exception {
		boolean respuesta=false;
		List<Parameter> parameters=new ArrayList<>();
		Boolean AvisarSuperarEntrega=false; 
		
		parameters.add(new Parameter("Password", config.getJSONPassword()));
		parameters.add(new Parameter("AvisarSuperarEntrega", AvisarSuperarEntrega));
		parameters.add(new Parameter("MsgError", ""));
		
		SoapObject result=callWebservice("AvisarSuperarEntregaCuenta", parameters,20);

		if(responseOk(result)){
			respuesta=Boolean.valueOf(result.getProperty(1).toString());
		}else
		{
			throw new EICGException(result.getProperty(2).toString());
		}		
		return respuesta;
	}

	/**
	 * Wraps receipt texts as comprobantes/comprobante/text elements; for example ["A","B"] gives
	 * "<comprobantes><comprobante><text>A</text></comprobante><comprobante><text>B</text></comprobante></comprobantes>".
	 */
	private String getXMLComprobantes(ArrayList<String> listaComprobantes) {
		StringBuffer sb = new StringBuffer();
		comprobantesToXML(sb, listaComprobantes);		

		return sb.toString();
	}

	private void comprobantesToXML(StringBuffer sb, ArrayList<String> listaComprobantes) {
		sb.append("<comprobantes>");

		// Each receipt is escaped and appended between the text tags.
		for (String comprobante: listaComprobantes) {
			sb.append("<comprobante>");
			sb.append("<text>");
			sb.append(escapeXmlText(comprobante));
			sb.append("</text>");
			sb.append("</comprobante>");
		}

		sb.append("</comprobantes>");
	}

	private static String escapeXmlText(String text) {
		if (text == null)
			return null;
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Asks ComprobarMixMatchFormaPago which promotions apply when the bill is paid with the given
	 * payment mean, and returns them merged by promotion id. An empty or "anyType{}" reply yields
	 * an empty list.
	 */
	@Override
	public List<Promocion> checkMixMatchPayment(TicketId id, int paymentMeanId) throws Exception {
		List<Parameter> parameters = new ArrayList<>();
		List<Promocion> promociones = new ArrayList<>();

		parameters.add(new Parameter("Password",config.getJSONPassword()));
		parameters.add(new Parameter("IdSala", id.getTableId().getRoomId()));
		parameters.add(new Parameter("IdMesa", id.getTableId().getTableNumber()));
		parameters.add(new Parameter("IdCliente", id.getClientId()));
		parameters.add(new Parameter("CodFP", paymentMeanId));

		String xmlPromociones = "";

		parameters.add(new Parameter("XMLOut", xmlPromociones));
		parameters.add(new Parameter("MsgError",""));

		SoapObject result = callWebservice("ComprobarMixMatchFormaPago", parameters, 40);

		if (responseOk(result)) {
			if (!result.getProperty(1).toString().equalsIgnoreCase("anyType{}"))
				xmlPromociones = result.getProperty(1).toString();

			// A blank fragment is skipped, so the parser is never given empty input.
			if (xmlPromociones.trim().length() > 0) {
				getParser().parse(new ByteArrayInputStream(xmlPromociones.getBytes()), new PromocionesHandler(promociones));
			}
		}
		else {
			throw new EICGException(result.getProperty(2).toString());
		}

		return promociones;
	}

	/**
	 * Asks the server to print or reprint an existing document and returns the print lines, or ""
	 * when the reply has none. ImpresionLocal is true when the configured printer is not remote.
	 */
	@Override
	public String imprimirDocumento(int FO, String Serie, int Numero, String N) throws Exception {
		List<Parameter> parameters = new ArrayList<>();
		parameters.add(new Parameter("Password",config.getJSONPassword()));
		parameters.add(new Parameter("Fo",FO));
		parameters.add(new Parameter("Serie", Serie));
		parameters.add(new Parameter("Numero", Numero));
		parameters.add(new Parameter("N", N));
		parameters.add(new Parameter("ImpresionLocal", !config.getPrinter().isIsRemota()));
		parameters.add(new Parameter("XMLLines", ""));
		parameters.add(new Parameter("MsgError",""));

		SoapObject result = callWebservice("ImprimirDocumento", parameters, 30);

		if (responseOk(result)) {
			if (!result.getProperty(1).toString().equalsIgnoreCase("") &&
				!result.getProperty(1).toString().equalsIgnoreCase("anyType{}")) {
				getParser().parse(new ByteArrayInputStream(result.getProperty(1).toString().getBytes()), new LineasHandler());
			} else
				lineas = "";
		}
		else {
			throw new EICGException(result.getProperty(2).toString());
		}

		return lineas;
	}

	/**
	 * Has the server create a new bill that reverses an existing document, and returns the pairs
	 * of old and new line GUIDs from the reply JSON.
	 */
	@Override
	public List<GuidLineasCambio> generarNuevaMinutaAbonandoDocumento(int FO, String Serie, int Numero, String N) throws Exception {
		List<Parameter> parameters = new ArrayList<>();
		List<GuidLineasCambio> listGuidLineasCambio = new ArrayList<>();
		parameters.add(new Parameter("Password",config.getJSONPassword()));
		parameters.add(new Parameter("Fo", FO));
		parameters.add(new Parameter("Serie", Serie));
		parameters.add(new Parameter("Numero", Numero));
		parameters.add(new Parameter("N", N));
		parameters.add(new Parameter("GuidLineasCambio", ""));
		parameters.add(new Parameter("MsgError",""));

		SoapObject result = callWebservice("GenerarNuevaMinutaAbonandoDocumento2", parameters, 30);

		if (responseOk(result)) {
			if (!result.getProperty(1).toString().equalsIgnoreCase("") &&
				!result.getProperty(1).toString().equalsIgnoreCase("anyType{}")) {

				// The reply is a JSON object whose optional "lineas" array holds objects with
				// oldLineGuid and newLineGuid; with no "lineas" key the list stays empty.
				JSONObject json = new JSONObject(result.getProperty(1).toString());

				if (json.has("lineas")) {
					JSONArray arra = json.getJSONArray("lineas");

					for (int i = 0; i < arra.length(); i++) {
						// getString throws JSONException when either GUID key is missing from an
						// entry, so the whole call fails rather than returning a partial list.
						listGuidLineasCambio.add(new GuidLineasCambio(((JSONObject) arra.get(i)).getString("oldLineGuid"), ((JSONObject) arra.get(i)).getString("newLineGuid")));
					}
				}
			}
		}
		else {
			// Failure throws EICGException with the message at index 2, in the same way as most
			// operations here.
			throw new EICGException(result.getProperty(2).toString());
		}

		return listGuidLineasCambio;
	}
}
