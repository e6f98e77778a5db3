/*
 * Declares one lay overload for each panel of the total screen, so a single controller positions
 * all of them and the argument type decides the placement.
 */
package icg.telecomanda.pantallas.total.layout;

import icg.telecomanda.layout.ITelecomandaLayoutController;
import icg.telecomanda.pantallas.total.CambioPanel;
import icg.telecomanda.pantallas.total.DissenysList;
import icg.telecomanda.pantallas.total.GridFormasPago;
import icg.telecomanda.pantallas.total.ListViewerPiezas;
import icg.telecomanda.pantallas.total.PaymentMeanList;
import icg.telecomanda.pantallas.total.ResumenPromociones;
import icg.telecomanda.pantallas.total.ResumenVenta;
import icg.telecomanda.pantallas.total.RoundingPanel;
import icg.telecomanda.pantallas.total.TitulosGridFormasPago;

public interface ITotalLayoutController extends ITelecomandaLayoutController {

	void lay(DissenysList dissenysList);
	void lay(PaymentMeanList lFormasPago);
	void lay(ListViewerPiezas listViewerPiezas);
	void lay(ResumenVenta resumen);
	void lay(ResumenPromociones resumenpro);
	/**
	 * The implementation reads the int as the payment grid's height and places the panel just
	 * below the grid.
	 */
	void lay(CambioPanel cambioPanel, int gridCambioWidth);
	/**
	 * The implementation uses the flags to shrink the grid so there is room left for the
	 * promotions summary and the change panel.
	 */
	void lay(GridFormasPago gridFormasPago, boolean haypromocion, boolean hayCambio);
	void lay(TitulosGridFormasPago titulosGridFormasPago);
	void lay(RoundingPanel roundingPanel, int gridCambioWidth);
}
