/*
 * Draws an image button on the crayon background, then paints a layer sprite and a chalk sprite
 * over it, both stretched to the button's size and shifted 40 units right. The chalk sprite takes
 * the public tint, which callers usually set through the chained with* methods.
 */
package app.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import app.pribedor.ResourceManager;

public class ChalkButton extends ImageButton {

    private ResourceManager assets;
    private int variant;

    private Texture chalkTexture;
    /**
     * Applied to the chalk sprite on every draw and starts as white; when null, the sprite keeps
     * whatever colour it last had.
     */
    public Color tint;
    private Texture layerTexture;

    private Sprite layerSprite;
    private Sprite chalkSprite;

    public ChalkButton(ResourceManager assets, int variant) {
        super(assets.getTextureDrawable("ui/game_scene/crayon_background.png"));
        this.assets = assets;
        this.variant = variant;
        chalkTexture = assets.getTexture("ui/game_scene/chalk.png");
        tint = Color.WHITE;

        layerTexture = assets.getTexture("ui/game_scene/chalk_layer0.png");
        layerSprite = new Sprite(layerTexture);
        chalkSprite = new Sprite(chalkTexture);
        setTransform(true);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The button's own background and image are drawn first, so both sprites paint on top of
        // them.
        super.draw(batch, parentAlpha);

        if(tint != null) {
            chalkSprite.setColor(tint);
        }

        // The layer sprite is drawn before the chalk sprite, so the chalk always sits above it.
        layerSprite.setSize(getWidth(), getHeight());
        // The same 40-unit offset in parent coordinates is used for both sprites, so their
        // outlines stay aligned.
        layerSprite.setPosition(getX() + 40, getY());
        layerSprite.draw(batch);

        chalkSprite.setSize(getWidth(), getHeight());
        chalkSprite.setPosition(getX() + 40, getY());
        chalkSprite.draw(batch);
    }

    public ChalkButton withListener(ChangeListener listener) {
        super.addListener(listener);
        return this;
    }

    public Color getTint() {
        return tint;
    }

    public ChalkButton withChecked(boolean val) {
        super.setChecked(val);
        return this;
    }

    public ChalkButton withTint(Color color) {
        // Takes effect on the next draw, when the colour is pushed into the chalk sprite.
        this.tint = color;
        return this;
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
    }
}
