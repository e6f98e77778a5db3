/*
 * Callback reporting which page control raised it and the selected int index.
 */
package icg.telecomanda.controls;

public interface OnPageSelectedListener {
	void onPageSelected(Object pageControl,int index);
}
