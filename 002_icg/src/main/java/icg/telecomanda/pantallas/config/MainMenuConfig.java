/*
 * Toolbar with an OK button (command id 1) and a Cancel button (id 2), both labeled from the
 * localized message table.
 */
package icg.telecomanda.pantallas.config;

import android.content.Context;
import android.util.AttributeSet;

import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class MainMenuConfig extends Toolbar{
	
	public MainMenuConfig(Context context, AttributeSet attrs){
		super(context, attrs);
		addButton(1, R.drawable.botaceptar, Messages.messages.getString("OK"));
		addButton(2, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
	}

	/**
	 * Re-reads both labels after the message language changes, then invalidates so the toolbar
	 * redraws with the new text.
	 */
	public void updateMessages(){
		setButtonLabel(1, Messages.messages.getString("OK"));
		setButtonLabel(2, Messages.messages.getString("Cancel"));
		invalidate();
	}
}
