/*
 * Computes the rectangles of the modifiers step screen: each lay method reads the container width
 * W and height H and passes x, y, width and height to layNormalized. The flipper and point view
 * share the height H minus 339 and the title sits at y 95. The navigation buttons, fixed order row
 * and mini popup are measured upward from H minus 102. The height metric is only stored and
 * returned here.
 */
package icg.telecomanda.pantallas.ticketstep.steps.modifiers.layout;

import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import icg.common.android.guice.activity.ActivityScope;
import icg.telecomanda.layout.TelecomandaLayoutController;
import icg.telecomanda.pantallas.ticketstep.steps.modifiers.components.MiniPopup;
import icg.telecomanda.pantallas.ticketstep.steps.modifiers.components.PointView;

@ActivityScope
public class ModifiersStepLayoutController extends TelecomandaLayoutController implements IModifiersStepLayoutController {

	private static final int TITLE_HEIGHT = 47;
	private static final int NAVIGATION_BUTTONS_HEIGHT = 40;
	private static final int MINI_POPUP_WIDTH = 80;
	private static final int MINI_POPUP_HEIGH = 60;

	/**
	 * Set and read only through the screen height metric accessors; no lay method uses it.
	 */
	private int hMetric;
	
	public ModifiersStepLayoutController() {
		hMetric = 0; // set to default.
	}
	
	@Override
	public void lay(ViewFlipper modifiersViewFlipper, boolean isTablet) {
		
		int x = 0;
		// On a tablet the flipper starts 152 down; otherwise it starts at the top.
		int y = isTablet ? 152 : 0;
		int w = diContainerWidth();
		// H minus 339 takes away the fixed bands 90, 35, 102 and 25, the 40-high navigation row
		// and the 47-high title. With H 800 the flipper is 461 high.
		int h = diContainerHeight() - 90 - 35 - NAVIGATION_BUTTONS_HEIGHT - TITLE_HEIGHT - 102 - 25;
		
		layNormalized(modifiersViewFlipper, x, y, w, h);
	}

	@Override
	public void layTitle(LinearLayout titleLayout) {
		
		int x = 4;
		int y = 95;
		int w = diContainerWidth() - x - x;
		int h = TITLE_HEIGHT;
		
		layNormalized(titleLayout, x, y, w, h);
	}

	@Override
	public void lay(LinearLayout titleButtonsLayout) {
		
		int x = 4;
		// With H 800 the 40-high button row runs from y 648 to 688.
		int y = diContainerHeight() - 102 - 50;
		int w = diContainerWidth() - x - x;
		int h = NAVIGATION_BUTTONS_HEIGHT;
		
		layNormalized(titleButtonsLayout, x, y, w, h);
	}

	@Override
	public void layFixedOrder(LinearLayout fixedOrderLayout) {
		
		int x = 8;
		// y is H minus 182, so this 25-high row ends at H minus 157, 5 above the navigation
		// buttons at H minus 152.
		int y = diContainerHeight() - 102 - (2*NAVIGATION_BUTTONS_HEIGHT);
		int w = diContainerWidth() - x - x;
		int h = 25;
		
		layNormalized(fixedOrderLayout, x, y, w, h);
	}

	@Override
	public void lay(PointView pointView) {
		
		// Same height as the flipper, but always at y 0, even on tablets.
		int x = 0;
		int y = 0;
		int w = diContainerWidth() + x;
		int h = diContainerHeight() - 90 - 35 - NAVIGATION_BUTTONS_HEIGHT - TITLE_HEIGHT - 102 - 25;
		
		layNormalized(pointView, x, y, w, h);
	}

	@Override
	public void lay(MiniPopup miniPopup) {
		
		// Centres the popup: with W 480, (480 minus 80) shifted right by one gives 200. Its bottom
		// edge lands at H minus 102.
		int x = (diContainerWidth() - MINI_POPUP_WIDTH)>>1; // /2
		int y = diContainerHeight() - 102 - MINI_POPUP_HEIGH;
		int w = MINI_POPUP_WIDTH;
		int h = MINI_POPUP_HEIGH;
		
		layNormalized(miniPopup, x, y, w, h);
	}

	@Override
	public int getScreenHeightMetric() {
		return hMetric;
	}

	@Override
	public void setScreenHeightMetric(int hMetric) {
		this.hMetric = hMetric;
	}
}
