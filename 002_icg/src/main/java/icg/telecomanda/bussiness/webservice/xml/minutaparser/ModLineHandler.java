/*
 * Parses one modifier line element into a one-unit TicketLine, together with the modifier id and
 * division the parent uses to place it. The code element is resolved either as a product or as a
 * comment, depending on the esarticulo flag read earlier. Later description and price elements are
 * then written onto that object. Nested menu-line and modifier-line lists go to handlers that fill
 * this line's own modifier and comment lists, so modifiers can nest to any depth. The parent
 * collects the result through the getters after the element closes.
 */
package icg.telecomanda.bussiness.webservice.xml.minutaparser;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.implementation.FormatDao;
import icg.telecomanda.bussiness.dao.implementation.ModifierDao;
import icg.telecomanda.bussiness.dao.implementation.ProductDao;
import icg.telecomanda.bussiness.entities.Format;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.bussiness.entities.tools.Amount;
import icg.telecomanda.bussiness.types.ESlice;
import icg.telecomanda.bussiness.webservice.xml.tools.NodeHandler;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ModLineHandler extends NodeHandler {
    public static final String MOD_LINE = "lineamodif";
    private final TicketLine line;

    @Inject
    private ProductDao productDao;
    @Inject
    private ModifierDao modifierDao;
    @Inject
    private FormatDao formatDao;

    public TicketLine getLine() {
        return line;
    }

    public int getModifierId() {
        return modifierId;
    }

    public ESlice getSlice() {
        return slice;
    }

    /**
     * Defaults apply when the elements are missing: modifier id -1, which the parent turns into a
     * free comment, and a FULL division.
     */
    private int modifierId = -1;
    private ESlice slice = ESlice.FULL;
    /**
     * Once set to true the flag is never reset within this handler, which serves a single line.
     */
    private boolean esArticulo = false; //Flag para saber si el comentario es de articulo 1, o de comentario libre 0.

    public ModLineHandler(Stack<NodeHandler> handlersStack) {
        super(MOD_LINE, handlersStack);

        line = new TicketLine().withUnits(1.0); //Las lineas de modificador siempre son de 1 unidad
    }

    @Override
    public void startElement(String uri, String localName,
                             String qName, Attributes attributes) throws SAXException {

        // The nested lists are this line's own, so sub-menus and modifiers end up on the modifier
        // line itself.
        if (localName.equals(MenuLinesHandler.MENU_LINES)) {
            // Create a new MenuLinesHandler and assign my property to it.
            this.handlersStack.push(new MenuLinesHandler(this.handlersStack, this.line.getModifiers()));
        } else if (localName.equals(ModsLinesHandler.MODS_LINES)) {
            this.handlersStack.push(new ModsLinesHandler(this.handlersStack, this.line.getModifiers(), this.line.getComentarios()));
        }
    }

    private static final String PRODUCT_ID = "codarticulo";
    private static final String DESCRIPTIOIN = "descripcion";
    private static final String FORMAT_ID = "codformato";
    private static final String MODIFIER_ID = "codmodificador";
    private static final String SLICE = "division";
    private static final String INCPRECIO_ID = "incprecio";
    private static final String ANULADO_ID = "anulado";
    private static final String ESARTICULO = "esarticulo";


    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (localName.equals(PRODUCT_ID)) {
            try {
                Product product;
                int productId = readInt();

                //Detectar si el codigo del artículo es realmente de articulo, o de comentario
                //Si no se ha recibido ESARTICULO, se trata como comentario
                if(esArticulo) {
                    product = productDao.getProduct(productId);
                }else{
                    //Si es un comentario, usaremos otro getter específico
                    product = modifierDao.getComment(productId);
                }
                // An unknown code still leaves a non-null product for the later description and
                // price elements.
                if (product == null) product = new Product();
                this.line.setProduct(product);
            } catch (ConnectionException e) {
                // Wrapped because SAX callbacks cannot throw the checked ConnectionException.
                throw new RuntimeException(e);
            }
        } else if (localName.equals(DESCRIPTIOIN)) {
            // The description is dropped if it arrives before codarticulo.
            if (this.line.getProduct() != null)
                this.line.getProduct().setDescription(readString());
        } else if (localName.equals(FORMAT_ID)) {
            try {
                int formatId = readInt();
                Format format = formatDao.getFormat(formatId);
                this.line.setFormat(format);
            } catch (ConnectionException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }

        } else if (localName.equals(SLICE)) {
            // The numeric id is mapped through ESlice.getSlicePerId. The parent reuses an existing
            // slice only when this value matches.
            slice = ESlice.getSlicePerId(readInt());
        } else if (localName.equals(MODIFIER_ID)) {
            modifierId = readInt();
        } else if (localName.equals(ANULADO_ID)) {
            // Only the value 1 marks the line as cancelled.
            this.line.setAnulado(readInt() == 1);
        } else if (localName.equals(INCPRECIO_ID)) {
            Amount amount = readAmount(); //Revisar esto! no se si hay decimal

            //Evitar null pointer si no existe el producto
            if (this.line.getProduct() != null)
                this.line.getProduct().setPrice(amount);
        } else if (localName.equals(ESARTICULO)) {
            //Flag para saber si se trata de un comentario o de un articulo (no es obligatorio)
            if (readInt()==1) esArticulo = true;
        }
    }

    @Override
    public void childNodeEnd(String nodeName, NodeHandler childNodeHandler) throws SAXException {
    }

}
