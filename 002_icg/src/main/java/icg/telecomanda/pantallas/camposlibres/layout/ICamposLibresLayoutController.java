/*
 * Contract for placing a layout into either a LinearLayout or a ScrollView parent container.
 */
package icg.telecomanda.pantallas.camposlibres.layout;

import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.inject.ImplementedBy;

import icg.telecomanda.layout.ITelecomandaLayoutController;

/**
 * Guice uses this default implementation unless a module binds the interface explicitly.
 */
@ImplementedBy(CamposLibresLayoutController.class)
public interface ICamposLibresLayoutController extends ITelecomandaLayoutController {

	void lay(LinearLayout padre);

	void lay(ScrollView padre);
}
