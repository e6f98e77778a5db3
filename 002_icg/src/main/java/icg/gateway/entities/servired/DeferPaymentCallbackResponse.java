package icg.gateway.entities.servired;

import icg.gateway.entities.CallbackResponse;
import icg.gateway.entities.DeferPaymentOption;

import java.util.ArrayList;
import java.util.List;

/**
 * Callback response for a deferred payment: carries the options offered to the user, and the
 * chosen option code as its response.
 */
public class DeferPaymentCallbackResponse extends CallbackResponse {

    private final List<DeferPaymentOption> deferPaymentOptions = new ArrayList<DeferPaymentOption>();

    public List<DeferPaymentOption> getDeferPaymentOptions() {
        return deferPaymentOptions;
    }
}
