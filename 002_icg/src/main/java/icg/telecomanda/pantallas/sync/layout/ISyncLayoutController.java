/*
 * Declares layout operations a controller must add to the inherited ones: placing a progress bar,
 * a report text field and a scrolling table, and getting or setting the table's dimensions.
 */
package icg.telecomanda.pantallas.sync.layout;

import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import icg.telecomanda.layout.ITelecomandaLayoutController;

public interface ISyncLayoutController extends ITelecomandaLayoutController {
    void lay(ProgressBar progressBar);
    void lay(EditText reportText);
    void setTableHeight(int height);
    void lay(ScrollView scrTable, int height);
    int getTableHeight();
    void setTableWidth(int width);
    int getTableWidth();
}
