/*
 * Places the language screen's label, spinner, flag and button at fixed normalized positions,
 * stacked down the screen from y 430 to y 550.
 */
package icg.telecomanda.pantallas.languageselection.layout;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import icg.common.android.layout.LayoutController;

public class LanguageLayoutController extends LayoutController implements ILanguageLayoutController
{
	@Override
	public void lay(TextView languageText)
	{
		layNormalized(languageText, 90, 430, 300, 35);
	}

	@Override
	public void lay(Spinner spinner)
	{
		layNormalized(spinner, 90, 470, 300, 50);
	}

	@Override
	public void lay(ImageView flagImage, boolean isLayoutRoot) {

		// The flag sits at x 347, inside the spinner's right end (the spinner spans 90 to 390),
		// unless isLayoutRoot, when it moves to x 100.
		if (!isLayoutRoot)
			layNormalized(flagImage, 347, 477, 35, 35);
		else {
			layNormalized(flagImage, 100, 477, 35, 35);
		}
	}

	@Override
	public void lay(Button registerButton) 
	{
		layNormalized(registerButton, 180, 550, 120, 45);
	}
}
