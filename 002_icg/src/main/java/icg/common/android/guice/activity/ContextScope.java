/*
 * Acts as a Guice scope that binds instances to the activity on top of a stack of weak references,
 * each activity keeping its own cache map. enter() pushes an activity and registers it under every
 * class in its hierarchy, so injecting any of those types yields the activity itself. Providers
 * returned by scope() peek the top activity and create an instance only once per key in that
 * activity's map. exit() pops the top entry. Every method that touches the stack locks
 * ContextScope.class. enter() must have run before any provider's get(), because peek on an empty
 * Stack throws EmptyStackException.
 */
package icg.common.android.guice.activity;

import com.google.inject.Key;
import com.google.inject.Provider;
import com.google.inject.Scope;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class ContextScope implements Scope 
{
    /**
     * Holds weak references, so the stack itself never keeps an activity alive; the top entry
     * decides which map scoped lookups use.
     */
    protected Stack<WeakReference<GuiceActivity>> contextThreadLocal = new Stack<WeakReference<GuiceActivity>>();
    protected Map<Key<?>, Object> applicationScopedObjects = new HashMap<Key<?>, Object>();  

    public void enter(GuiceActivity context) 
    {
		// Takes the same monitor as the provider's get(), so a push never interleaves with a
		// lookup.
		synchronized (ContextScope.class) 
		{
	        Stack<WeakReference<GuiceActivity>> stack = getContextStack();
	        Map<Key<?>, Object> map = getScopedObjectMap(context);
	        stack.push(new WeakReference<GuiceActivity>(context));
	        
	        //now inject whole hierarchy
	        Class<?> clazz = context.getClass();
	        // The do-while always registers the context's own class. For MyActivity extends
	        // TabGuiceActivity, keys are added for MyActivity, TabGuiceActivity,
	        // RelativeGuiceActivity, GuiceActivity, Activity and the Android superclasses above
	        // it, but never for Object.
	        do
	        {
	        	map.put(Key.get(clazz), context);
	        	clazz = clazz.getSuperclass();
	        } 
	        while (clazz != Object.class);
		}
    }

    /**
     * Pops whatever entry is on top; the passed activity is not compared with it, and an empty
     * stack throws EmptyStackException.
     */
    public void exit(GuiceActivity context) 
    {
		synchronized (ContextScope.class) 
		{
	        Stack<WeakReference<GuiceActivity>> stack = getContextStack();
	        WeakReference<GuiceActivity> referencia = stack.pop();
	        referencia.get();
		}
    }

    public <T> Provider<T> scope(final Key<T> key, final Provider<T> unscoped) 
    {
        return new Provider<T>(){
            public T get(){
                synchronized(ContextScope.class)
                {
	                Stack<WeakReference<GuiceActivity>> contextStack = getContextStack();
	                WeakReference<GuiceActivity> contextReference = contextStack.peek();
	                GuiceActivity context = contextReference.get();
	                Map<Key<?>, Object> map = getScopedObjectMap(context);
	                if(map == null)
	                    return null;
	                T current = (T)map.get(key);
	                // The containsKey check counts a stored null as cached, so unscoped.get() runs
	                // at most once per key per activity.
	                if(current == null && !map.containsKey(key))
	                {
	                	current = unscoped.get();
	                	map.put(key, current);
	                }
	                return current;
                }
            }
        };
    }

    /**
     * Recreates the stack only if the field was set to null; otherwise returns the one shared
     * instance.
     */
    public Stack<WeakReference<GuiceActivity>> getContextStack() 
    {
        Stack<WeakReference<GuiceActivity>> value = contextThreadLocal;
        if(value == null)
        {
            value = new Stack<WeakReference<GuiceActivity>>();
            contextThreadLocal = value;
        }
        return value;
    }

    /**
     * Returns the activity's own map rather than a copy, so cached instances live as long as that
     * activity object.
     */
    protected Map<Key<?>, Object> getScopedObjectMap(GuiceActivity context) 
    {
        return context.scopedObjects;
    }
}
