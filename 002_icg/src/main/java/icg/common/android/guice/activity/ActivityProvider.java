/*
 * Singleton Guice provider that returns whatever activity GuiceActivity currently holds at each
 * call.
 */
package icg.common.android.guice.activity;

import android.app.Activity;

import com.google.inject.Provider;
import com.google.inject.Singleton;

@Singleton
public class ActivityProvider implements Provider<Activity> 
{

	@Override
	public Activity get() {
		return GuiceActivity.currentActivity;
	}

}
