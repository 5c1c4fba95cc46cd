package app.util;

/**
 * A Runnable whose failures, including Errors, are logged instead of propagating to the thread.
 */
public abstract class SafeRunnable implements Runnable {

    public abstract void execute() throws Exception;
    @Override
    public void run() {
        try {
            execute();
        } catch (Throwable err) {
            GameLog.log(GameLog.LogLevel.ERROR, "LumoraRunnable got exception:" + err.getMessage());
        }
    }
}
