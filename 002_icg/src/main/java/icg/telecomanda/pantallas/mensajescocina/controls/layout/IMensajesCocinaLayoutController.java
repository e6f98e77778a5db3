/*
 * Declares overloaded layout operations for a form with a height, for text views by role, and for
 * scroll containers.
 */
package icg.telecomanda.pantallas.mensajescocina.controls.layout;

import android.widget.ScrollView;
import android.widget.TextView;

import com.google.inject.ImplementedBy;

import icg.telecomanda.controls.form.Form;
import icg.telecomanda.layout.ITelecomandaLayoutController;

/**
 * Guice injects MensajesCocinaLayoutController wherever this interface is requested without an
 * explicit binding.
 */
@ImplementedBy(MensajesCocinaLayoutController.class)
public interface IMensajesCocinaLayoutController extends ITelecomandaLayoutController{
	public enum textViewType {
		PRINTERS,
		MESSAGES,
		LISTMESSAGES
	}
	
	void lay(Form form, int height);

	void lay(TextView textView, textViewType type);	
	void lay(ScrollView container, boolean isPrinters);
}
