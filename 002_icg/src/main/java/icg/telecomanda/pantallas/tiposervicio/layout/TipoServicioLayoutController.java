/*
 * Places the service-type list and its text field inside the container, both starting 90 units
 * down; the list fills the remaining height and the field is 40 high.
 */
package icg.telecomanda.pantallas.tiposervicio.layout;

import android.widget.TextView;

import icg.telecomanda.layout.TelecomandaLayoutController;
import icg.telecomanda.pantallas.tiposervicio.TipoServicioList;

public class TipoServicioLayoutController extends TelecomandaLayoutController implements ITipoServicioLayoutController {

	@Override
	public void lay(TipoServicioList tipoServicioList) {
		layNormalized(tipoServicioList, 0, 90, diContainerWidth(), diContainerHeight() - 90);
	}

	@Override
	public void lay(TextView tipoServicioEditText) {
		layNormalized(tipoServicioEditText, 0, 90, diContainerWidth(), 40);
	}	
}
