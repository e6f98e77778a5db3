/*
 * Base for objects that draw a value of type T into a rectangle on an IcgCanvas and may react once
 * when the injected Robot reports an activity.
 */
package icg.common.android.graphics;

import android.app.Activity;
import android.graphics.Rect;

import com.google.inject.Inject;

import icg.common.android.guice.activity.events.IOnActivityAvailableListener;
import icg.common.android.tools.Robot;

/**
 * class to render data on the screen
 */
public abstract class ARenderer<T> implements IOnActivityAvailableListener{

	
	protected Robot robot=null;
	
    @Inject
    public void setRobot(Robot robot) {
    	// Only the first Robot injected is kept and registered with; later calls return at once.
    	if (this.robot != null) return;
    	
    	this.robot = robot;
    	robot.addOnActivityAvailableListener(new IOnActivityAvailableListener() {
			
			@Override
			public void onActivityAbailable(Activity activity) {
				// The listener removes itself before forwarding, so onActivityAbailable is reached
				// at most once for this renderer.
				ARenderer.this.robot.removeOnActivityAvailableListener(this);
				ARenderer.this.onActivityAbailable(activity);
			}
		});
    }
	/*
	 * render data to IcgCanvas
	 */
	public abstract void render(T data, Rect renderRect, IcgCanvas renderer);
	
    /**
     * Does nothing by default; subclasses override it to use the activity.
     */
    @Override
    public void onActivityAbailable(Activity activity) {
    }

	
}
