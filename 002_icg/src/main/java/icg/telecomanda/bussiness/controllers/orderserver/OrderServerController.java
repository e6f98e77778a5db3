/*
 * Builds a working copy of the currently selected ticket and tracks served lines in a second
 * ticket. The factory constructs the controller, injects its fields and only then starts the
 * asynchronous load. That order is needed because the load uses the injected selection model and
 * notifier, which are still null straight after the constructor.
 */
package icg.telecomanda.bussiness.controllers.orderserver;

import com.google.inject.Inject;
import com.google.inject.Injector;

import icg.common.guice.events.IOnValueEventListener;
import icg.common.utilities.INotifier;
import icg.common.utilities.Nulls;
import icg.telecomanda.bussiness.entities.TableId;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.TicketId;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.bussiness.entities.TicketsCollection;
import icg.telecomanda.bussiness.model.implementations.TicketSelectionModel;

public class OrderServerController implements IOrderServerController
{
	// *** INYECCION DE DEPENDENCIAS ***

	@Inject private INotifier notifier;
	@Inject private TicketSelectionModel ticketSelectionModel;

	// *** CONSTRUCTOR ***

	private OrderServerController(TableId id)
	{
		// Placeholders, so getTicket and getTicketServido return a ticket before the load ends;
		// getTicketOriginal stays null until then.
		ticket = new Ticket(new TicketId(id), "");
		ticketServido = new Ticket(new TicketId(id), "");
	}

	// *** PUBLIC PROPERTIES ***

	private Ticket ticket;
	private Ticket ticketServido;
	@Override public Ticket getTicket() { return ticket; }
	@Override public Ticket getTicketServido() { return ticketServido; }
	@Override public void servirTodos()
	{
		// Each line not yet served is copied into ticketServido and marked served on the working
		// ticket, so calling this again adds nothing for lines already moved.
		for (TicketLine line : ticket.getLineas())
		{
			if (!line.getServido())
			{
				ticketServido.getLineas().add(line.clone());
				line.setServido(true);
			}
		}
	}

	@Override
	public Ticket getTicketOriginal() { return ticketOriginal; }

	private Ticket ticketOriginal;

	// *** PRIVATE METHODS ***

	private void initialize(final IOnValueEventListener<Boolean> listener, final IOnValueEventListener<Boolean> listenerDisenyos)
	{
		// La carga lenta se realiza en un thread separado
		// que luego informa via un evento si todo fue correcto o no

		Thread t = new Thread () {
			@Override
			public void run()
			{
				// Capturamos la excepcion y notificamos (via el listener)
				// para que el que crea esta clase pueda mostrar un mensaje
				// de error o como le convenga

				boolean success;

				try
				{
					// Clona la coleccion de vales existente

					TicketsCollection co = new TicketsCollection(ticket.getId().getTableId());
					co.addAll(ticketSelectionModel.getCurrentTableTicketsCollection());

					// Clona el vale seleccionado actualmente

					ticketOriginal = ticketSelectionModel.getCurrentTicket();
					ticket = ticketOriginal.clone(); success = true;
				}
				catch(Exception ex)
				{
					// Mostramos el mensaje de error
					notifier.alarm(ex);
					success = false;
				}

				// Informamos que se acabó la inicialización (y el estado de la misma)

				listener.onEvent(success);
				listenerDisenyos.onEvent(ticket.getHeader().getSaleRate().isTaxIncluded());
			}
		};

		t.start();
	}

	// *** FACTORY CLASS ***

	public static class OrderServerControllerFactory implements IOrderServerControllerFactory
	{
		@Inject private Injector injector;

		@Override
		public IOrderServerController create(TableId id, IOnValueEventListener<Boolean> listener, IOnValueEventListener<Boolean> listenerDisenyos)
		{
			Nulls.check(listener);

			OrderServerController controller = new OrderServerController(id);
			injector.injectMembers(controller); controller.initialize(listener, listenerDisenyos);
			return controller;
		}
	}
 }
