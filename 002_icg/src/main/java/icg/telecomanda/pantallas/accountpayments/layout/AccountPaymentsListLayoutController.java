/*
 * Positions the account payments list, or a plain ListView, in one shared rectangle: full
 * container width, starting 90 units below the top.
 */
package icg.telecomanda.pantallas.accountpayments.layout;

import android.widget.ListView;

import icg.telecomanda.layout.TelecomandaLayoutController;
import icg.telecomanda.pantallas.accountpayments.AccountPaymentsList;

public class AccountPaymentsListLayoutController extends TelecomandaLayoutController implements IAccountPaymentsListLayoutController {
    @Override
    public void lay(AccountPaymentsList pendingPaymentsLIst) {
        // The height is the container height minus the 90-unit offset, so with a 600-high
        // container the list spans y 90 to 600.
        layNormalized(pendingPaymentsLIst,0,90,  diContainerWidth(), diContainerHeight()-90);
    }

    @Override
    public void lay(ListView listView) {
        layNormalized(listView,0,90,  diContainerWidth(), diContainerHeight()-90);

    }
}
