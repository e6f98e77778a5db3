/*
 * Wraps Android NFC foreground dispatch for one activity and turns a scanned tag into a string.
 * The activity calls DoResume from its resume step and DoPause from its pause step to switch
 * dispatch on and off. It passes each new intent to DoOnNewIntent, which returns the tag ID as hex
 * or a number read from a MIFARE Classic sector, and stores it as the last read. All three entry
 * points act only in native reading mode and when getActivo finds NFC hardware, a check made once
 * and then cached.
 */
package icg.telecomanda.NFC;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;

import icg.common.utilities.StringUtils;
import icg.telecomanda.bussiness.entities.ETipoLecturaNFC;
import icg.telecomanda.messages.Messages;

public class TNFC
{

	private enum TTieneNFC
	{
		tieneNFCUndefined,
		tieneNFCSI,
		tieneNFCNO
	}

	public enum TOrigenDatos
	{
		odID,
		odINFO
	}
	/**
	 * One inner array, so under foreground dispatch rules a tag matches the tech filter only if it
	 * supports all eight listed technologies.
	 */
	public final String[][] techList;
	public boolean activo;
	public boolean invertirlectura;
	public ETipoLecturaNFC.TipoLecturaNFC modolectura;
	public TOrigenDatos origendatos;
	/**
	 * Starts undefined; getActivo resolves it on first use and never changes it afterwards.
	 */
	private TTieneNFC tieneNFC;
	/**
	 * Last value returned by DoOnNewIntent in native mode, including an empty string when nothing
	 * was read.
	 */
	private String FsNfcReaded;
	private Context context;

	public TNFC(Context oContext)
	{
		this.techList = new String[][]
		{
			new String[]
			{
				NfcA.class.getName(), NfcB.class.getName(), NfcF.class.getName(), NfcV.class.getName(),
				IsoDep.class.getName(), MifareClassic.class.getName(), MifareUltralight.class.getName(),
				Ndef.class.getName()
			}
		};
		this.activo = true;
		this.modolectura = ETipoLecturaNFC.TipoLecturaNFC.nativa;
		this.origendatos = TOrigenDatos.odID;
		this.tieneNFC = TTieneNFC.tieneNFCUndefined;
		this.FsNfcReaded = "";
		this.context = oContext;
	}

	public void DoResume(Activity activity, PendingIntent pi)
	{
		if(getActivo())
		{
			if(this.modolectura != ETipoLecturaNFC.TipoLecturaNFC.nativa) // Solo en lectura nativa
			{
				return;
			}
			IntentFilter filters = new IntentFilter();
			filters.addAction(NfcAdapter.ACTION_TAG_DISCOVERED);
			filters.addAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
			filters.addAction(NfcAdapter.ACTION_TECH_DISCOVERED);
			NfcAdapter mNfcAdapter = NfcAdapter.getDefaultAdapter(this.context);
			// When the adapter is missing or switched off, nothing is registered and no tag
			// intents arrive until a later resume finds it enabled.
			if(mNfcAdapter != null && mNfcAdapter.isEnabled())
			{
				mNfcAdapter.enableForegroundDispatch(activity, pi, new IntentFilter[]
				{
					filters
				}, this.techList);
			}
		}
	}

	public void DoPause(Activity activity)
	{
		if(getActivo())
		{
			if(this.modolectura != ETipoLecturaNFC.TipoLecturaNFC.nativa) // Solo en lectura nativa
			{
				return;
			}
			NfcAdapter mNfcAdapter = NfcAdapter.getDefaultAdapter(this.context);
			// Dispatch is disabled without checking isEnabled, so it is also released if NFC was
			// turned off while resumed.
			if(mNfcAdapter != null)
			{
				mNfcAdapter.disableForegroundDispatch(activity);
			}
		}
	}

	public String DoOnNewIntent(Intent intent)
	{
		String _result = "";
		if(getActivo())
		{
			if(this.modolectura != ETipoLecturaNFC.TipoLecturaNFC.nativa) // Solo en lectura nativa
			{
				return _result;
			}
			_result = DoOnNewIntentNativo(intent);
			this.FsNfcReaded = _result;
		}
		return _result;
	}

	private String DoOnNewIntentNativo(Intent intent)
	{
		String _result = "";
		// Only TAG_DISCOVERED intents give a result; NDEF and TECH intents return an empty string.
		if(intent.getAction().equals(NfcAdapter.ACTION_TAG_DISCOVERED))
		{
			switch(this.origendatos)
			{
				case odID:
					_result = StringUtils.ByteArrayToHexString(intent.getByteArrayExtra(NfcAdapter.EXTRA_ID), this.invertirlectura);
					break;
				case odINFO:
					String action = intent.getAction();
					if("android.nfc.action.TAG_DISCOVERED".equals(action) || "android.nfc.action.TECH_DISCOVERED".equals(action) || "android.nfc.action.NDEF_DISCOVERED".equals(action))
					{
						_result = detectTagData((Tag)intent.getParcelableExtra(NfcAdapter.EXTRA_TAG), this.invertirlectura);
					}
				default :
			}
		}
		return _result;
	}

	private String detectTagData(Tag tag, boolean reverse)
	{
		String _result = "";
		String[] tech = tag.getTechList();
		// Every listed technology is checked, and only a MifareClassic entry sets the result, so a
		// tag without it yields an empty string.
		for(String string : tech)
		{
			if(string.equals(MifareClassic.class.getName()))
			{
				MifareClassic mfc = MifareClassic.get(tag);
				_result = readTagMiFare(mfc, reverse);
			}
		}
		return _result;
	}

	final protected static char[] hexArray = "0123456789ABCDEF".toCharArray();

	private String bytesToHex(byte[] bytes)
	{
		// Each byte becomes two uppercase hex digits, high nibble first; the 0xFF mask stops sign
		// extension, so byte -1 gives 255 and then "FF" rather than a negative index.
		char[] hexChars = new char[bytes.length * 2];
		for(int j = 0; j < bytes.length; j++)
		{
			int v = bytes[j] & 0xFF;
			hexChars[(j * 2)] = hexArray[(v >>> 4)];
			hexChars[(j * 2 + 1)] = hexArray[(v & 0xF)];
		}
		return new String(hexChars);
	}

	/**
	 * Maps the codes -2, -3 and -4 to a warning prefix plus a specific message; any other code
	 * gives an empty string.
	 */
	public String getMsgErrorNFCReaderActivity(int error)
	{
		if(error == -2) // El NFC no esta encendido
		{
			return Messages.messages.getString("Atencion") + Messages.messages.getString("NFCDisabled");
		}
		if(error == -3) // El dispositivo no dispone de NFC
		{
			return Messages.messages.getString("Atencion") + Messages.messages.getString("NFCNoFeature");
		}
		if(error == -4) // Error Web Service
		{
			return Messages.messages.getString("Atencion") + Messages.messages.getString("ErrorNFCWS");
		}
		return "";
	}

	private String readTagMiFare(MifareClassic mfc, boolean reverse)
	{
		// Sector 5 is tried with three key A values in order, and its first block is read after
		// the first one that authenticates; if none succeeds the result stays empty.
		int pin = 5;
		String _hexAscii = "";
		try
		{
			if(!mfc.isConnected())
			{
				mfc.connect();
			}
			boolean auth = false;
			auth = mfc.authenticateSectorWithKeyA(pin, MifareClassic.KEY_MIFARE_APPLICATION_DIRECTORY);
			if(!auth)
			{
				auth = mfc.authenticateSectorWithKeyA(pin, MifareClassic.KEY_DEFAULT);
				if(!auth)
				{
					auth = mfc.authenticateSectorWithKeyA(pin, MifareClassic.KEY_NFC_FORUM);
				}
			}
			if(auth)
			{
				byte[] data = mfc.readBlock(mfc.sectorToBlock(pin));
				String astring = bytesToHex(data);
				// The 16 block bytes become 32 hex characters, which are turned into ASCII text,
				// optionally reversed, then parsed with a default of 0 and formatted back, so text
				// that does not parse gives "0".
				_hexAscii = StringUtils.stringHexToAscii(astring);
				if(reverse)
				{
					_hexAscii = StringUtils.reverse(_hexAscii);
				}
				int num = StringUtils.strToIntDef(_hexAscii, 0);
				_hexAscii = StringUtils.intToStr(num);
			}
		}
		catch(Exception e)
		{
			// Any failure returns the exception message in place of a number.
			_hexAscii = e.getMessage();
		}
		finally
		{
			try
			{
				if(mfc != null)
				{
					mfc.close();
				}
			}
			catch(Exception e)
			{
			}
		}
		return _hexAscii;
	}

	/**
	 * Returns false when inactive, and returns activo unchanged outside native mode; otherwise it
	 * queries the NFC feature once and caches the answer in tieneNFC.
	 */
	private boolean getActivo()
	{
		boolean bactivo = this.activo;
		if((this.activo) && (this.modolectura == ETipoLecturaNFC.TipoLecturaNFC.nativa))
		{
			if(this.tieneNFC == TTieneNFC.tieneNFCUndefined)
			{
				bactivo = this.context.getPackageManager().hasSystemFeature("android.hardware.nfc");
				if(bactivo)
				{
					this.tieneNFC = TTieneNFC.tieneNFCSI;
				}
				else
				{
					this.tieneNFC = TTieneNFC.tieneNFCNO;
				}
			}
			else if(this.tieneNFC == TTieneNFC.tieneNFCSI)
			{
				bactivo = true;
			}
			else
			{
				bactivo = false;
			}
		}
		return bactivo;
	}
}
