package app.util;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.List;

/**
 * A HandlerThread that starts itself on construction. Every instance is kept in a static list so
 * quitAll() can stop them all.
 */
public class LooperThread extends HandlerThread {
    private static List<LooperThread> threads = new ArrayList<>();
    private Handler handler;

    public LooperThread(String name) {
        super(name);
        threads.add(this);
        start();
        // getLooper() blocks until the started thread has prepared its looper, so the handler is
        // always bound.
        handler = new Handler(getLooper());
    }

    /**
     * Also interrupts each thread, so that a task still polling in a sleep loop ends too.
     */
    public static void quitAll() {
        for (LooperThread thread : threads) {
            thread.quit();
            thread.interrupt();
        }
    }

    /**
     * Only SafeRunnable is accepted, so an exception in a task cannot kill the looper thread.
     */
    public void post(SafeRunnable runnable) {
        handler.post(runnable);
    }
}
