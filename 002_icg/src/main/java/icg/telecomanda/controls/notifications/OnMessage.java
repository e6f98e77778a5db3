/*
 * Base class for message callbacks. The object injects its own Activity provider on construction,
 * and notify posts the message to that activity's UI thread, where the subclass's onMessage runs.
 */
package icg.telecomanda.controls.notifications;

import android.app.Activity;

import com.google.inject.Inject;
import com.google.inject.Provider;

import icg.common.guice.InjectorAccess;

public abstract class OnMessage {

    @Inject
    private Provider<Activity> activityProvider;

    /**
     * Injection runs here because instances are created with new rather than by Guice.
     */
    public OnMessage() {
        InjectorAccess.inject(this);
    }

    /**
     * Can be called from any thread. onMessage always runs on the UI thread.
     */
    public final void notify(final String message) {
        activityProvider.get().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                onMessage(message);
            }
        });

    }

    public abstract void onMessage(String message);

}
