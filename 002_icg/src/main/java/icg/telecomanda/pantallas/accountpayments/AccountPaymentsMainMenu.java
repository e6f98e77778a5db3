/*
 * Toolbar with OK and Cancel buttons whose command ids reach the activity's onCommand through
 * OnCommandListener. Button labels come from the Messages resource keys.
 */
package icg.telecomanda.pantallas.accountpayments;

import android.content.Context;
import android.util.AttributeSet;

import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class AccountPaymentsMainMenu extends Toolbar {
	//Comandos
	public static final int OK_BUTTON = 2;
	public static final int CANCEL_BUTTON = 1;

	/**
	 * Only the attribute-set constructor exists, so this menu is built by inflating it from XML.
	 */
	public AccountPaymentsMainMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		//Botones de la barra
		addButton(OK_BUTTON, R.drawable.botaceptar, Messages.messages.getString("OK"));
		addButton(CANCEL_BUTTON, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
		
	}

}
