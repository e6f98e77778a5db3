/*
 * Declares layout operations for the language selection screen's label, spinner, image and button,
 * one overload per widget type.
 */
package icg.telecomanda.pantallas.languageselection.layout;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.inject.ImplementedBy;

import icg.common.android.layout.ILayoutController;

/**
 * Guice binds this interface to LanguageLayoutController when no explicit binding exists.
 */
@ImplementedBy(LanguageLayoutController.class)
public interface ILanguageLayoutController extends ILayoutController {
	void lay(TextView label);  
	void lay(Spinner speaker);
	void lay(ImageView speackerImage, boolean rightToLeft);
	void lay(Button button);
}
