/*
 * Shows user-facing messages and error alerts on the current screen, logging errors and alarms
 * through the injected Log before displaying them. Every display path goes through the two
 * showMessage methods. They fetch the foreground activity from the injected Robot and give up
 * silently unless it is a TelecomandaActivity; otherwise they hand non-empty text to ShowError
 * inside a UiRunnable. The err variants treat their strings as keys into Messages.messages, while
 * the alarm variants show the text as given.
 */
package icg.telecomanda.controls;

import android.app.Activity;

import com.google.inject.Inject;

import icg.common.android.events.UiRunnable;
import icg.common.android.tools.Robot;
import icg.common.guice.log.Log;
import icg.common.utilities.INotifier;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.dialogError.OnShowErrorListener;
import icg.telecomanda.pantallas.dialogError.ShowError;

public class Notifier implements INotifier {
	@Inject
	private Robot robot;
	@Inject
	private Log log;

	/**
	 * Static, so the listener is set on ShowError for every Notifier, not just this instance.
	 */
	public static void setOnShowErrorListener(OnShowErrorListener onShowErrorListener) {
		ShowError.setOnShowErrorListener(onShowErrorListener);
	}

	@Override
	public void showMessage(String message) {
		final TelecomandaActivity activity = telecomandaActivity();
		if (activity == null)
			return;

		new UiRunnable() {

			@Override
			public void uiRun() {
				// Empty text shows nothing; a null message would throw here, so callers must pass
				// a non-null string.
				if (!message.equalsIgnoreCase("")) {
					ShowError.ShowMsgError(activity, message);
				}
			}
		}.run();
	}

	@Override
	public void showMessage(String title, String message) {
		final TelecomandaActivity activity = telecomandaActivity();
		if (activity == null)
			return;

		new UiRunnable() {

			@Override
			public void uiRun() {
				if (!message.equalsIgnoreCase("")) {
					ShowError.ShowMsgWarning(activity, title, message);
				}
			}
		}.run();
	}

	@Override
	public void err(Throwable throwable, String message) {
		log.err(throwable);
		showMessage(Messages.messages.getString(message));
	}

	@Override
	public void err(Throwable throwable, String title, String message) {
		log.err(throwable);
		showMessage(Messages.messages.getString(title), Messages.messages.getString(message));
	}

	@Override
	public void alarm(Throwable throwable) {
		log.alarm(throwable);
		String message = throwable.getMessage();
		showMessage(message != null ? message : throwable.toString());
	}

	@Override
	public void alarm(String message) {
		log.alarm(message);
		showMessage(message);
	}

	@Override
	public void alarm(String title, String message) {
		log.alarm(message);
		showMessage(title, message);
	}

	private TelecomandaActivity telecomandaActivity() {
		Activity activity = robot.getActivity();
		if (activity instanceof TelecomandaActivity)
			return (TelecomandaActivity) activity;
		return null;
	}
}
