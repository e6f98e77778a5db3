/*
 * Keeps a last-in, first-out stack of ticket lines. Guice shares a single instance of it with
 * every class that injects it. Calling pop or top on an empty stack throws EmptyStackException.
 */
package icg.telecomanda.bussiness.types;

import com.google.inject.Singleton;

import icg.telecomanda.bussiness.entities.TicketLine;

import java.util.Stack;

@Singleton
public class TicketLineStack
{
    private Stack<TicketLine> stack = new Stack<TicketLine>();

    public void push(TicketLine ticketLine)
    {
        stack.push(ticketLine);
    }

    public TicketLine pop()
    {
        return stack.pop();
    }

    public TicketLine top()
    {
        return stack.peek();
    }
}
