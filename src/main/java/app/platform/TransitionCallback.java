/*
 * Single-method callback, so the work after a transition can be a lambda.
 */
package app.platform;

/**
 * Runs once a scene transition has finished.
 */
public interface TransitionCallback {
    void run();
}
