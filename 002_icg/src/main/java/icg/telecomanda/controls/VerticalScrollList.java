/*
 * A scroll view whose inherited layout container is a vertical LinearLayout filling it, so views
 * added to that container stack from top to bottom.
 */
package icg.telecomanda.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class VerticalScrollList extends IcgScrollView {

	public VerticalScrollList(Context context, AttributeSet attrs) {
		super(context, attrs);

		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

}
