/*
 * Parses one menu line element into a TicketLine that it owns. As each child element closes, it
 * fills in the product, format, units, order, cancel flag, price and line number. Product and
 * format codes are resolved through the DAOs the moment they are read. The text of later
 * description and price elements is then written onto that product. Nested menu-line and
 * modifier-line lists go to new handlers pushed on the shared stack, and these fill this line's
 * own modifier and comment lists. Once this element ends, the parent reads the finished line,
 * modifier id and order through the getters.
 */
package icg.telecomanda.bussiness.webservice.xml.minutaparser;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.implementation.FormatDao;
import icg.telecomanda.bussiness.dao.implementation.ProductDao;
import icg.telecomanda.bussiness.entities.Format;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.bussiness.entities.tools.Amount;
import icg.telecomanda.bussiness.webservice.xml.tools.NodeHandler;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MenuLineHandler extends NodeHandler {
    public static final String MENU_LINE = "lineamenu";
    private final TicketLine line;


    @Inject
    private ProductDao productDao;
    @Inject
    private FormatDao formatDao;

    public TicketLine getLine() {
        return line;
    }

    public int getModifierId() {
        return modifierId;
    }

    public int getOrder() {
        return order;
    }

    /**
     * Both stay -1 when the XML has no codmodificadorlineamenu or ordenlineamenu element. The
     * parent then groups the line under modifier id -1.
     */
    private int modifierId = -1;
    private int order = -1;

    public MenuLineHandler(Stack<NodeHandler> handlersStack) {
        super(MENU_LINE, handlersStack);

        line = new TicketLine();
    }

    @Override
    public void startElement(String uri, String localName,
                             String qName, Attributes attributes) throws SAXException {

        // The nested handlers receive this line's own lists. Sub-menus and modifiers given inside
        // a menu line therefore end up on that line, not on the modifier that holds it.
        if (localName.equals(MenuLinesHandler.MENU_LINES)) {
            // Create a new MenuLinesHandler and assign my property to it.
            this.handlersStack.push(new MenuLinesHandler(this.handlersStack, this.line.getModifiers()));
        } else
        if (localName.equals(ModsLinesHandler.MODS_LINES)) {
            this.handlersStack.push(new ModsLinesHandler(this.handlersStack, this.line.getModifiers(), this.line.getComentarios()));
        }
    }

    private static final  String PRODUCT_ID     = "codarticulolineamenu";
    private static final  String DESCRIPTIOIN   = "descripcionlineamenu";
    private static final  String FORMAT_ID      = "codformato";
    private static final  String UNITS          = "unidadeslineamenu";
    private static final  String INCPRECIO_ID   = "incprecio";
    private static final  String ORDER          = "ordenlineamenu";
    private static final  String MODIFIER_ID    = "codmodificadorlineamenu";
    private static final  String ANULADO_ID     = "anulado";
    private static final  String NUMLINEAMENUREST_ID     = "numlineamenurest";


    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (localName.equals(PRODUCT_ID)) {
            try {
                int productId = readInt();
                Product product = productDao.getProduct(productId);
                // An unknown product code still gives a non-null product, so later description and
                // price elements always have an object to write to.
                if (product == null) product = new Product();
                this.line.setProduct(product);
            } catch (ConnectionException e) {
                // ConnectionException is wrapped because a SAX callback may only throw
                // SAXException or unchecked exceptions.
                throw new RuntimeException(e);
            }
        } else
        if (localName.equals(DESCRIPTIOIN)) {
            // The description is applied only if the product code element came first; otherwise
            // the value is dropped.
            if (this.line.getProduct() != null)
                this.line.getProduct().setDescription(readString());
        } else
        if (localName.equals(FORMAT_ID)) {
            try {
                int formatId = readInt();
                Format format = formatDao.getFormat(formatId);
                this.line.setFormat(format);
            } catch (ConnectionException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        } else
        if (localName.equals(UNITS)) {
            // The units come from the element; the other two arguments are fixed at 1.0 and 1.
            this.line.setUnits(readFloat(), 1.0, 1);
        } else
        if (localName.equals(ORDER)) {
            // The order is stored on the line and also kept in the field. The parent uses it as
            // the order of a modifier it creates for this line.
            this.line.setOrden(this.order= readInt());
        } else
        if (localName.equals(MODIFIER_ID)) {
            this.modifierId = readInt();
        } else
        if (localName.equals(ANULADO_ID)) {
            // Only the value 1 marks the line as cancelled; 0 or any other number leaves it
            // active.
            this.line.setAnulado(readInt()==1);
        } else
        if (localName.equals(INCPRECIO_ID)) {
            Amount amount = readAmount();
            // Same rule as the description: the price is dropped if no product has been set yet.
            if (this.line.getProduct() != null) this.line.getProduct().setPrice(amount);
        } else
        if (localName.equals(NUMLINEAMENUREST_ID)) {
            this.line.setNumLineaMenuRest(readInt());
        }
    }

    @Override
    public void childNodeEnd(String nodeName, NodeHandler childNodeHandler) throws SAXException {
    }
}
