/*
 * Positions and sizes the app's shared controls in device-independent units, measured against a
 * container whose size is 480x800 until setDiContainerSize or setPxContainerSize changes it. Each
 * lay overload works out a rectangle from the container size and the fixed constants below. The
 * toolbar and main menu run across the top, and the numeric keyboard sits on the bottom edge. The
 * alpha keyboard stacks directly above the numeric keyboard, and the message popup sits above the
 * keyboard row. Dialogs and popups fill the whole container. Set the container size before calling
 * lay, because each call reads it at that moment.
 */
package icg.telecomanda.layout;

import android.view.View;
import android.widget.RelativeLayout;

import icg.common.android.controls.complex.popup.Dialog;
import icg.common.android.controls.complex.popup.Popup;
import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.common.android.graphics.ScreenHelper;
import icg.common.android.layout.LayoutController;
import icg.telecomanda.controls.MainMenu;
import icg.telecomanda.controls.MenuBotones;
import icg.telecomanda.controls.MessagePopup;
import icg.telecomanda.controls.NumericKeyboardLinealAlpha;
import icg.telecomanda.controls.NumericKeyboardLinealBase;

public class TelecomandaLayoutController extends LayoutController implements ITelecomandaLayoutController {
	
	protected final int MAINMENU_HEIGHT = 90;
	
	protected final int MESSAGEPOPUP_WIDTH = 450;
	protected final int MESSAGEPOPUP_HEIGHT = 200;
	protected final int SELECTORMINUTA_HEIGHT = 35;
	protected final int LINE_KEYBOARD_HEIGHT = 102;
	protected final int LINE_KEYBOARD_ALPHA_HEIGHT = 125;
	protected final int LINE_KEYBOARD_WIDTH = 480;
	
	public void lay(MainMenu globalMenu){
		// The cast needs the menu to sit in a RelativeLayout; under any other parent it throws
		// ClassCastException.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)globalMenu.getLayoutParams();
		params.setMargins(0, 0, 0, 0);
		globalMenu.setSize(diContainerWidth(), MAINMENU_HEIGHT);
	}
	
	public void lay(MessagePopup messagePopup){
		// Centred horizontally and resting on the keyboard row: with 480x800, x = (480-450)/2 = 15
		// and y = 800-200-102 = 498.
		layIcgNormalized(messagePopup, (diContainerWidth() - MESSAGEPOPUP_WIDTH) / 2,
				diContainerHeight() - MESSAGEPOPUP_HEIGHT - LINE_KEYBOARD_HEIGHT, MESSAGEPOPUP_WIDTH, MESSAGEPOPUP_HEIGHT);
		messagePopup.setVisibility(View.INVISIBLE);
	}

	@Override
	public void lay(NumericKeyboardLinealBase numericKeyboardLinealBase) {
		layIcgNormalized(numericKeyboardLinealBase, 0, diContainerHeight() - LINE_KEYBOARD_HEIGHT, LINE_KEYBOARD_WIDTH, LINE_KEYBOARD_HEIGHT);
	}
	
	@Override
	public void lay(NumericKeyboardLinealAlpha numericKeyboardLinealAlpha) {
		// Stacked on the base keyboard: with height 800, y = 800-102-125 = 573, so its bottom edge
		// at 698 meets the base keyboard's top.
		layIcgNormalized(numericKeyboardLinealAlpha, 0, diContainerHeight() - LINE_KEYBOARD_HEIGHT - LINE_KEYBOARD_ALPHA_HEIGHT, LINE_KEYBOARD_WIDTH, LINE_KEYBOARD_ALPHA_HEIGHT);
	}	
	
    public void lay(MenuBotones menu){
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)menu.getLayoutParams();
		// Height comes from the menu's own height field rather than a constant here.
		menu.setSize(diContainerWidth(), menu.height);
		params.setMargins(0, 0, 0, 0);
    }
 	
	@Override
	public void lay(Toolbar toolbar) {
		layIcgNormalized(toolbar, 0, 0, diContainerWidth(), MAINMENU_HEIGHT);
	}	
	
	@Override
	public void lay(Dialog dialog) {
		layIcgNormalized(dialog, 0, 0, diContainerWidth(), diContainerHeight());
	}	
	@Override
	public void lay(Popup popup) {
		layIcgNormalized(popup, 0, 0, diContainerWidth(), diContainerHeight());
	}	
	
	private Integer containerWidth = null;
	private Integer containerHeight = null;
	
	@Override
	public int diContainerWidth(){
		// Both fields get their defaults together, so whichever getter runs first leaves the pair
		// consistent.
		if(containerWidth ==null){
			containerWidth=480;
			containerHeight=800;
		}
		return containerWidth;
	}
	
	@Override
	public int diContainerHeight(){
		if(containerHeight ==null){
			containerWidth=480;
			containerHeight=800;
		}
		return containerHeight;
	}
	
	@Override
	public void setDiContainerSize(int diWidth, int diHeight){
		containerWidth=diWidth;
		containerHeight=diHeight;
	}
	
	@Override
	public void setPxContainerSize(int pxWidth, int pxHeight){
		// Pixel sizes go through ScreenHelper's x and y conversions before they are stored as the
		// device-independent container size.
		setDiContainerSize(ScreenHelper.getCoordx(pxWidth), ScreenHelper.getCoordy(pxHeight));
	}
	
	@Override
	public int getMenuHeight(){
		return MAINMENU_HEIGHT;
	}
}
