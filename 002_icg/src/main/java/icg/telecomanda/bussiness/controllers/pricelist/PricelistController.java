/*
 * Loads price list lines from the injected model on a background thread and passes them to a
 * listener. It also keeps a caller-supplied list of lines, which getLines returns as is.
 */
package icg.telecomanda.bussiness.controllers.pricelist;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.entities.PricelistLine;
import icg.telecomanda.bussiness.model.interfaces.IPricelistModel;
import icg.telecomanda.bussiness.types.TMessage;

import java.util.ArrayList;
import java.util.List;

public class PricelistController implements IPricelistController
{

    @Inject
    private IPricelistModel pricelistmodel;

    private OnPricelistControllerListener listener = null;
    private List<PricelistLine> lineas = null;

    @Override
    public void setPricelistAndAdapter(List<PricelistLine> lineas)
    {
        this.lineas = lineas;
    }

    @Override
    public List<PricelistLine> getLines()
    {
        return this.lineas;
    }

    @Override
    public void getPricelistLines()
    {
        // A new thread runs per call. The listener gets onFinishInit with the lines, or onMessage
        // with the exception text and TERROR, both on that thread; nothing is reported when no
        // listener is set.
        new Thread(new Runnable() {
            @Override
            public void run() {

                List<PricelistLine> list = new ArrayList<PricelistLine>();
                try
                {
                    list = pricelistmodel.getPricelist();
                    if (listener!=null)
                        listener.onFinishInit(list);
                } catch (Exception e)
                {
                    if (listener!=null)
                        listener.onMessage(e.getMessage(), TMessage.TERROR);
                }
            }
        }).start();
    }

    @Override
    public void setOnPricelistControllerListener(OnPricelistControllerListener listener)
    {
        this.listener = listener;
    }
}
