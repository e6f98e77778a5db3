/*
 * Regroups the lines of a ticket by order number in a flat list, where each group is a title row
 * followed by its ticket lines. changeOrderLine moves a line between groups, adding a title for a
 * new group and dropping titles left empty. applyChanges then marks moved lines and their parents
 * as modified and optionally as not printed, and cancelChanges restores initial orders.
 * ordenConMinutos asks a web service on a background thread whether an order is retained and
 * answers through events.
 */
package icg.telecomanda.bussiness.controllers.order;

import com.google.inject.Inject;

import icg.common.guice.events.IOnValueEventListener;
import icg.common.guice.events.ValueEvent;
import icg.telecomanda.bussiness.entities.OrderTicketLine;
import icg.telecomanda.bussiness.types.EOrderLineType;
import icg.telecomanda.bussiness.webservice.interfaces.IOrdenesWebService;
import icg.telecomanda.messages.Messages;

import java.util.List;

public class OrderController implements IOrderController
{
    @Inject
    private ValueEvent<String> onError;

    @Inject
    private ValueEvent<Boolean> onGetOrderRetener;

    @Inject
    IOrdenesWebService ordenWS;

    /**
     * Held by reference, not copied, so every method rearranges the caller's list in place; it
     * must be set before any of them runs.
     */
    private List<OrderTicketLine> lineas = null;

    @Override
    public void addOnGetOrdenRetener(IOnValueEventListener<Boolean> listener) {
        this.onGetOrderRetener.addListener(listener);
    }

    private void fireOnGetOrderRetener(boolean retener) {
        this.onGetOrderRetener.fireEvent(retener);
    }

    @Override
    public void addOnError(IOnValueEventListener<String> listener) {
        this.onError.addListener(listener);
    }

    private void fireOnError(String message) {
        this.onError.fireEvent(message);
    }

    @Override
    public void setTicketAndAdapter(List<OrderTicketLine> lineas) {
        this.lineas = lineas;
    }

    @Override
    public void cancelChanges()
    {
        //Cada linea de ticket recuperará su orden inicial
        for (OrderTicketLine line : lineas)
            if (line.getTipoLinea()==EOrderLineType.olLinea)
                line.getLine().setOrden(line.getInitialOrder());
    }

    @Override
    public void applyChanges()
    {
        //Cada linea de ticket marcada como modificada
        //Se modifica la linea y también su padre principal
        //Si se marco la impresion se quitará el flag impreso
        for (OrderTicketLine line : lineas)
        {
            if (line.getTipoLinea() == EOrderLineType.olLinea)
            {
                // A line counts as moved when its current order differs from its initial one, so a
                // line moved and then moved back is not flagged.
                if (line.getLine().getOrden() != line.getInitialOrder())
                {
                    line.getLine().setModified(true);
                    line.getParentLine().setModified(true);
                    if (line.getPrint())
                    {
                        line.getLine().setImpreso(false);
                        line.getParentLine().setImpreso(false);
                    }
                }
            }
        }
    }

    @Override
    public void applyChanges(int orden, boolean imprimir)
    {
        //Cada linea de ticket marcada como modificada
        for (OrderTicketLine line : lineas)
        {
            if (line.getTipoLinea() == EOrderLineType.olLinea)
            {
                // Only selected lines change, and they are compared against their initial order;
                // unlike the method above, the parent is never marked as not printed.
                if (line.isSelected())
                {
                    if (orden != line.getInitialOrder())
                    {
                        line.getLine().setOrden(orden);
                        line.getLine().setModified(true);
                        line.getParentLine().setModified(true);
                        if (imprimir)
                            line.getLine().setImpreso(false);
                    }
                }
            }
        }
    }

    @Override
    public boolean changeOrderLine(OrderTicketLine line, int orden) {
        boolean existe;
        // Returns false without touching the list when the order is unchanged. ExisteOrden runs
        // before the new order is set, so the moved line cannot count as a member of its target
        // group.
        if (line.getLine().getOrden() != orden)
        {
            //Si ya existia el orden, solo lo asigna
            //si no existía, lo crea
            existe = ExisteOrden(orden);
            line.getLine().setOrden(orden);
            //Recoloca las lineas del ticket para recuadrar el orden
            sortItemsByOrder(line, existe);
            //Borra las ordenes que carece de linias
            deleteEmptyOrders();
            return (true);
        }
        return (false);
    }

    private void sortItemsByOrder(OrderTicketLine line, boolean existe)
    {
        int index;
        if (!existe)
            CrearOrden(line.getLine().getOrden());
        lineas.remove(line);
        // Example: in [T1, L(1), T3, L(3)], moving L to 2 first inserts T2 before T3. L is then
        // removed and reinserted before T3, the first title of a higher order, giving [T1, T2, L,
        // T3, L(3)], and deleteEmptyOrders drops T1.
        for (index = 0; index < lineas.size(); index++)
        {
            if ((lineas.get(index).getTipoLinea() == EOrderLineType.olTitulo) && (lineas.get(index).getInitialOrder() > line.getLine().getOrden()))
                break;
            // Rows whose getLine() is null are not compared by order; any other row stops the scan
            // when its order is greater.
            if (lineas.get(index).getLine() != null)
                if (lineas.get(index).getLine().getOrden() > line.getLine().getOrden())
                    break;
        }
        if (index >= lineas.size())
            lineas.add(line);
        else
            lineas.add(index, line);
    }

    private boolean ExisteOrden(int orden)
    {
        for (OrderTicketLine line : lineas)
        {
            if ((line.getLine() != null) && (line.getLine().getOrden() == orden))
                return(true);
        }
        return(false);
    }

    private void CrearOrden(int orden)
    {
        int index;

        // Uses the same stopping rule as sortItemsByOrder, so the title lands before the first row
        // of a higher order.
        for (index = 0; index < lineas.size(); index++)
        {
            if ((lineas.get(index).getTipoLinea() == EOrderLineType.olTitulo) && (lineas.get(index).getInitialOrder() > orden))
                break;
            if (lineas.get(index).getLine() != null)
                if (lineas.get(index).getLine().getOrden() > orden)
                    break;
        }
        OrderTicketLine line = new OrderTicketLine();
        line.setTipoLinea(EOrderLineType.olTitulo);
        line.setInitialOrder(orden);
        line.setDescription(Messages.messages.getString("Orden") + " " +  orden);
        if (index >= lineas.size())
            lineas.add(line);
        else
            lineas.add(index, line);
    }

    private void deleteEmptyOrders()
    {
        //Borra la línea de titulo si no tiene ninguna linea del ticket
        for (int index = lineas.size() - 1; index >= 0; index--)
        {
            if (lineas.get(index).getTipoLinea() == EOrderLineType.olTitulo)
            {
                if (index == lineas.size() - 1)
                    lineas.remove(index);
                else
                {
                    if (lineas.get(index+1).getTipoLinea() == EOrderLineType.olTitulo)
                        lineas.remove(index);
                }
            }
        }
    }

    @Override
    public List<OrderTicketLine> getLines() {
        return (this.lineas);
    }

    @Override
    public void ordenConMinutos(final int orden)
    {
        // Both the answer and any error are fired on this new thread, not on the caller's.
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                try
                {
                    boolean ordenRetener = ordenWS.getOrdenRetener(orden);
                    fireOnGetOrderRetener(ordenRetener);
                } catch (Exception e)
                {
                    fireOnError(e.getMessage());
                }
            }
        }).start();
    }
}
