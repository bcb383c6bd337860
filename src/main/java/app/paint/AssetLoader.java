/*
 * Turns TrueType files into bitmap fonts at a chosen pixel size and registers them in the game
 * skin, so styles and labels find a font by name. addSkin must be called before the first
 * loadFont, which otherwise fails on the missing skin. Earlier fonts stay in the skin, which owns
 * them and frees them when it is disposed.
 */
package app.paint;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * Builds bitmap fonts from TrueType files and adds them to the game skin under their name, so
 * labels can name them. The last font built is the game font that getFont returns.
 */
public class AssetLoader {

    private static AssetLoader instance;

    private Skin skin;
    private BitmapFont font;

    /**
     * Created lazily on the first call and kept in a static field from then on.
     */
    public static AssetLoader getInstance() {
        if (instance == null) {
            instance = new AssetLoader();
        }
        return instance;
    }

    /**
     * Fonts loaded afterwards go into this skin.
     */
    public void addSkin(Skin skin) {
        this.skin = skin;
    }

    /**
     * size is in pixels. linear smooths the glyphs when the font is scaled with the viewport;
     * flip turns the glyphs for a y-down camera.
     */
    public void loadFont(String path, String name, boolean linear, int size, boolean flip) {
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal(path));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = size;
        parameter.flip = flip;
        // The default characters cover Latin-1; Russian, one of the game's languages, needs Cyrillic.
        parameter.characters = FreeTypeFontGenerator.DEFAULT_CHARS
                + "АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯабвгдеёжзийклмнопрстуфхцчшщъыьэюя";
        if (linear) {
            parameter.minFilter = Texture.TextureFilter.Linear;
            parameter.magFilter = Texture.TextureFilter.Linear;
        }
        font = generator.generateFont(parameter);
        // The font keeps its own glyph pages, so the generator can be freed here.
        generator.dispose();
        // Registered under the BitmapFont type; a second font with the same name replaces the
        // first in the skin.
        skin.add(name, font, BitmapFont.class);
    }

    public BitmapFont getFont() {
        return font;
    }
}
