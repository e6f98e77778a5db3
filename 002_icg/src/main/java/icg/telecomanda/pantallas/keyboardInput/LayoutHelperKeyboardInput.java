/*
 * Places the keyboard input popup with fixed pixel values: the background at margin (20,80), and
 * the text field at (55,170), 500x60, inside it.
 */
package icg.telecomanda.pantallas.keyboardInput;

import android.app.Activity;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.RelativeLayout;

import icg.telecomanda.controls.LayoutHelper;

public class LayoutHelperKeyboardInput extends LayoutHelper {
	
	public LayoutHelperKeyboardInput(Activity activity)
	{
		super(activity);	
	}
	
	public void setBackground(KeyboardInputBackground layout)
	{
		// The cast needs the view's parent to be a RelativeLayout, otherwise a ClassCastException
		// is thrown; the margins are edited in place, so this must run before the first layout
		// pass.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)layout.getLayoutParams();
		params.setMargins(20, 80, 0, 0);
	}
	
	public void setTextInput(EditText edit)
	{
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)edit.getLayoutParams();
		params.setMargins(55,170,0, 0);
  	edit.setWidth(500);
		edit.setHeight(60);
		edit.setTextColor(Color.BLACK);
		edit.setBackgroundColor(Color.LTGRAY);
		edit.setTextSize(36);

	}
}
