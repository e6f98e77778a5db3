/*
 * Stand-in for androidx.core.content.ContextCompat (Google's repository is not reachable):
 * a small working replacement with only the members the project calls.
 */
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {

    protected ContextCompat() {
    }

    /** Asks the context whether this process holds the permission. */
    public static int checkSelfPermission(Context context, String permission) {
        if (permission == null)
            throw new IllegalArgumentException("permission must be non-null");
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
