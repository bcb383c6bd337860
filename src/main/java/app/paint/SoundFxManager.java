package app.paint;

import com.alsadex.game.pribedor_kids.data.SceneItemEnum;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.Locale;

import app.pribedor.PrefsHolder;

/**
 * Plays the sound effects, loading each file on first use. The on/off choice is stored under
 * "sound_preference", next to the music setting, and defaults to on when unset.
 */
public class SoundFxManager implements ItemTapHandler {

    public enum SoundType {
        BUTTON_SOUND,
        CONFIRM_BUTTON_SOUND,
        SPLASH_SOUND,
        LAMP,
        SIGN,
        TREE,
        TREE_COCONUT,
        TICKET,
        BEE,
        BALLOON,
        CAT_MRR;

        String path() {
            return "sounds/" + name().toLowerCase(Locale.ROOT) + ".wav";
        }
    }

    private final ObjectMap<String, Sound> sounds = new ObjectMap<>();
    private Sound loopSound;
    private long loopId;

    public void playSound(SoundType type) {
        play(type.path());
    }

    /** The item's own sound, when a coloured item is tapped. */
    public void playItemSound(SceneItemEnum item) {
        play(itemPath(item));
    }

    /** The item's own sound, when the item is picked in a list. */
    public void playSceneSound(SceneItemEnum item) {
        play(itemPath(item));
    }

    /** Loops the sound until stopLoop; a loop already running is stopped first. */
    public void playLoop(SoundType type) {
        stopLoop();
        if (isSoundFxEnabled()) {
            loopSound = load(type.path());
            loopId = loopSound.loop();
        }
    }

    public void stopLoop() {
        if (loopSound != null) {
            loopSound.stop(loopId);
            loopSound = null;
        }
    }

    public boolean isSoundFxEnabled() {
        return PrefsHolder.prefs.getBoolean("sound_preference", true);
    }

    public void enableSoundFx() {
        PrefsHolder.prefs.putBoolean("sound_preference", true);
        PrefsHolder.prefs.flush();
    }

    public void disableSoundFx() {
        PrefsHolder.prefs.putBoolean("sound_preference", false);
        PrefsHolder.prefs.flush();
        stopLoop();
    }

    public void disposeSounds() {
        stopLoop();
        for (Sound sound : sounds.values()) {
            sound.dispose();
        }
        sounds.clear();
    }

    @Override
    public void onTap() {
        playSound(SoundType.BUTTON_SOUND);
    }

    private void play(String path) {
        if (isSoundFxEnabled()) {
            load(path).play();
        }
    }

    private Sound load(String path) {
        Sound sound = sounds.get(path);
        if (sound == null) {
            sound = Gdx.audio.newSound(Gdx.files.internal(path));
            sounds.put(path, sound);
        }
        return sound;
    }

    private static String itemPath(SceneItemEnum item) {
        return "sounds/items/" + item.name().toLowerCase(Locale.ROOT) + ".wav";
    }
}
