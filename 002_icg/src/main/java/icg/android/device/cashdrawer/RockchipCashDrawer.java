/*
 * Opens the drawer by broadcasting an intent with action android.intent.action.CASHBOX and the
 * extra cashbox_open set to true. No result comes back, so the listener and error message are
 * ignored and any exception is swallowed.
 */
package icg.android.device.cashdrawer;

import android.content.Context;
import android.content.Intent;

import icg.devices.cashdrawer.ICashDrawer;
import icg.devices.listeners.OnCashDrawerListener;

public class RockchipCashDrawer implements ICashDrawer
{
	private Context context;

	public RockchipCashDrawer(Context context)
	{
		this.context = context;
	}

	public void setOnCashDrawerListener(OnCashDrawerListener listener) { }

	public void openDrawer()
	{
		try
		{
			Intent intent = new Intent("android.intent.action.CASHBOX");
			intent.putExtra("cashbox_open", true);
			context.sendBroadcast(intent);
		}
		catch(Exception ignored){ }
	}

	@Override
	public void close() { }

	@Override
	public void setIsInitialized(boolean isInitialized) { }

	@Override
	public boolean isInitialized() {
		// Fixed true, so the generator never attaches an error message to this drawer.
		return true;
	}

	@Override
	public void setErrorMessage(String errorMessage) { }

	public String getErrorMessage() {
		return "";
	}
}
