/*
 * Layout controller contract for the account payments list screen, with overloads that lay out
 * either a ListView of payment lines or an AccountPaymentsList.
 */
package icg.telecomanda.pantallas.accountpayments.layout;

import android.widget.ListView;

import com.google.inject.ImplementedBy;

import icg.telecomanda.layout.ITelecomandaLayoutController;
import icg.telecomanda.pantallas.accountpayments.AccountPaymentsList;

/**
 * Without an explicit binding, Guice injects AccountPaymentsListLayoutController wherever this
 * interface is requested.
 */
@ImplementedBy(AccountPaymentsListLayoutController.class)
public interface IAccountPaymentsListLayoutController extends ITelecomandaLayoutController {

    void lay(ListView linesPayment);

    void lay(AccountPaymentsList AccountPayments);

}
