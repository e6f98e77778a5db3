/*
 * Places the terminal list at x 0, y 92, at full width; for a container height of 600, its height
 * is 600 - 90 - 2 = 508.
 */
package icg.telecomanda.pantallas.config.layout;

import android.widget.ListView;

import icg.telecomanda.layout.TelecomandaLayoutController;

public class TerminalTypeSeleccionController extends TelecomandaLayoutController implements ITerminalTypeSeleccionController{
	
	@Override
	public void lay(ListView terminales) {
		int top=92, bottom=2;
		layNormalized(terminales,  0, top,
				 diContainerWidth(), diContainerHeight() - 90 - bottom); 
		}

}
