/*
 * A ListView of ticket lines that passes its work to a LinesGridController. Listener registration,
 * click callbacks and reloads all go through the controller, and the rows come from the
 * controller's LinesListAdapter. setController must be called first, and update must be called
 * before anything that reaches the adapter; otherwise these calls meet a null controller or a null
 * adapter.
 */
package icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.components.lines;

import android.content.Context;
import android.widget.ListView;

import icg.common.guice.events.IOnValueEventListener;
import icg.common.utilities.Utils;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.controls.ticket.OnLineClicked;
import icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.components.lines.components.LinesGridController;
import icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.components.lines.components.LinesListAdapter;

import java.util.ArrayList;
import java.util.List;

public class LinesGrid extends ListView {

	public void addOnLineSelectedEventListener(IOnValueEventListener<TicketLine> listener) {
		controller.addOnLineSelectedEventListener(listener);
	}

	public void removeOnLineSelectedEventListener(IOnValueEventListener<TicketLine> listener) {
		controller.removeOnLineSelectedEventListener(listener);
	}

	public void addOnLinePopupEventListener(IOnValueEventListener<TicketLine> listener) {
		controller.addOnLinePopupEventListener(listener);
	}

	public void removeOnLinePopupEventListener(IOnValueEventListener<TicketLine> listener) {
		controller.removeOnLinePopupEventListener(listener);
	}

    private LinesGridController controller;
    private boolean ocultarMarcado;

    public LinesGrid(Context context) {
        super(context);

        // The divider is removed and then given a 3 dp height, which leaves a plain gap between
        // rows. The height is set second because setting the divider resets it.
        super.setDivider(null);
        super.setDividerHeight(Utils.densityPixelsToPixels(getContext(), 3));
    }

    public void setController(final LinesGridController controller) {
		this.controller = controller;
	}

	/**
	 * Hands the adapter to the controller and then shows the controller's adapter, so the grid and
	 * the controller always share one instance.
	 */
	public void update(LinesListAdapter linesListAdapter, boolean isFirstOpen, boolean refreshMenusIT) {
        controller.setListAdapter(linesListAdapter);

        setAdapter(controller.getListAdapter());
    }

	/**
	 * While served lines are hidden, they are dropped from the adapter's lines before the reload.
	 */
	public void reloadLines() {
		if (ocultarMarcado) {
			List<TicketLine> lines = new ArrayList<TicketLine>();
			for (TicketLine line : controller.getListAdapter().getLines())
				if (!line.getServido())
					lines.add(line);
			setLineas(lines);
		}
        controller.reloadLines();
	}


	public void repaintList() {
		// Redraws the existing rows from the adapter's current lines without changing them.
		controller.getListAdapter().notifyDataSetChanged();
	}


	/**
	 * Replaces the adapter's lines; the adapter redraws the list itself.
	 */
	public void setLineas(List<TicketLine> lines) {
		controller.getListAdapter().setLineas(lines);
	}


	public void setOcultarMarcado(boolean value){
		ocultarMarcado = value;
		reloadLines();
	}

    public void setOnLineClickedListener(OnLineClicked listener){
        controller.setOnLineClickedListener(listener);
    }

    public void setOnLineClickedPopupListener(OnLineClicked listener){
        controller.setOnLineClickedPopupListener(listener);
    }

}
