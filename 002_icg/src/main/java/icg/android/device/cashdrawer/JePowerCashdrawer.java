/*
 * Runs each open request on a new background thread, so openDrawer returns at once and any
 * listener error arrives on that thread.
 */
package icg.android.device.cashdrawer;

import android_serialport_api.GpioControl;

import icg.cloud.messages.MsgCloud;
import icg.devices.cashdrawer.ICashDrawer;
import icg.devices.listeners.OnCashDrawerListener;

/**
 * Cash drawer opened by enabling the QX_CTL GPIO line through GpioControl
 * for 100ms and disabling it again.
 */
public class JePowerCashdrawer implements ICashDrawer{
	private OnCashDrawerListener listener;
	/**
	 * Starts true and only changes through setIsInitialized.
	 */
	private boolean isInitialized = true;
	private String errorMessage;

	public void setOnCashDrawerListener(OnCashDrawerListener listener) {
		this.listener=listener;
	}

	public void openDrawer() {

		new Thread(){
			public void run() {
				super.run();
				try {
					int returnedCode = GpioControl.activate("QX_CTL ", true);
					// An interrupt during this sleep skips the disabling call and reports nothing.
					Thread.sleep(100);
					GpioControl.activate("QX_CTL ", false);
					// Only the result of the enabling call is checked, and -1 triggers the
					// listener.
					if(returnedCode == -1 && listener != null){
						listener.onException(MsgCloud.getMessage("ErrorOpeningCashdrawer"));
					}
				} catch (InterruptedException e) {}
			};
		}.start();
	}

	@Override
	public void close() { }

	@Override
	public void setIsInitialized(boolean isInitialized) {
		this.isInitialized = isInitialized;
	}

	@Override
	public boolean isInitialized() {
		return isInitialized;
	}

	@Override
	public void setErrorMessage(String errorMessage) {
		this.errorMessage=errorMessage;
	}

	public String getErrorMessage() {
		// Returns null when no message was set.
		return errorMessage;
	}

}
