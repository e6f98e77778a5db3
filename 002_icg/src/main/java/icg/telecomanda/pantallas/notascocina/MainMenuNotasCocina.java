/*
 * Toolbar with a single Cancel button, command id 1, which NotasCocinaActivity.onCommand treats as
 * closing the screen.
 */
package icg.telecomanda.pantallas.notascocina;

import android.content.Context;
import android.util.AttributeSet;

import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class MainMenuNotasCocina extends Toolbar {
    public MainMenuNotasCocina() {
        super();

        // Both constructors add the button, so it is there whether the toolbar is built in code or
        // inflated from XML.
        this.addButton(1, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
    }

    public MainMenuNotasCocina(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.addButton(1, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
    }
}
