/*
 * Lays out the sell screen's controls in normalized coordinates, top to bottom: an info panel just
 * below a 90-unit top band, the ticket brief view, the product area filling the middle, and the
 * minute selector near the bottom. Each vertical offset is written out by hand from the heights of
 * the controls above or below it, so changing one height or margin means changing the others. When
 * getViewVenderConRefs is on, 125 more units are kept free at the bottom for both products and
 * selector.
 */
package icg.telecomanda.pantallas.sell.layout;

import android.widget.EditText;

import com.google.inject.Inject;

import icg.common.android.guice.activity.ActivityScope;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.controls.Panel;
import icg.telecomanda.layout.TelecomandaLayoutController;
import icg.telecomanda.pantallas.sell.controls.SelectorMinuta;
import icg.telecomanda.pantallas.sell.controls.products.Products;
import icg.telecomanda.pantallas.sell.controls.tiketbriefview.TicketBriefView;

@ActivityScope
public class SellLayoutController extends TelecomandaLayoutController implements ISellLayoutController{

    @Inject
    private TelecomandaConfig configTelecomanda;
    private int PANEL_INFO_HEIGHT = 25;

    public void lay(Products controlProducts){
        int margenVender = 0;
        if (configTelecomanda.getViewVenderConRefs())
            margenVender = 125;
        // With the flag off and a brief height of 65, top = 90+65+25+5+20 = 205 and height =
        // container − 90 − 102 − 0 − 65 − 8 − 35 − 25 − 20 = container − 345.
        layNormalized(controlProducts,  0, 90 + this.getTicketBriefViewHeight() + PANEL_INFO_HEIGHT + 5 + 20, diContainerWidth(),
                diContainerHeight() - 90 - 102 - margenVender - this.getTicketBriefViewHeight() - 8 - 35 - PANEL_INFO_HEIGHT - 20);
    }

    public void lay(TicketBriefView ticketBriefView){
        layNormalized(ticketBriefView, 0, 90  + PANEL_INFO_HEIGHT + 10  , diContainerWidth(), this.getTicketBriefViewHeight());
    }

    public void lay(SelectorMinuta selectorMinuta) {
        int margenVender = 0;
        if (configTelecomanda.getViewVenderConRefs())
            margenVender = 125;
        // The selector's bottom edge sits 102 + margenVender units above the container bottom, and
        // the product area ends above the selector.
        layNormalized(selectorMinuta, 0, diContainerHeight() - 102 - margenVender - 35, diContainerWidth(), 35);
    }

    @Override
    public void lay(Panel item, boolean firstActivity) {
        layNormalized(item, 0 , 90 + 3, diContainerWidth(), PANEL_INFO_HEIGHT);
    }

    public void lay(EditText editText)
    {
        // Puts the edit text at −100,−100 with a 20×20 size, outside the visible area.
        layNormalized(editText, -100, -100, 20 , 20);
    }

    @Override
    public int getTicketBriefViewHeight() {
        return 65;
    }

}
