/*
 * Holds the screen rectangle of an options popup and places its title, option list and cancel
 * button relative to it. `setNumOptions` resizes and vertically centres the shared `POPUP_BOX` in
 * place, so it must run before the `lay` methods for their positions to match the option count.
 */
package icg.telecomanda.pantallas.optionsprompt.layout;

import android.graphics.Rect;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.telecomanda.layout.TelecomandaLayoutController;

public class OptionsPromptLayoutController extends TelecomandaLayoutController {
	public static final int BUTTONS_LINE = 145;

	private final static int TOP = 270;
	private static final int HEIGHT = 225;
	private final static int MARGIN = 35; //Es el margen interior de las vistas grupo y el texto.

	//caixa
	public final Rect POPUP_BOX = new Rect(70, TOP, 70 + 340, TOP + HEIGHT);

	/**
	 * Height is 265 plus 46 per option, centred with a halving shift; for example, 3 options give
	 * 403, and in an 800-high container the top is 198 and the bottom 601.
	 */
	public void setNumOptions(int num){
		int height = 100 + MARGIN + 130 + num * 46;
		POPUP_BOX.top = (diContainerHeight() - height) >> 1;
		POPUP_BOX.bottom = POPUP_BOX.top + height;
	}

	public Rect getPopupBox() {
		return POPUP_BOX;
	}

	public void lay(LinearLayout view) {

		layNormalized(view, POPUP_BOX.left + MARGIN + 5, POPUP_BOX.top + 90, POPUP_BOX.width() - 70, POPUP_BOX.height() - 70);
	}

	public void layTitle(LinearLayout view) {

		layNormalized(view, POPUP_BOX.left + 40, POPUP_BOX.top + MARGIN, POPUP_BOX.width() - 80, 35);
	}

	public void layCancelar(TextView view) {

		layNormalized(view, POPUP_BOX.left + ((POPUP_BOX.width() - 135) >> 1), POPUP_BOX.bottom - 70, 135, 45);
	}
}
