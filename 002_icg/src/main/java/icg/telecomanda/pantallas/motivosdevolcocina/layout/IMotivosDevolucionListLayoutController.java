/*
 * Declares the layout contract for the kitchen return-reasons list; Guice binds it to
 * MotivosDevolucionListLayoutController when nothing else is bound.
 */
package icg.telecomanda.pantallas.motivosdevolcocina.layout;

import android.widget.LinearLayout;

import com.google.inject.ImplementedBy;

import icg.telecomanda.layout.ITelecomandaLayoutController;

@ImplementedBy (MotivosDevolucionListLayoutController.class)
public interface IMotivosDevolucionListLayoutController extends ITelecomandaLayoutController{

	void lay(LinearLayout motivos);
}
