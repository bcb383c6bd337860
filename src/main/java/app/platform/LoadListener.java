/*
 * Single-method callback, so label refresh code can be passed as a lambda.
 */
package app.platform;

/**
 * Told when the text bundle has been (re)loaded, so labels can be refreshed.
 */
public interface LoadListener {
    void onLoaded();
}
