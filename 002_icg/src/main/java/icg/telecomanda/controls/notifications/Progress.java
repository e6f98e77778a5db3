/*
 * Shows at most one progress dialog at a time through static calls. The first call of any method
 * fetches ProgressImplementation from the injector, and later calls reuse it. Each show dismisses
 * the previous dialog before opening a new one on the current activity.
 */
package icg.telecomanda.controls.notifications;

import android.app.ProgressDialog;

import com.google.inject.Inject;

import icg.common.android.guice.activity.ActivityProvider;
import icg.common.guice.InjectorAccess;
import icg.telecomanda.messages.Messages;

public class Progress {

    private static ProgressImplementation implementation;

    private static void init() {
        // Later calls reuse the instance, so the dialog reference survives across calls.
        if (implementation != null)
            return;

        implementation = InjectorAccess.getInjector().getInstance(ProgressImplementation.class);
    }

    public static void showMessage(String messageKey) {
        init();

        implementation.showMessage(messageKey);
    }

    public static void showText(String textToDisplay) {
        init();
        implementation.showText(textToDisplay);
    }

    public static void dismiss() {
        init();
        implementation.dismiss();
    }

    private static class ProgressImplementation {

        private ProgressDialog pd = null;
        @Inject
        private ActivityProvider activityProvider;

        public void showMessage(String messageKey) {
            dismiss();

            // The text is looked up by key in Messages.messages; the dialog is indeterminate and
            // not cancelable by the user.
            pd = ProgressDialog.show(activityProvider.get(), "", Messages.messages.getString(messageKey), true, false);
        }

        public void showText(String textToDisplay) {
            dismiss();

            pd = ProgressDialog.show(activityProvider.get(), "", textToDisplay, true, false);
        }

        public void dismiss() {
            if (pd != null) {
                try {
                    // Any error from dismissing is ignored, and pd is cleared either way so the
                    // next show starts fresh.
                    pd.dismiss();
                } catch (Throwable ex) {
                }

                pd = null;
            }
        }
    }
}
