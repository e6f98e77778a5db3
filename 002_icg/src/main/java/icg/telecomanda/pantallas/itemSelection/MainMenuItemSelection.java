/*
 * Toolbar for the item selection screen with a single left-aligned Cancel option, command id 1.
 */
package icg.telecomanda.pantallas.itemSelection;

import android.content.Context;
import android.util.AttributeSet;

import icg.common.android.controls.common.HorizontalAlignment;
import icg.telecomanda.controls.ICGToolBar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class MainMenuItemSelection extends ICGToolBar{

    public MainMenuItemSelection(Context context, AttributeSet attrs) {

        super(context, attrs);

        int numTotOpciones = 0;

        // This is the one option that addOpcion adds below (0 + 1).
        iNumOpcionesTotal = numTotOpciones + 1;

        addOpcion(1, R.drawable.botcancelar, Messages.messages.getString("Cancel"), HorizontalAlignment.LEFT);
    }
}
