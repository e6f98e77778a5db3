/*
 * Builds the container for a ticket's lines: a TableLayout with 2 dp padding and, when
 * altComprobacion is true, the ticket background. It holds a full-size vertical LinearLayout,
 * which in turn holds a LinesGrid. The grid is created without a controller, so callers get it
 * through getLinesGrid and must call setController on it before using it.
 */
package icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.components.lines;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import icg.common.utilities.Utils;
import icg.telecomanda1.R;

public class LinesGridContent extends TableLayout {

    private LinesGrid linesGrid;
    private LinearLayout llBackground;


    public LinesGridContent(Context context, boolean altComprobacion) {
        super(context, null);

        // Converts 2 dp to pixels for the current screen density.
        int margin2 = Utils.densityPixelsToPixels(getContext(), 2);

        setPadding(margin2, margin2, margin2, margin2);
        setOrientation(TableLayout.VERTICAL);
        if (altComprobacion) {
            setBackgroundResource(R.drawable.background_tiquet);
        }

        llBackground = new LinearLayout(getContext());
        llBackground.setOrientation(LinearLayout.VERTICAL);
        // LayoutParams here resolves to TableLayout.LayoutParams, which is inherited from the
        // enclosing class.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        llBackground.setLayoutParams(layoutParams);

        // Lista de Items
        linesGrid = new LinesGrid(getContext());

        AbsListView.LayoutParams layoutParamsList = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        linesGrid.setLayoutParams(layoutParamsList);

        llBackground.addView(linesGrid);

        addView(llBackground);
    }

    public LinesGrid getLinesGrid() {
        return linesGrid;
    }

}
