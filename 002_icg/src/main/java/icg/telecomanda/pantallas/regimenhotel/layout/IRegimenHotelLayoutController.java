/*
 * Layout controller contract for the hotel regime frame, extending the shared telecomanda layout
 * controller.
 */
package icg.telecomanda.pantallas.regimenhotel.layout;

import com.google.inject.ImplementedBy;

import icg.telecomanda.layout.ITelecomandaLayoutController;
import icg.telecomanda.pantallas.regimenhotel.RegimenHotelFrame;

/**
 * Guice uses RegimenHotelLayoutController when no explicit binding exists.
 */
@ImplementedBy(RegimenHotelLayoutController.class)
public interface IRegimenHotelLayoutController extends ITelecomandaLayoutController
{
	void lay(RegimenHotelFrame f);	
}
