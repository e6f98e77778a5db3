/*
 * Layout-controller contract with two lay overloads, one for a PanelInfoRoom and one for a
 * DissenysList.
 */
package icg.telecomanda.pantallas.chargeroom2.layout;

import com.google.inject.ImplementedBy;

import icg.telecomanda.layout.ITelecomandaLayoutController;
import icg.telecomanda.pantallas.total.DissenysList;

/**
 * Guice injects ChargeRoomLayoutController unless another binding is configured.
 */
@ImplementedBy(ChargeRoomLayoutController.class)
public interface IChargeRoomLayoutController extends ITelecomandaLayoutController
{
    void lay(PanelInfoRoom panelInfoRoom);
    void lay(DissenysList dissenys);
}
