/*
 * Places the widgets of a single-field number popup on a fixed box through the inherited
 * layNormalized. Every position is an offset from POPOP_BOX, so changing TOP or HEIGHT moves the
 * title, input and both buttons together.
 */
package icg.telecomanda.pantallas.numberprompt.layout;

import android.graphics.Rect;
import android.widget.TextView;

import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.layout.TelecomandaLayoutController;

public class NumberPromptLayoutController extends TelecomandaLayoutController {

	private static final int HEIGHT = 245;
	private static final int TOP = 270;
	public static final int BUTTONS_LINE = 165;
	/**
	 * The box spans x 20 to 460 and y 270 to 515.
	 */
	public static final android.graphics.Rect POPOP_BOX = new android.graphics.Rect(20,
			TOP,
			478 - 18,
			TOP + HEIGHT);

	public void layAceptar(TextView view) {
		
		// Aceptar is 120 wide and ends 40 in from the box's right edge: x = 460 - 40 - 120 = 300.
		layNormalized(view,
				POPOP_BOX.right - 40 - 120,
				POPOP_BOX.top + BUTTONS_LINE,
				120,
				45);
		
	}
	
	public void layCancelar(TextView view) {

		// Cancelar sits 10 units left of Aceptar: 460 - 40 - 120 - 10 - 120 = 170, so it ends at
		// 290.
		layNormalized(view,
				POPOP_BOX.right - 40 - 120 - 10 - 120,
				POPOP_BOX.top + BUTTONS_LINE,
				120,
				45);
	}
	
	public android.graphics.Rect getPopupBox(){
		return POPOP_BOX;
	}
	
	public void layInput(TextView view) {
		layNormalized(view,
				POPOP_BOX.left + 40,
				POPOP_BOX.top + 80,
				POPOP_BOX.width() - 80,
				65);
	}
	
	// Long titles on tall screens get a taller title area
	public void layTitle(TextView view) {
		float h = ScreenHelper.screenHeight;
		int l = view.getText().length();
		
		// For example, a 40-character title on a 1280-high screen gets 50; the same title on a
		// 1200-high screen gets 35.
		layNormalized(view,
				POPOP_BOX.left + 40,
				POPOP_BOX.top + 20,
				POPOP_BOX.width() - 80,
				h < 1250 || l < 30? 35 : 50);
	}
}
