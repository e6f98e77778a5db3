/*
 * Collects menu lines into a caller-owned list of TicketLineModifier, grouped by modifier id. Each
 * lineamenu element gets a fresh MenuLineHandler. When that element closes, childNodeEnd reads its
 * line, modifier id and order. It then appends the line to the modifier that already holds that
 * id, or builds a new modifier from the DAO description with a single FULL slice. The list passed
 * in is changed in place, so the owning TicketLine sees the result directly.
 */
package icg.telecomanda.bussiness.webservice.xml.minutaparser;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.interfaces.IModifierDao;
import icg.telecomanda.bussiness.entities.Modifier;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.bussiness.entities.TicketLineModifier;
import icg.telecomanda.bussiness.entities.TicketModifierSlice;
import icg.telecomanda.bussiness.types.ESlice;
import icg.telecomanda.bussiness.webservice.xml.tools.NodeHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MenuLinesHandler extends NodeHandler {
    public static final String MENU_LINES = "lineasmenu";

    private final List<TicketLineModifier> lines;

    @Inject
    private IModifierDao modifierDao;

    public MenuLinesHandler(Stack<NodeHandler> handlersStack, List<TicketLineModifier> lines) {
        super(MENU_LINES, handlersStack);
        // The list is kept by reference; every addition goes into the owner's list.
        this.lines = lines;
    }

    @Override
    public void startElement(String uri, String localName,
                             String qName, Attributes attributes) throws SAXException {

        // Only lineamenu starts a child handler; any other element inside lineasmenu is ignored
        // here.
        if (localName.equals(MenuLineHandler.MENU_LINE)) {
            this.handlersStack.push(new MenuLineHandler(this.handlersStack));
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
    }

    @Override
    public void childNodeEnd(String nodeName, NodeHandler childNodeHandler) throws SAXException {

        // Any other child, or a handler of another type ending lineamenu, aborts parsing with a
        // RuntimeException.
        if (MenuLineHandler.MENU_LINE.equals(nodeName) && childNodeHandler instanceof MenuLineHandler) {
            MenuLineHandler childHandler = (MenuLineHandler) childNodeHandler;
            TicketLine line = childHandler.getLine();
            int modifierId = childHandler.getModifierId();
            int order = childHandler.getOrder();

            //Buscar si ya tenemos linea de modificador con el mismo id.

            TicketLineModifier targetModifier = null;
            // This is a linear search where the first modifier with the same id wins. Example:
            // lines with modifier ids 5, 5, 7 give two modifiers, 5 holding two lines and 7
            // holding one.
            for (TicketLineModifier mod : lines)
                if (mod.getModifierId() == modifierId) {
                    targetModifier = mod;
                    break;
                }

            //No existe todavia el modificador, hay que crearlo
            if (targetModifier == null) {
                Modifier modifier;
                try {
                    // Only the first line of a group triggers a DAO lookup. That line's order
                    // becomes the modifier's order; order values of later lines in the group are
                    // not applied to the modifier.
                    modifier = modifierDao.getModifierFromId(modifierId);
                } catch (ConnectionException e) {
                    // Wrapped because SAX callbacks cannot throw the checked ConnectionException.
                    throw new RuntimeException(e);
                }

                //Crear el TicketLineModifier con una unica division completa que contiene la linea.
                TicketModifierSlice slice = new TicketModifierSlice(ESlice.FULL);
                List<TicketModifierSlice> slices = new ArrayList<TicketModifierSlice>();
                slices.add(slice);
                slice.getLines().add(line);

                TicketLineModifier mod = new TicketLineModifier().withDescription(modifier.getDescription())
                        .withHasSlices(false).withModifierId(modifierId).withOrder(order).withSlices(slices);


                //Finalmente, añadir el modificador a la lista
                lines.add(mod);
            } else {
                //El modificador ya se ha creado antes, pero ahora hay que añadir solo las lineas respectivas
                TicketModifierSlice usedslice = targetModifier.getUsedSlices().get(0);
                // Existing groups always append to the first used slice. For groups built here,
                // that is the single FULL slice.
                usedslice.getLines().add(line);
            }
        } else throw new RuntimeException("Error Inesperado");
    }
}
