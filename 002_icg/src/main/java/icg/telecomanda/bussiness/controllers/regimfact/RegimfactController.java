/*
 * Loads the Regimfact records from the injected model on a background thread and passes them to
 * the one registered listener, or passes the exception message as a TERROR message if loading
 * fails. The list stored by setRegimfactAndAdapter is kept apart from the loaded records: getLines
 * returns only what the caller stored, and a load never changes it.
 */
package icg.telecomanda.bussiness.controllers.regimfact;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.entities.Regimfact;
import icg.telecomanda.bussiness.model.interfaces.IRegimfactModel;
import icg.telecomanda.bussiness.types.TMessage;

import java.util.ArrayList;
import java.util.List;

public class RegimfactController implements IRegimfactController {

    @Inject
    private IRegimfactModel regimfactmodel;
    private OnRegimfactControllerListener listener = null;
    private List<Regimfact> lineas = null;

    @Override
    public void setRegimfactAndAdapter(List<Regimfact> lineas) {
        this.lineas = lineas;
    }

    @Override
    public List<Regimfact> getLines() {
        return lineas;
    }

    @Override
    public void getRegimfactLines() {

        // The thread is started and never joined, so the method returns at once and both listener
        // callbacks run on the worker thread, not on the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Regimfact> lines = new ArrayList<Regimfact>();
                // onFinishInit is called inside this try, so an exception thrown by the listener
                // itself is also caught below and reported back to it as an error.
                try {
                    //cargar las lineas posibles
                    lines = regimfactmodel.getRegimfact();

                    // The listener is read only when loading ends, so a listener set after that
                    // point never gets this result.
                    if (listener != null) {
                        listener.onFinishInit(lines);
                    }

                    //si se produce alguna excepcion de acceso a datos
                } catch (Exception e) {
                    if (listener != null)
                        listener.onMessage(e.getMessage(), TMessage.TERROR);
                }
            }
        }).start();
    }

    @Override
    public void setOnRegimfactControllerListener(OnRegimfactControllerListener listener) {
        this.listener = listener;
    }
}
