/*
 * A TextView that gives tap feedback. A click swaps in the pressed background, and 150 ms later it
 * restores the default one and only then calls the listener given to setOnClickListener. The
 * height and padding passed to fixHeight and fixPadding are remembered and reapplied after every
 * background change, since a background drawable may bring its own padding.
 */
package icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.components;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class Option extends TextView {

	/**
	 * These stay zero until fixHeight and fixPadding are called, so a click before then applies
	 * height 0 and no padding.
	 */
	int height, left, top, right, bottom;

	public Option(Context c, final int defaultBackground, final int clicBackground) {
		super(c);
		setBackgroundResource(defaultBackground);
		// The listener is registered on the superclass because this class's own setOnClickListener
		// only stores the caller's listener.
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				setBackgroundResource(clicBackground);
				setHeight(height);
				setPadding(left, top, right, bottom);
				Option.this.postDelayed(new Runnable() {
					@Override
					public void run() {
						setBackgroundResource(defaultBackground);
						setHeight(height);
						setPadding(left, top, right, bottom);
						invalidate();
						l.onClick(v);
					}
				}, 150);
				invalidate();
			}
		});
	}

	private View.OnClickListener l = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
		}
	};

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		// A null argument becomes a no-op listener, so l is never null when the delayed click
		// runs.
		this.l = (l == null ? new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		} : l);
	}

	public void fixPadding(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		super.setPadding(left, top, right, bottom);
	}

	public void fixHeight(int height) {
		this.height = height;
		super.setHeight(height);
	}

}
