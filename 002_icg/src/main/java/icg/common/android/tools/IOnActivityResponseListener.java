package icg.common.android.tools;

import android.content.Intent;

/**
 * Receives the result of an activity started with a request (see
 * {@link icg.common.android.guice.activity.GuiceActivity#sendActivityRequest}).
 */
public interface IOnActivityResponseListener {

    /**
     * @param resultCode the code the started activity reported (a constant in Activity).
     * @param data the intent it returned, or null.
     */
    void onActivityResponse(int resultCode, Intent data);
}
