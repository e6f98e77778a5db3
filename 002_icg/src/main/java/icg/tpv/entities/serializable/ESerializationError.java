/*
 * Error declared by the XML commit hooks; it passes a text resource id, parameters and detail
 * straight to EDetailedMsg.
 */
package icg.tpv.entities.serializable;

import icg.cloud.messages.EDetailedMsg;

public class ESerializationError extends EDetailedMsg {

	private static final long serialVersionUID = -5771288553454472170L;

	public ESerializationError(String textResourceId, String[] params, String detail) {
		super(textResourceId, params, detail);
	}
}
