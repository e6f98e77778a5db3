/*
 * Lets the user mark lines of the current ticket as invited, one unit per tap or all at once.
 * createContent hands the controller the ticket from TicketSelectionModel, and both the ticket
 * view and the tap handler work on controller.getTicketTrabajo(). Only the OK command calls
 * applyUpdates before closing; cancel and back close without it.
 */
package icg.telecomanda.pantallas.invite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.telecomanda.bussiness.controllers.invite.IInviteController;
import icg.telecomanda.bussiness.controllers.invite.OnInviteControllerListener;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.bussiness.model.implementations.TicketSelectionModel;
import icg.telecomanda.bussiness.types.TMessage;
import icg.telecomanda.controls.ticket.LinesTicket;
import icg.telecomanda.controls.ticket.OnLineClicked;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.pantallas.dialogError.ShowError;
import icg.telecomanda.pantallas.invite.layout.IInviteLayoutController;
import icg.telecomanda1.R;

import java.util.UUID;

public class InviteActivity extends TelecomandaActivity implements OnCommandListener, OnInviteControllerListener
{
	@Inject
	private IInviteController controller;
	
	@Inject
	private TicketSelectionModel ticketSelectionModel;
	
	@Inject
	private IInviteLayoutController layout;

	@Inject
	private TelecomandaConfig configTelecomanda;
    private Activity context;
	private InviteMainMenu menu;
	private LinesTicket ticket;

	@Override
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		overridePendingTransition(R.anim.lock, R.anim.stay);
		context = InviteActivity.this;
		createContent();
		registerEvents();
		applyLayout();
	}
	
	private void createContent()
	{
		// This must run before LinesTicket is built, because the view is given
		// controller.getTicketTrabajo().
		controller.setTicket(ticketSelectionModel.getCurrentTicket());

		menu = new InviteMainMenu(this, null);
		addView(menu);

		ticket = new LinesTicket(this, null, controller.getTicketTrabajo(), configTelecomanda.getTimesList());
		addView(ticket);
	}
	
	private void registerEvents()
	{
		menu.setOnCommandListener(this);

		ticket.setOnLineClickedListener(new OnLineClicked()
		{
			@Override
			public void OnClicked(TicketLine line)
			{
				// Lines with product id -9999 and offer lines are never invited, but the view is
				// still refreshed.
				if (line.getProduct().getId() != -9999 && !line.getProduct().isEsOferta())
				{
                    // Si no están todas invitadas
                    if (line.getUnits()>line.getUdsAbonadas() && !line.getServido()) {
						TicketLine lineaInvitada = null;
						// Multi-unit lines not sold by weight are split. For example, a 3-unit
						// line keeps 2 units, a new 1-unit line with its own GUID and udsAbonadas
						// 0 is added, and only the new line is invited.
						if (line.getUnits() > 1 && !line.getProduct().isByWeight()) {
							line.setUnits(line.getUnits() - 1, 1, 1);
							line.setModified(true);
							TicketLine lineaInvitar = line.clone();
							lineaInvitar.setUnits(1, 1, 1);
							lineaInvitar.setGuidLinea(UUID.randomUUID().toString());
							lineaInvitar.setUdsAbonadas(0);
							controller.getTicketTrabajo().getLineas().add(lineaInvitar);
							// Reads back the element just appended, which is the clone.
							lineaInvitada = controller.getTicketTrabajo().getLineas().get(controller.getTicketTrabajo().getLineas().size() - 1);
						}

                    	// Single-unit lines and lines sold by weight are invited whole.
                    	if (lineaInvitada==null)
                        	lineaInvitada = line;

					    controller.inviteLine(lineaInvitada);
                    }
				}

				ticket.notifyDataSetChanged();
			}
		});
		
		controller.setOnInviteControllerListener(this);
	}

	@Override
	protected void layout()
	{
		layout.lay(menu);
		layout.lay(ticket);
	}

	@Override
	public void onCommand(Object sender, int commandId)
	{
		// The ids match the buttons InviteMainMenu adds: 2 is OK, 1 is Cancel and 3 is
		// InvitarTodo.
		switch (commandId)
		{
			case 1: //Cancelar
				setResult(Activity.RESULT_OK);
				finish();
				this.overridePendingTransition(R.anim.stay, R.anim.unlock);
				break;
			case 2://Aceptar
				// Only this path commits the invitations before the activity finishes.
				controller.applyUpdates();
				setResult(Activity.RESULT_CANCELED);
				finish();
				this.overridePendingTransition(R.anim.stay, R.anim.unlock);
				break;
			case 3:
				//Invitar todo
				 controller.inviteAll();
				 // Refreshes the ticket view so the lines that inviteAll changed are redrawn.
				 ticket.notifyDataSetChanged();
				break;
		}
	}

	public static void navigate(Activity context, int requestCode)
	 {
        Intent intent = new Intent(context, InviteActivity.class);
        context.startActivityForResult(intent,requestCode);
	 }

	@Override
	public void onMessage(final String msg, TMessage tMessage)
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
                ShowError.ShowMsgError(context, msg);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    if (keyCode == KeyEvent.KEYCODE_BACK)
	    {
	    	// Back behaves like Cancel and closes without calling applyUpdates.
	    	onCommand(null, 1);
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
}
