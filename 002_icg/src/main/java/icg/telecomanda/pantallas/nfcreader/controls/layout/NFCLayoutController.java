/*
 * Places the NFC form by calling layNormalized with the fixed values 0 and 90, the width from
 * diContainerWidth, and the height the caller passes in.
 */
package icg.telecomanda.pantallas.nfcreader.controls.layout;

import icg.telecomanda.controls.form.Form;
import icg.telecomanda.layout.TelecomandaLayoutController;

public class NFCLayoutController  extends TelecomandaLayoutController implements INFCLayoutController{
	
	@Override
	public void lay(Form nfcForm, int diContainerHeight)
	{
		layNormalized(nfcForm, 0, 90, diContainerWidth(), diContainerHeight);
	}
}
