/*
 * Prints by binding to the printer library's service and driving it with asynchronous callbacks.
 * Print and TestConnection set the TEST flag and bind to PosprinterService through the static
 * context, so setContext must come first. When the service connects, the binder is stored and
 * connect opens a Bluetooth port to the address. A test then unbinds and reports a result code. A
 * print first writes a status command in checkAcceptData, then printText sends the formatted text
 * followed by code-page, feed and cut commands. Each ending unbinds the service and reports
 * through the listener.
 */
package icg.common.android.devices.printer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import icg.common.android.devices.messages.Messages;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import net.posprinter.posprinterface.IMyBinder;
import net.posprinter.posprinterface.ProcessData;
import net.posprinter.posprinterface.UiExecute;
import net.posprinter.service.PosprinterService;
import net.posprinter.utils.DataForSendToPrinterPos80;

public class ICGPrinterAVPOS extends ICGPrinterBluetooth
{
	/**
	 * Context and binder are static, so all instances share them and the last setContext wins.
	 */
	private static Context 			  _ctx;
	private static IMyBinder 		   binder;
    private Intent 		    			_intent;
	
    private ServiceConnection    serviceConnection= null;
	/**
	 * Decides which branch connect's callbacks take, test report or print.
	 */
	private boolean 					 TEST;
	private String 						 text;

	public ICGPrinterAVPOS(String Name) {
		super(Name);
		
    serviceConnection = new ServiceConnection() 
		{
			// Clears the context and listener, so setContext and setOnPrinterListener must be
			// called again before the next use.
			public void onServiceDisconnected(ComponentName name) 
			{
				_ctx = null;
				listener=null;
				disconnect();
			}

			public void onServiceConnected(ComponentName name, IBinder service) 
			{
				binder = (IMyBinder) service;
				connect();
			}
    };
	}
	
	private void connect()
	{ String strPrinter=address;
		// With an empty address no port is opened and the listener gets no result.
		if (!strPrinter.equals(null) && !strPrinter.equals("")){
			binder.connectBtPort(strPrinter, new UiExecute() 
			{
					public void onsucess() 
					{	
						if (TEST==false)
							checkAcceptData();
						else
						{ _ctx.unbindService(serviceConnection);
							if (listener!=null)
					 			listener.onResultTestConnection(1);
						}
					}

					// A failed test reports -2, which getResultMsgTestConnection maps to
					// NotConnected; a failed print reports through onFinish(false, ...).
					public void onfailed() 
					{	if (TEST)
					  {	_ctx.unbindService(serviceConnection);
					  	if (listener!=null)
					  		listener.onResultTestConnection(-2);
					  }
					  else
							{ _ctx.unbindService(serviceConnection);
								throwError(Messages.getMessages().getString("ImpresoraNoConectada"));
							}
					}
			});
		}
	}
	
	//Desconecta la impresora
	private void disconnect()
	{ binder.disconnectCurrentPort(new UiExecute() 
		{	public void onsucess() 
			{}

			public void onfailed() 
			{}
		});

	}

	/**
	 * Imprime texto.
	 */
	private void printText()
	{
		// The library sends the list built by processDataBeforeSend, then calls one of the two
		// callbacks.
		binder.writeDataByYouself(new UiExecute() 
		{
			@Override
			public void onsucess() 
			{ _ctx.unbindService(serviceConnection);
				if (listener!=null)
				listener.onFinish(true, "");
			}

			@Override
			public void onfailed() 
			{ _ctx.unbindService(serviceConnection);
				throwError(Messages.getMessages().getString("ErrorImprimiendo"));
			}
		}, new ProcessData() 
		{
			@Override
			public List<byte[]> processDataBeforeSend() 
			{ //Se añaden 2 saltos de línea al final del texto
				// Two newlines are appended before formatting, and HCI is true, so bold double is
				// built from the double and bold sequences.
				text+="\n\n";
				text=tratarFormatos(text, true);

				List<byte[]> list = new ArrayList<byte[]>();
   			// Order sent: code page, text, line feed, cut.
   			list.add(DataForSendToPrinterPos80.selectCharacterCodePage(6));
   			list.add(text.getBytes(Charset.forName("")));
				list.add(DataForSendToPrinterPos80.printAndFeedLine());
				list.add(DataForSendToPrinterPos80.selectCutPagerModerAndCutPager(66,1));
				return list;
			}
		});
	}
	
	/**
	 * Printing starts only after this status command is written; if the write fails, NotAvailable
	 * is reported.
	 */
	private void checkAcceptData()
	{ binder.write(DataForSendToPrinterPos80.openOrCloseAutoReturnPrintState(31), new UiExecute() 
		{
			public void onsucess() 
			{ printText();
			}

			public void onfailed() 
			{ _ctx.unbindService(serviceConnection);
				throwError(Messages.getMessages().getString("NotAvailable"));
			}
		});	
	}

	/**
	 * Errors are only reported, never thrown, so nothing is heard without a listener.
	 */
	private void throwError(String error)
	{	if (listener!=null)
		listener.onFinish(false, error);
	}
	
	@Override
	public boolean CapsReadMagneticCard() {
		return true;
	}

	@Override
	public void cancelReadCard() {		
	}

	@Override
	public void initializeFormats() {
		super.initializeFormats();
	}
	
	/**
	 * The boolean and the filter are not used; the call returns once binding is requested, and the
	 * outcome arrives later through the listener.
	 */
	@Override
	public void Print(String message, boolean HCI, String filtro) throws Exception 
	{ try 
		{	TEST = false;
			text=message;

			_intent = new Intent(_ctx, PosprinterService.class);
			_ctx.bindService(_intent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
		catch (Exception e) 
		{ e.printStackTrace();
			throw e;
		}
	}
	
	@Override
	public void PrintStep() throws Exception {
		
	}

	//Comprueba la conexión con la impresora
	@Override
	public void TestConnection() 	  
	{ TEST = true;
		
		// Binds the same way as Print; the result comes through onResultTestConnection, 1 for
		// connected and -2 for failure.
		_intent = new Intent(_ctx, PosprinterService.class);
		_ctx.bindService(_intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void setRequestCode(int requestCode) {
	}

	/**
	 * Must be called before Print or TestConnection, since both build the Intent and bind with
	 * this context.
	 */
	@Override
	public void setContext(Context ctx) {
		_ctx = ctx;
	}

	@Override
	public void setPrinterStateReadCard() {
		
	}

	@Override
	public String getSeparator() {
		return ""; //Valor correspondiente para las tarjetas magnéticas en esta impresora
	}

	@Override
	public void decodeTracks(byte[] data) {
		
	}

	@Override
	public void setOnPrinterListener(OnPrinterListener listener) {
		this.listener=listener;					
	}
}
