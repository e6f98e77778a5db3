/*
 * Sizes and places the options popup and its parts. One mutable POPUP_BOX rectangle is resized by
 * setNumOptions and then read by every lay method.
 */
package icg.telecomanda.pantallas.menuoptionsprompt.layout;

import android.graphics.Rect;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.telecomanda.layout.TelecomandaLayoutController;

public class OptionsMenuLayoutController extends TelecomandaLayoutController {

	private static final int HEIGHT = 225;
	private static final int MARGIN = 35;
	
	private static final int TOP = 270;
	public static final int BUTTONS_LINE = 145;
	
	
	public final Rect POPUP_BOX = new Rect (70, TOP, 410, TOP+HEIGHT);
	
	
	public void setNumOptions(int numOptions) {
		// Example with 3 options and H=800: h = 3*46 + 265 = 403, o = (800-403)>>1 = 198, and the
		// margin H/25 is 32. So top is 198, and b = 601 fits under 768, so bottom is 601.
		int h = numOptions * 46 + 100 + MARGIN + 2 * 65;
		
		int o = (diContainerHeight() - h) >> 1;
		
		if (o >= (diContainerHeight() / 25))
			POPUP_BOX.top = o;
		else
			POPUP_BOX.top =  (diContainerHeight() / 25);
		
		// b is computed from the unclamped o, so clamping the top does not shift the bottom.
		int b = o + h;
		
		if (b <= diContainerHeight() - (diContainerHeight() / 25))
			POPUP_BOX.bottom = b;
		else
			POPUP_BOX.bottom =  diContainerHeight() - (diContainerHeight() / 25);
		
	}

	
	public Rect getPopupBox () {
		// This returns the live rectangle, so later setNumOptions calls also change what a holder
		// of it sees.
		return POPUP_BOX;
	}

	
	public void lay (LinearLayout options) {
		layNormalized(options, POPUP_BOX.left + MARGIN + 5, POPUP_BOX.top + 90, POPUP_BOX.width() - 2 * MARGIN, POPUP_BOX.height() - 70);
	}
	
	public void lay(ScrollView scroll) {
		layNormalized(scroll, POPUP_BOX.left + MARGIN+5, POPUP_BOX.top + 75, POPUP_BOX.width() - 2*MARGIN, POPUP_BOX.height()-2*75);
	}

	
	public void layTitle(LinearLayout title) {
		layNormalized(title, POPUP_BOX.left + 40, POPUP_BOX.top + 35,  POPUP_BOX.width() - 80, 35);
	}
	
	public void layCancelar(TextView cancel) {
		// This centers the 135-wide button horizontally, 70 units above the popup's bottom.
		layNormalized(cancel, POPUP_BOX.left + ((POPUP_BOX.width() - 135) >> 1), POPUP_BOX.bottom - 70, 135, 45);

	}

}
