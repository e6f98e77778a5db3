/*
 * Wraps an Android MotionEvent so that getX and getY return coordinates passed through
 * ScreenHelper's conversion, while getAction and the native event come back unchanged; each call
 * converts again, with no caching.
 */
package icg.common.android.events;

import android.view.MotionEvent;

import icg.common.android.graphics.ScreenHelper;

public class DiMotionEvent 
{
	private final MotionEvent motionEvent;

    public MotionEvent getNativeMotionEvent() {return this.motionEvent;}

    public DiMotionEvent(MotionEvent motionEvent) 
	{
		this.motionEvent = motionEvent;
	}

    public final float getX(){return ScreenHelper.getCoordx(motionEvent.getX());}
    public final float getY(){return ScreenHelper.getCoordy(motionEvent.getY());}

    public int getAction() {
        return motionEvent.getAction();
    }
}
