/*
 * Places the main controls by setting their margins inside a RelativeLayout, using screen sizes
 * read from ScreenHelper when constructed.
 */
package icg.telecomanda.controls;

import android.app.Activity;
import android.widget.RelativeLayout;

import icg.common.android.graphics.ScreenHelper;

public class LayoutHelper {

	protected final int MAINMENU_HEIGHT = 60;
	protected final int KEYBOARD_WIDTH = 340;
	protected final int KEYBOARD_HEIGHT = 320;
	protected final int MESSAGEPOPUP_WIDTH = 450;
	protected final int MESSAGEPOPUP_HEIGHT = 200;
	
	protected int screenWidth;
	protected int screenHeight;
	protected int orientation;
	
	public LayoutHelper(Activity activity){
		this.screenHeight = ScreenHelper.screenHeight;
		this.screenWidth = ScreenHelper.screenWidth;
	}
	
	public void setMainMenu(MainMenu menu){
		// The cast needs the menu to sit in a RelativeLayout; the menu spans the cached screen
		// width with a fixed height of 60.
		RelativeLayout.LayoutParams menuParams = (RelativeLayout.LayoutParams)menu.getLayoutParams();
		menuParams.setMargins(0, 0, 0, 0);
		
		menu.setSize(this.screenWidth, MAINMENU_HEIGHT);
	}
	
	protected boolean isOrientacionHorizontal(){
		return ScreenHelper.isHorizontal;
	}
	
	public void setMenuBotones(MenuBotones menu){
		RelativeLayout.LayoutParams menuParams = (RelativeLayout.LayoutParams) menu.getLayoutParams();
		       		
		// Uses the current display width rather than the cached screenWidth.
		int width = ScreenHelper.display.getWidth();
		menu.setSize(width, menu.height);
		menuParams.setMargins(0, 0, 0, 0);
	}
	
	public void setNumericLinealKeyboard(NumericKeyboardLinealBase keyboard){	 
		 RelativeLayout.LayoutParams keyboardParams = (RelativeLayout.LayoutParams)keyboard.getLayoutParams();

		 // Centers the keyboard and anchors it to the bottom: on an 800 by 480 screen, a 340 by
		 // 320 keyboard gets margins 230 and 160.
		 int left = (screenWidth - keyboard.getLayoutWidth()) / 2;
		 int top = screenHeight - keyboard.getLayoutHeight();
		 
		 keyboardParams.setMargins(left, top, 0, 0);
	}
}
