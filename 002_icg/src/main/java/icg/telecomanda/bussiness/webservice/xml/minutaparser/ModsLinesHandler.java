/*
 * Places modifier lines into a caller-owned list of TicketLineModifier, grouped by modifier id and
 * division. Lines without a real modifier id are routed into a comment list instead. Each
 * lineamodif element gets a ModLineHandler. When that element closes, childNodeEnd searches the
 * existing modifiers and appends the line to a matching slice if one exists. Otherwise it creates
 * a new modifier from the DAO with a single slice of the line's division. Both lists belong to the
 * owning line and are changed in place.
 */
package icg.telecomanda.bussiness.webservice.xml.minutaparser;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.interfaces.IModifierDao;
import icg.telecomanda.bussiness.entities.Comment;
import icg.telecomanda.bussiness.entities.Modifier;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.bussiness.entities.TicketLineModifier;
import icg.telecomanda.bussiness.entities.TicketModifierSlice;
import icg.telecomanda.bussiness.types.ESlice;
import icg.telecomanda.bussiness.webservice.xml.tools.NodeHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ModsLinesHandler extends NodeHandler {
    public static final String MODS_LINES = "lineasmodif";

    private final List<TicketLineModifier> lines;

    private final List<Comment> comments;

    @Inject
    private IModifierDao modifierDao;

    public ModsLinesHandler(Stack<NodeHandler> handlersStack, List<TicketLineModifier> lines, List<Comment> comments) {
        super(MODS_LINES, handlersStack);
        // Only lines is checked here. The comments list is used only when a line's modifier id is
        // below 1.
        Objects.requireNonNull(lines, "Target modifier lines should not be null");
        this.lines = lines;
        this.comments = comments;
    }

    @Override
    public void startElement(String uri, String localName,
                             String qName, Attributes attributes) throws SAXException {

        if (localName.equals(ModLineHandler.MOD_LINE)) {
            this.handlersStack.push(new ModLineHandler(this.handlersStack));
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
    }

    @Override
    public void childNodeEnd(String nodeName, NodeHandler childNodeHandler) throws SAXException {

        // Any other child, or a handler of another type ending lineamodif, aborts parsing with a
        // RuntimeException.
        if (ModLineHandler.MOD_LINE.equals(nodeName) && childNodeHandler instanceof ModLineHandler) {
            ModLineHandler childHandler = (ModLineHandler) childNodeHandler;
            TicketLine line = childHandler.getLine();
            int modifierId = childHandler.getModifierId();
            ESlice slice = childHandler.getSlice();

            //Buscar si ya existe un modificador del mismo tipo, o tenemos que crear uno desde cero (caso natural)

            TicketModifierSlice targetSlice = null;
            TicketModifierSlice foundSlice = null;
            TicketLineModifier targetMod = null;
            //Comprobar si el modificador actual ya existe en las lineas previas
            outer:
            for (TicketLineModifier mod : lines) {
                // A modifier with an id below 1 stops the search, and its description is copied
                // onto the incoming line as a comment.
                if (mod.getModifierId() < 1) {
                    line.getComentarios().add(new Comment().withDescription(mod.getDescription()));
                    break outer;
                }
                // On an id match, a slice with the same division records the match and the loop
                // moves to the next modifier. If no such slice exists, targetMod is set but
                // foundSlice is not. When several modifiers share the id, the last one checked
                // decides targetMod.
                if (mod.getModifierId() == modifierId) {
                    for (TicketModifierSlice msl : mod.getUsedSlices()) {
                        if (msl.getSlice() == slice) {
                            targetMod = mod;
                            foundSlice = msl;
                            continue outer;
                        }
                    }
                    targetMod = mod;
                }
            }

            //Solo se reutiliza el modificador si tiene la misma division
            if (foundSlice != null && targetMod != null) {
                targetSlice = foundSlice;
            } else {
                targetMod = null;
            }


            if (targetSlice == null) {
                //Paso 1, el modificador como tal no existe en la tabla, hay que crearlo nuevo
                //Ahora comprobar si "targetMod" tiene algo. Si no tiene nada, significa que se necesita crear un nuevo modificador
                if (targetMod == null) {
                    // With no real modifier id (the default -1, or 0) the line becomes a free
                    // comment carrying its description and is not added to any modifier.
                    if(modifierId<1){
                        Comment comment = new Comment();
                        comment.setDescription(line.getDescription());
                        this.comments.add(comment);
                        return;
                    }
                    //Paso 1 - cargar el modifier de la DB
                    Modifier modifier = null;
                    try {
                        modifier = modifierDao.getModifierFromId(modifierId);
                        // An id the DAO does not know still produces a modifier carrying that id,
                        // so the line is kept.
                        if (modifier == null) {
                            modifier = new Modifier();
                            modifier.setModifierId(modifierId);
                        }
                    } catch (ConnectionException e) {
                        // Wrapped because SAX callbacks cannot throw the checked
                        // ConnectionException.
                        throw new RuntimeException(e);
                    }

                    //Al ser una TicketLineModifier nueva, solo habra un TicketModifierSlice por el momento, el que forma parte de la TicketLineModifier recien creada
                    TicketModifierSlice slice1 = new TicketModifierSlice(slice);
                    List<TicketModifierSlice> slices = new ArrayList<TicketModifierSlice>();
                    slices.add(slice1);
                    slice1.getLines().add(line);

                    // New modifiers always start with order 0 and hasSlices false; only a
                    // splitable modifier switches hasSlices to true.
                    TicketLineModifier mod = new TicketLineModifier().withDescription(modifier.getDescription())
                            .withHasSlices(false).withModifierId(modifierId).withSlices(slices).withOrder(0);
                    if (modifier != null && modifier.isSplitable()) {
                        mod.setHasSlices(true);
                    }

                    lines.add(mod);
                } else {
                    //El modificador se va a dividir por primera vez
                    TicketModifierSlice slice1 = new TicketModifierSlice(slice);

                    List<TicketModifierSlice> slices = new ArrayList<TicketModifierSlice>();
                    slices.add(slice1);
                    targetMod.withSlices(slices);
                }
            } else {
                //El modificador ya se ha creado antes, pero ahora hay que añadir solo las lineas respectivas
                targetSlice.getLines().add(line);
            }
        } else throw new RuntimeException("Error Inesperado");
    }
}
