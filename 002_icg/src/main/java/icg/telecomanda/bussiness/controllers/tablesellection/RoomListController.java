/*
 * Loads the room list on a worker thread and exposes the model that holds it. loadListaSalas fills
 * the injected IRoomListModel and then calls onListaLoaded, so callers should read the data
 * through getSalas only after that callback. A failure is reported through onMessage as TERROR
 * instead.
 */
package icg.telecomanda.bussiness.controllers.tablesellection;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.model.interfaces.IRoomListModel;
import icg.telecomanda.bussiness.types.TMessage;

public class RoomListController implements IRoomListController
{
    @Inject
    private IRoomListModel listasalas;

    private IRoomListControllerListener listener;

    @Override
    public void loadListaSalas()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    listasalas.loadListaSalas();
                    if (listener != null)
                    {
                        listener.onListaLoaded();
                    }
                } catch (Exception ex)
                {
                    if (listener != null)
                    {
                        listener.onMessage(ex.getMessage(), TMessage.TERROR);
                    }
                }
            }
        }).start();
    }

    @Override
    public void setOnControllerListaSalasListener(IRoomListControllerListener listener)
    {
        this.listener = listener;
    }

    @Override
    public IRoomListModel getSalas()
    {
        // Returns the injected model instance itself, so a later loadListaSalas changes what
        // anyone holding this reference sees.
        return listasalas;
    }

}
