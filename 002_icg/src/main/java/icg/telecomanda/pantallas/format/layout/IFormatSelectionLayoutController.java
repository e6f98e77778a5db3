/*
 * Layout contract for the format selection screen, where lay positions the formatos GridView.
 */
package icg.telecomanda.pantallas.format.layout;

import android.widget.GridView;

import com.google.inject.ImplementedBy;

import icg.telecomanda.layout.ITelecomandaLayoutController;

/**
 * Guice supplies FormatSelectionLayoutController by default.
 */
@ImplementedBy(FormatSelectionLayoutController.class)
public interface IFormatSelectionLayoutController extends ITelecomandaLayoutController
{
	public void lay(GridView formatos);
}
