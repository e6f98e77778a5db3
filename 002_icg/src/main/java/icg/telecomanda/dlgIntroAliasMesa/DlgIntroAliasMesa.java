/*
 * Dialog-style screen where the user types a table alias, or fills it from an NFC tag, and returns
 * it to the caller. navigate starts it for a result with a title. onCreate builds the toolbar,
 * title and edit field, and sets up a TNFC reader from TelecomandaConfig. Toolbar commands arrive
 * in onCommand. Command 1 leaves with RESULT_OK and no data, command 2 returns the text under
 * "VALUE" with RESULT_CANCELED, and command 3 opens NFCReaderActivity. A tag read while the screen
 * is resumed, or returned by NFCReaderActivity, fills the field and then runs command 2.
 */
package icg.telecomanda.dlgIntroAliasMesa;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.telecomanda.NFC.TNFC;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.nfcreader.NFCReaderActivity;
import icg.telecomanda.pantallas.stringprompt.layout.IStringPromptLayoutController;
import icg.telecomanda1.R;

public class DlgIntroAliasMesa extends TelecomandaActivity implements OnCommandListener
{
	private MenuIntroAliasMesa menu;
	private TextView lTitulo;
	private EditText eEdicion;
	
	/**
	 * Request code passed to NFCReaderActivity; onActivityResponse uses it to recognise that
	 * screen's reply.
	 */
	private static final int REQUEST_NFC = 1;
	
	private TNFC nfcReader;
	@Inject
	private IStringPromptLayoutController layout;	
	@Inject
	private TelecomandaConfig configTelecomanda;
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		nfcReader = new TNFC(this);
		// Whether the reader is active comes from configuration. onResume and onNewIntent both
		// check it before touching NFC.
		nfcReader.activo = configTelecomanda.NFCMesas;
		nfcReader.invertirlectura = configTelecomanda.NFCMesas_IL;
		nfcReader.modolectura = configTelecomanda.getTipoLecturaNFC();
		nfcReader.origendatos = TNFC.TOrigenDatos.odID;
		
		overridePendingTransition(R.anim.lock, R.anim.stay);
		CreateContent();
		// Needs the "TITULO" extra that navigate supplies; started without extras, getExtras
		// returns null and this line throws.
		lTitulo.setText(getIntent().getExtras().getString("TITULO"));
		RegisterEvents();
		layout();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	private void CreateContent()
	{
		menu = new MenuIntroAliasMesa();
		addView(menu);

		lTitulo = new TextView(this, null);
		lTitulo.setTextColor(Color.BLACK);
		lTitulo.setTextSize(18);
		addView(lTitulo);	
	
		eEdicion = new EditText(this, null);
		eEdicion.setTextColor(Color.BLACK);
		eEdicion.setSingleLine(true);
		addView(eEdicion);			
	}

	private void RegisterEvents()
	{
		menu.setOnCommandListener(this);
	}

	@Override
	protected void onResume() 
	{
	    super.onResume();
	    
	    if (nfcReader.activo)
	    {
	    	// The pending intent targets this same activity with FLAG_ACTIVITY_SINGLE_TOP, so a
	    	// scanned tag arrives in onNewIntent on this instance instead of starting a new one.
	    	Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
	        nfcReader.DoResume(this, pendingIntent);
		}
	}

	@Override
	protected void onPause() 
	{
	    super.onPause();
	    // DoPause runs whether or not the reader is active.
	    nfcReader.DoPause(this);
	}

	@Override
	protected void onNewIntent(Intent intent) 
	{
	    super.onNewIntent(intent);

	    if (nfcReader.activo)
	    {
	    	String cad = nfcReader.DoOnNewIntent(intent);
	    	eEdicion.setText(cad);
	    	// Acts as if the accept button were pressed, returning the tag text at once.
	    	onCommand(this, 2);
	    }
	}
	
	@Override
	protected void layout()
	{
		layout.lay(menu);
		layout.layTitulo(lTitulo);
		layout.layEdicion(eEdicion);
	}

	@Override
	public void onCommand(Object sender, int command)
	{
		switch (command)
		{
			case 1:
			{
				setResult(Activity.RESULT_OK);
				finish();
				overridePendingTransition(R.anim.stay, R.anim.unlock);
				break;
			}
			case 2:
			{
				Intent resultIntent = new Intent();
				resultIntent.putExtra("VALUE", eEdicion.getText().toString());
				setResult(Activity.RESULT_CANCELED, resultIntent);
				finish();
				overridePendingTransition(R.anim.stay, R.anim.unlock);
				break;
			}
			case 3:
			{
				// Controls are disabled while the NFC screen is open and are enabled again in
				// onActivityResponse.
				switchAllControls(false);
				
				NFCReaderActivity.navigate(
						this,
						configTelecomanda.getTipoLecturaNFC(),
						REQUEST_NFC,
						configTelecomanda.NFCMesas_IL);
				break;
			}
		}
	}
	
	public static void navigate(Activity activity, int requestCode)
	{
		Intent intent = new Intent(activity, DlgIntroAliasMesa.class);

		intent.putExtra("TITULO", Messages.messages.getString("AliasDeMesa"));
		activity.startActivityForResult(intent, requestCode);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
		if (keyCode == KeyEvent.KEYCODE_BACK)
	    {
			// Back is treated as cancel, command 1, so the caller gets RESULT_OK with no value.
			onCommand(null, 1);
			return true;
	    }

		return super.onKeyDown(keyCode, event);
    }
	
	@Override
	protected void onActivityResponse(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			case REQUEST_NFC:
			{
				switchAllControls(true);
				
				// NFC reader result codes: -2 NFC disabled, -3 no NFC feature, 0 code read
				if (resultCode == -2)
				{
					Toast.makeText(this, Messages.messages.getString("NFCDisabled"), Toast.LENGTH_LONG).show();
				}
				else if (resultCode == -3)
				{
					Toast.makeText(this, Messages.messages.getString("NFCNoFeature"), Toast.LENGTH_LONG).show();
				}			
				else if (resultCode == 0)
				{
					String nfcCode = data.getStringExtra("NFC");
					// A blank or whitespace-only code is ignored and the dialog stays open for
					// typing.
					if (!nfcCode.trim().equalsIgnoreCase(""))
					{
						eEdicion.setText(nfcCode);
						onCommand(this, 2);
					}
				}
				break;
			}				
			default:
			{
				break;
			}
		}
	}
	
	private void switchAllControls(boolean enabled)
	{
		// Null checks let this run even if the views have not been built.
		if (menu != null)
			menu.setEnabled(enabled);
		
		if (eEdicion != null)
			eEdicion.setEnabled(enabled);		
	}
}
