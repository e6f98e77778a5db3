/*
 * Layout contract for the dissenys screen, where overloaded lay methods position its ListViewer
 * and its Panel.
 */
package icg.telecomanda.pantallas.dissenys.layout;

import com.google.inject.ImplementedBy;

import icg.telecomanda.controls.ListViewer;
import icg.telecomanda.controls.Panel;
import icg.telecomanda.layout.ITelecomandaLayoutController;

/**
 * Guice supplies DissenysLayoutController unless another binding exists.
 */
@ImplementedBy(DissenysLayoutController.class)
public interface IDissenysLayoutController extends ITelecomandaLayoutController
{
	public void lay(ListViewer listadissenys);
	public void lay(Panel panel);
}
