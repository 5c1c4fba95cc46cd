package app.util;

import android.util.Log;

import androidx.core.util.Pair;

/**
 * Logs under one tag, prefixing each message with the calling class and method.
 */
public class GameLog {
    public static final String TAG = "Lumora";
    public static final int MAX_CHUNK_SIZE = 1000;

    /**
     * Must be set before the first log() call, because log() dereferences it.
     */
    private static LogLevel levelFilter;

    /**
     * Index 4 skips getStackTrace, getCaller, printLog and log, which reaches the caller of log().
     * Calling printLog from another depth would report the wrong caller.
     */
    private static Pair<String, String> getCaller() {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        return new Pair<>(elements[4].getClassName(), elements[4].getMethodName());
    }

    public static void setLevelFilter(LogLevel level) {
        levelFilter = level;
    }

    private static void printLog(LogLevel level, String msg) {
        Pair<String, String> caller = getCaller();
        String tmsg = "[" + caller.first + "][" + caller.second + "]";
        switch (level) {
            case INFO:
                Log.i(TAG, tmsg + msg);
                break;
            case VERBOSE:
                Log.v(TAG, tmsg + msg);
                break;
            case ERROR:
                Log.e(TAG, tmsg + msg);
                break;
            case WARNING:
                Log.w(TAG, tmsg + msg);
                break;
            case DEBUG:
                Log.d(TAG, tmsg + msg);
                break;
        }
    }

    public static void log(LogLevel level, String msg) {
        if (levelFilter.isEnabled(level)) {
            if (msg.length() > MAX_CHUNK_SIZE) {
                // Runs while a chunk starts inside the message, so the final partial chunk is
                // included. For example, 2500 characters gives chunks 0 to 2 of 1000, 1000 and 500.
                for (int i = 0; i * MAX_CHUNK_SIZE < msg.length(); i++) {
                    int start = i * MAX_CHUNK_SIZE;
                    int end = (i+1) * MAX_CHUNK_SIZE;
                    if (end > msg.length()) {
                        end = msg.length();
                    }
                    printLog(level, "MSGChunk" + i + ":" + msg.substring(start, end));
                }
            } else {
                printLog(level, msg);
            }
        }
    }


    public enum LogLevel {
        NONE(0), ERROR(1), WARNING(2), INFO(3), DEBUG(4), VERBOSE(5);


        private final int level;

        LogLevel(int level) {
            this.level = level;
        }

        /**
         * A message passes when its rank is at or below the filter's; NONE lets nothing through.
         */
        public final boolean isEnabled(LogLevel level) {
            return level != NONE && level.level <= this.level;
        }
    }
}
