/*
 * Lays the special-articles list below a 90-unit top band, at full width and the remaining height;
 * an 800-high container gives the list 710.
 */
package icg.telecomanda.pantallas.artespeciales.layout;

import icg.telecomanda.layout.TelecomandaLayoutController;
import icg.telecomanda.pantallas.artespeciales.ArtEspecialesList;

public class ArtEspecialesLayoutController  extends TelecomandaLayoutController implements IArtEspecialesLayoutController
{
    protected static final int BOTON_CERRAR = 90;

	@Override
	public void lay(ArtEspecialesList lista) 
	{
        layNormalized(lista, 0, BOTON_CERRAR, diContainerWidth(), diContainerHeight() - BOTON_CERRAR);
	}
}
