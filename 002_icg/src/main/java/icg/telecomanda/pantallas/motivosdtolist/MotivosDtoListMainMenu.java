/*
 * Toolbar for the picker screen with a single cancel button whose command id 1 matches the
 * activity's cancel case.
 */
package icg.telecomanda.pantallas.motivosdtolist;

import android.content.Context;
import android.util.AttributeSet;

import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class MotivosDtoListMainMenu extends Toolbar {

	public MotivosDtoListMainMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		addButton(1, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
	}

}
