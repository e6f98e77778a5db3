/*
 * Callback that receives the account payment whose entry was clicked.
 */
package icg.telecomanda.pantallas.accountpayments;

import icg.telecomanda.bussiness.entities.AccountPayment;

public interface OnAccountPaymentClicked {
    public void OnClicked(AccountPayment accountPayment);
}
