/*
 * Base activity that joins each screen to Guice injection and to ContextScope, and adds a
 * listener-based request/response layer over startActivityForResult. onCreate initializes
 * dependencies, fetches the shared scope and event, makes this the current activity, and only then
 * injects members, so scoped dependencies resolve against this instance. setActivity runs again on
 * start, resume, pause and results, so the foreground activity is the one on top of the scope
 * stack and is announced through ActivityAvailableEvent. Every screen is forced full-screen
 * without a title.
 */
package icg.common.android.guice.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.google.inject.Key;

import icg.common.android.graphics.ScreenHelper;
import icg.common.android.guice.activity.events.ActivityAvailableEvent;
import icg.common.android.tools.IOnActivityResponseListener;
import icg.common.guice.InjectorAccess;
import icg.telecomanda.guice.Dependencies;

import java.util.HashMap;
import java.util.Map;

public abstract class GuiceActivity extends Activity 
{
    /**
     * Shared by all instances and guarded by GuiceActivity.class; setActivity compares against it
     * to decide whether a switch is needed.
     */
    static Activity currentActivity;
    ContextScope scope;
    /**
     * ContextScope reads this map: it holds this activity under its class keys plus every scoped
     * instance created while the activity was on top.
     */
    protected HashMap<Key<?>, Object> scopedObjects = new HashMap<Key<?>, Object>();
	private ActivityAvailableEvent activityAvailableEvent;
	private final Runnable defaultOnBackPressed = new Runnable() 
	{	
		@Override
		public void run() 
		{
			GuiceActivity.this.finish();			
		}
	};
	
	/**
	 * Never null, because the setter replaces null with the finishing default.
	 */
	private Runnable onBackPressed = defaultOnBackPressed;
	private final Map<Integer, IOnActivityResponseListener> registeredListeners = new HashMap<Integer, IOnActivityResponseListener>();
	/**
	 * Counts down, one code per sendActivityRequest call: the first request uses 2147483647, the
	 * next 2147483646.
	 */
	private int requestCodeGenerator = Integer.MAX_VALUE; 

    @Override
    protected  void onCreate(Bundle savedInstanceState)
    {
    	// Called before the injector is read on the following lines.
    	Dependencies.init(getApplication());
    	
        this.scope = InjectorAccess.getInjector().getInstance(ContextScope.class);
        this.activityAvailableEvent = InjectorAccess.getInjector().getInstance(ActivityAvailableEvent.class);
        // Runs before inject(this) so that scoped providers used during injection find this
        // activity on top of the stack.
        setActivity();
        InjectorAccess.inject(this);
        ScreenHelper.Initialize(this);
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to precede setContentView; subclasses set their content only
        // after super.onCreate returns, so the call is in time.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
    	super.onConfigurationChanged(newConfig);
    	// Reloads ScreenHelper so that values such as isHorizontal match the new configuration.
    	ScreenHelper.Initialize(this);
    }

    private void setActivity() 
    {
        synchronized (GuiceActivity.class) 
        {
        	// When activity A is on top and B takes over, exit pops A's entry and enter pushes B;
        	// returning to A swaps them back. If this activity is already current, nothing runs
        	// and no event fires.
        	if(currentActivity != this)
        	{
	            if(currentActivity!=null)
	                this.scope.exit(this);
	            currentActivity=this;
	            this.scope.enter(this);
	            activityAvailableEvent.fireOnActivityAvailable(this);
        	}
        }
    }

    @Override
    protected void onResume() 
    {
        setActivity();
        super.onResume();
    }

    @Override
    protected void onPause() 
    {
        setActivity();
        super.onPause();
    }

    /** Called when the activity is starting. */
    @Override
    protected void onStart() 
    {
        setActivity();
        super.onStart();
    }
    
    /**
     * sets the action run when back is pressed; null restores the default (finish)
     */
    public void setOnBackPressedListener(Runnable action)
    {
    	this.onBackPressed = action == null ? defaultOnBackPressed : action;
    }
    
	/**
	 * Final, so subclasses change back behaviour through setOnBackPressedListener instead.
	 */
	public final void onBackPressed() 
	{
		this.onBackPressed.run();
	}
	
	protected final void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// A listener is removed as it fires, so each request code is answered once; codes with no
		// listener go to onActivityResponse.
		setActivity();
		//trap the activities invoked with listeners and handle directly
		if(this.registeredListeners.containsKey(requestCode))
			this.registeredListeners.remove(requestCode).onActivityResponse(resultCode, data);
		else
			this.onActivityResponse(requestCode, resultCode, data);
	}
	
	protected void onActivityResponse(int requestCode, int resultCode, Intent data)
	{
		//activities invoked without a registered listener will be handled here
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// The back key is answered here by reporting RESULT_OK and running the back action, and
		// super.onKeyDown is not called for it.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			setResult(RESULT_OK);
			onBackPressed();
			return true;
		}
		else
			return super.onKeyDown(keyCode, event);
	}
	
	public void sendActivityRequest(Class<? extends GuiceActivity> theClass, Bundle extras, IOnActivityResponseListener whenResponded)
	{
		int requestCode;
		synchronized (GuiceActivity.class) 
		{
			requestCode = requestCodeGenerator--;	
		}
		
		// The listener is stored before the activity starts, so onActivityResult can find it under
		// the same code.
		this.registeredListeners.put(requestCode, whenResponded);
		
		Intent intent = new Intent(this, theClass);
    	if(extras != null)
    		intent.putExtras(extras);
    	
		startActivityForResult(intent, requestCode);
	}
	
	/** reports back to caller activity
	 *  @param responseCode a constant in Activity
	 */
	public void respond(int responseCode)
	{
    	// setResult comes before finish so the caller receives the code.
    	setResult(responseCode);
        finish();
	}
	
	public void respond(int responseCode, Intent data)
	{
		setResult(responseCode, data);
		finish();
	}
}
