/*
 * A callback response that also maps defer option labels to their codes. Setting an existing
 * option replaces its code, and getDeferOptions returns a live key view of the HashMap in no fixed
 * order.
 */
package icg.gateway.entities;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DeferPaymentCallback extends CallbackResponse {

	private Map<String, String> deferOptions = new HashMap<String, String>(); 

	public void setDeferOption(String deferOption, String deferCode) {
		deferOptions.put(deferOption, deferCode);
	}

	public Set<String> getDeferOptions() {
		return this.deferOptions.keySet();
	}

	public String getDeferOptionCode(String deferOption) {
		return this.deferOptions.get(deferOption);
	}

}
