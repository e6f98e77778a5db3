/*
 * Builds the synchronization screen's toolbar with close, update and initialize buttons. Their ids
 * 1, 2 and 3 are the command numbers SyncActivity.onCommand switches on, and EnabledBotonCerrar
 * enables or disables buttons by those ids.
 */
package icg.telecomanda.pantallas.sync;

import android.content.Context;
import android.util.AttributeSet;

import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class MainMenuSync extends Toolbar 
{

	public MainMenuSync(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		addButton(1, R.drawable.botcerrar, Messages.messages.getString("Cerrar"));
		addButton(2, R.drawable.botactualizar, Messages.messages.getString("Update"));
		addButton(3, R.drawable.botinicializar, Messages.messages.getString("Initialize"));
	}

}
