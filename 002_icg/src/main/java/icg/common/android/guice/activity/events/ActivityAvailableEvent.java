package icg.common.android.guice.activity.events;

import android.app.Activity;

import com.google.inject.Singleton;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Announces each activity that becomes the current one (GuiceActivity fires it) to the
 * registered listeners. One instance per injector.
 */
@Singleton
public class ActivityAvailableEvent {

    /**
     * A listener may remove itself while the event is being fired.
     */
    private final List<IOnActivityAvailableListener> listeners = new CopyOnWriteArrayList<IOnActivityAvailableListener>();

    public void addOnActivityAvailableListener(IOnActivityAvailableListener listener) {
        listeners.add(listener);
    }

    public void removeOnActivityAvailableListener(IOnActivityAvailableListener listener) {
        listeners.remove(listener);
    }

    public void fireOnActivityAvailable(Activity activity) {
        for (IOnActivityAvailableListener listener : listeners) {
            listener.onActivityAbailable(activity);
        }
    }
}
