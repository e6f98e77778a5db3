/*
 * Callback for clicks on the minuta selector, reporting which of its buttons was pressed.
 */
package icg.telecomanda.pantallas.sell.controls;

public interface OnButtonSelectorMinutaListener {
	
	public enum ButtonSelectorMinuta {
		btnPrior,
		btnNext,
		btnNone,
		btnKeyboard
	};
	
	public void onButtonSelectorClicked(ButtonSelectorMinuta b);
}
