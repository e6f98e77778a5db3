/*
 * Collects ticket header ("cabecera") values from a SAX stream into package-visible fields. Each
 * known child element is converted as it closes, with readInt, readString or readFloat according
 * to the field's type, and the result is stored in the matching field. Unknown elements are
 * ignored, and this handler never pushes child handlers. Every field starts at a default, so a
 * value missing from the XML keeps that default.
 */
package icg.telecomanda.bussiness.webservice.xml.minutaparser;

import icg.telecomanda.bussiness.webservice.xml.tools.NodeHandler;

import java.util.Date;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class HeaderHandler extends NodeHandler
{
	public static final String HEADER = "cabecera";
	private static final String ROOM = "sala";
	private static final String TABLE = "mesa";
	private static final String CUSTOMER_ID = "codcliente";
	private static final String CUSTOMER_NAME = "nombrecliente";
	private static final String SELLER_ID = "codvendedor";
	private static final String RATE_ID = "codtarifa";
	private static final String SUBTOTAL = "consubtotal";
	private static final String SERIESUBTOTAL = "seriesubtotal";
	private static final String NUMEROSUBTOTAL = "numerosubtotal";
	private static final String FOSUBTOTAL = "fosubtotal";
	private static final String NSUBTOTAL = "nsubtotal";
	private static final String SERVICE_TYPE = "idtiposervicio";
	private static final String COMENSALES = "comensales";
	private static final String IDTARJETACLIENTE = "idtarjetacliente";
	private static final String IDMOTIVODTO = "idmotivodto";
	private static final String DTO = "dto";
	private static final String NUMSERVICIO = "numservicio";
	private static final String SERIEFISCAL = "seriefiscal";
	private static final String SERIEFISCAL2 = "seriefiscal2";
	private static final String IMPRESIONES = "impresiones";
	private static final String NUMEROFISCAL = "numerofiscal";
	private static final String CARGOSERVART = "cargoservart";
	private static final String DTOSERVART = "dtoservart";
	private static final String IMPORTECARGOSERVART = "importecargoservart";
	private static final String IMPORTEDTOSERVART = "importedtoservart";
	private static final String CARGOANTESSERVART = "cargoantesservart";
	private static final String IDMOTIVOANTESSERVART = "idmotivoantesservart";
	private static final String ALIASMESA = "aliasmesa";
	private static final String ALIASESPERA = "aliasespera";

	/**
	 * Ids that can be missing default to -1, so -1 marks "not present" for room, table, customer,
	 * seller, rate, discount reason and service type.
	 */
	int roomId = -1;
	int tableId = -1;
	int customerId = -1;
	String customerName = null;
	int sellerId = -1;
	int saleRate = -1;
	/**
	 * Set only through the "consubtotal" element; see endElement for how its text becomes a
	 * boolean.
	 */
	boolean hasSubtotal = false;
	String serieSubtotal = "";
	int numeroSubtotal = 0;
	int foSubtotal = 0;
	String nSubtotal = "";
	/**
	 * Unlike the other ids, idTarjetaCliente and idMotivoAntesServArt default to 0 rather than -1.
	 */
	int idTarjetaCliente = 0;
	int idMotivoDto = -1;
	int idServiceType = -1;
	int comensales = 0;
	int numServicio = 0;
	String serieFiscal = "";
	String serieFiscal2 = "";
	int impresiones = 0;
	int numeroFiscal = 0;
	/**
	 * The service charge and discount amounts are read with readFloat and widened into these
	 * double fields.
	 */
	double cargoServArt = 0;
	double dtoServArt = 0;
	double importeCargoServArt = 0;
	double importeDtoServArt = 0;
	int idMotivoAntesServArt = 0;
	double cargoAntesServArt = 0;
	
	String aliasMesa = "";
	String aliasEspera = "";
	
	/**
	 * dto and dateTicket have no initializer, so they start at 0.0 and null. This handler never
	 * assigns dateTicket.
	 */
	double dto;
	Date dateTicket;
	

	public HeaderHandler(Stack<NodeHandler> handlersStack) 
	{
		super(HEADER, handlersStack);
	}

	@Override
	public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException
	{

	}

	@Override
	public void endElement(String uri, String localName, String qName)throws SAXException 
	{
		
		// Element names are compared case-sensitively against localName, and the names are all
		// distinct, so the order of the branches does not matter. A repeated element overwrites
		// the earlier value.
		if (localName.equals(ROOM)) 
		{
			roomId = readInt();
		} 
		else if (localName.equals(TABLE)) 
		{
			tableId = readInt();
		} 
		else if (localName.equals(CUSTOMER_ID)) 
		{
			customerId = readInt();
		}
		else if (localName.equals(CUSTOMER_NAME)) 
		{
			customerName = readString();
		}
		else if (localName.equals(SELLER_ID)) 
		{
			sellerId = readInt();
		} 
		else if (localName.equals(RATE_ID)) 
		{
			saleRate = readInt();
		} 
		else if (localName.equals(SUBTOTAL)) 
		{
			// Only a value of exactly 1 counts as having a subtotal: "1" gives true, while "0" or
			// "2" gives false.
			hasSubtotal = readInt() == 1;
		} 
		else if (localName.equals(SERIESUBTOTAL)) 
		{
			serieSubtotal = readString();
		} 
		else if (localName.equals(NUMEROSUBTOTAL)) 
		{
			numeroSubtotal = readInt();
		}
		else if (localName.equals(FOSUBTOTAL)) 
		{
			foSubtotal = readInt();
		}  
		else if (localName.equals(NSUBTOTAL)) 
		{
			nSubtotal = readString();
		}
		else if (localName.equals(SERVICE_TYPE)) 
		{
			idServiceType = readInt();
		} 
		else if(localName.equals(COMENSALES))
		{
			comensales = readInt();
		}
		else if(localName.equals(IDTARJETACLIENTE))
		{
			idTarjetaCliente = readInt();
		}
		else if(localName.equals(IDMOTIVODTO))
		{
			idMotivoDto = readInt();
		}
		else if(localName.equals(DTO))
		{
			// The header discount uses the same "dto" element name as the line discount. Because
			// this handler only sees elements while it is handling the header, the two do not
			// clash.
			dto = readFloat();
		}
		else if(localName.equals(NUMSERVICIO))
		{
			numServicio = readInt();
		}
		else if(localName.equals(SERIEFISCAL))
		{
			serieFiscal = readString();
		}
		else if(localName.equals(SERIEFISCAL2))
		{
			serieFiscal2 = readString();
		}
		else if(localName.equals(IMPRESIONES))
		{
			impresiones = readInt();
		}
		else if(localName.equals(NUMEROFISCAL))
		{	
			numeroFiscal = readInt();
		}
		else if(localName.equals(CARGOSERVART))
		{
			cargoServArt = readFloat();
		}
		else if(localName.equals(DTOSERVART))
		{
			dtoServArt = readFloat();
		}
		else if(localName.equals(IMPORTECARGOSERVART))
		{	
			importeCargoServArt = readFloat();
		}
		else if(localName.equals(IMPORTEDTOSERVART))
		{	
			importeDtoServArt = readFloat();
		}
		else if(localName.equals(CARGOANTESSERVART))
		{	
			cargoAntesServArt = readFloat();
		}
		else if(localName.equals(IDMOTIVOANTESSERVART))
		{	
			idMotivoAntesServArt = readInt();
		}
		else if(localName.equals(ALIASMESA))
		{	
			// The aliases start as empty strings rather than null, so a header without them still
			// yields "" here.
			aliasMesa = readString();
		}
		else if(localName.equals(ALIASESPERA))
		{	
			aliasEspera = readString();
		}
	}


	@Override
	public void childNodeEnd(String qName, NodeHandler childHandler)throws SAXException 
	{

	}
}
