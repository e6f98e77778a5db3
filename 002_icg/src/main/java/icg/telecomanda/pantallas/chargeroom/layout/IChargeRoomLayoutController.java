/*
 * Declares how the charge room frame is laid out; @ImplementedBy makes Guice inject
 * ChargeRoomLayoutController unless another binding is given.
 */
package icg.telecomanda.pantallas.chargeroom.layout;

import com.google.inject.ImplementedBy;

import icg.telecomanda.layout.ITelecomandaLayoutController;
import icg.telecomanda.pantallas.chargeroom.ChargeRoomFrame;

@ImplementedBy(ChargeRoomLayoutController.class)
public interface IChargeRoomLayoutController extends ITelecomandaLayoutController {
	void lay(ChargeRoomFrame frame);
}
