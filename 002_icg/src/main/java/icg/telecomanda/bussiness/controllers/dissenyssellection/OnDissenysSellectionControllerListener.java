/*
 * Callback for design selection: receives the loaded print designs as a list, or a typed text
 * message.
 */
package icg.telecomanda.bussiness.controllers.dissenyssellection;

import icg.telecomanda.bussiness.entities.PrintDesign;
import icg.telecomanda.bussiness.types.TMessage;

import java.util.List;

public interface OnDissenysSellectionControllerListener
{
    void onDissenysLoaded(List<PrintDesign> disenys);
    void onMessage(String msg, TMessage messageType);
}
