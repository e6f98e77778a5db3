/*
 * Positions the sync screen's widgets relative to the container size. The progress bar sits flush
 * with the bottom edge, a read-only status text strip sits directly above it, and a scroll view
 * sits below a fixed menu band. The bar and text placements both derive from PROGRESS_BAR_HEIGHT,
 * so changing it moves the text strip too. The scroll view's width comes from tableWidth, which
 * must be set before lay(ScrollView, int) is called.
 */
package icg.telecomanda.pantallas.sync.layout;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.layout.TelecomandaLayoutController;

public class SyncLayoutController extends TelecomandaLayoutController implements ISyncLayoutController
{
	protected int PROGRESS_BAR_HEIGHT = 30;
	private int tableWidth;
	private int tableHeight;

	@Override
	public void lay(ProgressBar progressBar)
	{
		// The bar is bottom-aligned: its top edge is the container height minus the bar height, so
		// in a container 600 high it spans 570 to 600.
		layNormalized(progressBar, 0, this.diContainerHeight() - PROGRESS_BAR_HEIGHT, this.diContainerWidth(), PROGRESS_BAR_HEIGHT);
	}

	@Override
	public void lay(EditText editText) 
	{
		editText.setBackgroundColor(Color.parseColor("#333333"));
		
		editText.setTextColor(Color.WHITE);
		// With no focus and no cursor, the text box acts as a label that shows status rather than
		// taking input.
		editText.setFocusable(false);
		editText.setCursorVisible(false);
		editText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);		
		// Screens 1250 or more high get the smaller size 11; all others get 14.
		editText.setTextSize(ScreenHelper.screenHeight >= 1250? 11 : 14);
		
		// The strip is 20 high and ends where the progress bar starts, so in a container 600 high
		// it spans 550 to 570.
		layNormalized(editText, 0, this.diContainerHeight() - PROGRESS_BAR_HEIGHT - 20, this.diContainerWidth(), 20);
	}

	@Override
	public void lay(ScrollView view, int iNumMenuOptions) 
	{
		float screenHeight = ScreenHelper.screenHeight;
		// The second parameter is treated as a height from which the menu and text bands are
		// subtracted, not as a count.
		int scrollHeight = iNumMenuOptions;

		int menuHeight = 90;

		int textHeight = PROGRESS_BAR_HEIGHT + 25;
				
		if (screenHeight <= 800)
			scrollHeight = iNumMenuOptions;
		else
		{ 
			// For example, passing 700 on a screen over 800 high gives 700 - 90 - (30 + 25) = 555.
			scrollHeight = iNumMenuOptions - menuHeight - textHeight;
		}
				
		// The top edge is at 83, so the view overlaps the 90-high menu band by 7.
		layNormalized(view, 0, menuHeight - 7, getTableWidth(), scrollHeight);
		
		int bmHeight = 0;
		// Only screens where the height plus 30 is at most 480 get no bottom padding; all others
		// reserve 51, converted through ScreenHelper.getdpiy.
		if (screenHeight + PROGRESS_BAR_HEIGHT <= 480)
			bmHeight = 0;
		else
			bmHeight = 51;
				
		view.setPadding(0, 0, 0, ScreenHelper.getdpiy(bmHeight));
	}

	@Override
	public int getTableWidth() {
		return tableWidth;
	}

	@Override
	public void setTableWidth(int tableWidth) {
		this.tableWidth = tableWidth;
	}

	@Override
	public int getTableHeight() {
		return tableHeight;
	}

	@Override
	public void setTableHeight(int tableHeight) {
		this.tableHeight = tableHeight;
	}
}
