/*
 * A view that stands for one ticket and hands both its drawing and its click handling to the
 * shared TicketsController. The constructor sizes it from the controller, a click passes the
 * button itself to selectTicket and then redraws it, and drawing calls the controller's render.
 * The ticket stays null until setTicket is called.
 */
package icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.components.tickets.components;

import android.graphics.Rect;
import android.view.View;

import icg.common.android.controls.core.IcgView;
import icg.common.android.graphics.IcgCanvas;
import icg.telecomanda.bussiness.entities.Ticket;

//Customized button for a ticket
//Whenever is clicked the ticket is selected in the controller

public class TicketButton extends IcgView {
	
	private final TicketsController controller;
	private Ticket ticket = null;

	public TicketButton(final TicketsController controller) {
		super();
		this.controller = controller;
		
		// The height adds the button spacing, but drawing only fills the button height, so the
		// spacing stays blank below each button.
		setLayoutSize(controller.getTicketsColumnWidth(), controller.getTicketButtonHeight()+controller.getTicketButtonsSpacing());

		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				controller.selectTicket(TicketButton.this);
				TicketButton.this.invalidate();
			}
		});
	}
	
	public void setTicket(Ticket ticket) {
		this.ticket = ticket;
	}
	
	public Ticket getTicket() {
		return this.ticket;
	}
	
	@Override
	protected void onDensityIndependentDraw(IcgCanvas canvas) {
		// The rectangle is inset 5 pixels on the left and right and starts at the top; for a
		// column width of 150 it spans 5 to 145.
		controller.render(this, new Rect(5, 0, controller.getTicketsColumnWidth() - 5, controller.getTicketButtonHeight()), canvas);
	}
}
