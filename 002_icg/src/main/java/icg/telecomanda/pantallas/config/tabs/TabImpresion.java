/*
 * Printer configuration tab covering remote or local printing, the local printer model, logo
 * printing and a kitchen print target, plus a printer connection test. Checkbox changes and form
 * events all go through onFormEvent, which updates the config through
 * parentConfigActivity.controller and then calls updateScreenInfo to redraw from the config. The
 * refreshing flag and the detached form listener keep that redraw from firing the change handlers
 * again. The connection test runs on a timer thread and reports back through the OnPrinterListener
 * callbacks, which switch to the UI thread to close the progress dialog and show the result.
 */
package icg.telecomanda.pantallas.config.tabs;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import icg.common.android.devices.printer.IPrinter;
import icg.common.android.devices.printer.OnPrinterListener;
import icg.common.android.devices.printer.PrinterFactory;
import icg.telecomanda.bussiness.entities.ETipoConfigTef;
import icg.telecomanda.controls.form.Form;
import icg.telecomanda.controls.form.FormEventType;
import icg.telecomanda.controls.form.FormTextBoxLupa;
import icg.telecomanda.controls.form.FormTextBoxLupaCancel;
import icg.telecomanda.controls.form.OnFormEventListener;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.dialogError.ShowError;
import icg.telecomanda1.R;

import java.util.Timer;
import java.util.TimerTask;

public class TabImpresion extends TabConfigBase implements OnFormEventListener, OnPrinterListener {
	private TextView LImpresion;
	private TextView LImpresionCocina;
	private CheckBox chRemoto;
	private CheckBox chLocal;
	private CheckBox cbPrintLogo;
	private Button btnTest;
	private FormTextBoxLupa ComboPrinters;
	private FormTextBoxLupaCancel ComboCocina;
	private Form form;
	/**
	 * True while updateScreenInfo sets checkbox states; the checkbox listeners return early so
	 * those programmatic changes are not handled as user input.
	 */
	private boolean refreshing = false;

	private IPrinter printer;
	/**
	 * Holds the same object as this, so that the anonymous listeners and the timer task can pass
	 * the activity as printer listener and context.
	 */
	private TabImpresion contextActivity;

	public static Activity activity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setParentActivity(ParentActivity.ConfigActivity);
		this.contextActivity = this;
		//Add Context to printers
		if (parentConfigActivity.config.getPrinter().getDevice() != null)
			parentConfigActivity.config.getPrinter().getDevice().setContext(parentConfigActivity.getContext());
		createContent();
		activity = (TabConfigBase) this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (activity == this)
			activity = null;
	}

	// region crear controles
	private void createContent() {

		form = new Form(this, null);
		form.setFocusable(true);
		form.setFocusableInTouchMode(true);
		form.setBackgroundColor(0xFFEFEFEF);
		setContentView(form, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		TextView formLabel = form.addLabel(7, 20, 20, Messages.messages.getString("Impresion"), 400);
		this.LImpresion = formLabel;
		LImpresion.setTextColor(Color.BLACK);

		// check remoto
		chRemoto = new CheckBox(this, null);
		chRemoto.setText(Messages.messages.getString("Remota"));
		chRemoto.setTextColor(Color.BLACK);
		form.addCustomView(8, 50, 50, chRemoto);
		chRemoto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (refreshing)
					return;

				if (isChecked) {
					// Selecting remote stores it and redraws through updateScreenInfo, which
					// already unchecks chLocal, so the following setChecked(false) changes nothing
					// and fires no further callback. Unchecking remote does the reverse and makes
					// local active, which keeps the two boxes opposite.
					onFormEvent(null, null, 8, null);
					chLocal.setChecked(false);
				} else {
					onFormEvent(null, null, 9, null);
					chLocal.setChecked(true);
				}
			}
		});

		// check local
		chLocal = new CheckBox(this, null);
		chLocal.setText(Messages.messages.getString("Local"));
		chLocal.setTextColor(Color.BLACK);
		form.addCustomView(9, 50, 100, chLocal);
		chLocal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (refreshing)
					return;

				// Mirror of the remote handler: checking local sends event 9, and unchecking it
				// sends event 8.
				if (isChecked) {
					onFormEvent(null, null, 9, null);
					chRemoto.setChecked(false);
				} else {
					onFormEvent(null, null, 8, null);
					chRemoto.setChecked(true);
				}
			}
		});

		// check Imprimir logo
		cbPrintLogo = new CheckBox(this, null);
		cbPrintLogo.setText(Messages.messages.getString("ImprimirLogo"));
		cbPrintLogo.setTextColor(Color.BLACK);
		form.addCustomView(13, 220, 100, cbPrintLogo);
		cbPrintLogo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (refreshing)
					return;

				if (isChecked)
					onFormEvent(null, null, 11, null);
				else
					onFormEvent(null, null, 12, null);
			}
		});

		// combo con impresoras
		ComboPrinters = form.addTextBoxLupa(10, 60, 150, 380);
		// Shows the configured model's name right away; updateScreenInfo later refreshes it from a
		// background thread.
		ComboPrinters.setText(parentConfigActivity.config.getPrinter().getPrinterName(parentConfigActivity.config
				.getPrinter().getModel()));

		// boton test
		btnTest = new Button(this);
		btnTest.setTextColor(Color.BLACK);
		btnTest.setTextSize(12);
		btnTest.setText(Messages.messages.getString("Test"));
		btnTest.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_coin));
		form.addCustomView(11, 310, 205, 80, 40, btnTest);
		// evento touch del boton test
		btnTest.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// performClick runs for each touch event delivered. Returning true consumes them
				// all, so the pressed look is swapped by hand: the hover drawable on ACTION_DOWN,
				// and the normal one on ACTION_UP, which also starts the test.
				view.performClick();
				switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					btnTest.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_coin_hover));
					break;
				case MotionEvent.ACTION_UP:
					btnTest.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_coin));
					doTestPrinter();
					break;
				}

				return true;
			}
		});

		TextView formLabelCocina = form.addLabel(12, 20, 260, Messages.messages.getString("ImpresionCocina"), 400);
		this.LImpresionCocina = formLabelCocina;
		LImpresionCocina.setTextColor(Color.BLACK);

		// Kitchen print target picker: its lupa button loads the choices and its cancel button
		// clears the selection, both through event 13.
		ComboCocina = form.addTextBoxLupaCancel(13, 20, 290, 420);

		setContentView(form);
		form.setOnFormEventListener(this);
	}

	public void updateScreenInfo() {
		// Set before any setChecked below and cleared in finally, so an exception cannot leave the
		// checkbox listeners muted.
		refreshing = true;
		try {
			form.setOnFormEventListener(null);

			chRemoto.setChecked(parentConfigActivity.config.getPrinter().isIsRemota());
			chLocal.setChecked(!parentConfigActivity.config.getPrinter().isIsRemota());
			cbPrintLogo.setChecked(parentConfigActivity.config.getPrinter().isIsPrintLogo());
			// The printer combo, test button and logo option apply only to local printing. In
			// remote mode they are hidden but keep their space.
			if (!parentConfigActivity.config.getPrinter().isIsRemota()) {
				ComboPrinters.setVisibility(View.VISIBLE);
				btnTest.setVisibility(View.VISIBLE);
				cbPrintLogo.setVisibility(View.VISIBLE);
			} else {
				ComboPrinters.setVisibility(View.INVISIBLE);
				btnTest.setVisibility(View.INVISIBLE);
				cbPrintLogo.setVisibility(View.INVISIBLE);
			}

			// The name lookups run off the UI thread and may finish after refreshing has been
			// reset. Each result is posted back with runOnUiThread, because views may only be
			// touched there. Any exception ends the thread and leaves the previous text.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						final String sPrinterName = parentConfigActivity.config.getPrinter().getPrinterName(
								parentConfigActivity.config.getPrinter().getModel());

						runOnUiThread(new Runnable() {
							public void run() {
								ComboPrinters.setText(sPrinterName);
							}
						});

						final String sPrinterCocina = parentConfigActivity.controller
								.getNameImpresionCocina(parentConfigActivity.config.getIdImpresionCocina());
						runOnUiThread(new Runnable() {
							public void run() {
								ComboCocina.setText(sPrinterCocina);
							}
						});

					} catch (Exception e) {
					}
				}
			}).start();

			form.setOnFormEventListener(this);
		} finally {
			refreshing = false;
		}
	}

	@Override
	public void updateMessages() {
		LImpresion.setText(Messages.messages.getString("Impresion"));
		LImpresionCocina.setText(Messages.messages.getString("ImpresionCocina"));
		btnTest.setText(Messages.messages.getString("Test"));

		chRemoto.setText(Messages.messages.getString("Remota"));
		chLocal.setText(Messages.messages.getString("Local"));
		cbPrintLogo.setText(Messages.messages.getString("ImprimirLogo"));
	}

	@Override
	public void updateValores() {
	}

	@Override
	public void onFormEvent(Object sender, FormEventType eventType, int eventId, Object data) {
		// The checkbox listeners call this directly with a null sender and event type; only id 13,
		// raised by the form for the kitchen picker, reads eventType.
		switch (eventId) {
		case 8:
			parentConfigActivity.controller.setRemotePrinter(true);
			updateScreenInfo();
			break;
		case 9:
			parentConfigActivity.controller.setRemotePrinter(false);
			updateScreenInfo();
			break;
		case 10:
			// Id 10 is the ComboPrinters lupa button: the keyboard is hidden with a loading
			// message and the controller loads the printer list.
			parentConfigActivity.HideKeyBoard(Messages.messages.getString("Cargando"));
			parentConfigActivity.controller.loadPrinters();
			break;
		case 11:
			parentConfigActivity.controller.SetLogoLocalPrinter(true);
			updateScreenInfo();
			break;
		case 12:
			parentConfigActivity.controller.SetLogoLocalPrinter(false);
			updateScreenInfo();
			break;
		case 13:
			switch (eventType) {
			case ButtonClick:
				parentConfigActivity.HideKeyBoard(Messages.messages.getString("Cargando"));
				parentConfigActivity.controller.getImpresionesCocina();
				break;
			case ButtonClickCancel:
				// -1 clears the kitchen target; the redraw then shows whatever name the controller
				// returns for -1.
				parentConfigActivity.controller.setIdImpresionCocina(-1);
				updateScreenInfo();
				break;
			}
			break;
		}
	}

	private void doTestPrinter() {
		// With model None, no test starts and no progress is shown.
		switch (parentConfigActivity.config.getPrinter().getModel()) {
		case None:
			break;

		default:
			parentConfigActivity.showProgress(Messages.messages.getString("CheckComunication"));
			// Runs 150 ms later on a Timer thread, keeping the connection attempt off the UI
			// thread while the progress dialog shows. The printer is built from the configured
			// name and address and the port from getPuertoComercia.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					printer = PrinterFactory.getPrinter(
							parentConfigActivity.controller.getConfig()
									.getPrinter()
									.getPrinterName(
											parentConfigActivity.controller.getConfig().getPrinter().getModel()),
							parentConfigActivity.controller.getConfig().getPrinter().getAddress(), getPuertoComercia(), "");

					// The outcome comes back through onResultTestConnection or onMessage, and both
					// close the progress dialog.
					printer.setOnPrinterListener(contextActivity); 
					printer.setContext(contextActivity);
					printer.TestConnection();
				}
			}, 150);
			break;
		}
	}

	private int getPuertoComercia() {
		// The default port 2011 is replaced by the commerce code of the first TEF config whose
		// type is 6 and whose code is non-empty, checking config1 before config2; only a positive
		// number wins. For example, "9100" gives 9100, "0" keeps 2011, and a non-numeric code
		// keeps 2011.
		int puerto = 2011;

		try {
			if (parentConfigActivity.controller.getConfig().getTefConfig(ETipoConfigTef.TipoConfigTef.config1).getTipoTef() == 6
					&& !parentConfigActivity.controller.getConfig().getTefConfig(ETipoConfigTef.TipoConfigTef.config1)
							.getCommerceCode().isEmpty()) {
				int puertoConfig = Integer.parseInt(parentConfigActivity.controller.getConfig()
						.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).getCommerceCode());
				puerto = (puertoConfig > 0) ? puertoConfig : puerto;
			} else if (parentConfigActivity.controller.getConfig().getTefConfig(ETipoConfigTef.TipoConfigTef.config2).getTipoTef() == 6
					&& !parentConfigActivity.controller.getConfig().getTefConfig(ETipoConfigTef.TipoConfigTef.config2)
							.getCommerceCode().isEmpty()) {
				int puertoConfig = Integer.parseInt(parentConfigActivity.controller.getConfig()
						.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).getCommerceCode());
				puerto = (puertoConfig > 0) ? puertoConfig : puerto;
			}
		} catch (NumberFormatException e) {
		}

		return puerto;
	}

	@Override
	public void onCardReaded() {
	}

	@Override
	public void onMessage(final String msg, OnPrinterListener.TMessage msgType) {
		// Called from the printer's thread; on the UI thread it closes the progress and shows msg
		// as an error.
		runOnUiThread(new Runnable() {
			public void run() {
				Progress.dismiss();
				ShowError.ShowMsgError(contextActivity, msg);
			}
		});
	}

	@Override
	public void onFinish(boolean isOk, String message) {
	}

	@Override
	public void onResultTestConnection(final int result) {
		// Asks the printer that ran the test to turn the numeric result into text, shown as a
		// warning after the progress closes.
		runOnUiThread(new Runnable() {
			public void run() {
				Progress.dismiss();
				ShowError.ShowMsgWarning(contextActivity, Messages.messages.getString("Atencion"),
						printer.getResultMsgTestConnection(result));
			}
		});
	}
}
