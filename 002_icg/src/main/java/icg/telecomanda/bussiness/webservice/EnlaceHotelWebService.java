/*
 * Calls the hotel-link SOAP operations and converts their replies into EnlaceHotel and
 * InfoHabSihot objects. checkEnlaceHotel reads its result straight from indexed response
 * properties. loadInfoHabSihot takes an XML string from the response and streams it through the
 * inner SAX handler. The handler writes into the outer infoHabSihot field, which is reset at the
 * start of each call and then returned. Each call throws EICGException carrying the server's
 * message text when responseOk rejects the response.
 */
package icg.telecomanda.bussiness.webservice;

import com.google.inject.Inject;

import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.entities.EnlaceHotel;
import icg.telecomanda.bussiness.entities.InfoHabSihot;
import icg.telecomanda.bussiness.entities.LogRegister;
import icg.telecomanda.bussiness.entities.Parameter;
import icg.telecomanda.bussiness.webservice.interfaces.IEnlaceHotelWebService;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class EnlaceHotelWebService extends BaseWebservice implements IEnlaceHotelWebService 
{
	/**
	 * Only loadInfoHabSihot writes to this log: a start marker, the raw XML received and an end
	 * marker.
	 */
	@Inject
	private LogRegister log;
	
    /**
     * State shared between loadInfoHabSihot and loadInfoHabSihotHandler, since the handler has no
     * reference of its own to fill. Each call replaces it with a new object before parsing, so it
     * holds only the data of the latest call.
     */
    private InfoHabSihot infoHabSihot = null;
    
	@Override
	public EnlaceHotel checkEnlaceHotel(boolean bInfoHab) throws Exception 
	{
		// The new object's initial isEnlazado and getCodFormaPago values are sent as request
		// parameters, and are then overwritten from the response when the call succeeds.
		EnlaceHotel enlaceHotel = new EnlaceHotel();
		
		List<Parameter> parameters = new ArrayList<Parameter>();
	    parameters.add(new Parameter("Password", config.getJSONPassword())); 
	    parameters.add(new Parameter("Enlazado", enlaceHotel.isEnlazado()));
	    parameters.add(new Parameter("CodFormaPago", enlaceHotel.getCodFormaPago()));
	    parameters.add(new Parameter("bInfoHab", bInfoHab));
	    parameters.add(new Parameter("MsgError", ""));
	    
	    // On success the code reads index 1 as the link flag and index 2 as the payment-form code.
	    // On failure it reads index 3 as the error text.
	    SoapObject response = callWebservice("CheckEnlaceHotel2", parameters, 20);
	    
	    if (!responseOk(response))
	    	throw new EICGException(response.getProperty(3).toString()) ;
	    else
	    {
	    	enlaceHotel.setEnlazado(Boolean.valueOf(response.getProperty(1).toString()));
	    	// Integer.valueOf throws NumberFormatException when this property is not whole-number
	    	// text, and that exception leaves the method in place of EICGException.
	    	enlaceHotel.setCodFormaPago(Integer.valueOf(response.getProperty(2).toString()));
	    }
	    
		return enlaceHotel;
	}

	@Override
	public InfoHabSihot loadInfoHabSihot(int codFP, String numHab) throws Exception 
	{
		log.writeLog("*** LoadInfoHabSihot INICIO");
		
		// The handler created below writes into this instance. Fields that never appear in the XML
		// keep whatever value a new InfoHabSihot starts with.
		infoHabSihot = new InfoHabSihot();
		
		List<Parameter> parameters = new ArrayList<Parameter>();
	    parameters.add(new Parameter("Password", config.getJSONPassword())); 
	    parameters.add(new Parameter("CodFP", codFP));
	    parameters.add(new Parameter("NumHab", numHab));
	    parameters.add(new Parameter("InfoHab", ""));
	    parameters.add(new Parameter("MsgError", ""));
	    
	    // Here the XML comes back at index 1 and the error text at index 2.
	    SoapObject response = callWebservice("LoadInfoHabSihot", parameters, 30);
	    
	    if (!responseOk(response))
	    	throw new EICGException(response.getProperty(2).toString()) ;
	    else
	    {
	    	//parse the returned XML to fill the room info
			log.writeLog("Respuesta correcta. XML recibido:");
			log.writeLog(response.getProperty(1).toString());
			
			// getBytes uses the platform default charset. Parser exceptions propagate out of the
			// method, so the FIN marker is logged only after a successful parse.
			getParser().parse(new ByteArrayInputStream(response.getProperty(1).toString().getBytes()), new loadInfoHabSihotHandler());
	    }
	    log.writeLog("*** LoadInfoHabSihot FIN");
		return infoHabSihot;
	}
	
	/**
	 * Tracks which element is open through one boolean per known tag. characters stores text only
	 * while info and one field flag are both set. For example,
	 * <info><habitacion>101</habitacion></info> sets tagInfo and tagHabitacion, and "101" then
	 * goes to setHabitacion.
	 */
	private class loadInfoHabSihotHandler extends DefaultHandler
	{
		/**
		 * Set to the element name on every start tag and cleared to "" on every end tag. It is
		 * never null.
		 */
		private String tagName = "";
		
		/**
		 * Text of the current element gathered across characters callbacks. Cleared on every
		 * start and end tag.
		 */
		private StringBuilder text = new StringBuilder();
		
		private String info = "info";
		private String ocupante = "ocupante";
		private String habitacion = "habitacion";
		private String desde = "desde";
		private String hasta = "hasta";
		private String regimen = "regimen";
		private String pax = "pax";
		private String limite = "limite";
		private String fidelizacion = "fidelizacion";
		private String vip = "vip";
		private String ocupantes = "ocupantes";
		private String nombreocupante = "nombreocupante";
		private String pedirFirma = "pedirfirma";

		
		/**
		 * Each flag is true between the matching start and end tag. Unknown elements change no
		 * flag.
		 */
		private boolean tagInfo = false;
		private boolean tagOcupante = false;
		private boolean tagHabitacion = false;
		private boolean tagDesde = false;
		private boolean tagHasta = false;
		private boolean tagRegimen = false;
		private boolean tagPax = false;
		private boolean tagLimite = false;
		private boolean tagFidelizacion = false;
		private boolean tagVip = false;
		private boolean tagOcupantes = false;
		private boolean tagNombreOcupantes = false;
		private boolean tagPedirFirma = false;
		
		@Override
		public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException
		{
			this.tagName = name;
			text.setLength(0);
			
			// Names are compared whole and ignoring case, so "ocupante" and "ocupantes" stay
			// distinct tags. nombreocupante raises its flag only while an ocupantes element is
			// open.
			if (name.equalsIgnoreCase(info))
				tagInfo = true;
			else if (name.equalsIgnoreCase(ocupante))
				tagOcupante = true;
			else if (name.equalsIgnoreCase(habitacion))
				tagHabitacion = true;
			else if (name.equalsIgnoreCase(desde))
				tagDesde = true;
			else if (name.equalsIgnoreCase(hasta))
				tagHasta = true;
			else if (name.equalsIgnoreCase(regimen))
				tagRegimen = true;
			else if (name.equalsIgnoreCase(pax))
				tagPax = true;
			else if (name.equalsIgnoreCase(limite))
				tagLimite = true;
			else if (name.equalsIgnoreCase(fidelizacion))
				tagFidelizacion = true;
			else if (name.equalsIgnoreCase(vip))
				tagVip = true;
			else if (name.equalsIgnoreCase(ocupantes))
				tagOcupantes = true;
			else if (name.equalsIgnoreCase(nombreocupante) && tagOcupantes)
				tagNombreOcupantes = true;
			else if (name.equalsIgnoreCase(pedirFirma))
				tagPedirFirma = true;
		}
		
		@Override
		public void characters(char[] ch, int start, int length) throws SAXException
		{			
			// Text outside an info element is ignored, whatever flags are set.
			if (tagName != null && tagInfo)
			{
				String value = text.append(ch, start, length).toString();
				
				// Only the first true flag in this order receives the text, so an ocupante flag
				// shadows any tag nested inside it. pedirfirma is stored as true only when its
				// text is "1".
				if (tagOcupante)
					infoHabSihot.setOcupante(value);
				
				else if (tagHabitacion)
					infoHabSihot.setHabitacion(value);
				
				else if (tagDesde)
					infoHabSihot.setDesde(value);
				
				else if (tagHasta)
					infoHabSihot.setHasta(value);
				
				else if (tagRegimen)
					infoHabSihot.setRegimen(value);
				
				else if (tagPax)
					infoHabSihot.setPax(value);
				
				else if (tagLimite)
					infoHabSihot.setLimite(value);
				
				else if (tagFidelizacion)
					infoHabSihot.setFidelizacion(value);
				
				else if (tagVip)
					infoHabSihot.setVip(value);
				
				else if (tagNombreOcupantes)
				{
					// A later chunk of the same name replaces the entry its first chunk added.
					if (value.length() > length)
						infoHabSihot.getOcupantes().remove(infoHabSihot.getOcupantes().size() - 1);
					infoHabSihot.setNombreOcupante(value);
				}
				
				else if (tagPedirFirma)
					infoHabSihot.setPedirFirma(value.equalsIgnoreCase("1"));
			}
		}
		
		@Override
		public void endElement(String uri, String localName, String name) throws SAXException
		{
			tagName = "";
			text.setLength(0);
			
			// Clears the flag of the closing element. nombreocupante is cleared even when it was
			// never raised outside ocupantes.
			if (name.equalsIgnoreCase(info))
				tagInfo = false;
			
			else if (name.equalsIgnoreCase(ocupante))
				tagOcupante = false;
			
			else if (name.equalsIgnoreCase(habitacion))
				tagHabitacion = false;
			
			else if (name.equalsIgnoreCase(desde))
				tagDesde = false;
			
			else if (name.equalsIgnoreCase(hasta))
				tagHasta = false;
			
			else if (name.equalsIgnoreCase(regimen))
				tagRegimen = false;
			
			else if (name.equalsIgnoreCase(pax))
				tagPax = false;
			
			else if (name.equalsIgnoreCase(limite))
				tagLimite = false;
			
			else if (name.equalsIgnoreCase(fidelizacion))
				tagFidelizacion = false;
			
			else if (name.equalsIgnoreCase(vip))
				tagVip = false;
			
			else if (name.equalsIgnoreCase(ocupantes))
				tagOcupantes = false;

			else if (name.equalsIgnoreCase(nombreocupante))
				tagNombreOcupantes = false;

			else if (name.equalsIgnoreCase(pedirFirma))
				tagPedirFirma = false;


		}
	}
}
