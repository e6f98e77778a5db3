/*
 * Opens a cash drawer through the framework's Drawer class. Each openDrawer call opens a session,
 * sends the open command, and closes the session again.
 */
package icg.android.device.cashdrawer;

import icg.cloud.messages.MsgCloud;
import icg.devices.cashdrawer.ICashDrawer;
import icg.devices.listeners.OnCashDrawerListener;

import jp.co.casio.vx.framework.device.Drawer;

public class CASIOCashDrawer implements ICashDrawer{
	private OnCashDrawerListener listener;
	private Drawer drawer = new Drawer();

	public void setOnCashDrawerListener(OnCashDrawerListener listener) {
		this.listener=listener;
	}

	public void openDrawer() {

		if(drawer != null){
			// A non-zero code from open skips the open command and reports the error.
			int opernResponseCode = drawer.open(1, "localhost");

			if (opernResponseCode != 0) {
				if (listener != null)
					listener.onException(MsgCloud.getMessage("ErrorOpeningCashdrawer"));
			}
			else{
				int openResponseCode = 0;
				openResponseCode = (drawer.setOpen(1));
				// The call with 2 is only tried when the call with 1 returns non-zero, and the
				// listener hears only when both fail.
				if (openResponseCode != 0)
					openResponseCode = drawer.setOpen(2);
				if (openResponseCode != 0) {
					if (listener != null)
						listener.onException(MsgCloud.getMessage("ErrorOpeningCashdrawer"));
				}
				drawer.close();
			}
		}
	}

	@Override
	public void close() {
		if(drawer != null)
			drawer.close();
	}

	@Override
	public void setIsInitialized(boolean isInitialized) { }

	@Override
	public boolean isInitialized() {
		// drawer is set at construction and never cleared here, so this reports true.
		return drawer != null;
	}

	@Override
	public void setErrorMessage(String errorMessage) { }

	public String getErrorMessage() {
		return "";
	}
}
