/*
 * Layout contract for placing an NFC form in a container of a given height; Guice binds it to
 * NFCLayoutController unless configured otherwise.
 */
package icg.telecomanda.pantallas.nfcreader.controls.layout;

import com.google.inject.ImplementedBy;

import icg.telecomanda.controls.form.Form;
import icg.telecomanda.layout.ITelecomandaLayoutController;

@ImplementedBy(NFCLayoutController.class)
public interface INFCLayoutController extends ITelecomandaLayoutController {
	public void lay(Form nfcForm, int diContainerHeight);
}
