/*
 * Runs the data synchronization screen. navigate sets static flags that onCreate reads to decide
 * whether to start an update or an initialization by itself. Toolbar commands go to onCommand,
 * which starts the injected import controller. The controller reports back through listener
 * callbacks, and each callback posts UI work to the main thread: adding report rows, setting the
 * status text and moving the progress bar. Buttons are disabled while a process runs, and Refresh
 * mirrors that state so Back is ignored meanwhile.
 */
package icg.telecomanda.pantallas.sync;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.common.android.graphics.ScreenHelper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.controllers.config.IConfigController;
import icg.telecomanda.bussiness.controllers.sync.IControllerImportation;
import icg.telecomanda.bussiness.controllers.sync.OnControllerImportationEventListener;
import icg.telecomanda.bussiness.entities.ImportInfo;
import icg.telecomanda.bussiness.entities.LogRegister;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.model.interfaces.IRoomModel;
import icg.telecomanda.bussiness.model.interfaces.ISourcePaymentMean;
import icg.telecomanda.guice.BaseActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.dialogError.OnShowErrorListener;
import icg.telecomanda.pantallas.dialogError.ShowError;
import icg.telecomanda.pantallas.sync.layout.ISyncLayoutController;
import icg.telecomanda.tefs.baxi.BaxiController;
import icg.telecomanda1.R;

import java.util.List;

//codigos de resultado: -1 -> error, 1 -> ok
public class SyncActivity extends BaseActivity implements OnControllerImportationEventListener, OnCommandListener, OnShowErrorListener {
	@Inject
	private ISyncLayoutController layoutController;
	@Inject
	private IControllerImportation controller;
	@Inject
	private IConfigController configcontroller;
	@Inject
	TelecomandaConfig config;
	@Inject
	LogRegister log;
	@Inject
	ISourcePaymentMean paymenMean;
	@Inject
	IRoomModel roomModel;
	
	private ProgressBar progressBar;
	private EditText reportText;
	private TableLayout table;
	private EditText status;
	private ScrollView scroll;
	private MainMenuSync buttonsMenu;
	/**
	 * Holds the activity so the Runnable in onEndProcess can pass it to BaxiController.openAsync;
	 * inside that Runnable, this would refer to the Runnable.
	 */
	private Activity context;
	/**
	 * These static flags outlive any instance. navigate writes autoExecution and initialize before
	 * starting the activity. EnabledBotonCerrar sets Refresh to true whenever it disables the
	 * buttons.
	 */
	private static boolean Refresh = false; 
	private static boolean autoExecution = false;
	private static boolean initialize = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		overridePendingTransition(R.anim.lock, R.anim.stay);
		ScreenHelper.Initialize(this);
		context = this;
		Refresh = false;
		setContentView(R.layout.sync_layout);
		
		buttonsMenu = (MainMenuSync) findViewById(R.id.syncMenuButtons);
		progressBar = (ProgressBar) findViewById(R.id.syncProgressBar);
		reportText = (EditText) findViewById(R.id.syncReport);
		table = (TableLayout) findViewById(R.id.syncReportTab);
		scroll = (ScrollView) findViewById(R.id.syncScroll);
		status = (EditText) findViewById(R.id.syncStatus);

		placeControls();
		progressBar.setVisibility(View.INVISIBLE);
		status.setVisibility(View.INVISIBLE);
		
		// Recargamos la lista de medios de pago y las salas
		paymenMean.clear();
		// A failed room load is only printed, so the screen still opens and sync can go ahead.
		try 
		{
			roomModel.loadSala(-1);
		} 
		catch (ConnectionException e) 
		{
			e.printStackTrace();
		}
		
		buttonsMenu.setOnCommandListener(this);
		// Both listeners must be registered before the auto-run below starts a process.
		controller.setEventListener(this);
		
		// An empty database forces initialization whatever navigate passed; the flag only has an
		// effect when autoExecution is set.
		if (!controller.hayRegistrosEnBD())
		{
			initialize = true;
		}
		
		log.saveLogs();
		
		// Auto-run issues command 3 (initialize) or command 2 (update), as if that toolbar button
		// had been pressed.
		if(autoExecution)
		{
			if(initialize)
				onCommand(null, 3);
			else
				onCommand(null, 2);
		}
	}

	private void placeControls() 
	{
		layoutController.lay(buttonsMenu);
		
		reportText.setBackgroundColor(Color.TRANSPARENT);
		reportText.setTextColor(Color.BLACK);
		reportText.setFocusable(false);
		reportText.setCursorVisible(false);
		reportText.setGravity(Gravity.TOP);
		
		layoutController.lay(status);
		layoutController.lay(progressBar);

		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		
		setScrollParams();
		layoutController.lay(scroll, dm.heightPixels);
		
		// Called after the scroll view is placed, so the status and progress bar draw above the
		// report.
		status.bringToFront();
		progressBar.bringToFront();
	}
	
	public static void navigate(Activity activity, boolean initialize)
	{
		// This overload always auto-runs and uses request code 0.
		autoExecution = true;	
		SyncActivity.initialize = initialize;
		
		Intent intent = new Intent(activity, SyncActivity.class);
		activity.startActivityForResult(intent, 0);		
	}
	
	public static void navigate(Activity activity, int requestCode, boolean initialize)
	{
		autoExecution = false;
		SyncActivity.initialize = initialize;
		
		// In this overload, auto-run happens only for initialization; otherwise the screen waits
		// for a toolbar command.
		if (initialize)
			autoExecution = true;
		
		Intent intent = new Intent(activity, SyncActivity.class);
		activity.startActivityForResult(intent, requestCode);		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// While a process runs, Refresh is true and Back is swallowed. Otherwise Back acts
			// like the close button.
			if (!Refresh)
				onCommand(null, 1);
			return true;
		}
		
		return(super.onKeyDown(keyCode, event));
	}
	
	@Override
	public void onError(String Err, StackTraceElement[] trazaErr) 
	{
		final String errOut = Err;
		
		runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				String[] errMsgVec = new String[] {Messages.messages.getString("Error") + ": " + errOut};
				// Text color -1 is 0xFFFFFFFF, opaque white, drawn on the error background color.
				insertReportMessage(errMsgVec, -1, Color.parseColor("#FE2E2E"), false);
				editStatus(Messages.messages.getString("Error"));
				progressBar.setProgress(0);	
				// Re-enables all three buttons so the user can retry or close after the failure.
				EnabledBotonCerrar(true, -1);	
			}
		});
	}

	@Override
	public void onEndProcess(final boolean initialize) 
	{
		runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				editStatus(Messages.messages.getString("SuccessFinishProcess"));
				if (initialize)
					controller.finishInitialize();
				BaxiController.openAsync(context, config, getPackageName());
				// With auto-run, the screen tries to close itself through command 1. The buttons
				// are re-enabled afterwards in either case.
				if (autoExecution)
					onCommand(null, 1);
				EnabledBotonCerrar(true, -1);
			}
		});
	}

	@Override
	public void onStopProcess() 
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				String[] canceledProcess = new String[] {Messages.messages.getString("ProcessCanceledByUser")};
				insertReportMessage(canceledProcess, Color.BLACK, Color.parseColor("#D8D8D8"), false);
				editStatus(Messages.messages.getString("ProcessCanceledByUser"));
				// This goes through onCommand, so the screen closes only if the controller no
				// longer reports a process in progress.
				onCommand(null, 1);
			}
		});
	}

	@Override
	public void onSendImportReport(final List<ImportInfo> importReport, final int stepsProgressProcess)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				String[] importReportTitle = new String[] {Messages.messages.getString("ImportReport")};
				insertReportMessage(importReportTitle, Color.BLACK, Color.parseColor("#D8D8D8"), false);
				for(ImportInfo importInfo : importReport)
				{
					// Each entry becomes a two-cell row, with the table name on the left and the
					// record count on the right.
					String[] importInfoLine = new String[] {importInfo.getTable().getTableName(), Integer.toString(importInfo.getNumRecords())};
					insertReportMessage(importInfoLine, Color.BLACK, Color.TRANSPARENT, false);
				}
			}
		});
		
		// Posted after the report Runnable, so the rows are added before the progress bar is reset
		// to the new maximum.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				progressBar.setMax(stepsProgressProcess);
				progressBar.setProgress(0);	
			}
		});
	}

	@Override
	public void onProgressProcess(int i, final String tableName) 
	{
		// A blank table name only advances the progress bar. A non-blank name also adds an
		// animated "Importing" row.
		if (!tableName.trim().equals(""))
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run() 
				{
					String[] importingProcess = new String[] {Messages.messages.getString("Importing") + " " + tableName};
					insertReportMessage(importingProcess, Color.BLACK, Color.parseColor("#D8D8D8"), true);
				}
			});
		}
		final int steps = i;
		runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				// Adds i to the progress, counted against the maximum that onSendImportReport set.
				progressBar.incrementProgressBy(steps);	
			}
		});
	}

	@Override
	public void onCommand(Object sender, int command) 
	{
		// Any command clears the report table first. While the controller is busy, only command 1
		// acts, and it stops the process instead of closing.
		if (!controller.isInProcess())
		{
			resetLog2();
			
			switch (command)
			{
				case 1:
					EnabledBotonCerrar(false, -1);
					// The screen closes with result 1 only if the terminal type config loads.
					// Otherwise the error appears in the report and in a dialog, and closing that
					// dialog ends the screen with -1 through OnShowErrorClosed.
					if (configcontroller.loadConfigTerminalType())
					{
						setResult(1);
						finish();
						overridePendingTransition(R.anim.stay, R.anim.unlock);
					}
					else
					{	
						String[] errMsgVec1 = new String[] {Messages.messages.getString("Error") + " " + configcontroller.getLastError()};
						insertReportMessage(errMsgVec1, Color.parseColor("#FE2E2E"), Color.parseColor("#D8D8D8"), false);
						editStatus(Messages.messages.getString("Error"));
						progressBar.setProgress(0);	
						
						ShowError.setOnShowErrorListener(this);
						ShowError.ShowMsgError(this, configcontroller.getLastError());
					}
					break;
					
				case 2:
					log.writeLog("(SyncActivity) -> ACTUALIZAR");

					progressBar.setVisibility(View.VISIBLE);
					status.setVisibility(View.VISIBLE);

					try {
						// Initialization is chosen when the controller is already initializing or
						// checkInitialize says so. That path disables update and close; the import
						// path disables initialize and close.
						if (controller.isInitialization() || controller.checkInitialize())
						{
							EnabledBotonCerrar(false, 2);
							editStatus(Messages.messages.getString("Initializing") + "...");
							controller.initialization();
						}
						else
						{
							EnabledBotonCerrar(false, 3);
							editStatus(Messages.messages.getString("Updating") + "...");
							controller.importation();
						}
					} catch (Exception e) {
						// Exceptions raised while starting are reported like controller errors,
						// which re-enables the buttons.
						onError(e.getMessage(), e.getStackTrace());
					}
					break;
					
				case 3:
					log.writeLog("(SyncActivity) -> INICIALIZAR");

					progressBar.setVisibility(View.VISIBLE);
					status.setVisibility(View.VISIBLE);

					// Command 3 always initializes, disabling update and close and leaving the
					// initialize button as it was.
					EnabledBotonCerrar(false, 2);
					editStatus(Messages.messages.getString("Initializing") + "...");
					controller.initialization();
					break;
			}
		}
		else // cancelar
		{
			if (command == 1)
				controller.stop();
		}
	}
	
	/**
	 * Posts to the UI thread. Enabling turns on all three buttons. Disabling turns off close and
	 * either both process buttons (numButton -1) or only numButton; for example, (false, 3)
	 * disables buttons 3 and 1 and leaves 2 untouched. Refresh ends up as the opposite of enabled.
	 */
	private void EnabledBotonCerrar(final boolean enabled, final int numButton) 
	{
		runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				if (enabled)
				{
					buttonsMenu.setButtonEnabled(2, true);
					buttonsMenu.setButtonEnabled(3, true);
				}
				else
				{
					if (numButton == -1)
					{
						buttonsMenu.setButtonEnabled(2, false);
						buttonsMenu.setButtonEnabled(3, false);
					}
					else
						buttonsMenu.setButtonEnabled(numButton, false);
				}
				buttonsMenu.setButtonEnabled(1, enabled);
				Refresh = !enabled;
			}
		});
	}
	
	/**
	 * Appends one row to the report and scrolls to it. A one-element array spans both columns.
	 * Otherwise the first cell gets the table width minus 30% and the rest get the width minus
	 * 70%, using integer division: for width 1001, the cells are 1001 - 300 = 701 and 1001 - 700 =
	 * 301.
	 */
	private void insertReportMessage(String[] reportMessages, int textColor, int backgroundColor, boolean showAnimation)
	{
		TableRow tr = new TableRow(this);
		TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
		
		for(int x = 0; x < reportMessages.length; x++)
		{
			TextView tv = new TextView(this);
			tr.addView(tv);
			
			if(reportMessages.length == 1)
			{				
				// Read after addView, so these are the TableRow.LayoutParams that the row assigned
				// to the view.
				TableRow.LayoutParams paramsTv = (TableRow.LayoutParams) tv.getLayoutParams();
				paramsTv.span = 2;
				tv.setLayoutParams(paramsTv);
			}
			
			if(x == 0)
			{
				tv.setGravity(Gravity.LEFT);
				tv.setPadding(40, 0, 40, 0);
				tv.setWidth(layoutController.getTableWidth() - ((layoutController.getTableWidth() * 30) / 100));
			}
			else
			{
				tv.setGravity(Gravity.RIGHT);
				tv.setPadding(0, 0, 40, 0);
				tv.setWidth(layoutController.getTableWidth() - ((layoutController.getTableWidth() * 70) / 100));
			}
			tv.setBackgroundColor(Color.TRANSPARENT);
			tv.setTextColor(textColor);
			tv.setTextSize(getTextSizeCalculate());
			tv.setText(reportMessages[x]);
			
			if(showAnimation)
				showTextAnimation(tv);
		}
		
		tr.setBackgroundColor(backgroundColor);
		tr.setPadding(0, 10, 0, 10);
		table.addView(tr, params);
		scrollToDown();
	}
	
	private int getTextSizeCalculate()
	{
		int textSize = 19;
		
		// Uses 19 when ScreenHelper.screenHeight is below 1250 and 17 from 1250 up.
		if (ScreenHelper.screenHeight >= 1250)
			textSize = 17;
		
		return textSize;
	}
	
	private void editStatus(String insertTxt)
	{
		status.setText(insertTxt);
	}
	
	private void resetLog2()
	{
		// Removes every report row, so each new command starts with an empty report.
		table.removeAllViews();
	}

	@Override
	public void OnShowErrorClosed() 
	{
		setResult(-1);
		finish();
		overridePendingTransition(R.anim.stay, R.anim.unlock);
	}
	
	public void scrollToDown()
	{
		// Posted so the scroll runs after the row just added has been laid out and the new content
		// height is known.
		scroll.post(new Runnable() 
		{
		    @Override
		    public void run() 
		    {
		    	scroll.fullScroll(ScrollView.FOCUS_DOWN);
		    }
		});
	}
	
	public void setScrollParams()
	{
		DisplayMetrics dm = getResources().getDisplayMetrics();
		layoutController.setTableWidth(dm.widthPixels);
		// The height is the screen height less 115 pixels (90 + 25). placeControls calls this
		// before laying out the scroll view.
		layoutController.setTableHeight(dm.heightPixels - 90 - 25);
	}
	
	private void showTextAnimation(TextView tv)
	{
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
		anim.reset();
		tv.clearAnimation();
		// setAnimation lets the zoom run when the new row is first drawn. reset and clearAnimation
		// make it start from the beginning.
		tv.setAnimation(anim);
	}

	@Override
	public void onValidateImportValues(String message) 
	{
		// Adds an animated row with the localized "ValidarCamposImport" text on its own background
		// color.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				String[] importingProcess = new String[] {Messages.messages.getString("ValidarCamposImport")};
				insertReportMessage(importingProcess, Color.BLACK, Color.parseColor("#FCF3CF"), true);
			}
		});
	}
}
