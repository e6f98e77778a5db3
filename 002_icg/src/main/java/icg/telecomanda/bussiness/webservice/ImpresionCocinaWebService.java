/*
 * Reads kitchen auto-print configurations and kitchen printer and message lists from a SOAP
 * service, sends a message to a kitchen printer, and adds or deletes stored kitchen messages. The
 * two read methods parse the returned XML with SAX handlers declared inside this class. Those
 * handlers write straight into the outer fields impList and mensajesCocina. Each read method
 * therefore creates a fresh result object before parsing and returns that same field afterwards.
 * Failed responses are thrown as EICGException carrying the server's error text.
 */
package icg.telecomanda.bussiness.webservice;

import com.google.inject.Inject;

import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.entities.ImpresionCocina;
import icg.telecomanda.bussiness.entities.Parameter;
import icg.telecomanda.bussiness.entities.ParamsMensajesCocina;
import icg.telecomanda.bussiness.model.interfaces.ISelectedSellerModel;
import icg.telecomanda.bussiness.webservice.interfaces.IImpresionCocinaWebService;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ImpresionCocinaWebService extends BaseWebservice implements IImpresionCocinaWebService {
	
	@Inject
	private ISelectedSellerModel selectedSeller;
	
	/**
	 * Filled by ImpresionCocinaHandler while getImpresionesCocina parses, and returned by that
	 * method as the result.
	 */
	List<ImpresionCocina> impList = null;

	@Override
	public List<ImpresionCocina> getImpresionesCocina() throws Exception {
		List<Parameter> parameters = new ArrayList<Parameter>();
		// Created anew on every call so that rows from an earlier call are not returned again.
		impList = new ArrayList<ImpresionCocina>();

		parameters.add(new Parameter("Password", config.getJSONPassword()));
		parameters.add(new Parameter("XMLConfig",""));
		parameters.add(new Parameter("MsgError", ""));
		SoapObject response = callWebservice("GetConfigAutoPrintList", parameters,30);
		if (!responseOk(response))
			throw new EICGException(response.getProperty(2).toString());
		else{
			//Necesario parsear el XML para ejecutar handler
			getParser().parse(new ByteArrayInputStream(response.getProperty(1).toString().getBytes()),new ImpresionCocinaHandler());
			
			return impList;
		}
	}
	
	@Override
	public ParamsMensajesCocina getImpresorasMensajesCocina() throws Exception {
		List<Parameter> parameters = new ArrayList<Parameter>();
		// Reset before parsing because both MensajesCocinaHandler instances below add to this
		// object.
		mensajesCocina = new ParamsMensajesCocina();
		
		parameters.add(new Parameter("Password", config.getJSONPassword()));
		parameters.add(new Parameter("XMLPrinters",""));
		parameters.add(new Parameter("XMLMessages",""));
		parameters.add(new Parameter("MsgError", ""));
		SoapObject response = callWebservice("GetParamsMensajesCocina", parameters,30);
		if (!responseOk(response))
			throw new EICGException(response.getProperty(3).toString());
		else{
			//Necesario parsear el XML para ejecutar handler
			if(!response.getProperty(1).toString().equals("anyType{}"))
				getParser().parse(new ByteArrayInputStream(response.getProperty(1).toString().getBytes()),new MensajesCocinaHandler());
			// Printers arrive at position 1 and messages at position 2, and each is parsed into
			// the same object. An empty value prints as the text anyType{}, which is not XML, so
			// that position is skipped and its list stays empty.
			if(!response.getProperty(2).toString().equals("anyType{}"))
				getParser().parse(new ByteArrayInputStream(response.getProperty(2).toString().getBytes()),new MensajesCocinaHandler());
			
			return mensajesCocina;
		}
	}
	
	@Override
	public int sendMessageCocina(String printer, String message ,int idSala, int idMesa) throws Exception {
		List<Parameter> parameters = new ArrayList<Parameter>();

		parameters.add(new Parameter("Password", config.getJSONPassword()));
		parameters.add(new Parameter("Printer", printer));
		parameters.add(new Parameter("MessageCocina", message));
		parameters.add(new Parameter("Sala", idSala));
		parameters.add(new Parameter("Mesa", idMesa));
		parameters.add(new Parameter("Vendedor", selectedSeller.getSelectedSeller().getNombre()));
		parameters.add(new Parameter("MsgError", ""));
		
		SoapObject response = callWebservice("EnviarMensajeCocina", parameters, 30);
		
		if (!responseOk(response))
			throw new EICGException(response.getProperty(2).toString());
		
		return 1;
	}
	
	@Override
	public void insertDeleteMensajeCocina(String message, boolean add) throws Exception {
		List<Parameter> parameters = new ArrayList<Parameter>();
		
		//Llamamos al metodo dependiendo si es añadir o borrar
		SoapObject response;
		parameters.add(new Parameter("Password", config.getJSONPassword()));
		
		parameters.add(new Parameter("Mensaje", message));
		parameters.add(new Parameter("MsgError", ""));
		
		if(add){			
			response = callWebservice("AddMensajeCocina", parameters, 30);
		}else{
			response = callWebservice("DeleteMensajeCocina", parameters, 30);
		}
		
		if (!responseOk(response))
			throw new EICGException(response.getProperty(1).toString());
	}

	////////////////
	//-- PARSER --//
	////////////////
	private class ImpresionCocinaHandler extends DefaultHandler {
		/**
		 * Only elements named exactly ROW, with matching case, become entries; every other element
		 * is ignored. Each ROW adds one ImpresionCocina built from its IDCONFIG and DESCRIPCION
		 * attributes.
		 */
		@Override
		public void startElement(String uri, String localName, String tagName, Attributes attributes) throws SAXException 
		{	
			if (tagName.intern() == "ROW".intern())
			{ 			
				ImpresionCocina impCocina = new ImpresionCocina();
				int id = XmlDataUtils.getIntegerValue(attributes.getValue("IDCONFIG"));
				impCocina.setId(id);
				String desc = XmlDataUtils.getStringValue(attributes.getValue("DESCRIPCION"),50);
				impCocina.setDescription(desc);
				impList.add(impCocina);
			}
		}
	}
	
	/**
	 * Filled by MensajesCocinaHandler and returned by getImpresorasMensajesCocina.
	 */
	ParamsMensajesCocina mensajesCocina;
	
	private class MensajesCocinaHandler extends DefaultHandler{
		private String tagName = "",
							  impresoras = "Impresoras",
							  nombre = "nombre", 
							  mensajes = "Mensajes",
							  mensaje = "mensaje";
		/**
		 * Each flag is true while the parser is inside the element of that name, and it is cleared
		 * when the element closes.
		 */
		private boolean tagImpresoras = false, tagNombre = false, tagMensajes = false, tagMensaje = false;
		private StringBuilder texto = new StringBuilder();
		
		@Override
		public void startElement(String uri, String localName, String tagName, Attributes attributes) throws SAXException {
			this.tagName = tagName;
			
			if(tagName.equalsIgnoreCase(impresoras)){
				tagImpresoras = true;
			}else if(tagName.equalsIgnoreCase(nombre)){
				tagNombre = true;
			}else if(tagName.equalsIgnoreCase(mensajes)){
				tagMensajes  = true;
			}else if(tagName.equalsIgnoreCase(mensaje)){
				tagMensaje = true;
			}
		}
		
		/**
		 * Text is kept only inside an Impresoras or Mensajes element. For example, text inside
		 * Impresoras and then nombre, such as K1, is added to the printer list, and text inside
		 * Mensajes and then mensaje goes to the messages list. Text outside those pairs, such as
		 * whitespace directly under Impresoras, is dropped because neither inner flag is set.
		 */
		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {					
			if(tagName != null){
				if(tagImpresoras || tagMensajes) {
					String data = new String(ch, start, length);
				
					if(tagNombre || tagMensaje){
						texto.append(data);
					}
				}
			}
		}
		
		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			tagName = "";
			
			if(qName.equalsIgnoreCase(impresoras)){
				tagImpresoras = false;
			}else if(qName.equalsIgnoreCase(nombre)){
				tagNombre = false;
				if(texto.length() > 0)
					mensajesCocina.getPrinterList().add(texto.toString());
				texto.setLength(0);
			}else if(qName.equalsIgnoreCase(mensajes)){
				tagMensajes = false;
			}else if(qName.equalsIgnoreCase(mensaje)){
				tagMensaje = false;
				if(texto.length() > 0)
					mensajesCocina.getMessagesList().add(texto.toString());
				texto.setLength(0);
			}
		}
	}
}
