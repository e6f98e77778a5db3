/*
 * Moves ticket lines between two tables, or splits one table's ticket into fractions when both
 * table ids are equal. onCreate reads the two TableIds and a fromSell flag from the intent and
 * builds the controller through the injected factory. The controller's ready callback either
 * closes the screen or lays out and refreshes the two TicketCollectionView panes. Menu commands
 * and pane events are forwarded to the controller, while saves run on background threads and
 * return to the UI thread through timers and runOnUiThread before opening the total, account
 * payments, design or customer screens. The static operacionEnCurso flag blocks a second total,
 * subtotal or client change while one is in flight, and every response path clears it.
 */
package icg.telecomanda.pantallas.tableswitch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.google.inject.Inject;

import icg.common.android.events.UiRunnable;
import icg.common.android.tools.IOnActivityResponseListener;
import icg.common.android.tools.Robot;
import icg.common.guice.InjectorAccess;
import icg.common.guice.events.IOnValueEventListener;
import icg.telecomanda.bussiness.controllers.tableswitch.ITableswitchController;
import icg.telecomanda.bussiness.controllers.tableswitch.TableswitchController;
import icg.telecomanda.bussiness.entities.AccountSubtotal;
import icg.telecomanda.bussiness.entities.Currency;
import icg.telecomanda.bussiness.entities.Customer;
import icg.telecomanda.bussiness.entities.LineOperationPetition;
import icg.telecomanda.bussiness.entities.PrintDesign;
import icg.telecomanda.bussiness.entities.TableId;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.bussiness.entities.TicketsCollection;
import icg.telecomanda.bussiness.entities.tools.AccountPaymentsWrapper;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.controls.titlepanel.TitlePanel;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.accountpayments.AccountPaymentsActivity;
import icg.telecomanda.pantallas.customer.CustomerActivity;
import icg.telecomanda.pantallas.dialogError.OnShowErrorListener;
import icg.telecomanda.pantallas.dialogError.ShowError;
import icg.telecomanda.pantallas.dissenys.DissenysActivity;
import icg.telecomanda.pantallas.numberprompt.DoublePrompt;
import icg.telecomanda.pantallas.numberprompt.FloatPrompt;
import icg.telecomanda.pantallas.numberprompt.NaturalPrompt;
import icg.telecomanda.pantallas.orderserver.OrderServerTicketCollectionView;
import icg.telecomanda.pantallas.tableswitch.components.controls.TableswitchMenu;
import icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.TicketCollectionView;
import icg.telecomanda.pantallas.tableswitch.components.layout.ITableswitchLayoutController;
import icg.telecomanda.pantallas.total.TotalActivity;
import icg.telecomanda.tefs.baxi.BaxiController;
import icg.telecomanda.tefs.baxi.TefBaxi;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TableswitchActivity extends TelecomandaActivity {

	/**
	 * Request code that request() starts this screen with, so the caller can match the result.
	 */
	public final static int REQUEST_TABLESWITCH = 2058479041;

	// dos mesas
	private final static String TABLE_FORM = "TABLE_FORM";
	private final static String TABLE_TO = "TABLE_TO";
	private final static String FROM_SELL = "FROM_SELL";

	/**
	 * Request codes for screens launched from here; onActivityResponse dispatches on them.
	 * REQUEST_APP_EXT_PRINT is also handed to the external printer device in onCreate, so that
	 * device's result comes back here.
	 */
	private final static int REQUEST_TOTAL = 1;
	private final static int REQUEST_ACCOUNTPAYMENTS = 2;
	private final static int REQUEST_DISSENY_SUBTOTAL = 3;
	private final static int REQUEST_APP_EXT_PRINT = 4;

	/**
	 * Left and right panes: "from" is the origin table (or the ticket being split) and "to" is the
	 * destination.
	 */
	private TicketCollectionView fromCollection;
	private TicketCollectionView toCollection;
	private TableswitchMenu menu;

	/**
	 * Not injected: it is built in onCreate by controllerFactory because it needs both table ids
	 * and a ready callback. Every later method assumes it exists.
	 */
	private ITableswitchController controller;
	@Inject
	private ITableswitchController.ITableswitchControllerFactory controllerFactory;
	@Inject
	private ITableswitchLayoutController layout;
	@Inject
	private TelecomandaConfig configTelecomanda;
	@Inject
	protected Robot robot;
	@Inject
	private TefBaxi tefBaxi;

	/**
	 * Static, so it is shared by every instance of this activity. It is set true when a total,
	 * subtotal or client change starts, and those entry points return early while it is set.
	 * Responses, warnings and errors reset it.
	 */
	private static boolean operacionEnCurso;

	/**
	 * Created only by splitMenuLayout. resetLayout dereferences them, which is why it is only
	 * reached while splitingMenu is true.
	 */
	private OrderServerTicketCollectionView menuFrom, menuTo;
	/**
	 * Records which pane the menu line came from; it is passed to splitMenu when the split is
	 * saved.
	 */
	private boolean fromMenu;

	private Activity contextActivity;

	/**
	 * True when the two table ids differ. False means one table is being split into fractions, and
	 * that changes titles, menu buttons and the save flags.
	 */
	private boolean isTableSwitch;

	/**
	 * Pane and ticket of the pending total. The total response releases this ticket, and the
	 * warning close handler reopens the total screen while ticketTotal is non-null.
	 */
	private boolean isFromTotal = false;
	private Ticket ticketTotal = null;
	/**
	 * Time of the last accepted line tap; taps within 500 ms of it are ignored.
	 */
	private Date LastClick = new Date();

	/**
	 * Unit count for the new menu, stored by splitMenuLayout and passed to splitMenu on save.
	 */
	private float unitsMenu;

	/**
	 * Kept so the warning close handler can rerun the same subtotal kind.
	 */
	private boolean subtotalIsN = false;
	/**
	 * Toggled by menu command 7; while set, a line tap starts a menu split instead of moving
	 * units.
	 */
	private boolean buttonMenuActive = false;
	/**
	 * True from an accepted menu-unit prompt until save or back, which then take the menu branch.
	 */
	private boolean splitingMenu = false;

	/**
	 * Callbacks of the current subtotal. Non-null means a subtotal is pending, and a closed
	 * warning reruns it; it is cleared on cancel and on finish.
	 */
	private ITableswitchController.ISubtotalQueries subtotalQueries;
	private TitlePanel title, titleTo;

	/**
	 * Tells the inventory-check listener which operation to resume once the asynchronous check
	 * reports back.
	 */
	private enum Operations {
		Subtotal, SubtotalN, Total
	}

	private Operations actualOperation;

	/**
	 * The controller must be created before createContent, which reads its ticket collections.
	 * createContent must run before initEvents, which attaches listeners to the views it adds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The progress message stays up until the controller's ready callback dismisses it.
		overridePendingTransition(R.anim.lock, R.anim.stay);
		Progress.showMessage("Cargando");

		this.contextActivity = this;

		// Asigno las propiedades necesarias para utilizar impresora externa
		if (configTelecomanda.getPrinter().getDevice() != null) {
			// Gives the printer device this activity and a request code, so results of printing
			// through an external app arrive under REQUEST_APP_EXT_PRINT.
			configTelecomanda.getPrinter().getDevice().setContext(contextActivity);
			configTelecomanda.getPrinter().getDevice().setRequestCode(REQUEST_APP_EXT_PRINT);
		}
		// caso de TableSwitch obtengo las dos mesas:

		Bundle bundle = getIntent().getExtras();
		// Extras written by request(); both ids are expected to be present.
		TableId tableId1 = (TableId) bundle.getSerializable(TABLE_FORM);
		TableId tableId2 = (TableId) bundle.getSerializable(TABLE_TO);
		boolean fromSell = bundle.getBoolean(FROM_SELL);

		// Example: opening a table with itself gives equal ids, so isTableSwitch is false and the
		// screen works in split mode.
		this.isTableSwitch = !tableId1.equals(tableId2);

		// The callback receives false when the controller could not load, and then the screen
		// closes with the unlock animation. On true it lays out and does a refresh that does not
		// mark the active ticket for sending.
		controller = controllerFactory.create(tableId1, tableId2, fromSell, new IOnValueEventListener<Boolean>() {

			@Override
			public void onEvent(final Boolean ok) {
				new UiRunnable() {
					@Override
					public void uiRun() {
						if (!ok) {
							Progress.dismiss();
							TableswitchActivity.this.finish();
							TableswitchActivity.this.overridePendingTransition(R.anim.stay, R.anim.unlock);
						} else {
							applyLayout();
							invalidate();

							fullUpdate(false);
							if (!isTableSwitch && menu != null) {
								// In split mode REPARTIR is enabled only when the from side has
								// exactly two tickets and the second has no lines. For example,
								// sizes [n, 0] enable it, while three tickets or a second ticket
								// with lines disable it.
								menu.setButtonEnabled(TableswitchMenu.Command.REPARTIR.ordinal(), controller.getTicketsFrom().size() == 2 && controller.getTicketsFrom().get(1).getLineas().size() == 0 ? true : false);
							}
							Progress.dismiss();
						}
					}
				}.run();
			}
		});
		// Whether line taps prompt for a unit count; it is read back through getPedirUnidades in
		// the line-tap handler.
		controller.setPedirUnidades(configTelecomanda.getTerminalTypeSettings().isUnidadesFraccionar());

		setBackgroundColor(-328966);
		createContent(tableId1, tableId2);
		initEvents();
		applyLayout();
	}

	/**
	 * A result code of 0 is the accepted branch for the total, account payments and design
	 * responses; external printing reads it the other way round.
	 */
	@Override
	protected void onActivityResponse(int requestCode, int resultCode, Intent i) {

		switch (requestCode) {
		case REQUEST_TOTAL:

			// Cleared whatever the total screen returned, so a new operation can start.
			operacionEnCurso = false;

			if (resultCode == 0) {
				// When the controller releases the totalized ticket the screen exits and forwards
				// the boolean "sent" extra from the total screen, defaulting to false if no intent
				// came back. Otherwise both panes are refreshed, with a warning if that flag was
				// set.
				if (controller.freeTotalizedTicket(isFromTotal, ticketTotal)) {
					if (configTelecomanda.getOrdenesConMinutos()) {
						// Stored in a field so the minutes listener can copy it into the result
						// intent once the minutes manager reports.
						enviadoCashDro = (i != null) ? i.getBooleanExtra("ENVIADOACASHDRO", false) : false;
						Progress.showMessage("Cargando");
						// -1 equals Activity.RESULT_OK; the minutes listener later responds with
						// this same value.
						this.controller.iniciarGestorMinutosRetener(-1);
					} else {
						Intent ii = new Intent();
						ii.putExtra("ENVIADOACASHDRO", (i != null) ? i.getBooleanExtra("ENVIADOACASHDRO", false) : false);
						respond(RESULT_OK, ii);
						this.overridePendingTransition(R.anim.stay, R.anim.zoom_out);
					}
					return;
				} else {
					if (i != null && i.getBooleanExtra("ENVIADOACASHDRO", false) == true) {
						ShowError.ShowMsgWarning(this.contextActivity, Messages.messages.getString("Atencion"), Messages.messages.getString("MinutaEnviadaACashDro"));

					}

					fullUpdate(true);
				}

			}
			// Cleared so a later warning close does not reopen the total screen for this ticket.
			ticketTotal = null;

			break;

		// Respuesta Cuentas
		case REQUEST_ACCOUNTPAYMENTS:
			// 0 resumes the subtotal with the chosen account payments as XML, and -2 resumes it
			// with an empty payments string. Any other code leaves the subtotal unfinished.
			if (resultCode == 0) {
				AccountPaymentsWrapper accountPayments = (AccountPaymentsWrapper) i.getExtras().get("ACCOUNTPAYMENTS");
				AccountSubtotal accountSubtotal = (AccountSubtotal) i.getExtras().get("ACCOUNTSUBTOTAL");
				controller.subtotal(accountSubtotal.isFrom(), accountSubtotal.isbEsN(), controller.getSubtotalQueries(), accountPayments.toXML());
			} else if (resultCode == -2) {
				AccountSubtotal accountSubtotal = (AccountSubtotal) i.getExtras().get("ACCOUNTSUBTOTAL");
				controller.subtotal(accountSubtotal.isFrom(), accountSubtotal.isbEsN(), controller.getSubtotalQueries(), "");
			}
			break;
		case REQUEST_DISSENY_SUBTOTAL:
			// Both 0 and 1 carry a chosen design in the DISSENY extra, and it starts the fractions
			// subtotal.
			if (resultCode == 0 || resultCode == 1) {
				doSubtotalFracciones((PrintDesign) i.getExtras().getSerializable("DISSENY"));
			}
			break;
		// Se ha intentado imprimir con aplicacion Externa
		case REQUEST_APP_EXT_PRINT:
			// A non-zero code is taken as printed and the screen exits. On 0 the error text from
			// the intent, or a generic message if absent, is shown with a retry prompt.
			if (resultCode != 0) {
				responseFinish();
			} else {
				// Si hubo algun fallo:
				String sErrorMessage = Messages.messages.getString("ErrorDesconocido");
				if (i != null && i.hasExtra("ErrorMessage"))
					sErrorMessage = i.getExtras().getString("ErrorMessage");
				AlertDialog.Builder builder = new AlertDialog.Builder(contextActivity, AlertDialog.THEME_HOLO_DARK);
				builder.setMessage(sErrorMessage + "\n" + Messages.messages.getString("ReintentarImpresion"));
				builder.setPositiveButton(Messages.messages.getString("Si"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Progress.showMessage("Imprimiendo");
						// The flag is cleared before retrying so later operations are not blocked.
						// Exceptions from printing are only logged.
						operacionEnCurso = false;
						try {
							controller.printLastTicket();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				builder.setNegativeButton(Messages.messages.getString("No"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						operacionEnCurso = false;

						try {
							responseFinish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				builder.show();
			}

			break;

		}

	}

	/**
	 * Static launcher: takes the current Activity from the injector and starts this screen for a
	 * result under REQUEST_TABLESWITCH. Passing the same id twice opens split mode.
	 */
	public static void request(TableId tableId1, TableId tableId2, boolean fromSell) {
		Activity context = InjectorAccess.getInjector().getInstance(Activity.class);
		Intent intent = new Intent(context, TableswitchActivity.class);
		intent.putExtra(TABLE_FORM, tableId1);
		intent.putExtra(TABLE_TO, tableId2);
		intent.putExtra(FROM_SELL, fromSell);
		context.startActivityForResult(intent, REQUEST_TABLESWITCH);
	}

	/**
	 * In table-switch mode the titles show both table ids; in split mode the first title shows the
	 * split label and the second is left empty.
	 */
	private void createContent(TableId tableId1, TableId tableId2) {
		addView(menu = new TableswitchMenu(this.isTableSwitch, false));

		addView(fromCollection = new TicketCollectionView(this.isTableSwitch, controller.getTicketsFrom()));
		addView(toCollection = new TicketCollectionView(this.isTableSwitch, controller.getTicketsTo()));

		if (this.isTableSwitch) {
			addView(title = new TitlePanel(tableId1.toString()));
			addView(titleTo = new TitlePanel(tableId2.toString()));
		} else {
			addView(title = new TitlePanel(Messages.messages.getString("TableSplit")));
			addView(titleTo = new TitlePanel(""));
		}
	}

	/**
	 * Layout override: the menu and first title are placed with lay, while the panes use layFrom
	 * and layTo and the second title uses layTo.
	 */
	@Override
	protected void layout() {
		layout.lay(menu);
		layout.layFrom(fromCollection);
		layout.layTo(toCollection);
		layout.lay(title);
		layout.layTo(titleTo);
	}

	private void initEvents() {
		menu.setOnCommandListener(new TableswitchMenu.OnECommandListener() {
			@Override
			public void onCommand(Object sender, TableswitchMenu.Command command) {

				// Dispatches on the Command ordinal, so the case numbers must follow the enum's
				// declaration order. Commands that break fall through to a full refresh at the
				// end; commands that return skip it.
				switch (command.ordinal()) {
				case 0: // guardar

					// Saving while a menu split is open applies the split, restores the normal
					// panes and refreshes only the lines.
					if(splitingMenu){
					controller.splitMenu(fromMenu, unitsMenu);
					resetLayout();
					fullUpdateLines();
					splitingMenu = false;
					} else {
					Progress.showMessage("Enviando");

					// Saving runs on a worker thread because controller.saveChanges blocks. In
					// table-switch mode only the first ticket is marked as not printed first, and
					// in split mode the first two flags are true. sendingOK closes the screen on
					// success.
					new Thread(new Runnable() {
						@Override
						public void run() {
							if (isTableSwitch) {
								controller.marcarSoloPrimerTiquetComoNoImpreso();
							}
							boolean ok = controller.saveChanges(!isTableSwitch, !isTableSwitch, true, true, true);
							sendingOK(ok);
						}
					}).start();
					return;
					}
					break;
				// Back first leaves menu-split mode if it is open. Otherwise it exits with
				// RESULT_CANCELED, either through the minutes manager or directly.
				case 1: // volver

					if(splitingMenu){
						resetLayout();
						splitingMenu = false;
					} else {
						if (configTelecomanda.getOrdenesConMinutos()) {
							controller.iniciarGestorMinutosRetener(RESULT_CANCELED);
						} else {
							respond(RESULT_CANCELED);
							overridePendingTransition(R.anim.stay, R.anim.unlock);
						}
						return;
					}
					break;
				case 2: // repartir

					// Asks for a ticket count. Values below 1 are ignored, and above
					// MAX_FRACCIONES only a warning is shown: entering 13 warns with 12, while
					// entering 3 splits into three tickets.
					if (controller.canSplit()) {
						NaturalPrompt.ask("Tickets", new NaturalPrompt.INaturalPromptResult() {
							@Override
							public void onResult(int times) {

								if (times < 1) {
									return;
								}
								if (times > MAX_FRACCIONES) {
									ShowError.ShowMsgWarning(contextActivity, Messages.messages.getString("Atencion"), String.format(Messages.messages.getString("MaxFracciones"), MAX_FRACCIONES));
								} else {
									controller.split(times);
									fullUpdate(true);
								}
							}
						});
					} else {
						ShowError.ShowMsgError(contextActivity, Messages.messages.getString("OperacionNoAplicable"));
					}
					return;
				// When the origin ticket has a customer (client id > 0) and the destination
				// already has lines, the destination switches to that customer's ticket, or a new
				// one is added, before sendLines. The lines are sent in every case.
				case 5: // enviar lineas
					if (controller.getTicketFrom().getHeader().getId().getClientId() > 0) {
						if (controller.getTicketTo().getLineas().size() > 0) {

							// Uses >= because a new ticket may be added. With 12 destination
							// tickets the warning shows and nothing is sent.
							if (controller.getTicketsTo().size() >= MAX_FRACCIONES) {
								ShowError.ShowMsgWarning(contextActivity, Messages.messages.getString("Atencion"), String.format(Messages.messages.getString("MaxFracciones"), MAX_FRACCIONES));
								return;
							}
							if (controller.getTicketFrom().getHeader().getId().getClientId() > 0) {
								Ticket ticketIsCustomer = controller.getTicketsTo().getTicketByIdCustomer(controller.getTicketFrom().getHeader().getId().getClientId());
								if (ticketIsCustomer == null) {
									controller.addTicket();
								} else {
									controller.notifyTicketSelected(false, ticketIsCustomer);
								}
							}
						}
					}
					controller.sendLines();
					break;
				case 4: // enviar ticket
					// Same limit as adding a ticket, since sending a ticket can add one on the
					// destination side.
					if (controller.getTicketsTo().size() >= MAX_FRACCIONES) {
						ShowError.ShowMsgWarning(contextActivity, Messages.messages.getString("Atencion"), String.format(Messages.messages.getString("MaxFracciones"), MAX_FRACCIONES));
						return;
					}
					controller.sendTicket();
					break;
				case 6: // nuevo ticket
					if (controller.getTicketsTo().size() >= MAX_FRACCIONES) {
						ShowError.ShowMsgWarning(contextActivity, Messages.messages.getString("Atencion"), String.format(Messages.messages.getString("MaxFracciones"), MAX_FRACCIONES));
						return;
					}
					controller.addTicket();
					break;
				case 3: // enviar todo

					// Counts both sides because everything moves to the destination. For example,
					// 7 + 6 = 13 exceeds 12 and is refused, while 6 + 6 passes.
					if (controller.getTicketsTo().size() + controller.getTicketsFrom().size() > MAX_FRACCIONES) {
						ShowError.ShowMsgWarning(contextActivity, Messages.messages.getString("Atencion"), String.format(Messages.messages.getString("MaxFracciones"), MAX_FRACCIONES));
						return;
					}

					controller.sendAll();
					break;
				case 8: // diseño
					// Stops here if there is no first origin ticket. Otherwise the chosen design
					// comes back under REQUEST_DISSENY_SUBTOTAL and starts doSubtotalFracciones.
					if (controller.getTicketsFrom().get(0) == null)
						return;

					DissenysActivity.request(REQUEST_DISSENY_SUBTOTAL, controller.getTicketsFrom().get(0).getHeader().getSaleRate().isTaxIncluded(), true, false, false);
					break;
				case 7: // menu
					// Toggles menu mode and updates the button and title to match.
					buttonMenuActive = !buttonMenuActive;
					menu.switchSplitMenuButton(buttonMenuActive);
					changeTitle();
					break;
				default:
					break;

				}
				fullUpdate(true);
			}
		});

		if (!isTableSwitch) {
			// In split mode each pane refreshes the other when its ticket list changes, so the two
			// panes stay in step.
			fromCollection.addOnTicketsListChange(new IOnValueEventListener<TicketsCollection>() {
				@Override
				public void onEvent(TicketsCollection currentValue) {
					toCollection.updateTickets();
				}
			});
			toCollection.addOnTicketsListChange(new IOnValueEventListener<TicketsCollection>() {
				@Override
				public void onEvent(TicketsCollection currentValue) {
					fromCollection.updateTickets();
				}
			});
		}

		initCollectionEvents(true, fromCollection);
		initCollectionEvents(false, toCollection);

		// Warnings may arrive from worker threads, so the UI work is posted. The close listener is
		// set before the dialog opens. Closing it may exit the screen, reopen a pending total or
		// rerun a pending subtotal.
		controller.addOnWarningEvent(new IOnValueEventListener<TableswitchController.ValuesShowWarning>() {
			@Override
			public void onEvent(final TableswitchController.ValuesShowWarning value) {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						operacionEnCurso = false;
						Progress.dismiss();

						ShowError.setOnShowErrorListener(new OnShowErrorListener() {
							@Override
							public void OnShowErrorClosed() {
								if (value.exitTableSwitch) {
									responseFinish();
								}

								if (ticketTotal != null) {
									sendingTotal(true, ticketTotal);
								}

								if (subtotalQueries != null) {
									controller.doSubtotal(isFromTotal, subtotalIsN, subtotalQueries, null);
								}

							}
						});

						ShowError.ShowMsgWarning(TableswitchActivity.this, Messages.messages.getString("Atencion"), value.message);
					}
				});
			}
		});

		controller.addOnInventBeforeFirstSellListener(new IOnValueEventListener<TableswitchController.ValuesInventarioBeforeFirstSell>() {
			@Override
			public void onEvent(TableswitchController.ValuesInventarioBeforeFirstSell currentValue) {
				// Resumes whatever sendTotal or performSubtotal recorded before starting the
				// asynchronous inventory check.
				switch (actualOperation) {
				case Total:
					saveChanges(currentValue.ticket, !currentValue.isTableSwitch, false, false);
					break;
				case Subtotal:
					performFinalSubtotal(currentValue.isFrom, currentValue.taxInc, currentValue.bEsN);
					break;
				case SubtotalN:
					performFinalSubtotal(currentValue.isFrom, currentValue.taxInc, currentValue.bEsN);
					break;
				}
			}
		});

		// Any controller error ends the current operation, so the flag is cleared and the progress
		// hidden before the warning.
		controller.addOnFireErrorEvent(new IOnValueEventListener<String>() {
			@Override
			public void onEvent(final String error) {
				operacionEnCurso = false;
				Progress.dismiss();
				ShowError.ShowMsgWarning(TableswitchActivity.this, Messages.messages.getString("Atencion"), error);
			}
		});

		controller.addOnSelectAccountPayments(new IOnValueEventListener<AccountSubtotal>() {
			@Override
			public void onEvent(final AccountSubtotal accountSubtotal) {
				// Opens the account payments screen with a new AccountSubtotal copy. Its result
				// returns under REQUEST_ACCOUNTPAYMENTS carrying that copy, so the subtotal can
				// resume with the same side, design and N flag.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Progress.dismiss();
						AccountPaymentsActivity.navigate(contextActivity, accountSubtotal.getAccountPayments(), REQUEST_ACCOUNTPAYMENTS, new AccountSubtotal(accountSubtotal.getAccountPayments(), accountSubtotal.isFrom(),
								accountSubtotal.getPrintDesign(), accountSubtotal.isbEsN()));
					}
				});
			}
		});

		controller.addOnPrintBaxi(new IOnValueEventListener<String>() {

			@Override
			public void onEvent(final String value) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Blank values and the literal anyType{} (ignoring case) are skipped; any
						// other value is turned into JSON by the injected terminal helper and
						// sent.
						if (value.trim().length() != 0 && !value.equalsIgnoreCase("anyType{}")) {
							BaxiController.clickedSendJson(TableswitchActivity.this.tefBaxi.generarJSON(value, new Currency()));
						}
					}
				});
			}
		});
		
		// With minute-based orders every exit ends here: the value becomes the result code, and
		// the intent carries the stored sent flag.
		controller.addOnMinutosRetener(new IOnValueEventListener<Integer>() {
			@Override
			public void onEvent(final Integer value) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent();
						intent.putExtra("ENVIADOACASHDRO", enviadoCashDro);
						respond(value, intent);
						TableswitchActivity.this.overridePendingTransition(R.anim.stay, R.anim.zoom_out);
					}
				});
			}
		});
	}

	/**
	 * isFrom is fixed for each pane, so every event knows which side it came from.
	 */
	private void initCollectionEvents(final boolean isFrom, TicketCollectionView collection) {
		collection.addOnItemSelected(new IOnValueEventListener<TicketLine>() {
			@Override
			public void onEvent(final TicketLine currentValue) {
				try {
					Date date = new Date();
					// Debounce: with accepted taps at t=0 and t=600, a tap at t=300 is ignored.
					// LastClick moves only on accepted taps.
					if (date.getTime() - LastClick.getTime() < 500) {
						return;

					} else {
						LastClick = date;
					}

					if (buttonMenuActive) {

						if (currentValue.getProduct().isMenu()) {

							// A menu line with a single unit cannot be split. Otherwise the prompt
							// defaults to one less than the line's units.
							if (currentValue.getUnits() == 1) {
								ShowError.ShowMsgWarning(contextActivity, Messages.messages.getString("Atencion"), Messages.messages.getString("NoSuficientesUdsMenu"));
								return;
							}
							fromMenu = isFrom;
							FloatPrompt.ask("Unidades", currentValue.getUnits() - 1, new FloatPrompt.IFloatPromptResult() {

								@Override
								public void onResult(float value) {
									if (Float.isNaN(value))
										return;

									// The amount must lie strictly between 0 and the line's units.
									// For a line of 3, the default is 2, while 3 and 0 are
									// rejected.
									if (value >= currentValue.getUnits() || value == 0) {
										ShowError.ShowMsgWarning(contextActivity, Messages.messages.getString("Atencion"), Messages.messages.getString("NoSuficientesUdsMenu"));
										return;
									}
									// Set before the layout switch so the save and back commands
									// take their menu branches.
									splitingMenu = true;

									splitMenuLayout(currentValue, value);
									menuFrom.update();
									menuTo.update();
									controller.setMenuLine(currentValue);
								}
							});

						} else {
							ShowError.ShowMsgWarning(contextActivity, Messages.messages.getString("Atencion"), Messages.messages.getString("DebeSeleccionarLineaMenu"));
							return;
						}
					} else {

						// Snapshot taken before the move so notifyItemSelected can tell whether
						// only lines changed.
						final Ticket currentTicket = controller.getTicketIsFrom(isFrom);
						final int fractionsTo = controller.getTicketsTo().size();
						final int fractionsFrom = controller.getTicketsFrom().size();

						if (controller.isSameTicketSituation())
							return;

						// Prompts only when unit prompting is on and the line has more than one
						// unit. Larger entries are clamped: 6 on a 4-unit line moves 4, and 0 or
						// less cancels.
						if (controller.getPedirUnidades() && currentValue.getUnits() > 1) {
							DoublePrompt.ask(Messages.messages.getString("SeleccionarUnidades"), currentValue.getUnits(), new DoublePrompt.IDoublePromptResult() {
								@Override
								public void onResult(double value) {
									double units = value > currentValue.getUnits() ? currentValue.getUnits() : value;
									if (units <= 0)
										return;

									notifyItemSelected(isFrom, fractionsTo, fractionsFrom, currentTicket, currentValue, units);
								}
							});
						} else {
							// Without a prompt a fractional quantity moves whole and anything else
							// moves one unit: 0.5 moves 0.5, while 3 moves 1.
							if (currentValue.getUnits() < 1) {
								notifyItemSelected(isFrom, fractionsTo, fractionsFrom, currentTicket, currentValue, currentValue.getUnits());
							} else {
								notifyItemSelected(isFrom, fractionsTo, fractionsFrom, currentTicket, currentValue, 1);
							}
						}
					}

				} catch (Exception ex) {
				}
			}
		});

		collection.addOnTicketSelected(new IOnValueEventListener<Ticket>() {
			@Override
			public void onEvent(Ticket ticket) {
				controller.notifyTicketSelected(isFrom, ticket);
			}
		});
		collection.addOnAskedOperation(new IOnValueEventListener<LineOperationPetition>() {
			@Override
			public void onEvent(LineOperationPetition lineOperation) {
				controller.notifyLineOperation(isFrom, lineOperation);
				fullUpdate(true);
			}
		});
		collection.addOnChangeClient(new IOnValueEventListener<Ticket>() {
			@Override
			public void onEvent(Ticket ticket) {
				changeClient(isFrom);
			}
		});
		collection.addOnDoSubtotalN(new IOnValueEventListener<Ticket>() {
			@Override
			public void onEvent(Ticket ticket) {
				performSubtotal(isFrom, ticket.getHeader().getSaleRate().isTaxIncluded(), true);
			}
		});
		collection.addOnDoSubtotal(new IOnValueEventListener<Ticket>() {
			@Override
			public void onEvent(Ticket ticket) {
				performSubtotal(isFrom, ticket.getHeader().getSaleRate().isTaxIncluded(), false);
			}
		});
		collection.addOnDoTotal(new IOnValueEventListener<Ticket>() {
			// Records the side and ticket before sendTotal so the total response can release the
			// right ticket.
			@Override
			public void onEvent(Ticket ticket) {
				if (operacionEnCurso || ticket.getLineas().size() == 0)
					return;
				isFromTotal = isFrom;
				ticketTotal = ticket;
				sendTotal(ticket);
			}
		});
	}

	/**
	 * Refreshes only the lines when the same ticket is still active and neither side's fraction
	 * count changed; otherwise it does a full refresh.
	 */
	public void notifyItemSelected(boolean isFrom, int fractionsTo, int fractionsFrom, Ticket currentTicket, TicketLine currentValue, double units) {
		controller.notifyItemSelected(isFrom, currentValue, units);
		// si ambos tickets son los mismos mismo y el numero de fracciones en destino y en origen no han cambiado
		if (currentTicket.equals(controller.getTicketIsFrom(isFrom)) && fractionsTo == controller.getTicketsTo().size() && fractionsFrom == controller.getTicketsFrom().size()) {
			fullUpdateLines();
		} else {
			fullUpdate(true);
		}
	}

	/**
	 * Does nothing while another operation runs or when the side has no lines. The flag is cleared
	 * as soon as the customer screen returns, without waiting for changeCustomer to finish.
	 */
	private void changeClient(final boolean isFrom) {
		if (operacionEnCurso)
			return;

		if (!controller.hayLineas(isFrom)) {
			operacionEnCurso = false;
			return;
		}

		operacionEnCurso = true;

		robot.request(CustomerActivity.class, new IOnActivityResponseListener() {

			@Override
			public void onActivityResponse(int resultCode, Intent i) {

				if (resultCode == 0) {
					Bundle bundle = i.getExtras();
					Customer customer = (Customer) bundle.getSerializable("CLIENTE");
					Progress.showMessage("Updating");
					controller.changeCustomer(isFrom, customer, false, null, null, new UiRunnable() {

						@Override
						public void uiRun() {
							Progress.dismiss();

							applyLayout();
							invalidate();

							fullUpdate(true);
						}
					}, false, "");
				}

				operacionEnCurso = false;
			}
		});
	}

	/**
	 * An empty ticket is ignored. When the terminal must check stock before the first sale, the
	 * save is deferred to the inventory listener through actualOperation = Total.
	 */
	private void sendTotal(final Ticket ticket) {

		if (operacionEnCurso)
			return;

		if (ticket.getLineas().size() == 0) {
			operacionEnCurso = false;
			return;
		}

		operacionEnCurso = true;

		Progress.showMessage("Cargando");
		// Si es necesario comprobar el inventario antes de la primera venta:
		if (this.configTelecomanda.getTerminalTypeSettings().isInventBeforeFirstSell()) {
			actualOperation = Operations.Total;
			controller.checkInventarioBeforeFirstSellAsync(false, false, false, ticket, isTableSwitch);
			return;
		}

		this.saveChanges(ticket, !isTableSwitch, false, false);
	}

	/**
	 * Runs on a worker thread. When neither fractioning nor resetting print state, only this
	 * ticket is marked as not printed before saving. The save result decides in sendingTotal
	 * whether the total screen opens.
	 */
	private void saveChanges(final Ticket ticket, final boolean bFraccionando, final boolean resetearEstadoImpresionTiquets, final boolean exitTableswitch) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!bFraccionando && !resetearEstadoImpresionTiquets) {
					controller.marcarUnSoloTiquetComoNoImpreso(ticket);
				}

				boolean ok = controller.saveChanges(bFraccionando, resetearEstadoImpresionTiquets, false, exitTableswitch, true);

				sendingTotal(ok, ticket);
			}
		}).start();

	}

	// Abre la pantalla de total tras un breve retardo
	protected void sendingTotal(final boolean ok, final Ticket ticket) {
		// Also called from the warning close handler with ok true. On success it sets the static
		// TotalActivity.ticket before navigating; on failure it clears the flag.
		new Timer().schedule(new TimerTask() {

			@Override
			public void run() {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (ok) {
							TotalActivity.ticket = ticket;
							TotalActivity.navigate(contextActivity, ticket, REQUEST_TOTAL);
						} else {
							operacionEnCurso = false;
							Progress.dismiss();
						}
					}
				});

			}
		}, 100);
	}

	private void sendingOK(final boolean ok) {
		// Waits 50 ms and then switches to the UI thread. Success exits through responseFinish;
		// the progress is dismissed either way.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							responseFinish();
						}

						Progress.dismiss();
					}
				});

			}
		}, 50);
	}

	// ACTUALIZAR PANTALLA
	// Le indicamos si tiene que activar o no el ActiveTicket
	private void fullUpdate(final boolean activeHasToSend) {
		// Posted with runOnUiThread so worker-thread callbacks can call it. activeHasToSend runs
		// before the tickets are read.
		runOnUiThread(new Runnable() {
			public void run() {
				if (activeHasToSend) {
					controller.activeHasToSend();
				}

				fromCollection.update(controller.getTicketFrom());
				toCollection.update(controller.getTicketTo());
			}

		});
	}

	/**
	 * Unlike fullUpdate it runs on the calling thread, always calls activeHasToSend and redraws
	 * only lines.
	 */
	private void fullUpdateLines() {
		controller.activeHasToSend();
		fromCollection.updateLines(controller.getTicketFrom());
		toCollection.updateLines(controller.getTicketTo());
	}

	/**
	 * Upper limit on ticket fractions, enforced by the split prompt and by the add and send
	 * commands.
	 */
	private static final int MAX_FRACCIONES = 12;

	/**
	 * Sent flag taken from the total screen's result and returned by the minutes listener.
	 */
	private boolean enviadoCashDro = false;

	/**
	 * Uses the same guards as sendTotal. The inventory check passes a null ticket, and
	 * actualOperation picks SubtotalN or Subtotal to resume.
	 */
	private void performSubtotal(final boolean isFrom, final boolean taxInc, final boolean bEsN) {
		if (operacionEnCurso)
			return;

		if (!controller.hayLineas(isFrom)) {
			operacionEnCurso = false;
			return;
		}

		operacionEnCurso = true;

		Progress.showMessage("Enviando");

		// Si es necesario comprobar el inventario antes de la primera venta:
		if (this.configTelecomanda.getTerminalTypeSettings().isInventBeforeFirstSell()) {
			actualOperation = bEsN ? Operations.SubtotalN : Operations.Subtotal;
			controller.checkInventarioBeforeFirstSellAsync(isFrom, taxInc, bEsN, null, false);
			return;
		}

		performFinalSubtotal(isFrom, taxInc, bEsN);
	}

	// Se llama a este método desde la interfaz, tras validar que se puede o no hacer la operación
	private void performFinalSubtotal(final boolean isFrom, final boolean taxInc, final boolean bEsN) {
		this.subtotalIsN = bEsN;
		this.isFromTotal = isFrom;
		// The controller calls these back to ask for a design or a customer, to report a print
		// error, or to finish. The fields are set first so a warning close can rerun the subtotal.
		this.subtotalQueries = new ITableswitchController.ISubtotalQueries() {
			@Override
			public void ask(final ITableswitchController.IAskDesignResponse response) {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Progress.dismiss();
						Bundle bundle = new Bundle();
						bundle.putBoolean("TAXESINCLUDED", taxInc);
						robot.request(DissenysActivity.class, bundle, new IOnActivityResponseListener() {
							@Override
							public void onActivityResponse(int resultCode, Intent i) {
								operacionEnCurso = false;
								// Cancelling the design screen answers null and drops the pending
								// subtotal, so a warning close will not rerun it.
								if (resultCode != 0) {
									response.respond(null);
									subtotalQueries = null;
								} else {
									Progress.showMessage("Enviando");
									response.respond((PrintDesign) i.getExtras().getSerializable("DISSENY"));
								}
							}
						});
					}
				});

			}

			@Override
			public void ask(final ITableswitchController.IAskCustomerResponse response) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Progress.dismiss();
						robot.request(CustomerActivity.class, new IOnActivityResponseListener() {
							@Override
							public void onActivityResponse(int resultCode, Intent i) {
								// Cancelling the customer screen ends the operation, drops the
								// pending subtotal and gives no answer to the controller.
								if (resultCode != 0) {
									operacionEnCurso = false;
									subtotalQueries = null;
									return;
								}
								Customer customer = (Customer) i.getExtras().getSerializable("CLIENTE");
								Progress.showMessage("Enviando");

								operacionEnCurso = false;

								response.respond(customer);
							}
						});
					}
				});
			}

			@Override
			public void finish() {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Ends the subtotal: the queries are cleared, the panes refreshed, the
						// flag reset and the screen exits.
						subtotalQueries = null;
						Progress.dismiss();

						fullUpdate(true);

						operacionEnCurso = false;
						responseFinish();
					}
				});
			}

			@Override
			public void ask(final String sError, final String sLineas, final ITableswitchController.IAskErrorPrintingResponse reponse) {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(contextActivity, AlertDialog.THEME_HOLO_DARK);
						builder.setMessage(sError + "\n" + Messages.messages.getString("ReintentarImpresion"));
						// Yes retries printing the given lines; No answers an empty string and
						// false.
						builder.setPositiveButton(Messages.messages.getString("Si"), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Progress.showMessage("Imprimiendo");
								operacionEnCurso = false;
								try {
									reponse.respond(sLineas, true);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						builder.setNegativeButton(Messages.messages.getString("No"), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								operacionEnCurso = false;
								try {
									reponse.respond("", false);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						builder.show();

					}

				});
			}
		};
		controller.subtotal(isFrom, bEsN, subtotalQueries, null);

	}

	/**
	 * Hides the panes, seeds the source menu from the tapped line's menu products with an empty
	 * destination, and adds two new views wired to editMenuLine. Each call adds fresh views;
	 * resetLayout empties them.
	 */
	private void splitMenuLayout(TicketLine currentValue, float units) {

		fromCollection.setVisibility(View.INVISIBLE);
		toCollection.setVisibility(View.INVISIBLE);

		title.setText(Messages.messages.getString("SelecPlatosMenu"));
		title.setBackgroundColor(-1052689);
		title.setTextColor(-16777216);

		titleTo.setText(Messages.messages.getString("PlatosNuevoMenu"));
		unitsMenu = units;

		controller.setMenuFromLines(currentValue.getMenuProducts());
		controller.setMenuToLines(new ArrayList<>());
		addView(menuFrom = new OrderServerTicketCollectionView(controller.getTicketFrom(), controller.getMenuFromLines()));
		addView(menuTo = new OrderServerTicketCollectionView(controller.getTicketTo(), controller.getMenuToLines()));

		menuFrom.addOnItemSelected(new IOnValueEventListener<TicketLine>() {
			@Override
			public void onEvent(TicketLine currentValue) {
				// editMenuLine returns false when the move would leave the source menu without a
				// course; then the lists are not copied, only redrawn.
				if (!controller.editMenuLine(currentValue, true)) {
					ShowError.ShowMsgWarning(contextActivity, Messages.messages.getString("Atencion"), Messages.messages.getString("MinimoUnPlatoMenu"));
				} else {
					menuFrom.setLineas(controller.getMenuFromLines());
					menuTo.setLineas(controller.getMenuToLines());
				}
				menuFrom.update();
				menuTo.update();
			}
		});

		menuTo.addOnItemSelected(new IOnValueEventListener<TicketLine>() {
			@Override
			public void onEvent(TicketLine currentValue) {
				// Moving a course back is not checked, so both lists are always copied.
				controller.editMenuLine(currentValue, false);
				menuFrom.setLineas(controller.getMenuFromLines());
				menuTo.setLineas(controller.getMenuToLines());
				menuFrom.update();
				menuTo.update();
			}
		});

		layout.lay(menuFrom, true);
		layout.lay(menuTo, false);

		menu.rebuild(isTableSwitch, true);
	}

	/**
	 * Normal state shows the split label; menu mode shows the menu-line prompt on a different
	 * background.
	 */
	private void changeTitle() {

		if (!buttonMenuActive) {
			title.setBackgroundColor(-1052689);
			title.setTextColor(-16777216);
			title.setText(Messages.messages.getString("TableSplit"));
		} else {
			title.setBackgroundColor(Color.parseColor("#A737E8"));
			title.setTextColor(-1);
			title.setText(Messages.messages.getString("DebeSeleccionarLineaMenu"));
		}

	}

	/**
	 * Leaves menu-split mode: empties the menu views, turns menu mode off, shows the panes again
	 * and rebuilds the normal menu.
	 */
	private void resetLayout() {
		menuFrom.removeAllViews();
		menuTo.removeAllViews();

		buttonMenuActive = false;
		menu.switchSplitMenuButton(buttonMenuActive);

		fromCollection.setVisibility(View.VISIBLE);
		toCollection.setVisibility(View.VISIBLE);

		menu.rebuild(isTableSwitch, false);
		changeTitle();
	}

	/**
	 * The save runs first, and the fractions subtotal with the chosen design runs only if it
	 * succeeded. sendingOK exits when both succeed.
	 */
	private void doSubtotalFracciones(final PrintDesign print) {
		Progress.showMessage("Enviando");

		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = controller.saveChanges(!isTableSwitch, !isTableSwitch, true, true, false);
				if (ok)
					ok = controller.doSubtotalFracciones(print);
				sendingOK(ok);
			}
		}).start();
	}

	/**
	 * With minute-based orders the exit goes through the minutes manager with -1 (RESULT_OK), and
	 * its listener responds; otherwise the screen responds directly.
	 */
	private void responseFinish() {
		if (configTelecomanda.getOrdenesConMinutos()) {
			Progress.showMessage("Cargando");
			controller.iniciarGestorMinutosRetener(-1);
		} else {
			respond(RESULT_OK);
			overridePendingTransition(R.anim.stay, R.anim.unlock);
		}
	}
}
