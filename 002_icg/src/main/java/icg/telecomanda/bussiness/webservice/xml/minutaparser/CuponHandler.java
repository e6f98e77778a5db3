/*
 * Fills one CuponLine from a "cupon" element: when its "eancupon" child closes, the accumulated
 * text is read with readString() and stored as the coupon code. All other elements are ignored,
 * and this handler never pushes child handlers.
 */
package icg.telecomanda.bussiness.webservice.xml.minutaparser;

import icg.telecomanda.bussiness.entities.CuponLine;
import icg.telecomanda.bussiness.webservice.xml.tools.NodeHandler;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CuponHandler extends NodeHandler
{
	public static final String CUPON = "cupon";
	public static final String EANCUPON = "eancupon";
	
	private CuponLine cupon;
	
	public CuponHandler(Stack<NodeHandler> handlersStack, CuponLine cupon) 
	{
		super(CUPON, handlersStack);
		this.cupon = cupon;
	}

	@Override
	public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException
	{
	}

	@Override
	public void endElement(String uri, String localName, String qName)throws SAXException 
	{
		// Matching uses localName with case-sensitive equals, so the element must be spelled
		// exactly "eancupon".
		if (localName.equals(EANCUPON)) 
		{
			cupon.setCupon(readString());
		}
	}

	@Override
	public void childNodeEnd(String qName, NodeHandler childHandler)throws SAXException 
	{
	}
}
