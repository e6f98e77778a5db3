/*
 * Places a selection screen's title band at the top and its list below it. Each list placement
 * subtracts its top offset from the container height, so the list always ends at the container's
 * bottom edge.
 */
package icg.telecomanda.pantallas.genericSelection.layout;

import android.widget.ListView;
import android.widget.TextView;

import icg.telecomanda.layout.TelecomandaLayoutController;

public class GenericSelectionController extends TelecomandaLayoutController implements IGenericSelectionController
{
	@Override
	public void lay(ListView listView) 
	{
		layNormalized(listView, 0, 92, diContainerWidth(), diContainerHeight() - 90 - 2);
	}

	@Override
	public void lay(TextView title)
	{
		layNormalized(title, 0, 0, diContainerWidth(), 45);
	}

	@Override
	public void lay(ListView listView, int toolBarHeight)
	{
		// A 2-unit gap is left under the toolbar. For example, toolBarHeight 90 puts the list at
		// 92 with height container minus 92, the same as the one-argument overload.
		layNormalized(listView, 0, toolBarHeight + 2, diContainerWidth(), diContainerHeight() - toolBarHeight - 2);
	}
}
