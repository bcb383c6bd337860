/*
 * No-argument callback with no result, so follow-up work can be a lambda.
 */
package app.platform;

/**
 * Action run by a button or a window once its press or close has played out.
 */
public interface Action {
    void perform();
}
