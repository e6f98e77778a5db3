/*
 * Stretches the format grid across the full container width, below a 90-unit top band, filling the
 * remaining height.
 */
package icg.telecomanda.pantallas.format.layout;

import android.widget.GridView;

import icg.telecomanda.layout.TelecomandaLayoutController;

public class FormatSelectionLayoutController extends TelecomandaLayoutController implements IFormatSelectionLayoutController
{
	@Override
	public void lay(GridView gridformats)
	{
		layNormalized(gridformats, 0, 90, diContainerWidth(), (diContainerHeight() - 90));
	}	
}
