/*
 * Draws an icon followed by text as one clickable row. A click flashes a highlight background, and
 * 150 ms later the row clears the highlight and calls the listener the caller supplied. The
 * overridden setOnClickListener only stores that listener, so the flash always runs before it.
 */
package icg.telecomanda.pantallas.optionsprompt.components;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda1.R;

public class Option extends LinearLayout{
	
	ImageView iv;
	TextView tv;
	/**
	 * Starts as a no-op so the delayed call always has a listener.
	 */
	private android.view.View.OnClickListener clickListener = new OnClickListener() {

		public void onClick(View v) {
		}
	};

	public Option(Context c) {
		super(c);

		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		addView(iv = new ImageView(c));
		addView(tv = new TextView(c));

		iv.setPadding(0, 0, ScreenHelper.getdpix(20), 0);
		tv.setPadding(0, ScreenHelper.getdpiy(3), 0, 0);

		// super is called directly because this class's own setOnClickListener only stores the
		// listener and does not register it.
		super.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(final View v) {

				setBackgroundResource(R.drawable.t_seleccion_tiquet);
				// Setting a background can replace the view's padding, so the row padding is set
				// again right after.
				setPadding(ScreenHelper.getdpix(11), ScreenHelper.getdpiy(8), 0, ScreenHelper.getdpiy(8));

				postDelayed(new Runnable() {
					
					public void run() {
						setBackgroundResource(0);
						invalidate();
						// The caller's listener runs only after the 150 ms delay, once the
						// highlight has been removed.
						clickListener.onClick(v);
					}
				}, 150);
				invalidate();
			}
		});
	}
	
	@Override
	public void setOnClickListener(android.view.View.OnClickListener l) {
		// A null listener is replaced with a no-op, so later clicks still flash without failing.
		clickListener = l == null ? new View.OnClickListener() {
			
			public void onClick(View v) {
			}
		} : l;
	}
	
	public void setHeight(int h){
		// h is in layout units and is scaled by getdpiy before it is applied.
		tv.setHeight(ScreenHelper.getdpiy(h));
	}
	
	public void setText(CharSequence c){
		tv.setText(c);
	}
	
	public void setTextColor(int color){
		tv.setTextColor(color);
	}
	
	public void setTextSize(int sz){
		tv.setTextSize(sz);
	}
	
	public void setIcon(int res){
		iv.setImageResource(res);
	}
}
