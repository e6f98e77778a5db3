/*
 * Computes where the kitchen-messages screen places its form, its two text labels and its scroll
 * list, all measured from the container's vertical midpoint H/2 in normalized units through
 * layNormalized. Each overload handles one kind of view, so callers pick the placement by the view
 * type and its flag.
 */
package icg.telecomanda.pantallas.mensajescocina.controls.layout;

import android.widget.ScrollView;
import android.widget.TextView;

import icg.telecomanda.controls.form.Form;
import icg.telecomanda.layout.TelecomandaLayoutController;

public class MensajesCocinaLayoutController extends TelecomandaLayoutController implements IMensajesCocinaLayoutController{

	
	@Override
	public void lay(Form form, int height) {
		// The sum reduces to H/2 - 90, so the 90-tall form ends at the midpoint; the height
		// argument is ignored.
		layNormalized(form, 0, diContainerHeight() / 2 - 90 - 140 + 90 + 25+25, diContainerWidth(), 90);
	}

	@Override
	public void lay(TextView view, textViewType typeTextView) {
		// 85 applies to any enum value other than MESSAGES or LISTMESSAGES.
		int top=85;
		switch (typeTextView) {
			case MESSAGES: top=diContainerHeight()/2-90-140+90+25; //la separación es de 25 y se armoniza tal codigo con el resto del layaut 
				break;
			// The sum reduces to H/2 - 25.
			case LISTMESSAGES: top=diContainerHeight()/2-90-140+90+25+90; 
				break;
			default:
				break;
		}
		layNormalized(view, 0, top, diContainerWidth(), 30);
	}

	@Override
	public void lay(ScrollView scrollView, boolean extended) {
		int top = 115;
		int hLista = diContainerHeight()/2-90-140;
		// Collapsed case, e.g. H=800: hLista = H/2 - 5 = 395 and top = 405, so the list fills the
		// bottom 395 units.
		if(!extended) {
			hLista = diContainerHeight()/2-90+40+115+20-90;
			top = diContainerHeight() - hLista;
			hLista = diContainerHeight()-top;
		}
		
		layNormalized(scrollView, 0, top, diContainerWidth(), hLista);
	}
}
