/*
 * Layout contract for the return-reasons screen, adding a lay overload for the reasons list; Guice
 * binds it to MotivosDevolCocinaListLayoutController by default.
 */
package icg.telecomanda.pantallas.motivosdevolcocina.layout;

import com.google.inject.ImplementedBy;

import icg.telecomanda.layout.ITelecomandaLayoutController;
import icg.telecomanda.pantallas.motivosdevolcocina.MotivosDevolCocinaList;

@ImplementedBy(MotivosDevolCocinaListLayoutController.class)
public interface IMotivosDevolCocinaListLayoutController extends ITelecomandaLayoutController
{
	void lay(MotivosDevolCocinaList lineas);
}
