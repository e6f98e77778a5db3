/*
 * Talks to the server about unit control. Lists of LineControlUnidades are joined into one XML
 * document and sent to ControlarUnidades or RegularizarControlUnidades. Special articles are
 * fetched as XML rows and parsed by an inner SAX handler into the lArtEspecial field, which
 * loadArticulosEspeciales resets and then returns. Pending requests are cleared with
 * ClearPeticionesControlUnidades. Every call checks the status in property 0 and throws
 * EICGException with the server's text on failure.
 */
package icg.telecomanda.bussiness.webservice;

import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.entities.ArtEspecial;
import icg.telecomanda.bussiness.entities.LineControlUnidades;
import icg.telecomanda.bussiness.entities.Parameter;
import icg.telecomanda.bussiness.webservice.interfaces.IControlUnidadesWebService;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.SAXParser;

import org.ksoap2.serialization.SoapObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ControlUnidadesWebService extends BaseWebservice implements IControlUnidadesWebService
{
	/**
	 * Shared between loadArticulosEspeciales and its handler. It is replaced with a new list at
	 * the start of each load, so each call returns only the rows from its own response.
	 */
	private List<ArtEspecial> lArtEspecial = null;

	@Override
	public String controlarUnidades(List<LineControlUnidades> lLineControlUnidades) throws Exception
	{
		List<Parameter> params = new ArrayList<Parameter>();

		//Convertimos la lista de articulos a un XMLDocument (String)
		String xmlControlUnidades = "<?xml version=\"1.0\"?> <controlUnidades>";
		// Each line adds its own toXML fragment inside the root element. An empty list still sends
		// a valid document whose root has no children.
		Iterator<LineControlUnidades> lineControlUnidadesIterator = lLineControlUnidades.iterator();
		
		while (lineControlUnidadesIterator.hasNext())
		{
			LineControlUnidades lControlUnidad = lineControlUnidadesIterator.next();
			xmlControlUnidades += lControlUnidad.toXML();
		}
		
		xmlControlUnidades += "</controlUnidades>";		
		
		
		params.add(new Parameter("Password", config.getJSONPassword()));	
		params.add(new Parameter("XMLControlUnidades", xmlControlUnidades));
		params.add(new Parameter("MsgError", ""));

		SoapObject result = this.callWebservice("ControlarUnidades", params, 30);		

		if (!responseOk(result))
			throw new EICGException(result.getProperty(1).toString());

		// An empty reply value reaches here as the text anyType{}, which is mapped to an empty
		// string. Any other text is returned unchanged to the caller.
		if (result.getProperty(1).toString().equalsIgnoreCase("anyType{}")) 
			return "";
		else 			
			return result.getProperty(1).toString();
	}
	
	
	@Override
	public void regularizarControlUnidades(List<LineControlUnidades> lLineControlUnidades) throws Exception
	{
		List<Parameter> params = new ArrayList<Parameter>();

		//Convertimos la lista de articulos a un XMLDocument (String)
		String xmlControlUnidades = "<?xml version=\"1.0\"?> <controlUnidades>";
		Iterator<LineControlUnidades> lineControlUnidadesIterator = lLineControlUnidades.iterator();
		
		while (lineControlUnidadesIterator.hasNext())
		{
			LineControlUnidades lControlUnidad = lineControlUnidadesIterator.next();
			xmlControlUnidades += lControlUnidad.toXML();
		}
		
		xmlControlUnidades += "</controlUnidades>";		
		
		params.add(new Parameter("Password", config.getJSONPassword()));	
		params.add(new Parameter("XMLControlUnidades", xmlControlUnidades));
		params.add(new Parameter("MsgError", ""));

		// No result value is read back; success is signalled only by the status check below.
		SoapObject result = this.callWebservice("RegularizarControlUnidades", params, 30);		

		if (!responseOk(result))
			throw new EICGException(result.getProperty(1).toString());
	}
	


	@Override
	public List<ArtEspecial> loadArticulosEspeciales() throws Exception
	{
		lArtEspecial = new ArrayList<ArtEspecial>();
		
		List<Parameter> params = new ArrayList<Parameter>();

		params.add(new Parameter("Password", config.getJSONPassword()));
		params.add(new Parameter("XMLArticulosEspeciales", ""));
		params.add(new Parameter("MsgError", ""));

		// This call uses a 10-second timeout, shorter than the 30 seconds used elsewhere in this
		// class.
		SoapObject result = this.callWebservice("LoadArticulosEspeciales", params, 10);		

		// The error text sits in property 2 here because property 1 carries the XML of articles.
		if (!responseOk(result))
			throw new EICGException(result.getProperty(2).toString());


		SAXParser parser = getParser();
		// The XML string is turned into bytes with the platform's default charset. The parser
		// comes from getParser, which keeps one instance per object and reuses it.
		parser.parse(new ByteArrayInputStream(result.getProperty(1).toString().getBytes()),  new ArticulosEspecialesHandler());
		
		return lArtEspecial;
	}

	private class ArticulosEspecialesHandler extends DefaultHandler
	{

		@Override
		public void startElement(String namespaceURI, String localName,
				String qName, Attributes attrs)
						throws SAXException
		{
			// Both strings are interned, so == here compares their content. Only elements named
			// ROW become articles; their REFERENCIA, DESCRIPCION, UNIDADES and CODARTICULO
			// attributes fill one ArtEspecial each.
			if (qName.intern() == "ROW".intern())
			{
				ArtEspecial aEspecial = new ArtEspecial();
				
				aEspecial.setReferencia(XmlDataUtils.getStringValue(attrs.getValue("REFERENCIA")));
				aEspecial.setDescripcion(XmlDataUtils.getStringValue(attrs.getValue("DESCRIPCION")));
				aEspecial.setUnidades(XmlDataUtils.getFloatValue(attrs.getValue("UNIDADES")));
				aEspecial.setCodArticulo(XmlDataUtils.getIntegerValue(attrs.getValue("CODARTICULO")));

				lArtEspecial.add(aEspecial);
			}					
		}//startElement			
	
	}


	@Override
	public void clearPeticionesControlUnidades() throws Exception
	{
		List<Parameter> params = new ArrayList<Parameter>();

		params.add(new Parameter("Password", config.getJSONPassword()));
		params.add(new Parameter("MsgError", ""));

		// This call uses a 20-second timeout.
		SoapObject result = this.callWebservice("ClearPeticionesControlUnidades", params, 20);		

		if (!responseOk(result))
			throw new EICGException(result.getProperty(1).toString());
	}



}
