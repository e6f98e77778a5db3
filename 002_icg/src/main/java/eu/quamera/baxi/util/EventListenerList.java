package eu.quamera.baxi.util;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;

/**
 * Holds listeners as (listener type, listener) pairs. getListenerList() returns them flattened
 * into one array: type at even index, listener at the next odd index, in the order added.
 */
public class EventListenerList {

    private final List<Object> pairs = new ArrayList<Object>();

    public synchronized <T extends EventListener> void add(Class<T> type, T listener) {
        if (listener == null) {
            return;
        }
        pairs.add(type);
        pairs.add(listener);
    }

    /**
     * Removes the last pair holding this type and listener; does nothing when there is none.
     */
    public synchronized <T extends EventListener> void remove(Class<T> type, T listener) {
        for (int i = pairs.size() - 2; i >= 0; i -= 2) {
            if (pairs.get(i) == type && pairs.get(i + 1).equals(listener)) {
                pairs.remove(i + 1);
                pairs.remove(i);
                return;
            }
        }
    }

    public synchronized Object[] getListenerList() {
        return pairs.toArray();
    }
}
