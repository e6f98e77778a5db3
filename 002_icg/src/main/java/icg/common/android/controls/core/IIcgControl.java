/*
 * Declares a contract for controls that read and replace Android layout parameters and accept a
 * size.
 */
package icg.common.android.controls.core;

import android.view.ViewGroup;

public interface IIcgControl {
	ViewGroup.LayoutParams getLayoutParams();
	void setLayoutParams(ViewGroup.LayoutParams params);
	
	void setLayoutSize(int x, int y);
}
