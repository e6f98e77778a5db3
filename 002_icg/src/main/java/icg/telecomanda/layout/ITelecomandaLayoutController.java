/*
 * Declares one lay overload for each of several control types, plus getMenuHeight, on top of the
 * common ILayoutController contract.
 */
package icg.telecomanda.layout;

import icg.common.android.controls.complex.popup.Dialog;
import icg.common.android.controls.complex.popup.Popup;
import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.common.android.layout.ILayoutController;
import icg.telecomanda.controls.MainMenu;
import icg.telecomanda.controls.MenuBotones;
import icg.telecomanda.controls.MessagePopup;
import icg.telecomanda.controls.NumericKeyboardLinealAlpha;
import icg.telecomanda.controls.NumericKeyboardLinealBase;

public interface ITelecomandaLayoutController extends ILayoutController{

	/**
	 * Java picks among these overloads by the argument's compile-time type, so a control held in a
	 * variable of a more general type may reach a different lay overload.
	 */
	void lay(MessagePopup messagePopup);

	void lay(NumericKeyboardLinealBase fichaPersonal);

	void lay(MainMenu mainMenu);
	
	int getMenuHeight();

	void lay(Toolbar toolbar);
	
	void lay(Dialog popup);

	public void lay(MenuBotones menuBotones);

	void lay(Popup popup);

	void lay(NumericKeyboardLinealAlpha keyboardLinealAlpha);

}
