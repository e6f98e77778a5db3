/*
 * Callback receiving a boxed Boolean scrollEnd flag, which the language allows to be null.
 */
package icg.telecomanda.controls;

public interface OnScrollListener {
	void onScroll(Boolean scrollEnd);
}
