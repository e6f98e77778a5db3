/*
 * Fetches print designs on a background thread and reports them through a single listener, which
 * must be registered before loading because it is read only once the fetch ends.
 */
package icg.telecomanda.bussiness.controllers.dissenyssellection;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.entities.PrintDesign;
import icg.telecomanda.bussiness.model.interfaces.ISourceDissenys;
import icg.telecomanda.bussiness.types.TMessage;

import java.util.List;

public class DissenysSellectionController implements IDissenysSellecionController {

    @Inject
    ISourceDissenys modelDissenys;

    private OnDissenysSellectionControllerListener l;
    private List<PrintDesign> disenys;

    @Override
    public void loadDissenysTiquetsFacturas(final boolean bTaxesIncluded) {
        // Each call starts a new thread with no cancellation, so two quick calls both run and the
        // one finishing last overwrites disenys and notifies last; callbacks arrive on this worker
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    List<PrintDesign> result = modelDissenys.getDissenys(bTaxesIncluded);
                    disenys = result;

                    if (l != null)
                        l.onDissenysLoaded(result);

                }
                catch (Exception e) {
                    if (l != null)
                        l.onMessage(e.getMessage(), TMessage.TERROR);
                }
            }
        }).start();
    }

    @Override
    public void setOnDissenysSellectionControllerListener(OnDissenysSellectionControllerListener listener) {
        this.l = listener;
    }
}
