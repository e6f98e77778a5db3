/*
 * Reads a card identifier either from the device's own NFC reader or from a payment terminal web
 * service, depending on the read type passed in the intent, and returns it to the caller. navigate
 * sets the static pantallaActiva flag before starting. onResume either enables foreground
 * dispatch, so that tags arrive in onNewIntent, or starts a thread that queries the service and
 * posts the outcome to ResultNFCWebService on the UI thread. Both paths store the code in codeNFC
 * and call onCommand(1). Cancel or back return RESULT_OK, and failures return negative codes, with
 * an ERROR extra for service failures.
 */
package icg.telecomanda.pantallas.nfcreader;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.common.utilities.StringUtils;
import icg.telecomanda.bussiness.HttpRequest.HttpRequest;
import icg.telecomanda.bussiness.entities.ETipoConfigTef;
import icg.telecomanda.bussiness.entities.ETipoLecturaNFC.TipoLecturaNFC;
import icg.telecomanda.bussiness.entities.LogRegister;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.tefs.comercia.ComerciaResponse;
import icg.telecomanda.tefs.comercia.TefComercia;
import icg.telecomanda1.R;

import java.util.HashMap;
import java.util.Map;

public class NFCReaderActivity extends TelecomandaActivity implements OnCommandListener
{
	@Inject private LogRegister log;
	@Inject private TelecomandaConfig configTelecomanda;
	private TipoLecturaNFC tipoLecturaNFC;
	private boolean invertirLectura;
	private Button cancel;
	private String codeNFC;
	private View v;
	private Activity context;
	private boolean lecturaServicioIniciada;
	/**
	 * True from navigate until onCommand runs. While it is false, onResume finishes the screen and
	 * onNewIntent ignores tags.
	 */
	private static boolean pantallaActiva;
	/**
	 * Android matches ACTION_TECH_DISCOVERED only when a tag supports every tech in one inner
	 * array, so this single array requires all eight.
	 */
	private final String[][] techList = new String[][]
       {
           new String[]
           {
               NfcA.class.getName(),
               NfcB.class.getName(),
               NfcF.class.getName(),
               NfcV.class.getName(),
               IsoDep.class.getName(),
               MifareClassic.class.getName(),
               MifareUltralight.class.getName(),
               Ndef.class.getName()
           }
       };

	public static void navigate(Activity context,TipoLecturaNFC tipoLecturaNFC,int request, boolean invertirLectura)
	{
		Intent intent = new Intent(context, NFCReaderActivity.class);
		// The enum travels as its ordinal and is rebuilt with fromInteger in onCreate.
		intent.putExtra("TIPO_LECTURA_NFC", tipoLecturaNFC.ordinal());
		intent.putExtra("INVERTIR_LECTURA", invertirLectura);
		context.startActivityForResult(intent, request);
		pantallaActiva = true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.lock, R.anim.stay);
		context = this;
		// Missing extras default to native reading with no inversion.
		this.tipoLecturaNFC =  getIntent().hasExtra("TIPO_LECTURA_NFC") ? TipoLecturaNFC.fromInteger(getIntent().getExtras().getInt("TIPO_LECTURA_NFC")) : TipoLecturaNFC.nativa; 
		this.invertirLectura =  getIntent().hasExtra("INVERTIR_LECTURA") ? getIntent().getExtras().getBoolean("INVERTIR_LECTURA") : false; 
		// Native reading on a device without the NFC feature sets result -3.
		if (tipoLecturaNFC == TipoLecturaNFC.nativa && !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC))
		{
			this.setResult(-3);
			this.finish();
		}
		createContent();
		applyLayout();
	}
	
	private void createContent() 
	{
		LayoutInflater inflater = (LayoutInflater)getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v =inflater.inflate(R.layout.nfc, null);
		setContentView(v);
		v.setBackgroundColor(0xD75C5C5C);
		textNFC = (TextView)v.findViewById(R.id.textNFC);
		textNFC.setText(Messages.messages.getString("NFCLectura"));
		
		cancel = (Button) findViewById(R.id.cancelNFC);
		cancel.setText(Messages.messages.getString("Cancel"));
		cancel.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.button_coin2));
		// Swaps between the pressed and normal backgrounds. Cancel fires only when the touch ends
		// inside the button bounds; for example, a release at y = -5 just restores the background.
		cancel.setOnTouchListener(new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				v.performClick();
				switch (event.getAction()) 
				{
			        case MotionEvent.ACTION_DOWN: 
			        {
			        	v.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_coin_hover2));
			        	break;
			        }
			        case MotionEvent.ACTION_UP:
			        case MotionEvent.ACTION_CANCEL: 
			        {
			            v.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_coin2));
			            float x = event.getX();
			            float y = event.getY();
			            if (y > v.getHeight() || y < 0 ||x > v.getWidth() || x < 0 ) 
			            {
			            	v.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_coin2));
			            }
			            else
			            {
			            	onCommand(null, 2);
			            }
			            
			            break;
			        }
				}
				return false;
			}
		});
	}
	
	/**
	 * Static, so it holds the label of the most recently created instance.
	 */
	public static TextView textNFC;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			onCommand(null, 2);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onCommand(Object sender, int command) 
	{
		// Cleared first, so a tag or resume that arrives after this point is ignored.
		pantallaActiva = false;
		// 1: code read, 2: cancel
		if (command == 1)
		{
			final Intent intent = new Intent();
			intent.putExtra("NFC", codeNFC);
			// A successful read returns the code in extra NFC with result code 0. Cancel returns
			// RESULT_OK with no data.
			setResult(0, intent);
			finish();
			overridePendingTransition(R.anim.stay, R.anim.unlock);
		}
		else if (command == 2)
		{
			setResult(RESULT_OK);
			finish();
			overridePendingTransition(R.anim.stay, R.anim.unlock);
		}
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		if (!pantallaActiva)
		{
			this.finish();
			return;
		}
		if (tipoLecturaNFC == TipoLecturaNFC.nativa)
		{
			// FLAG_ACTIVITY_SINGLE_TOP makes dispatched tags come back to this same instance
			// through onNewIntent.
			PendingIntent pending = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
	        IntentFilter filter = new IntentFilter();
	        filter.addAction(android.nfc.NfcAdapter.ACTION_TAG_DISCOVERED);
	        filter.addAction(android.nfc.NfcAdapter.ACTION_NDEF_DISCOVERED);
	        filter.addAction(android.nfc.NfcAdapter.ACTION_TECH_DISCOVERED);
	         
	        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
	        // A missing adapter gives -3, the same as a device without the feature, and a disabled
	        // adapter gives -2.
	        if (nfcAdapter == null )
	        {
	        	this.setResult(-3);
				this.finish();
	        }
	        else if (! nfcAdapter.isEnabled())
	        {
	        	this.setResult(-2);
				this.finish();
	        }
	        else
	        	nfcAdapter.enableForegroundDispatch(this, pending, new IntentFilter[] {filter}, techList);
		}
		else
		{
			// the card is read by the Comercia terminal's web service, once per screen
			if (lecturaServicioIniciada)
				return;
			lecturaServicioIniciada = true;
			Thread thread = new Thread(new Runnable()
			{
				@Override
				public void run() 
				{
					try 
					{
						// The network call runs off the UI thread, and every outcome goes through
						// ResultNFCWebService.
						Map<String, String> headers = new HashMap<String, String>();
						headers.put("X-SOURCE", "COMERCIA");
						
						TefComercia serviceComercia = new TefComercia(getPuertoComercia());
						HttpRequest request = new  HttpRequest();
						String host = serviceComercia.getHost();
						log.writeLog("nfc host: "+ host);
						String data = request.doGet(serviceComercia.getHost() + "/v1/device/mifare", headers);
						ComerciaResponse response = new ComerciaResponse();
						response.setJSONResponse(data);
						log.writeLog("nfc response: "+ data);
						// Result code 0 means the response data holds the card code. Any other
						// code ends with -5 and the service message. Exceptions end with -4,
						// including a commerce code that is not a number, because
						// getPuertoComercia runs inside this try.
						if (response.getResultCode() == 0)
						{
							ResultNFCWebService(0, response.getData(), "");
						}
						else
						{
							ResultNFCWebService(-5, "", response.getResultMessage());
						}
					}
					catch (Exception e)
					{
						log.writeLog("nfc error: "+ e.getMessage());						
						ResultNFCWebService(-4, "", e.getMessage());
					}
				}
			});
			thread.start();
		}
	}
	
	// Port of the Comercia TEF (type 6) taken from its commerce code, 2011 by default
	private int getPuertoComercia()
	{
		int port=2011;
		// config1 is checked before config2. For example, config1 of another type and config2 of
		// type 6 with code 3000 give port 3000. A parsed value of 0 or less falls back to the
		// default.
		if (configTelecomanda.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).getTipoTef() == 6 && !configTelecomanda.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).getCommerceCode().isEmpty())
		{
			port = Integer.parseInt(configTelecomanda.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).getCommerceCode());
			log.writeLog("puerto config1: "+ port);
			if (port <= 0)
				port=2011;
		}
		else if (configTelecomanda.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).getTipoTef().intValue() == 6 && !configTelecomanda.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).getCommerceCode().isEmpty())
		{
			port = Integer.parseInt(configTelecomanda.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).getCommerceCode());
			log.writeLog("puerto config2: "+ port);
			if (port <= 0)
				port=2011;
		}
		return port;
	}
	
	private void ResultNFCWebService(final int result, final String value, final String errorMessage)
	{
		context.runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				// On success the value is stored, passed through StringUtils.reverse with argument
				// 2 when invertirLectura is set, and returned through onCommand(1). Any other
				// result finishes with that code and puts the message in extra ERROR.
				if (result == 0)
				{
					log.writeLog("read nfc service: "+ value);
					if (invertirLectura)
					{
						codeNFC = StringUtils.reverse(value, 2);
						log.writeLog("reverse: "+ codeNFC);
					}
					else
						codeNFC = value;
					onCommand(null, 1);
				}
				else
				{
					Intent intent = new Intent();
					intent.putExtra("ERROR", errorMessage);
					setResult(result, intent);
					finish();
				}
			}
		});
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		// Switches off the dispatch enabled in onResume. Service reads have nothing to stop here.
		if (tipoLecturaNFC == TipoLecturaNFC.nativa)
		{
			NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
			if (nfcAdapter != null)
				nfcAdapter.disableForegroundDispatch(this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) 
	{
		if (!pantallaActiva)
			return;
		// Only ACTION_TAG_DISCOVERED intents are read. The tag id bytes are turned into a hex
		// string, with invertirLectura passed through to StringUtils.
		if ((tipoLecturaNFC == TipoLecturaNFC.nativa) && intent.getAction().equals(NfcAdapter.ACTION_TAG_DISCOVERED))
		{
			codeNFC = StringUtils.ByteArrayToHexString(intent.getByteArrayExtra(NfcAdapter.EXTRA_ID), invertirLectura);
			onCommand(null, 1);
		}
	}

	/**
	 * Nothing to place; the inflated nfc layout is used as it is.
	 */
	@Override
	protected void layout()
	{
	}
}
