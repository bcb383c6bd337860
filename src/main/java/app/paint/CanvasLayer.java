/*
 * Composes one colouring layer: an overlay image is drawn centred and vertically flipped into an
 * offscreen framebuffer through a shader that samples u_texture on unit 0 and u_mask on unit 1.
 * Touches become strokes on a ColoringCanvas backed by an alpha-only pixmap. Touch-down calls join
 * consecutive points with paintLine, and touch-up paints a final point and ends the stroke. The
 * dirty flag makes the next renderLayer clear both the framebuffer and the painter, and the
 * Touchable state gates touch handling and redrawIfEnabled.
 */
package app.paint;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import app.pribedor.ColoringCanvas;

public class CanvasLayer {

    private OrthographicCamera camera;
    private FrameBuffer frameBuffer;
    private FileHandle vertexFile;
    private FileHandle fragmentFile;
    private ShaderProgram shader;
    private SpriteBatch batch;
    private ColoringCanvas painter;
    private Texture contentTexture;
    private Texture overlayTexture;
    /**
     * Previous touch point of the current stroke; null between strokes.
     */
    private Vector2 lastPoint = null;
    private boolean drawing = false;
    /**
     * Starts true so the first renderLayer clears the framebuffer and the painter.
     */
    private boolean dirty = true;
    private Touchable touchable;

    public CanvasLayer(OrthographicCamera camera, String contentPath, String overlayPath) {

        this.camera = camera;
        this.frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, (int) camera.viewportWidth, (int) camera.viewportHeight, false);
        this.vertexFile = Gdx.files.internal("shaders/vertex.glsl");
        this.fragmentFile = Gdx.files.internal("shaders/fragment.glsl");
        // Set before compiling so that setting a uniform missing from the program does not throw.
        ShaderProgram.pedantic = false;
        this.shader = new ShaderProgram(vertexFile, fragmentFile);
        if (!shader.isCompiled()) {
            Gdx.app.log("Shader", shader.getLog());
            Gdx.app.exit();
        }
        this.batch = new SpriteBatch();
        this.batch.setShader(shader);
        // Texture unit 0 holds the sprite texture being drawn and unit 1 the mask.
        shader.begin();
        shader.setUniformi("u_texture", 0);
        shader.setUniformi("u_mask", 1);
        shader.end();

        this.painter = new ColoringCanvas(new Pixmap((int) camera.viewportWidth, (int) camera.viewportHeight, Pixmap.Format.Alpha), 1);
        // Blending None makes writes replace pixel values outright instead of mixing with what is
        // already there.
        painter.getPixmap().setBlending(Pixmap.Blending.None);
        this.contentTexture = new Texture(Gdx.files.internal(contentPath));
        this.overlayTexture = new Texture(Gdx.files.internal(overlayPath));
        this.touchable = Touchable.enabled;


    }

    public void dispose() {
        overlayTexture.dispose();
        contentTexture.dispose();
        batch.dispose();
        frameBuffer.dispose();
        painter.dispose();
        shader.dispose();
    }

    public void render() {
        Matrix4 fb = new Matrix4();
        fb.setToOrtho2D(0, 0, camera.viewportWidth, camera.viewportHeight);
        renderLayer(fb);
    }

    public void renderLayer(Matrix4 fb) {

        frameBuffer.begin();

        painter.render();
        // The clear runs while the framebuffer is bound, so it wipes this layer and not the
        // screen; painter.clear() is called in the same frame.
        if (dirty) {
            Gdx.gl.glClearColor(1, 1, 1, 0);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            painter.clear();
            this.dirty = false;
        }

        batch.setProjectionMatrix(fb);
        batch.begin();
        batch.setShader(shader);
        // Centres the overlay at its own pixel size, for example x = 800/2 - 600/2 = 100 for a
        // 600-wide image in an 800-wide viewport; the final true flips it vertically.
        batch.draw(overlayTexture,
                camera.viewportWidth / 2.0f - overlayTexture.getWidth() / 2.0f,
                camera.viewportHeight / 2.0f - overlayTexture.getHeight() / 2.0f,
                overlayTexture.getWidth(),
                overlayTexture.getHeight(),
                0,
                0,
                (overlayTexture.getWidth()),
                (overlayTexture.getHeight()),
                false,
                true);
        batch.end();
        frameBuffer.end();
    }

    public void setSize(int size) {
        if (painter != null) {
            painter.setBrushRadius(size);
        }
    }

    public void redrawIfEnabled() {
        if (Touchable.enabled.equals(touchable)) {
            dirty = true;
        }
    }

    public void onTouchDown(int screenX, int screenY, float w, float h, int pointer) {
        if (Touchable.enabled.equals(touchable)) {
            // y comes from unprojecting against the full screen and flipping against viewport
            // height. x comes from a second unproject of the same, already converted vector
            // against a viewport w wide, whose left edge is viewportWidth/2 - w/2 and whose y
            // origin is screenY.
            Vector3 point = new Vector3(screenX, screenY, 0);
            camera.unproject(point, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            float y = camera.viewportHeight - point.y;
            camera.unproject(point, camera.viewportWidth / 2.0f - w / 2, screenY, w, Gdx.graphics.getHeight());
            float x = point.x;
            // Only pointer 0 draws; lastPoint is null at a stroke's first touch and is passed to
            // paintLine as is.
            if (pointer == 0) {
                Vector2 newPoint = new Vector2(x, y);
                painter.paintLine(lastPoint, newPoint);
                lastPoint = newPoint;
            }
        }
    }

    /**
     * Runs for any pointer: it paints a single point where the finger lifts and resets lastPoint,
     * so the next touch-down starts a new stroke instead of joining this one.
     */
    public void onTouchUp(int screenX, int screenY, float w, float h, int pointer, int button) {
        if (Touchable.enabled.equals(touchable)) {
            drawing = false;
            Vector3 point = new Vector3(screenX, screenY, 0);
            camera.unproject(point, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            float y = camera.viewportHeight - point.y;
            camera.unproject(point, camera.viewportWidth / 2.0f - w / 2, screenY, w, Gdx.graphics.getHeight());
            float x = point.x;
            Vector2 newPoint = new Vector2(x, y);
            painter.paint(newPoint);
            lastPoint = null;
        }
    }

    public Texture getOverlayTexture() {
        return overlayTexture;
    }

    public Texture getColorTexture() {
        return frameBuffer.getColorBufferTexture();
    }

    public int getPaintCount() {
        return painter.getPaintedCount();
    }

    public Touchable getTouchable() {
        return touchable;
    }

    /**
     * Unlike redrawIfEnabled, this schedules a clear regardless of the Touchable state.
     */
    public void markDirty() {
        dirty = true;
    }

    public void setTouchable(Touchable touchable) {
        this.touchable = touchable;
    }
}
