/*
 * Single-method callback, so callers can pass a lambda for the tap.
 */
package app.paint;

/**
 * Told when a button is tapped, before its press bounce runs.
 */
public interface ItemTapHandler {
    void onTap();
}
