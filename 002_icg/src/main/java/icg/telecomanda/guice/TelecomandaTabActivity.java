/*
 * Tab-based counterpart of TelecomandaActivity, with the same grey background, sliding message
 * popup and final applyLayout. That applyLayout lays out the popup before calling the subclass's
 * layout(). Each onCreate also installs a default uncaught-exception handler for the whole
 * process. The handler shows the exception message through ShowError on the UI thread.
 */
package icg.telecomanda.guice;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.inject.Inject;

import icg.common.android.guice.activity.TabGuiceActivity;
import icg.telecomanda.controls.MessagePopup;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.layout.ITelecomandaLayoutController;
import icg.telecomanda.pantallas.dialogError.ShowError;
import icg.telecomanda1.R;

public abstract class TelecomandaTabActivity extends TabGuiceActivity 
{
	public final static int BACKGROUND_COLOR = 0xFFEFEFEF;
	private MessagePopup messagePopup;
	private Animation animation;
	private static Thread.UncaughtExceptionHandler defaultHandler;

	@Inject
	private ITelecomandaLayoutController layoutController;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setBackgroundColor(BACKGROUND_COLOR);

		messagePopup = new MessagePopup(this, null);
		addView(messagePopup);

		animation = AnimationUtils.loadAnimation(this, R.anim.slide_from_bottom);
		animation.setAnimationListener(messagePopup);

		messagePopup.setVisibility(View.VISIBLE);
		messagePopup.setVisibility(View.INVISIBLE);

		// Attach a UncaughtExceptionHandler
		if (defaultHandler == null)
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, final Throwable e) {
				// The exception can come from any thread, so the message is posted to the UI
				// thread before ShowError shows it.
				runOnUiThread(new Runnable() {
					public void run() {
						ShowError.ShowMsgError(getApplicationContext(), "UncaughtException\n" + e.getMessage());
					}

				});
				// On the main thread the looper is gone, so no message can show: the default
				// handler ends the app instead of leaving it frozen.
				if (defaultHandler != null && t == Looper.getMainLooper().getThread())
					defaultHandler.uncaughtException(t, e);
			}
		});

	}
	
	protected abstract void layout();
	
	@Override
	protected final void applyLayout()
	{
		super.applyLayout();
		
		layoutController.lay(messagePopup);
		
		layout();
	}
	
	public void showPopupMessage(String msg)
	{
		if (msg != null)
		{
			// A non-null message first dismisses any progress indicator so the popup is not hidden
			// behind it.
			Progress.dismiss();
			messagePopup.setMessage(msg);
			messagePopup.startAnimation(animation);
		}
	}
	
	protected void bringMessagePopupToFront()
	{
		messagePopup.bringToFront();
	}
	
}
