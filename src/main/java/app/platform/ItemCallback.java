/*
 * One call carries both the target widget and its unlocked flag.
 */
package app.platform;

import app.ui2.DrawItemWidget;

/**
 * Told when a scene item is tapped or long-pressed, and whether it may be coloured.
 */
public interface ItemCallback {
    void setTarget(DrawItemWidget target, boolean unlocked);
}
