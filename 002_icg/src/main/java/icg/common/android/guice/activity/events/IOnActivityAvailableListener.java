package icg.common.android.guice.activity.events;

import android.app.Activity;

/**
 * Told which activity has come to the foreground.
 */
public interface IOnActivityAvailableListener {

    void onActivityAbailable(Activity activity);
}
