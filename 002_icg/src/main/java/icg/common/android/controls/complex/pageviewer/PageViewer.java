/*
 * A vertically scrolling, paged grid that keeps three off-screen page buffers (page1 to page3) and
 * lets a PVViewPort shift them as the user drags. setLayoutSize must run first: it works out the
 * grid and creates the pages and the viewport, which nearly every other method dereferences. Data
 * comes either from setItemsSource, which fills the first page and asks the listener for the next
 * two, or from initPages followed by setPageSource calls that answer onPageLoadRequested. On
 * release after a drag, the viewport picks a target page and a ValueAnimator plays the remaining
 * scroll. Taps are hit-tested on the current page and reported to the listener.
 */
package icg.common.android.controls.complex.pageviewer;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import icg.common.android.controls.core.IcgView;
import icg.common.android.events.DiMotionEvent;
import icg.common.android.graphics.ScreenHelper;
import icg.common.guice.InjectorAccess;

import java.util.HashMap;
import java.util.List;

public abstract class PageViewer<T> extends IcgView implements ValueAnimator.AnimatorUpdateListener
{
	/**
	 * width and height are in scaled pixels from ScreenHelper, while the row and column counts
	 * come from the unscaled layout size.
	 */
	protected int width = 0, height = 0;
	protected int rowCount = 0, columnCount = 0, itemsPerPage = 0;
	
	/**
	 * One animator is reused for every snap; animatePages replaces its range before each start.
	 */
	private ValueAnimator animation = null;
	/**
	 * Last animated value already applied, so each update scrolls only by the difference.
	 */
	private int animAcum;
	
	private PVViewPort<T> viewPort;
	protected PVPage<T> page1, page2, page3;

	private OnPageViewerEventListener<T> listener;
	private PVPItem<T> lastItemClicked;
	
	private boolean hasDataSource = false;
	private boolean isMoving = false;
	/**
	 * touchDownY decides whether a gesture has become a drag; lastMoveY makes each scroll step
	 * incremental.
	 */
	private int touchDownY, lastMoveY;
	
	private SelectionMode selectionMode = SelectionMode.NONE;
	
	public enum SelectionMode{
		NONE,
		SINGLE,
		MULTIPLE
	}
	
	private HashMap<Integer, Rect> hotAreas = new HashMap<Integer, Rect>();
	
	/**
	 * Passed to every buffer redraw; setBackgroundColor only stores it, so buffers already drawn
	 * keep the old colour until they are redrawn, for example by refresh.
	 */
	private int backgroundColor = -1;
	
	protected abstract int getItemWidth();
	protected abstract int getItemHeight();
	protected abstract int getMargin();
	protected abstract void drawItem(Canvas canvas, PVPItem<T> item);
	
	public PageViewer()
	{
		super(InjectorAccess.getInjector().getInstance(Activity.class));

		animation = ValueAnimator.ofInt(-1, -1);
		animation.addUpdateListener(this);
		animation.setInterpolator(new DecelerateInterpolator(2.0f));
	}
	
	public void setSelectionMode(SelectionMode selectionMode){
		this.selectionMode = selectionMode;
	}
	
	public void addHotArea(int id, Rect area){
		hotAreas.put(id, area);
	}
	
	public HashMap<Integer, Rect> getHotAreas(){
		return hotAreas;
	}
	
	/**
	 * The page1 guard makes this run once until clearPages nulls the pages. Example: width 600,
	 * item width 140, margin 10 gives 600/150 = 4 columns; height 530, item height 90 gives
	 * 530/100 = 5 rows and 20 items per page.
	 */
	private void setSize(int width, int height){
		if (page1 != null) return;
		
		this.width = ScreenHelper.getdpix(width);
		columnCount = width / (getItemWidth() + getMargin());
		rowCount = height / (getItemHeight() + getMargin());
		itemsPerPage = columnCount * rowCount;
		
		// Height is cut to whole rows, here 5*100 = 500 before scaling, so no partial row is
		// shown.
		this.height = ScreenHelper.getdpiy(rowCount * (getItemHeight() + getMargin()));
		this.setMeasuredDimension(this.width, this.height);

		//create off screen bitmaps
		page1 = new PVPage<T>(this, this.width, this.height, getItemWidth(), getItemHeight(), getMargin(), columnCount, rowCount);
		page2 = new PVPage<T>(this, this.width, this.height, getItemWidth(), getItemHeight(), getMargin(), columnCount, rowCount);
		page3 = new PVPage<T>(this, this.width, this.height, getItemWidth(), getItemHeight(), getMargin(), columnCount, rowCount);
		viewPort = new PVViewPort<T>(this);
		page1.drawBuffer(backgroundColor);
		invalidate();
	}
	
	@Override
	public void setLayoutSize(int width, int height)
	{
		// Sizing runs before super so the measured dimensions and pages exist when layout
		// continues.
		this.setSize(width, height);
		super.setLayoutSize(width, height);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Ignores the measure specs and reports the size fixed by setSize, which is 0x0 before
		// setLayoutSize.
		setMeasuredDimension(width, height);
	}
	
	public void setItemsSource(List<T> values, int pageCount) {
		page1.clear();
		page2.clear();
		page3.clear();
		
		// With pageCount 1 only page1 shows; even pageCount 0 leaves page1 valid.
		page1.setValid(true); //page 1 always valid
		page2.setValid(pageCount > 1);
		page3.setValid(pageCount > 2);
		
		viewPort.initialize(this.height, pageCount);
		
		page1.setItemsSource(values, backgroundColor);
		
		page1.setPageIndex(0);
		page2.setPageIndex(-1);
		page3.setPageIndex(-1);
		
		hasDataSource = true;
		invalidate();
		
		//request for pages
		if (page2.isValid()){
			// Marking the index to load is what lets setPageSource find this buffer when the data
			// arrives.
			page2.setPageIndexToLoad(1);
			requestPage(1);
		}
		if (page3.isValid()){
			page3.setPageIndexToLoad(2);
			requestPage(2);
		}
	}
	
	/**
	 * Same reset as setItemsSource, but every page index is left at -1 and nothing is requested
	 * here.
	 */
	public void initPages(int pageCount, int startPageIndex){
		page1.clear();
		page2.clear();
		page3.clear();
		
		page1.setValid(true); //page 1 always valid
		page2.setValid(pageCount > 1);
		page3.setValid(pageCount > 2);
		
		viewPort.initialize(this.height, pageCount);
		
		page1.setPageIndex(-1);
		page2.setPageIndex(-1);
		page3.setPageIndex(-1);
	}
	
	public void setPageSource(List<T> values, int pageIndex) {
		// Pages are matched by their pending-load index; if no buffer waits for pageIndex, the
		// values are dropped.
		PVPage<T> page = viewPort.getPageByIndexToLoad(pageIndex);
		if (page != null){
			page.setPageIndex(pageIndex);
			page.setPageIndexToLoad(-1);
			page.setItemsSource(values, backgroundColor);
			invalidate();
		}
	}
	
	public void moveToPageIndex(int pageIndex){
		PVPage<T> page;
		try{
			// Returns early only when already on that page and a buffer actually holds it.
			if (pageIndex == viewPort.getCurrentPageIndex() && viewPort.getPageByIndex(viewPort.getCurrentPageIndex()) != null)
				return;
		
			// A soft move needs one of the three buffers to hold the page already; otherwise the
			// viewport reloads around the target.
			page = viewPort.getPageByIndex(pageIndex);
			if (page != null){
				//can we perform a soft move ?
				viewPort.centerPage(page);
				invalidate();
			}
			else{
				//we can't perform a soft move so try to load corresponding page
				viewPort.moveToPageIndex(pageIndex);
			}
		}
		catch (Exception ex){}
	}
	
	public void reloadCurrentPage(){
		viewPort.moveToPageIndex(viewPort.getCurrentPageIndex());
	}
	
	public void clearDataSource(){
		page1.clear();
		page2.clear();
		page3.clear();
		hasDataSource = false;
	}
	
	public void clearPages(){
		// onDraw checks for null, and the setSize guard then allows the pages to be rebuilt on the
		// next setLayoutSize.
		page1 = null;
		page2 = null;
		page3 = null;
	}
	
	public boolean hasDataSource(){
		return hasDataSource;
	}
	
	public void selectFirst(){
		viewPort.getCurrentPage().selectFirst(backgroundColor);
		invalidate();
	}

	public void refresh(){
		page1.drawBuffer(backgroundColor);
		if (page2.isValid())
			page2.drawBuffer(backgroundColor);
		if (page3.isValid())
			page3.drawBuffer(backgroundColor);
		invalidate();
	}

	public void requestPage(int pageIndex){
		//empty off-screen bitmap until page is ready to view
		PVPage<T> page = viewPort.getPageByIndexToLoad(pageIndex);
		if (page != null)
			page.drawBuffer(backgroundColor);
		
		if (listener != null)
			listener.onPageLoadRequested(this, pageIndex);
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		// Each buffer is drawn at its own vertical scroll offset converted to screen coordinates;
		// invalid buffers are skipped.
		if (page1 != null)
			canvas.drawBitmap(page1.getBitmap(), 0, ScreenHelper.getCoordy(page1.getScroll()), null);
		
		if (page2 != null && page2.isValid())
			canvas.drawBitmap(page2.getBitmap(), 0, ScreenHelper.getCoordy(page2.getScroll()), null);

		if (page3 != null && page3.isValid())
			canvas.drawBitmap(page3.getBitmap(), 0, ScreenHelper.getCoordy(page3.getScroll()), null);
	}
	
	protected void drawScaledBitmap(Bitmap bitmap, Canvas canvas, Rect rect){
		Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawBitmap(bitmap, src, rect, null);
	}

	/**
	 * Uses size 20 when the text fits on one line inside 9-pixel side margins, otherwise size 17
	 * placed nearer the top. Example: a rect 200 wide gives a line length of 182, so text
	 * measuring 190 at size 20 drops to 17 and wraps.
	 */
	protected void drawText (Canvas canvas, String text, TextPaint textPaint, Rect rect, Layout.Alignment horizontalAlignment){
		if (text == null)
			return;
		
		Rect textBounds = new Rect();
		int fullTextHeight;
		int fontSize = 20;
		int margin = 9;
		
		//prepare text size based on line length
		
		textPaint.setTextSize(fontSize);
		textPaint.getTextBounds(text, 0, text.length(), textBounds);
		
		if (textBounds.width() < rect.width() - (margin * 2)){
			fullTextHeight = rect.top + 15;
		}
		else{
			fontSize = 17;
			textPaint.setTextSize(fontSize);
			fullTextHeight = rect.top + 7;
		}
		
		canvas.save();
		
		//keep margins
		int lineLength = rect.width() - (margin * 2);
		
		// Clipping keeps wrapped lines from spilling into neighbouring cells.
		canvas.clipRect(rect);
		
		String wrappedText = new String(text);
		
		StaticLayout textLayout = new StaticLayout(wrappedText, textPaint, lineLength, horizontalAlignment, 1.0f, 0.0f, false);
		canvas.translate(rect.left + margin, fullTextHeight);
		textLayout.draw(canvas);

		canvas.restore();
	}
	
	@Override
	public boolean onDiTouchEvent(DiMotionEvent event) {
		// While enabled, every event is consumed by returning true.
		if (!isEnabled())
			return false;
		
		int deltaY;
		
		PVPItem<T> itemClicked;
		
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!isMoving){
					lastMoveY = touchDownY = (int) event.getY();
					// In NONE mode the pressed item is highlighted at once as feedback and cleared
					// on release or when a drag starts.
					if (selectionMode == SelectionMode.NONE){
						itemClicked = getItemClicked((int) event.getX(), (int) event.getY());
						if (itemClicked != null)
							selectItem(itemClicked);
					}
				}
				break;
				
			case MotionEvent.ACTION_MOVE:
				int y = (int) event.getY();
				int deltaTouchY = Math.abs(touchDownY - y);
				
				//clear the selection only when no selection mode is set
				if (!isMoving && deltaTouchY > 15 && (selectionMode == SelectionMode.NONE)){
					viewPort.clearSelection(backgroundColor);
				}
				
				if (deltaTouchY > 15 || isMoving) {
					this.isMoving = true;
					deltaY = (int) event.getY() - lastMoveY;
					if (Math.abs(deltaY) > 0) {
						viewPort.scrollBy(deltaY);
						invalidate();
					}
					lastMoveY = y;
				}
				break;

			case MotionEvent.ACTION_UP:
				if (this.isMoving) {
					this.isMoving = false;
		            // The viewport returns the distance still needed to settle on a page. The page
		            // change is reported before the animation runs. A delta of -420 exceeds 300,
		            // so the snap lasts 850 ms.
		            int scrollDelta = viewPort.getScrollAnimationToNewPage(backgroundColor);
		            sendPageChanged(viewPort.getCurrentPageIndex());
		            if (scrollDelta != 0){
		            	if (Math.abs(scrollDelta) > 300)
		            		animation.setDuration(850);
		            	else
		            		animation.setDuration(350);
		            	
						animatePages(0, scrollDelta);
		            }
				}
				else{
					// Tap path: in SINGLE or MULTIPLE mode the item is selected on release, and in
					// NONE mode the press highlight is removed after reporting.
					itemClicked = getItemClicked((int)event.getX(), (int)event.getY());
					
					if (itemClicked != null){
						//select clicked item
						if (selectionMode != SelectionMode.NONE)
							selectItem(itemClicked);
						
						sendItemSelected(itemClicked.getDataContext(), itemClicked.areaClickId);
					}
					
					if (selectionMode == SelectionMode.NONE){
						//clear last selected item
						if (itemClicked != null && itemClicked.hasDataContex())
							clearLastItem();
					}
				}
				break;

			case MotionEvent.ACTION_CANCEL:
				this.isMoving = false;
				
				if (selectionMode == SelectionMode.NONE)
					clearSelection();
				
				break;
		}
		return true;
	}
	
	/**
	 * Only items with a data context count, so empty cells return null.
	 */
	private PVPItem<T> getItemClicked(int x, int y){
		PVPItem<T> retItem = null;
		PVPage<T> page = viewPort.getCurrentPage();
		
		if (page != null){
			PVPItem<T> item = page.testHit(x, y);
			
			if (item != null && item.hasDataContex())
				retItem = item;
		}
		
		return retItem;
	}
	
	private void selectItem(PVPItem<T> item){
		// In SINGLE and MULTIPLE modes the viewport's selection is cleared before the new item is
		// marked.
		if (selectionMode != SelectionMode.NONE)
			viewPort.clearSelection(backgroundColor);
		
		item.isSelected = true;
		lastItemClicked = item;
		viewPort.getCurrentPage().drawItem(item);
		invalidate();
	}
	
	private void clearLastItem(){
		if (lastItemClicked != null){
			lastItemClicked.isSelected = false;
			viewPort.getCurrentPage().drawItem(lastItemClicked);
			invalidate();
			
			lastItemClicked = null;
		}
	}
	
	private void clearSelection(){
		viewPort.clearSelection(backgroundColor);
		// The whole current page buffer is redrawn so every highlight disappears.
		viewPort.getCurrentPage().drawBuffer(backgroundColor);
		invalidate();
	}
	
	private void animatePages(int start, int end){
		animAcum = 0;
		animation.setIntValues(start, end);
		animation.start();
	}
	
	/**
	 * Converts absolute animator values into scroll steps. For 0 to -420: a value of -100 scrolls
	 * -100, then -250 scrolls -150, and the steps add up to exactly scrollDelta.
	 */
	@Override
	public void onAnimationUpdate(ValueAnimator evt){
		int val = (Integer)evt.getAnimatedValue();
		int diff = val - animAcum;
        animAcum += diff;

        viewPort.scrollBy(diff);
        invalidate();
	}

	public void setOnPageViewerEventListener(OnPageViewerEventListener<T> listener){
		this.listener = listener;
	}
	
	private void sendPageChanged(int pageIndex){
		if (listener != null)
			listener.onPageChanged(this, pageIndex);
	}
	
	private void sendItemSelected(T dataContext, int areaClickId){
		if (listener != null)
			listener.onItemSelected(this, dataContext, areaClickId);
	}
	
	@Override
	public void setBackgroundColor(int color){
		backgroundColor = color;
	}
}
