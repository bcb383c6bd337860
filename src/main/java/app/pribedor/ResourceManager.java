/*
 * Loads and caches game assets, translated text and static game data. Textures and atlases go
 * through three AssetManagers with default, local-file and external-file resolvers. Each load or
 * get call blocks in finishLoading until the asset is ready, so no update loop is needed. The
 * constructor reads the achievements, builds the scene item list and loads the text bundle.
 * loadBundle can run again to switch language and then tells the registered LoadListeners.
 */
package app.pribedor;

import app.platform.LoadListener;

import app.store.DataStore;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.ExternalFileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.LocalFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Json;
import com.alsadex.game.pribedor_kids.data.Achievements;
import com.alsadex.game.pribedor_kids.data.ColorPagesData;
import com.alsadex.game.pribedor_kids.data.DrawItem;
import com.alsadex.game.pribedor_kids.data.SceneItemEnum;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;
import java.util.MissingResourceException;

public class ResourceManager {
    /**
     * Told by notifyListeners each time loadBundle replaces the text bundle.
     */
    private LinkedList<LoadListener> listeners = new LinkedList<LoadListener>();
    public AssetManager assets = new AssetManager();
    public AssetManager localAssets = new AssetManager(new LocalFileHandleResolver());
    public AssetManager externalAssets = new AssetManager(new ExternalFileHandleResolver());
    public DataStore dataStore = new DataStore();
    private I18NBundle textBundle;
    private Achievements achievements;

    /**
     * Fixed order in three groups, farm then zoo then forest; callers get this same list, not a
     * copy.
     */
    private ArrayList<SceneItemEnum> sceneItems;

    public ResourceManager() {
        loadAchievements();

        sceneItems = new ArrayList<>();
        sceneItems.add(SceneItemEnum.HEN);
        sceneItems.add(SceneItemEnum.ROOSTER);
        sceneItems.add(SceneItemEnum.COW);
        sceneItems.add(SceneItemEnum.CAT);
        sceneItems.add(SceneItemEnum.PIG);
        sceneItems.add(SceneItemEnum.TRACTOR);
        sceneItems.add(SceneItemEnum.DOG);
        sceneItems.add(SceneItemEnum.SHEEP);
        sceneItems.add(SceneItemEnum.FARMER);
        sceneItems.add(SceneItemEnum.DOG_HUT);
        sceneItems.add(SceneItemEnum.HORSE);
        sceneItems.add(SceneItemEnum.RABBIT);
        sceneItems.add(SceneItemEnum.FROG);

        sceneItems.add(SceneItemEnum.GORILLA);
        sceneItems.add(SceneItemEnum.MONKEY);
        sceneItems.add(SceneItemEnum.GIRAFFE);
        sceneItems.add(SceneItemEnum.FLAMINGO);
        sceneItems.add(SceneItemEnum.PEACOCK);
        sceneItems.add(SceneItemEnum.SNAKE);
        sceneItems.add(SceneItemEnum.LION);
        sceneItems.add(SceneItemEnum.HIPPO);
        sceneItems.add(SceneItemEnum.KEEPER);
        sceneItems.add(SceneItemEnum.ELEPHANT);
        sceneItems.add(SceneItemEnum.ZEBRA);

        sceneItems.add(SceneItemEnum.BIRD);
        sceneItems.add(SceneItemEnum.DUCK);
        sceneItems.add(SceneItemEnum.SQUIRREL);
        sceneItems.add(SceneItemEnum.BOAR);
        sceneItems.add(SceneItemEnum.WOLF);
        sceneItems.add(SceneItemEnum.BEAR);
        sceneItems.add(SceneItemEnum.HEDGEHOG);
        sceneItems.add(SceneItemEnum.FORESTER);
        sceneItems.add(SceneItemEnum.OWL);
        sceneItems.add(SceneItemEnum.DEER);
        sceneItems.add(SceneItemEnum.FOX);

        // Runs last, and no listener can have registered yet, so this first load notifies nobody.
        loadBundle();
    }

    private void notifyListeners() {
        for (LoadListener listener : listeners) {
            listener.onLoaded();
        }
    }

    private void loadAchievements() {
        achievements = new Achievements();

        Json json = new Json();
        FileHandle achievementsHandle = Gdx.files.internal("ui/achievements/achievements.json");
        // If the file is absent, an empty Achievements is kept, so getAchievements never returns
        // null from here.
        if (achievementsHandle != null && achievementsHandle.exists()) {
            achievements = json.fromJson(Achievements.class, achievementsHandle);
        }
    }

    public void dispose() {
        assets.dispose();
        localAssets.dispose();
        externalAssets.dispose();
        // Listeners are dropped along with the assets.
        listeners.clear();
    }

    /**
     * Loads the texture on demand, blocking the caller until it is in memory.
     */
    public Texture getTexture(String path) {
        if (!assets.isLoaded(path, Texture.class))
            loadTexture(path);

        return assets.get(path, Texture.class);
    }

    public Texture getLocalTexture(String path) {
        if (!localAssets.isLoaded(path, Texture.class))
            loadLocalTexture(path);

        return localAssets.get(path, Texture.class);
    }

    public TextureAtlas getAtlas(String path) {
        if (!assets.isLoaded(path, TextureAtlas.class))
            loadAtlas(path);

        return assets.get(path, TextureAtlas.class);
    }

    public TextureRegion getTextureRegion(String path) {
        Texture texture = getTexture(path);
        // Sets the filter on the shared cached texture, so it affects every region made from it.
        // Each call returns a new region.
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        return new TextureRegion(texture);
    }

    public TextureRegion getLocalTextureRegion(String path) {
        Texture texture = getLocalTexture(path);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        return new TextureRegion(texture);
    }

    public Texture loadTexture(String path) {
        if (!assets.isLoaded(path, Texture.class)) {
            assets.load(path, Texture.class);
            assets.update();
            // update queues the work, and finishLoading blocks until every queued asset is loaded,
            // this one included.
            assets.finishLoading();
        }
        return assets.get(path, Texture.class);
    }

    public void loadBundle() {
        FileHandle languagesHandle = Gdx.files.internal("i18n/lang");
        String language = Locale.getDefault().getLanguage();

        Preferences prefs = PrefsHolder.prefs;
        // -1 means no language has been stored yet.
        int langIndex = prefs.getInteger("language", -1);
        if (langIndex >= 0) {
            language = Language.codes.getLanguage(langIndex);
        } else {
            langIndex = Language.codes.getIndex(language);
            // The device language's index is stored and flushed, so later runs use it even if the
            // device language changes.
            prefs.putInteger("language", langIndex);
            prefs.flush();
        }

        // I18NBundle looks for files named from the i18n/lang base plus the locale, falling back
        // toward the base file.
        textBundle = I18NBundle.createBundle(languagesHandle, new Locale(language));
        // Listeners can refresh their text only after textBundle has been replaced.
        notifyListeners();
    }

    public void loadLocalTexture(String path) {
        if (!localAssets.isLoaded(path, Texture.class)) {
            localAssets.load(path, Texture.class);
            localAssets.update();
            localAssets.finishLoading();
        }
    }

    public void loadAtlas(String path) {
        if (!assets.isLoaded(path, TextureAtlas.class)) {
            assets.load(path, TextureAtlas.class);
            assets.update();
            assets.finishLoading();
        }
    }

    public void unloadTexture(String path) {
        // AssetManager.unload drops one reference, and the asset is freed when none remain; null
        // paths and unloaded assets are skipped.
        if (assets != null && path != null && assets.isLoaded(path))
            assets.unload(path);
    }

    public void unloadChalkPages() {
        Json json = new Json();
        ColorPagesData data = null;

        // Reads the page list only to learn each page's saved icon path, which is then released
        // from localAssets.
        FileHandle pagesDataHandle = Gdx.files.internal("chalk_pages/chalk_pages_data.json");
        if (pagesDataHandle != null && pagesDataHandle.exists()) {
            data = json.fromJson(ColorPagesData.class, pagesDataHandle);
        }

        if (data != null) {
            for (DrawItem page : data.getPages()) {
                unloadLocalTexture(page.getSavedIconPath());
            }
        }
    }

    public void unloadColoringPages() {
        Json json = new Json();
        ColorPagesData data = null;

        // Same as unloadChalkPages, for the coloring page list.
        FileHandle pagesDataHandle = Gdx.files.internal("coloring_pages/color_pages_data.json");
        if (pagesDataHandle != null && pagesDataHandle.exists()) {
            data = json.fromJson(ColorPagesData.class, pagesDataHandle);
        }

        if (data != null) {
            for (DrawItem page : data.getPages()) {
                unloadLocalTexture(page.getSavedIconPath());
            }
        }
    }

    public void unloadLocalTexture(String path) {
        if (localAssets != null && path != null && localAssets.isLoaded(path))
            localAssets.unload(path);
    }

    public void addListener(LoadListener listener) {
        listeners.add(listener);
    }

    public Achievements getAchievements() {
        return achievements;
    }

    public ArrayList<SceneItemEnum> getSceneItems() {
        return sceneItems;
    }

    public String format(String key, Object... args) {
        try {
            // When the key is missing, the exception is swallowed and the key itself is returned,
            // so the raw key shows in place of text.
            key = textBundle.format(key, args);
        } catch (MissingResourceException e) {
        }
        return key;
    }

    public TextureRegionDrawable getTextureDrawable(String path) {
        // Builds a new drawable on each call over the cached texture.
        return new TextureRegionDrawable(getTextureRegion(path));
    }

    public DataStore getDataStore() {
        return dataStore;
    }

    public void removeListener(LoadListener listener) {
        listeners.remove(listener);
    }
}
