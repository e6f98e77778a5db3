/*
 * Lets the user move lines of a table's ticket into a separate "to serve" ticket, then returns the
 * tickets to the caller as an activity result. request() starts the screen with the TableId as an
 * extra, and onCreate builds the controller through the factory with two callbacks. The first
 * callback reports whether loading succeeded; only on success are the views created, wired and
 * laid out. The second callback fills the print-design list. Tapping a line in the ticket list
 * moves it, or a prompted number of units, into the served ticket, and tapping a line in the
 * served list moves it back. Finishing through the no-print button or a design copies the served
 * flags from the shown lines back into the controller's tickets before putting them in the result.
 */
package icg.telecomanda.pantallas.orderserver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.google.inject.Inject;

import icg.common.android.events.UiRunnable;
import icg.common.android.tools.Robot;
import icg.common.guice.InjectorAccess;
import icg.common.guice.events.IOnValueEventListener;
import icg.common.utilities.DoubleUtils;
import icg.telecomanda.bussiness.controllers.orderserver.IOrderServerController;
import icg.telecomanda.bussiness.entities.PrintDesign;
import icg.telecomanda.bussiness.entities.TableId;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.bussiness.model.interfaces.ISourceDissenys;
import icg.telecomanda.controls.OnItemSelectedListener;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.controls.titlepanel.TitlePanel;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.dialogError.ShowError;
import icg.telecomanda.pantallas.numberprompt.DoublePrompt;
import icg.telecomanda.pantallas.orderserver.layout.IOrderServerLayoutController;
import icg.telecomanda.pantallas.total.DissenysList;
import icg.telecomanda1.R;

import java.util.Date;

public class OrderServerActivity extends TelecomandaActivity
{
	/**
	 * Created in onCreate by the factory and the source of the ticket, the served ticket and the
	 * original ticket used everywhere else.
	 */
	private IOrderServerController controller;
	
	private OrderServerMenu menu;
	private OrderServerTicketCollectionView ticketsCollectionTicket;
	private OrderServerTicketCollectionView ticketsCollectionServido;
	private TitlePanel titleTicket;
	private TitlePanel titleServido;
	private DissenysList listadissenys;

	@Inject
    protected Robot robot;

	@Inject
	private IOrderServerController.IOrderServerControllerFactory controllerFactory;
	
	@Inject
	private IOrderServerLayoutController layout;
	
	@Inject
	private ISourceDissenys Designs;
    /**
     * Toggled by ocultarServido() and passed to the ticket list, which then hides lines already
     * marked served.
     */
    private boolean ocultarServido;
    private Activity contextActivity;

    private static final String TABLE = "TABLE";

    /**
     * Time of the last accepted line tap, shared by the listeners of both lists, so a tap in
     * either list within 500 ms of the previous accepted tap is dropped.
     */
    private Date LastClick = new Date();

	/**
	 * The TableId travels as a Serializable extra under TABLE and is read back with
	 * getSerializable in onCreate.
	 */
	public static void request(TableId tableId, int requestCode)
	{
		Activity activity = InjectorAccess.getInjector().getInstance(Activity.class);
		Intent intent = new Intent(activity, OrderServerActivity.class);
		intent.putExtra(TABLE, tableId);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResponse(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.lock, R.anim.stay);

		// Stays visible until the first controller callback dismisses it, on both success and
		// failure.
		Progress.showMessage("Cargando");

		contextActivity = this;

		Bundle extras = getIntent().getExtras();
		final TableId tableId = (TableId) extras.getSerializable(TABLE);

		// The factory gets the table and two listeners: the first receives whether loading
		// succeeded, the second a flag that getDissenys uses to pick which designs to list.
		controller = controllerFactory.create(tableId,

        new IOnValueEventListener<Boolean>() {
			@Override
			public void onEvent(final Boolean ok) {
				new UiRunnable() {
					@Override
					public void uiRun() {
						// createContent must run before initEvents and applyLayout, since both use
						// the view fields it assigns. On failure the screen closes without setting
						// a result.
						if (ok) {
                            ocultarServido = false;
                            createContent(tableId);
                            initEvents();
                            applyLayout();
                            invalidate();

							Progress.dismiss();
						} else {
							Progress.dismiss();
							finish();
							overridePendingTransition(R.anim.stay, R.anim.unlock);
						}
					}
				}.run();

			}
		},

		new IOnValueEventListener<Boolean>() {
			@Override
			public void onEvent(final Boolean transportesTicket) {
				new UiRunnable() {
					@Override
					public void uiRun() {
						// Any exception while loading designs is printed and swallowed, so the
						// design list keeps its previous items.
						try {
							Designs.loadDissenysTiquets();
							listadissenys.setItemsSource(Designs. getDissenys(transportesTicket));
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}.run();
			}
		});
		
		setBackgroundColor(-328966);
		CreateContentListaDissenys();
		applyLayout();
	}

    private void createContent(TableId tableId)
	{
		// Each view created here is positioned by the matching call in layout().
		addView(menu = new OrderServerMenu());
		addView(ticketsCollectionTicket = new OrderServerTicketCollectionView(controller.getTicket(), null));
		addView(titleTicket = new TitlePanel(Messages.messages.getString("SeleccionePlatosServir")));

		addView(ticketsCollectionServido = new OrderServerTicketCollectionView(controller.getTicketServido(), null));
		addView(titleServido = new TitlePanel(Messages.messages.getString("PlatosAServir")));
		addView(listadissenys = new DissenysList(this, null));
		
	}
	
	@Override
	protected void layout()
	{
		layout.lay(menu);
		layout.layTicket(ticketsCollectionTicket);
		layout.layTituloTicket(titleTicket);

		layout.layServido(ticketsCollectionServido);
		layout.layTituloServido(titleServido);
		layout.lay(listadissenys);
	}
	
	private void initEvents()
	{
		// Every command, CANCELAR included, ends with fullUpdate reloading both lists.
		menu.setOnCommandListener(new OrderServerMenu.OnECommandListener()
		{
			@Override
			public void onCommand(Object sender, final OrderServerMenu.Command command)
			{
				switch (command)
				{
					case CANCELAR:
						// Cancel finishes with result code -1 and no data intent, so no tickets go
						// back to the caller; the back key does the same.
						setResult(-1);
						finish();
						overridePendingTransition(R.anim.stay, R.anim.unlock);
						break;

					case OCULTARSERVIDOS:
                        // The flag and button are toggled first so that the ticket list rebuilds
                        // from the new value.
                        ocultarServido();
                        ticketsCollectionTicket.setOcultarMarcado(ocultarServido);
						break;

					case SERVIRTODOS:
                        controller.servirTodos();
						break;
						
					case NOIMPRIMIR:
						// Finishing without printing requires at least one line in the served
						// ticket; otherwise a warning is shown and the screen stays open.
						if(controller.getTicketServido().getLineas().isEmpty()){
                            ShowError.ShowMsgWarning(contextActivity,Messages.messages.getString("Atencion"),
                                    Messages.messages.getString("NoHayPlatosAServir"));
                        }
						else finishOrderServer(true, null);
						
						break;
						
					default:
						break;
				}

                fullUpdate();
			}
		});
		
		// Picking a design finishes with printing requested and that design in the result, under
		// the same check for an empty served ticket.
		listadissenys.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(Object sender, int position, Object selectedItem)
			{
				if(controller.getTicketServido().getLineas().isEmpty()){
                    ShowError.ShowMsgWarning(contextActivity,Messages.messages.getString("Atencion"),
                            Messages.messages.getString("NoHayPlatosAServir"));
                }
				else{
					finishOrderServer(false, selectedItem);
				}
				
			}
		});
		
		// The flag selects the direction: taps in the ticket list serve lines, and taps in the
		// served list return them.
		initCollectionEvents(false, ticketsCollectionTicket);
		initCollectionEvents(true, ticketsCollectionServido);
	}
	/**
	 * The shown lists may hold clones, for example while served lines are hidden. The served flag
	 * of each shown line is therefore copied onto the controller line with the same GUID (compared
	 * ignoring case) in both tickets. The result then carries NOIMPRIMIR, DISSENY only when
	 * printing, and the original, current and served tickets, with result code 0.
	 */
	protected void finishOrderServer(boolean noImprimir, Object design){
		Intent data = new Intent();
		
		// Every shown line is compared with every ticket line, and when several shown lines share
		// a GUID, the last one's flag wins.
		for(TicketLine line : controller.getTicket().getLineas()){
			for(TicketLine lineAux : ticketsCollectionTicket.getLinesAux()){
				if(line.getGuidLinea().equalsIgnoreCase(lineAux.getGuidLinea())){
					line.setServido(lineAux.getServido());
				}
			}
		}

		for(TicketLine lineaTicketServido : controller.getTicketServido().getLineas()){
			for(TicketLine linea : ticketsCollectionServido.getLinesAux()){
				if(lineaTicketServido.getGuidLinea().equalsIgnoreCase(linea.getGuidLinea())){
					lineaTicketServido.setServido(linea.getServido());
				}
			}
		}
		
		data.putExtra("NOIMPRIMIR", noImprimir);
		if(!noImprimir){
			// design must be a PrintDesign, as the items set from getDissenys are; any other
			// object throws ClassCastException here.
			data.putExtra("DISSENY", (PrintDesign) design);
		}
		data.putExtra("TICKETORIGINAL", controller.getTicketOriginal());
		data.putExtra("TICKET", controller.getTicket());
		data.putExtra("TICKETSERVIDO", controller.getTicketServido());
		
		this.setResult(0, data);
		OrderServerActivity.this.finish();
		overridePendingTransition(R.anim.stay, R.anim.unlock);
	}

    private void initCollectionEvents(final boolean isToServeTicket, final OrderServerTicketCollectionView ticketsCollection) {
        ticketsCollection.addOnItemSelected(new IOnValueEventListener<TicketLine>() {
            @Override
            public void onEvent(final TicketLine selectedLine) {

                // Ignore clicks arriving less than 500 ms after the previous one
                if ((new Date().getTime() - LastClick.getTime()) >= 500) {

                    // Only accepted taps reset the timestamp: taps at 0, 300 and 600 ms give
                    // accepted, dropped, accepted.
                    LastClick = new Date();
                
                    // A returned line is merged into the ticket line with the same GUID. If that
                    // line is marked served, it was moved whole, so it is unmarked and takes the
                    // returned units. Otherwise the units are added, for example 3 remaining plus
                    // 2 returned gives 5. If no line matches, because a fully split line was
                    // deleted, the returned line itself is added back.
                    if (isToServeTicket) {
                        boolean lineaencontrada = false;
                        for (TicketLine linea : controller.getTicket().getLineas()) {

                            if (linea.getGuidLinea().equalsIgnoreCase(selectedLine.getGuidLinea())) {
                                if (linea.getServido()) {
                                    linea.setServido(false);
                                    linea.setUnits(selectedLine.getUnits(), 0.0, 0);
                                } else {
                                    double units = linea.getUnits();
                                    linea.setUnits(units + selectedLine.getUnits(), 0.0, 0);
                                }
                                lineaencontrada = true;
                                break;
                            }
                        }

                        if (!lineaencontrada) {
                            controller.getTicket().getLineas().add(selectedLine);
                        }
                        for (TicketLine linea : controller.getTicketServido().getLineas()) {
                            if (linea.getGuidLinea().equalsIgnoreCase(selectedLine.getGuidLinea())) {
                                // The tapped line is what gets deleted, and the loop breaks right
                                // after, so the list is not iterated again once it has changed.
                                controller.getTicketServido().deleteLinea(selectedLine);
                                break;
                            }
                        }
                        fullUpdate();
                    } else {
                        // Lines already marked served ignore taps. A clone, never the tapped line
                        // itself, is what goes into the served ticket.
                        if (!selectedLine.getServido()) {
                            final TicketLine linea = selectedLine.clone();
                            // Lines with more than one unit ask how many to serve. One unit or
                            // less moves the whole line and leaves the original in the ticket,
                            // marked served.
                            if (selectedLine.getUnits() > 1.0)
                            {
                                DoublePrompt.ask(Messages.messages.getString("UnidadesAServir"), selectedLine.getUnits(), new DoublePrompt.IDoublePromptResult() {
                                    @Override
                                    public void onResult(double value) {
                                        // The answer is capped at the line's units. With 5 units,
                                        // an answer of 7 becomes 5, leaving 0, so the line is
                                        // removed from the ticket; an answer of 2 leaves 3 in the
                                        // ticket and gives the clone 2.
                                        if (value > selectedLine.getUnits()) {
                                            value = selectedLine.getUnits();
                                        }
                                        // The clone still holds the original unit count here, so
                                        // this subtracts from the value the line had before the
                                        // prompt.
                                        selectedLine.setUnits(linea.getUnits() - value, 0.0, 0);
                                        linea.setUnits(value, 0.0, 0);

                                        controller.getTicketServido().getLineas().add(linea);

                                        // isZero is used rather than comparing to 0.0, so a
                                        // remainder that only rounds to zero also removes the
                                        // line.
                                        if (DoubleUtils.isZero(selectedLine.getUnits())) {
                                            controller.getTicket().deleteLinea(selectedLine);
                                        }

                                        fullUpdate();
                                    }

                                    @Override
                                    public void onCanceled() {
                                    }
                                });
                            } else {
                                controller.getTicketServido().getLineas().add(linea);
                                selectedLine.setServido(true);
                                fullUpdate();
                            }
                        }
                    }
                }
            }
        });
	}

	/**
	 * The button always offers the opposite of the current state: show served lines while they are
	 * hidden, hide them otherwise.
	 */
	private void ocultarServido(){
        ocultarServido = !ocultarServido;
        if(ocultarServido){
            menu.setButtonLabel(OrderServerMenu.Command.OCULTARSERVIDOS, Messages.messages.getString("MostrarServidos"));
            menu.setButtonIcon(OrderServerMenu.Command.OCULTARSERVIDOS, R.drawable.botmostrarservidos);
        }
        else{
            menu.setButtonLabel(OrderServerMenu.Command.OCULTARSERVIDOS, Messages.messages.getString("OcultarServidos"));
            menu.setButtonIcon(OrderServerMenu.Command.OCULTARSERVIDOS, R.drawable.botocultarservidos);
        }
    }

	/**
	 * Pushes the controller's current lines into both lists and reloads them. It is posted with
	 * runOnUiThread, so the reload runs on the UI thread whichever callback calls it.
	 */
	private void fullUpdate() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ticketsCollectionTicket.setLineas(controller.getTicket().getLineas());
                ticketsCollectionTicket.update();

                ticketsCollectionServido.setLineas(controller.getTicketServido().getLineas());
                ticketsCollectionServido.update();
            }
        });
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like CANCELAR: result -1, no data, closing animation.
        if ( (keyCode == KeyEvent.KEYCODE_BACK)){
            setResult(-1);
            finish();
            overridePendingTransition(R.anim.stay, R.anim.unlock);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    private void CreateContentListaDissenys()
	{
	}
}
