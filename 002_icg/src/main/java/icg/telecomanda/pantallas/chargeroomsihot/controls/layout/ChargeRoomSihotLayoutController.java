/*
 * Places the room-charge form and the occupants view in normalized coordinates below a fixed
 * 90-unit top band. Both always span from the left edge.
 */
package icg.telecomanda.pantallas.chargeroomsihot.controls.layout;

import icg.telecomanda.controls.form.Form;
import icg.telecomanda.layout.TelecomandaLayoutController;
import icg.telecomanda.pantallas.sell.controls.sihotocupantesview.SiHotOcupantesView;

public class ChargeRoomSihotLayoutController extends TelecomandaLayoutController implements IChargeRoomSihotLayoutController {

    @Override
    public void lay(Form form) {
        // Without an explicit height the form gets 100 units, so it occupies rows 90 to 190.
        lay(form, 100);
    }

    @Override
    public void lay(Form form, int FormHeight) {
        layNormalized(form, 0, 90, diContainerWidth(), FormHeight);
    }

    @Override
    public void lay(SiHotOcupantesView siHotOcupantes, int Top, int SiHotWidth, int SiHotHeight) {
        // Top is an offset inside the area below the band, so Top 40 puts the view at 90 + 40 =
        // 130. Its height is padded by 10 beyond what the caller asks for.
        layNormalized(siHotOcupantes, 0, 90 + Top, SiHotWidth, SiHotHeight + 10);
    }

}
