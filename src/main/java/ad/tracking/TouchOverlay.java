package ad.tracking;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.Window;

import java.lang.reflect.Proxy;

/**
 * Records where the ad's activity was last touched. The touches still reach the ad: the window's
 * callback is wrapped, not replaced.
 */
public class TouchOverlay {
    private Window window;
    private Window.Callback original;
    private float lastX = -1, lastY = -1;

    public void attach(Activity activity) {
        // Restores any earlier window first. Otherwise original would be this proxy and detach
        // could never unwind it.
        detach();
        // A touch from an earlier activity must not count for this one.
        lastX = lastY = -1;
        window = activity.getWindow();
        original = window.getCallback();
        // The proxy forwards to this copy, not the field, so a later attach does not redirect it.
        final Window.Callback wrapped = original;
        window.setCallback((Window.Callback) Proxy.newProxyInstance(Window.Callback.class.getClassLoader(),
                new Class[]{Window.Callback.class}, (proxy, method, args) -> {
                    // Only touch dispatches are recorded; every call, this one included, still
                    // reaches the wrapped callback.
                    if (method.getName().equals("dispatchTouchEvent") && args[0] instanceof MotionEvent) {
                        lastX = ((MotionEvent) args[0]).getX();
                        lastY = ((MotionEvent) args[0]).getY();
                    }
                    return method.invoke(wrapped, args);
                }));
    }

    public void detach() {
        if (window != null) {
            window.setCallback(original);
            window = null;
        }
    }

    /**
     * "x,y" of the last touch, or null before the first one.
     */
    public String buildTouchParams() {
        // Truncated to int: a touch at 12.7, 34.2 gives "12,34".
        return lastX < 0 ? null : (int) lastX + "," + (int) lastY;
    }
}
