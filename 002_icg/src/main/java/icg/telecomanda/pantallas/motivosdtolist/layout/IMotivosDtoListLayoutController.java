/*
 * Layout contract for the picker screen, adding placement of the item list to the shared screen
 * layout operations.
 */
package icg.telecomanda.pantallas.motivosdtolist.layout;

import com.google.inject.ImplementedBy;

import icg.telecomanda.layout.ITelecomandaLayoutController;
import icg.telecomanda.pantallas.motivosdtolist.LinesMotivosDtoList;

/**
 * Guice uses MotivosDtoListLayoutController for this interface when no other binding is given.
 */
@ImplementedBy(MotivosDtoListLayoutController.class)
public interface IMotivosDtoListLayoutController extends ITelecomandaLayoutController {
	
	public void lay(LinesMotivosDtoList lineas);
}
