/*
 * Draws a strip of page numbers in 50-unit cells, stacked vertically or laid out horizontally, and
 * lets a touch change the current page and notify a listener. calculateStartPosition centres the
 * cells when they all fit, and must be rerun whenever the size, orientation or page count changes.
 * When there are more pages than cells, each draw rebuilds pagina as a window of numbers with "<"
 * and ">" markers. Touch handling reads that same list, so taps map to what was last drawn.
 */
package icg.telecomanda.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import icg.common.android.controls.core.IcgView;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;

public class Pager extends IcgView {
	private Bitmap bitmapSelected;
	private TextPaint textPaint;
	private final int itemHeight = 50;
	private final int itemWidth = 50;
	private int startPosition = 0;

	public enum Orientation {horizontal, vertical}

	private Orientation orientation = Orientation.vertical;
	private int pageCount = 0;
	/**
	 * -1 when there are no pages; pages are numbered from 1.
	 */
	private int currentPage = -1;
	private List<String> pagina;

	public Pager(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public Pager() {
		super();

		init();
	}

	private void init() {
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		robot.setFont(textPaint, 16, "SegoeWP-Light.ttf");

		bitmapSelected = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.page_selected);

		pagina = new ArrayList<>();
	}

	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
		calculateStartPosition();
		invalidate();
	}

	public void setSize(int width, int height) {
		setLayoutSize(width, height);
		calculateStartPosition();
		setMeasuredDimension(getLayoutWidth(), getLayoutHeight());
	}

	/**
	 * Only a real change resets the current page to 1, so calling this again with the same count
	 * keeps the user's page.
	 */
	public void setPages(int numpages) {
		if (numpages != pageCount) {
			pageCount = numpages;
			if (pageCount == 0)
				currentPage = -1;
			else
				currentPage = 1;

			calculateStartPosition();
			invalidate();
		}
	}

	public int getPages() {
		return pageCount;
	}

	public void calculateStartPosition() {
		if (getLayoutHeight() == 0 || getLayoutWidth() == 0) {
			startPosition = 0;
			return;
		}

		if (orientation == Orientation.vertical) {
			int requiredSize = pageCount * itemHeight;
			// For example, a 400-high vertical strip with 5 pages needs 250, so the cells start at
			// (400 - 250) / 2 = 75.
			if (getLayoutHeight() > requiredSize)
				startPosition = (getLayoutHeight() - requiredSize) / 2;
			else
				startPosition = 0;
		} else {
			int requiredSize = pageCount * itemWidth;
			if (getLayoutWidth() > requiredSize)
				startPosition = (getLayoutWidth() - requiredSize) / 2;
			else
				startPosition = 0;
		}
	}

	@Override
	protected void onDensityIndependentDraw(IcgCanvas canvas) {
		int maxitems;
		pagina.clear();
		if (orientation == Orientation.vertical)
			maxitems = getLayoutHeight() / itemHeight;
		else
			maxitems = getLayoutWidth() / itemWidth;

		// Calcular páginas visibles
		if (maxitems < pageCount) {
			// Fills a window of maxitems cells, putting ">" in the last cell unless the final page
			// lands there. Once the window is full without the current page, it restarts with "<"
			// and the current i. With 10 pages, 4 cells and page 5, this yields [1, 2, 3, >], then
			// [<, 4, 5, >].
			for (int i = 1; i <= pageCount; i++) {
				if (pagina.size() == maxitems - 1 && i != pageCount)
					pagina.add(">");
				if (pagina.size() < maxitems)
					pagina.add(String.valueOf(i));
				if (pagina.size() == maxitems) {
					if (pagina.contains(String.valueOf(currentPage)))
						break;
					else {
						pagina.clear();
						pagina.add("<");
						pagina.add(String.valueOf(i));
					}
				}
			}
		} else {
			for (int i = 1; i <= pageCount; i++) pagina.add(String.valueOf(i));
		}

		// dibujar paginas
		if (pageCount > 1) {
			int px;
			int py;
			if (orientation == Orientation.vertical) {
				px = 0;
				py = startPosition;
			} else {
				px = startPosition;
				py = 0;
			}
			int index = 1;
			for (String pg : pagina) {
				if (pg.equals(String.valueOf(currentPage))) {
					// The highlight bitmap covers a 34x34 area at the cell's corner; the text is
					// centred on x + 16 or 17, with its baseline 22 below the top.
					canvas.drawBitmap(bitmapSelected, null, new Rect(px, py, px + 34, py + 34), null);
					textPaint.setColor(0xffffffff);
				} else {
					textPaint.setColor(0xff666666);
				}
				if (index == 1)
					canvas.drawText(pg, px + 16, py + 22, textPaint);
				else
					canvas.drawText(pg, px + 17, py + 22, textPaint);

				if (orientation == Orientation.vertical)
					py += itemHeight;
				else
					px += itemWidth;

				index++;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		if (pageCount < 2)
			return false;

		if (me.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) (ScreenHelper.getCoordx(me.getX()));
			int y = (int) (ScreenHelper.getCoordy(me.getY()));

			int index;
			if (orientation == Orientation.vertical)
				index = y < startPosition ? 0 : (y - startPosition) / itemHeight + 1;
			else
				index = x < startPosition ? 0 : (x - startPosition) / itemWidth + 1;

			// Taps past the drawn cells are consumed but change nothing.
			if (index < 1 || index > pagina.size())
				return true;

			String d = pagina.get(index - 1);
			// An arrow steps one page past its neighbour: in [<, 4, 5, >], tapping ">" selects 5 +
			// 1 = 6 and tapping "<" selects 4 - 1 = 3.
			if (d == "<")
				currentPage = Integer.valueOf(pagina.get(index)) - 1;
			else if (d == ">")
				currentPage = Integer.valueOf(pagina.get(index - 2)) + 1;
			else
				currentPage = Integer.valueOf(d);

			invalidate();
			sendPageSelectedListener(currentPage);
		}
		return true;
	}

	//---------------------------------------------------------------------------------
	// EVENTOS
	//---------------------------------------------------------------------------------

	private OnPageSelectedListener onPageSelectedListener;

	public void setOnPageSelectedListener(OnPageSelectedListener onPageSelectedListener) {
		this.onPageSelectedListener = onPageSelectedListener;
	}

	private void sendPageSelectedListener(int index) {
		if (onPageSelectedListener != null)
			onPageSelectedListener.onPageSelected(this, index);
	}

	/**
	 * Unlike a tap, this does not call the listener.
	 */
	public void setCurrentPage(int page) {
		currentPage = page;
		invalidate();
	}

	public int getCurrentPage() {
		return currentPage;
	}
}
