/*
 * Event launcher that delivers on the UI thread: fire gets the current activity from the injected
 * provider and posts doFire with the same value there, not on the caller's thread.
 */
package icg.common.android.events;

import android.app.Activity;

import com.google.inject.Inject;
import com.google.inject.Provider;

import icg.common.guice.events.ValueEvent;

public class AndroidEventLauncher extends ValueEvent.EventLauncher 
{
	@Inject
	Provider<Activity> activityProvider;

	@Override
	public void fire(final Object value) 
	{
		Activity act = activityProvider.get();
		act.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				doFire(value);
			}
		});
	}

}
