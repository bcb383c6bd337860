/*
 * Wraps one looping Music track at volume 0.2 and ties its on/off state to the boolean
 * music_preference in PrefsHolder.prefs, which reads as true when unset. enable and disable save
 * and flush the flag before starting or stopping playback, and play does nothing while the flag is
 * false.
 */
package app.paint;

import com.badlogic.gdx.audio.Music;

import app.pribedor.PrefsHolder;

public class MusicPlayer {
    private float position = 0;
    private float volume = 0;

    private Music music;

    public MusicPlayer(Music music) {
        this.music = music;
        music.setVolume(0.2f);
        volume = 0.2f;
        music.setLooping(true);
    }

    public void play() {
        if (isEnabled()) {
            if (!music.isPlaying()) {
                music.setVolume(0.2f);
                music.setPosition(this.position);
                music.play();
            }
        }
    }

    public void disable() {
        PrefsHolder.prefs.putBoolean("music_preference", false);
        PrefsHolder.prefs.flush();
        if (music.isPlaying()) {
            stop();
        }
    }

    public void enable() {
        PrefsHolder.prefs.putBoolean("music_preference", true);
        PrefsHolder.prefs.flush();
        if (!music.isPlaying()) {
            play();
        }
    }

    public void dispose() {
        music.dispose();
    }

    public boolean isEnabled() {
        return PrefsHolder.prefs.getBoolean("music_preference", true);
    }

    public void stop() {
        music.stop();
    }
}
