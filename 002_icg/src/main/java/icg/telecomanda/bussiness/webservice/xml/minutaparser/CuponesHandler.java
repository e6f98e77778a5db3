/*
 * Handles a "cupones" element. For each "cupon" child it creates a CuponLine, appends it to the
 * caller's list and pushes a CuponHandler for it onto the shared handler stack. Each line is
 * therefore added in document order before its own handler fills it in.
 */
package icg.telecomanda.bussiness.webservice.xml.minutaparser;

import icg.telecomanda.bussiness.entities.CuponLine;
import icg.telecomanda.bussiness.webservice.xml.tools.NodeHandler;

import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CuponesHandler extends NodeHandler
{
	public static final String CUPONES = "cupones";
	
	public List<CuponLine> cupones;
	
	public CuponesHandler(Stack<NodeHandler> handlersStack, List<CuponLine> cupones)
	{
		// The literal passed here has the same value as CUPONES.
		super("cupones", handlersStack);
		this.cupones = cupones;
	}
	@Override
	public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException 
	{
		if(localName.equals(CuponHandler.CUPON))
		{
			CuponLine line = new CuponLine();
			// The line is added before its handler is pushed, so it stays in the list even if the
			// "cupon" element has no "eancupon" child.
			cupones.add(line);
			handlersStack.push(new CuponHandler(handlersStack, line));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)throws SAXException 
	{
	}

	@Override
	public void childNodeEnd(String qName, NodeHandler childHandler)throws SAXException 
	{
	}
}
