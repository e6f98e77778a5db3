/*
 * Toolbar for the special-articles screen with two buttons: id 1 closes and id 2 refreshes.
 * ArtEspecialesActivity.onCommand acts on these ids, so the two must stay in step.
 */
package icg.telecomanda.pantallas.artespeciales;

import android.content.Context;
import android.util.AttributeSet;

import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class ArtEspecialesMainMenu extends Toolbar
{
    public ArtEspecialesMainMenu(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        addButton(1, R.drawable.botcerrar, Messages.messages.getString("Salir"));
        addButton(2, R.drawable.botrefrescar, Messages.messages.getString("Refresh"));
    }
}
