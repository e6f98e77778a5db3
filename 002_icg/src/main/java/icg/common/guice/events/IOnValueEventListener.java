/*
 * Callback that is handed a value of the type parameter when an event fires.
 */
package icg.common.guice.events;

public interface IOnValueEventListener<ValueType>
{
    void onEvent(ValueType value);
}
