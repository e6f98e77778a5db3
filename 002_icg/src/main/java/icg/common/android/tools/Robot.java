package icg.common.android.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.SoundEffectConstants;
import android.widget.Toast;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import icg.common.android.graphics.ScreenHelper;
import icg.common.android.guice.activity.GuiceActivity;
import icg.common.android.guice.activity.events.ActivityAvailableEvent;
import icg.common.android.guice.activity.events.IOnActivityAvailableListener;

/**
 * Gives objects outside the screens access to the foreground activity: its resources, fonts, UI
 * thread, toasts and activity requests.
 */
@Singleton
public class Robot {

    @Inject
    private Provider<Activity> activityProvider;

    @Inject
    private ActivityAvailableEvent activityAvailableEvent;

    /**
     * @return the current activity, or null before any has started.
     */
    public Activity getActivity() {
        return activityProvider.get();
    }

    /**
     * Registers the listener for every activity that comes to the foreground; when one is already
     * current, the listener is told at once.
     */
    public void addOnActivityAvailableListener(IOnActivityAvailableListener listener) {
        activityAvailableEvent.addOnActivityAvailableListener(listener);
        Activity activity = getActivity();
        if (activity != null) {
            listener.onActivityAbailable(activity);
        }
    }

    public void removeOnActivityAvailableListener(IOnActivityAvailableListener listener) {
        activityAvailableEvent.removeOnActivityAvailableListener(listener);
    }

    /**
     * Starts the activity from the current one; the listener receives its result.
     */
    public void request(Class<? extends GuiceActivity> activityClass, Bundle extras, IOnActivityResponseListener listener) {
        ((GuiceActivity) getActivity()).sendActivityRequest(activityClass, extras, listener);
    }

    public void request(Class<? extends GuiceActivity> activityClass, IOnActivityResponseListener listener) {
        request(activityClass, null, listener);
    }

    public void runOnUiThread(Runnable action) {
        getActivity().runOnUiThread(action);
    }

    public void toast(final String text) {
        final Activity activity = getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public Bitmap getBitmap(int resourceId) {
        return BitmapFactory.decodeResource(getActivity().getResources(), resourceId);
    }

    public Drawable getDrawable(int resourceId) {
        return getActivity().getResources().getDrawable(resourceId);
    }

    /**
     * Sets the font from assets/fonts and the size, scaled to the screen, of the paint.
     */
    public void setFont(Paint paint, int size, String fontName) {
        paint.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + fontName));
        paint.setTextSize(ScreenHelper.convertFontSize(size));
    }

    /**
     * Sets the font from assets/fonts and the size given by a dimension resource.
     */
    public void setFont(Paint paint, String fontName, int dimensionId) {
        paint.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + fontName));
        paint.setTextSize(getActivity().getResources().getDimension(dimensionId));
    }

    public void setFontItalic(Paint paint, int size, String fontName) {
        paint.setTypeface(Typeface.create(Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + fontName), Typeface.ITALIC));
        paint.setTextSize(ScreenHelper.convertFontSize(size));
    }

    /**
     * Plays the click sound of the current screen.
     */
    public void feedbackClick() {
        getActivity().getWindow().getDecorView().playSoundEffect(SoundEffectConstants.CLICK);
    }
}
