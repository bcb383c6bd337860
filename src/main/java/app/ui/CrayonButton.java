/*
 * Draws an image button on the crayon background and paints three sprites over it, all stretched
 * to the button's size and shifted 40 units right. The layers go layer 1, then the crayon, then
 * layer 3 on top. A nonzero variant uses a plain crayon tinted white by default. Variant 0 uses a
 * multicoloured crayon with no tint, so its own colours show until withTint is called.
 */
package app.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import app.pribedor.ResourceManager;

public class CrayonButton extends ImageButton {

    private ResourceManager assets;
    private int variant;

    private Texture crayonTexture;
    /**
     * Null for variant 0; when null, draw leaves the crayon sprite's colour unchanged.
     */
    public Color tint;
    private Texture layer1Texture;
    private Texture layer3Texture;

    private Sprite layer1Sprite;
    private Sprite crayonSprite;
    private Sprite layer3Sprite;

    public CrayonButton(ResourceManager assets, int variant) {
        super(assets.getTextureDrawable("ui/game_scene/crayon_background.png"));
        this.assets = assets;
        this.variant = variant;
        // Any value other than 0, negative numbers included, picks the tintable plain crayon
        // texture.
        if (variant != 0) {
            crayonTexture = assets.getTexture("ui/game_scene/crayon.png");
            tint = Color.WHITE;
        } else {
            crayonTexture = assets.getTexture("ui/game_scene/crayon_colorful.png");
        }

        layer1Texture = assets.getTexture("ui/game_scene/crayon_layer1.png");
        layer3Texture = assets.getTexture("ui/game_scene/crayon_layer3.png");
        layer1Sprite = new Sprite(layer1Texture);
        crayonSprite = new Sprite(crayonTexture);
        layer3Sprite = new Sprite(layer3Texture);

        setTransform(true);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The parent draws background and image first, so all three sprites appear above them.
        super.draw(batch, parentAlpha);

        if(tint != null) {
            crayonSprite.setColor(tint);
        }

        // Layer 1 is drawn beneath the crayon so the crayon covers it.
        layer1Sprite.setSize(getWidth(), getHeight());
        layer1Sprite.setPosition(getX() + 40, getY());
        layer1Sprite.draw(batch);

        crayonSprite.setSize(getWidth(), getHeight());
        crayonSprite.setPosition(getX() + 40, getY());
        crayonSprite.draw(batch);

        // Layer 3 is drawn last, so it lies over the tinted crayon and is never coloured by the
        // tint.
        layer3Sprite.setSize(getWidth(), getHeight());
        layer3Sprite.setPosition(getX() + 40, getY());
        layer3Sprite.draw(batch);
    }

    public CrayonButton withListener(ChangeListener listener) {
        super.addListener(listener);
        return this;
    }

    public Color getTint() {
        return tint;
    }

    public CrayonButton withChecked(boolean val) {
        super.setChecked(val);
        return this;
    }

    public CrayonButton withTint(Color color) {
        // Applies from the next draw; on a variant 0 button this also tints the colourful crayon.
        this.tint = color;
        return this;
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
    }
}
