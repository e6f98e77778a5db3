/*
 * Places the popup's background, close button, larger close click area, scroll view and list,
 * using the container size that must be set beforehand. The list alone skips layNormalized: its
 * width is converted to pixels with ScreenHelper, and its height wraps its content so the scroll
 * view can scroll it.
 */
package icg.telecomanda.pantallas.ticketstep.steps.modifiers.components.dishes.components;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.layout.TelecomandaLayoutController;

public class DishesLayout extends TelecomandaLayoutController {
	
	private static final int SIDE_MARGIN = 75;
	private static final int UP_MARGIN = 0;
	private static final int DOWN_MARGIN = 400;
	private static final int ARROW_HEIGHT = 28;
	private static final int SCROLL_MARGIN_SIDE = 36;
	private static final int SCROLL_MARGIN_TOP = 20;
	private static final int SCROLL_MARGIN_BOTTOM = 40;
	private static final int CLOSE_BUTTON_MARGIN = 12;
	private static final int CLOSE_BUTTON_SIZE = 22;
	private static final int CLOSE_BUTTON_CLICK_EXTRA_SIZE = 15;

	public void layBackground(TextView background) {
		// For a container width of 800, the background starts at 75 and is 650 wide; its height is
		// the container height less 400.
		layNormalized(background, SIDE_MARGIN, 90, diContainerWidth() - 2 * SIDE_MARGIN, diContainerHeight() - DOWN_MARGIN);
	}

	public void layClose(TextView closeButton) {
		layNormalized(closeButton, diContainerWidth() - SIDE_MARGIN - CLOSE_BUTTON_MARGIN - CLOSE_BUTTON_SIZE - 6, 130, CLOSE_BUTTON_SIZE, CLOSE_BUTTON_SIZE);
	}
	
	public void layCloseClickArea(TextView closeButton) {
		// The click area is 52 square (22 plus 15 on each side) and starts 15 left of and 15 above
		// the close button, so it surrounds the button evenly.
		layNormalized(closeButton, diContainerWidth() - SIDE_MARGIN - CLOSE_BUTTON_MARGIN - CLOSE_BUTTON_SIZE- CLOSE_BUTTON_CLICK_EXTRA_SIZE - 6, 115, CLOSE_BUTTON_SIZE+CLOSE_BUTTON_CLICK_EXTRA_SIZE+CLOSE_BUTTON_CLICK_EXTRA_SIZE, CLOSE_BUTTON_SIZE+CLOSE_BUTTON_CLICK_EXTRA_SIZE+CLOSE_BUTTON_CLICK_EXTRA_SIZE);
	}
	
	public void lay(ScrollView scroll) {
		// Inset 36 more than the background on each side, so a width of 800 gives x 111 and width
		// 578. The height is the container height less 490.
		layNormalized(scroll, SIDE_MARGIN + SCROLL_MARGIN_SIDE, 153, diContainerWidth() - 2 * (SIDE_MARGIN + SCROLL_MARGIN_SIDE), diContainerHeight() - DOWN_MARGIN - SCROLL_MARGIN_TOP - SCROLL_MARGIN_BOTTOM - 30);
	}

	public void lay(LinearLayout list) {
		if(list == null)
			return;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ScreenHelper.getdpix(diContainerWidth() - 2 * (SIDE_MARGIN + SCROLL_MARGIN_SIDE)), FrameLayout.LayoutParams.WRAP_CONTENT);
		list.setLayoutParams(lp);
	}

}
