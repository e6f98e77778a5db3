/*
 * Places the reasons list 90 units below the top, at full container width and the remaining
 * height; for example, a container height of 800 gives 710.
 */
package icg.telecomanda.pantallas.motivosdevolcocina.layout;

import icg.telecomanda.layout.TelecomandaLayoutController;
import icg.telecomanda.pantallas.motivosdevolcocina.MotivosDevolCocinaList;

public class MotivosDevolCocinaListLayoutController extends TelecomandaLayoutController implements IMotivosDevolCocinaListLayoutController
{
	@Override
	public void lay(MotivosDevolCocinaList lineas) 
	{
		layNormalized(lineas, 0, 90, diContainerWidth(), diContainerHeight() - 90);
	}	
}
