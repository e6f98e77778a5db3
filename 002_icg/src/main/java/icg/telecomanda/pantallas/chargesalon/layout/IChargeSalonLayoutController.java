/*
 * Layout contract for the charge salon screen, with one overload for its frame and one for a list
 * view.
 */
package icg.telecomanda.pantallas.chargesalon.layout;

import android.widget.ListView;

import com.google.inject.ImplementedBy;

import icg.telecomanda.layout.ITelecomandaLayoutController;
import icg.telecomanda.pantallas.chargesalon.ChargeSalonFrame;

/**
 * Guice binds this interface to that class unless another binding is given.
 */
@ImplementedBy(ChargeSalonLayoutController.class)
public interface IChargeSalonLayoutController extends ITelecomandaLayoutController {
    void layout (ChargeSalonFrame frame);
    void layout (ListView grid);
}
