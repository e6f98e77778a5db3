/*
 * Toolbar whose constructor adds two buttons: id 1 with the localized "OK" caption and id 2 with
 * the localized "Cancel" caption.
 */
package icg.telecomanda.controls.nfcreader;

import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class NFCReaderMainMenu extends Toolbar{

	public NFCReaderMainMenu() 
	{
		addButton(1, R.drawable.botaceptar, Messages.messages.getString("OK"));
		addButton(2, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
	}

}
