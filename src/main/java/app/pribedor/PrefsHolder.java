/*
 * Exposes one shared Preferences store as a constant, opened on first use.
 */
package app.pribedor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public interface PrefsHolder {
    Preferences prefs = Gdx.app.getPreferences("prefs_pribedor");
}
