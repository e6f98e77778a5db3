/*
 * Loads the list of service types off the calling thread and reports the result to one registered
 * listener. Each call to loadServiceTypes starts a new thread. The success callback and the error
 * callback both run on that worker thread, so a listener that touches the UI must hand the work
 * back to the UI thread itself.
 */
package icg.telecomanda.bussiness.controllers.servicetypesellection;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.entities.ServiceType;
import icg.telecomanda.bussiness.model.interfaces.ISourceServiceTypes;
import icg.telecomanda.bussiness.types.TMessage;

import java.util.ArrayList;

public class ServiceTypeSellectionController implements IServiceTypeSellectionController
{
    @Inject
    private ISourceServiceTypes modelServiceTypes;
    /**
     * Stays null until a listener is set, and both outcomes are skipped silently while it is null.
     * The field is read only when the load finishes, so a listener set after that point misses the
     * result.
     */
    private OnServiceTypeSellectionControllerListener listener = null;

    @Override
    public void loadServiceTypes()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    ArrayList<ServiceType> serviceTypes = modelServiceTypes.getServiceTypes();

                    if (listener != null)
                    {
                        listener.onServicesLoaded(serviceTypes);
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
    public void setOnServiceTypeSellectionControllerListener(OnServiceTypeSellectionControllerListener listener)
    {
        this.listener = listener;
    }
}
