/*
 * Places each panel of the total screen with layNormalized at fixed density-independent positions.
 * The sales summary starts at y 90, the payment means at 240, the titles at 380 and the payment
 * grid at 405, while the pieces list and the promotions summary are anchored to the container
 * bottom. The change and rounding panels take the grid height as input, so that height must be
 * known, as the grid overload computes it, before they are laid out.
 */
package icg.telecomanda.pantallas.total.layout;

import icg.telecomanda.layout.TelecomandaLayoutController;
import icg.telecomanda.pantallas.total.CambioPanel;
import icg.telecomanda.pantallas.total.DissenysList;
import icg.telecomanda.pantallas.total.GridFormasPago;
import icg.telecomanda.pantallas.total.ListViewerPiezas;
import icg.telecomanda.pantallas.total.PaymentMeanList;
import icg.telecomanda.pantallas.total.ResumenPromociones;
import icg.telecomanda.pantallas.total.ResumenVenta;
import icg.telecomanda.pantallas.total.RoundingPanel;
import icg.telecomanda.pantallas.total.TitulosGridFormasPago;

public class TotalLayoutController extends TelecomandaLayoutController implements ITotalLayoutController {

	protected final int GRIDPIEZAS_HEIGHT = 130;
	protected final int RESUMENVENTA_HEIGHT = 150;
	protected final int PAYMENTMEAN_HEIGHT = 120;
	protected final int TITULOS_HEIGHT = 30;
	protected final int CAMBIOPANEL_HEIGHT = 40;
	protected final int RESUMENPROMOCIONES_HEIGHT = 90;
	protected final int ROUNDINGPANEL_HEIGHT = 40;

	@Override
	public void lay(PaymentMeanList lFormasPago) {

		int containerHeight = PAYMENTMEAN_HEIGHT;
		layNormalized(lFormasPago, 0, 240, diContainerWidth(), containerHeight);
	}

	@Override
	public void lay(DissenysList dissenysList) {
		layNormalized(dissenysList, diContainerWidth() / 2, 0, diContainerWidth() / 2, 80);
	}

	@Override
	public void lay(ListViewerPiezas listViewerPiezas) {
		int containerHeight = GRIDPIEZAS_HEIGHT;
		// The top is the container height minus 217, so a height of 1000 gives 783, and there is a
		// 12 inset on the left.
		layNormalized(listViewerPiezas, 12, diContainerHeight() - 102 - 115,
				diContainerWidth() - 10, containerHeight);
		listViewerPiezas.setItemSize(52, 52, 5);
	}

	@Override
	public void lay(ResumenVenta resumen) {
		int containerHeight = RESUMENVENTA_HEIGHT;
		layNormalized(resumen, 0, 90, diContainerWidth(), containerHeight);
	}


	@Override
	public void lay(TitulosGridFormasPago titulosGridFormasPago) {
		int containerHeight = TITULOS_HEIGHT;
		layNormalized(titulosGridFormasPago, 0, 380,
				diContainerWidth(), containerHeight);
	}

	@Override
	public void lay(GridFormasPago gridFormasPago, boolean haypromociones, boolean hayCambio) {

		int containerHeight = 455;
		if (haypromociones) {
			containerHeight += RESUMENPROMOCIONES_HEIGHT;
		}

		// With a 1000 container, promotions and change: 455 + 90 = 545, then 1000 - 545 - 102 =
		// 353, then minus 40 gives 313, so the grid runs from 405 to 718.
		containerHeight = diContainerHeight() - containerHeight- 102;

		if (hayCambio) {
			containerHeight -= CAMBIOPANEL_HEIGHT;
		}
        gridFormasPago.setMaxHeight(containerHeight);

		layNormalized(gridFormasPago, 0, 405,
				diContainerWidth(), containerHeight);
	}

	@Override
	public void lay(CambioPanel cambioPanel, int gridFormasPagoHeight) {
		int containerHeight = CAMBIOPANEL_HEIGHT;
		// The grid ends at 405 plus its height, so this top leaves a gap of 5 below the grid.
		layNormalized(cambioPanel, 0, gridFormasPagoHeight + 410,
				diContainerWidth(), containerHeight);
	}

	@Override
	public void lay(ResumenPromociones resumenpro) {

		int containerHeight = RESUMENPROMOCIONES_HEIGHT;
		// The bottom edge stays 102 above the container bottom, for example 1000 - 102 - 90 = 808.
		layNormalized(resumenpro, 0, diContainerHeight() - 102 - containerHeight, diContainerWidth(), containerHeight);
	}

    @Override
    public void lay(RoundingPanel roundingPanel, int gridFormasPagoHeight) {

		int containerHeight = ROUNDINGPANEL_HEIGHT;
		layNormalized(roundingPanel, 0, gridFormasPagoHeight + 446,
				diContainerWidth(), containerHeight);
    }
}
