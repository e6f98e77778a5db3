/*
 * Places the discount reason list across the full container width, in the height left under the
 * toolbar, using normalized coordinates.
 */
package icg.telecomanda.pantallas.motivosdto.layout;

import icg.telecomanda.layout.TelecomandaLayoutController;
import icg.telecomanda.pantallas.motivosdto.MotivosDtoList;

public class MotivosDtoLayoutController extends TelecomandaLayoutController implements IMotivosDtoLayoutController
{
	@Override
	public void lay(MotivosDtoList view) 
	{
		// below the 90-unit main toolbar
		layNormalized(view, 0, 90, diContainerWidth(), diContainerHeight() - 90);
	}
}
