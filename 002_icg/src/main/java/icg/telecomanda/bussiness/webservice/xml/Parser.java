/*
 * Runs a SAX parse of an XML string through the given handler and returns whatever the handler
 * built, as reported by handler.getResult() once the parse has finished.
 */
package icg.telecomanda.bussiness.webservice.xml;

import icg.telecomanda.bussiness.webservice.xml.tools.BaseHandler;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

import org.xml.sax.InputSource;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class Parser 
{
	public static <T, H extends BaseHandler<T>> T parse(String xml, H handler) 
	{
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// The handlers match on localName, which a parser fills in only when it processes namespaces.
		spf.setNamespaceAware(true);
		try
		{
			//no se resuelven entidades externas
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// If the factory rejects either entity feature, the exception is swallowed and parsing
			// goes on with the factory's defaults.
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (Exception e)
		{
			//el parser no admite estas opciones
		}
		try
		{
			SAXParser sp = spf.newSAXParser();
			// The string is read as characters, so no byte encoding is involved.
			sp.parse(new InputSource(new StringReader(xml)), handler);
			return handler.getResult();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			// Any failure, whether creating the parser or reading malformed XML, is printed and
			// rethrown wrapped in an unchecked RuntimeException.
			throw new RuntimeException(e);
		}
	}
}
