/*
 * Places the kitchen-notes views starting 90 units from the top, filling the full width and the
 * remaining height; e.g. a container 800 high gives views 710 high.
 */
package icg.telecomanda.pantallas.notascocina.layout;

import icg.common.android.guice.activity.ActivityScope;
import icg.telecomanda.layout.TelecomandaLayoutController;

@ActivityScope
public class NotasCocinaLayoutController extends TelecomandaLayoutController
{
    public void lay(PanelInfoNotasCocina menu)
    {
        layIcgNormalized(menu, 0, 90, diContainerWidth(), diContainerHeight()-90);
    }

    public void lay(ListaInfoNotasCocina menu)
    {
        layNormalized(menu, 0, 90, diContainerWidth(), diContainerHeight()-90);
    }
}
