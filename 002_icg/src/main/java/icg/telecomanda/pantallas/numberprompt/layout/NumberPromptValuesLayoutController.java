/*
 * Places the widgets of a two-field number popup on a fixed box through the inherited
 * layNormalized. It uses the same offsets as the single-field version, with a second title and
 * input pair inserted 130 units lower. Because of that pair, the box is taller and the buttons sit
 * further down.
 */
package icg.telecomanda.pantallas.numberprompt.layout;

import android.graphics.Rect;
import android.widget.TextView;

import icg.telecomanda.layout.TelecomandaLayoutController;

public class NumberPromptValuesLayoutController extends TelecomandaLayoutController {

	private static final int HEIGHT = 365;
	private static final int TOP = 180;
	public static final int BUTTONS_LINE = 290;
	/**
	 * The box spans x 20 to 460 and y 180 to 545, so the buttons start at y 470 and end at 515.
	 */
	public static final android.graphics.Rect POPOP_BOX = new android.graphics.Rect(20,
			TOP,
			478 - 18,
			TOP + HEIGHT);

	public void layAceptar(TextView view) {

		// x = 460 - 40 - 120 = 300. Cancelar sits 10 units to its left, at 170.
		layNormalized(view,
				POPOP_BOX.right - 40 - 120,
				POPOP_BOX.top + BUTTONS_LINE,
				120,
				45);
	}

	public void layCancelar(TextView view) {

		layNormalized(view,
				POPOP_BOX.right - 40 - 120 - 10 - 120,
				POPOP_BOX.top + BUTTONS_LINE,
				120,
				45);
	}

	public android.graphics.Rect getPopupBox(){
		return POPOP_BOX;
	}

	public void layTitle1(TextView view) {

		layNormalized(view,
				POPOP_BOX.left + 40,
				POPOP_BOX.top + 20,
				POPOP_BOX.width() - 80,
				35);
	}

	public void layTitle2(TextView view) {

		// The second title is 150 below the top, which leaves room for the first input, running
		// from 80 to 145.
		layNormalized(view,
				POPOP_BOX.left + 40,
				POPOP_BOX.top + 150,
				POPOP_BOX.width() - 80,
				35);
	}

	public void layInput1(TextView view) {
		layNormalized(view,
				POPOP_BOX.left + 40,
				POPOP_BOX.top + 80,
				POPOP_BOX.width() - 80,
				65);
	}

	public void layInput2(TextView view) {
		// The second input ends at 275, which is 15 above BUTTONS_LINE.
		layNormalized(view,
				POPOP_BOX.left + 40,
				POPOP_BOX.top + 210,
				POPOP_BOX.width() - 80,
				65);
	}

}
