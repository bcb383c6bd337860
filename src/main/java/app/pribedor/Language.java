/*
 * Fixed list of supported language codes with two small lookup objects: Codes maps between index
 * and code, and Current turns the saved preference into the active code. Indexes are positions in
 * the list, so en is 0 and ru is 1.
 */
package app.pribedor;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The languages the game has text for. The "language" preference holds an index into this list,
 * which is also the page order of the language window. Each code names the bundle
 * i18n/lang_code.properties, the flag ui/language/code.png and the bundle key of the language's
 * own name.
 */
public final class Language {

    private static final List<String> CODES = Collections.unmodifiableList(Arrays.asList("en", "ru"));

    public static final Codes codes = new Codes();

    /**
     * The language the player chose, read from the saved index each time, so it changes as soon
     * as the language window saves a new one.
     */
    public static final Current current = new Current();

    private Language() {
    }

    public static List<String> codes() {
        return CODES;
    }

    public static String codeAt(int index) {
        // An index outside 0 to 1 throws IndexOutOfBoundsException, and this includes a saved
        // preference outside that range.
        return CODES.get(index);
    }

    public static final class Codes {

        public String getLanguage(int index) {
            return codeAt(index);
        }

        /**
         * A device language the game has no text for falls back to index 0, English.
         */
        public int getIndex(String code) {
            int index = CODES.indexOf(code);
            // A null code also gives -1 from indexOf, so it too maps to 0.
            return index < 0 ? 0 : index;
        }
    }

    public static final class Current {

        public String getCode() {
            return codeAt(PrefsHolder.prefs.getInteger("language", 0));
        }
    }
}
