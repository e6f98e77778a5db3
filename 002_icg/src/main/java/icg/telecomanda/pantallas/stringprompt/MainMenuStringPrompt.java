/*
 * Toolbar for the string prompt screen with a cancel button and an OK button, both labelled from
 * the Messages bundle.
 */
package icg.telecomanda.pantallas.stringprompt;

import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class MainMenuStringPrompt extends Toolbar {

    public MainMenuStringPrompt() {
        // Cancel gets id 1 and OK gets id 2.
        addButton(1, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
        addButton(2, R.drawable.botaceptar, Messages.messages.getString("OK"));
    }

}
