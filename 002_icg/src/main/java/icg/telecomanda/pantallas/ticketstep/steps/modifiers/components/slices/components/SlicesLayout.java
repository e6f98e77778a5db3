/*
 * Places the parts of a slices panel in the container by calling layNormalized with x, y, width
 * and height built from the container width W, height H and fixed margins. The background is a box
 * inset 75 at each side, starting at y 90. The close button and its larger touch area sit at the
 * box's top right, and the list sits inside the box below them.
 */
package icg.telecomanda.pantallas.ticketstep.steps.modifiers.components.slices.components;

import android.widget.LinearLayout;
import android.widget.TextView;

import icg.telecomanda.layout.TelecomandaLayoutController;

public class SlicesLayout extends TelecomandaLayoutController{
    
    private static final int LIST_MARGIN_TOP = 20;
    private static final int LIST_MARGIN_BOTTOM = 20;
    private static final int LIST_MARGIN_SIDE = 36;
    private static final int ARROW_HEIGHT = 28;
    private static final int CLOSE_BUTTON_SIZE= 22;
    private static final int CLOSE_BUTTON_MARGIN = 12;
    private static final int CLOSE_BUTTON_CLICK_EXTRA_SIZE = 15;
    private static final int SIDE_MARGIN = 75;
    private static final int UP_MARGIN = 0;
    private static final int DOWN_MARGIN = 240;
    
    public void layBackground(TextView backgroundLabel){
        layNormalized(backgroundLabel, 
        		SIDE_MARGIN, 
                UP_MARGIN+90, 
                this.diContainerWidth()-(2*SIDE_MARGIN), 
                this.diContainerHeight()-DOWN_MARGIN);
    }
    
    /**
     * x is W minus 113 (75 side margin, 12 button margin, 22 button size and 4 more), so with W
     * 480 the 22-square button spans x 367 to 389 at y 130.
     */
    public void layClose(TextView closeLabel){
        layNormalized(closeLabel, 
                this.diContainerWidth()-SIDE_MARGIN-CLOSE_BUTTON_MARGIN-CLOSE_BUTTON_SIZE - 4, 
                UP_MARGIN+130, 
                CLOSE_BUTTON_SIZE, 
                CLOSE_BUTTON_SIZE);
    }
    
    /**
     * The touch area extends the close button by 15 on every side, giving x W minus 128, y 115 and
     * size 52, so it stays centred on the 22-square button.
     */
    public void layCloseClickArea(TextView closeClickAreaLabel){
        layNormalized(closeClickAreaLabel, 
                this.diContainerWidth()-SIDE_MARGIN-CLOSE_BUTTON_MARGIN-CLOSE_BUTTON_SIZE-CLOSE_BUTTON_CLICK_EXTRA_SIZE - 4, 
                UP_MARGIN+130-CLOSE_BUTTON_CLICK_EXTRA_SIZE, 
                CLOSE_BUTTON_SIZE+CLOSE_BUTTON_CLICK_EXTRA_SIZE*2, 
                CLOSE_BUTTON_SIZE+CLOSE_BUTTON_CLICK_EXTRA_SIZE*2);
    }
    
	/**
	 * The list box is inset 36 further than the background, at x 111 with width W minus 222. It
	 * starts at y 153, just below the close button's bottom edge at 152. Its height of H minus 310
	 * ends at H minus 157, which is 7 above the background's bottom at H minus 150.
	 */
	public void lay(LinearLayout linearLayout) {

		layNormalized(
                linearLayout, 
                SIDE_MARGIN+LIST_MARGIN_SIDE, 
                UP_MARGIN+153,
                this.diContainerWidth()-(2*(SIDE_MARGIN+LIST_MARGIN_SIDE)),
                this.diContainerHeight() - DOWN_MARGIN - LIST_MARGIN_TOP - LIST_MARGIN_BOTTOM - 30);
	}

}
