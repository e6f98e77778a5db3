/*
 * Entry point for parsing a minuta into a Ticket: it supplies MinutaNodeHandler as the root
 * handler and returns that handler's ticket as the result.
 */
package icg.telecomanda.bussiness.webservice.xml.minutaparser;

import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.webservice.xml.tools.BaseHandler;
import icg.telecomanda.bussiness.webservice.xml.tools.NodeHandler;

import java.util.Stack;

public class TicketHandler extends BaseHandler<Ticket> {

    private MinutaNodeHandler rootNodeHandler;

    public TicketHandler() {
        super(MinutaNodeHandler.ROOT_NODE_NAME);
    }

    @Override
    public NodeHandler getRootNodeHandler(Stack<NodeHandler> handlersStack) {

        // Keeps the root handler so getResult can read the ticket from it after parsing.
        this.rootNodeHandler = new MinutaNodeHandler(handlersStack);
        return this.rootNodeHandler;
    }

    @Override
    public Ticket getResult() {

        // If no root handler has been created yet, there is no result.
        if (this.rootNodeHandler == null)
            return null;

        return this.rootNodeHandler.getTicket();
    }

}
