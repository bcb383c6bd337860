/*
 * Draws a page thumbnail in three layers. The saved drawing, or the template icon if none is
 * saved, is clipped through a mask shader; the page frame goes on top; a premium badge follows
 * when the item is premium and the purchase flag read at construction was false. The constructor
 * loads the textures, sizes the icon to the frame height, compiles the shader, sets its uniforms
 * and binds mask and icon to texture units 2 and 1.
 */
package app.ui2;

import app.pribedor.ResourceManager;
import app.core.GameContext;
import app.platform.Action;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.alsadex.game.pribedor_kids.data.DrawItem;

public class MaskedPageItem extends DrawItemWidget implements Disposable {
    private float iconWidth;
    private TextureRegion frameRegion, iconRegion;
    private ShaderProgram maskShader;
    private Texture frameTexture,
            premiumIconTexture;
    private boolean locked = false, owned = false;

    public MaskedPageItem(DrawItem item, GameContext context,ResourceManager assets) {
        super(assets,context,null);
        this.item=item;

        // Read once; a later purchase leaves the badge until a new instance is built.
        owned = context.getPlatformBridge().hasPurchased();

        frameTexture = assets.getTexture("ui/pages/page_frame.png");
        frameRegion = new TextureRegion(frameTexture);
        iconRegion = loadIcon();

        //create icon/frame group
        Table group = new Table();

        //  PNG texture mask
        Texture maskTexture = assets.getTexture("ui/pages/mask.png");

        premiumIconTexture = assets.getTexture("ui/premium_content_icon.png");

        setTouchable(Touchable.enabled);
        setOrigin(Align.center);
        setClip(true);

        group.setSize(frameRegion.getRegionWidth(), frameRegion.getRegionHeight());
        group.setClip(true);
        group.setOrigin(Align.center);

        float icon_aspect_ratio = (float) iconRegion.getRegionWidth() / (float) iconRegion.getRegionHeight();
        // Keeps the icon's aspect ratio at the frame's height: a 400x200 icon in a 300-high frame
        // is 600 wide.
        iconWidth = frameRegion.getRegionHeight() * icon_aspect_ratio;

        addActor(group);

        //icon aspect ratio / mask aspect ratio
        float mask_aspect_ratio = (float) iconRegion.getRegionWidth() / iconRegion.getRegionHeight() / ((float) maskTexture.getWidth() / maskTexture.getHeight());

        float scale_x;
        float scale_y;

        if (mask_aspect_ratio > 1.0f) {
            scale_x = mask_aspect_ratio;
            scale_y = 1.0f;
        } else {
            scale_x = 1.0f;
            scale_y = 1.0f / mask_aspect_ratio;
        }

        FileHandle vertexFileHandle = Gdx.files.internal("shaders/vertex.glsl");
        FileHandle fragmentFileHandle = Gdx.files.internal("shaders/fragment_icon_mask.glsl");

        // Static setting that lets uniforms the shader doesn't declare be set without an
        // exception; it applies to every ShaderProgram.
        ShaderProgram.pedantic = false;
        maskShader = new ShaderProgram(vertexFileHandle, fragmentFileHandle);

        // On failure the compile log is written and the application is asked to exit.
        if (!maskShader.isCompiled()) {
            Gdx.app.log("Shader", maskShader.getLog());
            Gdx.app.exit();
        }

        maskShader.begin();

        maskShader.setUniformi("u_texture", 1); // GL_TEXTURE1
        maskShader.setUniformi("u_mask", 2); // GL_TEXTURE2

        maskShader.setUniformf("scaleVector", new Vector2(scale_x, scale_y));

        maskShader.end();

        maskTexture.bind(2);
        iconRegion.getTexture().bind(1);
        // Leaves unit 0 active so the batch's own texture binds land there rather than on units 1
        // and 2.
        Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);
    }


    private TextureRegion loadIcon() {
        FileHandle fh = Gdx.files.local(item.getSavedIconPath());

        // A locally saved icon takes precedence over the template icon.
        if (fh != null && fh.exists()) {

            return resources.getLocalTextureRegion(item.getSavedIconPath());
        }

        return resources.getTextureRegion(item.getTemplateIcon());
    }

    @Override
    public void dispose() {
        premiumIconTexture.dispose();
        frameTexture.dispose();
        maskShader.dispose();

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // Ending and restarting the batch flushes earlier drawing before the shader changes.
        batch.end();
        batch.begin();
        {//use mask
            batch.setShader(maskShader);

            // Centers the icon on the frame: with a 300-wide frame and a 600-wide icon it starts
            // 150 left of getX().
            batch.draw(iconRegion,
                    getX() + frameRegion.getRegionWidth() / 2f - iconWidth / 2f,
                    getY(),
                    getOriginX(), getOriginY(),
                    iconWidth, frameRegion.getRegionHeight(),
                    1, 1, getRotation());

            // Flushes while the mask shader is still set, so the icon is drawn with it.
            batch.flush();
        }
        batch.setShader(null);
        batch.end();
        batch.begin();

        //draw frame on top
        {
            batch.draw(frameRegion, getX(), getY(), getOriginX(), getOriginY(), frameRegion.getRegionWidth(), frameRegion.getRegionHeight(), getScaleX(), getScaleY(), getRotation());
        }

        // The badge sits at 76% of the frame's width and height, (228, 228) from the corner for a
        // 300x300 frame.
        if (item.isPremiumContent() && !owned) {
            batch.draw(premiumIconTexture,
                    getX() + frameRegion.getRegionWidth() * 0.76f,
                    getY() + frameRegion.getRegionHeight() * 0.76f);
        }
    }

    /**
     * Registers a click callback that is ignored once the item is locked.
     */
    public void setClickHandler(final Action callback) {

        // Each call adds another listener, and locked is checked at click time.
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                if (locked) {
                    return;
                }

                callback.perform();
            }
        });
    }

    public void lock() {
        locked = true;
    }
}
