/*
 * Fills one TicketLine from a "linea" element, converting each child's text as the child closes
 * and storing it on the line or on the line's Product. "lineasmenu" and "lineasmodif" children get
 * their own handlers pushed onto the shared stack, and both write into the line's modifiers list.
 * Which price element is used depends on the ticket header's sale rate. Fields that belong to the
 * product need "codarticulo" to have closed first, because that is where the Product is created.
 */
package icg.telecomanda.bussiness.webservice.xml.minutaparser;

import icg.telecomanda.bussiness.entities.Format;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.entities.TicketHeader;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.bussiness.entities.tools.Amount;
import icg.telecomanda.bussiness.webservice.xml.tools.NodeHandler;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LineHandler extends NodeHandler
{
	public static final String LINE = "linea";
	private static final String PRODUCT_ID = "codarticulo";
	private static final String COCKTEIL_PRODUCT_ID = "codarticulo2";
	private static final String DESCRIPTIOIN = "descripcion";
	private static final String HOUR = "hora";
	private static final String PRICE = "precio";
	private static final String VAT_PRICE = "precioiva";
	private static final String DTO = "dto";
	private static final String UNITS = "unidades";
	private static final String TAX_ID = "codimpuesto";
	private static final String FORMAT_ID = "codformato";
	private static final String MACRO = "codmacro";
	private static final String ORDEN = "orden";
	private static final String UDSABONADAS = "udsabonadas";
	private static final String NUMLINEAREST = "numlinearest";
	private static final String IMPRESO = "impreso";
	private static final String SERVIDO = "servido";
	private static final String DEFAULTPRICE = "preciodefecto";
	private static final String GUID = "guidlinea";
	private static final String GUIDABONO = "guidlineaabono";
	private static final String POSICIONIMPRESION = "posicionimpresion";
	private static final String TARIFA = "tarifa";
	private static final String CODFAVORITO = "codfavorito";
	private static final String ORDERTICKETIMPSERIE = "orderticketimpserie";
	private static final String ORDERTICKETIMPNUMERO = "orderticketimpnumero";
	private static final String NORDERTIQUET = "nordertiquet";
	private static final String ORDENORG = "ordenorg";
	private static final String TIPODELIVERY = "tipodelivery";
	private static final String CONSUMICION_MINIMA = "consumicionminima";
	private static final String MOTIVO_DEVOLUCION = "motivodevolucion";
	
	private TicketLine line;
	private TicketHeader ticketheader;
		
	public LineHandler(Stack<NodeHandler> handlersStack, TicketLine line, TicketHeader ticketheader) 
	{
		super(LINE, handlersStack);
		this.ticketheader = ticketheader;
		this.line = line;
	}

	@Override
	public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException 
	{
		if (localName.equals("lineasmenu")) 
		{
			// Menu lines and modifier lines both go into line.getModifiers(); only the modifiers
			// handler also gets the line's comment list.
			handlersStack.push(new MenuLinesHandler(handlersStack, line.getModifiers()));
		}
		else if (localName.equals("lineasmodif")) 
		{
			handlersStack.push(new ModsLinesHandler(handlersStack, line.getModifiers(), line.getComentarios()));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)throws SAXException 
	{
		if (localName.equals(PRODUCT_ID)) 
		{
			// The product starts with an empty description and a new Amount, which later elements
			// replace. If "codarticulo" appears twice, the second one creates a fresh Product and
			// drops any description or price already set.
			Product product = new Product(readInt(), "", new Amount());
			line.setProduct(product);
		} 
		else if (localName.equals(DESCRIPTIOIN)) 
		{
			// If the description arrives before "codarticulo", it is discarded because no product
			// exists yet.
			if (line.getProduct() != null)
			{
				line.getProduct().setDescription(readString());
			}
		}
		else if (localName.equals(FORMAT_ID)) 
		{
			line.setFormat(new Format().withFormatId(readInt()));
		}
		else if (localName.equals(HOUR)) 
		{
			line.setHora(readHour());
		}
		else if (localName.equals(UNITS)) 
		{
			// Units are read from the text, while the other two arguments are always 1.0 and 1.
			line.setUnits(readFloat(), 1.0, 1);
		}
		else if (localName.equals(PRICE) && !ticketheader.getSaleRate().isTaxIncluded()) 
		{
			Amount price = readAmount();
			if (line.getProduct() != null)
			{
				line.getProduct().setPrice(price);
			}
		}
		else if (localName.equals(VAT_PRICE) && ticketheader.getSaleRate().isTaxIncluded()) 
		{
			Amount price = readAmount();
			if (line.getProduct() != null)
			{
				line.getProduct().setPrice(price);
			}
		} 
		else if (localName.equals(TAX_ID)) 
		{
			// Without braces only the setIdTaxSale1 call is guarded, so a tax id that arrives
			// before the product is dropped.
			if (line.getProduct() != null)
				line.getProduct().setIdTaxSale1(readInt());
		} 
		else if (localName.equals(ORDEN)) 
		{
			line.setOrden(readInt());
		} 
		else if (localName.equals(MACRO)) 
		{
			line.setMacro(readInt());
		}
		else if (localName.equals(UDSABONADAS)) 
		{
			line.setUdsAbonadas(readFloat());
		}
		else if (localName.equals(NUMLINEAREST)) 
		{
			line.setNumLineaRest(readInt());
		}
		else if (localName.equals(DTO)) 
		{
			line.setDiscount(readFloat());
		}
		else if (localName.equals(GUID)) 
		{
			line.setGuidLinea(readString());
		}
		else if (localName.equals(DEFAULTPRICE)) 
		{
			Amount value = readAmount();
			line.setDefaultPrice(value);
		}
		else if (localName.equals(SERVIDO)) 
		{
			String servido = readString();
			// Only the exact text "1" marks the line as served; "true" or " 1" leaves it false.
			// The same rule applies to impreso and consumicionminima.
			line.setServido(servido.equals("1"));
		}
		else if (localName.equals(IMPRESO)) 
		{
			String impreso = readString();
			line.setImpreso(impreso.equals("1"));
		}
		else if (localName.equals(POSICIONIMPRESION)) 
		{
			line.setPosicionImpresion(readInt());
		}
		else if (localName.equals(TARIFA)) 
		{
			line.setIdSalesRate(readInt());
		}
		else if (localName.equals(GUIDABONO)) 
		{
			line.setGuidLineaAbono(readString());
		}
		else if(localName.equals(NORDERTIQUET))
		{
			line.setNOrderTicket(readInt());
		}
		else if(localName.equals(ORDERTICKETIMPSERIE))
		{
			line.setOrderTicketImpSerie(readString());
		}
		else if(localName.equals(ORDERTICKETIMPNUMERO))
		{
			line.setOrderTicketImpNumero(readInt());
		}
		else if(localName.equals(CODFAVORITO))
		{
			// If "codfavorito" arrives before "codarticulo", it is discarded because no product
			// exists yet.
			if (line.getProduct() != null)
				line.getProduct().setCodFavorito(readInt());
		}
		else if(localName.equals(COCKTEIL_PRODUCT_ID))
		{
			int idProduct = readInt();
			// An id of -1 or less means there is no cocktail product, and the line's cocktail
			// product is left as it was.
			if(idProduct > -1)
				line.setCocktailProduct(new Product(idProduct));
		}
		else if(localName.equals(ORDENORG))
		{
			line.setOrdenOrg(readInt());
		}
		else if(localName.equals(TIPODELIVERY))
		{
			line.setTipoDelivery(readInt());
		}
		else if(localName.equals(CONSUMICION_MINIMA))
		{
			String consumMinima = readString();
			line.setConsumicionMinima(consumMinima.equals("1"));
		}
		else if(localName.equals(MOTIVO_DEVOLUCION))
		{
			line.setMotivoDevolucion(readInt());
		}
	}

	@Override
	public void childNodeEnd(String qName, NodeHandler childHandler)throws SAXException 
	{
	
	}

}
