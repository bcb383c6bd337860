/*
 * Keeps a freehand paint layer in an offscreen framebuffer the size of the camera viewport,
 * stamping a brush texture through a custom shader with separate colour and alpha blending. A
 * caller sets the stroke start with onTouchDown, turns stamping on with startPainting, and calls
 * render each frame. render builds a bottom-left ortho matrix, and paintStroke reads the live
 * cursor, fills the gap from lastPoint with evenly spaced stamps, then moves lastPoint to the
 * cursor. The color array is what the shader receives; setMode switches it between the chosen
 * brush colour and a transparent eraser colour, and getTexture exposes the result.
 */
package app.paint;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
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

public class BrushCanvas {
    private BrushMode mode;

    public enum BrushMode {
        Brush,
        Eraser
    }
    private boolean painting = false;
    Vector3 cursor = new Vector3();
    Vector3 lastPoint = new Vector3();
    private int brushSize = 50;
    /**
     * Distance in world units between consecutive stamps; setBrushSize chooses it.
     */
    private int stepSize = 9;
    /**
     * When true, the next paintStroke clears the framebuffer to transparent white before stamping;
     * starting true makes the first frame begin blank.
     */
    private boolean clearPending = true;

    private OrthographicCamera camera;
    private FrameBuffer frameBuffer;
    /**
     * Array sent as line_color, either brushColor or the eraser colour.
     */
    private float[] color;
    private float[] brushColor;
    private ShaderProgram brushShader;
    private ShaderProgram fixShader;
    private SpriteBatch batch;
    private Texture brushTexture;

    public BrushCanvas(OrthographicCamera camera) {
        this.camera = camera;
        frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, (int) camera.viewportWidth, (int) camera.viewportHeight, false);
        String vertexSource = Gdx.files.internal("shaders/vertex_coloring.glsl").readString();
        String fragmentBrushSource = Gdx.files.internal("shaders/fragment_brush_color.glsl").readString();
        String fragmentFixSource = Gdx.files.internal("shaders/fragment_fix_alpha.glsl").readString();

        // Both fields start as the same opaque red array.
        color = brushColor = new float[]{1f, 0, 0, 1};

        brushShader = new ShaderProgram(vertexSource, fragmentBrushSource);
        // With pedantic off, setting a uniform that the linked program lacks does not throw.
        ShaderProgram.pedantic = false;
        brushShader.begin();
        brushShader.setUniform4fv("line_color", color, 0, 4);
        // Unit 0 matches brushTexture.bind(0) in paintStroke.
        brushShader.setUniformi("brush_texture", 0);
        brushShader.end();
        if (!brushShader.isCompiled()) {
            throw new IllegalArgumentException("couldn't compile shader: " + brushShader.getLog());
        }

        fixShader = new ShaderProgram(vertexSource, fragmentFixSource);
        ShaderProgram.pedantic = false;
        fixShader.begin();
        fixShader.setUniform4fv("line_color", color, 0, 4);
        fixShader.setUniformi("brush_texture", 0);
        fixShader.end();
        if (!fixShader.isCompiled()) {
            throw new IllegalArgumentException("couldn't compile shader: " + fixShader.getLog());
        }

        batch = new SpriteBatch();

        brushTexture = new Texture(Gdx.files.internal("ui/brush.png"));
    }

    // Stamps the brush texture along the path from the last point to the cursor. Draws to framebuffer.
    private void paintStroke(Matrix4 fb) {
        frameBuffer.begin();
        if (clearPending) {
            Gdx.gl.glClearColor(1, 1, 1, 0);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            clearPending = false;
        }

        // Uniforms are sent again each frame because setMode and setColor replace the color array.
        brushShader.begin();
        brushShader.setUniform4fv("line_color", color, 0, 4);
        brushShader.setUniformi("brush_texture", 0);
        brushShader.end();

        batch.begin();
        batch.setProjectionMatrix(fb);
        batch.enableBlending();
        batch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);

        batch.setShader(brushShader);
        brushTexture.bind(0);
        if (painting) {
            float dist = 0;
            updateCursor();
            // vecDiff points from the cursor back to lastPoint, and each stamp is drawn at the
            // cursor plus vecDiff resized to len - dist, walking from lastPoint toward the cursor.
            // Example: len 20 and stepSize 9 place stamps 20, 11 and 2 units from the cursor, then
            // dist 27 ends the loop; len 0 draws nothing.
            Vector2 vecDiff = new Vector2(lastPoint.x, lastPoint.y).sub(new Vector2(cursor.x, cursor.y));
            float len = vecDiff.len();
            while (dist < len) {
                float segDist = len - dist;
                vecDiff.clamp(segDist, segDist);
                // Brush mode builds alpha as src*(1-dstAlpha)+dst. Eraser mode scales destination
                // alpha by one minus the source alpha, so stamps lower coverage.
                if (BrushMode.Eraser.equals(mode)) {
                    // eraser
                    Gdx.gl20.glBlendFuncSeparate(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_CONSTANT_COLOR, GL20.GL_ONE_MINUS_SRC_COLOR);
                } else {
                    // painting
                    Gdx.gl20.glBlendFuncSeparate(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE_MINUS_DST_ALPHA, GL20.GL_ONE);
                }
                // Subtracting half the brush size centres the square stamp on the point.
                batch.draw(brushTexture, cursor.x - brushSize / 2.0f + vecDiff.x, cursor.y - brushSize / 2.0f + vecDiff.y, brushSize, brushSize);
                dist += stepSize;
            }
            // The next frame starts its gap from here, so the stroke stays continuous while
            // painting stays on.
            lastPoint = cursor;
        }
        batch.disableBlending();
        batch.end();
        frameBuffer.end();
    }

    /**
     * Flips y against the viewport height the same way onTouchDown does, so cursor and lastPoint
     * share one space.
     */
    private void updateCursor() {
        Vector3 cur = new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0);
        camera.unproject(cur, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        cur.y = camera.viewportHeight - cur.y;
        cursor = new Vector3(cur.x, cur.y, 0);
    }

    public void dispose() {
        brushShader.dispose();
        fixShader.dispose();
        frameBuffer.dispose();
        batch.dispose();
        brushTexture.dispose();
    }

    public void render() {
        Matrix4 fb = new Matrix4();
        fb.setToOrtho2D(0, 0, camera.viewportWidth, camera.viewportHeight);
        paintStroke(fb);
    }

    public void setBrushSize(int brushSize) {
        this.brushSize = brushSize;
        // A size of exactly 20 gets a 5-unit step for denser stamping; every other size uses 9.
        if (brushSize == 20) {
            stepSize = 5;
        } else {
            stepSize = 9;
        }
    }

    public void setColor(int colorInt) {
        Color color = new Color(colorInt);
        this.color = brushColor = new float[]{color.r, color.g, color.b, 1};
    }

    public void setMode(BrushMode mode) {
        this.mode = mode;
        if (BrushMode.Eraser.equals(mode)) {
            // Transparent white, the same as the framebuffer's clear colour.
            this.color = new float[] {1, 1, 1, 0};
        } else {
            // The brush paints again in the last colour chosen.
            this.color = brushColor;
        }
    }

    public void onTouchDown(float x, float y, int pointer) {
        Vector3 vec = new Vector3(x, y, 0);
        camera.unproject(vec, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // Every touch-down schedules a clear, so the next render wipes earlier strokes before
        // stamping.
        clearPending = true;
        // Only the first pointer moves the stroke start; other fingers still trigger the clear.
        if (pointer == 0) {
            vec.y = camera.viewportHeight - vec.y;
            lastPoint = new Vector3(vec.x, vec.y, 0);
        }
    }

    public Texture getTexture() {
        return frameBuffer.getColorBufferTexture();
    }

    public ShaderProgram getFixAlphaShader() {
        return fixShader;
    }


    public void startPainting() {
        painting = true;
    }

    public void requestClear() {
        this.clearPending = true;
    }

    public void stopPainting() {
        this.painting = false;
    }
}
