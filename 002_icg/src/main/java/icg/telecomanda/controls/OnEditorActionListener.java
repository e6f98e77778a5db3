/*
 * Declares the same method signature as Android's TextView.OnEditorActionListener, but as a
 * separate type.
 */
package icg.telecomanda.controls;

import android.view.KeyEvent;
import android.widget.TextView;

public interface OnEditorActionListener {

	public abstract boolean onEditorAction(TextView v, int actionId,
			KeyEvent event);

}
