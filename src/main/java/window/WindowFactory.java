package window;

import android.content.Context;
import android.view.Window;

/**
 * Makes a bare window for a controller that shows itself outside the activity's layout. The
 * platform's window class is hidden, so it is reached by name.
 */
public final class WindowFactory {
    private WindowFactory() {
    }

    /** The phone window of API 23 and later. */
    public static Window create(Context context) throws Exception {
        return (Window) Class.forName("com.android.internal.policy.PhoneWindow")
                .getConstructor(Context.class).newInstance(context);
    }

    /** The policy manager of older releases. */
    public static Window createFallback(Context context) throws Exception {
        return (Window) Class.forName("com.android.internal.policy.PolicyManager")
                .getMethod("makeNewWindow", Context.class).invoke(null, context);
    }
}
