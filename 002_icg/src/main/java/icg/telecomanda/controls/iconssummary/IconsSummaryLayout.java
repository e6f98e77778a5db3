/*
 * Shows a vertical column of icon options keyed by id, of which at most one is highlighted. Each
 * icon starts desaturated. Tapping it, or calling selectOption, animates the previous choice back
 * to low saturation and the new one to full saturation, then reports the id to the summary
 * listener.
 */
package icg.telecomanda.controls.iconssummary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import icg.common.android.controls.core.GLinearLayout;
import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.controls.summary.OnSummaryEventListener;
import icg.telecomanda.controls.summary.SummaryEventType;
import icg.telecomanda.utils.ColorManipulation;
import icg.telecomanda1.R;

import java.util.HashMap;
import java.util.Map;

public class IconsSummaryLayout extends GLinearLayout
{
    private OnSummaryEventListener onSummaryEventListener=null;
    private Map<Integer, ImageView> options = new HashMap<Integer, ImageView>();
    private ImageView selectedImage = null;

    public IconsSummaryLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.drawable.ws);
    }
    
	public void setOnSummaryEventListener(OnSummaryEventListener listener){
		onSummaryEventListener=listener;
	}

    /**
     * Adding an id that already exists removes the old view and appends the new one at the bottom,
     * so order follows the latest add. The 0.1 saturation filter matches the value
     * UnselectionAnimation ends at, so new icons look unselected.
     */
    public final void addImageButton(final int id, int image) {
        ImageView iv = new ImageView(getContext());

        if(options.containsKey(id)) {
            removeView(options.get(id));
        }

        options.put(id, iv);

        iv.setImageResource(image);
        iv.setColorFilter(ColorManipulation.getAdjustSaturationFilter(0.1f));

        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lparams.setMargins(ScreenHelper.getdpix(20), ScreenHelper.getdpiy(30), ScreenHelper.getdpix(10), ScreenHelper.getdpiy(0));
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectOption(id);
            }
        });
        addView(iv, lparams);
    }

    /**
     * Both animations end at fixed values, so the old view settles at saturation 0.1 and the new
     * one at 1.0. The event carries the id as its result and always an empty text.
     */
    public final void selectOption(int id) {
        if(selectedImage != null)
            selectedImage.startAnimation(new UnselectionAnimation(selectedImage) );

        selectedImage = options.get(id);
        selectedImage.startAnimation(new SelectionAnimation(selectedImage));
        this.sendSummaryEvent(SummaryEventType.optionSelected, id, "");
    }

	private void sendSummaryEvent(SummaryEventType type, int result, String text){
		if (onSummaryEventListener!=null)
			onSummaryEventListener.onSumaryEvent(type, result, text);
	}

}
