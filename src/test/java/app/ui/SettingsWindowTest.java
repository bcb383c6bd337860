/*
 * Opens the menu's settings window in the running game and drives each control it holds or opens:
 * the music and sound switches, the achievement pages, the reset dialog, the language picker,
 * rating, gift codes and social links. Results are checked in three places: the preferences stored
 * in PrefsHolder.prefs, the visible actors, and the platform calls recorded by GameHarness.called.
 * store writes a preference before the menu is built, so each test starts from a known state.
 * showing walks the current stage looking for a visible label with a given text, and several tests
 * put back the preferences they changed.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testing.Actors.open;
import static testing.GameHarness.called;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import app.paint.MusicPlayer;
import app.pribedor.Language;
import app.pribedor.PrefsHolder;
import testing.Actors;
import testing.GameHarness;

/** The settings window of the menu and the windows it opens, run in the real game. */
public class SettingsWindowTest {

    /**
     * Fails a test after a minute on the real game instead of blocking the run.
     */
    @Rule
    public Timeout timeout = Timeout.seconds(60);

    /**
     * openSettings builds a fresh menu first, so its switches read the stored preferences anew.
     * showSettings reopens the window on the menu already shown.
     */
    private static SettingsWindow openSettings() {
        Actors.openMenu();
        return showSettings();
    }

    private static SettingsWindow showSettings() {
        return open("ui/menu/menu_settings.png", SettingsWindow.class);
    }

    /**
     * Writes and flushes a flag through GameHarness.run after GameHarness.start. Tests call it
     * before openSettings so that the menu they build reads the new value.
     */
    private static void store(String key, boolean value) {
        GameHarness.start();
        GameHarness.run(() -> PrefsHolder.prefs.putBoolean(key, value).flush());
    }

    /** Some label on screen shows the text. */
    private static boolean showing(String text) {
        return GameHarness.onRender(() -> shows(Actors.current().mainStage.getRoot(), text));
    }

    /**
     * Searches depth first. A label counts only if Actors.shown accepts it and its text matches
     * exactly. Groups are searched child by child and stop at the first hit, and any other actor
     * gives false.
     */
    private static boolean shows(Actor actor, String text) {
        if (actor instanceof Label) {
            return Actors.shown(actor) && ((Label) actor).textEquals(text);
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                if (shows(child, text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void musicSwitchIsStoredAndStopsOrPlaysTheMusic() {
        // Music is switched on before the menu is built, so when settings open the music must be
        // playing and the switch checked. Each tap then flips both the stored flag and playback.
        store("music_preference", true);
        openSettings();
        MusicPlayer player = GameHarness.onRender(() -> Actors.current().getGameContext().getMusicPlayer());
        Music music = GameHarness.field(player, "music");
        // Both switches use the sound_off.png image. Index 0 is taken as the music switch and
        // index 1 as the sound switch, in the order Actors.all finds them.
        ImageButton musicButton = GameHarness.onRender(() ->
                (ImageButton) Actors.all(Actors.current(), "ui/settings_window/sound_off.png").get(0));
        GameHarness.waitUntil(music::isPlaying, 3000);
        assertTrue(musicButton.isChecked());

        GameHarness.tap(musicButton);
        GameHarness.waitUntil(() -> !music.isPlaying(), 3000);
        // Each getBoolean default is the opposite of the expected value, so a missing key fails
        // the check too.
        assertFalse(PrefsHolder.prefs.getBoolean("music_preference", true));

        GameHarness.tap(musicButton);
        GameHarness.waitUntil(music::isPlaying, 3000);
        assertTrue(PrefsHolder.prefs.getBoolean("music_preference", false));
    }

    @Test
    public void soundSwitchIsStoredBesideTheMusicSetting() {
        store("sound_preference", true);
        openSettings();
        ImageButton soundButton = GameHarness.onRender(() ->
                (ImageButton) Actors.all(Actors.current(), "ui/settings_window/sound_off.png").get(1));
        assertTrue(soundButton.isChecked());

        GameHarness.tap(soundButton);
        assertFalse(PrefsHolder.prefs.getBoolean("sound_preference", true));
        // The stored choice reaches the scene's sound player at once, with no wait.
        assertFalse(GameHarness.onRender(() -> Actors.current().sfxPlayer.isSoundFxEnabled()));

        // a new menu reads the stored choice back
        openSettings();
        assertFalse(GameHarness.onRender(() ->
                ((ImageButton) Actors.all(Actors.current(), "ui/settings_window/sound_off.png").get(1)).isChecked()));
        Actors.tap("ui/settings_window/close_button.png");
        // Puts the sound back on for later tests.
        store("sound_preference", true);
    }

    @Test
    public void achievementsShowCollectedIconsAndTurnPagesByButtonsAndSwipes() {
        // With HEN collected and COW not, the farm page must show the hen unlocked and exactly 11
        // locked icons.
        store("HEN", true);
        store("COW", false);
        SettingsWindow settings = openSettings();
        AchievementsWindow achievements = open("ui/settings_window/achivements_button.png", AchievementsWindow.class);
        assertFalse(settings.isVisible());
        Table title = Actors.the("ui/wood_table.png");
        Label titleLabel = (Label) title.getChildren().first();

        // farm page: the collected hen is unlocked, the other farm items are locked
        assertEquals("Farm", titleLabel.getText().toString());
        // Counts every locked image in the scene that Actors.shown accepts. Exactly 11 must be
        // visible while the farm page is open.
        assertEquals(11, (int) GameHarness.onRender(() -> {
            int shown = 0;
            for (Actor icon : Actors.all(Actors.current(), "ui/achievements/locked.png")) {
                shown += Actors.shown(icon) ? 1 : 0;
            }
            return shown;
        }));
        Actors.tap("ui/achievements/hen.png");
        // Tapping an unlocked icon asks the platform to show a message named after that item.
        GameHarness.waitUntil(() -> called("showMessage:HEN"), 3000);

        // The pages run Forest, Farm, Zoo. Right from Farm reaches Zoo, and two steps left from
        // Zoo pass through Farm to Forest.
        Actors.tap("ui/button_to_right.png");
        GameHarness.waitUntil(() -> titleLabel.getText().toString().equals("Zoo"), 3000);
        Actors.tap("ui/button_to_left.png");
        GameHarness.waitUntil(() -> titleLabel.getText().toString().equals("Farm"), 3000);
        Actors.tap("ui/button_to_left.png");
        GameHarness.waitUntil(() -> titleLabel.getText().toString().equals("Forest"), 3000);

        // a swipe to the right turns to the next page, one to the left to the previous
        Actors.drag(300, 400, 900, 400);
        assertEquals("Farm", titleLabel.getText().toString());
        Actors.drag(900, 400, 300, 400);
        assertEquals("Forest", titleLabel.getText().toString());

        Actors.tap("ui/settings_window/close_button.png");
        GameHarness.waitUntil(() -> !achievements.isVisible(), 3000);
        // Clears HEN again for later tests.
        store("HEN", false);
    }

    @Test
    public void everyAchievementsPageBreaksItsRowsAfterFiveOfItsOwnIcons() {
        openSettings();
        AchievementsWindow achievements = open("ui/settings_window/achivements_button.png", AchievementsWindow.class);
        // In each page table, cells 0 to 4 must be in row 0, cells 5 to 9 in row 1, and so on.
        // Cell 7, for example, must be in row 7 / 5 = 1.
        for (String page : new String[] {"farmTable", "zooTable", "forestTable"}) {
            Table table = GameHarness.field(achievements, page, Table.class);
            for (int i = 0; i < table.getCells().size; i++) {
                assertEquals(page + " icon " + i, i / 5, table.getCells().get(i).getRow());
            }
        }
        Actors.tap("ui/settings_window/close_button.png");
    }

    @Test
    public void resetAsksFirstThenClearsCollectedItemsAndActiveAchievements() {
        store("HEN", true);
        store("GORILLA", true);
        store("DOG_HUT", true);
        // One active achievement per page is stored so the reset can be seen removing all three
        // keys.
        GameHarness.run(() -> PrefsHolder.prefs.putString("active_achievement", "HEN")
                .putString("active_achievement_zoo", "GORILLA").putString("active_achievement_forest", "FOX").flush());
        openSettings();
        ClearDataWindow window = open("ui/settings_window/reset_progress.png", ClearDataWindow.class);

        // Cancel comes first: the dialog closes and HEN is still stored.
        Actors.tap("ui/cancel_button.png");
        GameHarness.waitUntil(() -> !window.isVisible(), 3000);
        assertTrue(PrefsHolder.prefs.getBoolean("HEN", false));

        showSettings();
        // The return value is dropped, and window, from the first opening, is awaited again.
        open("ui/settings_window/reset_progress.png", ClearDataWindow.class);
        Actors.tap("ui/confirm_button_small.png");
        GameHarness.waitUntil(() -> !window.isVisible(), 3000);
        Preferences prefs = PrefsHolder.prefs;
        assertFalse(prefs.getBoolean("HEN", true));
        assertFalse(prefs.getBoolean("GORILLA", true));
        assertFalse("every farm item is cleared, the dog house too", prefs.getBoolean("DOG_HUT", true));
        // The active keys must be removed, not just overwritten, so contains must return false.
        assertFalse(prefs.contains("active_achievement"));
        assertFalse(prefs.contains("active_achievement_zoo"));
        assertFalse(prefs.contains("active_achievement_forest"));
    }

    @Test
    public void flagOpensLanguageWindowWhoseConfirmStoresTheChoiceAndChangesEveryText() {
        GameHarness.start();
        GameHarness.run(() -> {
            // Index 0 is stored and the bundle reloaded before the menu is built, so the test
            // starts from the language it expects as English.
            PrefsHolder.prefs.putInteger("language", 0).flush();
            Actors.current().assetManager.loadBundle();
        });
        SettingsWindow settings = openSettings();
        try {
            ImageButton flag = Actors.the("ui/language/en.png");
            // the flag keeps its own 3:2 shape at a height of 130
            assertEquals(195, flag.getWidth(), 0.5f);
            assertEquals(130, flag.getHeight(), 0.5f);

            LanguageWindow languages = open("ui/language/en.png", LanguageWindow.class);
            assertFalse(settings.isVisible());
            // Each language code must have exactly one flag image inside the language window.
            // Flags elsewhere in the scene, such as the one in settings, are not counted.
            for (String code : Language.codes()) {
                assertEquals(code, 1, (int) GameHarness.onRender(() -> {
                    int flags = 0;
                    for (Actor image : Actors.all(Actors.current(), "ui/language/" + code + ".png")) {
                        flags += languages.isAscendantOf(image) ? 1 : 0;
                    }
                    return flags;
                }));
            }
            assertTrue(showing("English"));

            // One step right from the English entry must show the Russian name. Confirm then
            // stores index 1 and closes the window.
            Actors.tap("ui/button_to_right.png");
            GameHarness.waitUntil(() -> showing("Русский"), 3000);
            Actors.tap("ui/confirm_button.png");
            GameHarness.waitUntil(() -> !languages.isVisible(), 3000);
            assertEquals(1, PrefsHolder.prefs.getInteger("language", 0));

            // every window built in this scene now speaks Russian
            showSettings();
            // The settings window must now show its translated titles and no English "Settings",
            // and must hold the ru flag. The exit dialog opened next must show translated texts
            // too.
            GameHarness.waitUntil(() -> showing("Настройки") && showing("Музыка") && showing("Соцсети"), 3000);
            assertFalse(showing("Settings"));
            assertTrue(settings.isAscendantOf(Actors.the("ui/language/ru.png")));
            Actors.tap("ui/settings_window/close_button.png");
            GameHarness.waitUntil(() -> !settings.isVisible(), 3000);
            Actors.tap("ui/menu/menu_exit_button.png");
            GameHarness.waitUntil(() -> showing("Выход") && showing("Отмена"), 3000);
        } finally {
            // Restores index 0 and reloads the bundle even when the test fails, so later tests
            // start in English again.
            GameHarness.run(() -> {
                PrefsHolder.prefs.putInteger("language", 0).flush();
                Actors.current().assetManager.loadBundle();
            });
        }
    }

    @Test
    public void rateSendsFourOrFiveStarsAtOnceAndAsksLowerRatingsForAReview() {
        // A five-star tap sends at once with an empty review and closes the window. A two-star tap
        // instead fades in the review field, and its text is sent with the rating.
        openSettings();
        RateWindow rate = open("ui/settings_window/rate_button.png", RateWindow.class);
        Actors.tap("ui/rate_window/s5.png");
        GameHarness.waitUntil(() -> called("sendRating:5:"), 3000);
        assertFalse(rate.isVisible());

        showSettings();
        open("ui/settings_window/rate_button.png", RateWindow.class);
        TextArea review = Actors.child(rate, TextArea.class);
        // The review field starts with alpha 0 and must become fully opaque after a low star is
        // picked.
        assertEquals(0, review.getColor().a, 0.01f);
        Actors.tap("ui/rate_window/s2.png");
        GameHarness.waitUntil(() -> review.getColor().a == 1, 3000);
        GameHarness.tap(review);
        Actors.type("so fun");
        Actors.tap("ui/rate_window/rate_send_button.png");
        // The recorded call joins the stars and the review with colons, so an empty review ends
        // with a colon, as in sendRating:5:.
        GameHarness.waitUntil(() -> called("sendRating:2:so fun"), 3000);
        assertFalse(rate.isVisible());
    }

    @Test
    public void sendTakesNoTapUntilAStarOfOneToThreeIsPickedForThisReview() {
        openSettings();
        RateWindow rate = open("ui/settings_window/rate_button.png", RateWindow.class);
        // The send button is taken from the private submitButton field and tapped directly. Before
        // any star is picked, the window must stay open.
        Actor send = GameHarness.field(rate, "submitButton");
        GameHarness.tap(send);
        Actors.settle();
        assertTrue(rate.isVisible());

        Actors.tap("ui/rate_window/s3.png");
        // After three stars the button becomes fully opaque and takes the tap, sending rating 3
        // with an empty review.
        GameHarness.waitUntil(() -> send.getColor().a == 1, 3000);
        GameHarness.tap(send);
        GameHarness.waitUntil(() -> called("sendRating:3:"), 3000);

        // reopened, the window asks for a star again before it sends
        showSettings();
        open("ui/settings_window/rate_button.png", RateWindow.class);
        // send still refers to the field from the first opening. The reopened window must again
        // ignore the tap until a star is picked.
        GameHarness.tap(send);
        Actors.settle();
        assertTrue(rate.isVisible());
    }

    @Test
    public void redeemSendsTheTypedCodeAndKeepsTheFieldForTheNextCode() {
        openSettings();
        GiftsWindow gifts = open("ui/redeem/redeem_gift.png", GiftsWindow.class);
        // The field is tapped before typing. redeemCode must then be recorded with exactly the
        // typed text, and the window must close.
        TextArea code = Actors.child(gifts, TextArea.class);
        GameHarness.tap(code);
        Actors.type("GIFT-2024");
        Actors.tap("ui/redeem/redeem_button.png");
        GameHarness.waitUntil(() -> called("redeemCode:GIFT-2024"), 3000);
        assertFalse(gifts.isVisible());

        showSettings();
        open("ui/redeem/redeem_gift.png", GiftsWindow.class);
        // On reopening, the code field must still be fully opaque, ready for another code.
        assertEquals(1, code.getColor().a, 0.01f);
    }

    @Test
    public void socialButtonsOpenTheLinksThroughThePlatform() {
        // Taps all three logos, then waits once for all three platform calls.
        openSettings();
        Actors.tap("ui/settings_window/fb-logo.png");
        Actors.tap("ui/settings_window/inst_logo.png");
        Actors.tap("ui/settings_window/twit_logo.png");
        GameHarness.waitUntil(() -> called("openFacebook") && called("openInstagram") && called("openTwitter"), 3000);
    }
}
