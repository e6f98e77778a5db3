/*
 * Callbacks for handing back the Regimfact list once initialisation finishes and for reporting
 * text messages tagged with a message type.
 */
package icg.telecomanda.bussiness.controllers.regimfact;

import icg.telecomanda.bussiness.entities.Regimfact;
import icg.telecomanda.bussiness.types.TMessage;

import java.util.List;

public interface OnRegimfactControllerListener {
	void onFinishInit(List<Regimfact> list);
	void onMessage(String text, TMessage mType);
}
