/*
 * Layout contract for the tables screen, overloaded to place a room in a scroll container, the
 * intro popup and the room-name panel.
 */
package icg.telecomanda.pantallas.tables.layout;

import android.widget.LinearLayout;

import com.google.inject.ImplementedBy;

import icg.telecomanda.controls.PopupIntro;
import icg.telecomanda.controls.Room;
import icg.telecomanda.layout.ITelecomandaLayoutController;
import icg.telecomanda.pantallas.tables.NombreSalaPanel;

/**
 * Guice injects TablesLayoutController here unless a module binds this interface explicitly.
 */
@ImplementedBy(TablesLayoutController.class)
public interface ITablesLayoutController extends ITelecomandaLayoutController {
	void lay(LinearLayout scrollView, Room sala, int X, int Y);
	void lay(PopupIntro popupIntro);
	void lay(NombreSalaPanel nombreSalaPanel);
}
