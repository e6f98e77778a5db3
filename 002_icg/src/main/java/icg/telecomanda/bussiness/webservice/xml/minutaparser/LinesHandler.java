/*
 * Handles a "lineas" element. Each "linea" child gets a new TicketLine, appended to the caller's
 * list in document order, and a LineHandler is pushed onto the shared stack to fill it. The ticket
 * header is passed down because the line handler checks its sale rate to pick the price element.
 */
package icg.telecomanda.bussiness.webservice.xml.minutaparser;

import icg.telecomanda.bussiness.entities.TicketHeader;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.bussiness.webservice.xml.tools.NodeHandler;

import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LinesHandler extends NodeHandler
{
	public static final String LINES = "lineas";
	private TicketHeader ticketheader;
	private List<TicketLine> lines;

	public LinesHandler(Stack<NodeHandler> handlersStack, List<TicketLine> lines, TicketHeader ticketheader) 
	{
		super(LINES, handlersStack);

		this.lines = lines;
		this.ticketheader = ticketheader;
	}

	@Override
	public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException 
	{
		// Only "linea" children create lines; any other element directly under "lineas" is
		// ignored.
		if (localName.equals(LineHandler.LINE)) 
		{
			TicketLine line = new TicketLine();
			// The line is added to the list before its handler runs, so a "linea" with no children
			// still produces an empty line.
			lines.add(line);
			handlersStack.push(new LineHandler(handlersStack, line, ticketheader));
			line.setEnviada(true); //todas las lineas recuperadas de la minuta seran ya enviadas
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
