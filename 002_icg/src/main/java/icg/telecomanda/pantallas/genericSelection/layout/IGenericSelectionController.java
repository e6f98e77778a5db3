/*
 * Layout contract for a generic selection screen, which positions its list and text views on
 * screen.
 */
package icg.telecomanda.pantallas.genericSelection.layout;

import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.ImplementedBy;

import icg.telecomanda.layout.ITelecomandaLayoutController;

/**
 * Guice injects GenericSelectionController wherever this interface is requested and no explicit
 * binding overrides it.
 */
@ImplementedBy(GenericSelectionController.class)
public interface IGenericSelectionController extends ITelecomandaLayoutController
{
	public void lay(ListView lista);
	public void lay(ListView lista, int topMargin);
	public void lay(TextView text);
}
