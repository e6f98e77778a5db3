/*
 * Client for a set of hotel SOAP operations. Each public method builds an ordered Parameter list
 * and calls a named remote operation through callWebservice, passing 30 as the last argument. The
 * list starts with config.getJSONPassword() and ends with empty placeholders for output values. On
 * success, the XML string in one response property goes to a SAX parser with an inner handler,
 * which turns every ROW element's attributes into an entity. On failure, the text at a fixed
 * response index is thrown as EICGException. The handlers return nothing; they append to or
 * overwrite instance fields that the calling method has just reset, so one instance can only serve
 * one call at a time.
 */
package icg.telecomanda.bussiness.webservice;

import android.graphics.Bitmap;
import android.util.Base64;

import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.entities.Hotel;
import icg.telecomanda.bussiness.entities.HotelExternRoom;
import icg.telecomanda.bussiness.entities.HotelRoom;
import icg.telecomanda.bussiness.entities.HotelTransferConcept;
import icg.telecomanda.bussiness.entities.HoursHotel;
import icg.telecomanda.bussiness.entities.NotaCocinaHotel;
import icg.telecomanda.bussiness.entities.Parameter;
import icg.telecomanda.bussiness.entities.Salon;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.webservice.interfaces.IHotelWebService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.ksoap2.serialization.SoapObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Uses config, callWebservice, responseOk and getParser from BaseWebservice; all parsing state
 * lives in the fields below.
 */
public class HotelWebservice extends BaseWebservice implements IHotelWebService
{
	/**
	 * These lists are filled only by the inner handlers during a parse. Each public method assigns
	 * a new list before parsing instead of clearing the old one, so a list already returned to a
	 * caller is never changed by a later call.
	 */
	private List <Hotel> hotels = null;
	private List<HotelRoom> hotelRooms = null;
	private List<HotelRoom> roomsInfo = null;
	private List<NotaCocinaHotel> notasCocinaHotel = null;
	private List<HotelTransferConcept> hotelTransferConcepts = null;
	private List<Salon> salons = null;
	private List<HotelExternRoom> hotelExternRooms = null;
	
	/**
	 * Holds the LINEAS attribute of the most recent ROW seen by LineasHandler; doChargeRoom
	 * returns it.
	 */
	private String lineas = "";
	
	/**
	 * Runs LoadLinkToHotel and returns one Hotel per ROW of the returned XML. An empty XML list
	 * yields an empty list, and a rejected response raises EICGException with the server's
	 * message.
	 */
	public List<Hotel> getHotels() throws Exception
	{
		List<Parameter> parameters = new ArrayList<Parameter>();
			
		// The handler only appends, so without this reset hotels from an earlier call would be
		// returned again alongside the new ones.
		hotels = new ArrayList<Hotel>();
		
		parameters.add(new Parameter("Password", config.getJSONPassword()));
		// XMLHotels and MsgError are sent empty; the response is read back with the hotel XML at
		// index 1 and the error text at index 2.
		parameters.add(new Parameter("XMLHotels", ""));
		parameters.add(new Parameter("MsgError", ""));
		
		SoapObject soapResults = callWebservice("LoadLinkToHotel", parameters, 30);

		if (responseOk(soapResults))
		{
			// The XML string is turned back into bytes so the SAX parser can read it as a stream;
			// HotelHandler fills this.hotels during the parse call.
			InputStream s = new ByteArrayInputStream(soapResults.getProperty(1).toString().getBytes());
			getParser().parse(s, new HotelHandler());
		}
		else
			throw new EICGException(soapResults.getProperty(2).toString());
		
		return this.hotels;
	}

	/**
	 * Runs GetRoomListHotel2 for one hotel and associated unit. The response carries the room XML
	 * at index 1, a filter flag at index 2 and the error text at index 3; the error index is one
	 * higher than in getHotels because of that extra flag.
	 */
	public List<HotelRoom> getRooms(int idHotel, String unidadAsociada, boolean bFiltradoPorUnidadAsociada) throws Exception
	{
		List<Parameter> parameters = new ArrayList<Parameter>();
			
		// Reset before parsing because HotelRoomHandler appends into this field.
		hotelRooms = new ArrayList<HotelRoom>();
		
		parameters.add(new Parameter("Password", config.getJSONPassword()));
		parameters.add(new Parameter("idHotel", idHotel));
		parameters.add(new Parameter("sUnidadAsociada", unidadAsociada));
		parameters.add(new Parameter("XMLList", ""));
		parameters.add(new Parameter("bFiltradoPorUnidadAsociada", bFiltradoPorUnidadAsociada));
		parameters.add(new Parameter("MsgError", ""));

		SoapObject soapResults = callWebservice("GetRoomListHotel2", parameters, 30);

		if (responseOk(soapResults))
		{
			InputStream s = new ByteArrayInputStream(soapResults.getProperty(1).toString().getBytes());
			getParser().parse(s, new HotelRoomHandler());
			
			// Every room receives the same flag from index 2, and it is true only when that
			// property reads "true" in any letter case. For example, "TRUE" gives true, while "1"
			// or "false" gives false. An empty room list leaves the flag unused.
			for (HotelRoom room1 : hotelRooms)
			{
				room1.setFiltradoUnidadAsociada(soapResults.getProperty(2).toString().toLowerCase().equalsIgnoreCase("true"));
			}
		}
		else
			throw new EICGException(soapResults.getProperty(3).toString());
		
		return this.hotelRooms; 
	}

	/**
	 * Runs GetRoomInfoHotel4 and merges three sources into one HotelRoom: the first ROW of the
	 * room XML, the kitchen notes XML, and scalar response values. Identifiers come from the
	 * arguments, rates from indices 1 to 4, and the state from index 7. The error text is at index
	 * 8.
	 */
	public HotelRoom getInfoRoom(int idHotel, String unidadAsociada, int idHabitacion, int estado, boolean onlyOccuped) throws Exception
	{
		List<Parameter> parameters = new ArrayList<Parameter>();
		// This initial object is never returned: the success branch always replaces it, and the
		// failure branch throws.
		HotelRoom hRoom = new HotelRoom();
		
		parameters.add(new Parameter("Password", config.getJSONPassword()));
		parameters.add(new Parameter("idHotel", idHotel));
		parameters.add(new Parameter("UnidadAsociada", unidadAsociada));
		parameters.add(new Parameter("iNumHabitacion", idHabitacion));
		parameters.add(new Parameter("Purpose", 2));
		parameters.add(new Parameter("SellRateBreakfast", -1));
		parameters.add(new Parameter("SellRateLunch", -1));
		parameters.add(new Parameter("SellRateDinner", -1));
		parameters.add(new Parameter("XMLInfo", ""));
		parameters.add(new Parameter("XMLKitchenNotes", ""));
		parameters.add(new Parameter("Estado", estado));
		parameters.add(new Parameter("OnlyOccuped", onlyOccuped));     
		parameters.add(new Parameter("MsgError", ""));
		
		SoapObject soapResults = callWebservice("GetRoomInfoHotel4", parameters, 30);

		if (responseOk(soapResults))
		{
			// Reset only after a successful response, since both handlers below append into these
			// fields and the kitchen notes are attached to the result.
			roomsInfo = new ArrayList<HotelRoom>();
			notasCocinaHotel = new ArrayList<NotaCocinaHotel>();
			
			// The room XML at index 5 is parsed only when non-empty, and the kitchen notes are
			// parsed only inside this branch. So when index 5 is empty the room gets an empty
			// notes list, even if notes were returned.
			if (!soapResults.getProperty(5).toString().equalsIgnoreCase(""))
			{
				InputStream s = new ByteArrayInputStream(soapResults.getProperty(5).toString().getBytes());
				getParser().parse(s, new RoomsInfoHandler());
				// Emptiness is checked on the property named XMLKitchenNotes, while the XML itself
				// is read by position 6; both must refer to the same response slot for the check
				// to guard the right value.
				if (!soapResults.getPrimitivePropertyAsString("XMLKitchenNotes").isEmpty())
				{
					s = new ByteArrayInputStream(soapResults.getProperty(6).toString().getBytes());				
					getParser().parse(s, new KitchenNotesHandler());
				}
			}
			
			// With no ROW in the room XML, a blank HotelRoom is used; it still receives the
			// identifiers, rates and state set below.
			if (roomsInfo.isEmpty())
				hRoom = new HotelRoom();
			else
				hRoom = roomsInfo.get(0);
			
			// The identifiers passed by the caller overwrite any parsed from the XML, so the
			// result always reports the requested hotel, unit and room number.
			hRoom.setNotasCocina(notasCocinaHotel);
			hRoom.setUnidadAsociada(unidadAsociada);
			hRoom.setIdHotel(idHotel);
			hRoom.setIdHabitacion(idHabitacion);
			// Integer.valueOf throws NumberFormatException on an empty or non-numeric property.
			// That exception leaves this method uncaught, as do those for indices 2, 3, 4 and 7.
			hRoom.setTarifaDesayuno(Integer.valueOf(soapResults.getPropertyAsString(1))); 
			hRoom.setTarifaAlmuerzo(Integer.valueOf(soapResults.getPropertyAsString(2)));
			hRoom.setTarifaCena(Integer.valueOf(soapResults.getPropertyAsString(3)));
			hRoom.setTarifaExtra(Integer.valueOf(soapResults.getPropertyAsString(4)));
			// RoomsInfoHandler never sets a state, so this response value is the only source of it
			// in the returned room.
			hRoom.setEstado(Integer.valueOf(soapResults.getPropertyAsString(7)));
		}
		else
			throw new EICGException(soapResults.getProperty(8).toString());
		
		return hRoom;
	}

	/**
	 * Runs ChargeRoomHotel3 to charge a table's ticket to a hotel room, optionally with a captured
	 * signature. It returns the LINEAS attribute parsed from the XML at response index 1; the
	 * error text is at index 2.
	 */
	public String doChargeRoom(int idHotel, int idRoomHotel, int roomConcept, int roomId, int tableId, int clientId,
			int idNewRate, int service, int docType, int groupId, int designId, boolean print, boolean impresionMano, int newCodCliente, String newOcupante, Bitmap bmpFirma) throws Exception
	{
		List<Parameter> parameters = new ArrayList<Parameter>();	
		String firmaEncoded;
		
		// The signature is optional. A null bitmap is sent as an empty Firma string rather than
		// leaving the parameter out, so the parameter order stays the same.
		if (bmpFirma != null)
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();  
			// PNG is lossless, so the signature is sent pixel for pixel; the quality value does
			// not reduce it.
			bmpFirma.compress(Bitmap.CompressFormat.PNG, 100, baos); 
			byte[] b = baos.toByteArray(); 
			// Base64.DEFAULT inserts line breaks into long output, so the server side must accept
			// wrapped Base64 text.
			firmaEncoded = Base64.encodeToString(b, Base64.DEFAULT);
		}
		else
			firmaEncoded="";
		
		parameters.add(new Parameter("Password", config.getJSONPassword()));
		parameters.add(new Parameter("idHotel", idHotel));
		parameters.add(new Parameter("idRoomHotel", idRoomHotel));
		parameters.add(new Parameter("RoomConcept", roomConcept));
		parameters.add(new Parameter("Service", service));		
		parameters.add(new Parameter("RoomId", roomId));
		parameters.add(new Parameter("TableId", tableId));
		parameters.add(new Parameter("ClientId", clientId));
		parameters.add(new Parameter("idNewRate", idNewRate));		
		parameters.add(new Parameter("DocType", docType));
		parameters.add(new Parameter("GroupId", groupId));
		parameters.add(new Parameter("DesignId", designId));
		parameters.add(new Parameter("Print", print));
		parameters.add(new Parameter("ImpresionMano", impresionMano));
		// The terminal type is read from the configured server on every call, so it reflects the
		// configuration at call time.
		parameters.add(new Parameter("IdTerminalType", config.getServer().getTerminalType().getIdTerminalType()));
		parameters.add(new Parameter("NewCodCliente", newCodCliente));
		parameters.add(new Parameter("NewOcupante", newOcupante));
		parameters.add(new Parameter("Firma", firmaEncoded));
		// Lineas and MsgError are empty output placeholders; LineasHandler reads the resulting
		// XML.
		parameters.add(new Parameter("Lineas", ""));
		parameters.add(new Parameter("MsgError", ""));
		
		SoapObject soapResults = callWebservice("ChargeRoomHotel3", parameters, 30);

		if (responseOk(soapResults))
		{
			InputStream s = new ByteArrayInputStream(soapResults.getProperty(1).toString().getBytes());
			lineas = "";
			getParser().parse(s, new LineasHandler());
		}
		else
			throw new EICGException(soapResults.getProperty(2).toString());
		
		// When several ROW elements are present, only the last one's LINEAS value is returned,
		// because LineasHandler overwrites the field each time.
		return this.lineas;
	}

	/**
	 * Runs GetTransferConceptsHotel and returns the concepts as code and description pairs, one
	 * per ROW. The XML is at index 1 and the error text at index 2.
	 */
	public List<HotelTransferConcept> getTransferConcepts() throws Exception
	{
		List<Parameter> parameters = new ArrayList<Parameter>();
			
		// Reset before parsing because HotelTransferConceptHandler appends into this field.
		hotelTransferConcepts = new ArrayList<HotelTransferConcept>();
		
		parameters.add(new Parameter("Password", config.getJSONPassword()));
		parameters.add(new Parameter("XMLList", ""));
		parameters.add(new Parameter("MsgError", ""));
		
		SoapObject soapResults = callWebservice("GetTransferConceptsHotel", parameters, 30);

		if (responseOk(soapResults))
		{
			InputStream s = new ByteArrayInputStream(soapResults.getProperty(1).toString().getBytes());
			getParser().parse(s, new HotelTransferConceptHandler());
		}
		else
			throw new EICGException(soapResults.getProperty(2).toString());
		
		return this.hotelTransferConcepts;
	}

	/**
	 * Runs ExpendRoomPAXHotel2 to record adult, child and baby guest counts for one room and
	 * service. It returns nothing and only throws when the response is not accepted.
	 */
	public void expendRoomPax(int IDHOTEL, int HABITACION, int SERVICIO, int PAX, int PAXNEN, int PAXBEBE, int Estado) throws Exception
	{
		List<Parameter> parameters = new ArrayList<Parameter>();
		
		parameters.add(new Parameter("Password", config.getJSONPassword()));
		parameters.add(new Parameter("idHotel", IDHOTEL));
		parameters.add(new Parameter("idRoomHotel", HABITACION));
		parameters.add(new Parameter("Service", SERVICIO));
		parameters.add(new Parameter("AdultPAX", PAX));
		parameters.add(new Parameter("ChildPAX", PAXNEN));
		parameters.add(new Parameter("BabyPAX", PAXBEBE));
		parameters.add(new Parameter("Estado", Estado));
		parameters.add(new Parameter("MsgError", ""));
		
		SoapObject soapResults = callWebservice("ExpendRoomPAXHotel2", parameters, 30);

		// MsgError is the only output placeholder here, so the error text is read at index 1
		// rather than index 2.
		if (!responseOk(soapResults))
			throw new EICGException(soapResults.getProperty(1).toString());
		
	}
	
	/**
	 * Runs GetSaloonListHotel for one hotel and reservation date, and returns one Salon per ROW.
	 * The XML is at index 1 and the error text at index 2.
	 */
	public List<Salon> getSalonList(int idHotel, Date fecha) throws Exception
	{
		List <Parameter> parameters = new ArrayList<Parameter>();	
			
		// Reset before parsing because SalonHandler appends into this field.
		salons = new ArrayList<Salon>();
		
		parameters.add(new Parameter("Password", config.getJSONPassword()));
		parameters.add(new Parameter("idHotel", idHotel));
		// The date is sent as day_month_year without zero padding. getMonth() counts from 0, so
		// the third month yields 3. getYear() counts from 1900, so 1900 is added to get the
		// four-digit year. Day 5 of the third month therefore starts as "5_3_". These Date getters
		// use the device's default time zone.
		parameters.add(new Parameter("ReservationDate", String.valueOf(fecha.getDate()) + "_" + String.valueOf(fecha.getMonth() + 1) + "_" + String.valueOf(fecha.getYear() + 1900)));
		parameters.add(new Parameter("XMLList", ""));
		parameters.add(new Parameter("MsgError", ""));
		
		SoapObject soapResults = callWebservice("GetSaloonListHotel", parameters, 30);

		if (responseOk(soapResults))
		{
			InputStream s = new ByteArrayInputStream(soapResults.getProperty(1).toString().getBytes());
			getParser().parse(s, new SalonHandler());
		}
		else
			throw new EICGException(soapResults.getProperty(2).toString());
		
		return this.salons;
	}

	/**
	 * Runs ChargeSaloon2 to charge a ticket to a salon booking previously returned by
	 * getSalonList. It sends back that booking's number, intervention, customer, series and
	 * resource name. The raw string at response index 1 is returned without XML parsing, and the
	 * error text is at index 2.
	 */
	public String doCargoSalon(Hotel hotel, Salon salon, Ticket ticket, int activityConcept, int docType, int groupId, int designId, boolean print) throws Exception
	{
		List<Parameter> parameters = new ArrayList<Parameter>();
		
		parameters.add(new Parameter("Password", config.getJSONPassword()));
		parameters.add(new Parameter("idHotel", hotel.getId()));
		parameters.add(new Parameter("ActivityNumber", salon.getNumero()));
		parameters.add(new Parameter("ActivityIntervention", salon.getIdIntervencion()));
		parameters.add(new Parameter("ActivityClient", salon.getIdCustomer()));
		parameters.add(new Parameter("ActivitySerie", salon.getSerie()));
		parameters.add(new Parameter("ActivityConcept", activityConcept));
		parameters.add(new Parameter("ActivityResourceName", salon.getNombreRecurso()));
		// The room and table are taken from the ticket's table id, and the client from the ticket
		// id itself; all three links must be non-null.
		parameters.add(new Parameter("RoomId", ticket.getId().getTableId().getRoomId()));
		parameters.add(new Parameter("TableId", ticket.getId().getTableId().getTableNumber()));
		parameters.add(new Parameter("ClientId", ticket.getId().getClientId()));
		parameters.add(new Parameter("DocType", docType));
		parameters.add(new Parameter("GroupId", groupId));
		parameters.add(new Parameter("DesignId", designId));
		parameters.add(new Parameter("Print", print));
		// ImpresionMano is the inverse of the configured printer's remote flag. Here it is derived
		// from config rather than passed in, unlike in doChargeRoom.
		parameters.add(new Parameter("ImpresionMano", !config.getPrinter().isIsRemota()));
		parameters.add(new Parameter("IdTerminalType", config.getServer().getTerminalType().getIdTerminalType()));
		// LineasAImprimir and MsgError are empty output placeholders.
		parameters.add(new Parameter("LineasAImprimir", ""));
		parameters.add(new Parameter("MsgError", ""));
		
		SoapObject soapResults = callWebservice("ChargeSaloon2", parameters, 30);

		if (responseOk(soapResults))
			return soapResults.getProperty(1).toString();
		else
			throw new EICGException(soapResults.getProperty(2).toString());
	}
	
	/**
	 * Runs GetRoomInfoExternHotel for a room number and returns the first ROW of the XML at index
	 * 1. When the XML holds no ROW, a new empty HotelExternRoom is returned instead of null. The
	 * error text is at index 2.
	 */
	public HotelExternRoom getRoomInfoExternHotel(int roomId) throws Exception
	{
		List<Parameter> parameters = new ArrayList<Parameter>();
			
		// Reset before parsing because HotelExternRoomHandler appends into this field.
		this.hotelExternRooms = new ArrayList<HotelExternRoom>();
		
		parameters.add(new Parameter("Password", config.getJSONPassword()));
		parameters.add(new Parameter("RoomId", roomId));
		parameters.add(new Parameter("XMLInfo", ""));
		parameters.add(new Parameter("MsgError", ""));

		SoapObject soapResults = callWebservice("GetRoomInfoExternHotel", parameters, 30);

		if (responseOk(soapResults))
		{
			InputStream s = new ByteArrayInputStream(soapResults.getProperty(1).toString().getBytes());
			getParser().parse(s, new HotelExternRoomHandler());
		}
		else
			throw new EICGException(soapResults.getProperty(2).toString());
		
		// Only the first parsed room is returned; any further ROW elements are parsed and then
		// ignored.
		if (this.hotelExternRooms.isEmpty())
			return new HotelExternRoom();
		else
			return this.hotelExternRooms.get(0); 
	}
	
	/**
	 * SAX handler for getHotels. Each ROW element becomes a Hotel with its name, signature
	 * requirement and meal time windows, and is appended to the hotels field reset by the caller.
	 * Other elements are ignored.
	 */
	private class HotelHandler extends DefaultHandler
	{
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
		{
			// Both strings are interned, so the identity comparison is true exactly when qName
			// equals "ROW", matching case.
			if (qName.intern() == "ROW".intern())
			{
				Hotel hotel = new Hotel();
				HoursHotel hours = new HoursHotel();

				hotel.setId(XmlDataUtils.getIntegerValue(attributes.getValue("IDHOTEL"))); 
				hotel.setName(XmlDataUtils.getStringValue(attributes.getValue("NOMBRE")));
				hotel.setAskSignature(XmlDataUtils.getBooleanValue(attributes.getValue("PEDIRFIRMA"))); 
				
				hours.setUseHours(XmlDataUtils.getBooleanValue(attributes.getValue("USARFRANJAHORARIA")));
				// Each time attribute is wrapped in a Joda DateTime and reduced to a LocalTime.
				// Only the time of day is kept for the breakfast, lunch and dinner start and end.
				hours.setBreakfastIni(new DateTime(XmlDataUtils.getTimeValue(attributes.getValue("DESAYUNOINI"))).toLocalTime());
				hours.setBreakfastEnd(new DateTime(XmlDataUtils.getTimeValue(attributes.getValue("DESAYUNOFIN"))).toLocalTime());
				hours.setLunchIni(new DateTime(XmlDataUtils.getTimeValue(attributes.getValue("ALMUERZOINI"))).toLocalTime());
				hours.setLunchEnd(new DateTime(XmlDataUtils.getTimeValue(attributes.getValue("ALMUERZOFIN"))).toLocalTime());
				hours.setDinnerIni(new DateTime(XmlDataUtils.getTimeValue(attributes.getValue("CENAINI"))).toLocalTime());
				hours.setDinnerEnd(new DateTime(XmlDataUtils.getTimeValue(attributes.getValue("CENAFIN"))).toLocalTime());
				
				hotel.setHours(hours);
				
				// The hotel is appended as soon as its ROW starts, since all its data is in
				// attributes and no child elements are read.
				hotels.add(hotel);
			}
		}
	}
	
	/**
	 * SAX handler for getRooms. Each ROW becomes a HotelRoom holding reservation identifiers,
	 * occupant, board type, stay dates and state. It also holds, for breakfast, lunch and dinner,
	 * the consumed, available and contracted guest counts split into adults, children and babies.
	 * Rows are appended to hotelRooms.
	 */
	private class HotelRoomHandler extends DefaultHandler
	{
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
		{
			if (qName.intern() == "ROW".intern())
			{
				HotelRoom room = new HotelRoom();

				room.setIdHabitacion(XmlDataUtils.getIntegerValue(attributes.getValue("HABITACION")));
				room.setIdHotel(XmlDataUtils.getIntegerValue(attributes.getValue("IDHOTEL")));
				room.setIdLineaReserva(XmlDataUtils.getIntegerValue(attributes.getValue("IDLINEA")));
				room.setIdPeriodo(XmlDataUtils.getIntegerValue(attributes.getValue("IDPERIODO")));
				room.setIdReserva(XmlDataUtils.getIntegerValue(attributes.getValue("IDRESERVA")));
				room.setNumPersonas(XmlDataUtils.getIntegerValue(attributes.getValue("NUMPERSONAS")));
				room.setOcupante(XmlDataUtils.getStringValue(attributes.getValue("OCUPANTE")));
				room.setRegimen(XmlDataUtils.getStringValue(attributes.getValue("REGIMEN")));
				room.setSerieReserva(XmlDataUtils.getStringValue(attributes.getValue("SERIE")));
				room.setNombreHabitacion(XmlDataUtils.getStringValue(attributes.getValue("NOMBREHABITACION")));
				room.setUnidadAsociada(XmlDataUtils.getStringValue(attributes.getValue("UNIDADASOCIADA")));
				// Unlike RoomsInfoHandler, this handler reads the room state from each row.
				room.setEstado(XmlDataUtils.getIntegerValue(attributes.getValue("ESTADO")));
				room.setPaxDesayunoConsumidos(XmlDataUtils.getIntegerValue(attributes.getValue("APAXDESAYUNO")));
				room.setPaxDesayunoDisp(XmlDataUtils.getIntegerValue(attributes.getValue("PAXDESAYUNODISP")));
				room.setPaxDesayunoReservados(XmlDataUtils.getIntegerValue(attributes.getValue("PAXADESAYUNOCONTR")));
				room.setPaxDesayunoNenConsumidos(XmlDataUtils.getIntegerValue(attributes.getValue("APAXDESAYUNONEN")));
				room.setPaxDesayunoNenDisp(XmlDataUtils.getIntegerValue(attributes.getValue("PAXDESAYUNONENDISP")));
				room.setPaxDesayunoNenReservados(XmlDataUtils.getIntegerValue(attributes.getValue("PAXNDESAYUNOCONTR")));
				room.setPaxDesayunoBebeConsumidos(XmlDataUtils.getIntegerValue(attributes.getValue("APAXDESAYUNOBEBE")));
				room.setPaxDesayunoBebeDisp(XmlDataUtils.getIntegerValue(attributes.getValue("PAXDESAYUNOBEBEDISP")));
				room.setPaxDesayunoBebeReservados(XmlDataUtils.getIntegerValue(attributes.getValue("PAXBDESAYUNOCONTR")));
				room.setPaxAlmuerzoConsumidos(XmlDataUtils.getIntegerValue(attributes.getValue("APAXALMUERZO")));
				room.setPaxAlmuerzoDisp(XmlDataUtils.getIntegerValue(attributes.getValue("PAXALMUERZODISP")));
				room.setPaxAlmuerzoReservados(XmlDataUtils.getIntegerValue(attributes.getValue("PAXAALMUERZOCONTR")));
				room.setPaxAlmuerzoNenConsumidos(XmlDataUtils.getIntegerValue(attributes.getValue("APAXALMUERZONEN")));
				room.setPaxAlmuerzoNenDisp(XmlDataUtils.getIntegerValue(attributes.getValue("PAXALMUERZONENDISP")));
				room.setPaxAlmuerzoNenReservados(XmlDataUtils.getIntegerValue(attributes.getValue("PAXNALMUERZOCONTR")));
				room.setPaxAlmuerzoBebeConsumidos(XmlDataUtils.getIntegerValue(attributes.getValue("APAXALMUERZOBEBE")));
				room.setPaxAlmuerzoBebeDisp(XmlDataUtils.getIntegerValue(attributes.getValue("PAXALMUERZOBEBEDISP")));
				room.setPaxAlmuerzoBebeReservados(XmlDataUtils.getIntegerValue(attributes.getValue("PAXBALMUERZOCONTR")));
				room.setPaxCenaConsumidos(XmlDataUtils.getIntegerValue(attributes.getValue("APAXCENA")));
				room.setPaxCenaDisp(XmlDataUtils.getIntegerValue(attributes.getValue("PAXCENADISP")));
				room.setPaxCenaReservados(XmlDataUtils.getIntegerValue(attributes.getValue("PAXACENACONTR")));
				room.setPaxCenaNenConsumidos(XmlDataUtils.getIntegerValue(attributes.getValue("APAXCENANEN")));
				room.setPaxCenaNenDisp(XmlDataUtils.getIntegerValue(attributes.getValue("PAXCENANENDISP")));
				room.setPaxCenaNenReservados(XmlDataUtils.getIntegerValue(attributes.getValue("PAXNCENACONTR")));
				room.setPaxCenaBebeConsumidos(XmlDataUtils.getIntegerValue(attributes.getValue("APAXCENABEBE")));
				room.setPaxCenaBebeDisp(XmlDataUtils.getIntegerValue(attributes.getValue("PAXCENABEBEDISP")));
				room.setPaxCenaBebeReservados(XmlDataUtils.getIntegerValue(attributes.getValue("PAXBCENACONTR")));
				room.setFechaEntrada(XmlDataUtils.getDateValue(attributes.getValue("FECHAENTRADA")));
				room.setFechaSalida(XmlDataUtils.getDateValue(attributes.getValue("FECHASALIDA")));

				// Rows keep the server's order; no sorting or duplicate check is done.
				hotelRooms.add(room);
			}
		}
	}
	
	/**
	 * SAX handler for getInfoRoom. It reads the same reservation and meal count attributes as
	 * HotelRoomHandler, except ESTADO. It also reads PERMEXTRAS, and appends to roomsInfo, of
	 * which getInfoRoom uses only the first entry.
	 */
	private class RoomsInfoHandler extends DefaultHandler
	{
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
		{
			if (qName.intern() == "ROW".intern())
			{
				HotelRoom room = new HotelRoom();

				room.setIdHabitacion(XmlDataUtils.getIntegerValue(attributes.getValue("HABITACION")));
				room.setIdHotel(XmlDataUtils.getIntegerValue(attributes.getValue("IDHOTEL")));
				room.setIdLineaReserva(XmlDataUtils.getIntegerValue(attributes.getValue("IDLINEA")));
				room.setIdPeriodo(XmlDataUtils.getIntegerValue(attributes.getValue("IDPERIODO")));
				room.setIdReserva(XmlDataUtils.getIntegerValue(attributes.getValue("IDRESERVA")));
				room.setNumPersonas(XmlDataUtils.getIntegerValue(attributes.getValue("NUMPERSONAS")));
				room.setOcupante(XmlDataUtils.getStringValue(attributes.getValue("OCUPANTE")));
				room.setRegimen(XmlDataUtils.getStringValue(attributes.getValue("REGIMEN")));
				room.setSerieReserva(XmlDataUtils.getStringValue(attributes.getValue("SERIE")));
				room.setNombreHabitacion(XmlDataUtils.getStringValue(attributes.getValue("NOMBREHABITACION")));				
				room.setUnidadAsociada(XmlDataUtils.getStringValue(attributes.getValue("UNIDADASOCIADA")));				
				room.setPaxDesayunoConsumidos(XmlDataUtils.getIntegerValue(attributes.getValue("APAXDESAYUNO")));
				room.setPaxDesayunoDisp(XmlDataUtils.getIntegerValue(attributes.getValue("PAXDESAYUNODISP")));
				room.setPaxDesayunoReservados(XmlDataUtils.getIntegerValue(attributes.getValue("PAXADESAYUNOCONTR")));
				room.setPaxDesayunoNenConsumidos(XmlDataUtils.getIntegerValue(attributes.getValue("APAXDESAYUNONEN")));
				room.setPaxDesayunoNenDisp(XmlDataUtils.getIntegerValue(attributes.getValue("PAXDESAYUNONENDISP")));
				room.setPaxDesayunoNenReservados(XmlDataUtils.getIntegerValue(attributes.getValue("PAXNDESAYUNOCONTR")));
				room.setPaxDesayunoBebeConsumidos(XmlDataUtils.getIntegerValue(attributes.getValue("APAXDESAYUNOBEBE")));
				room.setPaxDesayunoBebeDisp(XmlDataUtils.getIntegerValue(attributes.getValue("PAXDESAYUNOBEBEDISP")));
				room.setPaxDesayunoBebeReservados(XmlDataUtils.getIntegerValue(attributes.getValue("PAXBDESAYUNOCONTR")));
				room.setPaxAlmuerzoConsumidos(XmlDataUtils.getIntegerValue(attributes.getValue("APAXALMUERZO")));
				room.setPaxAlmuerzoDisp(XmlDataUtils.getIntegerValue(attributes.getValue("PAXALMUERZODISP")));
				room.setPaxAlmuerzoReservados(XmlDataUtils.getIntegerValue(attributes.getValue("PAXAALMUERZOCONTR")));
				room.setPaxAlmuerzoNenConsumidos(XmlDataUtils.getIntegerValue(attributes.getValue("APAXALMUERZONEN")));
				room.setPaxAlmuerzoNenDisp(XmlDataUtils.getIntegerValue(attributes.getValue("PAXALMUERZONENDISP")));
				room.setPaxAlmuerzoNenReservados(XmlDataUtils.getIntegerValue(attributes.getValue("PAXNALMUERZOCONTR")));
				room.setPaxAlmuerzoBebeConsumidos(XmlDataUtils.getIntegerValue(attributes.getValue("APAXALMUERZOBEBE")));
				room.setPaxAlmuerzoBebeDisp(XmlDataUtils.getIntegerValue(attributes.getValue("PAXALMUERZOBEBEDISP")));
				room.setPaxAlmuerzoBebeReservados(XmlDataUtils.getIntegerValue(attributes.getValue("PAXBALMUERZOCONTR")));
				room.setPaxCenaConsumidos(XmlDataUtils.getIntegerValue(attributes.getValue("APAXCENA")));
				room.setPaxCenaDisp(XmlDataUtils.getIntegerValue(attributes.getValue("PAXCENADISP")));
				room.setPaxCenaReservados(XmlDataUtils.getIntegerValue(attributes.getValue("PAXACENACONTR")));
				room.setPaxCenaNenConsumidos(XmlDataUtils.getIntegerValue(attributes.getValue("APAXCENANEN")));
				room.setPaxCenaNenDisp(XmlDataUtils.getIntegerValue(attributes.getValue("PAXCENANENDISP")));
				room.setPaxCenaNenReservados(XmlDataUtils.getIntegerValue(attributes.getValue("PAXNCENACONTR")));
				room.setPaxCenaBebeConsumidos(XmlDataUtils.getIntegerValue(attributes.getValue("APAXCENABEBE")));
				room.setPaxCenaBebeDisp(XmlDataUtils.getIntegerValue(attributes.getValue("PAXCENABEBEDISP")));
				room.setPaxCenaBebeReservados(XmlDataUtils.getIntegerValue(attributes.getValue("PAXBCENACONTR")));
				room.setFechaEntrada(XmlDataUtils.getDateValue(attributes.getValue("FECHAENTRADA")));
				room.setFechaSalida(XmlDataUtils.getDateValue(attributes.getValue("FECHASALIDA")));		
				// The extras permission is read only here, so rooms from getRooms do not carry it.
				room.setPermiteExtras(XmlDataUtils.getBooleanValue(attributes.getValue("PERMEXTRAS")));

				// getInfoRoom reads the first element of this list, so the first ROW in the XML
				// decides the returned room.
				roomsInfo.add(room);
			}
		}
	}
	
	/**
	 * SAX handler for doChargeRoom. It stores the LINEAS attribute of each ROW into the shared
	 * lineas field, so the last ROW wins.
	 */
	private class LineasHandler extends DefaultHandler
	{
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
		{
			if (qName.intern() == "ROW".intern())
			{				
				lineas = XmlDataUtils.getStringValue(attributes.getValue("LINEAS"));
			}
		}
	}
	
	/**
	 * SAX handler for getInfoRoom's kitchen notes. Each ROW becomes a NotaCocinaHotel with the
	 * service code, adult, child and baby guest counts, comment text and occupant name. The notes
	 * are appended to notasCocinaHotel, which getInfoRoom attaches to the returned room.
	 */
	private class KitchenNotesHandler extends DefaultHandler
	{
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
		{
			if (qName.intern() == "ROW".intern())
			{
				NotaCocinaHotel nch = new NotaCocinaHotel();
				
				nch.setCodServicio(XmlDataUtils.getIntegerValue(attributes.getValue("CODSERVICIO")));
				nch.setPaxAdultos(XmlDataUtils.getIntegerValue(attributes.getValue("PAX")));
				nch.setPaxNenes(XmlDataUtils.getIntegerValue(attributes.getValue("PAXNEN")));
				nch.setPaxBebes(XmlDataUtils.getIntegerValue(attributes.getValue("PAXBEBE")));
				nch.setComentario(XmlDataUtils.getStringValue(attributes.getValue("DESCCOMENTARIO")));
				nch.setOcupante(XmlDataUtils.getStringValue(attributes.getValue("NOMBREOCUPANTE")));
				
				// Appends in document order; getInfoRoom passes this whole list to the room
				// without filtering by service.
				notasCocinaHotel.add(nch);
			}
		}
	}
	
	/**
	 * SAX handler for getTransferConcepts. Each ROW becomes a HotelTransferConcept with the
	 * CODCONCEPTO code and its description.
	 */
	private class HotelTransferConceptHandler extends DefaultHandler
	{
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
		{
			if (qName.intern() == "ROW".intern())
			{
				HotelTransferConcept htc = new HotelTransferConcept();
							
				htc.setCod(XmlDataUtils.getIntegerValue(attributes.getValue("CODCONCEPTO")));
				htc.setDescripcion(XmlDataUtils.getStringValue(attributes.getValue("DESCRIPCION")));
				
				// Appends to the list that getTransferConcepts reset just before parsing.
				hotelTransferConcepts.add(htc);
			}
		}
	}
	
	/**
	 * SAX handler for getSalonList. Each ROW becomes a Salon booking with customer, state, date,
	 * start and end hours, resource, intervention, number and series. These are the values
	 * doCargoSalon later sends back to the server.
	 */
	private class SalonHandler extends DefaultHandler
	{
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
		{
			if (qName.intern() == "ROW".intern())
			{
				Salon salon = new Salon();
				
				salon.setCustomerName(XmlDataUtils.getStringValue(attributes.getValue("NOMBRECLIENTE")));
				salon.setEstado(XmlDataUtils.getIntegerValue(attributes.getValue("ESTADO")));
				salon.setFecha(XmlDataUtils.getDateValue(attributes.getValue("FECHA")));
				// The start and end hours are kept as strings, unlike the date, which is read with
				// getDateValue.
				salon.setHoraFin(XmlDataUtils.getStringValue(attributes.getValue("HORAFIN"))); 
				salon.setHoraInicio(XmlDataUtils.getStringValue(attributes.getValue("HORAINICIO")));
				salon.setIdCustomer(XmlDataUtils.getIntegerValue(attributes.getValue("CODCLIENTE")));
				salon.setIdIntervencion(XmlDataUtils.getIntegerValue(attributes.getValue("IDINTERVENCION")));
				// The CODRECURSO attribute is stored as the salon id, while NOMRECURSO is stored
				// separately as the resource name.
				salon.setIdSalon(XmlDataUtils.getIntegerValue(attributes.getValue("CODRECURSO")));
				salon.setNombreRecurso(XmlDataUtils.getStringValue(attributes.getValue("NOMRECURSO")));
				salon.setNumero(XmlDataUtils.getIntegerValue(attributes.getValue("NUMERO")));
				salon.setSerie(XmlDataUtils.getStringValue(attributes.getValue("SERIE")));				
				
				salons.add(salon);
			}
		}
	}

	/**
	 * SAX handler for getRoomInfoExternHotel. Each ROW becomes a HotelExternRoom with room number,
	 * state, occupant count, board type and the guest's name, address, town, identity document and
	 * country.
	 */
	private class HotelExternRoomHandler extends DefaultHandler
	{
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
		{
			if (qName.intern() == "ROW".intern())
			{
				HotelExternRoom room = new HotelExternRoom();

				// The room number comes from NUMHABITACION here, not from HABITACION as in the
				// other room handlers.
				room.setIdHabitacion(XmlDataUtils.getIntegerValue(attributes.getValue("NUMHABITACION")));
				room.setEstado(XmlDataUtils.getIntegerValue(attributes.getValue("ESTADO")));
				room.setOcupantes(XmlDataUtils.getIntegerValue(attributes.getValue("OCUPANTES")));
				room.setRegimen(XmlDataUtils.getStringValue(attributes.getValue("REGIMEN")));
				room.setNombre(XmlDataUtils.getStringValue(attributes.getValue("NOMBRE")));
				room.setDireccion(XmlDataUtils.getStringValue(attributes.getValue("DIRECCION")));
				room.setPoblacion(XmlDataUtils.getStringValue(attributes.getValue("POBLACION")));
				room.setDNI(XmlDataUtils.getStringValue(attributes.getValue("DNI")));
				room.setPais(XmlDataUtils.getStringValue(attributes.getValue("PAIS")));
									
				// Appends to hotelExternRooms; getRoomInfoExternHotel returns only the first
				// entry.
				hotelExternRooms.add(room);
			}
		}
	 }
}
