/*
 * Base for the HUD windows. It holds the resource manager, skin and stage, plus starting bounds
 * that build applies. The constructor only stores values; each subclass calls build from its own
 * constructor, and each overriding build calls super.build first. build makes the window
 * unmovable, hides it and adds it to the stage. createBackground and dispose share
 * backgroundImage: dispose frees the texture behind it.
 */
package app.ui;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.pribedor.ResourceManager;

// Base class for all HUD windows, handles setup and background drawing
public abstract class BaseWindow extends Window {

    /**
     * dispose casts this image's drawable to TextureRegionDrawable and disposes its texture, so
     * whatever is stored here must be a texture this window owns.
     */
    protected Image backgroundImage;
    private Stage stage;
    private float windowWidth, windowHeight, windowX, windowY;

    /**
     * The Interface Callback handler.
     */
    public interface Callback {
        void onClosed();
    }
    protected ResourceManager resources;
    protected Skin skin;


    public BaseWindow(ResourceManager resources, Stage stage, Skin skin, float x, float y, float width, float height) {
        // Passes an empty title, so no title text is drawn.
        super("", skin);
        this.stage = stage;
        this.windowWidth = width;
        this.windowHeight = height;
        this.windowX = x;
        this.windowY = y;
        this.resources = resources;
        this.skin = skin;
    }


    public void build() {
        setMovable(false);
        setWidth(windowWidth);
        setHeight(windowHeight);
        setPosition(windowX, windowY);
        // Dispatches to any subclass setVisible override, so that override must handle being
        // called before the subclass's own widgets exist.
        setVisible(false);
        stage.addActor(this);
    }


    /**
     * Drops cells and children, detaches this window from its stage and frees the background
     * image's texture, the one createBackground made.
     */
    public void dispose() {
        getCells().clear();
        clearChildren();
        clear();
        remove();
        if (backgroundImage != null) {
            ((TextureRegionDrawable) backgroundImage.getDrawable()).getRegion().getTexture().dispose();
        }
    }

    protected void createBackground() {
        // Builds a pixmap the size of the viewport, filled with one colour at 0.7 alpha, then
        // turns it into the window background.
        Pixmap pixmap = new Pixmap((int) stage.getCamera().viewportWidth,
                (int) stage.getCamera().viewportHeight, Pixmap.Format.RGBA8888);
        pixmap.setColor(0.32157f, 0.29804f, 0.0f, 0.7f);
        pixmap.fill();
        backgroundImage = new Image(new TextureRegionDrawable(new Texture(pixmap)));

        pixmap.dispose();

        background(backgroundImage.getDrawable());
    }



}
