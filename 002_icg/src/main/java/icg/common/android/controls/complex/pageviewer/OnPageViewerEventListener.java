/*
 * Callback contract for a PageViewer of T elements: item selection with a hot-area code, requests
 * to load a page by index, and page changes.
 */
package icg.common.android.controls.complex.pageviewer;

public interface OnPageViewerEventListener<T> {
	void onItemSelected(PageViewer<T> sender, T selectedElement, int elementHotArea);
	void onPageLoadRequested(PageViewer<T> sender, int pageIndexToLoad);	
	void onPageChanged(PageViewer<T> sender, int newPageIndex);
}
