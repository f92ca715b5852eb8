package shadows;

import android.content.Context;
import android.content.Intent;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * ActivityThread.performLaunchActivity (API 35), reached through LocalActivityManager.startActivity,
 * calls SdkSandboxActivityAuthority.isSdkSandboxActivityIntent(mSystemContext, intent):
 * mSystemContext is null under Robolectric (NPE), and when set, Robolectric's IPackageManager proxy
 * throws "sorry, not supporting ... getSdkSandboxPackageName() ... yet!". No app is an SDK sandbox.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
        isInAndroidSdk = false, minSdk = 34)
public class NoSdkSandbox {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        // False for every intent, so activities launched through LocalActivityManager start like
        // any ordinary activity.
        return false;
    }
}
