/*
 * Fetches the guests of one room through the "GetGuest" SOAP operation and turns the returned XML
 * into GuestLine objects. The guestLines field is reset on each call. GuestLineHandler then
 * appends to it during parsing, and the same list is returned. A response rejected by responseOk
 * throws EICGException carrying the text at index 2. Otherwise the XML at index 1 is parsed.
 */
package icg.telecomanda.bussiness.webservice;

import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.entities.GuestLine;
import icg.telecomanda.bussiness.entities.Parameter;
import icg.telecomanda.bussiness.webservice.interfaces.IGuestWebService;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GuestWebService extends BaseWebservice implements IGuestWebService 
{
	List<GuestLine> guestLines = null;
	
	@Override
	public List<GuestLine> getGuest(int hotelId, int roomId,
			String associatedUnit) throws Exception {
		
		List<Parameter> parameters = new ArrayList<>();
		
		// Reset before the request so that lines from an earlier call never leak into this result.
		guestLines = new ArrayList<GuestLine>();
		
		parameters.add(new Parameter("Password", config.getJSONPassword())); 
	    parameters.add(new Parameter("HotelId", hotelId));
	    parameters.add(new Parameter("RoomId", roomId));
	    parameters.add(new Parameter("AssociatedUnit", associatedUnit));
	    
	    parameters.add(new Parameter("XMLGuest", ""));
	    parameters.add(new Parameter("MsgError", ""));
	    
	    SoapObject response = callWebservice("GetGuest", parameters, 30);
	    
	    if (!responseOk(response))
	    {
	    	throw new EICGException(response.getProperty(2).toString()) ;
	    }
	    else
	    {
	    	//parse the returned XML into guest lines
			getParser().parse(
					new ByteArrayInputStream(response.getProperty(1).toString().getBytes()), 
					new GuestLineHandler());
	    }
		
		return guestLines;
	}
	
	private class GuestLineHandler extends DefaultHandler
	{
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
		{
			// Interning both sides makes == a case-sensitive exact match, so only elements named
			// exactly ROW become lines.
			if(qName.intern() == "ROW".intern())
			{
				GuestLine entity = new GuestLine();
				
				// Integer.valueOf throws for text that is not a whole number, which ends the
				// parse.
				entity.setHabitacion(Integer.valueOf(XmlDataUtils.getStringValue(attributes.getValue("HABITACION"))));					
				entity.setCodCliente(Integer.valueOf(XmlDataUtils.getStringValue(attributes.getValue("CODCLIENTE"))));				
				entity.setOcupante(XmlDataUtils.getStringValue(XmlDataUtils.getStringValue(attributes.getValue("OCUPANTE"))));
						
				guestLines.add(entity);
			}
		}
	}

}
