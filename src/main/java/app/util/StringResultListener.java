package app.util;

/**
 * Receives the outcome of a StringRequestClient request. The string is null whenever ok is false.
 */
public interface StringResultListener {
    void onResult(boolean ok, String response);
}
