package jalrelio.action;

import android.os.Build;

/**
 * Evaluated once when the class loads, since SDK_INT cannot change at runtime.
 */
public class VersionCheck {

    /* True on API 23 (Android 6.0) and newer */
    public static final boolean isAtLeastMarshmallow =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

}
