/*
 * Layout contract for the terminal type list; Guice injects TerminalTypeSeleccionController for it
 * unless another binding is given.
 */
package icg.telecomanda.pantallas.config.layout;

import android.widget.ListView;

import com.google.inject.ImplementedBy;

import icg.telecomanda.layout.ITelecomandaLayoutController;

@ImplementedBy(TerminalTypeSeleccionController.class)
public interface ITerminalTypeSeleccionController  extends ITelecomandaLayoutController
{
	void lay (ListView terminales);
}
