/*
 * Loads MotivoDto entries from the injected model on a background thread and passes them to a
 * listener. A flag set beforehand picks the total list or the per-line list, and a caller-supplied
 * list is kept and returned unchanged by getLines.
 */
package icg.telecomanda.bussiness.controllers.motivosdtolist;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.entities.MotivoDto;
import icg.telecomanda.bussiness.model.interfaces.IMotivosDtoModel;
import icg.telecomanda.bussiness.types.TMessage;

import java.util.ArrayList;
import java.util.List;

public class MotivosDtoLineaListController implements IMotivosDtoListController
{

    @Inject
    private IMotivosDtoModel motivosDtoModel;

    private OnMotivosDtoListControllerListener listener = null;
    private List<MotivoDto> lineas = null;
    /**
     * Read only when the loading thread runs, so setDtoTotal must be called before getMotivoDtos
     * for it to affect that load.
     */
    private boolean dtoTotal = false;

    @Override
    public void setMotivosDtoListAndAdapter(List<MotivoDto> lineas) {
        this.lineas = lineas;
    }

    @Override
    public List<MotivoDto> getLines() {
        return this.lineas;
    }

    @Override
    public void getMotivoDtos()
    {
        // Each call starts a new thread, and the listener is called on it: onFinishInit with the
        // list on success, or onMessage with the exception text and TERROR on failure. With no
        // listener set, results and errors are dropped.
        new Thread(new Runnable() {
            @Override
            public void run() {

                List<MotivoDto> list = new ArrayList<MotivoDto>();
                try
                {
                    if(dtoTotal)
                        list = motivosDtoModel.getMotivosDtoTotalList();
                    else
                        list = motivosDtoModel.getMotivosDtoLineaList();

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
    public void setOnMotivosDtoListControllerListener(OnMotivosDtoListControllerListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void setDtoTotal(boolean dtoTotal)
    {
        this.dtoTotal = dtoTotal;
    }
}
