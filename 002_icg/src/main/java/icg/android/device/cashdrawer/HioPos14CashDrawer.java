/*
 * Drives a cash drawer through a service fetched with getSystemService("mcu"), whose control
 * object and setter methods are found by reflection in the constructor. openDrawer calls them in
 * order: enable the channel, select the 12V power setting, set the status to open, wait 100 ms,
 * set the status to closed and disable the channel. Whether the lookup worked is the whole
 * initialized state, and setIsInitialized has no effect.
 */
package icg.android.device.cashdrawer;

import android.app.Activity;

import icg.cloud.messages.MsgCloud;
import icg.devices.cashdrawer.ICashDrawer;
import icg.devices.listeners.OnCashDrawerListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HioPos14CashDrawer implements ICashDrawer{
	/* vendor cash drawer control and its methods, looked up by reflection */
	private Object cashDrawerControl = null;
	private Method setChannelSwitchStatus = null;
	private Method setPowerSwitchStatus = null;
	private Method setCashDrawerStatus  = null;

	private static final int CASHDRAWER_STATUS_CLOSE 			= 0;
	private static final int CASHDRAWER_STATUS_OPEN  			= 1;

	private static final int CASHDRAWER_POWER_SWITCH_STATUS_NONE = 0;
	private static final int CASHDRAWER_POWER_SWITCH_STATUS_12V  = 1;
	private static final int CASHDRAWER_POWER_SWITCH_STATUS_19V  = 2;

	private static final int CASHDRAWER_CHANNEL_STATUS_DISABLE = 0;
	private static final int CASHDRAWER_CHANNEL_STATUS_ENABLE  = 1;

	private OnCashDrawerListener listener;
	private String errorMessage;

	public HioPos14CashDrawer(Activity activity) {
		Object mcuCommandManager = activity.getSystemService("mcu");
		// A device without this service leaves every reflective field null, so isInitialized is
		// false and openDrawer reports an error.
		if (mcuCommandManager != null) {
			Class<? extends Object> mMcuCommandManagerClass = mcuCommandManager.getClass();
			Method getCashDrawerControlMethod;

			try {
				getCashDrawerControlMethod = mMcuCommandManagerClass.getMethod("getICashDrawerControlImpl");
				cashDrawerControl = getCashDrawerControlMethod.invoke(mcuCommandManager);
				Class<? extends Object> mCashDrawerControl = cashDrawerControl.getClass();

				setChannelSwitchStatus = mCashDrawerControl.getMethod("setChannelSwitchStatus", int.class);
				setPowerSwitchStatus = mCashDrawerControl.getMethod("setPowerSwitchStatus", int.class);
				setCashDrawerStatus = mCashDrawerControl.getMethod("setCashDrawerStatus", int.class, int.class);
			}
			catch (NoSuchMethodException | IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
				// Any reflective failure nulls the control object. Methods found before the
				// failure stay set but are never called without it.
				cashDrawerControl = null;
			}
		}
	}

	public void setOnCashDrawerListener(OnCashDrawerListener listener) {
		this.listener=listener;
	}

	public void openDrawer() {
		// setCashDrawerStatus is looked up last, so the control object is null whenever that
		// lookup failed.
		if (cashDrawerControl != null && setPowerSwitchStatus != null && setChannelSwitchStatus != null){

			// A failure at any step skips the remaining calls and reports the same error through
			// the listener, if one is set.
			try {
				setChannelSwitchStatus.invoke(cashDrawerControl, CASHDRAWER_CHANNEL_STATUS_ENABLE);
				setPowerSwitchStatus.invoke(cashDrawerControl, CASHDRAWER_POWER_SWITCH_STATUS_12V);
				setCashDrawerStatus.invoke(cashDrawerControl, CASHDRAWER_CHANNEL_STATUS_DISABLE, CASHDRAWER_STATUS_OPEN);

				try {
					// The 100 ms sleep is the open pulse; an interrupt just ends it early.
					Thread.sleep(100);
				} catch (InterruptedException e) { }

				setCashDrawerStatus.invoke(cashDrawerControl, CASHDRAWER_CHANNEL_STATUS_DISABLE, CASHDRAWER_STATUS_CLOSE);
				setChannelSwitchStatus.invoke(cashDrawerControl, CASHDRAWER_CHANNEL_STATUS_DISABLE);
			}
			catch (IllegalAccessException e) {
				if(listener != null)
					listener.onException(MsgCloud.getMessage("ErrorOpeningCashdrawer"));
			} catch (IllegalArgumentException e){
				if(listener != null)
					listener.onException(MsgCloud.getMessage("ErrorOpeningCashdrawer"));
			} catch (InvocationTargetException e){
				if(listener != null)
					listener.onException(MsgCloud.getMessage("ErrorOpeningCashdrawer"));
			}
		}
		else if(listener != null)
			listener.onException(MsgCloud.getMessage("ErrorOpeningCashdrawer"));
	}

	@Override
	public void close() { }

	@Override
	public void setIsInitialized(boolean isInitialized) { }

	@Override
	public boolean isInitialized() {
		return cashDrawerControl != null && setPowerSwitchStatus != null;
	}

	@Override
	public void setErrorMessage(String errorMessage) {
		this.errorMessage=errorMessage;
	}

	public String getErrorMessage() {
		// Null becomes an empty string, whereas the JePower and T508A_Q classes return the stored
		// value as it is.
		return errorMessage==null? "":errorMessage;
	}
}
