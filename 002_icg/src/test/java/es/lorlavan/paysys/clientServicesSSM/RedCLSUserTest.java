/*
 * Checks that RedCLSUser.getDc returns -1 for a user name with nothing stored under the
 * application context.
 */
package es.lorlavan.paysys.clientServicesSSM;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RedCLSUserTest {

    @Test
    public void controlDigitOfAUserWithNoStoredInfoIsAnErrorCode() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(-1, new RedCLSUser(context, "unregistered").getDc(context));
    }
}
