/*
 * Draws a ToolbarButton as its icon scaled into the button's start/end box, with its caption
 * centered below. Hidden buttons draw nothing. Disabled buttons, and selectable ones that are not
 * selected, use dimmed paints; all others use full ones. onActivityAbailable creates all four
 * paints and must run before render.
 */
package icg.telecomanda.renderers;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import icg.common.android.controls.complex.toolbar.ToolbarButton;
import icg.common.android.graphics.ARenderer;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.common.android.guice.activity.ActivityScope;
import icg.telecomanda.utils.ColorManipulation;

@ActivityScope
public class ToolbarButtonRenderer extends ARenderer<ToolbarButton> {

	private Paint paintIcon;
	private Paint paintCaption;
	private Paint paintSelectedIcon;
	private Paint paintSelectedCaption;
	
	public ToolbarButtonRenderer(){
	}

	@Override
	public void onActivityAbailable(Activity activity) {
		// The flags are distinct bits, so adding them equals OR-ing them: bitmap filtering for
		// smoother icon scaling plus anti-aliasing.
		this.paintIcon= new Paint(Paint.FILTER_BITMAP_FLAG + Paint.ANTI_ALIAS_FLAG);
		this.paintSelectedIcon= new Paint(Paint.FILTER_BITMAP_FLAG + Paint.ANTI_ALIAS_FLAG);
		// The paints named Selected are the dimmed pair, at alpha 90 out of 255. The dimmed icon
		// also passes through ColorManipulation.getAdjustSaturationFilter(0.3f).
		this.paintSelectedIcon.setAlpha(90);
		this.paintSelectedIcon.setColorFilter(ColorManipulation.getAdjustSaturationFilter(0.3f));
		this.paintCaption= new Paint(Paint.ANTI_ALIAS_FLAG);
		this.paintCaption.setColor(Color.WHITE);
		this.paintCaption.setTextAlign(Paint.Align.CENTER);	
		this.paintSelectedCaption= new Paint(Paint.ANTI_ALIAS_FLAG);
		this.paintSelectedCaption.setColor(Color.WHITE);
		this.paintSelectedCaption.setTextAlign(Paint.Align.CENTER);
		this.paintSelectedCaption.setAlpha(90);
		this.paintSelectedCaption.setTextSize(ScreenHelper.convertFontSize(12));
		this.paintCaption.setTextSize(ScreenHelper.convertFontSize(12));
	}

	@Override
	public void render(ToolbarButton control, Rect rect, IcgCanvas icgCanvas) {
		if (control.isHidden())
			return;
			
		// For example, an enabled, selectable, unselected button is drawn dimmed, while an enabled
		// button that is not selectable always draws at full strength.
		if (!control.isEnabled() || (control.isSelectable() && !control.isSelected()))
        {
			icgCanvas.drawBitmap(control.getIcon(), //icon
					new Rect(control.getStartX(), control.getStartY(), control.getEndX(), control.getEndY()), //dst (resizes pixmap if necessary) 
					paintSelectedIcon); 
			// The caption baseline sits 12 units below the icon's bottom edge and is centered on
			// getLabelX by the paint's CENTER alignment.
			icgCanvas.drawText(control.getCaption(),control.getLabelX(), control.getEndY()+12, paintSelectedCaption);
        } else
        {
        	icgCanvas.drawBitmap(control.getIcon(), //icon
        			new Rect(control.getStartX(), control.getStartY(), control.getEndX(), control.getEndY()), //dst (resizes pixmap if necessary) 
        			paintIcon);
        	icgCanvas.drawText(control.getCaption(),control.getLabelX(), control.getEndY()+12, paintCaption);
        }
	}
}
