/*
 * A toolbar with two buttons: id 1 labelled with the "OK" message and id 2 with "Cancel".
 * CommentsActivity.onCommand switches on these ids.
 */
package icg.telecomanda.pantallas.comments;

import android.content.Context;
import android.util.AttributeSet;

import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class CommentsMainMenu extends Toolbar {

	public CommentsMainMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		addButton(1, R.drawable.botaceptar, Messages.messages.getString("OK"));
		addButton(2, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
	}

}
