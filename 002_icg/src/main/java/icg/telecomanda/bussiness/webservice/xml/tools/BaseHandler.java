/*
 * Drives a SAX parse through a stack of NodeHandler objects. Elements are ignored until one whose
 * lower-cased local name equals the root name, and that element pushes the root handler. From then
 * on, every start tag, text chunk and unmatched end tag goes to the handler on top of the stack.
 * When an end tag matches the top handler's node name, that handler gets endNode, is popped, and
 * its parent receives it through childNodeEnd. Subclasses supply the root handler and return the
 * built value from getResult.
 */
package icg.telecomanda.bussiness.webservice.xml.tools;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class BaseHandler<T> extends DefaultHandler {

    /**
     * The same stack is passed to getRootNodeHandler so handlers can push their own child
     * handlers; this class itself only ever pushes the root.
     */
    private final Stack<NodeHandler> handlersStack = new Stack<>();
    private final String rootNodeName;

    public BaseHandler(String rootNodeName) {
        // Lower-cased once here because incoming tag names are lower-cased before comparison,
        // which makes the root match case-insensitive.
        this.rootNodeName = rootNodeName.toLowerCase();
    }

    public abstract T getResult();

    public abstract NodeHandler getRootNodeHandler(Stack<NodeHandler> handlersStack);

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        if (handlersStack.isEmpty()) {
            return;
        }
        
        handlersStack.peek().characters(ch, start, length);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        localName = localName.toLowerCase();

        if (this.handlersStack.isEmpty()) {
            if (localName.equals(rootNodeName)) {
                this.handlersStack.push(getRootNodeHandler(handlersStack));
            }
            return;
        }
        
        this.handlersStack.peek().startElement(uri, localName, qName, attributes);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        if (handlersStack.isEmpty()) {
            return;
        }
        localName = localName.toLowerCase();
        
        // Node names are compared with the lower-cased tag, so a handler whose name contains
        // capitals never receives endNode.
        if (localName.equals(handlersStack.peek().getNodeName())) {
            handlersStack.peek().endNode();
            
            NodeHandler nodeHandler = handlersStack.pop();
            // An empty stack after the pop means the root just closed; later elements are ignored
            // unless another root tag starts.
            if (handlersStack.isEmpty()) {
                return;
            }
            
            handlersStack.peek().childNodeEnd(localName, nodeHandler);
        } else {
            handlersStack.peek().finishElement(uri, localName, qName);
        }
    }

}
