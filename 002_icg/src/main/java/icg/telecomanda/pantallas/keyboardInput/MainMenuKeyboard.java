/*
 * Menu for the keyboard input screen with one right-hand item, id 1 labelled Cerrar, the id that
 * keyboardInputActivity handles as cancel.
 */
package icg.telecomanda.pantallas.keyboardInput;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import icg.telecomanda.controls.MainMenu;
import icg.telecomanda1.R;

public class MainMenuKeyboard extends MainMenu {

	public MainMenuKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources Res = context.getResources();
		AddItemRight(1, "Cerrar", BitmapFactory.decodeResource(Res, R.drawable.menu_return));
	} 
}
