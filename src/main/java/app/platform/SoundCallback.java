/*
 * Single-method callback that a button invokes as it is pressed.
 */
package app.platform;

/**
 * Plays the sound of a button press.
 */
public interface SoundCallback {
    void onPress();
}
