/*
 * Layout contract for the guest screen, which positions a GuestList.
 */
package icg.telecomanda.pantallas.guest.layout;

import com.google.inject.ImplementedBy;

import icg.telecomanda.layout.ITelecomandaLayoutController;
import icg.telecomanda.pantallas.guest.GuestList;

/**
 * Guice falls back to GuestLayoutController when no explicit binding for this interface exists.
 */
@ImplementedBy(GuestLayoutController.class)
public interface IGuestLayoutController extends ITelecomandaLayoutController
{
	public void lay(GuestList lineas);
}
