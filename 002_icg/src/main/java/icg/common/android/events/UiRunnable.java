/*
 * Runnable whose run hops to the UI thread: the constructor injects the activity provider, and run
 * posts uiRun onto the current activity.
 */
package icg.common.android.events;

import android.app.Activity;

import com.google.inject.Inject;
import com.google.inject.Provider;

import icg.common.guice.InjectorAccess;

public abstract class UiRunnable implements Runnable 
{
	public UiRunnable() 
	{
		// Without this injection activityProvider stays null and run fails.
		InjectorAccess.inject(this);
	}

	@Inject
	private Provider<Activity> activityProvider;

	@Override
	public final void run() 
	{
		activityProvider.get().runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				uiRun();
			}
		});
	}

	public abstract void uiRun();
}
