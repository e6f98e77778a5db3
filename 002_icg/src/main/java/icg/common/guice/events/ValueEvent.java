/*
 * A typed event that keeps a list of listeners. Firing goes through an EventLauncher that Guice
 * injects, and the injection setter links the launcher back to this event. Without that injection,
 * fireEvent does nothing. fire is public and can be overridden to change how doFire is reached,
 * while doFire itself is final.
 */
package icg.common.guice.events;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

public class ValueEvent<ValueType> {
  private EventLauncher eventLauncher;
  private final List<IOnValueEventListener<ValueType>> listeners;

  public ValueEvent() {
    listeners = new ArrayList<>();
  }

  @Inject
  protected void setEventLauncher(EventLauncher eventLauncher) {
    this.eventLauncher = eventLauncher;
    // The back-reference is what lets doFire reach this event's listener list.
    eventLauncher.setEvent(this);
  }

  final public void addListener(IOnValueEventListener<ValueType> listener) {
    listeners.add(listener);
  }

  final public void removeListener(IOnValueEventListener<ValueType> listener) {
    listeners.remove(listener);
  }

  public void fireEvent(ValueType obj) {
    if (eventLauncher != null)
      eventLauncher.fire(obj);
  }

  public void clear() {
    listeners.clear();
  }

  public static class EventLauncher  {
    @SuppressWarnings("rawtypes")
    private ValueEvent event;

    @SuppressWarnings("rawtypes")
    private void setEvent(ValueEvent event) {
      this.event = event;
    }
    protected final void doFire(Object obj) {
      // Listeners are called in the order they were added, on the thread that fires. If one
      // throws, the ones after it are not called.
      for (Object listener : event.listeners.toArray()) {
        @SuppressWarnings("unchecked")
        IOnValueEventListener<Object> typedListener = (IOnValueEventListener<Object>) listener;
        typedListener.onEvent(obj);
      }
    }
    public void fire(Object obj) {
      doFire(obj);
    }
  }
}
